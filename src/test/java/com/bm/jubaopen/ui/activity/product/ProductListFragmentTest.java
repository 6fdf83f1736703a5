/*
 * Checks the main screen's product tab. Category buttons switch the list's contents, a grid of
 * period filters narrows it, and a row click starts the detail page with the product's pid and tab
 * name. Scrolling to the end of a category loads its next page. names inflates each row through
 * the adapter wrapped inside the list's HeaderViewListAdapter, so header and footer views are not
 * counted and rows need not be on screen. Tests poll it with waitFor because each load is
 * asynchronous.
 */
package com.bm.jubaopen.ui.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.product.detail.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductListFragmentTest extends AppTest {

    private MainActivity openProductsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_product).performClick();
        return main;
    }

    /** The product names the list shows, read through its own adapter. */
    private static List<String> names(ListView list) {
        // With header or footer views the list's adapter is a wrapper; unwrapping leaves only
        // product rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.product_name)).getText().toString());
        }
        return out;
    }

    private static View filter(GridView grid, int position) {
        // Returns the clickable layout of the grid cell at position, inflated fresh from the
        // grid's adapter.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.product_layout);
    }

    @Test
    public void showsTheProductsOfEachCategoryAndOfTheChosenPeriod() {
        MainActivity main = openProductsTab();
        ListView list = main.findViewById(R.id.product_list);
        // Before any category button is tapped, the list shows these two products.
        waitFor(() -> names(list).equals(Arrays.asList("周周升", "月月升")));

        main.findViewById(R.id.product_plan).performClick();
        waitFor(() -> names(list).equals(Arrays.asList("新手专享 1个月", "钜计划 3个月", "钜计划 6个月", "钜计划 12个月")));

        GridView grid = main.findViewById(R.id.product_grid);
        // The filter cells load asynchronously; all five must be there before one is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 5);
        filter(grid, 2).performClick();   // 3个月
        waitFor(() -> names(list).equals(Arrays.asList("钜计划 3个月")));

        // This position counts through the header-wrapped adapter, unlike names; the asserted pid
        // shows it is the 3-month plan.
        list.getAdapter().getView(1, null, list).findViewById(R.id.product_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1002", detail.getStringExtra("pid"));
        assertEquals("0", detail.getStringExtra("tabName"));
    }

    @Test
    public void loadsTheNextPageWhenTheListIsScrolledToItsEnd() {
        MainActivity main = openProductsTab();
        ListView list = main.findViewById(R.id.product_list);
        main.findViewById(R.id.product_bond).performClick();
        // The bond category's first page holds ten items.
        waitFor(() -> names(list).size() == 10);
        // Found inside the list, where it sits as a footer row; its text is checked once the last
        // page has loaded.
        TextView footer = list.findViewById(R.id.load_more_text);

        // Scrolls one list height at a time and runs the main looper after each step, so scroll
        // callbacks fire, until the last row is visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {   // the person scrolls down
            list.scrollListBy(list.getHeight());
            runLooper();
        }
        // The next page adds a single item, after which the footer shows the end-of-list text.
        waitFor(() -> names(list).size() == 11);
        assertEquals("个人消费借款 湘A-2024-118", names(list).get(10));
        assertEquals(main.getString(R.string.load_more_end), footer.getText().toString());
    }
}
