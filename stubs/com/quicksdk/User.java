// Stand-in for the QuickSDK channel SDK's sign-in (the sign-in service is not rebuilt): every
// login is a guest's, and role reports are logged.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {

    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    /**
     * Calls the login notifier at once, on the caller's thread, with an empty guest UserInfo; no
     * sign-in screen is shown.
     */
    public void login(Activity activity) {
        QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo());
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d("QuickSDK", "setGameRoleInfo level:" + role.getGameUserLevel()
                + " createTime:" + role.getRoleCreateTime() + " isCreate:" + isCreate);
    }
}
