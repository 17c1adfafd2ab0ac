/*
 * Builds an emoji picker panel. show() inflates the layout, wires the category buttons, the delete
 * button and a ViewPager, and returns the view to place on screen. Each category is a slice of
 * imgList picked by an index range in intArray. The inner adapter splits that slice into pages of
 * rows×columns items, each drawn as a GridView, with a FlowIndicator following the page. Category
 * clicks rebuild the pages and re-set the adapter, and grid item clicks go to the listener passed
 * to show(), so show() must run before anything that uses the views.
 */
package com.gallavia.yage.ui.view;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.ksing.utils.CommonUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.vendor.emoji.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollViewGridView implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = HorizontalScrollViewGridView.class.getName();
    public static String emojiRecentlyFileName = "emoji_recently_classic_file";
    private int sectionTotalNum = 5;
    private int pagerTotalNum = 28;
    /**
     * Current category's items, a subList view of imgList set by initList; every pageList entry is
     * a further view into it.
     */
    private List<Integer> itemLists = new ArrayList<>();
    private List<List<Integer>> pageList = new ArrayList<>();
    private ViewPageAdapter adapter;
    private ViewPager viewpage;
    private View emoji_recently_btn, emoji_btn_1, emoji_btn_2, emoji_btn_3, emoji_btn_4, emoji_btn_5, emoji_btn_delete;
    private FlowIndicator flow_indicator;
    private List<Integer> imgList;
    private Activity context;
    /**
     * When false, show() hides emoji_btn_4, the button that loads the gif section.
     */
    private Boolean isShowGifView = true;

    private AdapterView.OnItemClickListener onItemClickListener;

    public HorizontalScrollViewGridView(Activity context, List<Integer> imgList, Boolean isShowGifView) {
        this.context = context;
        this.imgList = imgList;
        this.isShowGifView = isShowGifView;
    }

    public HorizontalScrollViewGridView(Activity context, List<Integer> imgList) {
        this(context, imgList, true);
    }

    /**
     * Returns the inflated panel opened on section 1; the listener is kept for onItemClick, and
     * editText is the target of the delete button.
     */
    public View show(AdapterView.OnItemClickListener onItemClickListener, final EditText editText) {
        this.onItemClickListener = onItemClickListener;
        View emotionView = context.getLayoutInflater().inflate(R.layout.emotion_grid, null);
        emoji_recently_btn = emotionView.findViewById(R.id.emoji_recently_btn);
        emoji_recently_btn.setOnClickListener(this);
        emoji_btn_1 = emotionView.findViewById(R.id.emoji_btn_1);
        emoji_btn_1.setOnClickListener(this);
        emoji_btn_2 = emotionView.findViewById(R.id.emoji_btn_2);
        emoji_btn_2.setOnClickListener(this);
        emoji_btn_3 = emotionView.findViewById(R.id.emoji_btn_3);
        emoji_btn_3.setOnClickListener(this);
        emoji_btn_4 = emotionView.findViewById(R.id.emoji_btn_4);
        emoji_btn_4.setOnClickListener(this);
        emoji_btn_delete = emotionView.findViewById(R.id.emoji_btn_delete);
        emoji_btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the two characters before the cursor, e.g. cursor at 5 deletes indexes 3
                // and 4; with the cursor at 0 or 1 nothing happens.
                int index = editText.getSelectionStart();
                if (index > 1) {
                    Editable text = editText.getText();
                    text.delete(index - 2, index);
                }
            }
        });

        if (!isShowGifView) {
            emoji_btn_4.setVisibility(View.GONE);
        }
        emoji_btn_5 = emotionView.findViewById(R.id.emoji_btn_5);
        emoji_btn_5.setOnClickListener(this);
        viewpage = (ViewPager) emotionView.findViewById(R.id.viewpage);
        flow_indicator = (FlowIndicator) emotionView.findViewById(R.id.flow_indicator);
        // Keeps the indicator's highlighted dot on the page the ViewPager settles on.
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                flow_indicator.setSeletion(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Order matters: the adapter's initData uses flow_indicator, and emojiBtnClick uses the
        // buttons, so both must be found first.
        flow_indicator.setCount(1);
        adapter = new ViewPageAdapter();
        adapter.initData(1);
        emojiBtnClick(1);
        viewpage.setAdapter(adapter);
        return emotionView;
    }

    /**
     * Clears every button's selected state and then selects one. The argument is the button index,
     * not the section: button 4 loads section 6.
     */
    private void emojiBtnClick(int item) {
        emoji_recently_btn.setSelected(false);
        emoji_btn_1.setSelected(false);
        emoji_btn_2.setSelected(false);
        emoji_btn_3.setSelected(false);
        emoji_btn_4.setSelected(false);
        emoji_btn_5.setSelected(false);
        switch (item){
            case 0:
                emoji_recently_btn.setSelected(true);
                break;
            case 1:
                emoji_btn_1.setSelected(true);
                break;
            case 2:
                emoji_btn_2.setSelected(true);
                break;
            case 3:
                emoji_btn_3.setSelected(true);
                break;
            case 4:
                emoji_btn_4.setSelected(true);
                break;
            case 5:
                emoji_btn_5.setSelected(true);
                break;
        }
    }

    /**
     * Section n uses row n-1 as [start, end) into imgList, e.g. section 2 covers items 112 to 179.
     */
    int[][] intArray = {{0, 112}, {112, 180}, {180, 300}, {300, 370}, {370, 471}, {471, 477},};
    /**
     * Section number that switches the adapter to the larger 3×4 grid.
     */
    private final int gifSectionNum = 6;

    /**
     * Section 0, or a number past the table, leaves itemLists unchanged. Only the end is clamped
     * to imgList.size(), so imgList must hold at least the start index, or subList throws.
     */
    private void initList(int sectionNum) {
        if (sectionNum != 0 && (sectionNum - 1) < intArray.length) {
            // 按分类区间截取表情，区间末尾不超过表情总数
            int maxIndex = intArray[sectionNum - 1][1];
            if (maxIndex > imgList.size()) {
                maxIndex = imgList.size();
            }
            int startIndex = intArray[sectionNum - 1][0];
            itemLists = imgList.subList(startIndex, maxIndex);
        }
    }

    /**
     * Each category rebuilds pageList and then re-sets the same adapter, which makes the ViewPager
     * drop its pages and build new ones from the new list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emoji_recently_btn:
                adapter.initData(0);
                viewpage.setAdapter(adapter);
                emojiBtnClick(0);
                break;
            case R.id.emoji_btn_1:
                adapter.initData(1);
                viewpage.setAdapter(adapter);
                emojiBtnClick(1);
                break;
            case R.id.emoji_btn_2:
                adapter.initData(2);
                viewpage.setAdapter(adapter);
                emojiBtnClick(2);
                break;
            case R.id.emoji_btn_3:
                adapter.initData(3);
                viewpage.setAdapter(adapter);
                emojiBtnClick(3);
                break;
            case R.id.emoji_btn_4:
                // The gif button loads section 6 (items 471 to 476), which initData lays out as
                // 3×4.
                adapter.initData(6);
                viewpage.setAdapter(adapter);
                emojiBtnClick(4);
                break;
            case R.id.emoji_btn_5:
                adapter.initData(5);
                viewpage.setAdapter(adapter);
                emojiBtnClick(5);
                break;
        }
    }

    /**
     * Receives clicks from every page's GridView and forwards them unchanged, doing nothing if
     * show() was given null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Pages the current itemLists into grids; rows, columns and the spacings are changed by
     * initData and read when pages are built.
     */
    private class ViewPageAdapter extends PagerAdapter {
        private int rows = 4;
        private int columns = 7;
        private int pageNum = 0;
        private int horizontalSpacing = CommonUtil.dipToPixel(4);
        private int verticalSpacing = CommonUtil.dipToPixel(4);

        /**
         * Sets the outer pagerTotalNum to the default page size, 4×7 = 28.
         */
        public ViewPageAdapter() {
            pagerTotalNum = rows * columns;
        }

        /**
         * Picks the grid shape for the section, loads its items, cuts them into pages and shows
         * the indicator only when there is more than one page.
         */
        public void initData(int sectionNum) {
            if (sectionNum == gifSectionNum) {
                rows = 3;
                columns = 4;
                horizontalSpacing = CommonUtil.dipToPixel(16);
                verticalSpacing = CommonUtil.dipToPixel(9);
            } else {
                rows = 4;
                columns = 7;
                horizontalSpacing = CommonUtil.dipToPixel(4);
                verticalSpacing = CommonUtil.dipToPixel(4);
            }
            // Resets the indicator to the first page, since the new adapter content starts at page
            // 0.
            flow_indicator.setSeletion(0);
            initList(sectionNum);
            pageList.clear();
            pageNum = 0;
            int endIndex;
            // Pages start at pageNum×rows×columns. For 112 items at 28 per page this gives [0,28),
            // [28,56), [56,84), [84,112), and stops when the end reaches the size. An empty list
            // still yields one empty page, because do-while runs once.
            do {
                int startIndex = 0;
                if (pageNum == 0) {
                    startIndex = 0;
                    endIndex = startIndex + rows * columns;
                } else {
                    startIndex = startIndex + pageNum * rows * columns;
                    endIndex = startIndex + rows * columns;
                }
                int maxNum = itemLists.size();
                if (endIndex > maxNum) {
                    endIndex = maxNum;
                }
                List<Integer> subConversationList = itemLists.subList(startIndex, endIndex);
                pageList.add(subConversationList);
                pageNum++;
            } while ((itemLists.size() - endIndex) > 0);
            if (pageList.size() > 1) {
                flow_indicator.setVisibility(View.VISIBLE);
                flow_indicator.setCount(pageList.size());
            } else {
                flow_indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity equality
            // matches it.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * No page state is kept; pages are rebuilt from pageList.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        private void resizeLayout(View view) {
            ViewGroup.LayoutParams layout = view.getLayoutParams();
            layout.height = (int) (DisplayUtil.getScreenWidth(ContextHolder.get().getContext()) * 0.4032258064516129);
            view.setLayoutParams(layout);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a GridView page with the current column count and spacing, filled from that
            // page's items. For a position past pageList it adds nothing and returns the
            // container.
            View view = container;
            if (position < pageList.size()) {
                view = context.getLayoutInflater().inflate(R.layout.item_page_gridview, null);

                GridView gridView = (GridView) view.findViewById(R.id.page_grid);
                gridView.setVerticalSpacing(verticalSpacing);
                gridView.setHorizontalSpacing(horizontalSpacing);
                gridView.setNumColumns(columns);
                ImageAdapter gridViewAdapter = new ImageAdapter(context, pageList.get(position));
                gridView.setAdapter(gridViewAdapter);
                gridView.setOnItemClickListener(HorizontalScrollViewGridView.this);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }
    }
}
