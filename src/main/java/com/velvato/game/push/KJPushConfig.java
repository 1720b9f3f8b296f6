package com.velvato.game.push;

public class KJPushConfig {

    /** Milliseconds between two pulls from the push server. */
    public static final long PULL_INTERNAL = 30 * 60 * 1000;

    /** The action of the repeating broadcast that triggers PushReceiver.onPullData. */
    public static final String ACTION_PULL = "com.velvato.game.push.PULL";
}
