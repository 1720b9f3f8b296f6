/*
 * Routes each broadcast by its action string to one of four abstract hooks that a subclass
 * implements: screen on, screen off, connectivity change, or the pull action named in
 * KJPushConfig.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/** Hands each broadcast that it receives to the method for its action. */
public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison calls equals on the constant, so a null action matches nothing, and any
        // other unmatched action is ignored without calling a hook.
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            onScreenOn(context, intent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            onScreenOff(context, intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            onNetworkStateChange(context, intent);
        } else if (KJPushConfig.ACTION_PULL.equals(action)) {
            onPullData(context, intent);
        }
    }

    public abstract void onScreenOn(Context context, Intent intent);

    public abstract void onScreenOff(Context context, Intent intent);

    public abstract void onNetworkStateChange(Context context, Intent intent);

    public abstract void onPullData(Context context, Intent intent);
}
