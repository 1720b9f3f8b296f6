// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.platform.login.comm.callback;

public interface EfunLogoutListener {
    void afterLogout();
}
