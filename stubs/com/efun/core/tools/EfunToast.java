// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.core.tools;

import android.content.Context;
import android.widget.Toast;

public class EfunToast {

    public static void showS(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
