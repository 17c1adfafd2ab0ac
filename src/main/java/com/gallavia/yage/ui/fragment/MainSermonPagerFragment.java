/*
 * Hosts a tabbed pager of child pages supplied by MainSermonFragmentAdapter, with search and
 * history buttons and a small tag view driven by local broadcasts. A receiver registered in
 * onCreate and unregistered in onDestroy shows or hides sermonTagV based on the topic count
 * carried by "ACTION_COMMON_NOTIFY". Each time the fragment becomes visible to the user, it posts
 * work to the main thread. That work sends a refresh command to MessageCenterService, may switch
 * to tab index 3, and refreshes the current child page. The host activity must implement
 * OnFragmentInteractionListener, or attaching throws.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.MainActivity;
import com.gallavia.yage.ui.SearchSermonActivity;
import com.gallavia.yage.ui.SermonHistoryActivity;
import com.gallavia.yage.ui.adapter.MainSermonFragmentAdapter;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class MainSermonPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_sermon_vp)
    ViewPager mainVp;
    @BindView(R.id.sermon_tagv)
    View sermonTagV;

    /**
     * Set in onAttach and cleared in onDetach; holds the host activity as the listener type.
     */
    private OnFragmentInteractionListener mListener;
    private MainSermonFragmentAdapter adapter;

    public static MainSermonPagerFragment newInstance() {
        MainSermonPagerFragment fragment = new MainSermonPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MainSermonPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_COMMON_NOTIFY");
            // Needs an attached activity to get the LocalBroadcastManager instance; without one,
            // registration is skipped.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        adapter = new MainSermonFragmentAdapter(getChildFragmentManager());
        mainVp.setAdapter(adapter);
        // Ties the tab titles and tab selection to the pager.
        mainTL.setupWithViewPager(mainVp);
        mainVp.addOnPageChangeListener(new  ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setCurrentItem(int index) {
        // Does nothing until the views are bound.
        if (mainVp != null) {
            mainVp.setCurrentItem(index);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at first attach when the host lacks the interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // The posted block runs later on the main thread, after setUserVisibleHint has
            // returned.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageCenterService.startCommand(getContext(), "ACTION_NOTIFY_REFRESH");
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // Jumps to tab index 3 only when the host is MainActivity and its
                        // navSermonTagIv is showing.
                        if (mainActivity != null && mainActivity.navSermonTagIv != null && mainActivity.navSermonTagIv.getVisibility() == View.VISIBLE) {
                            mainVp.setCurrentItem(3);
                        }
                    }
                    onRefresh();
                }
            });

        }

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainVp != null) {
            // Finds the current page by the tag format FragmentPagerAdapter gives its pages, for
            // example "android:switcher:" + pager id + ":2" for the third tab. If nothing has that
            // tag, or the fragment found is not a RefreshBaseFragment, no page is refreshed.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sermon_vp + ":" + mainVp.getCurrentItem());
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                (( RefreshBaseFragment) fragment).onRefresh();
            }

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
    @OnClick({R.id.toolbar_search_tv, R.id.history_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // Search and history each open their own activity.
            case R.id.toolbar_search_tv:
                SearchSermonActivity.open(getActivity());
                break;
            case R.id.history_btn:
                SermonHistoryActivity.open(getActivity(), SermonHistoryActivity.class);
                break;

        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            // Matches the registration in onCreate, which also required an attached activity.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();

    }

    /**
     * Created with the fragment, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_COMMON_NOTIFY":
                        // A missing extra counts as 0 and hides the tag.
                        int sermonTopicAmount = intent.getIntExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", 0);
                        if (sermonTagV != null) {
                            if (sermonTopicAmount > 0) {
                                // Visibility is set only when it changes; INVISIBLE keeps the
                                // tag's space in the layout.
                                if (sermonTagV.getVisibility() != View.VISIBLE) {
                                    sermonTagV.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (sermonTagV.getVisibility() == View.VISIBLE) {
                                    sermonTagV.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        break;
                }
            }
        }
    };

    public interface OnFragmentInteractionListener {
    }
}
