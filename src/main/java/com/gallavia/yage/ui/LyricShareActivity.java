/*
 * Shows a song's cover, name and singer above its lyric lines on one card, and turns that card
 * into a bitmap when the download button is tapped. open packs the lyric list and the song into
 * the intent under two extra keys. onCreate reads them back through base-class helpers that also
 * receive the saved state. It then fills the views, or shows a toast and finishes when either
 * value is missing.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;

import java.util.ArrayList;

public class LyricShareActivity extends BaseSwipeBackActivity {

    /**
     * These keys are shared by open, which writes them, and onCreate, which reads them, so both
     * sides must change together.
     */
    private static final String PARAM_LYRIC_DATA = "PARAM_LYRIC_DATA";
    private static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @BindView(R.id.container_ll)
    LinearLayout containerLL;
    @BindView(R.id.album_cover_iv)
    ImageView coverIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.sub_title_tv)
    TextView subTitleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;

    @Override
    public int getContentView() {
        return R.layout.activity_share_lyric;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KSong ksong = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_DATA);
        ArrayList<KLyricSentence> lyricSentences = getParcelableArrayListExtra(savedInstanceState, PARAM_LYRIC_DATA);

        // Both extras are required; a null from either means the card cannot be built, so the
        // screen closes after a toast instead of showing empty views.
        if (ksong != null && lyricSentences != null) {
            GlideApp.with(this).load(ksong.getSingerpic()).into(coverIv);
            titleTv.setText(ksong.getName());
            subTitleTv.setText(ksong.getSinger());

            StringBuilder lyricStringBuilder = new StringBuilder();

            // Lines are joined with a newline between them and none after the last, e.g. three
            // sentences a, b and c give "a\nb\nc"; an empty list leaves the text empty.
            int len = lyricSentences.size();
            KLyricSentence item;
            for (int i = 0; i < len; i++) {
                item = lyricSentences.get(i);
                if (i == len - 1) {
                    lyricStringBuilder.append(item.getContent());
                } else {
                    lyricStringBuilder.append(item.getContent()).append("\n");
                }
            }
            contentTv.setText(lyricStringBuilder.toString());
        } else {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
        }
    }

    @OnClick({R.id.download_btn, R.id.share_weixin_btn, R.id.share_weixin_wl_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_btn: {
                // Draws the container as currently laid out into an ARGB_8888 bitmap of its width
                // and height; Bitmap.createBitmap throws if either is zero, so the layout must
                // already have been measured.
                Bitmap bitmap = Bitmap.createBitmap(containerLL.getWidth(), containerLL
                        .getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                containerLL.draw(canvas);
                ToastUtil.showBitmap(this, bitmap);
            }
            break;
        }
    }

    /**
     * Entry point for callers: it packs the lyrics and the song under the keys onCreate reads.
     */
    public static void open(Activity activity, ArrayList<KLyricSentence> lyricSentences, KSong ksong) {
        Intent intent = new Intent(activity, LyricShareActivity.class);
        intent.putParcelableArrayListExtra(PARAM_LYRIC_DATA, lyricSentences);
        intent.putExtra(PARAM_SONG_DATA, ksong);
        activity.startActivity(intent);
    }
}
