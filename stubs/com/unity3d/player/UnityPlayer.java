// Stand-in for the Unity engine's UnityPlayer (the engine can't be had here): only what the project
// calls. A message to the game's scripts is logged instead of delivered.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + ": " + message);
    }
}
