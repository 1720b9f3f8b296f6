// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.platform.login.comm.bean;

public class LoginParameters {
    private final String code;
    private final long userId;
    private final String sign;
    private final long timestamp;

    public LoginParameters(String code, long userId, String sign, long timestamp) {
        this.code = code;
        this.userId = userId;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getCode() {
        return code;
    }

    public long getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** A guest login has no Facebook account. */
    public String getFbId() {
        return null;
    }

    /** A guest login has no picture. */
    public String getUserIconUrl() {
        return null;
    }
}
