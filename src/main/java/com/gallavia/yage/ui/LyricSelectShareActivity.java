/*
 * Lets the user pick lyric lines to share. onCreate takes the sentence list and the song from the
 * intent and shows the list through LyricSelectRecyclerAdapter. The next button sends the selected
 * sentences and the song on to LyricShareActivity, and open is the matching entry point that packs
 * both extras.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.LyricSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LyricSelectShareActivity extends BaseSwipeBackActivity {

    private static final String PARAM_LYRIC_DATA = "PARAM_LYRIC_DATA";
    private static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Replaced in onCreate by the list from the intent, which may be null.
     */
    private List<KLyricSentence> data = new ArrayList<>();
    private LyricSelectRecyclerAdapter adapter;
    private KSong song;

    @Override
    public int getContentView() {
        return R.layout.activity_share_select_lyric;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getParcelableArrayListExtra(savedInstanceState, PARAM_LYRIC_DATA);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_DATA);
        // A null or empty list shows a toast, finishes the screen and returns before the adapter
        // is created.
        if (data == null || data.size() == 0) {
            ToastUtil.toast(this,"歌词为空");
            finish();
            return;
        }
        adapter = new LyricSelectRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
    }

    @Override
    @OnClick({R.id.next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                // Sends on only the sentences the adapter reports as selected; with none selected,
                // a toast is shown and nothing opens.
                ArrayList<KLyricSentence> lyricSentences = adapter.getSelectLyricSentence();
                if (lyricSentences != null && lyricSentences.size() > 0) {
                    LyricShareActivity.open(this, lyricSentences, song);
                } else {
                    ToastUtil.toast(this,"");
                }
                break;
            default:
                break;

        }
    }

    /**
     * The list is put as a parcelable array list and the song as a single parcelable extra, under
     * the keys that onCreate reads.
     */
    public static void open(Activity context, ArrayList<KLyricSentence> data, KSong song) {
        Intent intent = new Intent(context, LyricSelectShareActivity.class);
        intent.putParcelableArrayListExtra(PARAM_LYRIC_DATA, data);
        intent.putExtra(PARAM_SONG_DATA, song);
        context.startActivity(intent);
    }
}
