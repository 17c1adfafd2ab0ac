/*
 * Runs a backing-track search screen. Typing in the toolbar search view fetches keyword
 * suggestions, committing a query requests pages of 20 results, and the load-more gesture at the
 * bottom of the list requests the next page. Each successful result page saves the query to the
 * local history table and may trim old rows. The history panel shown when there are no results is
 * reloaded from the database newest first, capped at ten rows. updateSearchData is the only method
 * that switches between the history panel and the result panel, while mQuery, pageNum and
 * oldestHistoryTime carry state from the network callbacks to later paging and trimming.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SearchBanZouHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.RecordFragmentActivity;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SearchBanZouHistoryRecyclerAdapter;
import com.gallavia.yage.ui.adapter.SearchBanZouListRecyclerAdapter;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜搜伴奏
 */

public class SearchBanZouActivity extends BaseSwipeBackActivity {

    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;
    @BindView(R.id.feedback_ll)
    LinearLayout feedbackLL;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Assigned in onCreateOptionsMenu, which runs after onCreate, so it can be null early on; the
     * scroll listeners and onPause check for that.
     */
    private AutoCompleteSearchView searchView;
    /**
     * -1 means no full page of history has been loaded yet. Once set, it is the createAt of the
     * oldest row shown, and a later successful search that leaves more than HISTORY_MAX_COUNT rows
     * deletes every row at or before it.
     */
    private long oldestHistoryTime = -1;
    /**
     * Caps both the rows shown in the history list and the rows kept after trimming.
     */
    private static final int HISTORY_MAX_COUNT = 10;
    /**
     * Zero-based page index of the current query; load-more advances it before the request, and
     * onError rolls it back when the failed request was for the latest page.
     */
    private int pageNum = 0;
    /**
     * Last committed query; querySong does nothing while it is empty, and it is the text saved to
     * history on success.
     */
    private String mQuery;
    /**
     * Backing list of the result adapter, changed in place so the adapter sees the change after
     * notifyDataSetChanged.
     */
    private List<KBanZou> banzouList = new ArrayList<KBanZou>();
    /**
     * Backing list of the history adapter, refilled in place by updateSearchHistory.
     */
    private List<SearchBanZouHistorySheet> searchHistoryList = new ArrayList<SearchBanZouHistorySheet>();
    private SearchBanZouListRecyclerAdapter searchBanZouListRecyclerAdapter;
    private SearchBanZouHistoryRecyclerAdapter searchHistoryRecyclerAdapter;


    @Override
    public int getContentView() {
        return R.layout.activity_search_banzou;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //搜索记录列表
        searchHistoryRecyclerAdapter = new SearchBanZouHistoryRecyclerAdapter(searchHistoryList);
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(searchHistoryRecyclerAdapter);
        searchHistoryRecyclerAdapter.setOnClickListener(new SearchBanZouHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(String data) {
                // Puts the tapped history text into the search view; the true argument asks the
                // view to submit it as well as show it.
                searchView.setQuery(data, true);
            }
        });

        // Fills the history panel from the database before any search has run.
        updateSearchHistory();

        //搜索结果列表
        searchBanZouListRecyclerAdapter = new SearchBanZouListRecyclerAdapter(banzouList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(this));
        searchContentRv.setAdapter(searchBanZouListRecyclerAdapter);
        searchBanZouListRecyclerAdapter.setOnClickListener(new SearchBanZouListRecyclerAdapter.OnClickListener() {
            @Override
            public void onSing(KBanZou data) {
                RecordFragmentActivity.launch(SearchBanZouActivity.this, data);
            }

            @Override
            public void onItemClick(KBanZou data) {
                BanZouDetailActivity.open(SearchBanZouActivity.this, data);
            }
        });


        //滑动到底部加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout1) {
                // The page number is advanced before the request so the field matches the captured
                // page that onError compares against.
                pageNum++;
                querySong(pageNum);
            }
        });
        //滑动时隐藏键盘
        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        searchHistoryRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Zero resource ids turn off the transition animation for this activity.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.clear_history_tv, R.id.feedback_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history_tv://搜索历史
                // Only the positive button deletes; the negative button just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认清空所有搜索历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // deleteAll removes every history row, so updateSearchHistory
                                    // then finds an empty list, hides the clear button and shows
                                    // the empty history state.
                                    DBManager.get().getSearchBanZouHistorySheetDao().deleteAll();
                                    updateSearchHistory();
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(SearchBanZouActivity.this, "删除失败");
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create().show();
                break;
            case R.id.feedback_tv:
                FeedbackBanzouActivity.open(SearchBanZouActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, so it does not stay open over the
        // next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }

    }

    /**
     * 更新搜索历史
     */
    private void updateSearchHistory() {
        List<SearchBanZouHistorySheet> searchHistorySheets = null;
        try {
            // Newest rows come first because of the descending CreateAt order, and at most ten are
            // returned; on failure the list stays null and the shown history is left as it was.
            searchHistorySheets = DBManager.get().getSearchBanZouHistorySheetDao().queryBuilder().orderDesc(SearchBanZouHistorySheetDao.Properties.CreateAt).limit(HISTORY_MAX_COUNT).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (searchHistorySheets != null) {
            searchHistoryList.clear();
            searchHistoryList.addAll(searchHistorySheets);
            searchHistoryRecyclerAdapter.notifyDataSetChanged();
            // Worked example: with 12 stored rows t1 to t12, the query returns t12 down to t3, so
            // oldestHistoryTime becomes t3; the next successful search inserts t13, the count of
            // 13 exceeds ten, and deleting rows at or before t3 leaves t4 to t13.
            if (searchHistorySheets.size() == HISTORY_MAX_COUNT) {
                oldestHistoryTime = searchHistorySheets.get(HISTORY_MAX_COUNT - 1).getCreateAt();
            }
            // The empty case uses the same view state value as an empty first result page in
            // updateSearchData.
            if (searchHistoryList.size() == 0) {
                clearHistoryTv.setVisibility(View.GONE);
                historyMultiStateView.setViewState(2);
                historyMultiStateView.setStateMessage("");
            } else {
                clearHistoryTv.setVisibility(View.VISIBLE);
                historyMultiStateView.setViewState(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_song, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search view only exists once the menu is inflated, so its listener is attached here
        // rather than in onCreate.
        searchView = (AutoCompleteSearchView) searchItem.getActionView();
        searchView.setQueryHint("搜索伴奏");
        searchView.setActivity(this);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                searchView.hidePopupWindow();
                mQuery = query;
                // Resetting to page 0 makes updateSearchData replace the old results instead of
                // appending to them.
                pageNum = 0;
                querySong(pageNum);
                searchView.clearFocus();
            }

            @Override
            public void onTextChange(String query) {
                if (!TextUtils.isEmpty(query)) {
                    // Both loadSuggestData and querySong add to mSubscriptions, so clearing it
                    // here affects pending search-page requests as well as older suggestion
                    // requests.
                    if (mSubscriptions != null) {
                        mSubscriptions.clear();
                    }
                    loadSuggestData(query);
                }
                // Every text change, including clearing the text, passes page 0 with a null list,
                // which empties the results and brings back the history panel.
                updateSearchData(0, null);

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void loadSuggestData(final String query) {
        searchView.getAutoCompletePopupWindow().loadSuggestDataBegin();
        String url = UrlManager.get().getUrlByKey("search_banzou_suggestion");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
        } else {
            // The request runs on a new thread and its callbacks are delivered on the main thread,
            // where the popup and toasts are touched.
            Subscription subscribe = NetClient.getApi()
                    .songSearchSuggestion(url, query)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<RespBody.SongSearchSuggestion>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                ToastUtil.toast(SearchBanZouActivity.this, "网络访问错误");
                                LogUtil.exception(e);
                            }
                            // The popup still receives an empty list tagged with the query, so its
                            // loading state ends after a network error.
                            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
                        }

                        @Override
                        public void onNext(RespBody.SongSearchSuggestion songSearchSuggestion) {
                            // A null, unsuccessful or suggestion-less response falls through to
                            // the empty list at the end instead of leaving the popup waiting.
                            if (songSearchSuggestion != null && songSearchSuggestion.isSuccess(getActivity())) {
                                if (songSearchSuggestion.getSuggestions() != null) {
                                    String[] suggestArray = songSearchSuggestion.getSuggestions().getKeywords();
                                    List<String> suggestList = new ArrayList<String>();
                                    if (suggestArray != null && suggestArray.length > 0) {
                                        // A null or zero-length keyword array leaves the list
                                        // empty rather than failing in Arrays.asList.
                                        suggestList.addAll(Arrays.asList(suggestArray));
                                    }
                                    searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(suggestList, query);
                                    return;
                                }
                            }
                            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
                        }
                    });
            mSubscriptions.add(subscribe);

        }
    }


    /**
     * The parameter shadows the field; the callbacks capture it so they can tell whether a
     * response belongs to the page most recently requested.
     */
    private void querySong(final int pageNum) {
        if (!TextUtils.isEmpty(mQuery)) {
            String url = UrlManager.get().getUrlByKey("search_banzou");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(this, "接口地址错误");
                multiStateView.setViewState(1);
                multiStateView.setOnRetryListener(null);
            } else {
                // The page size of 20 matches the threshold updateSearchData uses to turn
                // load-more on.
                Subscription subscribe = NetClient.getApi()
                        .searchBanZou(url, mQuery, pageNum, 20)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.SearchBanZou>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogUtils.hideLoadingDialogM();
                                // Example: a failed load of page 2 while the field is still 2
                                // stops the load-more indicator and sets the field back to 1, so
                                // the next pull asks for page 2 again; if a new query has since
                                // reset the field to 0, nothing is rolled back.
                                if (pageNum > 0 && SearchBanZouActivity.this.pageNum == pageNum) {
                                    refreshLayout.finishLoadMore();
                                    SearchBanZouActivity.this.pageNum--;
                                }
                                if (e != null) {
                                    ToastUtil.toast(SearchBanZouActivity.this, "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }

                            @Override
                            public void onNext(RespBody.SearchBanZou searchBanZou) {
                                DialogUtils.hideLoadingDialog();

                                if (searchBanZou != null && searchBanZou.isSuccess(getActivity())) {
                                    if (searchBanZou.getSong() != null && searchBanZou.getSong().getSongs() != null) {
                                        multiStateView.setViewState(0);
                                        //网络结果正确, 存入历史记录;
                                        try {
                                            // The row is inserted before trimming so the count
                                            // checked below already includes this search.
                                            DBManager.get().getSearchBanZouHistorySheetDao().insertOrReplace(new SearchBanZouHistorySheet(mQuery, System.currentTimeMillis()));
                                        } catch (Exception e) {
                                            LogUtil.exception(e);
                                        }
                                        // Trimming is skipped until a full page of ten history
                                        // rows has been loaded at least once.
                                        if (oldestHistoryTime != -1) {
                                            //如果有历史记录超过10条, 则删除旧的记录
                                            try {
                                                if (DBManager.get().getSearchBanZouHistorySheetDao().count() > HISTORY_MAX_COUNT) {
                                                    DeleteQuery<SearchBanZouHistorySheet> deleteQuery = DBManager.get().getSearchBanZouHistorySheetDao().queryBuilder()
                                                            .where(SearchBanZouHistorySheetDao.Properties.CreateAt.le(oldestHistoryTime))
                                                            .buildDelete();
                                                    // This bulk delete leaves cached entities in the
                                                    // session, so clearing the session afterwards makes
                                                    // later history queries read from the database
                                                    // again.
                                                    deleteQuery.executeDeleteWithoutDetachingEntities();
                                                    DBManager.get().getDaoSession().clear();
                                                }
                                            } catch (Exception e) {
                                                LogUtil.exception(e);
                                            }
                                        }
                                        List<KBanZou> songList = searchBanZou.getSong().getSongs();
                                        // The captured page decides whether the list is replaced
                                        // or appended to.
                                        updateSearchData(pageNum, songList);
                                    } else if (pageNum == 0) {
                                        multiStateView.setViewState(2);
                                    } else {
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            }
                        });
                mSubscriptions.add(subscribe);
            }
        }
    }

    /**
     * Page 0 with null shows history, page 0 with an empty list shows the no-result panel, page 0
     * with songs replaces the list, and a later page appends or toasts when it is empty. Load-more
     * is enabled only when a first page holds at least 20 items, so 20 enables it and 19 disables
     * it.
     */
    public void updateSearchData(int pageNum, List<KBanZou> songList) {
        if (pageNum == 0) {
            banzouList.clear();
            if (songList != null && songList.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }

        // banzouList was already cleared above, so the result list ends up empty while history is
        // shown.
        if (songList == null && pageNum == 0) {
            searchHistoryLL.setVisibility(View.VISIBLE);
            feedbackLL.setVisibility(View.GONE);
            updateSearchHistory();
        } else if (songList.size() == 0 && pageNum == 0) {
            searchHistoryLL.setVisibility(View.GONE);
            feedbackLL.setVisibility(View.VISIBLE);
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("");
        } else {
            // An empty later page returns before notifyDataSetChanged, so the items already shown
            // stay as they are.
            if (songList == null || songList.size() == 0) {
                ToastUtil.toast(this, "没有更多内容");
                return;
            }
            searchHistoryLL.setVisibility(View.GONE);
            feedbackLL.setVisibility(View.VISIBLE);
            banzouList.addAll(songList);
        }
        searchBanZouListRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Starts the screen from any activity; no extras are passed.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchBanZouActivity.class);
        activity.startActivity(intent);
    }
}
