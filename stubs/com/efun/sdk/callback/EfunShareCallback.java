// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.callback;

import android.os.Bundle;

public interface EfunShareCallback {
    void onShareSuccess(Bundle bundle);

    void onShareFail(Bundle bundle);
}
