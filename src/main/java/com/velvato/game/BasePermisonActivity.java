/*
 * Entry screen that asks for phone-state, contacts, storage, audio and camera permissions, then
 * opens GameActivity and finishes itself. onCreate builds a hidden placeholder view and hands the
 * permission list and the permissionsResult callback to PermissionsUtils. The system's answers
 * come back through onRequestPermissionsResult and are forwarded there. Both callback methods run
 * the same StartGameActivity step, as does a return with request code
 * PermissionsUtils.ACT_RES_CODE, so the game starts whether or not the permissions are granted.
 */
package com.velvato.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BasePermisonActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private String TAG = "BasePermisonActivity";

    private RelativeLayout rLayout;
    private ImageView iv;

    // 要申请的权限

    String[] permissions = new String[]{

            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        initView();

        // initView runs first so a content view is set before the permission flow starts. The
        // callback field is initialised when the object is constructed, before onCreate, so it is
        // non-null here.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);


    }

    private void initView() {
        rLayout = new RelativeLayout(this);
        rLayout.setBackgroundColor(Color.WHITE);
        // The layout stays invisible while the permission prompts are on screen.
        rLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rLayout.addView(iv, imageParams);
        setContentView(rLayout, layoutParams);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the system's answer to PermissionsUtils, the handler that received the
        // permissionsResult callback in onCreate.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 请求权限回调

    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {

        @Override

        public void passPermissons() {

            Log.i(TAG, "权限全部通过,进入游戏!");
            StartGameActivity();

        }



        @Override

        public void forbitPermissons() {

            // A refusal still starts the game; only the log line differs from the granted path.
            Log.i(TAG, "权限不通过--弹窗授权取消，进入游戏!");
            StartGameActivity();

        }

    };

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "退出设置界面，返回后，进入游戏requestCode:"+requestCode);

        // Only PermissionsUtils.ACT_RES_CODE leads on to the game; other request codes are ignored
        // here.
        if (requestCode == PermissionsUtils.ACT_RES_CODE) {
            StartGameActivity();
        }

    }

    private void StartGameActivity() {
        Intent intentGame = new Intent(this, GameActivity.class);
        startActivity(intentGame);
        // finish takes this screen off the back stack, so backing out of the game does not return
        // here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling the superclass leaves the back key unhandled, so it
            // cannot close this screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
