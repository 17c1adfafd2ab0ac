/*
 * Stand-in for the Bugly SDK's log (com.tencent.bugly:crashreport): hands the line to the
 * platform log instead of a crash report.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
