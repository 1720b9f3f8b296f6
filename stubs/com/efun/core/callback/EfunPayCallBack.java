// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.core.callback;

import android.os.Bundle;

public interface EfunPayCallBack {
    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
