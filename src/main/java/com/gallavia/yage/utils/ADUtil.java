/*
 * Decides whether the VIP prompt (one-day gap) or the donation prompt (three-day gap) is due. Both
 * read the same stored show time, so showing either prompt restarts the wait for both.
 */
package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SPUtils;

public class ADUtil {

    public static boolean isShowVipRecDialog(Context context) {
        long day = 1 * 24 * 3600 * 1000;
        long vipRecShowAt = ParseUtils.parseLong(SPUtils.get(context, "VIP_REC_DIALOG_SHOW_AT", ""));
        // A stored time later than now gives a gap of zero or less, which also counts as due. Both
        // day lengths fit in int arithmetic: 86,400,000 and 259,200,000 ms.
        long breakTime = System.currentTimeMillis() - vipRecShowAt;
        return breakTime <= 0 || breakTime >= day;
    }

    public static boolean isShowDonateRecDialog(Context context) {
        long day = 3 * 24 * 3600 * 1000;
        long vipRecShowAt = ParseUtils.parseLong(SPUtils.get(context, "VIP_REC_DIALOG_SHOW_AT", ""));
        long breakTime = System.currentTimeMillis() - vipRecShowAt;
        return breakTime <= 0 || breakTime >= day;
    }
}
