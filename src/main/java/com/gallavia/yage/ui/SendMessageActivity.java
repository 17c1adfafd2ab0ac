/*
 * Lets the user compose and send text for one of two jobs: publishing a recorded song (topicType
 * 1) or forwarding a topic to the server (topicType 2). topicType 4 only changes the title.
 * onCreate reads the extras, initView builds the cover preview, the emoji panel and a
 * soft-keyboard watcher, and initData fills in default text. That default is also stored as the
 * edit field's tag, so the send button can fall back on it. The keyboard watcher and the emoji
 * toggle both move the bottom bar's margin and coordinate through emojiShow. A new cover picked
 * through the camera or album comes back through onActivityResult into uploadSong.uploadCoverImg.
 */
package com.gallavia.yage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.Song;
import com.gallavia.ksing.bean.WeiBo;
import com.gallavia.ksing.dialog.ProgressLoadingDialog;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.DisplayUtils;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.Toaster;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.TopicUploadManager;
import com.gallavia.yage.ui.view.HorizontalScrollViewGridView;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.emoji.EmojiParser;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SendMessageActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Looked up in initView rather than bound, so it stays null until initView runs; every later
     * use depends on that order.
     */
    private EditText editSendMessage;
    private ProgressLoadingDialog dialog;

    /**
     * Counted in the units used by NameLengthFilter, where a Chinese character costs 2. So 280
     * allows 140 Chinese characters or 280 other characters.
     */
    private int MAX_TEXT_LENGTH = 280;
    /**
     * Comma-separated string read from the "forward" preference in initData; sFcid holds the same
     * values split into a list.
     */
    private String sFcids;
    private List<String> sFcid;
    /**
     * 1 publishes uploadSong, 2 forwards weibo, 4 only picks a reply title; the default 0 sends
     * nothing from the send button.
     */
    private int topicType;
    /**
     * Filled by loadFaceImage about two seconds after initData, and only if Glide delivers; stays
     * null until then.
     */
    public Bitmap shareBitmap = null;
    private boolean needShared;
    public Song uploadSong = null;
    public boolean isZuoPingList = false;

    /**
     * Created with the activity on the main thread. It runs the delayed face load and re-enables
     * the send button, and onDestroy drops both pending callbacks.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler();

    @BindView(R.id.head_title)
    TextView mTitle;
    @BindView(R.id.sendmessage_words_tips)
    TextView tvTips;
    @BindView(R.id.head_right)
    TextView headRightTv;
    @BindView(R.id.iv_cover)
    public ImageView iv_cover;
    @BindView(R.id.tv_cover)
    public TextView tv_cover;
    @BindView(R.id.ll_cover)
    public View ll_cover;
    /**
     * Read from the intent in onCreate. initView and initData dereference it whenever uploadSong
     * is null or topicType is 2 or 4.
     */
    public KTopic weibo;
    @BindView(R.id.mIconOrInput)
    public ImageView mIconOrInput;

    @BindView(R.id.rl_bottom)
    public ViewGroup rl_bottom;

    /**
     * Found in initView and emptied on every hide or show. showAndHideEmojiDialog rebuilds its
     * grid each time it opens.
     */
    private ViewGroup emotion_grid_layout;

    @Override
    public int getContentView() {
        return R.layout.frag_sendmessage_view;
    }


    /**
     * The network and login checks run first and finish the activity before any extras are read or
     * views set up. The extras are read through helpers that are given savedInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SystemUtil.isNetworkReachable(this, false)) {
            finish();
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            finish();
            return;
        }

        weibo = (KTopic) getIntentBundleParcelable(savedInstanceState, "weibo");
        uploadSong = (Song) getIntentBundleParcelable(savedInstanceState, "song");
        isZuoPingList = getIntentBundleBoolean(savedInstanceState, "share_weibo_form_zuopin_list", false);


        topicType = getIntentBundleInt(savedInstanceState, "PARAM_TOPIC_TYPE", 0);
        dialog = new ProgressLoadingDialog(this, "发送中...");
        initView();
        initData();
        // Must follow initView, because that is where editSendMessage is assigned.
        editSendMessage.setFocusable(true);
        editSendMessage.setFocusableInTouchMode(true);
        editSendMessage.requestFocus();
        // Tapping the field only hides the emoji panel; the keyboard watcher moves the bottom bar
        // once the keyboard appears.
        editSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotion_grid_layout != null)
                    emotion_grid_layout.setVisibility(View.GONE);
            }
        });

        // A prefilled comment also selects the title. Topics of type BOTH, COMMENT or FORWARD get
        // the reply wording, and every other type gets the submit wording.
        String commentText = getIntentBundleString(savedInstanceState, "PARAM_COMMENT");
        if (!TextUtils.isEmpty(commentText)) {
            editSendMessage.setText(commentText);
            switch (weibo.getWeiBoType()) {
                case BOTH:
                case COMMENT:
                case FORWARD:
                    mTitle.setText("回复反馈");
                    break;
                default:
                    mTitle.setText("提交反馈");
                    break;
            }
        }

        // Runs last, so a non-empty "title" extra overrides any title set by initData or the
        // comment branch above.
        String title = (String) getIntent().getExtras().get("title");
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    /**
     * Hides the keyboard before the activity loses focus, so it does not stay over the next
     * screen.
     */
    @Override
    public void onPause() {
        KShareUtil.hideSoftInputFromActivity(this);
        super.onPause();
    }


    /**
     * On each global layout pass, compares the visible window frame with the decor height minus
     * the status bar. The difference is the keyboard height. For example, decor 2000 with a 60
     * status bar gives 1940; a visible frame of 1100 gives 840, and 1100/1940 ≈ 0.57 is below 0.8,
     * so the keyboard counts as shown. The listener fires only when that shown/hidden state flips.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, IKeyBoardVisibleListener listener) {

        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int displayHight = rect.bottom - rect.top;
                int hight = decorView.getHeight() - DisplayUtils.getStatusBarHeight(SendMessageActivity.this);
                int keyboardHeight = hight - displayHight;
                // Captured once, on the first pass where the frame is taller than the computed
                // height. A frame of 1980 against 1940 gives -40, so deltaHeight becomes 40 and
                // the reported height is 0. Later reports add that 40, so a visible frame of 1140
                // reports 800 + 40 = 840.
                if (keyboardHeight < 0 && deltaHeight == 0) {
                    deltaHeight = -keyboardHeight;
                }
                // the keyboard counts as shown when less than 80% of the height stays visible
                boolean isVisible = (double) displayHight / hight < 0.8 ? true : false;
                // isVisiableForLast is updated on every pass, so repeated layouts with the same
                // state do not re-notify the listener.
                if (isVisible != isVisiableForLast) {

                    listener.onSoftKeyBoardVisible(isVisible, keyboardHeight + deltaHeight);
                }
                isVisiableForLast = isVisible;
            }
        });
    }

    /**
     * State kept by the layout watcher between passes. emojiShow is true while the emoji panel is
     * meant to be open.
     */
    boolean isVisiableForLast = false;
    int deltaHeight = 0;
    private boolean emojiShow = false;

    public interface IKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean visible, int keybordHeight);
    }

    /**
     * The keyboard watcher is installed before the emoji panel and cover are set up. All later
     * keyboard changes move rl_bottom through it.
     */
    protected void initView() {


        addOnSoftKeyBoardVisibleListener(this, new IKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible, int keybordHeight) {
                // Equivalent to visible || !emojiShow. When the keyboard shows, the bar is lifted
                // by its height. When the keyboard hides with the emoji panel closed, the margin
                // drops back to the small delta. When the emoji panel is open, the 200dp margin
                // set by hideInput is left alone.
                if (visible || (!visible && !emojiShow)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
                    params.bottomMargin = keybordHeight;
                    rl_bottom.setLayoutParams(params);
                }
                // A keyboard appearing means the emoji panel is no longer the active input, so the
                // toggle icon returns to emoji.
                if (visible) {
                    emojiShow = false;
                    mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
                }
            }
        });
        emotion_grid_layout = (ViewGroup) findViewById(R.id.emotion_grid_layout);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();

        // A song's cover comes from singer_pic for audio and from the local uploadCoverImg for
        // other media types. Without a song, the topic's cover URL is used, or its local uploadImg
        // when the URL is empty.
        if (uploadSong != null) {
            ll_cover.setVisibility(View.VISIBLE);
            if (uploadSong.getMediaType() == WeiBo.MediaType.Audio) {
                GlideApp.with(this).asBitmap().load(uploadSong.singer_pic).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null && !resource.isRecycled()) {
                            iv_cover.setImageBitmap(resource);
                        }
                    }
                });
                // The download is asynchronous, so uploadCoverImg changes to the cached file's
                // path only when Glide finishes. Until then it keeps whatever value it had.
                if (!TextUtils.isEmpty(uploadSong.singer_pic)) {
                    GlideApp.with(this).downloadOnly().load(uploadSong.singer_pic).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            uploadSong.uploadCoverImg = resource.getAbsolutePath();
                        }
                    });
                }
            } else {
                iv_cover.setImageBitmap(BitmapFactory.decodeFile(uploadSong.uploadCoverImg));
            }
        } else {
            if (!TextUtils.isEmpty(weibo.getCoverImageUrl())) {
                GlideApp.with(this).load(weibo.getCoverImageUrl()).into(iv_cover);
            } else {
                iv_cover.setImageBitmap(BitmapFactory.decodeFile(weibo.uploadImg));
            }
            ll_cover.setVisibility(View.VISIBLE);
        }
        editSendMessage = (EditText) findViewById(R.id.sendmessage_edittext_edit);
        // setFilters replaces any filters declared in the layout, so this length filter is the
        // only one on the field.
        InputFilter[] filters = new InputFilter[]{new NameLengthFilter(MAX_TEXT_LENGTH)};
        editSendMessage.setFilters(filters);
        // Needed because iv_cover is not in the @OnClick list; its click opens the camera/album
        // chooser.
        iv_cover.setOnClickListener(this);

    }

    /**
     * Opening sets emojiShow before hideInput, so the keyboard-hidden callback keeps the 200dp
     * margin. Closing clears emojiShow and brings the keyboard back. The grid is built fresh on
     * each open because hideInput and showInput remove the panel's children.
     */
    @OnClick(R.id.emoji)
    public void showAndHideEmojiDialog() {
        if (emotion_grid_layout == null) {
            return;
        }
        EmojiParser.getInstance();
        if (emotion_grid_layout.getVisibility() == View.GONE) {
            emojiShow = true;
            hideInput();
            if (mIconOrInput != null)

                mIconOrInput.setImageResource(R.drawable.room_message_icon_input);

            // Backed by DEFAULT_EMOJI_RES_IDS, so positions in this list line up with indexes into
            // mEmojiTexts.
            final List<Integer> itemLists = Arrays.asList(EmojiParser.DEFAULT_EMOJI_RES_IDS);

            View gridView = new HorizontalScrollViewGridView(this, itemLists)
                    .show(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Maps the tapped item back to its index through indexOf, then
                            // range-checks it against mEmojiTexts. For example, the resource at
                            // index 3 inserts mEmojiTexts[3], turned into spans, at the cursor.
                            // The insertion still passes through NameLengthFilter.
                            int emojiPos = itemLists.indexOf(parent.getAdapter().getItem(position));
                            if (emojiPos >= 0 && emojiPos < EmojiParser.mEmojiTexts.length) {
                                CharSequence emoji = EmojiParser.getInstance().addEmojiSpans(EmojiParser.mEmojiTexts[emojiPos], SendMessageActivity.this);
                                if (editSendMessage != null) {
                                    editSendMessage.getText().insert(editSendMessage.getSelectionStart(), emoji);
                                }
                            }
                        }
                    }, editSendMessage);
            // Hides the fourth button and its divider in the grid's tab bar.
            gridView.findViewById(R.id.emoji_btn_4).setVisibility(View.GONE);
            gridView.findViewById(R.id.emoji_btn_4_line).setVisibility(View.GONE);
            // Added after hideInput has emptied the panel, so the panel holds just this one grid.
            emotion_grid_layout.addView(gridView);

            emotion_grid_layout.setVisibility(View.VISIBLE);
        } else {
            emojiShow = false;
            showInput();
        }

    }

    /**
     * Restores focus and the keyboard and empties the panel. The bottom margin is left for the
     * keyboard watcher to set once the keyboard shows.
     */
    private void showInput() {

        editSendMessage.setFocusable(true);
        editSendMessage.setFocusableInTouchMode(true);
        editSendMessage.requestFocus();
        KShareUtil.showSoftInput(this);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        if (mIconOrInput != null)
            mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
    }

    /**
     * Clears focus and hides the keyboard, empties the panel and resets the icon. It then fixes
     * the bar's bottom margin at 200dp so the bar sits above the emoji panel.
     */
    private void hideInput() {

        editSendMessage.clearFocus();
        KShareUtil.hideSoftInputFromActivity(this);
        emotion_grid_layout.setVisibility(View.GONE);
        emotion_grid_layout.removeAllViews();
        if (mIconOrInput != null)

            mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
        params.bottomMargin = DisplayUtils.dip2px(this, 200);
        rl_bottom.setLayoutParams(params);
    }


    /**
     * Builds the default text for the send type and stores it as the field's tag as well. onClick
     * sends the tag when the user clears the field.
     */
    protected void initData() {
        sFcids = getLocalLikeId(this);
        sFcid = getfcId(sFcids);

        if (topicType == 1) {
            if (uploadSong != null) {
                String text = null;
                // A non-empty fcid overrides the invite text. If neither applies, a built-in
                // template is used with the song name.
                if (uploadSong.is_invite) {
                    text = String.format(getResources().getString(R.string.song_upload_invite_default), uploadSong.name);
                }
                if (!TextUtils.isEmpty(uploadSong.fcid)) {
                    text = String.format(getResources().getString(R.string.song_upload_hechang_default), uploadSong.singer, uploadSong.name);
                }
                if (TextUtils.isEmpty(text)) {
                    String s = "我刚刚的敬拜赞美《%s》，弟兄姊妹一起来赞美吧！";
                    text = String.format(s, uploadSong.name);
                }

                // The song name becomes the screen title.
                editSendMessage.setText(text);
                editSendMessage.setTag(text);
                mTitle.setText(uploadSong.name);
            }
        } else {
            if (topicType == 2) {
                // For example, nickname "A" and real content "hi" give "// @A :hi"; the topic's
                // name becomes the title.
                String text = "// @" + weibo.getNickname() + " :" + weibo.getkTopicContent().getReal();
                editSendMessage.setText(text);
                editSendMessage.setTag(text);
                mTitle.setText(weibo.getkTopicContent().getName());
            }
            // Type 4 only chooses the title; the field stays as onCreate left it.
            if (topicType == 4) {
                switch (weibo.getWeiBoType()) {
                    case BOTH:
                    case COMMENT:
                    case FORWARD:
                        mTitle.setText(R.string.reply_reply);
                        break;
                    default:
                        mTitle.setText(R.string.send_reply);
                        break;
                }
            }
        }


        // Deferred by 2000 ms through the field handler, so onDestroy cancels it if the screen
        // closes first.
        if (weibo != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFaceImage();
                }
            }, 2000);
        }
    }

    /**
     * Keeps the topic author's face as a bitmap in shareBitmap; nothing here reads it back.
     */
    private void loadFaceImage() {
        GlideApp.with(this).asBitmap().load(weibo.getFace()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                shareBitmap = resource;
            }
        });
    }


    /**
     * Item 0 opens the camera and item 1 the album; both ask for permissions first.
     */
    private void createUploadDialog() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"相机", "相册"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        selectCameraPic();
                                        break;
                                    case 1:
                                        selectAlbumPic();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
    }

    /**
     * iv_cover opens the chooser and head_back hides the keyboard and closes. head_right does the
     * send, which stops silently when the network is unreachable.
     */
    @OnClick({R.id.head_back, R.id.head_right})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_cover:
                createUploadDialog();
                break;
            case R.id.head_back:
                KShareUtil.hideSoftInputFromActivity(this);
                finish();
                break;

            case R.id.head_right:
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
                    return;
                }
                // A topicType 1 send requires the recorded file to exist on disk.
                if (topicType == 1 && (uploadSong == null || TextUtils.isEmpty(uploadSong.fileURL)
                        || !new File(uploadSong.fileURL).exists())) {
                    ToastUtil.toast(this, "录音文件丢失，请重新录制");
                    return;
                }
                String content;
                // Uses the trimmed text, or the default stored as the tag by initData when the
                // field is empty.
                KShareUtil.hideSoftInputFromActivity(this);
                if (editSendMessage.getText() == null) {
                    content = "";
                } else
                    content = editSendMessage.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    content = editSendMessage.getTag().toString();
                }

                // Publishing is queued locally: the text is stored on the song and the song is
                // handed to TopicUploadManager with the session user. The app then jumps to the
                // main screen without waiting for the upload.
                if (topicType == 1) {
                    //处理翻唱类型只需本地发布即可返回到首页
                    uploadSong.r_content = content;
                    KUser user = SessionUtil.getSession(this);
                    if (!LoginUtil.isLogin(this, true)) {
                        return;
                    }

                    TopicUploadManager.getInstance().addTask(uploadSong, user);
                    MainActivity.clearAndOpenWeiBo(this);
                } else if (topicType == 2) {
                    forwardToServer(content);
                }


                // Disables the send button for one second to absorb repeated taps. The re-enable
                // runs on the field handler, so onDestroy cancels it.
                findViewById(R.id.head_right).setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.head_right).setEnabled(true);
                    }
                }, 1000);
                break;
            default:
                break;
        }

    }

    /**
     * Resolves the endpoint by key, with a toast when it is missing. It sends the topic id and
     * author id as strings, together with the text and the user's sig. The request runs on a new
     * thread and results arrive on the main thread. A successful response opens the main screen,
     * and an error shows a toast and logs.
     */
    private void forwardToServer(String content) {
        KUser user = SessionUtil.getSession(getActivity());
        if (LoginUtil.isLogin(this, true)) {
            String url = UrlManager.get().getUrlByKey("topic_new_forward");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            String tid = weibo.getTid() + "";
            String touid = weibo.getUid() + "";
            Subscription subscribe = NetClient.getApi().topicReplyOrForward(url, tid, touid, content, user.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(RespBody.TopicReplyOrForward result) {
                            if (result != null && result.isSuccess(getActivity())) {
                                MainActivity.clearAndOpenWeiBo(SendMessageActivity.this);

                            }
                        }
                    });
            // Held in mSubscriptions together with the activity's other subscriptions.
            mSubscriptions.add(subscribe);
        }

    }

    /**
     * Set when the camera launches and passed back to CameraUtil.onActivityResult to locate the
     * captured photo.
     */
    private File cameraFile;

    /**
     * Requires both camera and storage permission. A grant launches the camera and keeps its
     * target file, a denial shows a toast, and errors are ignored.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭")
                .setPermissions(
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .request()
                .subscribe(
                        new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    cameraFile = CameraUtil.gotoSysCamera(SendMessageActivity.this);
                                } else {
                                    ToastUtil.toast(SendMessageActivity.this, "权限获取失败");
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }
                );
    }

    /**
     * Needs only storage permission; the picked image returns through onActivityResult.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无SD卡权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭")
                .setPermissions(
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .request()
                .subscribe(
                        new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    CameraUtil.gotoSysPic(SendMessageActivity.this);
                                } else {
                                    ToastUtil.toast(SendMessageActivity.this, "权限获取失败");
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }
                );

    }

    private File scrolFile;

    /**
     * Both branches write uploadSong.uploadCoverImg when uploadSong is non-null. The
     * default branch stores the returned file in scrolFile, which the requestCode 4 branch then
     * reads, but only when the file is non-empty and the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CameraUtil.PHOTORESOULT:
                if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
                    if (uploadSong != null) {
                        uploadSong.uploadCoverImg = scrolFile.getPath();
                    }
                    // Also shows the chosen image as the cover, provided it decodes to a bitmap
                    // that is not recycled.
                    Bitmap bitmap = BitmapFactory.decodeFile(scrolFile.getAbsolutePath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iv_cover.setImageBitmap(bitmap);
                    }
                }
                break;
            default:
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
                if (file != null) {
                    this.scrolFile = file;
                    if (uploadSong != null) {
                        uploadSong.uploadCoverImg = scrolFile.getPath();
                    }
                }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the share toggle in needShared.
        needShared = isChecked;
    }

    /**
     * Returns the "forward" preference, or "" when it is unset.
     */
    private String getLocalLikeId(Context context) {
        return PreferencesUtils.loadPrefString(context, "forward", "");
    }

    /**
     * An empty string gives an empty list. "1,2" gives ["1", "2"], and String.split drops trailing
     * empties, so "1,2," gives the same.
     */
    private List<String> getfcId(String sFcids) {
        List<String> list = new ArrayList<>();
        if (!"".equals(sFcids)) {
            list.addAll(Arrays.asList(sFcids.split(",")));
        }
        return list;
    }

    // Limits input length, counting each Chinese character twice
    private class NameLengthFilter implements InputFilter {

        /**
         * Upper bound on the weighted length, where a Chinese character costs 2.
         */
        int MAX_EN;

        public NameLengthFilter(int mAX_EN) {
            super();
            this.MAX_EN = mAX_EN;
        }

        /**
         * Returning "" rejects the whole insertion rather than truncating it, and returning source
         * accepts it unchanged. With a limit of 280, a kept length of 270 plus a paste of six
         * Chinese characters (12 units) gives 282. That paste is refused in full with a toast.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Counts dest without the range being replaced, plus source[start, end). For
            // example, "ab" plus two Chinese characters is 4 + 2 = 6
            // units.
            String kept = dest.subSequence(0, dstart).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int destCount = kept.length()
                    + StringUtil.getChineseCount(kept);

            String added = source.subSequence(start, end).toString();
            int sourceCount = added.length()
                    + StringUtil.getChineseCount(added);

            if ((destCount + sourceCount) > MAX_EN) {
                Toaster.showLong(SendMessageActivity.this, "输入字数达到上限" + MAX_TEXT_LENGTH / 2 + "个");
                return "";
            } else {
                // Shows half the weighted total using integer division, so 7 units display as 3;
                // the counter changes only on accepted edits.
                tvTips.setText("" + (destCount + sourceCount) / 2);
            }
            return source;
        }

    }


    /**
     * Each callback ignores songs whose uid differs from uploadSong's. onStart or the first
     * progress event creates the progress dialog lazily, and fail or success dismisses it.
     */
    private TopicUploadManager.OnUploadListener onUploadListener = new TopicUploadManager.OnUploadListener() {
        @Override
        public void onStart(Song song) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog == null) {
                    uploadProgressDialog = new ProgressDialog(SendMessageActivity.this);
                    uploadProgressDialog.setTitle("正在上传...");
                    uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadProgressDialog.setIndeterminate(false);
                    uploadProgressDialog.show();
                }
            }
        }

        @Override
        public void onFail(Song song, int code, String msg) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                ToastUtil.toast(SendMessageActivity.this, msg);
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
            }
        }

        @Override
        public void onUploadProgress(Song song, int percent) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog == null) {
                    uploadProgressDialog = new ProgressDialog(SendMessageActivity.this);
                    uploadProgressDialog.setTitle("正在上传...");
                    uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadProgressDialog.setIndeterminate(false);
                    uploadProgressDialog.show();
                }
                // Percent goes straight to the dialog's default 0–100 range.
                uploadProgressDialog.setProgress(percent);
            }
        }

        @Override
        public void onSuccess(Song song) {
            if (uploadSong != null && uploadSong.uid.equals(song.uid)) {
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                ToastUtil.toast(SendMessageActivity.this, "上传成功");
                // Uses a new Handler rather than the field handler, so onDestroy's
                // removeCallbacksAndMessages does not cancel this one-second delayed jump to the
                // main screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.clearAndOpenWeiBo(SendMessageActivity.this);
                    }
                }, 1000);
            }
        }
    };


    /**
     * Created at most once by onStart or onUploadProgress and reused for later progress updates.
     */
    private ProgressDialog uploadProgressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending face load and button re-enable so they do not run after the activity
        // is gone; the upload manager's listener is cleared as well.
        handler.removeCallbacksAndMessages(null);
        TopicUploadManager.getInstance().setListener(null);
    }
}
