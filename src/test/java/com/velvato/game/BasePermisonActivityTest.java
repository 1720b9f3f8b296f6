/*
 * Robolectric tests of the launcher screen BasePermisonActivity. When all permissions are granted,
 * it starts GameActivity and finishes itself. After a refusal, both dialog buttons still lead to
 * the game: cancel does so at once, and settings does so only when the result returns with
 * ACT_RES_CODE. The back key does not close the screen. The refusal tests share launchAndRefuse,
 * which drains the start queues before answering so that later checks see only new starts.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BasePermisonActivityTest {

    /**
     * Takes the next started activity off the queue, so each call checks one start. The launcher
     * must also be finishing.
     */
    private static void assertGameStarted(BasePermisonActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Launches the screen and refuses the permissions that it asks for. */
    private static BasePermisonActivity launchAndRefuse() {
        BasePermisonActivity activity = Robolectric.buildActivity(BasePermisonActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A fresh Robolectric app grants nothing, so all five permissions must be asked for.
        assertEquals(5, request.requestedPermissions.length);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog's own intent
        // The plain start queue is drained as well, so the null check below sees only what the
        // refusal starts.
        shadowOf(activity).getNextStartedActivity();
        int[] results = new int[request.requestedPermissions.length];
        // Every result is denied, so the refusal path runs whichever permission the activity looks
        // at.
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // A refusal starts nothing by itself and waits for a dialog button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return activity;
    }

    @Test
    public void allGrantedStartsTheGame() {
        // The manifest's launch entry must be this activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velvato.game");
        assertEquals(BasePermisonActivity.class.getName(), launch.getComponent().getClassName());
        // Granting the activity's own permissions array beforehand means no request is made, which
        // the null check on the next lines confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new BasePermisonActivity().permissions);
        BasePermisonActivity activity = Robolectric.buildActivity(BasePermisonActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertGameStarted(activity);
    }

    @Test
    public void refusedThenCancelStartsTheGame() {
        BasePermisonActivity activity = launchAndRefuse();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the cancel button posted before the game start is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertGameStarted(activity);
    }

    @Test
    public void refusedThenSettingsReturnsToTheGame() {
        BasePermisonActivity activity = launchAndRefuse();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.velvato.game", settings.intent.getDataString());
        assertEquals(PermissionsUtils.ACT_RES_CODE, settings.requestCode);
        shadowOf(activity).getNextStartedActivity(); // the same settings page

        // ACT_RES_CODE + 1 (1002) stands for a return from some other screen, and it must not
        // start the game.
        activity.onActivityResult(PermissionsUtils.ACT_RES_CODE + 1, 0, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onActivityResult(PermissionsUtils.ACT_RES_CODE, 0, null);
        assertGameStarted(activity);
    }

    @Test
    public void backDoesNotCloseTheLauncher() {
        BasePermisonActivity activity = Robolectric.buildActivity(BasePermisonActivity.class).setup().get();
        // Both the down and the up event are sent, since Android completes the back action on key
        // up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
