/*
 * Exercises paging on the cards list with twelve of the user's cards. The first load shows ten,
 * scrolling to the end appends the last two, and a pull to refresh brings back a single page of
 * ten.
 */
package com.dordator.android.spsp;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /** What a finished pull gesture does (Robolectric runs no view animation, whose end would call it). */
    private static void pull(UITableView table) throws Exception {
        // The listener is read through SwipeRefreshLayout's private field on the table. Setting
        // refreshing first lets the caller wait for it to turn false again once the reload
        // completes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        table.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(table)).onRefresh();
    }

    /** A page of ten, load more appends the next page, pull to refresh reloads the first. */
    @Test
    public void pagesLoadMoreAndRefresh() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        for (int i = 0; i < 12; i++) {
            // Suffixes 10 to 21 give twelve distinct card numbers.
            store.add("my_cards", HttpUtilTest.card("u1", "3701021990010100" + (10 + i), 1));
        }
        MyCardsListActivity activity = Robolectric.buildActivity(MyCardsListActivity.class).setup().get();
        final UITableView table = activity.findViewById(R.id.CardrecyclerView);
        Backend.waitFor(() -> !table.isRefreshing());
        assertEquals(10, table.getRecyclerView().getAdapter().getItemCount());

        // Scrolls far past the content so the last row comes into view and load more fires for the
        // second page.
        table.getRecyclerView().scrollBy(0, 100000);
        Backend.waitFor(() -> table.getRecyclerView().getAdapter().getItemCount() == 12);

        pull(table);
        Backend.waitFor(() -> !table.isRefreshing());
        assertEquals(10, table.getRecyclerView().getAdapter().getItemCount());
    }
}
