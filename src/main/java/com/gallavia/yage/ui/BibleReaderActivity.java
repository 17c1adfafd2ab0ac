/*
 * Shows a chapter of text that can be read along with a timer. Network calls run in a chain. The
 * first volume's id is used to fetch its chapters, and the first chapter's content file is
 * downloaded, decoded with ACDec.decodeLyric and parsed by Gson into paragraphs of sentences.
 * updateBibleTextUi turns those into one spannable text in which every verse carries a
 * KClickableSpan holding its character range and time window. A 100 ms Handler tick advances
 * currentPlayTime and redraws, so the verse whose window contains that time is painted red. Tapped
 * verses toggle in selectSpans and are painted green.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.KBibleChapter;
import com.gallavia.base.bean.KBibleSentence;
import com.gallavia.base.bean.KBibleVolume;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.utils.GsonUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.KScrollView;
import com.gallavia.yage.utils.KSpannableStringBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BibleReaderActivity extends BaseActivity {
    @BindView(R.id.main_tv)
    TextView mainTv;
    @BindView(R.id.main_sv)
    KScrollView mainSv;
    @BindView(R.id.top_ll)
    LinearLayout topLL;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLL;


    private KSpannableStringBuilder stringBuilder;
    /**
     * Each tick adds 100 to currentPlayTime and reposts itself, so the clock counts milliseconds
     * from the first post in onCreate. Nothing else in this class changes the clock. invalidate()
     * makes the text view redraw, which calls updateDrawState on every KClickableSpan so the red
     * highlight follows the clock.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            currentPlayTime += 100;
            timeHandler.postDelayed(timeRunable, 100);
            mainTv.invalidate();
        }
    };

    /**
     * Maps a verse number string to the character offset where that verse's span starts. A
     * repeated verse number overwrites the earlier entry, so the last one wins.
     */
    private HashMap<String, Integer> sentenceOffsetMap = new HashMap<>();
    private Handler timeHandler = new Handler();

    @Override
    public int getContentView() {
        return R.layout.activity_bible_reader;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android5.0以上设置沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The light-status-bar flag needs API 23 (M) to take effect. Below that level the bar
            // is made black so the default light icons stay readable on it. This runs before
            // super.onCreate.
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        super.onCreate(savedInstanceState);

        // The request is asynchronous, so the timer starts before any text exists. Ticks before
        // then only redraw an empty view.
        queryBibleVolumes();
        timeHandler.post(timeRunable);

        mainSv.setOnScrollChangeListener(new KScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only a move of more than 10 px per event changes the bars. Scrolling down hides
                // them and scrolling up shows them. For example, oldt 200 and t 215 give 15, so
                // both bars are hidden; a move of 6 px leaves them as they are.
                if (t - oldt > 10) {
                    if (topLL.getVisibility() == View.VISIBLE) {
                        topLL.setVisibility(View.GONE);
                    }
                    if (bottomLL.getVisibility() == View.VISIBLE) {
                        bottomLL.setVisibility(View.GONE);
                    }
                } else if (t - oldt < -10) {
                    if (topLL.getVisibility() != View.VISIBLE) {
                        topLL.setVisibility(View.VISIBLE);
                    }
                    if (bottomLL.getVisibility() != View.VISIBLE) {
                        bottomLL.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 查询圣经列表
     */
    private void queryBibleVolumes() {
        // If no address is configured for the key, a toast is shown and no request is made.
        String url = UrlManager.get().getUrlByKey("bible_getbible");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
        } else {
            Subscription subscription = NetClient.getApi().getBibleValumes(url)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<List<KBibleVolume>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoadError();
                        }

                        @Override
                        public void onNext(List<KBibleVolume> result) {
                            // Only the first volume is used. A null or empty list ends the chain
                            // silently, with no error toast.
                            if (result != null && result.size() > 0) {
                                queryBibleChapters(result.get(0).getAlbum_mid());

                            }
                        }
                    });
            // Registered in the inherited mSubscriptions collection together with the other
            // requests from this screen.
            mSubscriptions.add(subscription);
        }

    }

    private void queryBibleChapters(String mid) {
        String url = UrlManager.get().getUrlByKey("bible_getbook");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
        } else {
            Subscription subscription = NetClient.getApi().getBibleChapters(url, mid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<KBibleVolume>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showLoadError();
                        }

                        @Override
                        public void onNext(KBibleVolume result) {
                            // Only the first chapter of the returned volume is downloaded. An
                            // empty or missing contents list stops here without any message.
                            if (result != null && result.getContents() != null && result.getContents().size() > 0) {
                                downloadLyric(result.getContents().get(0));
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    /**
     * 请求章节歌词文件
     */
    private void downloadLyric(final KBibleChapter bibleChapter) {
        DownloadProgressListener mProgressListener = new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
            }
        };

        // Both the subscribe and observe schedulers are io, so onNext runs off the main thread.
        // That is why the UI update and error toast below are posted with runOnUiThread.
        Subscription lrcSubscription = NetClient.getDownloadApi(mProgressListener).downloadContent(bibleChapter.getEnlrcpath())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadError();
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        try {
                            // An empty response body is reported as a load failure. Only an
                            // IOException from reading the bytes is caught; other exceptions
                            // propagate out of onNext.
                            if (response.body() == null) {
                                showLoadError();
                                return;
                            }
                            byte[] lrcByte = response.body().bytes();
                            String jsonString = ACDec.decodeLyric(lrcByte);
                            Gson gson = GsonUtil.getGson();
                            // The outer list holds paragraphs and each inner list holds sentences,
                            // which are either headings or verses. If Gson yields null, nothing is
                            // shown and no error is reported.
                            List<List<KBibleSentence>> data = gson.fromJson(jsonString,new TypeToken<List<List<KBibleSentence>>>() {}.getType());
                            if(data != null) {
                                bibleChapter.setData(data);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateBibleTextUi(bibleChapter);
                                    }
                                });
                            }

                            LogUtil.d("===== " + jsonString);

                        } catch (IOException e) {
                            e.printStackTrace();
                            showLoadError();
                        }
                    }
                });
        mSubscriptions.add(lrcSubscription);
    }

    private void showLoadError() {
        // Posted to the UI thread because callers include the io-thread download subscriber.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(BibleReaderActivity.this, "加载失败");
            }
        });
    }

    /**
     * Rebuilds the whole text from scratch. The chapter name comes first, in red, bold, double
     * size and centred, followed by a blank line. Each paragraph begins with the tab string and
     * ends with a newline. A "head" entry replaces that tab with bold text at 1.2 times size. Any
     * other entry becomes an amber verse number followed by its content, wrapped in a
     * KClickableSpan whose end time is the next entry's start time.
     */
    public void updateBibleTextUi(KBibleChapter bibleChapter) {
        stringBuilder = new KSpannableStringBuilder();
        stringBuilder.append(bibleChapter.getName(),
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.md_red_300)),
                new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(2.0f), new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
        stringBuilder.append("\n\n");

        for (int i = 0; i < bibleChapter.getData().size(); i ++) {
            List<KBibleSentence> jieItem = bibleChapter.getData().get(i);
            if(jieItem == null){
                continue;
            }
            stringBuilder.append(getString(R.string.tab));
            for (int j = 0; j < jieItem.size(); j++) {
                KBibleSentence verseContent = jieItem.get(j);
                if(verseContent == null){
                    continue;
                }
                // 分段
                if (verseContent.getType().equals("head")) {
                    // Removes as many trailing characters as the tab string has. When the heading
                    // is the paragraph's first entry, these are exactly the tab just appended.
                    stringBuilder.delete(stringBuilder.length() - getString(R.string.tab).length(), stringBuilder.length());
                    stringBuilder.append(verseContent.getText(),
                            new StyleSpan(Typeface.BOLD),
                            new RelativeSizeSpan(1.2f),
                            new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));
                } else {
                    // sb receives exactly the characters this verse adds to stringBuilder, so its
                    // length is the length of the verse's span.
                    StringBuilder sb = new StringBuilder();
                    // 节号
                    stringBuilder.append(" " + verseContent.getVerse() + " " ,
                            new ForegroundColorSpan(ContextCompat.getColor(this,R.color.md_amber_900)));
                    sb.append(" " + verseContent.getVerse() + " ");
                    for (KBibleSentence.KContent content : verseContent.getContent()) {
                        if(content == null||TextUtils.isEmpty(content.getText())){
                            continue;
                        }
                        // Types other than "text" and "sp" are skipped in both builders, which
                        // keeps the two lengths equal. "sp" content is placed on its own line.
                        switch(content.getType()){
                            case "text":
                                stringBuilder.append(content.getText());
                                sb.append(content.getText());
                                break;
                            case "sp":
                                stringBuilder.append("\n").append(content.getText()).append("\n");
                                sb.append("\n").append(content.getText()).append("\n");
                                break;
                        }
                    }

                    int textLength = sb.toString().length();
                    // The next entry is searched first in the same paragraph, then as the first
                    // entry of the next paragraph. It may be a heading; its start time still ends
                    // this verse.
                    KBibleSentence nextVerseContent = null;
                    if(j < jieItem.size() -1){
                        nextVerseContent = jieItem.get(j+1);
                    } else if(i < bibleChapter.getData().size() -1){
                        List<KBibleSentence> items = bibleChapter.getData().get(i+1);
                        if(items != null && items.size() >0) {
                            nextVerseContent = items.get(0);
                        }
                    }

                    // -1 means the verse has no end time. The last verse, or one followed by a
                    // null or empty paragraph, stays highlighted from its start time onward.
                    long verseEndTime = -1;
                    if(nextVerseContent != null){
                        verseEndTime = nextVerseContent.getStartTime();
                    }

                    long verseStartTime = verseContent.getStartTime();
                    LogUtil.d(verseContent.getVerse() + " : " +sb.toString());
                    LogUtil.d(verseContent.getTime() + " nextTime " + (nextVerseContent == null ? "null" : nextVerseContent.getTime()));
                    LogUtil.d(verseContent.getStartTime() + " nextTime " + (nextVerseContent == null ? "null" : nextVerseContent.getStartTime()));
                    int spanEnd = stringBuilder.length();
                    // The span runs back from the current end. For example, a length of 120 after
                    // a verse whose sb text is 20 characters gives span 100 to 120, and 100 is
                    // also stored as the verse's scroll offset.
                    int spanStart = spanEnd - textLength;
                    sentenceOffsetMap.put(verseContent.getVerse(), spanStart);
                    stringBuilder.setSpanOffset(textLength, new KClickableSpan(sb.toString(), spanStart, stringBuilder.length(), verseStartTime, verseEndTime));
                }
            }
            stringBuilder.append("\n");
        }
        mainTv.setText(stringBuilder);
        mainTv.setLinksClickable(true);
        // LinkMovementMethod is needed for ClickableSpan.onClick to receive taps. A transparent
        // highlight colour removes the default tap tint, so only the colours from updateDrawState
        // show.
        mainTv.setMovementMethod(LinkMovementMethod.getInstance());
        mainTv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Verses the user has toggled on. SpanSentence.equals compares only offsets, so contains and
     * remove match on the span range.
     */
    List<SpanSentence> selectSpans = new ArrayList<>();

    private class KClickableSpan extends ClickableSpan {
        private String clickedStr;
        private int spanStart;
        private int spanEnd;
        private long time;
        private long endTime;

        public KClickableSpan(String clickedStr, int spanStart, int spanEnd, long time, long endTime) {
            this.clickedStr = clickedStr;
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.time = time;
            this.endTime = endTime;
        }

        @Override
        public void onClick(View widget) {
            // The first tap on a verse adds it and a second tap removes it. The redraw then
            // reapplies the colours.
            SpanSentence spanSentence = new SpanSentence(spanStart, spanEnd, clickedStr, time, endTime);
            if(!selectSpans.contains(spanSentence)){
                selectSpans.add(spanSentence);
            } else {
                selectSpans.remove(spanSentence);
            }
            mainTv.invalidate();
            ToastUtil.toast(BibleReaderActivity.this,clickedStr);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Selection takes priority over playback. Only offsets matter for this lookup, so the
            // three-argument constructor is enough. Red applies when time <= clock < endTime, or
            // for any clock at or after time when endTime is -1. For example, with time 5000 and
            // endTime 9000 the verse is red from 5000 up to 8900.
            if(selectSpans.contains(new SpanSentence(spanStart, spanEnd, clickedStr))){
                ds.bgColor = Color.GREEN;
            } else if(currentPlayTime >= time && (endTime == -1 || currentPlayTime < endTime)){
                ds.bgColor = Color.RED;
            }
            ds.setUnderlineText(false);    //去掉下划线
        }
    }

    /**
     * Milliseconds counted by timeRunable, always a multiple of 100.
     */
    private long currentPlayTime = 0;

    /**
     * Converts the verse's character offset to the top pixel of its line and scrolls by that
     * amount. scrollBy is relative, so the result depends on the current scroll position. An
     * unknown verse does nothing. The text must already be laid out, because getLayout returns
     * null before that.
     */
    private void scrollToSentence(String sentenceIndex) {
        Integer offset = sentenceOffsetMap.get(sentenceIndex);
        if (offset != null) {
            Layout lay = mainTv.getLayout();
            int line = lay.getLineForOffset(offset);
            int y = lay.getLineTop(line);
            mainSv.scrollBy(0, y);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the runnable stops reposting itself after the activity is
        // destroyed.
        timeHandler.removeCallbacks(timeRunable);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, BibleReaderActivity.class);
        context.startActivity(intent);
    }


    /**
     * Record of a verse span: its character range, text and time window. positionY is only stored
     * and read back.
     */
    public static class SpanSentence {
        private int spanStart;
        private int spanEnd;
        private String text;
        private long time;
        private long endTime;
        private int positionY;

        public SpanSentence(int spanStart, int spanEnd, String text) {
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.text = text;
        }

        public SpanSentence(int spanStart, int spanEnd, String text, long time, long endTime) {
            this.spanStart = spanStart;
            this.spanEnd = spanEnd;
            this.text = text;
            this.time = time;
            this.endTime = endTime;
        }

        public int getSpanStart() {
            return spanStart;
        }

        public void setSpanStart(int spanStart) {
            this.spanStart = spanStart;
        }

        public int getSpanEnd() {
            return spanEnd;
        }

        public void setSpanEnd(int spanEnd) {
            this.spanEnd = spanEnd;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getPositionY() {
            return positionY;
        }

        public void setPositionY(int positionY) {
            this.positionY = positionY;
        }

        /**
         * Two instances are equal when their start and end offsets match; text and times are
         * ignored.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if(obj == null || !(obj instanceof SpanSentence)){
                return result;
            }

            SpanSentence spanSentence = (SpanSentence) obj;
            if(spanStart == spanSentence.spanStart && spanEnd == spanSentence.spanEnd){
                result = true;
            }

            return result;
        }
    }
}
