/*
 * Drives the recharge and withdrawal screens through to their success screens, then opens the
 * record screen and reads its list back as "type amount" strings. rows reads the records from the
 * list's own adapter, and pickType narrows the list through the type menu. The first test checks
 * that the balance and the three listed records agree and that each type filter narrows the list.
 * The second checks that records come newest first, twenty to a page, and that reaching the last
 * row loads the rest.
 */
package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.recharge.RechargeActivity;
import com.bm.jubaopen.ui.activity.user.record.RecordActivity;
import com.bm.jubaopen.ui.activity.user.withdrawals.WithdrawalsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5, and the jobs together: recharges and withdrawals move the balance and are listed. */
public class RecordActivityTest extends MoneyTest {

    /** The rows the record list shows, as "type amount", read through its own adapter. */
    private static List<String> rows(RecordActivity screen) {
        ListView list = screen.findViewById(R.id.record_list);
        // The list carries a header and a load-more footer, so the raw adapter would count them
        // too; the wrapped adapter counts records only, which the size checks rely on.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh row is built for each position with no recycled view, so reading it does not
            // depend on which rows the list has laid out.
            android.view.View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.record_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.record_price)).getText());
        }
        return out;
    }

    /** Opens the type menu and picks the type with that name; the list reloads. */
    private static void pickType(RecordActivity screen, String name) {
        screen.findViewById(R.id.menu_all_type).performClick();
        ListView types = screen.findViewById(R.id.type_list);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            android.view.View row = types.getAdapter().getView(i, null, types);
            if (name.equals(((TextView) row.findViewById(R.id.type_select_item)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // No row matched the name, so the test fails naming the type instead of going on with the
        // list unfiltered.
        throw new AssertionError("no type " + name);
    }

    /**
     * Recharges the way a person would: waits for the balance line to fill, types the amount, taps
     * OK, plays the pay-password page the screen hands over, and opens the success screen it leads
     * to; withdraw below does the same on the withdrawal screen.
     */
    private static void recharge(String amount) {
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.recharge_balance)).length() > 0);
        ((EditText) screen.findViewById(R.id.recharge_price)).setText(amount);
        screen.findViewById(R.id.recharge_ok).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        opened(play(opened(screen), "payPassword=" + PAY_PASSWORD));   // the success screen
    }

    private static void withdraw(String amount) {
        WithdrawalsActivity screen = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.withdrawals_balance)).length() > 0);
        ((EditText) screen.findViewById(R.id.withdrawals_price)).setText(amount);
        screen.findViewById(R.id.withdrawals_ok).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        opened(play(opened(screen), "payPassword=" + PAY_PASSWORD));   // the success screen
    }

    @Test
    public void twoRechargesAndAWithdrawalAreListedUnderTheirTypes() {
        String phone = withCard();
        recharge("1000");
        recharge("200.5");
        withdraw("300");
        // 1000 + 200.5 − 300 leaves 900.50; BigDecimal equality also compares scale, so the
        // expected value is written with two decimals.
        assertEquals(new BigDecimal("900.50"), server.user(phone).get("balance"));

        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        waitAdvancing(() -> rows(screen).size() == 3);
        // Newest first: the withdrawal made last heads the list, and amounts show two decimals and
        // a thousands separator.
        assertEquals(Arrays.asList("提现 - 300.00元", "充值 + 200.50元", "充值 + 1,000.00元"), rows(screen));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the header closes
        pickType(screen, "充值");
        waitAdvancing(() -> rows(screen).size() == 2);
        assertEquals(Arrays.asList("充值 + 200.50元", "充值 + 1,000.00元"), rows(screen));
        assertEquals("充值", ((TextView) screen.findViewById(R.id.tv_title_type)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickType(screen, "提现");
        waitAdvancing(() -> rows(screen).size() == 1);
        assertEquals("提现 - 300.00元", rows(screen).get(0));
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheList() {
        withCard();
        // Twenty-one recharges of 1 to 21 yuan, one more than the first page holds.
        for (int i = 1; i <= 21; i++) {
            recharged(String.valueOf(i));
        }
        RecordActivity screen = Robolectric.buildActivity(RecordActivity.class).setup().get();
        waitAdvancing(() -> rows(screen).size() == 20);
        // The first page holds twenty records, newest first, so the 21-yuan recharge is on top and
        // the 1-yuan one is left for the next page.
        assertEquals("充值 + 21.00元", rows(screen).get(0));
        TextView footer = screen.findViewById(R.id.load_more_text);
        assertEquals(screen.getString(R.string.load_more_loading), footer.getText().toString());

        ListView list = screen.findViewById(R.id.record_list);
        list.setSelection(19);   // the last row; the footer can't be selected
        waitAdvancing(() -> rows(screen).size() == 21);
        assertEquals("充值 + 1.00元", rows(screen).get(20));
        // Once all 21 records are in, the footer switches from its loading text to its end text.
        assertEquals(screen.getString(R.string.load_more_end), footer.getText().toString());
    }
}
