/*
 * Starts an Activity whose class is resolved by its fully qualified name at run time.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.content.Intent;

public class IntentUtil {
    public static final String ACTIVITY_MY_SONG     = "com.gallavia.yage.ui.MySongActivity";

    public static void startActivity(Activity activity, String activityName) {
        try {
            // Class.forName resolves the name at run time. An unknown name is only printed as a
            // stack trace and starts nothing.
            Intent intent = new Intent(activity, Class.forName(activityName));
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
