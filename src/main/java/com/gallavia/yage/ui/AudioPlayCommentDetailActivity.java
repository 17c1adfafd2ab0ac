/*
 * Shows one song comment with its paged replies, and lets the user like it, reply to it or to a
 * reply, delete their own comments, or report the author. open() passes the comment as a
 * parcelable extra. onCreate reads it, draws the header with updateCommentInfo and loads the first
 * reply page with queryPostReply(0). Later pages are asked for below the last loaded reply's tid.
 * Each network call runs on a new thread, delivers on the main thread, and is stored in the
 * inherited mSubscriptions. Likes, reply-count changes and deletions are sent back to the caller
 * through setResult, with the edited mSongComment under PARAM_SONG_COMMENT.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.TimeUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.AudioPlayCommentDetailRecyclerAdapter;
import com.gallavia.yage.ui.dialog.MessageInputDialog;
import com.gallavia.yage.utils.LoginUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 音频评论详情
 */
public class AudioPlayCommentDetailActivity extends BaseSwipeBackActivity {

    /**
     * Extra key used twice: to pass the comment into this screen, and to hand the updated or
     * deleted comment back in every result intent.
     */
    public final static String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";
    /**
     * Built over the same data list this activity edits, so each change to data is followed by a
     * notify or removeItem call on this adapter.
     */
    private AudioPlayCommentDetailRecyclerAdapter adapter;
    /**
     * Parent comment drawn in the header. The first-page refresh replaces it with the server's
     * post. Its reply count and comments are edited in place before it is returned as the result.
     */
    private KSongComment mSongComment;
    /**
     * Last input dialog opened by sendMessageDialog, kept so onResume can close it.
     */
    private MessageInputDialog messageInputDialog;
    /**
     * Replies shown in the list, shared by reference with the adapter. Load-more takes the page
     * boundary from its last element, and new comments are inserted at index 0.
     */
    private List<KSongComment> data = new ArrayList<>();

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;

    @BindView(R.id.user_name_tv)
    TextView userNameTv;

    @BindView(R.id.user_sermon_tag_iv)
    ImageView userSermonTagIv;

    @BindView(R.id.create_time_tv)
    TextView createTimeTv;

    @BindView(R.id.content_tv)
    TextView contentTv;

    @BindView(R.id.room_message_input)
    TextView roomMessageInput;

    @BindView(R.id.digg_iv)
    ImageView diggIv;

    @BindView(R.id.digg_count_tv)
    TextView diggCountTv;

    @BindView(R.id.more_iv)
    ImageView moreIv;

    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Result code sent when the header comment itself was deleted; the screen then finishes.
     */
    public final static int RESULT_CODE_DELETE = 2001;
    /**
     * Result code sent after a like, a new reply or a deleted reply. It carries the edited comment
     * so the caller can refresh its copy.
     */
    public final static int RESULT_CODE_UPDATE = 2002;

    @Override
    public int getContentView() {
        return R.layout.activity_audio_play_comment_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the passed comment there is no tid to query replies for, so the screen closes.
        // The return stops the rest of onCreate from running on a null comment.
        mSongComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        if (mSongComment == null) {
            ToastUtil.toast(this, "评论信息错误");
            finish();
            return;
        }
        // Draws the header from the passed copy at once; the first-page response may redraw it
        // with fresher server data.
        updateCommentInfo(mSongComment);
        adapter = new AudioPlayCommentDetailRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Row callbacks: a tap opens the input aimed at that reply, the avatar opens a profile,
        // and delete is offered only to the reply's author.
        adapter.setListener(new AudioPlayCommentDetailRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View v, KSongComment item) {
                String hint = "评论：" + item.getUser().getNickname();
                // The tapped reply is the target, so sendNewComment posts the new comment under
                // this reply's tid rather than the header's.
                sendMessageDialog(hint, null, item);
            }

            @Override
            public void openUser(View v, KUser user) {
                if (user != null) {
                    UserActivity.open(AudioPlayCommentDetailActivity.this, user);
                }
            }

            @Override
            public void deleteComment(KSongComment item) {
                KUser user = SessionUtil.getSession(AudioPlayCommentDetailActivity.this);
                // Ownership is the session uid matching the reply's uid. Anyone else gets no
                // dialog at all.
                boolean isOwn = user != null && user.getUid().equals(item.getUid());

                if (isOwn) {
                    new AlertDialog.Builder(AudioPlayCommentDetailActivity.this)
                            .setMessage("确认删除当前评论？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // isParent false makes a successful delete remove just this
                                    // row and keep the screen open.
                                    deleteSongComment(item, false);
                                }
                            })
                            .show();
                }
            }
        });
        // Pull-to-refresh reloads from the top; id_max 0 also makes the response clear data and
        // redraw the header.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryPostReply(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Next page starts just below the last loaded reply. For example, a last tid of
                // 5230 sends id_max 5229. With no replies loaded there is no boundary, so the
                // load-more indicator is simply closed.
                if (data != null && data.size() > 0 && data.get(data.size() - 1) != null) {
                    // The tid goes through a string and ParseUtils.parseLong to reach the long
                    // that queryPostReply takes.
                    String tid = data.get(data.size() - 1).getTid() + "";
                    long tidL = ParseUtils.parseLong(tid);
                    queryPostReply(tidL - 1);
                } else {
                    refreshLayout.finishLoadMore();
                }

            }
        });
        // First page load; onRefresh does the same call later.
        queryPostReply(0);
    }

    /**
     * Fills the header views from a comment; a null comment leaves them untouched. Name, avatar
     * and badge are drawn only when the comment has a user.
     */
    private void updateCommentInfo(KSongComment songComment) {
        if (songComment != null) {
            if (songComment.getUser() != null) {
                roomMessageInput.setHint("评论：" + songComment.getUser().getNickname());
            }
            // Like count comes from the comment's own field; likeSongComment edits the field and
            // this text together.
            diggCountTv.setText(songComment.getLike() + "");
            // Liked state is kept only in local preferences, keyed by tid: tid 42 reads
            // "slike_42". It defaults to not liked.
            boolean isLiked = PreferencesUtils.loadPrefBoolean(AudioPlayCommentDetailActivity.this,
                    "slike_" + songComment.getTid(), false);
            diggIv.setSelected(isLiked);
            diggCountTv.setSelected(isLiked);
            if (songComment.getUser() != null) {
                GlideApp.with(this)
                        .load(songComment.getUser().getFace())
                        .apply(GlideUtil.defaultRequestOption())
                        .into(userIconIv);

            }
            if (songComment.getUser() != null) {
                userNameTv.setText(songComment.getUser().getNickname());
                // A non-empty auth value shows the badge view with the user's icon image;
                // otherwise the badge is hidden, so a recycled state can't linger.
                if (!TextUtils.isEmpty(songComment.getUser().getAuth())) {
                    userSermonTagIv.setVisibility(View.VISIBLE);
                    GlideApp.with(this)
                            .load(songComment.getUser().getIcon())
                            .apply(GlideUtil.defaultRequestOption())
                            .into(userSermonTagIv);
                } else {
                    userSermonTagIv.setVisibility(View.GONE);
                }
            }
            // Converts the comment's ts field for display.
            createTimeTv.setText(TimeUtil.converTime(songComment.getTs()));

            contentTv.setText(songComment.getContent());
        }
    }

    /**
     * like song comment
     */
    private void likeSongComment(KSongComment songComment) {
        // Likes the header comment. It returns early in order: null comment, no network, not
        // logged in (the true flag passes a prompt option to LoginUtil), missing endpoint, no
        // session.
        if (songComment == null) return;
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_like");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        // The server receives the user's sig and the comment tid as a string.
        Subscription subscribe = NetClient.getApi().likeComment(url, user.getSig(), songComment.getTid() + "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        // Response code 118 gets its own branch. The server message is shown and
                        // the heart is marked on, but the count is left unchanged and no result is
                        // set.
                        if (result != null && result.getCode() == 118) {
                            if (!TextUtils.isEmpty(result.getErrmsg())) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, result.getErrmsg());
                            }
                            PreferencesUtils.savePrefBoolean(AudioPlayCommentDetailActivity.this.getActivity(),
                                    "slike_" + songComment.getTid(), true);
                            diggIv.setSelected(true);
                            diggCountTv.setSelected(true);
                        } else if (result != null && result.isSuccess(AudioPlayCommentDetailActivity.this.getActivity())) {
                            PreferencesUtils.savePrefBoolean(AudioPlayCommentDetailActivity.this.getActivity(),
                                    "slike_" + songComment.getTid(), true);
                            songComment.setLike(songComment.getLike() + 1);
                            diggIv.setSelected(true);
                            diggCountTv.setSelected(true);
                            diggCountTv.setText(songComment.getLike() + "");
                            Intent intent = new Intent();
                            intent.putExtra(PARAM_SONG_COMMENT, songComment);
                            setResult(RESULT_CODE_UPDATE, intent);
                        }
                    }
                });
        mSubscriptions.add(subscribe);

    }

    /**
     * 查询评论列表
     */
    private void queryPostReply(final long id_max) {
        // Returning here skips both finishRefresh and finishLoadMore.
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_post_reply");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().queryPostReply(url, mSongComment.getTid() + "", id_max, 0L)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryPostReply>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The indicator that was started must be closed on error; id_max tells
                        // which one started, refresh for 0 and load-more otherwise.
                        if (id_max == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryPostReply result) {

                        // Success needs a non-null body, isSuccess and a non-null result. Any
                        // other response only closes the matching indicator.
                        if (result != null && result.isSuccess(AudioPlayCommentDetailActivity.this.getActivity()) && result.getResult() != null) {
                            if (id_max == 0) {
                                refreshLayout.finishRefresh();
                                // Only a refresh clears the list; load-more pages are appended
                                // after the existing replies.
                                data.clear();
                                if (result.getResult().getPost() != null) {
                                    // The server's post replaces the passed comment, so later
                                    // likes, deletes and result intents use its fields.
                                    mSongComment = result.getResult().getPost();
                                    updateCommentInfo(mSongComment);
                                }
                                // Total is capped for display: 57 shows "57", 1200 shows "999+".
                                // Delete and send later parse this text back to adjust it.
                                commentCountTv.setText(result.getResult().getTotal() <= 999 ? result.getResult().getTotal() + "" : "999+");
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (result.getResult().getPosts() != null) {
                                // A page with no posts list changes nothing and does not notify
                                // the adapter.
                                data.addAll(result.getResult().getPosts());
                                adapter.notifyDataSetChanged();
                            }
                        } else if (id_max == 0) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 删除一条语音评论
     *
     * @param songComment 待删除的语音评论
     */
    private void deleteSongComment(final KSongComment songComment, final boolean isParent) {
        if (songComment == null) return;

        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_del");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // Ownership is checked again here, so a non-owner's comment is never sent for deletion
        // whichever caller asks.
        if (user == null || !user.getUid().equals(songComment.getUid())) {
            return;
        }
        Subscription subscribe = NetClient.getApi().deleteComment(url, user.getSig(), songComment.getTid() + "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        if (result != null && result.isSuccess(AudioPlayCommentDetailActivity.this.getActivity())) {
                            // The result carries mSongComment rather than the songComment
                            // argument; for the parent the two are the same object.
                            if (isParent) {
                                Intent intent = new Intent();
                                intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                setResult(RESULT_CODE_DELETE, intent);
                                finish();
                            } else if (data != null && data.size() > 0) {
                                adapter.removeItem(songComment);
                                // An exact count can be lowered by one, e.g. "57" to "56". "999+"
                                // stays as is, since the true total is unknown.
                                String countText = commentCountTv.getText().toString();
                                if (!"999+".equals(countText)) {
                                    int count = ParseUtils.parseInt(countText);
                                    commentCountTv.setText("" + (count - 1));
                                }
                                if (mSongComment != null) {
                                    // The parent's reply count drops by one and its comments are
                                    // set to the current list before it is returned as
                                    // RESULT_CODE_UPDATE.
                                    mSongComment.setReply(mSongComment.getReply() - 1);
                                    mSongComment.setComments(data);
                                    Intent intent = new Intent();
                                    intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                    setResult(RESULT_CODE_UPDATE, intent);
                                }

                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * 添加语音评论
     */

    private void sendNewComment(String content, KSong song, KSongComment songComment) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null) {
            return;
        }
        Subscription subscribe = NetClient.getApi().sendNewComment(url, user.getSig(), content,
                song != null ? song.getSid() + "" : "",
                songComment != null ? songComment.getTid() + "" : "")
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment result) {
                        if (result != null && result.isSuccess(AudioPlayCommentDetailActivity.this.getActivity())) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this, "评论成功");

                            if (result.getResult() != null) {
                                // The returned comment goes to the top of the list and the view
                                // scrolls there, so the new reply is visible.
                                data.add(0, result.getResult());
                                adapter.notifyDataSetChanged();
                                mainRv.smoothScrollToPosition(0);
                                String countText = commentCountTv.getText().toString();
                                if (!"999+".equals(countText)) {
                                    int count = ParseUtils.parseInt(countText);
                                    // Count goes up by one, but 999 becomes "999+" rather than
                                    // "1000"; 998 becomes "999".
                                    commentCountTv.setText(count + 1 <= 999 ? "" + (count + 1) : "999+");
                                }
                                if (mSongComment != null) {
                                    // The parent's reply count rises and its comments are set to
                                    // the live list before it is returned as RESULT_CODE_UPDATE.
                                    mSongComment.setReply(mSongComment.getReply() + 1);
                                    mSongComment.setComments(data);
                                    Intent intent = new Intent();
                                    intent.putExtra(PARAM_SONG_COMMENT, mSongComment);
                                    setResult(RESULT_CODE_UPDATE, intent);
                                }

                            }
                        }

                    }
                });
        mSubscriptions.add(subscribe);
    }


    /**
     * Free-text report dialog for the "其他" menu choice. The positive button's listener is replaced
     * in onShow, so a failed check shows a toast and leaves the dialog open instead of the default
     * dismiss.
     */
    private void showOtherReportDialog(final KSongComment weibo) {
        View layout = LinearLayout.inflate(this, R.layout.dialog_edittext, null);

        final EditText reportEditText = (EditText) layout.findViewById(R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");
        final android.support.v7.app.AlertDialog reportDialog = new android.support.v7.app.AlertDialog.Builder(this).setView(layout)
                .setTitle("请输入举报内容").setPositiveButton("确认", null)
                .setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager color = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard when the dialog closes. This pairs with the
                        // visible keyboard requested before show.
                        color.toggleSoftInput(1, 0);
                    }
                }).create();
        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton gives a usable button only after the dialog is shown, so the listener
                // is attached in onShow.
                Button button = reportDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String signStr = reportEditText.getText().toString();

                            if (TextUtils.isEmpty(signStr)) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, "举报内容不能为空");
                                return;
                            } else if (signStr.length() + StringUtil.getChineseCount(signStr) > 255) {
                                ToastUtil.toast(AudioPlayCommentDetailActivity.this, "举报内容过长");
                                return;
                            } else {
                                sendFeedBackToServer(signStr, weibo);
                                reportDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        // Asks for the keyboard to open with the dialog, so the text field can be typed into at
        // once.
        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        reportDialog.show();
    }

    /**
     * 举报内容
     */
    public void sendFeedBackToServer(String reason, KSongComment weibo) {
        if (!SystemUtil.isNetworkReachable(this, false) || weibo == null || TextUtils.isEmpty(weibo.getUid() + "")) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getSig())) {
            return;
        }
        // Uses the author's uid, not the comment tid, along with the reason and the user's sig.
        Subscription subscribe = NetClient.getApi().report(url, weibo.getUid() + "", reason, user.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this.getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp.isSuccess(AudioPlayCommentDetailActivity.this)) {
                            ToastUtil.toast(AudioPlayCommentDetailActivity.this.getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Handles taps on the header: reply, author profile, like button and the more menu.
     */
    @OnClick({R.id.userinfo_ll, R.id.more_iv, R.id.digg_iv, R.id.reply_parent_ll})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.reply_parent_ll:
                // An empty hint is used when the header has no nickname; the dialog still opens as
                // long as mSongComment exists.
                String hint = "";
                if (mSongComment != null && mSongComment.getUser() != null && !TextUtils.isEmpty(mSongComment.getUser().getNickname())) {
                    hint = "评论：" + mSongComment.getUser().getNickname();
                }
                if (mSongComment != null) {
                    sendMessageDialog(hint, null, mSongComment);
                }
                break;
            case R.id.userinfo_ll:
                // Opens the header comment author's profile.
                UserActivity.open(this, mSongComment.getUser());
                break;
            case R.id.digg_iv:
                likeSongComment(mSongComment);
                break;
            case R.id.more_iv:
                final KUser user = SessionUtil.getSession(this);
                // The owner gets a single "删除" entry with no submenu. Everyone else gets "举报" with
                // four report reasons as its children.
                final boolean isOwn = user != null && user.getUid().equals(mSongComment.getUid());

                KMenu reportPoliticsMenu = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
                KMenu reportPersenalAttackMenu = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
                KMenu reportGarbageCommentMenu = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
                KMenu reportOtherMenu = new KMenu(R.id.menu_report_other, "其他", null);

                List<KMenu> feedbackMenus = new ArrayList<>();
                feedbackMenus.add(reportPoliticsMenu);
                feedbackMenus.add(reportPersenalAttackMenu);
                feedbackMenus.add(reportGarbageCommentMenu);
                feedbackMenus.add(reportOtherMenu);

                String delMenuTitle = isOwn ? "删除" : "举报";
                if (isOwn) {
                    // Dropping the list for owners makes menu_1 a direct delete entry.
                    feedbackMenus = null;
                }
                KMenu delMenu = new KMenu(R.id.menu_1, delMenuTitle, feedbackMenus);


                List<KMenu> kMenus = new ArrayList<>();
                kMenus.add(delMenu);
                // The bottom menu reports the clicked entry's view id, matched against the R.id
                // values given to each KMenu above.
                DialogUtil.showBottomMenuDialog(this.getActivity(), kMenus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int viewId = v.getId();
                        if (viewId == R.id.menu_1) {

                            // menu_1 acts only for the owner; for others it is the report parent,
                            // and its children carry the actions.
                            if (isOwn) {
                                new AlertDialog.Builder(AudioPlayCommentDetailActivity.this)
                                        .setMessage("确认删除当前评论？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // isParent true: a successful delete closes this
                                                // screen with RESULT_CODE_DELETE.
                                                deleteSongComment(mSongComment, true);
                                            }
                                        })
                                        .show();
                            }
                        } else if (viewId == R.id.menu_report_politics) {
                            // The three fixed reasons send a preset text to the server straight
                            // away.
                            sendFeedBackToServer("政治或色情内容", mSongComment);
                        } else if (viewId == R.id.menu_report_persenal_attack) {
                            sendFeedBackToServer("人身攻击.辱骂类文字", mSongComment);
                        } else if (viewId == R.id.menu_report_garbage_comment) {
                            sendFeedBackToServer("发表垃圾评论进行骚扰", mSongComment);
                        } else if (viewId == R.id.menu_report_other) {
                            // "其他" opens the free-text dialog, which calls sendFeedBackToServer
                            // once its text passes the checks.
                            showOtherReportDialog(mSongComment);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Opens a new full-screen input dialog with the given hint. comment sets which comment the
     * send is posted under. The dialog is kept in messageInputDialog for onResume.
     */
    private void sendMessageDialog(String hint, final KSong song, final KSongComment comment) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, hint);

        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(final String message) {
                // Empty text shows a toast and sends nothing.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(AudioPlayCommentDetailActivity.this, "评论内容不能为空");
                } else {
                    sendNewComment(message, song, comment);
                }


            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //取消输入框时执行的操作
            }
        });


    }

    /**
     * On resume, any input dialog from before the pause is closed. Its listener is detached first
     * and the reference dropped, so it no longer calls into this activity. Right after onCreate
     * the field is null and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }

    }

    /**
     * Starts this screen for a result with request code 1001 and the comment as a parcelable
     * extra. The caller gets RESULT_CODE_DELETE or RESULT_CODE_UPDATE with the comment under
     * PARAM_SONG_COMMENT.
     */
    public static void open(Activity activity, KSongComment songComment) {
        Intent intent = new Intent(activity, AudioPlayCommentDetailActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, songComment);
        activity.startActivityForResult(intent, 1001);
    }
}
