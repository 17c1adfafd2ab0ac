/*
 * Shows the comment list for one song and lets the user like, delete, report and post comments on
 * it. open() passes the song as an intent extra, and onCreate checks it, fills the header and
 * wires the adapter callbacks and the refresh and load-more listeners to loadSongComment. Each
 * network action checks reachability, login and a URL looked up by key in UrlManager. It then runs
 * an Rx request on a new thread, observes on the main thread and adds the Subscription to the
 * inherited mSubscriptions. Successful responses change the shared data list in place and notify
 * the adapter, while the comment-count text is adjusted locally and left alone once it reads
 * "999+".
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ParseUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.bean.KMenu;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.GlideApp;
import com.gallavia.yage.R;
import com.gallavia.yage.managers.KAlarmManager;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.adapter.AudioPlayCommentRecyclerAdapter;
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
 * Builds on BaseSwipeBackActivity, overriding its layout hook and the audio callbacks at the end
 * to keep the play-state icon in step with the shared AudioPlayer.
 */
public class AudioPlayCommentActivity extends BaseSwipeBackActivity {

    /**
     * Intent extra key written by open() and read back in onCreate; both sides must use the same
     * key.
     */
    private static final String PARAM_SONG = "PARAM_SONG";
    /**
     * Song this screen belongs to; after onCreate returns normally it is non-null with a non-empty
     * sid, because otherwise the activity finishes.
     */
    private KSong song;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.audio_title_tv)
    TextView audioTitleTv;
    @BindView(R.id.audio_singer_tv)
    TextView audioSingerTv;
    @BindView(R.id.audio_icon_iv)
    ImageView audioIconIv;
    @BindView(R.id.song_play_state_iv)
    ImageView playStateIv;
    @BindView(R.id.comment_count_tv)
    TextView commentCountTv;
    @BindView(R.id.room_message_input)
    TextView roomMessageInput;

    private AudioPlayCommentRecyclerAdapter adapter;
    /**
     * List handed to the adapter's constructor; loading, deleting and posting all change this list
     * in place and then call the adapter's notify methods.
     */
    private List<KSongComment> data = new ArrayList<>();
    /**
     * Input dialog from the last sendMessageDialog call, or null; onResume cancels it and clears
     * the field.
     */
    private MessageInputDialog messageInputDialog;
    public static final int REQUEST_CODE_DETIAL = 1001;

    @Override
    public int getContentView() {
        return R.layout.activity_audio_play_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing song or an empty sid ends the screen at once, because every list, like and
        // post request below is keyed on the sid.
        song = (KSong) getIntentBundleParcelable(savedInstanceState,PARAM_SONG);
        if(song==null||TextUtils.isEmpty(song.getSid())){
            finish();
            return;
        }
        // The input hint is the comment prefix followed by the song name, the same text used when
        // the reply area is tapped.
        roomMessageInput.setHint("评论："+song.getName());
        GlideApp.with(this).load(song.getAlbum_cover()).into(audioIconIv);
        audioTitleTv.setText(song.getName());
        audioSingerTv.setText(song.getSinger());

        adapter = new AudioPlayCommentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Taps on a comment's text, its reply block or its "more replies" view open the detail
        // screen for that comment; the more icon opens a bottom menu built below.
        adapter.setListener(new AudioPlayCommentRecyclerAdapter.OnClickListener() {
                                @Override
                                public void onViewClick(View v, KSongComment songComment) {
                                    int viewId = v.getId();
                                    switch (viewId){
                                        case R.id.item_content_tv:
                                        case R.id.item_reply_parent_ll:
                                        case R.id.item_reply_more_tv:
                                            AudioPlayCommentDetailActivity.open(AudioPlayCommentActivity.this,songComment);
                                            break;
                                        case R.id.item_more_iv:
                                            KUser user = SessionUtil.getSession(AudioPlayCommentActivity.this);
                                            // A comment counts as the user's own only when a
                                            // session exists and its uid equals the comment's uid;
                                            // with no session the report menu is shown.
                                            final boolean isOwn =user!=null&&user.getUid().equals(songComment.getUid());
                                            KMenu delMenu = null;
                                            final KMenu reportPoliticsMenu = new KMenu(R.id.menu_report_politics,
                                                    "政治或色情内容",null);
                                            final KMenu reportPersenalAttackMenu = new KMenu(R.id.menu_report_persenal_attack,
                                                    "人身攻击，辱骂类文字",null);
                                            final KMenu reportGarbageCommentMenu = new KMenu(R.id.menu_report_garbage_comment,
                                                    "发布垃圾评论进行骚扰",null);
                                            final KMenu reportOtherMenu = new KMenu(R.id.menu_report_other,
                                                    "其他",null);
                                            List<KMenu> feedbackMenus = new ArrayList<>();
                                            feedbackMenus.add(reportPoliticsMenu);
                                            feedbackMenus.add(reportPersenalAttackMenu);
                                            feedbackMenus.add(reportGarbageCommentMenu);
                                            feedbackMenus.add(reportOtherMenu);
                                            String s = isOwn?"删除":"举报";
                                            // The menu has a single top-level item with id menu_1.
                                            // For the user's own comment it is labelled delete and
                                            // has no children; for anyone else's it is labelled
                                            // report and carries the four reason items as
                                            // children, whose ids are handled in the click
                                            // listener below.
                                            delMenu = new KMenu(R.id.menu_1,s,isOwn?null:feedbackMenus);
                                            final List<KMenu> kMenus = new ArrayList<>();
                                            kMenus.add(delMenu);
                                            final boolean finalIsOwn = isOwn;
                                            DialogUtil.showBottomMenuDialog(AudioPlayCommentActivity.this.getActivity(), kMenus, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // menu_1 acts only for the user's own comment,
                                                    // opening a confirmation; for other comments the
                                                    // reason ids send a fixed reason or open the
                                                    // free-text dialog.
                                                    switch (v.getId()){
                                                        case R.id.menu_1://删除 或 举报
                                                            if(finalIsOwn){//删除
                                                                // Deletion waits for the positive button; the
                                                                // negative button has no listener and just closes
                                                                // the dialog.
                                                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AudioPlayCommentActivity.this);
                                                                builder.setMessage("确认删除当前评论？");
                                                                builder.setNegativeButton("取消", null);
                                                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        deleteSongComment(songComment);
                                                                    }
                                                                });
                                                                builder.show();
                                                            }
                                                            break;
                                                        case R.id.menu_report_politics:
                                                            // The reason sent to the server is a separate
                                                            // literal from the menu label built above, so
                                                            // editing a label does not change the reported text.
                                                            sendFeedBackToServer("政治或色情内容",songComment);
                                                            break;
                                                        case R.id.menu_report_persenal_attack:
                                                            sendFeedBackToServer("人身攻击.辱骂类文字",songComment);

                                                            break;
                                                        case R.id.menu_report_garbage_comment://发布垃圾评论进行骚扰
                                                            sendFeedBackToServer("发表垃圾评论进行骚扰",songComment);
                                                            break;
                                                        case R.id.menu_report_other:
                                                            // The "other" reason asks for free text instead of
                                                            // sending a fixed string.
                                                            showOtherReportDialog(songComment);
                                                            break;
                                                    }
                                                }
                                            });
                                            break;
                                    }
                                }

                                @Override
                                public void likeClick(View v, KSongComment item) {
                                    likeSongComment(item);
                                }

                                @Override
                                public void openUser(View v, KUser user) {
                                    // A null user from the adapter is ignored, so no profile
                                    // screen opens.
                                    if(user!=null){
                                        UserActivity.open(AudioPlayCommentActivity.this,user);
                                    }
                                }
                            }
        );

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An id_max of 0 tells loadSongComment to treat the call as a refresh: the list is
                // replaced and the count is reset.
                loadSongComment(song.getSid(),0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more pages from the last loaded comment. If its tid is 5230, the request
                // uses id_max 5229. With an empty list or a null last item there is nothing to
                // page from, so the spinner is just stopped.
                if(data!=null&&data.size()>0&&data.get(data.size()-1)!=null){
                    String tid=""+ data.get(data.size()-1).getTid();
                    long tidL = ParseUtils.parseLong(tid);
                    loadSongComment(song.getSid(),tidL-1);
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // The first load goes through the same refresh path as pull-to-refresh.
        loadSongComment(song.getSid(),0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog left from before the pause is detached from its listener before it is
        // cancelled, and the field is cleared so a fresh dialog is built next time.
        if(messageInputDialog!=null){
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog=null;
        }
        KSong tsong = AudioPlayer.getInstance().getCurrentMusic();
        // The icon shows playing only when the player's current song has the same non-empty mid as
        // this song and the player is playing; any other song leaves it unselected.
        if(tsong!=null&&!TextUtils.isEmpty(tsong.getMid())&&!TextUtils.isEmpty(song.getMid())&&
                tsong.getMid().equals(song.getMid())){
            boolean isPlay = AudioPlayer.getInstance().isPlaying();
            playStateIv.setSelected(isPlay);
        }else {
            playStateIv.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports what happened through the result code and sends the affected
        // comment back under "PARAM_SONG_COMMENT"; the request code is not checked.
        switch (resultCode){
            case AudioPlayCommentDetailActivity.RESULT_CODE_DELETE:
                if(data!=null){
                    KSongComment songComment = data.getParcelableExtra("PARAM_SONG_COMMENT");
                    if(songComment!=null&&adapter!=null){
                        adapter.removeItem(songComment);
                        // The displayed count is decremented locally, for example "12" becomes
                        // "11", but a capped "999+" is left as it is because it cannot be parsed
                        // back into the real total.
                        if(!"999+".equals(commentCountTv.getText().toString())){
                            int count = ParseUtils.parseInt(commentCountTv.getText().toString());
                            commentCountTv.setText(""+(count-1));
                        }
                    }
                }
                break;
            case AudioPlayCommentDetailActivity.RESULT_CODE_UPDATE:
                if(data!=null){
                    KSongComment songComment = data.getParcelableExtra("PARAM_SONG_COMMENT");
                    if(songComment!=null&&adapter!=null){
                        adapter.updateItemComments(songComment);
                    }
                }
                break;
        }
    }

    /**
     * The checks run in order: null comment, network, login (with its prompt flag set to true),
     * URL, session, then ownership. Only the user's own comment is sent for deletion, and it is
     * identified by its tid as a string.
     */
    private void deleteSongComment(final KSongComment songComment) {
        if(songComment==null){
            return;
        }
        if(!SystemUtil.isNetworkReachable(AudioPlayCommentActivity.this,false)){
            return;
        }
        if(!LoginUtil.isLogin(AudioPlayCommentActivity.this,true)){
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_del");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(AudioPlayCommentActivity.this,"接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if(user==null){
            return;
        }
        if(!user.getUid().equals(songComment.getUid())){
            return;
        }
        Subscription subscribe = NetClient.getApi().deleteComment(url, user.getSig(), "" + songComment.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(AudioPlayCommentActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        if (result != null && result.isSuccess(getActivity())&&data!=null&&data.size()>0) {
                            // The row is found with indexOf, so removal depends on KSongComment
                            // equality. If the comment is no longer in the list, the index is -1
                            // and nothing changes.
                            int position=data.indexOf(songComment);
                            if(position>=0&&position<data.size()){
                                data.remove(position);
                                adapter.notifyItemRemoved(position);
                                if(!"999+".equals(commentCountTv.getText().toString())){
                                    int count = ParseUtils.parseInt(commentCountTv.getText().toString());
                                    commentCountTv.setText(""+(count-1));
                                }
                            }
                        }
                    }
                });
        // Each request's Subscription goes into the inherited mSubscriptions collection, like
        // every other request here.
        mSubscriptions.add(subscribe);
    }

    /**
     * An id_max of 0 means refresh: the indicator to finish and the way the result is merged into
     * data both depend on it. An unreachable network stops whichever indicator matches the mode
     * and sends no request.
     */
    private void loadSongComment(String songid, final long id_max) {
        if( !SystemUtil.isNetworkReachable(AudioPlayCommentActivity.this,false)){
            if(id_max==0){
                refreshLayout.finishRefresh();
            }else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_song_topics");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(AudioPlayCommentActivity.this,"接口地址错误");
            return;
        }
        Subscription subscribe = NetClient.getApi().querySongComment(url,songid, id_max, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongComment>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted, onError and a successful onNext all finish the indicator
                        // for the current mode, so the spinner stops whether the stream ends
                        // normally or with an error.
                        if(id_max==0){
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(id_max==0){
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                        if(e!=null){
                            ToastUtil.toast(AudioPlayCommentActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(final RespBody.QuerySongComment result) {
                        if (result != null && result.isSuccess(getActivity()) && result.getResult()!=null) {
                           // On refresh the list is rebuilt as the "top" comments followed by the
                           // posts, and the count is capped for display: a total of 37 shows "37",
                           // and 1200 shows "999+".
                           if(id_max==0){
                               refreshLayout.finishRefresh();
                               data.clear();
                               if(result.getResult().getTop()!=null){
                                   data.addAll(result.getResult().getTop());
                               }
                               commentCountTv.setText(result.getResult().getTotal()<=999?""+result.getResult().getTotal()
                                       :"999+");
                           }else {
                               refreshLayout.finishLoadMore();
                           }
                           // Posts are appended in both modes, so on load-more the next page lands
                           // after the rows already loaded.
                           if(result.getResult().getPosts()!=null){
                               data.addAll(result.getResult().getPosts());
                           }
                           // The whole list is rebound because refresh may have replaced every
                           // row.
                           adapter.notifyDataSetChanged();
                        }
                    }

                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Unlike delete, liking has no ownership check; any comment can be liked by its tid.
     */
    private void likeSongComment(final KSongComment songComment) {
        if(songComment==null){
            return;
        }
        if(!SystemUtil.isNetworkReachable(AudioPlayCommentActivity.this,false)){
            return;
        }
        if(!LoginUtil.isLogin(AudioPlayCommentActivity.this,true)){
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_like");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(AudioPlayCommentActivity.this,"接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if(user==null){
            return;
        }
        Subscription subscribe = NetClient.getApi().likeComment(url, user.getSig(), "" + songComment.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(AudioPlayCommentActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp result) {
                        // Both branches mark the comment as liked under the preference key
                        // "slike_" plus its tid, for example "slike_77". When the response code
                        // equals 118, the server's errmsg is shown if present and the like count
                        // is left unchanged. Any other successful response raises the count by
                        // one, for example from 4 to 5, before the row is refreshed.
                        if (result != null && result.isSuccess(AudioPlayCommentActivity.this) && result.getCode()==118) {//提示信息
                            if(!TextUtils.isEmpty(result.getErrmsg())){
                                ToastUtil.toast(AudioPlayCommentActivity.this,result.getErrmsg());
                            }
                            PreferencesUtils.savePrefBoolean(getActivity(),"slike_"+songComment.getTid(),true);
                            adapter.notifyItem(songComment);
                        }else if(result != null && result.isSuccess(getActivity())){
                            PreferencesUtils.savePrefBoolean(getActivity(),"slike_"+songComment.getTid(),true);
                            songComment.setLike(songComment.getLike()+1);
                            adapter.notifyItem(songComment);
                        }
                    }

                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Sends the song's sid and the parent comment's tid, with an empty string for either one that
     * is null. From this screen the only caller passes a null comment, so posts made here go out
     * with an empty parent tid.
     */
    private void sendNewComment(final String content, final KSong song, final KSongComment songComment){
        if(!SystemUtil.isNetworkReachable(AudioPlayCommentActivity.this,false)){
            return;
        }
        if(!LoginUtil.isLogin(AudioPlayCommentActivity.this,true)){
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_new_comment");
        if(TextUtils.isEmpty(url)){
            ToastUtil.toast(AudioPlayCommentActivity.this,"接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if(user==null){
            return;
        }
        Subscription subscribe = NetClient.getApi().sendNewComment(url, user.getSig(),content,
                song!=null?""+song.getSid():"",songComment!=null?""+songComment.getTid():"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SendNewComment>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(AudioPlayCommentActivity.this,"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SendNewComment result) {
                        if (result != null && result.isSuccess(AudioPlayCommentActivity.this.getActivity())) {
                            ToastUtil.toast(AudioPlayCommentActivity.this,"评论成功");
                            if(result.getResult()!=null){
                                // The new comment is inserted at the top and the list scrolls
                                // there so the user sees it.
                                data.add(0,result.getResult());
                                adapter.notifyDataSetChanged();
                                mainRv.smoothScrollToPosition(0);
                                // The increment respects the cap: "998" becomes "999", "999"
                                // becomes "999+", and a count already shown as "999+" is not
                                // parsed again.
                                if(!"999+".equals(commentCountTv.getText().toString())){
                                    int count = ParseUtils.parseInt(commentCountTv.getText().toString());
                                    commentCountTv.setText(count+1<=999?""+(count+1):"999+");
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscribe);
    }

    /**
     * ButterKnife routes clicks on the header, the play icon and the reply area to this method.
     */
    @OnClick({R.id.audio_info_ll, R.id.song_play_state_iv,R.id.reply_parent_ll})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_info_ll:
                AudioPlayerActivity.open(this);
                break;
            case R.id.song_play_state_iv:
                // Playback is paused only when the player is playing and its current song has this
                // song's mid. In every other case, including this song being current but paused, a
                // one-item list with this song is passed to addAndPlayList at index 0. The icon
                // itself is updated by onAudioStart and onAudioPause, not here.
                KSong tsong = AudioPlayer.getInstance().getCurrentMusic();
                boolean isCurrent=false;
                if(this.song!=null&&tsong!=null){
                    isCurrent = song.getMid().equals(tsong.getMid());
                }
                boolean isCurrentPlay = false;
                if(AudioPlayer.getInstance().isPlaying()&&isCurrent){
                    isCurrentPlay = true;
                }
                if(isCurrentPlay){
                    AudioPlayer.getInstance().pause();
                }else {
                    if(this.song!=null){
                        List<KSong> songs = new ArrayList<>();
                        songs.add(this.song);
                        AudioPlayer.getInstance().addAndPlayList(songs,0);
                    }

                }
                break;
            case R.id.reply_parent_ll:
                // Builds the same hint as onCreate and opens the input dialog with no parent
                // comment, so the post is top-level.
                String hint = "评论：" + this.song.getName();
                sendMessageDialog(hint, this.song, null);
                break;
        }
    }

    /**
     * Each call builds a new dialog and stores it in the field so onResume can cancel it. An empty
     * message only shows a toast; anything else is posted through sendNewComment. The cancel
     * listener does nothing.
     */
    private void sendMessageDialog(String hint, final KSong song, final KSongComment comment) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(AudioPlayCommentActivity.this, R.style.Dialog_Fullscreen_New, hint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String message) {

                if (TextUtils.isEmpty(message)) {
                    ToastUtil.toast(AudioPlayCommentActivity.this, "评论内容不能为空");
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
     * Free-text report dialog for a comment; the text is checked before anything is sent.
     */
    private void showOtherReportDialog(final KSongComment weibo) {
        View layout1 = LinearLayout.inflate(AudioPlayCommentActivity.this, R.layout.dialog_edittext, null);
        final EditText reportEditText = layout1.findViewById(R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");
        // The positive button is given no listener here; a listener is attached in onShow instead,
        // because AlertDialog closes on its own after a button listener set through the builder
        // runs, and the dialog must stay open when the input is rejected.
        android.support.v7.app.AlertDialog.Builder reportTxtDialog = new android.support.v7.app.AlertDialog.Builder(AudioPlayCommentActivity.this).setView(layout1)
                .setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) AudioPlayCommentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // When the dialog closes, the soft keyboard is toggled with
                        // HIDE_IMPLICIT_ONLY to put away the keyboard that
                        // SOFT_INPUT_STATE_VISIBLE opened.
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                });
        final android.support.v7.app.AlertDialog reportDialog = reportTxtDialog.create();
        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached in onShow and guarded against null.
                Button button = reportDialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
                if(button!=null)
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String signStr = reportEditText.getText().toString();
                            if (TextUtils.isEmpty(signStr)) {
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容不能为空");
                            } else if (signStr.length() + StringUtil.getChineseCount(signStr) > 255) {//判断举报内容的长度
                                ToastUtil.toast(AudioPlayCommentActivity.this, "举报内容过长");
                            } else {
                                sendFeedBackToServer(signStr,weibo);
                                // The dialog is dismissed only after a valid report has been
                                // passed to sendFeedBackToServer; rejected input keeps it open for
                                // editing.
                                reportDialog.dismiss();
                            }
                        }
                    });
            }
        });
        // The keyboard mode is set before show() so the keyboard appears together with the dialog.
        reportDialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        reportDialog.show();
    }

    /**
     * The request sends the comment's uid, not its tid, together with the reason and the session
     * sig. Unlike the other requests, an empty URL here returns without a toast, and a session
     * with an empty sig stops the report.
     */
    public void sendFeedBackToServer(String reason, KSongComment weibo) {
        if(!SystemUtil.isNetworkReachable(AudioPlayCommentActivity.this,false)){
            return;
        }
        if(weibo==null||TextUtils.isEmpty(""+weibo.getUid())){
            return;
        }
        if(!LoginUtil.isLogin(AudioPlayCommentActivity.this,true)){
            return;
        }
        String url = UrlManager.get().getUrlByKey("feedback_report");
        if(TextUtils.isEmpty(url)){
            return;
        }
        KUser user = SessionUtil.getSession(AudioPlayCommentActivity.this);
        if(user==null||TextUtils.isEmpty(user.getSig())){
            return;
        }
        Subscription subscribe = NetClient.getApi().report(url, ""+weibo.getUid(),reason,user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(),"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null && resp.isSuccess(AudioPlayCommentActivity.this)) {
                            ToastUtil.toast(AudioPlayCommentActivity.this.getActivity(),"举报成功");
                        }
                    }

                });
        mSubscriptions.add(subscribe);
    }

    /**
     * Entry point for other screens: it stores the song under PARAM_SONG, where onCreate reads it.
     */
    public static void open(Activity activity,KSong song){
        Intent intent = new Intent(activity,AudioPlayCommentActivity.class);
        intent.putExtra(PARAM_SONG,song);
        activity.startActivity(intent);
    }

    @Override
    public void onAudioPause() {
        super.onAudioPause();
        if(playStateIv!=null){
            playStateIv.setSelected(false);
        }
    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        if(playStateIv!=null){
            playStateIv.setSelected(true);
        }
    }

    @Override
    public void onAudioChange(KSong tsong) {
        super.onAudioChange(tsong);
        if(tsong==null||this.song==null||TextUtils.isEmpty(tsong.getMid())||
                TextUtils.isEmpty(this.song.getMid())||!tsong.getMid().equals(this.song.getMid())){
            KAlarmManager.needCloseNext=true;
        }
    }
}
