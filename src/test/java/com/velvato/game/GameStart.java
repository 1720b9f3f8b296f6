/*
 * Runs the app end to end under Robolectric with a single test that has no assertions, so it fails
 * only on an exception such as a missing intent. It starts whatever activity the manifest names
 * for launch, grants the permissions that activity requests and reports them as granted. It then
 * follows the started intent into GameActivity and calls the bridge methods in the order the Unity
 * scripts would use. Every log line is printed to standard output along the way.
 */
package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches the app under Robolectric as Android's launcher would, grants the
 * permissions as a player would, follows on to the game screen and then plays the Unity scripts'
 * part, printing what reaches Unity and the Efun stand-in. Run with `mvn -B test -Dtest=GameStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private static final String ROLE = "{\"roleId\":\"1001\",\"roleName\":\"Hero\",\"level\":%d,\"serverId\":\"7\","
            + "\"serverName\":\"S7\",\"diamond\":50,\"guildName\":\"Dawn\",\"vipLevel\":%d,\"regTime\":1766000000}";

    @Test
    public void play() throws Exception {
        // Streams every Log call to stdout as it happens, which makes the run readable.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the launch intent rather than written in, so the run
        // follows whatever activity the manifest names.
        Class<? extends Activity> launcherClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher).getNextStartedActivity(); // the permission dialog's own intent
        // Granting in the shadow app as well as reporting granted keeps later permission checks
        // consistent with the reported results.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The intent the launcher starts after the grant. If it is null, the next line throws.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher -> " + game.getComponent().getClassName());
        // Building with this intent runs onCreate, which creates the bridge that getSDK returns
        // next.
        Robolectric.buildActivity(GameActivity.class, game).setup();

        GameSDKInterface sdk = GameSDKManager.getSDK();
        sdk.init();
        sdk.login();
        // The same role is used for createRole and enterScene. The upgrade then raises its level
        // from 1 to 6.
        sdk.createRole(String.format(ROLE, 1, 0));
        sdk.enterScene(String.format(ROLE, 1, 0));
        sdk.roleUpgrade(String.format(ROLE, 6, 0));
        sdk.pay("{\"goodsCode\":\"se.cktx.4usd.mc\",\"orderId\":\"A1\",\"productNum\":\"1\",\"productName\":\"月卡\","
                + "\"amount\":499,\"roleId\":\"1001\",\"roleName\":\"Hero\",\"roleLevel\":6,\"serverId\":\"7\",\"serverName\":\"S7\"}");
        sdk.extFunc("fbShare", "");
        sdk.extFunc("vipUp", String.format(ROLE, 6, 1));
        sdk.extFunc("daily50", "");
        sdk.quitGame();
        // Runs any main-looper tasks the calls above posted, so their output prints before the run
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
