/*
 * Hosts SettingFragment in the framelayout container, which is added in onCreate. It also answers
 * the GPS permission request by opening a ProvidereditDialog once that permission is granted.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.common.RotationFragmentActivity;
import com.common.Utility;
import com.norvelor.live.utils.ProvidereditDialog;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.ui.nav.SettingFragment;

/**
 * 设置
 */
public class SettingActivity extends RotationFragmentActivity {
    /**
     * Holds the transaction that adds the fragment; it is committed once in onCreate.
     */
    private FragmentTransaction transaction;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_ctrl_setting);
        FragmentManager manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        SettingFragment mSettingFragment = new SettingFragment();
        if (mSettingFragment != null)
            transaction.add(R.id.framelayout, mSettingFragment);
        transaction.commit();
    }

    public void clickLeft(View view) {
        onBackPressed();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the GPS request code is handled; the dialog opens only when the first result is
        // granted, and a denial or an empty result does nothing.
        if (requestCode == Utility.GPSCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ProvidereditDialog mProvidereditDialog = new ProvidereditDialog(SettingActivity.this);
                mProvidereditDialog.show();
            }
        }
    }

}
