/*
 * Shows a read-only summary of one topic album: a blurred copy of its picture as the backdrop, the
 * picture itself, the owner's avatar and nickname, and the album's name and description. The album
 * comes from the saved state or the launch intent, and the screen closes without it. The edit menu
 * item is visible only when the logged-in user's uid equals the album's uid. Choosing it opens
 * TopicAlbumCreateActivity for the album and closes this screen.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class TopicAlbumPreviewActivity extends BaseSwipeBackActivity {


    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.song_sheet_icon_iv)
    ImageView songSheetIconIv;
    @BindView(R.id.song_sheet_name_tv)
    TextView songSheetNameTv;
    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.song_sheet_desc_tv)
    TextView songSheetDescTv;

    private static final String PARAM_TOPIC_ALBUM = "PARAM_TOPIC_ALBUM";
    private KTopicAlbum topicAlbum;
    private MenuItem menuEditItem;

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicAlbum = this.<KTopicAlbum>getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC_ALBUM);
        if (topicAlbum == null) {
            finish();
            return;
        }
        if (bgIv != null) {
            // Filling the views is posted to bgIv, so it runs on the UI thread after the current
            // layout pass; a null bgIv skips it.
            bgIv.post(new Runnable() {
                @Override
                public void run() {
                    initView(topicAlbum);
                }
            });
        }

        KUser user = SessionUtil.getSession(this);

        // menuEditItem is set only in onCreateOptionsMenu, so this has an effect only if the menu
        // already exists; the same ownership check there sets visibility both ways.
        if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(topicAlbum.getUid()) && topicAlbum.getUid().equals(user.getUid())) {
            if (menuEditItem != null) {
                menuEditItem.setVisible(true);
            }
        }

    }

    @Override
    public void onClick(View view) {

    }


    private void initView(KTopicAlbum songSheet) {
        if (songSheet == null) {
            return;
        }
        // Loads the picture a second time as a raw bitmap for the blurred backdrop. The blur is
        // skipped for a zero-width bitmap or when the activity is finishing, since the callback
        // can arrive after finish.
        GlideApp.with(this).asBitmap().load(songSheet.getPic()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource.getWidth() > 0 && !isFinishing()) {
                    Bitmap bitmap = ImageUtils.blur(resource, resource.getWidth(), resource.getHeight());
                    bgIv.setImageBitmap(bitmap);
                }
            }
        });
        GlideApp.with(this).load(songSheet.getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
        GlideApp.with(this).load(songSheet.getPic()).apply(GlideUtil.defaultRequestOption()).into(songSheetIconIv);
        songSheetNameTv.setText(songSheet.getName());
        userNameTv.setText(songSheet.getNickname());
        songSheetDescTv.setText(songSheet.getDesc());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_song_sheet_preview, menu);
        menuEditItem = menu.findItem(R.id.action_edit);
        KUser user = SessionUtil.getSession(this);

        // Ownership needs a session, both uids non-empty, and the two equal; any other case hides
        // the item.
        if (user != null && !TextUtils.isEmpty(user.getUid()) && !TextUtils.isEmpty(topicAlbum.getUid()) && topicAlbum.getUid().equals(user.getUid())) {
            if (menuEditItem != null) {
                menuEditItem.setVisible(true);
            }
        } else {
            if (menuEditItem != null) {
                menuEditItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                //点击编辑菜单
                if (topicAlbum != null) {
                    // Hands the album to the create screen for editing and closes this preview, so
                    // it is not left showing stale details.
                    TopicAlbumCreateActivity.open(this, topicAlbum);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Puts the album under PARAM_TOPIC_ALBUM, the key onCreate reads back.
     */
    public static void open(Activity activity, KTopicAlbum topicAlbum) {
        Intent intent = new Intent(activity, TopicAlbumPreviewActivity.class);
        intent.putExtra(PARAM_TOPIC_ALBUM, topicAlbum);
        activity.startActivity(intent);
    }
}
