// Stand-in for the Efun SDK (not served here): only what the project calls.
package com.efun.sdk.entrance.constant;

public enum EfunPayType {
    PAY_GOOGLE
}
