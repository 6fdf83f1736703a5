package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bm.jubaopen.R;

import org.junit.Test;

/** The Account tab: the person's figures, its entries, sign-in when signed out, the scanner. */
public class UserFragmentTest extends AccountTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheServersFiguresForThePerson() {
        String phone = "13733330001";
        String token = investor(phone, 20000);
        invest(token, "P1002", 5000, null);
        invest(token, "L2002", 1000, null);
        signIn(phone, "secret123");

        View root = openAccountTab().getView();
        waitFor(() -> "14000.00".equals(text(root, R.id.user_balance)));
        assertEquals("0.00", text(root, R.id.user_available));
        assertEquals("6128.75", text(root, R.id.user_accrual));
        assertEquals("5106.25", text(root, R.id.user_invest_amount));
        assertEquals("1022.50", text(root, R.id.user_bond_invest_amount));
        assertEquals("0.00", text(root, R.id.user_hot_amount));
        assertEquals("存管签约", text(root, R.id.user_depository));
        assertEquals(String.valueOf(server.user(phone).get("unreadMessages")), text(root, R.id.user_message_number));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_top_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.user_login_layout).getVisibility());
    }
}
