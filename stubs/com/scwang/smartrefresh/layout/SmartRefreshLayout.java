// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a small
// working pull-to-refresh layout. Its first child is the content; pulling the content down from its
// top (or calling autoRefresh) shows the header and runs the OnRefreshListener, pulling it up at its
// end (or scrolling to the end) shows the footer and runs the OnLoadMoreListener; finishRefresh and
// finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Draws the pull on the content alone and only shows or hides the header and footer, with no
 * animation; the library instead moves the header and footer into view along with the content and
 * keeps them there while it refreshes or loads.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private int mState = STATE_NONE;
    private Integer mPrimaryColor;

    private View mContent;
    private View mScrollable;
    private View mHeader;
    private View mFooter;
    private final int mTouchSlop;
    private final int mTrigger;
    private float mDownY;
    private int mDragMode; // 0 none, 1 pulling down, -1 pulling up

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpChildren();
    }

    private void setUpChildren() {
        if (mContent != null || getChildCount() == 0) {
            return;
        }
        // A header or footer given in the layout is kept; the first other child is the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mHeader = child;
                mHeader.setVisibility(GONE);
            } else if (child instanceof RefreshFooter) {
                mFooter = child;
                mFooter.setVisibility(GONE);
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mContent == null) {
            return;
        }
        mScrollable = findScrollable(mContent);
        if (mHeader == null && sHeaderCreator != null) {
            RefreshHeader header = sHeaderCreator.createRefreshHeader(getContext(), this);
            mHeader = header == null ? null : header.getView();
            addEdgeView(mHeader, Gravity.TOP);
        }
        if (mHeader != null && mPrimaryColor != null) {
            mHeader.setBackgroundColor(mPrimaryColor);
        }
        if (mFooter == null && sFooterCreator != null) {
            RefreshFooter footer = sFooterCreator.createRefreshFooter(getContext(), this);
            mFooter = footer == null ? null : footer.getView();
            addEdgeView(mFooter, Gravity.BOTTOM);
        }
        mContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Reaching the end of scrolled content loads more, as a pull up would.
                if (mScrollable != null && mScrollable.canScrollVertically(-1) && !mScrollable.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    /** The list or scroll view inside the content (which may be a wrapper such as a state view). */
    private static View findScrollable(View view) {
        if (isScrollable(view) || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findScrollable(group.getChildAt(i));
            if (isScrollable(found)) {
                return found;
            }
        }
        return view;
    }

    private static boolean isScrollable(View view) {
        return view instanceof android.support.v7.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof android.support.v4.widget.NestedScrollView
                || view instanceof android.webkit.WebView;
    }

    private void addEdgeView(View view, int gravity) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        setUpChildren();
        if (mContent == null || mState != STATE_NONE) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshListener != null && !mScrollable.canScrollVertically(-1)) {
                    mDragMode = 1;
                } else if (dy < -mTouchSlop && mEnableLoadMore && !mScrollable.canScrollVertically(1)) {
                    mDragMode = -1;
                }
                return mDragMode != 0;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragMode == 0 || mContent == null) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(mDragMode > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                int mode = mDragMode;
                mDragMode = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy / 2) >= mTrigger) {
                    if (mode > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        if (mState != STATE_NONE) {
            return;
        }
        mState = STATE_REFRESHING;
        // Only the visibility changes here, so the header lies over the top of the content, which
        // went back to its place on release; the library keeps the content shifted down below the
        // header until the refresh ends.
        if (mHeader != null) {
            mHeader.setVisibility(VISIBLE);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mState != STATE_NONE || !mEnableLoadMore || mLoadMoreListener == null) {
            return;
        }
        mState = STATE_LOADING;
        if (mFooter != null) {
            mFooter.setVisibility(VISIBLE);
        }
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        // The first colour is the header's background, also for a header that is made later.
        if (colorIds != null && colorIds.length > 0) {
            // Only the first colour is used here, and only as the header's background; the library
            // hands the whole set of colours to both the header and the footer, which each choose
            // how to use them.
            mPrimaryColor = getResources().getColor(colorIds[0]);
            if (mHeader != null) {
                mHeader.setBackgroundColor(mPrimaryColor);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            mState = STATE_NONE;
        }
        if (mHeader != null) {
            mHeader.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            mState = STATE_NONE;
        }
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Starts a refresh as a pull down would, once the layout is attached; false while one is running.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                setUpChildren();
                startRefresh();
            }
        });
        return true;
    }
}
