package com.velvato.game.sdks;

/**
 * Holds the SDK bridge that GameActivity creates; the Unity scripts reach it through getSDK().
 */
public class GameSDKManager {

	private static GameSDKInterface sdk;

	/** Needs GameActivity.This to be set, as GameSDK captures it when built. */
	public static GameSDKInterface createSDK() {
		sdk = new GameSDK();
		return sdk;
	}

	public static GameSDKInterface getSDK() {
		return sdk;
	}

	/** The name of this SDK build. */
	public static String getSDKType() {
		return "efun";
	}
}
