// Stand-in for the Unity engine's UnityPlayerActivity (the engine can't be had here): a plain
// Activity that shows a solid view where the engine would draw the game.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View engineView = new View(this);
        engineView.setBackgroundColor(Color.DKGRAY);
        setContentView(engineView);
    }
}
