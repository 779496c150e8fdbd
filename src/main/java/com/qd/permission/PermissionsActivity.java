package com.qd.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.app.handyreader.R;

/**
 * Asks for the permissions given in the "permissions" extra. Result 0 when all are granted;
 * otherwise a dialog offers the app's settings page or cancelling, which gives result 1.
 */
public final class PermissionsActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permissions";

    final Intent resultIntent = new Intent();

    private String[] permissions;

    private boolean isRequireCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            setResult(0, resultIntent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing() || !isRequireCheck) {
            return;
        }
        if (new PermissionChecker(this).hasDeniedPermission(permissions)) {
            isRequireCheck = false;
            ActivityCompat.requestPermissions(this, permissions, 0);
        } else {
            setResult(0, resultIntent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        for (int result : grantResults.length == 0 ? new int[] {PackageManager.PERMISSION_DENIED} : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.please_check_whether_sm_has_propriate_permission)
                        .setNegativeButton(R.string.cancel, new CancelClickListener(this))
                        .setPositiveButton(R.string.permission_settings, new SettingsClickListener(this))
                        .setCancelable(false).show();
                return;
            }
        }
        setResult(0, resultIntent);
        finish();
    }

    /** Opens this app's page in the system settings; the permissions are checked again on return. */
    void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        isRequireCheck = true;
        startActivity(intent);
    }
}
