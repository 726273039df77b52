// Stand-in for the QuickSDK channel SDK's extension functions (the channel service is not
// rebuilt): every function is supported and logged; 107 switches to a guest account, and 105 answers
// a guest who is not yet verified.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {

    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int type) {
        // Always true in this stub, whereas the real QuickSDK reports whether the current channel
        // supports the function.
        return true;
    }

    public void callFunction(Activity activity, int type) {
        Log.d("QuickSDK", "callFunction " + type);
        if (type == 107) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo());
        }
    }

    public void callFunctionWithParamsCallBack(Activity activity, int type, BaseCallBack callBack) {
        Log.d("QuickSDK", "callFunctionWithParamsCallBack " + type);
        try {
            JSONObject result = new JSONObject().put("uid", "guest").put("age", 0)
                    .put("realName", false).put("resumeGame", true).put("other", "");
            callBack.onSuccess(result);
        } catch (JSONException e) {
            callBack.onFailed(e.getMessage());
        }
    }
}
