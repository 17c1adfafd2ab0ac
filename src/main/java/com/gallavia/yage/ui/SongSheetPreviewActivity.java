/*
 * Shows a read-only summary of one stored song sheet: cover, name, owner avatar and nickname,
 * description, and a blurred copy of the cover filling the background. onCreate reads the sheet
 * id, then posts a database lookup onto the background image view. initView fills the views from
 * the loaded KSongSheet. The edit menu item hands the same id to SongSheetCreateActivity and
 * closes this screen.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongSetSheetDao;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.ImageUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class SongSheetPreviewActivity extends BaseSwipeBackActivity {

    /**
     * Same key string as the manager screen. open writes it and onCreate reads it.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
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

    private Long localSheetId;

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_preview;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A missing id, whether null or the -1 default, closes the screen at once without a
        // message.
        localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        if (localSheetId == null || localSheetId == -1) {
            finish();
            return;
        }

        // post defers the lookup until after onCreate returns, but the Runnable still runs on the
        // main thread. Only the first row with a matching _id is shown. No row, or an exception,
        // leaves the views empty, and errors are only logged.
        if (bgIv != null) {
            bgIv.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<SongSetSheet> songSheetList = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(localSheetId)).list();
                        if (songSheetList != null && songSheetList.size() > 0) {
                            SongSetSheet local = songSheetList.get(0);
                            KSongSheet songSheet = local.toKSongSheet();
                            initView(songSheet);
                        }

                    } catch (Exception e) {
                        LogUtil.exception(e);

                    }
                }
            });
        }

    }

    /**
     * No view clicks are handled on this screen.
     */
    @Override
    public void onClick(View v) {

    }


    private void initView(KSongSheet songSheet) {
        if (songSheet != null) {
            // The cover is loaded a second time as a Bitmap so it can be blurred using the screen
            // width and height. The result is skipped if the bitmap has zero width or the activity
            // is already finishing.
            GlideApp.with(this).asBitmap().load(songSheet.getPic()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource.getWidth() > 0)
                        if (!isFinishing()) {
                            int width = DisplayUtil.getScreenWidth(SongSheetPreviewActivity.this);
                            int height = DisplayUtil.getScreenHeight(SongSheetPreviewActivity.this);
                            Bitmap bmp = ImageUtils.blur(resource, width, height);
                            bgIv.setImageBitmap(bmp);
                        }
                }
            });
            // The avatar and the cover thumbnail use the shared default request options. The three
            // text fields take name, nickname and desc directly.
            GlideApp.with(this).load(songSheet.getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
            GlideApp.with(this).load(songSheet.getPic()).apply(GlideUtil.defaultRequestOption()).into(songSheetIconIv);
            songSheetNameTv.setText(songSheet.getName());
            userNameTv.setText(songSheet.getNickname());
            songSheetDescTv.setText(songSheet.getDesc());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_song_sheet_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // localSheetId is non-null here because onCreate finished on null. Finishing after
                // the start leaves the edit screen in place of this one.
                if (localSheetId != -1) {
                    SongSheetCreateActivity.open(this, localSheetId.longValue());
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A boxed Long selects the Serializable overload of putExtra, unlike the primitive long used
     * by the manager screen's open.
     */
    public static void open(Activity context, Long localSheetId) {
        Intent intent = new Intent(context, SongSheetPreviewActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, localSheetId);
        context.startActivity(intent);
    }

}
