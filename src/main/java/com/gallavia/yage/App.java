/*
 * Runs once for each app process at start-up. The main process is found by comparing the running
 * process name with the package name. Only there does this set up the SDK, database, download and
 * proxy managers, start the audio player service, prepare sharing and mask model files, and
 * register the default pull-to-refresh header and footer. Every process then sets up push and the
 * ad config. It also starts a background task that resets song sheets still in uploading status
 * and asks the handler to show a single toast.
 */
package com.gallavia.yage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import com.gallavia.base.Const;
import com.gallavia.base.ContextHolder;
import com.gallavia.base.manager.KShareManager;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.MySongSheetDao;
import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.huajiao.effsurpport.MaskManager;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.sdk.SDKManager;
import com.gallavia.yage.service.AudioPlayerService;
import com.gallavia.yage.ui.view.ClassicsFooter;
import com.gallavia.yage.ui.view.ClassicsHeader;
import com.gallavia.yage.utils.PushHelper;
import com.danikula.videocache.manager.HttpProxyManager;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.leakcanary.LeakCanary;

import java.util.List;

public class App extends KShareApplication {

    /**
     * Message code that the background check posts to the handler; it is only used by that task
     * and the switch below.
     */
    private static final int UPDATE_RECORD_SHEET_STATUS = 401;

    /**
     * Built during field initialisation, so it is bound to the looper of the thread that
     * constructs the application. The toast it shows therefore runs on that thread, not on the
     * AsyncTask worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_RECORD_SHEET_STATUS:
                    Toaster.showLongToast("检测到上次异常退出，更新错误歌曲状态");
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Const.D = false;
        LeakCanary.install(this);
        ContextHolder.get().setContext(this);

        String packageName = getPackageName();
        String currentProcessName = getCurProcessName(getApplicationContext());
        // When the name lookup fails it returns an empty string, which never equals the package
        // name, so the main-process setup is skipped.
        if (currentProcessName.equals(packageName)) {
            //只在主进程初始化一些SDK

            SDKManager.get().init(this);
            DBManager.get().init(this);
            DownloadManagerUtil.get().init(this);
            DownloadMvManagerUtil.get().init(this);
            HttpProxyManager.get().init(this);
            //启动音频播放并且进度通知
            try {

                // Starting the service can throw; the exception is logged so the rest of start-up
                // still runs.
                Intent intent = new Intent(this, AudioPlayerService.class);
                startService(intent);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            //init share
            KShareManager.get().init();
            MaskManager.CopyAndUnzipModelFiles(this);

            SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                @Override
                public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                    // Sets the layout's primary colors each time a header is created for a layout.
                    layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                    return new ClassicsHeader(context);
                }
            });

            SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
                @Override
                public RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
                    //指定为经典Footer
                    return new ClassicsFooter(context);
                }
            });

        }
        // From here on, the code runs in every process of the app, not only the main one.
        PushHelper.shareInstance().init(this);

        ADManager.get().initCSJConfig(null);
        // Runs the song sheet check on a background thread in every process.
        new checkSongSheetStatusTask().execute();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate and the code in it run.
        MultiDex.install(this);
    }


    /**
     * Finds this process's name by matching its pid against the running app processes. Returns an
     * empty string when the ActivityManager is null or no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null)
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        return "";
    }

    private class checkSongSheetStatusTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            List<MySongSheet> recordSongSheetList = null;
            try {
                // Loads every song sheet whose status is uploading.
                recordSongSheetList = DBManager.get().getMySongSheetDao().queryBuilder().where(MySongSheetDao.Properties.Status.eq(MySongSheet.STATUS_UPLOADING)).list();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // A failed query leaves the list null, and an empty result skips the block, so the
            // toast and the updates happen only when at least one sheet was found.
            if (recordSongSheetList != null && recordSongSheetList.size() > 0) {
                // Posted once before the loop, so one toast covers any number of reset sheets.
                handler.obtainMessage(UPDATE_RECORD_SHEET_STATUS).sendToTarget();
                for (MySongSheet sheet : recordSongSheetList
                ) {
                    // Each sheet is set back to the default status and written to the database one
                    // at a time.
                    sheet.setStatus(MySongSheet.STATUS_DEFAULT);
                    DBManager.get().getMySongSheetDao().update(sheet);
                }
            }
            return null;
        }
    }

}
