/*
 * Runs the sermon search screen. A search view in the options menu drives a SearchSermonFragment
 * placed in main_frame, and a list below it shows up to ten past queries from the
 * SearchSermonHistorySheet table. Committing a query hides the history, asks the fragment for
 * results, saves the query with the current time and deletes older rows so the table keeps about
 * ten. Clearing the text shows the history again. searchView exists only after
 * onCreateOptionsMenu, so the pause, scroll and clearFocus paths check it for null.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SearchSermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.R;
import com.gallavia.yage.ui.adapter.SearchSermonHistoryRecyclerAdapter;
import com.gallavia.yage.ui.fragment.SearchSermonFragment;
import com.gallavia.yage.ui.fragment.SearchSongPageSongFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;

public class SearchSermonActivity extends BaseSwipeBackActivity implements SearchSongPageSongFragment.OnFragmentInteractionListener {
    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;
    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.main_frame)
    FrameLayout mainFrame;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;
    /**
     * Caps the rows read for display and, through oldestHistoryTime, how many rows survive a new
     * search.
     */
    private static final int HISTORY_MAX_COUNT = 10;

    /**
     * Holds the createAt of the tenth, oldest shown row, and is set only when a read returns
     * exactly HISTORY_MAX_COUNT rows. -1 means no trim has been armed yet, and later reads that
     * return fewer rows leave it unchanged.
     */
    private long oldestHistoryTime = -1;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<SearchSermonHistorySheet> searchHistoryList = new ArrayList<>();
    private SearchSermonHistoryRecyclerAdapter searchHistoryRecyclerAdapter;

    private AutoCompleteSearchView searchView;
    private String mQuery;
    private SearchSermonFragment currentFragment;

    @Override
    public int getContentView() {
        return R.layout.activity_search_sermon;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchHistoryRecyclerAdapter = new SearchSermonHistoryRecyclerAdapter(searchHistoryList);
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(searchHistoryRecyclerAdapter);
        // Tapping a history entry puts its text back into the search view, passing true as the
        // second argument.
        searchHistoryRecyclerAdapter.setOnClickListener(new SearchSermonHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(String query) {
                searchView.setQuery(query, true);
            }
        });
        updateSearchHistory();
        // Any scroll of the history list drops focus from the search view; searchView stays null
        // until the options menu is built, hence the check.
        searchHistoryRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The fragment is created once and kept in currentFragment, and every later search, clear
        // and refresh call goes through it.
        currentFragment = SearchSermonFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_frame, currentFragment)
                .commit();
        // Passing 0 for both animations turns off the window transition for this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    @OnClick({R.id.clear_history_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history_tv:
                // Asks for confirmation first. Only the positive button deletes every history row
                // and reloads the list; a failure is logged and shown as a toast.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认清空所有搜索历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DBManager.get().getSearchSermonHistorySheetDao().deleteAll();
                                    updateSearchHistory();
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(SearchSermonActivity.this, "删除失败");
                                }

                            }
                        }).setNegativeButton("取消", null)
                        .create()
                        .show();
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard on pause using the search view's window token; if the service or
        // the view is null, nothing is done.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * Reloads up to HISTORY_MAX_COUNT rows, newest createAt first. If the read throws, the list
     * and views keep their previous contents. An empty result hides the clear button, and a
     * non-empty one shows it. For example, 12 stored rows yield the 10 newest, and the tenth one's
     * createAt becomes oldestHistoryTime.
     */
    private void updateSearchHistory() {
        historyMultiStateView.setViewState(3);
        List<SearchSermonHistorySheet> searchHistorySheets = null;
        try {
            searchHistorySheets = DBManager.get().getSearchSermonHistorySheetDao()
                    .queryBuilder()
                    .orderDesc(SearchSermonHistorySheetDao.Properties.CreateAt)
                    .limit(HISTORY_MAX_COUNT)
                    .build()
                    .list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (searchHistorySheets != null) {
            searchHistoryList.clear();
            searchHistoryList.addAll(searchHistorySheets);
            searchHistoryRecyclerAdapter.notifyDataSetChanged();
            if (searchHistorySheets.size() == HISTORY_MAX_COUNT) {
                oldestHistoryTime = searchHistorySheets.get(HISTORY_MAX_COUNT - 1).getCreateAt();
            }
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
        // searchView is assigned only here, so it stays null until the system builds the options
        // menu.
        searchView = (AutoCompleteSearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("搜索专辑/讲员");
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
                    // A failure to save is only logged, since the fragment query has already been
                    // started.
                    DBManager.get().getSearchSermonHistorySheetDao().insertOrReplace(new SearchSermonHistorySheet(mQuery, System.currentTimeMillis()));
                } catch (Exception e) {
                    LogUtil.exception(e);
                }

                // Trim the history down to the most recent entries
                if (oldestHistoryTime != -1) {
                    try {
                        DeleteQuery<SearchSermonHistorySheet> deleteQuery = DBManager.get().getSearchSermonHistorySheetDao()
                                .queryBuilder()
                                .where(SearchSermonHistorySheetDao.Properties.CreateAt.le(oldestHistoryTime))
                                .buildDelete();
                        // Deleting without detaching leaves cached entities in the session.
                        // Clearing the DaoSession right after keeps later reads from returning the
                        // deleted rows.
                        deleteQuery.executeDeleteWithoutDetachingEntities();
                        DBManager.get().getDaoSession().clear();
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                }
            }

            @Override
            public void onTextChange(String text) {
                // Non-empty text clears the inherited mSubscriptions container when it is set, and
                // empty text brings the history back. In both cases the fragment's current results
                // are cleared.
                if (!TextUtils.isEmpty(text)) {
                    if (mSubscriptions != null) {
                        mSubscriptions.clear();
                    }
                } else {
                    switchHistoryUI(true);
                }

                if (currentFragment != null) {
                    currentFragment.clearQueryData();
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rereads the history from the database each time it is shown or hidden, so the list and
     * oldestHistoryTime stay current. The null check covers calls made before views are bound.
     */
    private void switchHistoryUI(boolean isShow) {
        if (searchHistoryLL != null) {
            updateSearchHistory();
            searchHistoryLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void loadSuggestData(String query) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the fragment's list each time the screen comes back to the foreground.
        if (currentFragment != null) {
            currentFragment.notifyDataChange();
        }
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Refreshes the fragment's list when the playing song changes.
        if (currentFragment != null) {
            currentFragment.notifyDataChange();
        }
    }

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchSermonActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Called through the fragment's interaction listener so the fragment can drop focus from the
     * search view.
     */
    @Override
    public void clearFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

}
