package com.velvato.game;

import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HaoyueUtils {

    public static void logUnity(String msg) {
        Log.d("Unity", msg);
    }

    /** Answers a login to Unity's "driver" object as "2_<userId>_<sign>", beside init's "1_success". */
    public static void unitySendLoginInfo(String userId, String sign) {
        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "2_" + userId + "_" + sign);
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The file's text, or null where it can't be read. */
    public static String readStringFromFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
