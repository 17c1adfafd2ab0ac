/*
 * After a confirm dialog, sends the user to a screen where this app's permissions can be granted.
 * That is the vendor permission editor when the system can resolve it, and the standard app
 * details settings otherwise.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class MiuiUtil {

    /**
     * Tells the user that a permission is missing and, on confirming, opens the MIUI permission
     * editor for this app, or the system app details screen on other systems.
     */
    public static void jumpToPermissionsEditorActivityWithDialog(final Activity activity) {
        // No dialog is built for a finishing activity, which is about to lose its window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("缺少录音或相机权限，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToPermissionsEditorActivity(activity);
                    }
                })
                .show();
    }

    private static void jumpToPermissionsEditorActivity(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        // resolveActivity returns null when no installed activity handles the vendor action, which
        // is how other systems fall back to the details screen.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        // Starting the screen can still throw, for example when no activity handles the intent.
        // The error is logged instead of crashing the caller.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
