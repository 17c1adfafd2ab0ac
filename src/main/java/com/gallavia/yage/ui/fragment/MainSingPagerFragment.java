/*
 * Hosts a tabbed pager of child pages under a collapsing app bar and a pull-to-refresh layout, and
 * sends each refresh to whichever page is showing. The refresh listener, tab reselection and
 * onRefresh all end in refreshLayout.autoRefresh, which reaches the current page through the child
 * fragment manager. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy; it toggles a marker view from a count in the intent. Scrolling the app bar past a
 * fixed height shows a floating button, and clicks open search, add-friend or singing screens. The
 * host context must implement OnFragmentInteractionListener or attaching fails.
 */
package com.gallavia.yage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.widget.xtablayout.XTabLayout;
import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.SearchBanZouActivity;
import com.gallavia.yage.ui.SearchUserActivity;
import com.gallavia.yage.ui.WantSingActivity;
import com.gallavia.yage.ui.adapter.MainSingFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MainSingPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {


    @BindView(R.id.main_sing_page_vp)
    ViewPager mainVp;

    @BindView(R.id.float_sing_btn)
    ImageView floatSingBtn;

    @BindView(R.id.focus_tagv)
    View focusTagv;

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    @BindView(R.id.main_tl_rl)
    RelativeLayout mainTLRL;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Built in onActivityCreated with the child fragment manager, since the pages are nested
     * inside this fragment.
     */
    private MainSingFragmentAdapter adapter;
    /**
     * Set only between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Passes an empty Bundle, so getArguments is non-null for instances made here.
     */
    public static MainSingPagerFragment newInstance() {
        MainSingPagerFragment fragment = new MainSingPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Registration is skipped when no activity is attached; onDestroy applies the same check
        // before unregistering.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_COMMON_NOTIFY");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new MainSingFragmentAdapter(getChildFragmentManager());
        mainVp.setAdapter(adapter);

        mainTL.setupWithViewPager(mainVp);
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected starts a refresh, which runs the
            // OnRefreshListener set below.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mainVp != null) {
                    // Tag under which the pager adapter stores the current page
                    Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_page_vp + ":" + mainVp.getCurrentItem());
                    // Only RefreshBaseFragment pages can take the refresh; the indicator then
                    // stays active until the page calls onFinish.
                    if (page != null && page instanceof RefreshBaseFragment) {
                        ((RefreshBaseFragment) page).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                            @Override
                            public void onFinish() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    } else {
                        // The refresh ends here when no matching page exists; a page that took it
                        // calls finishRefresh from onFinish.
                        refreshLayout.finishRefresh();
                    }
                }
            }
        });
        // The app bar's vertical offset is 0 when expanded and grows negative as it collapses, so
        // the button shows once it has scrolled up by at least 100 dp. If this yields 300 px, an
        // offset of -300 shows the button and -299 hides it.
        final int topHeight = DisplayUtil.dp2px(getActivity(), 100);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("verticalOffset :" + verticalOffset + "   topHeight:" + topHeight);
                // The visibility checks skip redundant setVisibility calls on each scroll event;
                // INVISIBLE keeps the button's layout space.
                if (verticalOffset <= -topHeight && floatSingBtn.getVisibility() != View.VISIBLE) {
                    floatSingBtn.setVisibility(View.VISIBLE);
                } else if (verticalOffset > -topHeight && floatSingBtn.getVisibility() == View.VISIBLE) {
                    floatSingBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing until the pager has been bound.
     */
    public void setCurrentItem(int id) {
        if (mainVp != null) {
            mainVp.setCurrentItem(id);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host context that does not implement the interface makes attachment fail with a
        // RuntimeException naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Expands the app bar before refreshing, so the refresh header is not hidden under a collapsed
     * bar.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            // The cast relies on the app bar being a direct child of a CoordinatorLayout; the
            // offset is reset only when its behavior is an AppBarLayout.Behavior.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, the refresh command is posted to the main thread,
        // so it runs after this call returns.
        if (isVisibleToUser) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageCenterService.startCommand(getContext(), "ACTION_NOTIFY_REFRESH");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    @OnClick({R.id.sing_btn, R.id.toolbar_search_tv, R.id.add_friend_btn, R.id.float_sing_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sing_btn:
            case R.id.float_sing_btn:
                WantSingActivity.open(getActivity(), WantSingActivity.class);
                break;
            case R.id.add_friend_btn:
                SearchUserActivity.open(getActivity());
                break;
            case R.id.toolbar_search_tv:
                SearchBanZouActivity.open(getActivity());
                break;
        }
    }

    /**
     * Declares no methods; it only marks hosts that may attach this fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Created at field initialization, so it exists before onCreate registers it.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_COMMON_NOTIFY":
                        // A missing extra counts as 0, which hides the marker.
                        int friendTopicAmount = intent.getIntExtra("PARAM_AMOUNT_FRIEND_TOPIC", 0);
                        if (focusTagv != null) {
                            if (friendTopicAmount > 0) {
                                if (focusTagv.getVisibility() != View.VISIBLE) {
                                    focusTagv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (focusTagv.getVisibility() == View.VISIBLE) {
                                    focusTagv.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the registration in onCreate.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }
}
