// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.efun.sdk.callback.EfunShareCallback;

public class EfunShareEntity {
    public final Bitmap[] bitmaps;
    public final EfunShareCallback callback;

    public EfunShareEntity(Bitmap[] bitmaps, EfunShareCallback callback) {
        this.bitmaps = bitmaps;
        this.callback = callback;
    }
}
