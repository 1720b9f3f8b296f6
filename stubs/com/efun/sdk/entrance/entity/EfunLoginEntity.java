// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.entity;

import com.efun.platform.login.comm.callback.OnEfunLoginListener;

public class EfunLoginEntity {
    public final OnEfunLoginListener listener;

    public EfunLoginEntity(OnEfunLoginListener listener) {
        this.listener = listener;
    }
}
