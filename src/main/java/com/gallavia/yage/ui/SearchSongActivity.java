/*
 * Runs a song search screen backed by a local greenDAO history table and a network suggestion
 * service. While the query text is empty it lists up to HISTORY_MAX_COUNT recent queries, and
 * while text is typed it fetches keyword suggestions into the search view's popup. Committing a
 * query hides the history, hands the query to the fragment on the selected pager tab, and records
 * it in the history table, pruning old rows once more than HISTORY_MAX_COUNT exist.
 * currentFragment is the shared link to the tab fragments: the search listener, onResume and
 * onAudioChange all call through it. searchView exists only after onCreateOptionsMenu, so several
 * callbacks check it for null.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SearchSongHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.adapter.SearchSongHistoryRecyclerAdapter;
import com.gallavia.yage.ui.adapter.SearchSongItemFragmentAdapter;
import com.gallavia.yage.ui.fragment.SearchSongPageSongFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSongActivity extends BaseSwipeBackActivity implements SearchSongPageSongFragment.OnFragmentInteractionListener {
    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;

    @BindView(R.id.main_tab)
    CustomTabLayout mainTab;
    @BindView(R.id.main_vp)
    ViewPager mainVP;
    private SearchSongItemFragmentAdapter searchSongItemFragmentAdapter;
    private AutoCompleteSearchView searchView;

    /**
     * Null until the posted lookup or a page change finds a fragment implementing
     * SearchSongFragmentEventListener; every use checks it for null first.
     */
    private SearchSongFragmentEventListener currentFragment;

    /**
     * Last committed query, null until the first commit; a newly selected page receives it so it
     * can show results for the same text.
     */
    private String mQuery;
    private SearchSongHistoryRecyclerAdapter searchHistoryRecyclerAdapter;

    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;

    /**
     * -1 means pruning is off; updateSearchHistory sets it to the createAt of the oldest row
     * shown, but only when a full page of HISTORY_MAX_COUNT rows was read.
     */
    private long oldestHistoryTime = -1;
    private static final int HISTORY_MAX_COUNT = 10;
    /**
     * Shared with the history adapter and refilled in place, so the adapter keeps seeing the same
     * list object.
     */
    private List<SearchSongHistorySheet> searchHistoryList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_search_song;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHistoryRecyclerAdapter = new SearchSongHistoryRecyclerAdapter(searchHistoryList);
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(searchHistoryRecyclerAdapter);
        // Tapping a history row sets the search view's text to that query with the submit flag
        // set.
        searchHistoryRecyclerAdapter.setOnClickListener(new SearchSongHistoryRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(String query) {
                searchView.setQuery(query, true);
            }
        });
        updateSearchHistory();
        // Any scroll state change in the history list takes focus off the search view, once the
        // view exists.
        searchHistoryRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        searchSongItemFragmentAdapter = new SearchSongItemFragmentAdapter(getSupportFragmentManager());
        mainVP.setAdapter(searchSongItemFragmentAdapter);
        // Keeps up to two pages on each side of the current one alive, so their fragments stay
        // attached and can be found by tag.
        mainVP.setOffscreenPageLimit(2);
        mainTab.setupWithViewPager(mainVP);
        // Deferred with post so the lookup runs after onCreate returns, once the pager has had a
        // chance to attach the fragment for position 0.
        mainVP.post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":0");
                if (fragment != null && fragment instanceof SearchSongFragmentEventListener) {
                    currentFragment = (SearchSongFragmentEventListener) fragment;
                }
            }
        });
        mainVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tag is built from the pager id and the current position; the new page then
                // re-runs mQuery, which may still be null.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_vp + ":" + mainVP.getCurrentItem());
                if (fragment != null && fragment instanceof SearchSongFragmentEventListener) {
                    currentFragment = (SearchSongFragmentEventListener) fragment;
                    currentFragment.pageChange(mQuery);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Zero resource ids turn off the open transition animation.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.clear_history_tv})
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.clear_history_tv:
                // Only the positive button deletes every history row and reloads the list. On
                // failure the error is logged and a toast shown, and the list is left as it was.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确认清空所有搜索历史记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            DBManager.get().getSearchSongHistorySheetDao().deleteAll();
                            updateSearchHistory();
                        } catch (Exception e) {
                            LogUtil.exception(e);
                            ToastUtil.toast(SearchSongActivity.this, "删除失败");
                        }
                    }
                }).setNegativeButton("取消", null).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard using the search view's window token; skipped if the menu has
        // not been created yet.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Reads up to HISTORY_MAX_COUNT rows, newest first. If the query throws, the error is only
     * logged and the list keeps its previous content.
     */
    private void updateSearchHistory() {
        historyMultiStateView.setViewState(3);
        List<SearchSongHistorySheet> searchHistorySheets = null;
        try {
            searchHistorySheets = DBManager.get().getSearchSongHistorySheetDao().queryBuilder().orderDesc(SearchSongHistorySheetDao.Properties.CreateAt).limit(HISTORY_MAX_COUNT).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (searchHistorySheets != null) {
            searchHistoryList.clear();
            searchHistoryList.addAll(searchHistorySheets);
            searchHistoryRecyclerAdapter.notifyDataSetChanged();
            // Rows are newest first, so the last index holds the oldest shown row. Example: ten
            // rows with createAt 1000, 990, …, 910 give oldestHistoryTime = 910. With fewer rows
            // the field keeps its earlier value.
            if (searchHistorySheets.size() == HISTORY_MAX_COUNT) {
                oldestHistoryTime = searchHistorySheets.get(HISTORY_MAX_COUNT - 1).getCreateAt();
            }
            // An empty history hides the clear button and uses view state 2 with a blank message;
            // otherwise state 0 shows the list.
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
        // The search view is the action view of the menu's search item, so it exists only after
        // this inflation.
        searchView = (AutoCompleteSearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("搜索赞美诗");
        searchView.setActivity(this);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                searchView.hidePopupWindow();
                mQuery = query;
                switchHistoryUI(false);
                if (currentFragment != null) {
                    currentFragment.firstQueryData(mQuery);
                }
                searchView.clearFocus();
                try {
                    DBManager.get().getSearchSongHistorySheetDao().insertOrReplace(new SearchSongHistorySheet(mQuery, System.currentTimeMillis()));
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                if (oldestHistoryTime != -1) {//如果当前搜索历史记录出现多余最大值的情况，清理多余的数据
                    try {
                        // A repeated query replaces its row, so nothing is pruned unless the
                        // history has grown past HISTORY_MAX_COUNT.
                        if (DBManager.get().getSearchSongHistorySheetDao().count() > HISTORY_MAX_COUNT) {
                            // Deletes every row at or before the cutoff. Example: ten stored rows
                            // whose oldest is 910, plus the new one, give a count of 11, and the
                            // delete removes the row at 910, leaving ten.
                            DeleteQuery<SearchSongHistorySheet> deleteQuery = DBManager.get().getSearchSongHistorySheetDao().queryBuilder().where(SearchSongHistorySheetDao.Properties.CreateAt.le(oldestHistoryTime)).buildDelete();
                            deleteQuery.executeDeleteWithoutDetachingEntities();
                            // The bulk delete leaves deleted entities in the session's cache, so
                            // the session is cleared to drop them.
                            DBManager.get().getDaoSession().clear();
                        }
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                }
            }

            @Override
            public void onTextChange(String text) {
                // Clearing mSubscriptions before each new request drops the earlier keystrokes'
                // subscriptions, so older suggestion results do not reach the popup.
                if (!TextUtils.isEmpty(text)) {
                    if (mSubscriptions != null) {
                        mSubscriptions.clear();
                    }
                    loadSuggestData(text);
                } else {
                    // Empty text reloads the history from the database and shows it again.
                    updateSearchHistory();
                    switchHistoryUI(true);
                }
                // In both branches the fragment's previous results are cleared, since they no
                // longer match the text.
                if (currentFragment != null) {
                    currentFragment.clearQueryData();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void switchHistoryUI(boolean isShow) {
        // The null check covers callbacks that arrive after the view bindings were released.
        if (searchHistoryLL != null) {
            searchHistoryLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks the popup as loading first. The missing-URL branch, the error callback, each
     * unsuccessful onNext branch and the success branch all end with loadSuggestDataFinish,
     * passing the query they were for.
     */
    private void loadSuggestData(final String query) {
        searchView.getAutoCompletePopupWindow().loadSuggestDataBegin();
        String url = UrlManager.get().getUrlByKey("search_song_suggestion");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
            return;
        }
        // The request runs on a new thread and results are delivered on the main thread, so the
        // callbacks can touch the popup directly.
        Subscription subscribe = NetClient.getApi().songSearchSuggestion(url, query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongSearchSuggestion>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SearchSongActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Network errors still close the loading state with an empty list.
                        searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
                    }

                    @Override
                    public void onNext(RespBody.SongSearchSuggestion suggestion) {
                        // A null or unsuccessful response reaches the popup as an empty list.
                        if (suggestion == null || !suggestion.isSuccess(getActivity())) {
                            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
                            return;
                        }
                        if (suggestion.getSuggestions() == null) {
                            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(new ArrayList<String>(), query);
                            return;
                        }
                        // Example: keywords {"a","b"} give a two-item list; a null or empty array
                        // gives an empty list.
                        String[] suggestArray = suggestion.getSuggestions().getKeywords();
                        List<String> suggestList = new ArrayList<String>();
                        if (suggestArray != null && suggestArray.length > 0) {
                            suggestList.addAll(Arrays.asList(suggestArray));
                        }
                        searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(suggestList, query);
                    }
                });
        // Tracked so the next keystroke's clear in onTextChange can drop it.
        mSubscriptions.add(subscribe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            // Lets the visible page refresh its rows when the screen returns to the foreground.
            currentFragment.notifyDataChange();
        }
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        if (currentFragment != null) {
            // Passes audio changes on to the visible page so its rows can refresh.
            currentFragment.notifyDataChange();
        }
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchSongActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void clearFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
