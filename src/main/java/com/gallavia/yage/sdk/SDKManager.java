/*
 * Runs the app's one-time startup wiring and its exit cleanup through a single shared instance.
 * init sets up file logging, a status file, analytics, crash reporting, screen information and
 * WXPay, and also clears any scheduled alarm. onExit deletes the status file, sends close
 * broadcasts and empties the playlist.
 */
package com.gallavia.yage.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.Const;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogFileUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemDevice;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.yage.managers.KAlarmManager;
import com.tencent.bugly.crashreport.CrashReport;

public class SDKManager {

    /**
     * The holder class is loaded on the first get() call, so the class loader creates the instance
     * lazily without explicit locking.
     */
    public static final class SingletonHolder {
        private static SDKManager instance = new SDKManager();
    }

    public static SDKManager get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // 初始化日志路径
        LogFileUtil.get().init(FileUtil.getLogDir(context));
        // 创建K歌运行状态的文件
        CommonUtil.createStatusFile();
        // 友盟
        UmengManager.get().init(context);
        // 开启bugly
        try {
            // Reading the session is wrapped so that any failure only leaves the crash reporter
            // without a user id, instead of stopping startup.
            KUser kUser = SessionUtil.getSession(context);
            if (kUser != null && !TextUtils.isEmpty(kUser.getUserid())) {
                CrashReport.setUserId(kUser.getUserid());
            }
        } catch (Exception e) {
        }
        CrashReport.setIsDevelopmentDevice(context, Const.D);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The channel is set on the strategy only when it is non-empty; otherwise the library
        // default is kept.
        String channel = SystemUtil.getUmengChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            strategy.setAppChannel(channel);
        }
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", Const.D, strategy);
        //新增设备屏幕信息
        SystemDevice.get().init(context);
        //关闭定时
        KAlarmManager.get().closeAlarmTime(context);
        WXPay.getInstance().init(context, "YOUR_WECHAT_APP_ID");
    }

    public void onExit(Context context) {
        CommonUtil.deleteStatusFile();
        closeTopicPlayer(context);
    }


    /**
     * Sends three close broadcasts by action name and then empties the shared playlist held by
     * KShareApplication.
     */
    public void closeTopicPlayer(Context context) {
        context.sendBroadcast(new Intent("float_player_close"));
        context.sendBroadcast(new Intent("com.symetix.finish"));
        context.sendBroadcast(new Intent("ijk_videoview_close"));
        KShareApplication.getInstance().getPlaylist().removeAll();
    }


}
