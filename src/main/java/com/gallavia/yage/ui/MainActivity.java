/*
 * Keeps four tab fragments in R.id.main_frame, each found by the tag main_tab_ plus its index, and
 * shows one at a time by hiding the others while the bottom bar's selection follows. A message
 * screen lies over the tabs; its pager is built on first display, and back closes it before
 * leaving. Open requests arrive as a PARAM_OPEN extra set by the static clearAndOpen methods and
 * are handled in onCreate and onNewIntent. A local receiver, registered in onCreate and removed in
 * onDestroy, turns MessageCenterService's counts into the two badges.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.yage.R;
import com.gallavia.yage.service.MessageCenterService;
import com.gallavia.yage.ui.adapter.MainMsgFragmentAdapter;
import com.gallavia.yage.ui.fragment.HomeTabBaseFragment;
import com.gallavia.yage.ui.fragment.MainHymnFragment;
import com.gallavia.yage.ui.fragment.MainMsgSermonCommentFragment;
import com.gallavia.yage.ui.fragment.MainMyPagerFragment;
import com.gallavia.yage.ui.fragment.MainMySongFragment;
import com.gallavia.yage.ui.fragment.MainSermonPagerFragment;
import com.gallavia.yage.ui.fragment.MainSingFragment;
import com.gallavia.yage.ui.fragment.MainSingFriendTimelineFragment;
import com.gallavia.yage.ui.fragment.MainSingPagerFragment;
import com.gallavia.yage.ui.fragment.MainSingRecentTimelineFragment;
import com.gallavia.yage.ui.view.CustomTabLayout;

/**
 * Home screen: the hymn, sermon, sing and me tabs over a bottom bar, and the message screen with
 * MainMsgFragmentAdapter's pages. Badges on the bar follow MessageCenterService's counts.
 */
public class MainActivity extends BaseActivity implements MainHymnFragment.OnFragmentInteractionListener,
        MainSermonPagerFragment.OnFragmentInteractionListener, MainSingPagerFragment.OnFragmentInteractionListener,
        MainMyPagerFragment.OnFragmentInteractionListener, MainSingFragment.OnFragmentInteractionListener,
        MainSingFriendTimelineFragment.OnFragmentInteractionListener, MainSingRecentTimelineFragment.OnFragmentInteractionListener,
        MainMsgSermonCommentFragment.OnFragmentInteractionListener,
        MainMySongFragment.OnFragmentInteractionListener {

    /**
     * Extra key holding one of the OPEN_ codes; handleOpen reads it with 0 as the default, so the
     * codes start at 1 and 0 means no request.
     */
    private static final String PARAM_OPEN = "PARAM_OPEN";
    private static final String PARAM_TAB = "PARAM_TAB";
    private static final int OPEN_MESSAGE = 1;
    private static final int OPEN_WEIBO = 2;
    private static final int OPEN_SERMON_WEIBO = 3;

    /**
     * Tab indices; selectTab walks from TAB_HYMN to TAB_MY, so a new tab must fall inside that
     * contiguous range to be hidden when another is chosen.
     */
    public static final int TAB_HYMN = 0;
    public static final int TAB_SERMON = 1;
    public static final int TAB_SING = 2;
    public static final int TAB_MY = 3;

    @BindView(R.id.nav_hymn_tv)
    TextView navHymnTv;
    @BindView(R.id.nav_sermon_tv)
    TextView navSermonTv;
    @BindView(R.id.nav_sing_tv)
    TextView navSingTv;
    @BindView(R.id.nav_my_tv)
    TextView navMyTv;
    /**
     * Shown while followed preachers have new sermons; the sermon tab then opens on that page.
     */
    @BindView(R.id.nav_sermon_tag_iv)
    public ImageView navSermonTagIv;
    @BindView(R.id.nav_msg_tag_iv)
    ImageView navMsgTagIv;
    @BindView(R.id.main_msg_ll)
    View mainMsgLL;
    @BindView(R.id.main_msg_tl)
    CustomTabLayout mainMsgTL;
    @BindView(R.id.main_msg_vp)
    ViewPager mainMsgVp;

    /**
     * Minus one matches no tab, so the first selectTab after creation, even one restoring a tab
     * the FragmentManager brought back, takes the show path rather than the refresh path.
     */
    private int currentTab = -1;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(MessageCenterService.ACTION_COMMON_NOTIFY);
        // Registered for the whole life of the activity, including while it is in the background;
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyBroadcastReceiver, intentFilter);
        // The tab is chosen before handleOpen, so an open request can switch to another tab
        // afterwards.
        selectTab(getIntentBundleInt(savedInstanceState, PARAM_TAB, TAB_HYMN));
        handleOpen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With SINGLE_TOP the running instance gets the new intent here, and setIntent makes
        // getIntent return it from now on.
        setIntent(intent);
        handleOpen(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_TAB, currentTab);
    }

    /**
     * Carries out what clearAndOpenMessage, clearAndOpenWeiBo or clearAndOpenSermonWeiBo asked
     * for. An intent without the extra changes nothing.
     */
    private void handleOpen(Intent intent) {
        if (intent == null) {
            return;
        }
        int open = intent.getIntExtra(PARAM_OPEN, 0);
        // Removing the extra means the same intent, if handled again, opens nothing.
        intent.removeExtra(PARAM_OPEN);
        // Codes other than the three below are ignored.
        switch (open) {
            case OPEN_MESSAGE:
                showMessage(true);
                break;
            case OPEN_WEIBO:
                // Example: OPEN_WEIBO closes the message screen, shows the sing tab and then,
                // after the post, moves its pager to index 1.
                showMessage(false);
                selectTab(TAB_SING);
                showTabPage(TAB_SING, 1);
                break;
            case OPEN_SERMON_WEIBO:
                showMessage(false);
                selectTab(TAB_SERMON);
                showTabPage(TAB_SERMON, 3);
                break;
        }
    }

    /**
     * Posted, so that a tab added just now has its pager before the page is chosen.
     */
    private void showTabPage(final int tab, final int page) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // If the tag finds no fragment, or one of another type, the page request is
                // dropped.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag(tab));
                if (fragment instanceof MainSingPagerFragment) {
                    ((MainSingPagerFragment) fragment).setCurrentItem(page);
                } else if (fragment instanceof MainSermonPagerFragment) {
                    ((MainSermonPagerFragment) fragment).setCurrentItem(page);
                }
            }
        });
    }

    private static String tabTag(int tab) {
        // The same tag is used to add and to find each tab, which lets fragments the
        // FragmentManager restores after recreation be found again.
        return "main_tab_" + tab;
    }

    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case TAB_SERMON:
                return MainSermonPagerFragment.newInstance();
            case TAB_SING:
                return MainSingPagerFragment.newInstance();
            case TAB_MY:
                // An empty uid makes the page show the signed-in user, or the logged-out view.
                return MainMyPagerFragment.newInstance("");
            default:
                // Any other index, TAB_HYMN included, gets the hymn fragment.
                return MainHymnFragment.newInstance();
        }
    }

    /**
     * Shows the tab's page and hides the others. Selecting the shown tab again refreshes it.
     */
    public void selectTab(int tab) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(tabTag(tab));
        // Example: tapping the sing tab while it is shown only calls onRefresh, and only if its
        // fragment is a HomeTabBaseFragment.
        if (tab == currentTab && target != null) {
            if (target instanceof HomeTabBaseFragment) {
                ((HomeTabBaseFragment) target).onRefresh();
            }
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = TAB_HYMN; i <= TAB_MY; i++) {
            Fragment page = fm.findFragmentByTag(tabTag(i));
            // Visible pages other than the target are hidden and told through the visible hint
            // that they are off-screen.
            if (i != tab && page != null && !page.isHidden()) {
                transaction.hide(page);
                page.setUserVisibleHint(false);
            }
        }
        if (target == null) {
            target = newTabFragment(tab);
            // A freshly added fragment gets no hint call; a fragment's user visible hint starts as
            // true.
            transaction.add(R.id.main_frame, target, tabTag(tab));
            // commitNow runs the transaction at once, so a later findFragmentByTag, such as the
            // one showTabPage posts, sees the result; nothing goes on the back stack, so back
            // never steps between tabs.
            transaction.commitNow();
        } else {
            transaction.show(target);
            transaction.commitNow();
            // The hint is set only after the synchronous commit has shown the fragment.
            target.setUserVisibleHint(true);
        }
        currentTab = tab;
        // At most one bar label is selected, the one matching tab.
        navHymnTv.setSelected(tab == TAB_HYMN);
        navSermonTv.setSelected(tab == TAB_SERMON);
        navSingTv.setSelected(tab == TAB_SING);
        navMyTv.setSelected(tab == TAB_MY);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showMessage(boolean show) {
        mainMsgLL.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The pages are made on the first showing, so they load only when the screen is seen.
            if (mainMsgVp.getAdapter() == null) {
                mainMsgVp.setAdapter(new MainMsgFragmentAdapter(getSupportFragmentManager()));
                mainMsgTL.setupWithViewPager(mainMsgVp);
            }
            // Each showing asks MessageCenterService for fresh counts, not only the first.
            MessageCenterService.startCommand(this, MessageCenterService.ACTION_NOTIFY_REFRESH);
        }
    }

    public boolean isMessageShown() {
        // Read by onBackPressed; GONE counts as hidden.
        return mainMsgLL.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the message screen; only when it is hidden does the activity handle
        // back as usual.
        if (isMessageShown()) {
            showMessage(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    @OnClick({R.id.nav_hymn_rl, R.id.nav_sermon_rl, R.id.nav_sing_rl, R.id.nav_my_rl, R.id.nav_msg_rl, R.id.msg_back_iv})
    public void onClick(View view) {
        if (view.getId() != R.id.nav_msg_rl) {
            // A tab, or the back arrow, leaves the message screen.
            showMessage(false);
        }
        switch (view.getId()) {
            case R.id.nav_hymn_rl:
                selectTab(TAB_HYMN);
                break;
            case R.id.nav_sermon_rl:
                selectTab(TAB_SERMON);
                break;
            case R.id.nav_sing_rl:
                selectTab(TAB_SING);
                break;
            case R.id.nav_my_rl:
                selectTab(TAB_MY);
                break;
            case R.id.nav_msg_rl:
                showMessage(true);
                break;
            case R.id.msg_back_iv:
                showMessage(false);
                break;
        }
    }

    /**
     * Called by the timeline pages of the sing tab; nothing else needs refreshing here.
     */
    @Override
    public void onRefresh() {
    }

    private final BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_COMMON_NOTIFY intents are used; missing count extras read as 0.
            if (intent == null || !MessageCenterService.ACTION_COMMON_NOTIFY.equals(intent.getAction())) {
                return;
            }
            int postorFriendTopic = intent.getIntExtra(MessageCenterService.PARAM_AMOUNT_POSTOR_FRIEND_TOPIC, 0);
            // Example: reply 2, song reply 0 and postor reply 1 give replies 3, so the message
            // badge shows; all three at 0 hide it.
            int replies = intent.getIntExtra(MessageCenterService.PARAM_AMOUNT_REPLY, 0)
                    + intent.getIntExtra(MessageCenterService.PARAM_AMOUNT_SONG_REPLY, 0)
                    + intent.getIntExtra(MessageCenterService.PARAM_AMOUNT_POSTOR_REPLY, 0);
            // MainActivity_ViewBinding.unbind nulls both badges together, so checking one skips a
            // broadcast that arrives after unbinding.
            if (navSermonTagIv != null) {
                // INVISIBLE rather than GONE keeps the badge's space in the bar.
                navSermonTagIv.setVisibility(postorFriendTopic > 0 ? View.VISIBLE : View.INVISIBLE);
                navMsgTagIv.setVisibility(replies > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; without it the manager would keep the receiver,
        // which holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyBroadcastReceiver);
        super.onDestroy();
    }

    private static Intent clearTopIntent(Activity activity, int open) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP makes
        // that instance take the intent in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(PARAM_OPEN, open);
        return intent;
    }

    /**
     * Closes the screens above the home screen and shows the message screen.
     */
    public static void clearAndOpenMessage(Activity activity) {
        activity.startActivity(clearTopIntent(activity, OPEN_MESSAGE));
    }

    /**
     * Closes the screens above the home screen and shows the friends' posts of the sing tab, where
     * a post being uploaded appears.
     */
    public static void clearAndOpenWeiBo(Activity activity) {
        activity.startActivity(clearTopIntent(activity, OPEN_WEIBO));
    }

    /**
     * Closes the screens above the home screen and shows the followed sermons page of the sermon
     * tab, where a sermon being uploaded appears.
     */
    public static void clearAndOpenSermonWeiBo(Activity activity) {
        activity.startActivity(clearTopIntent(activity, OPEN_SERMON_WEIBO));
    }
}
