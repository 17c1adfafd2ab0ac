/*
 * A NestedScrollView that passes fling momentum to and from a RecyclerView inside the current
 * ViewPager page. On attach it finds the ViewPager by id and keeps a scroll listener on the
 * RecyclerView of the shown page. When that list reaches its top, its fling velocity, read by
 * reflection, flings this view. setNeedScroll turns interception of vertical drags on or off, and
 * turning it off passes this view's own fling velocity down to the list.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.R;

import java.lang.reflect.Field;

public class KNestedScrollView extends NestedScrollView {

    /**
     * Last touch point and total absolute movement on each axis since the latest ACTION_DOWN, used
     * to tell vertical drags from horizontal ones.
     */
    private float xLast, yLast;
    private float xDistance, yDistance;
    // 意图判断的尺度，超过这个值，则为判断为意图滑动
    private int scaledTouchSlop;

    // 滚动控制开关
    private boolean isNeedScroll = true;

    // 意图滑动重定向开关
    private boolean reinterceptSwitch = true;

    public KNestedScrollView(Context context) {
        this(context, null);
    }

    public KNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Movement below this slop is not treated as a drag.
        ViewConfiguration config = ViewConfiguration.get(context);
        scaledTouchSlop = config.getScaledTouchSlop();
        // Grabs NestedScrollView's private scroller to read its velocity later. If reflection
        // fails, the exception is printed and mReflectScroller stays null.
        try {
            Field declaredField = NestedScrollView.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            mReflectScroller = (OverScroller) declaredField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be null; getVelocityYFromOverScroller then returns 0 because the null access throws
     * inside its try.
     */
    private OverScroller mReflectScroller;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewPager viewPager = (ViewPager) findViewById(R.id.main_sing_vp);

        if (viewPager != null) {
            // Deferred to the ViewPager's message queue so a page fragment added in the meantime
            // can be found.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView currentRecyclerView = getCurrentRecyclerView();
                    if (currentRecyclerView != null) {
                        // Removing first keeps the listener from being added twice to the same
                        // list.
                        currentRecyclerView.removeOnScrollListener(onScrollListener);
                        currentRecyclerView.addOnScrollListener(onScrollListener);
                    }
                }
            });

            viewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Moves the listener onto the newly selected page's list.
                    RecyclerView currentRecyclerView = getCurrentRecyclerView();
                    if (currentRecyclerView != null) {
                        currentRecyclerView.removeOnScrollListener(onScrollListener);
                        currentRecyclerView.addOnScrollListener(onScrollListener);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unhooks the page listener before super detaches, so a later attach adds a fresh one.
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_sing_vp);
        if (viewPager != null && mPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Finds the RecyclerView with id main_rv in the ViewPager's current fragment. Returns null if
     * the ViewPager, the adapter's fragment manager or the fragment is not found.
     */
    private RecyclerView getCurrentRecyclerView() {
        RecyclerView currentRecyclerView = null;

        ViewPager viewPager = (ViewPager) findViewById(R.id.main_sing_vp);

        if (viewPager != null) {
            FragmentManager fragmentManager = null;

            try {
                // An adapter that is not a FragmentPagerAdapter throws here; the catch leaves
                // fragmentManager null, so null is returned.
                FragmentPagerAdapter fragmentPagerAdapter = (FragmentPagerAdapter) viewPager.getAdapter();

                Field declaredField = FragmentPagerAdapter.class.getDeclaredField("mFragmentManager");
                declaredField.setAccessible(true);
                fragmentManager = (FragmentManager) declaredField.get(fragmentPagerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fragmentManager != null) {
                // The tag is the fixed prefix plus the current item index; only a fragment with
                // exactly that tag is found.
                Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:2131821278:" + viewPager.getCurrentItem());

                if (currentFragment != null) {
                    currentRecyclerView = (RecyclerView) currentFragment.getView().findViewById(R.id.main_rv);
                }
            }
        }

        return currentRecyclerView;
    }

    /**
     * Set once momentum has been handed over at the top, so onScrolled flings only once until the
     * list leaves the top.
     */
    private boolean isFlinging = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Fires only while the list cannot scroll further up; scrolling away from the top
            // resets isFlinging.
            if (!recyclerView.canScrollVertically(-1)) {
                // 滑动到顶部了

                if (recyclerView != null && !isFlinging) {
                    // Reads the list's current vertical fling velocity through its private
                    // flinger's OverScroller.
                    try {
                        Field declaredField = RecyclerView.class.getDeclaredField("mViewFlinger");
                        declaredField.setAccessible(true);
                        Object threadObject = declaredField.get(recyclerView);

                        Field scrollerField = threadObject.getClass().getDeclaredField("mScroller");
                        scrollerField.setAccessible(true);
                        OverScroller scroller = (OverScroller) scrollerField.get(threadObject);

                        float velocityY = getVelocityYFromOverScroller(scroller);

                        // Continues the list's momentum in this outer view.
                        fling((int) velocityY);

                        isFlinging = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isFlinging = false;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // After setNeedScroll changes the mode, the next event is rewritten as ACTION_DOWN. This
        // restarts the distance counters and super's gesture state. The flag starts true, so the
        // first event is rewritten as well.
        if (reinterceptSwitch) {
            ev.setAction(MotionEvent.ACTION_DOWN);
            reinterceptSwitch = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            }
            // ACTION_DOWN has no break and falls through here, so super still sees it after the
            // counters reset; other actions besides MOVE go only to super.
            default:
                result = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Sums absolute movement, so back-and-forth motion still adds up.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Intercepts only when total vertical movement exceeds horizontal, reaches the
                // slop, and scrolling is enabled. With slop 8, x=5 and y=20 intercepts, but x=30
                // and y=20 does not.
                result = !(xDistance >= yDistance) && !(yDistance < scaledTouchSlop) && isNeedScroll;

                LogUtil.d("xDistance:" + xDistance + " yDistance:" + yDistance + " isNeedScroll:" + isNeedScroll + " " + result);
            }
            break;
        }

        return result;
    }

    public void setNeedScroll(boolean needScroll) {
        // Compared before assignment so a repeated call with the same value does not rewrite the
        // next event.
        boolean changed = needScroll != this.isNeedScroll;
        isNeedScroll = needScroll;

        if (!needScroll) {
            RecyclerView currentRecyclerView = getCurrentRecyclerView();

            if (currentRecyclerView != null) {
                // Passes this view's current vertical velocity to the list, so a fling under way
                // here continues inside it.
                float velocityY = getVelocityYFromOverScroller(mReflectScroller);
                LogUtil.d("velocityY = " + velocityY);

                currentRecyclerView.fling(0, (int) velocityY);
            }
        }

        if (changed) {
            reinterceptSwitch = true;
        }
    }

    public boolean isNeedScroll() {
        return isNeedScroll;
    }

    /**
     * Reads the scroller's private mScrollerY.mCurrVelocity; any failure, including a null
     * scroller, gives 0.
     */
    private float getVelocityYFromOverScroller(OverScroller scroller) {
        float velocityY = 0;

        try {
            Field declaredField = scroller.getClass().getDeclaredField("mScrollerY");
            declaredField.setAccessible(true);
            Object scrollerYObject = declaredField.get(scroller);

            Field declaredField1 = scrollerYObject.getClass().getDeclaredField("mCurrVelocity");
            declaredField1.setAccessible(true);
            velocityY = (float) declaredField1.get(scrollerYObject);
        } catch (Exception e) {
        }

        return velocityY;
    }
}
