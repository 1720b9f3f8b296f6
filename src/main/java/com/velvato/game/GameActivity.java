/*
 * Hosts the Unity player as the game screen and passes each Android lifecycle callback on to the
 * SDK bridge, always after the superclass has handled it. On creation it publishes itself in the
 * static This field, then builds the bridge through GameSDKManager and initialises it with the
 * saved state. From then on the bridge is shared state, reached both through this activity and
 * through GameSDKManager.getSDK().
 */
package com.velvato.game;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;

/**
 * The game screen: hosts the Unity player and hands Android's lifecycle to the SDK bridge.
 */
public class GameActivity extends UnityPlayerActivity {

    public static GameActivity This;

    private GameSDKInterface sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before createSDK, because the bridge reads GameActivity.This while it
        // is built. Swapping the two lines would hand it whatever This held before.
        This = this;
        sdk = GameSDKManager.createSDK();
        // savedInstanceState is null on a fresh start and holds the saved state only when Android
        // recreates the activity.
        sdk.init2(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }
}
