package com.gallavia.yage.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallavia.yage.ui.adapter.AutoCompleteRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box of the search screens' toolbars (the action view of R.id.action_search). It is
 * always expanded, reports each text change and each committed query to its OnSearchListener, and
 * shows the suggestions the screen loads for the current text in a drop-down below itself; tapping
 * a suggestion commits it as the query.
 */
public class AutoCompleteSearchView extends SearchView {

    private Activity activity;
    private OnSearchListener onSearchListener;
    private boolean useAutoComplete = true;
    /**
     * The last committed query. Suggestions that arrive for it afterwards are not shown.
     */
    private String committedQuery;
    private AutoCompletePopupWindow autoCompletePopupWindow;

    public AutoCompleteSearchView(Context context) {
        super(context);
        init();
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIconifiedByDefault(false);
        setMaxWidth(Integer.MAX_VALUE);
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                committedQuery = query;
                hidePopupWindow();
                if (onSearchListener != null) {
                    onSearchListener.onCommitSearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!TextUtils.equals(newText, committedQuery)) {
                    committedQuery = null;
                }
                if (TextUtils.isEmpty(newText)) {
                    hidePopupWindow();
                }
                if (onSearchListener != null) {
                    onSearchListener.onTextChange(newText);
                }
                return true;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    /**
     * With false no suggestion drop-down is ever shown.
     */
    public void setUseAutoComplete(boolean useAutoComplete) {
        this.useAutoComplete = useAutoComplete;
        if (!useAutoComplete) {
            hidePopupWindow();
        }
    }

    public AutoCompletePopupWindow getAutoCompletePopupWindow() {
        if (autoCompletePopupWindow == null) {
            autoCompletePopupWindow = new AutoCompletePopupWindow(getContext());
        }
        return autoCompletePopupWindow;
    }

    public void hidePopupWindow() {
        if (autoCompletePopupWindow != null && autoCompletePopupWindow.isShowing()) {
            autoCompletePopupWindow.dismiss();
        }
    }

    private boolean canShowPopup() {
        return useAutoComplete && getWindowToken() != null
                && (activity == null || !activity.isFinishing());
    }

    /**
     * The suggestion drop-down: a list of strings, the typed part tinted, below the search box.
     */
    public class AutoCompletePopupWindow extends PopupWindow {

        private final List<String> suggestions = new ArrayList<>();
        private final AutoCompleteRecyclerAdapter adapter;

        AutoCompletePopupWindow(Context context) {
            super(context);
            RecyclerView listRv = new RecyclerView(context);
            listRv.setLayoutManager(new LinearLayoutManager(context));
            adapter = new AutoCompleteRecyclerAdapter(suggestions);
            adapter.setOnClickListener(new AutoCompleteRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(String name) {
                    setQuery(name, true);
                }
            });
            listRv.setAdapter(adapter);
            setContentView(listRv);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            setOutsideTouchable(true);
            // Keeps the keyboard on the search box while the list is shown.
            setFocusable(false);
            setInputMethodMode(INPUT_METHOD_NEEDED);
        }

        /**
         * Called when the screen starts loading suggestions for the current text.
         */
        public void loadSuggestDataBegin() {
            adapter.setQueryStr(getQuery().toString());
        }

        /**
         * Shows the suggestions loaded for query, if query is still the text in the box and has
         * not been committed; an empty list hides the drop-down.
         */
        public void loadSuggestDataFinish(List<String> data, String query) {
            if (!TextUtils.equals(query, getQuery()) || TextUtils.equals(query, committedQuery)) {
                return;
            }
            suggestions.clear();
            if (data != null) {
                suggestions.addAll(data);
            }
            adapter.setQueryStr(query);
            adapter.notifyDataSetChanged();
            if (suggestions.isEmpty()) {
                dismiss();
            } else if (!isShowing() && canShowPopup()) {
                showAsDropDown(AutoCompleteSearchView.this);
            }
        }
    }

    public interface OnSearchListener {
        void onCommitSearch(String query);

        void onTextChange(String text);
    }
}
