package com.velvato.game.sdks;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the Unity scripts call on an SDK bridge, and the lifecycle that GameActivity hands on.
 * The lifecycle hooks do nothing here; a bridge overrides the ones its SDK needs.
 */
public abstract class GameSDKInterface {

	public abstract void init();

	public abstract void init2(Bundle bundle);

	public abstract void login();

	public abstract void logout();

	public abstract void pay(String data);

	public abstract void createRole(String data);

	public abstract void enterScene(String data);

	public abstract void roleUpgrade(String data);

	public abstract void extFunc(String type, String data);

	public abstract void quitGame();

	public void start() {
	}

	public void restart() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
