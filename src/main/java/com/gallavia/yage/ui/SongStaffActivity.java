/*
 * Displays a song's staff image and a QR code for the song's share link, and lets the user save or
 * share a picture of both. onCreate loads the image from the song's staff path with Glide and
 * builds the QR code from a share URL whose query carries the encoded song mid. Each share button
 * calls shareStaff. It briefly shows the header and footer views and hides the buttons, captures
 * shareParentLL into a bitmap after layout, and restores the views. It then either saves the
 * bitmap to the gallery or passes it to ShareUtil.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.ImageUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.utils.QRCodeUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.share.ShareListener;

public class SongStaffActivity extends BaseSwipeBackActivity {

    /**
     * Must have a non-empty staff path; otherwise onCreate finishes the activity.
     */
    private KSong mSong;
    private static final String PARAM_SONG = "PARAM_SONG";
    @BindView(R.id.share_head_iv)
    ImageView shareHeadIv;
    @BindView(R.id.share_qr_iv)
    ImageView shareQrIv;
    @BindView(R.id.main_iv)
    ImageView mainIv;
    @BindView(R.id.loading_tv)
    TextView loadingTv;
    @BindView(R.id.main_ll)
    LinearLayout mainLL;
    @BindView(R.id.share_parent_ll)
    LinearLayout shareParentLL;
    @BindView(R.id.share_bottom_ll)
    LinearLayout shareBottomLL;
    @BindView(R.id.share_btn_parent_ll)
    LinearLayout shareBtnParentLL;

    @Override
    public int getContentView() {
        return R.layout.activity_song_staff;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSong = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        if (mSong == null || TextUtils.isEmpty(mSong.getStaffpath())) {
            finish();
            return;
        }

        // The loading text stays visible and mainLL stays hidden until the bitmap arrives; only
        // this callback swaps them.
        GlideApp.with(this)
                .asBitmap()
                .load(mSong.getStaffpath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        mainIv.setImageBitmap(resource);
                        loadingTv.setVisibility(View.GONE);
                        mainLL.setVisibility(View.VISIBLE);
                    }
                });
        try {
            String url = UrlManager.get().getUrlByKey("share_share_song");
            // When no URL is found for the key, the user gets a toast and the QR view stays blank.
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> params = new HashMap<>();
                // The query value is built as "mid=<mid>", passed through
                // QueryEnCode.base64_encode_xor, and attached to the URL under the name "param".
                String content = String.format("%s=%s", "mid", mSong.getMid());
                String encriptStr = QueryEnCode.base64_encode_xor(content, "XOR_KEY_PLACEHOLDER");
                params.put("param", encriptStr);
                String targetAudioPath = StringUtil.urlAddParams(url, params);
                // The QR bitmap is square, with each side 60 dp converted to pixels for this
                // screen.
                int width = DisplayUtil.dp2px(this, 60.0F);
                Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(targetAudioPath, width, width);
                // A null or recycled bitmap is skipped, leaving the QR view empty.
                if (null != qrCode && !qrCode.isRecycled()) {
                    shareQrIv.setImageBitmap(qrCode);
                }
            } else {
                ToastUtil.toast(this, "分享地址获取失败");
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    @OnClick({R.id.share_save_btn, R.id.share_moment_btn, R.id.share_wechat_btn, R.id.share_qzone_btn, R.id.share_qq_btn, R.id.share_weibo_btn})
    public void onClick(View v) {
        // Saving needs no network. Each share button first checks reachability and does nothing
        // when it fails. The buttons map to types as follows: QQ 1, QZone 2, WeChat 3, Moments 4,
        // Weibo 5.
        switch (v.getId()) {
            case R.id.share_save_btn:
                shareStaff(0);
                break;
            case R.id.share_moment_btn:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    shareStaff(4);
                }
                break;
            case R.id.share_wechat_btn:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    shareStaff(3);
                }
                break;
            case R.id.share_qzone_btn:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    shareStaff(2);
                }
                break;
            case R.id.share_qq_btn:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    shareStaff(1);
                }
                break;
            case R.id.share_weibo_btn:
                if (SystemUtil.isNetworkReachable(this, false)) {
                    shareStaff(5);
                }
                break;
            default:
                break;
        }
    }

    // type 0 saves the rendered staff image to the gallery, any other value is a share platform
    private void shareStaff(int type) {
        DialogUtils.showLoadingDialog(this);
        // The header and footer are shown only for the capture, and the buttons are hidden so they
        // stay out of the image.
        shareHeadIv.setVisibility(View.VISIBLE);
        shareBottomLL.setVisibility(View.VISIBLE);
        shareBtnParentLL.setVisibility(View.GONE);
        // Posted so the capture runs after the visibility changes above have been laid out;
        // measuring at once would use the old size.
        shareParentLL.post(new Runnable() {
            @Override
            public void run() {
                // Bitmap.createBitmap throws on a zero width or height, so shareParentLL must
                // already have a nonzero laid-out size.
                Bitmap returnedBitmap = Bitmap.createBitmap(shareParentLL.getWidth(), shareParentLL.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(returnedBitmap);
                Drawable bgDrawable = shareParentLL.getBackground();
                // When the container has no background, a white fill gives the capture an opaque
                // base.
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                shareParentLL.draw(canvas);
                // Views are restored and the dialog dismissed before the save or share starts, so
                // the screen goes back to its normal layout right after the capture.
                shareHeadIv.setVisibility(View.GONE);
                shareBottomLL.setVisibility(View.GONE);
                shareBtnParentLL.setVisibility(View.VISIBLE);
                DialogUtils.hideLoadingDialog();

                if (type == 0) {
                    File staffDir = FileUtil.getStaffCacheDir(SongStaffActivity.this);
                    if (staffDir != null && staffDir.exists()) {
                        // The file name joins name and singer; for example, name "A" and singer
                        // "B" give "A-B(简谱).jpg". A null or missing cache directory skips the save
                        // with no message.
                        File staffFile = new File(staffDir, mSong.getName() + "-" + mSong.getSinger() + "(简谱).jpg");
                        boolean success = ImageUtil.saveBitmap(returnedBitmap, staffFile.getAbsolutePath());
                        // Only a successful write is copied into the gallery; a failed write shows
                        // a toast instead.
                        if (success) {
                            FileUtil.copyImgAndInsertToGallery(SongStaffActivity.this, staffFile);
                        } else {
                            ToastUtil.toast(SongStaffActivity.this, "简谱保存失败");
                        }
                    }
                } else {
                    ShareUtil.shareImage(SongStaffActivity.this, type, returnedBitmap, new ShareListener() {
                        @Override
                        public void shareSuccess() {
                            ToastUtil.toast(SongStaffActivity.this, "分享成功");
                        }

                        @Override
                        public void shareFailure(Exception e) {
                            ToastUtil.toast(SongStaffActivity.this, "分享失败");
                        }

                        @Override
                        public void shareCancel() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Passes the song as the PARAM_SONG extra; onCreate reads it back and closes at once if it has
     * no staff path.
     */
    public static void open(Activity activity, KSong mSong) {
        Intent intent = new Intent(activity, SongStaffActivity.class);
        intent.putExtra(PARAM_SONG, mSong);
        activity.startActivity(intent);

    }
}
