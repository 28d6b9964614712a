/*
 * Checks how the cards list handles the answer to one request. On success the signed-in user's
 * cards become rows; on refusal the server's message is toasted; either way the table stops
 * refreshing. Each test resets the store with Backend.fresh and seeds it before building
 * MyCardsListActivity, whose setup starts the load, so seeding has to come first.
 */
package com.dordator.android.spsp;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * Builds a my_cards row with category "1" and an empty imagePath; ListTest reuses it to seed
     * many cards.
     */
    static JSONObject card(String user, String number, int state) {
        JSONObject card = new JSONObject();
        card.put("userRefId", user);
        card.put("category", "1");
        card.put("cardNum", number);
        card.put("authState", state);
        card.put("imagePath", "");
        return card;
    }

    /** The payload reaches success (the rows) and complete stops the refresh. */
    @Test
    public void successShowsPayloadThenCompletes() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The second card belongs to u2, so a count of one shows that the list holds only the
        // signed-in user's cards.
        store.add("my_cards", card("u1", "370102199001011231", 2));
        store.add("my_cards", card("u2", "370102199001019999", 2));
        MyCardsListActivity activity = Robolectric.buildActivity(MyCardsListActivity.class).setup().get();
        final UITableView table = activity.findViewById(R.id.CardrecyclerView);

        // The answer arrives asynchronously; the table leaving its refreshing state marks that
        // complete has run.
        Backend.waitFor(() -> !table.isRefreshing());
        assertEquals(1, table.getRecyclerView().getAdapter().getItemCount());
        TextView number = table.getRecyclerView().getChildAt(0).findViewById(R.id.cards_number);
        assertEquals("370102199001011231", number.getText().toString());
    }

    /** A refused request toasts the server's message, skips success and still completes. */
    @Test
    public void failureToastsAndCompletes() throws Exception {
        // There is no signIn here, so the request is refused even though a card is stored.
        Backend.fresh().add("my_cards", card("u1", "370102199001011231", 2));
        MyCardsListActivity activity = Robolectric.buildActivity(MyCardsListActivity.class).setup().get();
        final UITableView table = activity.findViewById(R.id.CardrecyclerView);

        Backend.waitFor(() -> !table.isRefreshing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, table.getRecyclerView().getAdapter().getItemCount());
        assertFalse(table.isRefreshing());
    }
}
