package com.gallavia.ksing.fragment;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.gallavia.songstudio.SongStudio;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.KShareApplication;
import com.gallavia.ksing.R;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.ksing.bean.ChangeFaceList;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.changeface.ChangeFaceCacheSelect;
import com.gallavia.ksing.changeface.StarAssortmentFragment;
import com.gallavia.ksing.dialog.ProgressLoadingDialog;
import com.gallavia.ksing.filter.FilterUtil;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.gallavia.ksing.utils.ULog;
import com.gallavia.ksing.view.GLScoreView;
import com.gallavia.ksing.view.NoPreloadViewPager;
import com.gallavia.ksing.view.TongingPopupWindow;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/***
 * 录制唱歌的界面
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class RecordMusicFragment extends Fragment implements
        View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    private Handler mHandler;
    private TongingPopupWindow tongingPopupWindow;
    public SongStudio mSongStudio;
    public boolean isAddVideo;
    private ProgressLoadingDialog dialog;

    private RecordSongStatus mRecordSongStatus;


    private int newfuNum;
    private boolean show;
    private View record_horizontal_scrollview;
    private FilterUtil.FilterClass lastfilter;
    private ArrayList<FilterUtil.FilterClass> filterList;
    private boolean isLoop;
    private View change_face_parent;
    private ViewGroup container;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout ll_change_face_buttons;
    private NoPreloadViewPager change_face_pager;
    private ChangeFaceList changeFaceList_star;
    protected boolean isClickRecord;
    private FragmentManager fragmentManager;
    private StarAssortmentFragment mStarAssortmentFragment;
    private Song mChangeFaceSong;
    private ChangeFaceCacheSelect mChangefaceCacheSelect;
    private ChangeFaceCacheSelect zipsSelectList;
    protected CompositeSubscription mSubscriptions;
    private LyricRender mLyricView;
    @BindView(2131755301)
    public View record_ing_bottom;
    boolean isLowLatency;
    private boolean hasInitVideo;

    public boolean isReRecord;
    @BindView(R.id.gl_score_view)
    public GLScoreView mScoreView;
    public boolean isFinish;
    public int startLine;
    public int endLine;
    public boolean isShowJieGe;
    public long startTime;
    public long endTime;

    private boolean skipPause;

    private Song mSong;


    // Starts recording from the chosen section: the view changes are posted to mHandler so they
    // run on its thread after this method returns, while startRecord(0) below runs straight away.
    private void setJieGe() {
        jumpHeader(false);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the activity has gone, so it checks again
                // before touching views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A slice recording hides the score view and centres the lyrics; a full recording
                // shows the score view and puts the lyrics at the top. The score view only changes
                // when the song has pitch data.
                if (isSlice()) {
                    if (mSong.hasPitch) {
                        mScoreView.hide();
                        showTitle();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricScrollViewCenter();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }else {
                    if (mSong.hasPitch) {
                        mScoreView.show();
                        showScoreRecorder();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricVideoTop();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }
            }
        });

        closeInterceptSongView();
        // skipPause stays true for 1000 ms around the restart and is cleared by the delayed
        // runnable below, so startRecord(0) must come after it is set.
        skipPause = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipPause = false;
            }
        }, 1000L);
        startRecord(0);
    }

    private int i;
    private View buttom_btn_dayan;
    private View buttom_btn_shoulian;
    private View buttom_btn_nenfu;
    private View buttom_btn_filter;
    private View gaoji;
    private View newfu5;

    private void setGoneAdcancedSetting() {
        container.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
        container.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
    }

    private void showOrDismissChangeFaceView() {
        record_horizontal_scrollview.setVisibility(View.GONE);
        if (change_face_parent.getVisibility() == View.GONE) {
            change_face_parent.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
        } else {
            change_face_parent.setVisibility(View.GONE);
        }
    }


    private void initViewChangeFace() {
        ll_change_face_buttons = (LinearLayout) container.findViewById(R.id.ll_change_face_buttons);
        mHorizontalScrollView = (HorizontalScrollView) container.findViewById(R.id.hsc_change_face_buttons);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        change_face_pager = (NoPreloadViewPager) container.findViewById(R.id.change_face_pager);
    }

    private void initDataChangeFace() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
    }

    // Builds the face tabs from the server result. It changes result.faces in place, so
    // starfacepos must move with any insert at the front.
    private void disposeDataChangeFace(final ChangeFaceList.Content.Result result) {
        if (getActivity() == null || getActivity().isFinishing() || result == null) {
            return;
        }
        int size = result.faces.size();

        zipsSelectList = (ChangeFaceCacheSelect) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_zip_list");
        if (null == zipsSelectList) {
            zipsSelectList = new ChangeFaceCacheSelect();
        }

        // Cached selections are shown unselected each time the list is built.
        for (int i = 0; i < zipsSelectList.mList_select_zips.size(); i++) {
            zipsSelectList.mList_select_zips.get(i).isSelect = false;
        }

        // The "常用" tab is added only when the list is not empty and its first tab is not already
        // "常用", so calling this twice on the same result adds it once.
        if (size != 0 && !"常用".equals(result.faces.get(0).title)) {
            ChangeFaceList.Content.Result.Face f = new ChangeFaceList.Content.Result.Face();
            f.title = "常用";
            f.icon = "http://mediacdn.mengliaoba.com/Uploads/starimg/recent.png";
            f.icon_c = "http://mediacdn.mengliaoba.com/Uploads/starimg/recent_c.png";
            f.zips = zipsSelectList.mList_select_zips;

            result.faces.add(0, f);
            // The insert at index 0 moves every tab one place right. For example, a star tab at 3
            // is now at 4.
            result.starfacepos = result.starfacepos + 1;
            size++;


        }

        ll_change_face_buttons.removeAllViews();
        for (int i = 0; i < size; i++) {

            // A final copy of the loop index so each click listener opens its own pager page.
            final int finali = i;
            ImageView imageView = new ImageView(getActivity());
            // The tab at index 1 gets the highlighted icon (icon_c) and the pager opens on it;
            // every other tab gets the plain icon.
            if (i == 1) {
                Glide.with(getActivity()).load(result.faces.get(i).icon_c).into(imageView);
                change_face_pager.setCurrentItem(1);
            } else {
                Glide.with(getActivity()).load(result.faces.get(i).icon).into(imageView);
            }

            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.addView(imageView);

            ll_change_face_buttons.addView(relativeLayout);

            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 49);
            // Each tab is one fifth of the screen width, so five fit across. For example, a 1080
            // px wide display gives 216 px per tab.
            layoutParams.width = DisplayUtils.getDisplayWidth(getActivity()) / 5;

            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageLayoutParams.height = DisplayUtils.dip2px(getActivity(), 30);
            imageLayoutParams.width = DisplayUtils.dip2px(getActivity(), 30);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change_face_pager.setCurrentItem(finali);
                }
            });


        }
        // Only when the result has a star tab are the cached selections, cleared first, put at the
        // front of that tab's zips. The size check keeps get() inside the list.
        if (result.withstarface == 1) {
            if (mChangefaceCacheSelect != null && mChangefaceCacheSelect.mList_select_zips.size() > 0) {
                for (int i = 0; i < mChangefaceCacheSelect.mList_select_zips.size(); i++) {
                    mChangefaceCacheSelect.mList_select_zips.get(i).isSelect = false;
                }
                if (result.faces.size() > result.starfacepos) {
                    result.faces.get(result.starfacepos).zips.addAll(0, mChangefaceCacheSelect.mList_select_zips);
                }
            }

        }


        if (((RecordFragmentActivity) getActivity()).zip != null) {
            //列表中选择的
            Glide.with(getActivity()).load(((RecordFragmentActivity) getActivity()).zip.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
        } else if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
            //字段后台推荐的
            Glide.with(getActivity()).load(mChangeFaceSong.recommend_face.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));

        } else {
            ((ImageView) container.findViewById(R.id.record_btn_changeface)).setImageResource(R.drawable.luzhi_change_face_icon);
        }


        //开始执行费时的操作
        ULog.d("testChangeFaceDisponse", "  开始处理数据");
        // Checking MD5 on every zip reads files, so it runs on a plain thread. When done, the
        // thread hands control back to mHandler with message 6000.
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < result.faces.size(); i++) {

                    // Each add(0, …) goes in front of the one before. A star tab [a, b] becomes
                    // [recommend, a, b], then [type 1, recommend, a, b], then [type 2, type 1,
                    // recommend, a, b]. Every other tab gets only a type 1 entry at the front.
                    if (result.withstarface == 1 && i == result.starfacepos) {
                        if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                            result.faces.get(i).zips.add(0, mChangeFaceSong.recommend_face);
                        }
                        ChangeFaceList.Content.Result.Face.Zip zip = new ChangeFaceList.Content.Result.Face.Zip();
                        zip.type = 1;

                        ChangeFaceList.Content.Result.Face.Zip zip2 = new ChangeFaceList.Content.Result.Face.Zip();
                        zip2.type = 2;
                        result.faces.get(i).zips.add(0, zip);
                        result.faces.get(i).zips.add(0, zip2);
                    } else {
                        ChangeFaceList.Content.Result.Face.Zip zip = new ChangeFaceList.Content.Result.Face.Zip();
                        zip.type = 1;
                        result.faces.get(i).zips.add(0, zip);
                    }


                    for (int j = 0; j < result.faces.get(i).zips.size(); j++) {


                        // Status 2 means the zip is already at star/<id>.zip and its MD5 matches;
                        // anything else, including a missing file, gives status 0.
                        String strFile = CommonUtil.getChangeFaceDir() + "star/" + result.faces.get(i).zips.get(j).id + ".zip";
                        if (fileIsExists(strFile) && result.faces.get(i).zips.get(j).md5.equals(FileUtils.getFileMD5(strFile))) {
                            result.faces.get(i).zips.get(j).status = 2;
                        } else {
                            result.faces.get(i).zips.get(j).status = 0;
                        }
                    }
                }

                ULog.d("testChangeFaceDisponse", "数据处理完成");
                // If the activity is gone or the fragment is finishing, no message is sent, so the
                // processed list is never shown.
                if (null == getActivity() || (null != getActivity() && getActivity().isFinishing() || isFinish)) {
                    return;
                }
                mHandler.sendEmptyMessage(6000);
            }
        }).start();


    }


    // Maps a feedback menu id to a URL key. An unknown id leaves str_api null, and nothing is sent
    // when the song or its uid is missing.
    public void sendFeedBackToServer(int id) {
        if (null != mSong && !TextUtils.isEmpty(mSong.uid)) {
            String str_api = null;
            if (id == R.id.menu_feedback_lyric_not_in_order) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_bzunalign");
            } else if (id == R.id.menu_feedback_lyric_low) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_lowquality");
            } else if (id == R.id.menu_feedback_lyric_error) {
                str_api = UrlManager.get().getUrlByKey("feedback_lyrc_error");
            } else if (id == R.id.menu_feedback_lyric_error_beat) {
                str_api = UrlManager.get().getUrlByKey("feedback_lyrc_unalign");
            } else if (id == R.id.menu_feedback_lyric_error_other) {
                str_api = UrlManager.get().getUrlByKey("feedback_banzou_other");
            }
            if (!TextUtils.isEmpty(str_api)) {
                // The request runs on a new thread and its callbacks run on the main thread. The
                // subscription is kept in mSubscriptions so it can be released with the fragment.
                Subscription subscription = NetClient.getApi()
                        .feedback(str_api, mSong.uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<BaseResp>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Callbacks can arrive after the activity is gone, so no toast is
                                // shown then.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }

                            @Override
                            public void onNext(BaseResp baseResp) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (baseResp.isSuccess(getActivity())) {
                                    ToastUtil.toast(getActivity(), "反馈成功");
                                }
                            }
                        });
                mSubscriptions.add(subscription);
            }

        }
    }


    // Only index 10 is handled. The star category fragment is created once and added, and after
    // that it is only shown again.
    @SuppressLint("NewApi")
    private void loadFragment(int buttonIndex) {
        switch (buttonIndex) {
            case 10:
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                (container.findViewById(R.id.switch_star_content)).setVisibility(View.VISIBLE);
                if (mStarAssortmentFragment == null) {
                    mStarAssortmentFragment = StarAssortmentFragment.newInstance(changeFaceList_star.content.result.faces);
                    transaction.add(R.id.switch_star_content, mStarAssortmentFragment);
                } else {
                    transaction.show(mStarAssortmentFragment);
                }
                mStarAssortmentFragment.setOnStarAssortmentListener(new StarAssortmentFragment.OnStarAssortmentListener() {
                    @Override
                    public void onFinish() {
                        hideFragments(transaction);
                    }

                    @Override
                    public void onSelectStar(ChangeFaceList.Content.Result.Face.Zip data) {
                    }
                });
                transaction.commit();
                break;
        }
    }

    // 隐藏明星脸分类fragment
    @SuppressLint("NewApi")
    public void hideFragments(FragmentTransaction transaction) {
        // Does nothing until the star category fragment has been created.
        if (mStarAssortmentFragment != null) {
            (container.findViewById(R.id.switch_star_content)).setVisibility(View.GONE);
            transaction.hide(mStarAssortmentFragment);
        }
    }

    public boolean isVisibleStarContent() {
        return (container.findViewById(R.id.switch_star_content)).getVisibility() == View.VISIBLE;
    }

    // Any exception while checking the path counts as the file not existing.
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // Tapping the button that is already selected does nothing. Otherwise all bottom buttons are
    // deselected and only this one is selected before the panel updates.
    private void setButtomBtn(View view, int num) {
        setGoneAdcancedSetting();
        gaoji.setVisibility(View.GONE);
        newfu5.setVisibility(View.VISIBLE);
        if (!view.isSelected()) {
            buttom_btn_filter.setSelected(false);
            buttom_btn_nenfu.setSelected(false);
            buttom_btn_dayan.setSelected(false);
            buttom_btn_shoulian.setSelected(false);
            gaoji.setSelected(false);
            view.setSelected(true);
            setNumBtn(num);
        }
    }

    // The filter button shows the filter strip. Any other button shows the newfu strip, and only
    // the nenfu button stores num and applies it as the beauty level.
    private void setNumBtn(int num) {
        if (buttom_btn_filter.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("滤镜");
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
        } else {
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);
            if (buttom_btn_nenfu.isSelected()) {
                ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("嫩肤");
                newfuNum = num;
                changeBeautiful(num);
            }

            LinearLayout newfu_layout = (LinearLayout) container.findViewById(R.id.newfu_layout);
            for (int i = 0; i < newfu_layout.getChildCount(); i++) {
                // Exactly the child at index num is selected. A num outside the child range leaves
                // none selected.
                if (i == num) {
                    newfu_layout.getChildAt(i).setSelected(true);
                } else {
                    newfu_layout.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    private void saveRecordFilter() {
        if (filterList != null) {
            // indexOf stores -1 when lastfilter is null or not in the list.
            PreferencesUtils.savePrefInt(getActivity(), "filter_id", filterList.indexOf(lastfilter));
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {

        ULog.d("RecordMusicFragment", "stopRecord");
        isLoop = false;

        if (getActivity() != null) {
            if (mScoreView != null) {
                mScoreView.surfaceGone();
            }
            dialog = new ProgressLoadingDialog(getActivity(), "准备回放...");
            dialog.show();
        }

        if (mSongStudio != null) {
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stop();
            }
        }
    }

    /**
     * 保存录音
     */
    private void saveRecord() {
        ULog.d("RecordMusicFragment", "saveRecord");
        // The save goes through the same handleMessage path as message 3008.
        handleMessage(3008);
    }

    private void showReRecordDialog() {
        String msg;
        if (isAddVideo) {
            msg = getString(R.string.rerecord_alert_info_addvideo);
        } else {
            msg = getString(R.string.rerecord_alert_info);
        }
        // The dialog cannot be cancelled, so the user must either re-record or resume. Recording
        // is paused while it is shown.
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(msg).setPositiveButton("重录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                trySendSingTimeLog();
                dismissJumpFooter();
                isClickRecord = true;
                // Video restarts through the T=3 timer path. Audio restarts at once with T=0, with
                // the same 1000 ms skipPause window used elsewhere.
                if (mRecordSongStatus.isVideo()) {
                    startRecord(3);
                } else {
                    skipPause = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            skipPause = false;
                        }
                    }, 1000L);


                    startRecord(0);
                }
            }


        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                resumeRecord();
            }
        }).create().show();
        pauseRecord(false);
    }


    // T=0 restarts at once on the set lines and slice. Any other T goes to timerBeginRecord. Video
    // does nothing until hasInitVideo is set.
    private void startRecord(int T) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mRecordSongStatus.isVideo() && !hasInitVideo) {
                return;
            }
            //合唱邀请界面直接进入计时，不需要跳转
            if (mRecordSongStatus.isInvite() || mRecordSongStatus.isHechang()) {
                isShowJieGe = false;
            }
            initSongStudio();
            ULog.out("startRecord:" + mSong.audioFileURL);
            tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
            ULog.d("RecordMusicFragment", "startRecord: " + T + "; isLowLatency: " + isLowLatency);
            if (T == 0) {
                setSlice(startLine, endLine);
                if(isReRecord&&startTime>0L&&endTime>0L){
                    // The slice times are milliseconds turned into seconds, and only the start is
                    // shifted back by OFFSET_TIME. For example, endTime 45000 gives 45.0.
                    mSongStudio.setSlice(true,(startTime- KShareApplication.OFFSET_TIME)/1000f,endTime/1000f);
                }
                ULog.out("startRecord:" + startLine + "-" + endLine);
                callreRecord();
                if(mScoreView.getData()!=null){
                    ULog.out("initPitchData重录");
                    mScoreView.reStart();
                }
            } else {
                timerBeginRecord(false, T);
            }

            // The header jump is offered only for audio recordings that are not a slice.
            if (!mRecordSongStatus.isVideo()&&!mSongStudio.isSlice()) {
                ULog.d("RecordMusicFragment","");
                jumpHeader(true);
            } else {
                jumpHeader(false);
            }
        }
    }

}
