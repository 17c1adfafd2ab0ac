/*
 * Builds the home hymn tab: a header with an event banner and shortcut buttons, above a ViewPager
 * of category pages whose tabs come from a server category list. On activity creation it fetches
 * the categories, falling back to a cached copy on failure, and the banner events. Pull-to-refresh
 * and tab reselection share one refresh path. That path expands the app bar, starts the
 * SmartRefreshLayout refresh and hands it to the visible child page, which reports back through a
 * callback that ends the spinner. It also listens to the shared AudioPlayer, so the toolbar's
 * now-playing button shows only while a song is loaded and animates only while it plays.
 */
package com.gallavia.yage.ui.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KAlbumCategory;
import com.gallavia.base.bean.KEvent;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.R;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.OnAudioPlayerListener;
import com.gallavia.yage.ui.AudioPlayerActivity;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.DownloadSongActivity;
import com.gallavia.yage.ui.RecentPlayActivity;
import com.gallavia.yage.ui.SearchSongActivity;
import com.gallavia.yage.ui.SongSheetListActivity;
import com.gallavia.yage.ui.adapter.MainHymnFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.SchemeUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHymnFragment extends HomeTabBaseFragment implements View.OnClickListener
        , OnAudioPlayerListener {


    @BindView(R.id.main_sing_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.toolbar_current_btn)
    ImageButton currentBtn;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ad_banner)
    ImageView bannerIv;

    /**
     * Created anew each time category data arrives, whether from the network or from the cache.
     */
    private MainHymnFragmentAdapter adapter;

    /**
     * The Bundle carries no entries, and onCreate reads nothing from it.
     */
    public static MainHymnFragment newInstance() {
        MainHymnFragment fragment = new MainHymnFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentView() {
        return R.layout.fragment_main_hymn;
    }

    public MainHymnFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The warning is only a toast; both loads below still run, so a failed category request
        // can still fall back to the cached list.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");

        }
        loadAlbumCategroy();

        loadEvents();

        // Only reselection does anything: tapping the tab that is already showing expands the
        // header and refreshes that page.
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                scrollToTopAndRefresh();
            }
        });

        // Fires both on a user pull and on autoRefresh from scrollToTopAndRefresh; in both cases
        // the visible child page does the actual reload.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshCurrentTab();
            }
        });

        // Registered here and again in every onResume, since onPause removes it.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    /**
     * Finds the visible page by the tag format FragmentPagerAdapter uses for its pages:
     * "android:switcher:" plus the ViewPager id and the position. A page that is not a
     * RefreshBaseFragment gets no call, and finishRefresh is then not called from here.
     */
    private void refreshCurrentTab() {
        if (mainVp != null) {
            Fragment curFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":" + mainVp.getCurrentItem());
            if (curFragment != null && curFragment instanceof RefreshBaseFragment) {
                ((RefreshBaseFragment) curFragment).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        }

    }

    /**
     * Exceptions during setup are only logged, so bad category data leaves the pager as it was.
     */
    private void initPageAdapter(List<KAlbumCategory> categories) {
        try {
            // More than five categories scroll. For example, six tabs are scrollable, while five
            // share the width in fixed mode.
            if (categories.size() > 5) {
                mainTL.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mainTL.setTabMode(TabLayout.MODE_FIXED);
            }
            adapter = new MainHymnFragmentAdapter(getChildFragmentManager(), categories);
            mainVp.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive, so neighbouring
            // category pages keep their loaded lists when swiped away and back.
            mainVp.setOffscreenPageLimit(4);
            // Called after setAdapter so the tabs are built from the adapter's pages.
            mainTL.setupWithViewPager(mainVp);
        }catch (Exception e){
            LogUtil.exception(e);
        }
    }

    public interface OnFragmentInteractionListener {

    }

    /**
     * Shows only the first event. With a null, missing or empty list, the banner is hidden and
     * currentEvent is cleared, so a banner tap has no event to open.
     */
    private void initEventsView(RespBody.Events events) {
        if (events != null
                && events.getEvents() != null
                && events.getEvents().size() > 0) {
            ViewGroup.LayoutParams layoutParams = bannerIv.getLayoutParams();
            // Sizes the banner height from the screen width at a 491:144 width-to-height ratio. A
            // 1080-pixel-wide screen gives 1080 * 144 / 491.0 = 316.7, truncated to 316.
            layoutParams.height = (int) (DisplayUtil.getScreenWidth(getActivity()) * 144 / 491.0);
            bannerIv.setLayoutParams(layoutParams);
            KEvent kEvent = events.getEvents().get(0);
            currentEvent = kEvent;
            bannerIv.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(kEvent.getImg()).apply(GlideUtil.defaultRequestOption()).into(bannerIv);

        } else {
            bannerIv.setVisibility(View.GONE);
            currentEvent = null;
        }
    }


    /**
     * The event behind the banner, read by the ad_banner click; only initEventsView sets it.
     */
    KEvent currentEvent = null;

    private void loadEvents() {
        // Hidden up front so the banner stays gone if the URL is missing or the request fails,
        // since onError does nothing.
        bannerIv.setVisibility(View.GONE);
        String url = UrlManager.get().getUrlByKey("common_events");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The request runs on a new thread and results arrive on the main thread, so onNext may
        // touch views.
        Subscription subscribe = NetClient.getApi()
                .getEvents(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Events>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(RespBody.Events events) {
                        // Skips the update once the fragment has no activity or the activity is
                        // finishing, and also when BaseResp reports the response as unsuccessful.
                        if (getActivity() != null && !getActivity().isFinishing() && BaseResp.isSuccess(getActivity(), events)) {
                            initEventsView(events);
                        }
                    }
                });
        // Kept in the inherited mSubscriptions collection alongside the category request.
        mSubscriptions.add(subscribe);
    }

    /**
     * Category tabs come from the network. The copy cached under CACHE_RECOMAND_ALBUM_CATEGORY is
     * the fallback when the request errors or returns an unsuccessful response, but not when the
     * URL itself is missing.
     */
    private void loadAlbumCategroy() {
        String url = UrlManager.get().getUrlByKey("hot_hot_album_category");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi()
                .queryHotAlbumCategory(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryHotAlbumCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The cache load is posted to the main looper because it rebuilds the
                        // pager and tabs.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadCategoryFromCache();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryHotAlbumCategory resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), resp)) {
                            // Each successful response overwrites the cache that
                            // loadCategoryFromCache reads.
                            CacheUtil.putCache(getActivity(), resp, "CACHE_RECOMAND_ALBUM_CATEGORY");
                            initPageAdapter(resp.getResult());
                        } else {
                            loadCategoryFromCache();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Does nothing when there is no cache or it has no result list, leaving the pager as it is.
     */
    public void loadCategoryFromCache() {
        RespBody.QueryHotAlbumCategory resp = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM_CATEGORY", RespBody.QueryHotAlbumCategory.class);
        if (resp != null && resp.getResult() != null) {
            initPageAdapter(resp.getResult());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A home-tab refresh reloads the banner, then refreshes the visible category page through the
     * same path as tab reselection.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadEvents();
        scrollToTopAndRefresh();
    }

    /**
     * Tab滑到顶部再刷新
     */
    private void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            // Expects the app bar to sit in a CoordinatorLayout; its AppBarLayout.Behavior holds
            // how far the header is collapsed.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    // An offset of 0 means fully expanded, so the header and banner scroll back
                    // into view before the refresh starts.
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            // Triggers the OnRefreshListener set in onActivityCreated, which passes the refresh to
            // the visible page.
            refreshLayout.autoRefresh();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // 更新currentBtn
        switchCurrentBtnAnim();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, player events no longer update the button; onResume brings it up to date
        // on return.
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }

    /**
     * The button is visible only while AudioPlayer has a current song. Its drawable animates while
     * playing and stops otherwise; a drawable that is not an AnimationDrawable is left as it is.
     */
    public void switchCurrentBtnAnim() {
        if (currentBtn != null) {
            KSong song = AudioPlayer.getInstance().getCurrentMusic();
            if (song == null) {
                currentBtn.setVisibility(View.GONE);
            } else {
                currentBtn.setVisibility(View.VISIBLE);
                boolean isRun =  AudioPlayer.getInstance().isPlaying();
                Drawable drawable = currentBtn.getDrawable();
                if(drawable  instanceof AnimationDrawable){
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if(animationDrawable != null){
                        if(isRun){
                            animationDrawable.start();
                        }else{
                            animationDrawable.stop();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    @OnClick({R.id.toolbar_current_btn,
            R.id.toolbar_search_tv,
            R.id.ad_banner,
            R.id.main_recently_played_tv,
            R.id.main_my_download_tv,
            R.id.main_songsheet_tv})
    public void onClick(View v) {
        // Bound through ButterKnife's @OnClick to six views, each opening a screen from the host
        // activity.
        switch (v.getId()) {
            case R.id.toolbar_current_btn:
                AudioPlayerActivity.open(getActivity());
                break;
            case R.id.toolbar_search_tv:
                SearchSongActivity.open(getActivity(),SearchSongActivity.class);
                break;
            case R.id.ad_banner:
                try {
                    // Any exception thrown while opening the banner's location is swallowed, so a
                    // failed open does nothing.
                    SchemeUtil.parseScheme(getActivity(), currentEvent.getLocation());
                }catch (Exception e){

                }
                break;
            case R.id.main_recently_played_tv:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.main_my_download_tv:
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;
            case R.id.main_songsheet_tv:
                // The song sheet list opens only when SessionUtil.isLogin reports a logged-in
                // user.
                if(SessionUtil.isLogin(getActivity(),true)){
                    SongSheetListActivity.open(getActivity());
                }
            default:
                break;
        }
    }

    @Override
    public void onAudioProgerss(long rate, long duration) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioChange(KSong song) {
        // Song change, start and pause all redraw the button, so it follows the player without
        // polling.
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioStart() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioPause() {
        switchCurrentBtnAnim();
    }
}
