/*
 * Checks which rows the settings screen shows for a person's account and which screen each row
 * starts. open waits until the push row turns visible, the sign that loading is done. click taps a
 * row and takes the intent it started, removing it so the next click sees only its own. Without a
 * depository account, only the set-pay-password row shows among the pay rows; with one, the
 * change, reset and back rows show. A load refused for an expired token is told by toast, and the
 * login rows still show.
 */
package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.SafeActivity;
import com.bm.jubaopen.ui.activity.user.initPayPassword.InitPayPasswordActivity;
import com.bm.jubaopen.ui.activity.user.push.PushActivity;
import com.bm.jubaopen.ui.activity.user.regainLoginPassword.RegainLoginPasswordActivity;
import com.bm.jubaopen.ui.activity.user.reviseLoginPassword.ReviseLoginPasswordActivity;
import com.bm.jubaopen.ui.activity.user.set.SetActivity;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: rows by the person's account, and each row's screen. */
public class SetActivityTest extends SettingsTest {

    private SetActivity open() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        waitFor(() -> set.findViewById(R.id.set_push_layout).getVisibility() == View.VISIBLE);
        return set;
    }

    private Intent click(SetActivity set, int row) {
        set.findViewById(row).performClick();
        return shadowOf(set).getNextStartedActivity();
    }

    @Test
    public void withoutADepositoryAccountEachRowOpensItsScreen() {
        signedIn();
        SetActivity set = open();
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_init_deal_layout).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.set_revise_deal_layout).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.set_regain_deal_layout).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.set_back_layout).getVisibility());

        Intent init = click(set, R.id.set_init_deal_layout);
        assertEquals(InitPayPasswordActivity.class.getName(), init.getComponent().getClassName());
        // The phone the screen was opened with is passed on to the rows that need it.
        assertEquals(phone, init.getStringExtra("phone"));
        assertEquals(ReviseLoginPasswordActivity.class.getName(),
                click(set, R.id.set_revise_login_layout).getComponent().getClassName());
        Intent regain = click(set, R.id.set_regain_login_layout);
        assertEquals(RegainLoginPasswordActivity.class.getName(), regain.getComponent().getClassName());
        assertEquals(phone, regain.getStringExtra("phone"));
        assertEquals(SafeActivity.class.getName(), click(set, R.id.set_safe_layout).getComponent().getClassName());
        assertEquals(PushActivity.class.getName(), click(set, R.id.set_push_layout).getComponent().getClassName());
    }

    @Test
    public void withADepositoryAccountThePayPasswordRowsShow() {
        withAccount();
        SetActivity set = open();
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_revise_deal_layout).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_regain_deal_layout).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_back_layout).getVisibility());
    }

    @Test
    public void aFailedLoadIsToldAndTheLoginRowsStillShow() {
        signedIn();
        // The server refuses an unknown token, yet open still returns, because the push row shows
        // even after the failed load.
        PrefsManager.getInstance().setAccessToken("expired");
        SetActivity set = open();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_revise_login_layout).getVisibility());
        // The pay password rows stay hidden, since the account could not be read.
        assertEquals(View.GONE, set.findViewById(R.id.set_revise_deal_layout).getVisibility());
    }
}
