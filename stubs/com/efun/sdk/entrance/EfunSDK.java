// Stand-in for the Efun SDK (not served here): only what the project calls. Each call is logged
// under the tag "EfunSDK"; sign-in answers as a guest, billing always answers unpaid.
package com.efun.sdk.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunLogoutEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunShareEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

public class EfunSDK {

    private static final String TAG = "EfunSDK";
    private static EfunSDK instance = new EfunSDK();

    private final long guestId = new Random().nextInt(Integer.MAX_VALUE) + 1L;

    public static EfunSDK getInstance() {
        return instance;
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    public void initial(Activity activity) {
        log("initial");
    }

    public void onCreate(Activity activity, Bundle bundle) {
        log("onCreate");
    }

    public void efunLogin(Activity activity, EfunLoginEntity entity) {
        long timestamp = System.currentTimeMillis();
        String sign;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((guestId + "" + timestamp).getBytes("UTF-8"));
            sign = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        log("efunLogin guest " + guestId);
        entity.listener.onFinishLoginProcess(new LoginParameters("1000", guestId, sign, timestamp));
    }

    public void efunLogout(Activity activity, EfunLogoutEntity entity) {
        log("efunLogout");
        entity.listener.afterLogout();
    }

    public void efunPay(Activity activity, EfunPayEntity entity) {
        log("efunPay " + entity.payType + " user=" + entity.userId + " server=" + entity.serverId
                + " role=" + entity.roleId + "/" + entity.roleName + "/" + entity.roleLevel
                + " product=" + entity.productId + " x" + entity.productNum + " price=" + entity.price
                + " remark=" + entity.remark);
        entity.callBack.onPayFailure(new Bundle());
    }

    public void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        log("efunTrackEvent " + entity.event + " role=" + entity.roleId + "/" + entity.roleName + "/"
                + entity.roleLevel + " server=" + entity.serverId + "/" + entity.serverName
                + " user=" + entity.userId + " channel=" + entity.channel);
    }

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        log("efunShowPlatform role=" + entity.roleId + "/" + entity.roleName + "/" + entity.roleLevel
                + " server=" + entity.serverId + " user=" + entity.userId);
    }

    public void efunOpenWebPage(Activity activity, EfunWebPageEntity entity) {
        log("efunOpenWebPage " + entity.page);
        entity.callback.onFinish();
    }

    public void efunShare(Activity activity, EfunShareEntity entity) {
        boolean hasPicture = false;
        for (int i = 0; entity.bitmaps != null && i < entity.bitmaps.length; i++) {
            hasPicture |= entity.bitmaps[i] != null;
        }
        log("efunShare picture=" + hasPicture);
        if (hasPicture) {
            entity.callback.onShareSuccess(new Bundle());
        } else {
            entity.callback.onShareFail(new Bundle());
        }
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}
