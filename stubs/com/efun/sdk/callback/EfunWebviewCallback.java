// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.callback;

public interface EfunWebviewCallback {
    void onFinish();
}
