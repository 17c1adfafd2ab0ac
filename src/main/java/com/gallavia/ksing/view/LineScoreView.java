/*
 * Shows a song's lyrics with each line's score and start time, and hosts a player control bar that
 * is borrowed from another layout. init() stores the song and the bar, reads the per-sentence
 * scores, and then loads the lyrics. Duet and invite songs first load the singer avatars and reach
 * the lyrics through initSingerIcon3; other songs load the lyrics directly. Loaded lyrics are set
 * on the LyricManager singleton, and the lyric view is registered with LyricController.
 * showScoreDetailView moves the bar in here and hideScoreDetailView puts it back, so hide relies
 * on an earlier show.
 */
package com.gallavia.ksing.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.ksing.R;
import com.gallavia.ksing.bean.Session;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.lyric.LyricController;
import com.gallavia.ksing.lyric.LyricManager;
import com.gallavia.ksing.lyric.LyricRender;
import com.gallavia.ksing.lyric.Sentence;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.ksing.utils.ULog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音详情界面
 */
public class LineScoreView extends LinearLayout {

    private Activity mActivity;
    public ViewGroup controllerContainer;
    public ViewGroup controllerView;
    private Object from;
    private Song mSong;
    /**
     * Round avatar of the current account, built in initSingerIcon2 and attached to the lyric view
     * in initSingerIcon3.
     */
    private CircleBitmapHelper meDrawableHelper;
    /**
     * Round avatar of the duet partner, built only on the non-invite path in initSingerIcon1; it
     * stays null if the image fails to load.
     */
    private CircleBitmapHelper otherDrawableHelper;
    /**
     * True between the lyric view's drag-start and drag-end callbacks.
     */
    private boolean mIsDraging = false;
    /**
     * Decoded lyric text; setRecordTime applies its slice time only once this is non-empty.
     */
    private String lyricContent;
    private int initLocRule;
    private Drawable oldControllerBg;

    /**
     * Zero means "not set yet"; setRecordTime keeps only the first non-zero value.
     */
    private int recordTime;
    /**
     * Score JSON with a "sentence" array; when it is still empty at init, initScoreDetail reads it
     * from mSong.uploadScoreFile instead.
     */
    private String sentenceScore;
    /**
     * Sentence index to score. It stays null if the score file can't be read, and it is an empty
     * map if the JSON fails to parse.
     */
    private Map<Integer, Float> scores;
    @BindView(R.id.v_score_detail)
    public RelativeLayout v_score_detail;
    @BindView(R.id.full_lyric_view)
    public LyricViewForScore full_lyric_view;
    @BindView(R.id.v_curr_sentence)
    public View v_curr_sentence;
    @BindView(R.id.tv_line_score)
    public TextView tv_line_score;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    /**
     * Holds the RelativeLayout rule verb (BELOW or ALIGN_PARENT_BOTTOM) that hideScoreDetailView
     * puts back on the bar.
     */
    private int originLocation;
    boolean isScoreDetailShow = false;

    /**
     * Inflation and binding happen here, so the bound views exist before init or setSeekToCallBack
     * is called.
     */
    public LineScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    private void initView(Context context) {
        View view = View.inflate(context, R.layout.layout_score_preview, null);
        addView(view);
        // Binding must follow addView because the ids are looked up among this view's children.
        ButterKnife.bind(this);
        // Stays hidden until showScoreDetailView.
        this.setVisibility(INVISIBLE);
    }

    /**
     * The steps run in order: the bar's rule is read before anything moves it, the lyric view's
     * listeners are set, and scores are parsed, all before lyric loading starts. Call
     * setSentenceScore before this, or the score file is used instead.
     */
    public void init(Object from, Song song, RelativeLayout vg_container, RelativeLayout controllerView) {
        this.mSong = song;
        ULog.out("mSong:"+mSong);
        this.from = from;
        this.controllerContainer = vg_container;
        this.controllerView = controllerView;
        // The bar's own placement, which showScoreDetailView takes off and hideScoreDetailView puts
        // back: below the lyric line, or at the bottom of its container.
        originLocation = ((RelativeLayout.LayoutParams) controllerView.getLayoutParams()).getRules()[RelativeLayout.BELOW] != 0
                ? RelativeLayout.BELOW : RelativeLayout.ALIGN_PARENT_BOTTOM;
        initFullLyricView();
        oldControllerBg=controllerView.getBackground();
        // An empty click listener still makes the bar clickable, so taps on it are consumed and
        // don't reach the views behind it.
        controllerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (mSong.getMediaType() == WeiBo.MediaType.Video || mSong.isVideo) {
            full_lyric_view.setCanTouch(false);
        } else {
            full_lyric_view.setCanTouch(true);
        }

        initScoreDetail();

        // Duet and invite songs fetch avatars first; initSingerIcon3 then starts the lyric load.
        if (mSong.is_hechang || mSong.is_invite) {
            downloadEigenFile(mSong);
        } else {
            initLyricData();
        }
    }

    private Song mEigenFile = null;

    /**
     * A zero argument leaves the field unset, so a later call can still set it. For example, 0
     * then 90000 stores 90000, and later calls are ignored. The slice time reaches the lyric view
     * only if the lyrics are already loaded.
     */
    public void setRecordTime(int time) {

        if (this.recordTime == 0) {
            this.recordTime = time;
            ULog.out("recordTime:" + recordTime);
            if (!TextUtils.isEmpty(lyricContent)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (full_lyric_view != null) {
                            full_lyric_view.setSliceTime(time);
                        }
                    }
                });
            }
        }
    }

    public void setSentenceScore(String sentenceScore) {
        this.sentenceScore = sentenceScore;
    }

    public void setSeekToCallBack(LyricRender.SeekToCallback callBack) {
        full_lyric_view.setSeekToCallback(callBack);
    }

    private void initFullLyricView() {
        //设置歌词两端的 Margin
        full_lyric_view.setMargins(DisplayUtils.dip2px(getContext(), 56), DisplayUtils.dip2px(getContext(), 56));
        full_lyric_view.setSeekToolBar(controllerView);
        full_lyric_view.setLineChangeListener(new LyricViewForScore.LineChangeListener() {
            @Override
            public void onLineChanged(int originLine, int realLine, int realLineCount, int inOriginIndex) {
                ULog.out("行改变了:" + originLine + "-----------" + realLine + "-------------" + inOriginIndex + "^^^^^^^^^^^^^^^^^^^折行数:" + realLineCount);
                // The highlight covers the remaining wrapped rows of the current sentence. For
                // example, a sentence wrapped into 3 rows at row index 1 gives 2 × 50dp = 100dp.
                v_curr_sentence.getLayoutParams().height = CommonUtil.dipToPixel(50) * (realLineCount - inOriginIndex);
                v_curr_sentence.requestLayout();
                // originLine indexes the sentence list of the shared current lyric, which is the
                // same index used as the scores key.
                List sentences = LyricManager.getInstance().getCurrentLyric().getSentences();
                Sentence sentence = (Sentence) sentences.get(originLine);
                // The start time is read as milliseconds and formatted in UTC, so 75000 shows
                // "01:15" on any device zone. Minutes wrap after an hour.
                Date date = new Date(sentence.getTimeStart());
                SimpleDateFormat format1 = new SimpleDateFormat("mm:ss");
                format1.setTimeZone(TimeZone.getTimeZone("UTC"));
                tv_time.setText(format1.format(date));

                if (scores != null && scores.get(originLine) != null) {
                    float curScore = scores.get(originLine);
                    tv_line_score.setVisibility(VISIBLE);
                    // The "#" pattern prints a whole number rounded half-even, so 87.5 becomes 88
                    // and 86.5 becomes 86, followed by the literal suffix.
                    DecimalFormat format = new DecimalFormat("#分");
                    tv_line_score.setText(format.format(curScore));
                } else {
                    tv_line_score.setVisibility(INVISIBLE);
                }
            }
        });
        full_lyric_view.setDragListener(new LyricViewForScore.DragListener() {
            @Override
            public void onDragStart() {
                mIsDraging = true;
            }

            @Override
            public void onDragEnd() {
                mIsDraging = false;
            }
        });
    }

    /**
     * removeRule needs API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showScoreDetailView() {
        controllerView.setBackgroundResource(R.drawable.player_buttom_bg);
        // A view can have only one parent, so the bar is detached before it is re-added under
        // v_score_detail with the same params.
        controllerContainer.removeView(controllerView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controllerView.getLayoutParams();
        lp.removeRule(originLocation);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        v_score_detail.addView(controllerView, lp);
        setVisibility(VISIBLE);
        isScoreDetailShow = true;
    }

    /**
     * Reverses showScoreDetailView by restoring the saved background and putting the bar back into
     * its original container.
     */
    public void hideScoreDetailView() {
        controllerView.setBackground(oldControllerBg);
        v_score_detail.removeView(controllerView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controllerView.getLayoutParams();
        lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // BELOW needs an anchor view id, while ALIGN_PARENT_BOTTOM takes none.
        if(originLocation==RelativeLayout.BELOW) {
            lp.addRule(originLocation, R.id.recordmusic_lyricsview_lyric);
        }else {
            lp.addRule(originLocation);
        }
        ULog.out("hide.initLocRule:" + initLocRule);
        controllerContainer.addView(controllerView, lp);
        setVisibility(GONE);
        isScoreDetailShow = false;
    }

    public boolean isShowing() {
        return isScoreDetailShow;
    }

    /**
     * Any read failure, such as a null path or a missing file, is swallowed by the outer catch
     * before scores is created.
     */
    private void initScoreDetail() {

        try {

            if (TextUtils.isEmpty(sentenceScore)) {
                ULog.out("mSong.uploadScoreFile:" + mSong.uploadScoreFile);
                File scoreFile = new File(mSong.uploadScoreFile);
                StringBuilder result = new StringBuilder();

                BufferedReader br = new BufferedReader(new FileReader(scoreFile));//构造一个BufferedReader类来读取文件
                try {
                    String s = null;
                    // Lines are joined without separators, which the JSON parser accepts.
                    while ((s = br.readLine()) != null) {//使用readLine方法，一次读一行
                        result.append(s);
                    }
                } finally {
                    br.close();
                }
                sentenceScore = result.toString();
            }

            ULog.out("本地的分数详细文件内容:" + sentenceScore);
            scores = new HashMap<>();
            try {
                JSONObject scoreJson = new JSONObject(sentenceScore);
                JSONArray sentenceArray = scoreJson.getJSONArray("sentence");
                for (int i = 0; i < sentenceArray.length(); i++) {
                    JSONObject item = sentenceArray.getJSONObject(i);
                    // A missing index becomes 0, and a repeated index keeps the last score read.
                    int index = item.optInt("index");
                    float score = (float) item.optDouble("score", 0);
                    String content = item.optString("content");
                    scores.put(index, score);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each branch ends in initSingerIconUrl. When eigenFileUrl is empty, the uploaded path is
     * copied into it; setCurrentLyric receives it later.
     */
    private void downloadEigenFile(Song song) {
        if (!TextUtils.isEmpty(mSong.eigenFileUrl)) {
            initSingerIconUrl();
        } else if (!TextUtils.isEmpty(mSong.uploadEigenFile)) {
            ULog.out("EnjoyOwnWorksActivity.downloadEigenFile.uploadEigenFile:" + mSong.uploadEigenFile);
            mSong.eigenFileUrl = mSong.uploadEigenFile;
            initSingerIconUrl();
        } else {
            if (mEigenFile == null) {
                mEigenFile = new Song();
                mEigenFile.uid = song.uid;
                mEigenFile.userId = song.userId;
                mEigenFile.fcid = song.fcid;
            }
            initSingerIconUrl();
        }
    }

    private void initLyricData() {
        ULog.out("initLyricData:" + mSong.lyric_path);
        getLyricByApi(mSong.lyric_path);

    }

    /**
     * A null or empty URL loads nothing, and the lyric view is never bound. A failed load is
     * ignored.
     */
    private void getLyricByApi(String lyricURL) {
        if (!"".equals(lyricURL) && lyricURL != null) {
            // The listener is set on the shared download manager before the load starts, so it is
            // in place for the result.
            LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(File resultFile) {
                    // The downloaded file holds encoded bytes that ACDec turns into lyric text;
                    // the LRCX flag comes from the song's lyric type.
                    lyricContent = ACDec.decodeLyric(FileUtils.getFileBytes(resultFile.getAbsolutePath()));
                    LyricManager.getInstance().setCurrentLyric(lyricContent, mSong.eigenFileUrl, mSong.getLyricType() == LyricType.LRCX);
                    bindLyricRender();
                }

                @Override
                public void onLoadFail(String errorMsg) {
                }
            });
            LyricDownloadManager.get().loadLyricFromUrl(lyricURL);
        }
    }

    private void bindLyricRender() {
        if (full_lyric_view != null) {
            // Registering with the shared controller lets it drive this view's rendering;
            // onDetachedFromWindow undoes this.
            LyricController.getInstance().addRender(full_lyric_view);
            full_lyric_view.postInvalidate();
        }


    }

    private void initSingerIconUrl() {
        ULog.out("initSingerIconUrl");
        // A cached partner avatar URL is kept under the song's uid; when present, it replaces
        // singer_pic.
        SharedPreferences sp = getContext().getSharedPreferences("hechangicon", Context.MODE_PRIVATE);
        String otherpic = sp.getString(mSong.uid, "");
        ULog.out("otherpic:" + otherpic);
        // Invited songs skip the partner avatar and load only the current account's avatar.
        if (mSong.is_invite) {
            initSingerIcon2();
        } else {
            if (!TextUtils.isEmpty(otherpic)) {
                mSong.singer_pic = otherpic;
            }
            initSingerIcon1();
        }
    }

    private void initSingerIcon1() {
        ULog.out("initSingerIcon1");
        ULog.out("initSingerIcon.otherface:" + mSong.singer_pic);
        // Success and failure both continue to initSingerIcon2, so a bad image never stops the
        // lyric load.
        Glide.with(this).load(mSong.singer_pic)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        otherDrawableHelper = new CircleBitmapHelper(getContext(), resource, getResources().getColor(R.color.lyric_hechang_blue), 50);
                        initSingerIcon2();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        initSingerIcon2();
                    }
                });
    }

    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        String face = Session.getCurrentAccount().getFace();
        ULog.out("myface:" + face);
        //和唱自己加入 再用用户头像
        Glide.with(this).load(face)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The ring is blue for invited songs and white otherwise.
                        meDrawableHelper = new CircleBitmapHelper(getContext(), resource, getResources().getColor(mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                        initSingerIcon3();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the launcher icon is used, so meDrawableHelper is always set
                        // before initSingerIcon3 runs.
                        meDrawableHelper = new CircleBitmapHelper(getContext(), getResources().getDrawable(R.drawable.ic_launcher), getResources().getColor(mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                        initSingerIcon3();
                    }
                });
    }

    private void initSingerIcon3() {
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView" + full_lyric_view);
        ULog.out("initSingerIcon3.otherDrawableHelper" + otherDrawableHelper);
        ULog.out("initSingerIcon3.meDrawableHelper" + meDrawableHelper);

        if (mSong.is_invite) {
            // 如果用户被邀请，则本人眼珠为蓝色
            if(full_lyric_view!=null&&meDrawableHelper!=null){
                full_lyric_view.attachChrusDrawableOther(meDrawableHelper.get());
            }
            if (full_lyric_view != null) {
                initLyricData();
            }
        } else {
            // 如果用户邀请主持人 则 主持人眼珠为蓝色
            if(full_lyric_view!=null&&otherDrawableHelper!=null){
                full_lyric_view.attachChrusDrawableOther(otherDrawableHelper.get());
            }
            if(full_lyric_view!=null&&meDrawableHelper!=null){
                full_lyric_view.attachChrusDrawableMe(meDrawableHelper.get());
            }
            if (full_lyric_view != null) {
                initLyricData();
            }
        }
    }

    /**
     * Unregisters from the singleton controller so it no longer renders this view once detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LyricController.getInstance().removeRender(full_lyric_view);
    }
}
