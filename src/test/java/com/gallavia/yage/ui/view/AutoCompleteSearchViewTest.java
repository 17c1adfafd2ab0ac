package com.gallavia.yage.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.gallavia.yage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screens' box: suggestions for the typed text drop down, and tapping one searches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoCompleteSearchViewTest {

    @Test
    public void tappedSuggestionIsSearchedAndLateSuggestionsStayHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AutoCompleteSearchView searchView = new AutoCompleteSearchView(new ContextThemeWrapper(activity, R.style.AppTheme));
        activity.setContentView(searchView);
        searchView.setActivity(activity);
        final List<String> committed = new ArrayList<>();
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                committed.add(query);
            }

            @Override
            public void onTextChange(String text) {
            }
        });

        searchView.setQuery("奇异", false);
        AutoCompleteSearchView.AutoCompletePopupWindow popup = searchView.getAutoCompletePopupWindow();
        // Suggestions that belong to older text are dropped.
        popup.loadSuggestDataFinish(Arrays.asList("奇"), "奇");
        assertFalse(popup.isShowing());
        popup.loadSuggestDataFinish(Arrays.asList("奇异恩典", "奇异的爱"), "奇异");
        assertTrue(popup.isShowing());

        RecyclerView list = (RecyclerView) popup.getContentView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();

        assertEquals(Arrays.asList("奇异的爱"), committed);
        assertEquals("奇异的爱", searchView.getQuery().toString());
        assertFalse(popup.isShowing());
        // An answer that arrives after the search for the same text does not cover the results.
        popup.loadSuggestDataFinish(Arrays.asList("奇异的爱"), "奇异的爱");
        assertFalse(popup.isShowing());
    }
}
