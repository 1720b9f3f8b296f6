/*
 * Runs a runtime-permission check in two phases. First, chekPermissions stores the caller's
 * callback and collects every permission not yet granted. If none is missing, it reports a pass at
 * once; otherwise it asks for the missing ones under REQUEST_CODE. The activity must then forward
 * its onRequestPermissionsResult here. Any denial opens a dialog that cannot be dismissed: cancel
 * reports forbitPermissons, and settings opens the app's details page for a result with
 * ACT_RES_CODE, which the caller's onActivityResult must handle itself. The singleton and its
 * stored callback are shared by every caller.
 */
package com.velvato.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that are not yet granted and tells the caller the outcome.
 * A refusal offers the app's settings page, which returns with ACT_RES_CODE.
 */
public class PermissionsUtils {

    /** The request code of the app's settings page. */
    public static final int ACT_RES_CODE = 1001;

    private static final int REQUEST_CODE = 100;

    private static PermissionsUtils instance;

    /**
     * Replaced by each chekPermissions call and read later by the result handler and both dialog
     * buttons. A second check made before the first is answered therefore redirects the first
     * one's outcome.
     */
    private IPermissionsResult permissionsResult;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        this.permissionsResult = permissionsResult;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no request is made and passPermissons runs synchronously inside
        // this call.
        if (missing.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(final Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, and the stored callback is left
        // unanswered.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A single denial is enough to show the dialog. An empty grantResults array falls through
        // to passPermissons.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                showSettingsDialog(context);
                return;
            }
        }
        permissionsResult.passPermissons();
    }

    /**
     * Not cancelable, so the player must pick a button. The settings path reports nothing here.
     */
    private void showSettingsDialog(final Activity context) {
        new AlertDialog.Builder(context)
                .setMessage("游戏需要这些权限才能正常运行，请到设置中开启。")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsResult.forbitPermissons();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The data URI is "package:" plus the app id, for example
                        // package:com.velvato.game.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivityForResult(intent, ACT_RES_CODE);
                    }
                })
                .show();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
