/*
 * Shows one sermon comment with its replies and lets the user like it, reply to it or to a reply,
 * delete their own comments, or report it. The comment arrives as a Parcelable extra and is drawn
 * by updateCommentInfo. queryPostReply then pages replies into the shared data list behind the
 * adapter: a refresh passes 0, and load-more passes the last reply's tid minus one. Successful
 * likes, replies and deletes change mSongComment and mReplyTotal, then set a result intent with
 * RESULT_CODE_UPDATE or RESULT_CODE_DELETE so the caller of open() can sync its copy. Each request
 * subscribes on a new thread, is observed on the main thread, and its Subscription is added to
 * mSubscriptions.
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
 * Swipe-back screen for a single comment thread; it finishes at once if it is started without a
 * comment extra.
 */
public class SermonCommentDetailActivity extends BaseSwipeBackActivity {
    /**
     * Extra key used for the incoming comment in open() and for the updated comment sent back in
     * every result intent.
     */
    public static final String PARAM_SONG_COMMENT = "PARAM_SONG_COMMENT";
    @BindView(R.id.digg_iv)
    ImageView diggIv;
    @BindView(R.id.digg_count_tv)
    TextView diggCountTv;
    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.create_time_tv)
    TextView createTimeTv;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Created only in onCreate and only when a comment was passed in, so callbacks that touch it
     * assume the screen got past the null check.
     */
    private AudioPlayCommentDetailRecyclerAdapter adapter;
    /**
     * Starts as the parceled copy and is replaced by the server's copy on each successful
     * first-page load; likes, replies and deletes mutate it in place before it is returned to the
     * caller.
     */
    private KSongComment mSongComment;
    /**
     * Set only after the comment shown at the top is deleted, just before finish().
     */
    public static final int RESULT_CODE_DELETE = 2001;
    /**
     * Set after a successful like, a new reply or a deleted reply; each later success overwrites
     * the previous result intent with the newer comment.
     */
    public static final int RESULT_CODE_UPDATE = 2002;

    /**
     * Replaced with a fresh dialog on every sendMessageDialog call, so only the last one opened is
     * referenced.
     */
    private MessageInputDialog messageInputDialog;

    @Override
    public int getContentView() {
        return R.layout.activity_audio_play_comment_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The comment is read through the base class helper with savedInstanceState, under the
        // same key open() writes.
        mSongComment = (KSongComment) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_COMMENT);
        if (mSongComment == null) {
            // Without a comment there is nothing to show or query, so setup below is skipped
            // entirely and the screen closes.
            ToastUtil.toast(this, "评论信息错误");
            finish();
        } else {
            // Fills the header from the parceled copy right away, before the first network page
            // arrives.
            updateCommentInfo(mSongComment);
            // The adapter is given the data list itself; field initializers run before onCreate,
            // so data is already non-null, and later changes to it followed by
            // notifyDataSetChanged show up in the list.
            adapter = new AudioPlayCommentDetailRecyclerAdapter(data);
            mainRv.setLayoutManager(new LinearLayoutManager(this));
            mainRv.setAdapter(adapter);
            adapter.setListener(new AudioPlayCommentDetailRecyclerAdapter.OnClickListener() {
                @Override
                public void onItemClick(View v, final KSongComment item) {
                    // Replying to a reply targets that reply: the item is passed as the parent
                    // comment, so its tid is sent with the new comment.
                    String hint = "评论：" + item.getUser().getNickname();
                    sendMessageDialog(hint, null, item);
                }

                @Override
                public void openUser(View v, KUser user) {
                    if (user != null) {
                        UserActivity.open(SermonCommentDetailActivity.this, user);
                    }
                }

                @Override
                public void deleteComment(final KSongComment item) {
                    KUser sessionUser = SessionUtil.getSession(SermonCommentDetailActivity.this);
                    // Delete only proceeds when the logged-in user's uid equals the reply's uid;
                    // for anyone else the callback does nothing.
                    boolean ownComment = sessionUser != null && sessionUser.getUid().equals(item.getUid());
                    if (ownComment) {
                        new AlertDialog.Builder(SermonCommentDetailActivity.this).setMessage("确认删除当前评论？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // isParent is false, so a success removes the row instead of
                                // closing the screen.
                                deleteSongComment(item, false);
                            }
                        }).show();
                    }

                }
            });
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // An id_max of 0 selects the refresh branch in queryPostReply, which clears
                    // data and reloads the header.
                    queryPostReply(0l);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Load-more cursor comes from the last loaded reply; for example, a last tid
                    // of 5230 requests with id_max 5229.
                    if (data != null && data.size() > 0 && data.get(data.size() - 1) != null) {
                        String tid = "" + data.get(data.size() - 1).getTid();
                        long tidL = ParseUtils.parseLong(tid);
                        queryPostReply(tidL - 1);
                    } else {
                        // With nothing loaded there is no cursor, so the spinner is stopped and no
                        // request is made.
                        refreshLayout.finishLoadMore();
                    }
                }
            });
            // First page load; it also fetches the server's copy of the comment and the reply
            // total.
            queryPostReply(0l);
        }
    }

    /**
     * Fills the header views from the given comment; a null user leaves the input hint, avatar and
     * name as they were, while the like count, time and content are still set.
     */
    private void updateCommentInfo(KSongComment songComment) {
        if (songComment != null) {
            if (songComment.getUser() != null) {
                roomMessageInput.setHint("评论：" + songComment.getUser().getNickname());
            }
            diggCountTv.setText("" + songComment.getLike());
            // The liked flag lives only in preferences, under "slike_" plus the tid, the same key
            // likeSongComment writes; it defaults to false when never set.
            boolean isLiked = PreferencesUtils.loadPrefBoolean(this, "slike_" + songComment.getTid(), false);
            diggIv.setSelected(isLiked);
            diggCountTv.setSelected(isLiked);
            if (songComment.getUser() != null) {
                GlideApp.with(this).load(songComment.getUser().getFace()).apply(GlideUtil.defaultRequestOption()).into(userIconIv);
            }
            if (songComment.getUser() != null) {
                userNameTv.setText(songComment.getUser().getNickname());
            }
            createTimeTv.setText(TimeUtil.converTime(songComment.getTs()));
            contentTv.setText(songComment.getContent());
        }
    }

    /**
     * Sends a like for the comment. The checks run in order: non-null comment, network reachable,
     * then logged in, and isLogin is passed true as its second argument. A missing URL or session
     * stops it before any request.
     */
    private void likeSongComment(final KSongComment songComment) {
        if (songComment != null && SystemUtil.isNetworkReachable(this, false) && LoginUtil.isLogin(this, true)) {
            // The endpoint comes from the UrlManager table; an empty entry only shows a toast.
            final String url = UrlManager.get().getUrlByKey("sermontopic_like");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(this);
                if (user != null) {
                    // The session sig and the comment tid, as a string, are the request arguments.
                    Subscription subscribe = NetClient.getApi().likeComment(url, user.getSig(), "" + songComment.getTid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<BaseResp>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e != null) {
                                        ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                                        LogUtil.exception(e);
                                    }
                                }

                                @Override
                                public void onNext(BaseResp result) {
                                    // Code 118 is handled separately: any server message is shown
                                    // and the heart is marked liked, but the count is not raised
                                    // and no result is set for the caller.
                                    if (result != null && result.getCode() == 118) {
                                        if (!TextUtils.isEmpty(result.getErrmsg())) {
                                            ToastUtil.toast(SermonCommentDetailActivity.this, result.getErrmsg());
                                        }
                                        PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                                        diggIv.setSelected(true);
                                        diggCountTv.setSelected(true);
                                    } else if (result != null && result.isSuccess(getActivity())) {
                                        PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                                        songComment.setLike(songComment.getLike() + 1);
                                        diggIv.setSelected(true);
                                        diggCountTv.setSelected(true);
                                        diggCountTv.setText("" + songComment.getLike());
                                        Intent intent = new Intent();
                                        intent.putExtra(PARAM_SONG_COMMENT,songComment);
                                        setResult(RESULT_CODE_UPDATE, intent);
                                    }
                                }
                            });
                    // Tracked with the other requests in the base class's mSubscriptions.
                    mSubscriptions.add(subscribe);
                }
            }
        }

    }

    /**
     * Backing list shared with the adapter: cleared and refilled on refresh, appended to on
     * load-more, prepended to on a new reply, and stored into mSongComment as its comments.
     */
    private List<KSongComment> data = new ArrayList<KSongComment>();
    /**
     * Reply total from the last refresh, then moved by one locally on each reply sent or deleted
     * so the counter stays current without reloading.
     */
    private long mReplyTotal;

    /**
     * Loads one page of replies for mSongComment. id_max 0 means a refresh; any other value
     * appends after the current rows. When the network is unreachable it returns without a
     * request.
     */
    private void queryPostReply(long id_max) {
        if (SystemUtil.isNetworkReachable(this, false)) {
            String url = UrlManager.get().getUrlByKey("postor_topic_comments");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
            } else {
                // Sends the comment tid as a string, the paging cursor, and 0 as the fourth
                // argument.
                Subscription subscribe = NetClient.getApi().queryPostReply(url, "" + mSongComment.getTid(), id_max, 0l)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.QueryPostReply>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                                    LogUtil.exception(e);
                                }
                                // Stops whichever spinner matches the kind of request that failed,
                                // so refresh and load-more each end their own indicator.
                                if (id_max == 0) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }

                            @Override
                            public void onNext(RespBody.QueryPostReply result) {
                                if (result != null && result.isSuccess(getActivity()) && result.getResult() != null) {
                                    // Refresh path: the old rows are cleared before the new page
                                    // is appended below, so a refresh never duplicates rows.
                                    if (id_max == 0) {
                                        refreshLayout.finishRefresh();
                                        data.clear();
                                        if (result.getResult().getPost() != null) {
                                            // The server copy replaces the parceled one, so likes
                                            // and reply counts shown afterward come from fresh
                                            // data.
                                            mSongComment = result.getResult().getPost();
                                            updateCommentInfo(mSongComment);
                                        }
                                        // The counter text is capped for display. A total of 1000
                                        // shows as "999+". Later increments and decrements adjust
                                        // the kept total and format it the same way.
                                        mReplyTotal = result.getResult().getTotal();
                                        commentCountTv.setText(mReplyTotal <= 999 ? "" + mReplyTotal : "999+");
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                    // Runs for both refresh and load-more; on load-more the page
                                    // is simply appended after the existing rows.
                                    if (result.getResult().getPosts() != null) {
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
        }

    }

    /**
     * Deletes a comment the user owns. isParent true means the comment at the top is deleted and
     * the screen closes; false means one reply is removed from the list.
     */
    private void deleteSongComment(final KSongComment songComment, final boolean isParent) {
        if (songComment != null && SystemUtil.isNetworkReachable(this, false) && LoginUtil.isLogin(this, true)) {
            String url = UrlManager.get().getUrlByKey("postor_del");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(this);
                // Ownership is checked again here, so a call for someone else's comment sends
                // nothing.
                if (user != null && user.getUid().equals(songComment.getUid())) {
                    Subscription subscribe = NetClient.getApi().deleteComment(url, user.getSig(), "" + songComment.getTid())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<BaseResp>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e != null) {
                                        ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                                        LogUtil.exception(e);
                                    }
                                }

                                @Override
                                public void onNext(BaseResp result) {
                                    if (result != null && result.isSuccess(getActivity())) {
                                        if (isParent) {
                                            Intent intent = new Intent();
                                            // The deleted comment goes back to the caller with
                                            // RESULT_CODE_DELETE so it can drop it from its own
                                            // list.
                                            intent.putExtra(PARAM_SONG_COMMENT,mSongComment);
                                            setResult(RESULT_CODE_DELETE, intent);
                                            finish();
                                        } else {
                                            if (data != null && data.size() > 0) {
                                                // Reply branch: the row goes through the adapter,
                                                // the total drops by one (1000 becomes 999 and now
                                                // shows as "999"), and the parent's reply count is
                                                // lowered to match.
                                                adapter.removeItem(songComment);
                                                mReplyTotal--;
                                                commentCountTv.setText(mReplyTotal <= 999 ? "" + mReplyTotal : "999+");
                                                if (mSongComment != null) {
                                                    mSongComment.setReply(mSongComment.getReply() - 1);
                                                    // The parent carries the current list back to the
                                                    // caller, together with the updated reply count, as
                                                    // RESULT_CODE_UPDATE.
                                                    mSongComment.setComments(data);
                                                    Intent intent = new Intent();
                                                    intent.putExtra(PARAM_SONG_COMMENT,mSongComment);
                                                    setResult(RESULT_CODE_UPDATE, intent);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                    mSubscriptions.add(subscribe);
                }
            }
        }
    }

    /**
     * Posts content as a reply. comment is the parent (the comment at the top, or a reply when one
     * was tapped), and its tid is sent; both callers in this class pass a null song, so the song
     * argument is sent empty.
     */
    private void sendNewComment(String content, KSong song, KSongComment songComment) {
        if (SystemUtil.isNetworkReachable(this, false) && LoginUtil.isLogin(this, true)) {
            String url = UrlManager.get().getUrlByKey("postor_new_comment");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
            } else {
                KUser user = SessionUtil.getSession(this);
                if (user != null) {
                    Subscription subscribe = NetClient.getApi().sendNewComment(url, user.getSig(), content, song != null ? "" + song.getSid() : "", songComment != null ? "" + songComment.getTid() : "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<RespBody.SendNewComment>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (e != null) {
                                        ToastUtil.toast(SermonCommentDetailActivity.this, "网络访问错误");
                                        LogUtil.exception(e);
                                    }
                                }

                                @Override
                                public void onNext(RespBody.SendNewComment result) {
                                    if (result != null && result.isSuccess(getActivity())) {
                                        ToastUtil.toast(SermonCommentDetailActivity.this, "评论成功");
                                        if (result.getResult() != null) {
                                            // The new reply is inserted at the top and the list
                                            // scrolls there, so the user sees it at once.
                                            data.add(0, result.getResult());
                                            adapter.notifyDataSetChanged();
                                            mainRv.smoothScrollToPosition(0);
                                            // Both the local total and the parent's reply count
                                            // rise by one, keeping the counter and the returned
                                            // comment in step.
                                            mReplyTotal++;
                                            commentCountTv.setText(mReplyTotal <= 999 ? "" + mReplyTotal : "999+");
                                            if (mSongComment != null) {
                                                mSongComment.setReply(mSongComment.getReply() + 1);
                                                mSongComment.setComments(data);
                                                Intent intent = new Intent();
                                                intent.putExtra(PARAM_SONG_COMMENT,mSongComment);
                                                setResult(RESULT_CODE_UPDATE, intent);
                                            }
                                        }
                                    }
                                }
                            });
                    mSubscriptions.add(subscribe);
                }
            }
        }

    }

    /**
     * Free-text report dialog. The positive button is wired in onShow rather than the builder, so
     * a failed check leaves the dialog open and only a valid report dismisses it.
     */
    private void showOtherReportDialog(final KSongComment weibo) {
        View inflater = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
        final EditText reportEditText = (EditText) inflater.findViewById(R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");
        final android.support.v7.app.AlertDialog reportDialog = new android.support.v7.app.AlertDialog.Builder(this).setView(inflater).setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog toggles the soft keyboard, matching the visible-keyboard mode
                // set before showing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }).create();

        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Dialog buttons exist only after the dialog is shown, which is why the listener
                // is attached in onShow.
                Button button = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String signStr = reportEditText.getText().toString();
                            if (TextUtils.isEmpty(signStr)) {
                                ToastUtil.toast(SermonCommentDetailActivity.this, "举报内容不能为空");
                            } else if (signStr.length() + StringUtil.getChineseCount(signStr) > 255) {
                                ToastUtil.toast(SermonCommentDetailActivity.this, "举报内容过长");
                            } else {
                                sendFeedBackToServer(signStr, weibo);
                                reportDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        // Asks for the keyboard to show with the dialog so the user can type immediately.
        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        reportDialog.show();
    }

    /**
     * Reports the comment's author with a reason. It needs network, a non-null comment and a
     * login, and stops quietly when the URL is missing or the session has no sig.
     */
    public void sendFeedBackToServer(final String reason, KSongComment sermonComment) {
        if (SystemUtil.isNetworkReachable(this, false) && sermonComment != null && !TextUtils.isEmpty("" + sermonComment.getUid()) && LoginUtil.isLogin(this, true)) {
            String url = UrlManager.get().getUrlByKey("feedback_report");
            if (!TextUtils.isEmpty(url)) {
                KUser session = SessionUtil.getSession(this);
                if (session != null && !TextUtils.isEmpty(session.getSig())) {
                    // The comment author's uid is the report target; the reporter is identified by
                    // the session sig.
                    Subscription subscribe = NetClient.getApi().report(url, "" + sermonComment.getUid(), reason, session.getSig())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Subscriber<BaseResp>() {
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
                                public void onNext(BaseResp resp) {
                                    if (resp.isSuccess(SermonCommentDetailActivity.this)) {
                                        ToastUtil.toast(getActivity(), "举报成功");
                                    }
                                }
                            });
                    mSubscriptions.add(subscribe);
                }
            }
        }
    }

    /**
     * ButterKnife routes clicks from the four bound ids here; each case works on mSongComment, the
     * comment shown at the top.
     */
    @Override
    @OnClick({R.id.more_iv, R.id.digg_iv, R.id.reply_parent_ll, R.id.userinfo_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_parent_ll:
                // The hint stays empty unless the author has a non-empty nickname; the reply
                // dialog opens whenever mSongComment exists.
                String hint = "";
                if (mSongComment != null && mSongComment.getUser() != null && !TextUtils.isEmpty(mSongComment.getUser().getNickname())) {
                    hint = "评论：" + mSongComment.getUser().getNickname();
                }
                if (mSongComment != null) {
                    sendMessageDialog(hint, null, mSongComment);
                }
                break;
            case R.id.userinfo_ll:
                UserActivity.open(this, mSongComment.getUser());
                break;
            case R.id.digg_iv:
                // Like state and count are handled in likeSongComment, which also checks network
                // and login.
                likeSongComment(mSongComment);
                break;
            case R.id.more_iv:
                KUser user = SessionUtil.getSession(this);
                final boolean ownComment;
                // Ownership decides the menu: the owner sees a single delete entry, everyone else
                // a report entry.
                if (user != null && user.getUid().equals(mSongComment.getUid())) {
                    ownComment = true;
                } else {
                    ownComment = false;
                }

                KMenu reportPoliticsMenu = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
                KMenu reportPersenalAttackMenu = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
                KMenu reportGarbageCommentMenu = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
                KMenu reportOtherMenu = new KMenu(R.id.menu_report_other, "其他", null);
                List<KMenu> feedbackMenus = new ArrayList<>();
                feedbackMenus.add(reportPoliticsMenu);
                feedbackMenus.add(reportPersenalAttackMenu);
                feedbackMenus.add(reportGarbageCommentMenu);
                feedbackMenus.add(reportOtherMenu);

                String s = ownComment ? "删除" : "举报";
                if (ownComment) {
                    // The owner's entry gets no submenu, so the four report reasons are offered
                    // only to other users.
                    feedbackMenus = null;
                }
                KMenu delMenu = new KMenu(R.id.menu_1, s, feedbackMenus);
                List<KMenu> kMenus = new ArrayList<>();
                kMenus.add(delMenu);
                // Clicks in the bottom menu are told apart by the KMenu ids given above.
                DialogUtil.showBottomMenuDialog(getActivity(), kMenus, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.menu_1:
                                // menu_1 acts only for the owner, and only after a second
                                // confirmation; otherwise the click does nothing here.
                                if (ownComment) {
                                    new AlertDialog.Builder(SermonCommentDetailActivity.this).setMessage("确认删除当前评论？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // isParent true, so a successful delete returns
                                            // RESULT_CODE_DELETE and closes the screen.
                                            deleteSongComment(mSongComment, true);
                                        }
                                    }).show();
                                }
                                break;
                            case R.id.menu_report_politics:
                                // Preset reasons are sent directly as fixed strings, with no text
                                // entry.
                                sendFeedBackToServer("政治或色情内容", mSongComment);
                                break;
                            case R.id.menu_report_persenal_attack:
                                sendFeedBackToServer("人身攻击.辱骂类文字", mSongComment);
                                break;
                            case R.id.menu_report_garbage_comment:
                                sendFeedBackToServer("发表垃圾评论进行骚扰", mSongComment);
                                break;
                            case R.id.menu_report_other:
                                // Only the "other" choice asks for free text before anything is
                                // sent.
                                showOtherReportDialog(mSongComment);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Opens a fresh full-screen input dialog each time with the given hint; song and comment are
     * captured and passed to sendNewComment.
     */
    private void sendMessageDialog(String hint, final KSong song, final KSongComment comment) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, hint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {
                // Blank input shows a toast and sends nothing; this listener does not dismiss the
                // dialog.
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(SermonCommentDetailActivity.this, "评论内容不能为空");
                } else {
                    sendNewComment(message, song, comment);
                }
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

    }

    /**
     * Starts the screen for a result with request code 1001, so the caller receives
     * RESULT_CODE_DELETE or RESULT_CODE_UPDATE with the comment under PARAM_SONG_COMMENT.
     */
    public static void open(Activity activity, KSongComment songComment) {
        Intent intent = new Intent(activity, SermonCommentDetailActivity.class);
        intent.putExtra(SermonCommentDetailActivity.PARAM_SONG_COMMENT, songComment);
        activity.startActivityForResult(intent, 1001);
    }

}
