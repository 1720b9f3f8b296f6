package com.velvato.game;

import android.content.Context;

public class ResUtils {

    /** A drawable's id by its name in the app's resources, 0 where there is none. */
    public static int getDrawableResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
