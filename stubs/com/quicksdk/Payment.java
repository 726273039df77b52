// Stand-in for the QuickSDK channel SDK's billing (the billing service is not rebuilt): logs the
// order and answers unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d("QuickSDK", "pay order:" + order.getCpOrderID() + " amount:" + order.getAmount()
                + " level:" + role.getGameUserLevel() + " createTime:" + role.getRoleCreateTime());
        // Always reports failure here, whereas the real SDK reports the channel's billing outcome.
        QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
    }
}
