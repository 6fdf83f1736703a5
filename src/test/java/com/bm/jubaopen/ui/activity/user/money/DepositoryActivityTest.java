/*
 * Fills DepositoryActivity's form and follows it to the depository page, played by MoneyTest.play
 * with a good or bad pay password. It then checks the screen that page ends on and the person's
 * record on the server. fill builds the screen, types name, identity number and phone, and taps
 * OK. The last test shows that bad input stops at a toast before anything is sent.
 */
package com.bm.jubaopen.ui.activity.user.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.ContractFailActivity;
import com.bm.jubaopen.ui.activity.user.ContractSuccessActivity;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Job 1: the depository account is opened on the depository bank's page. */
public class DepositoryActivityTest extends MoneyTest {

    private static DepositoryActivity fill(String name, String idNum, String phone) {
        DepositoryActivity screen = Robolectric.buildActivity(DepositoryActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.depository_name)).setText(name);
        ((EditText) screen.findViewById(R.id.depository_identification)).setText(idNum);
        ((EditText) screen.findViewById(R.id.depository_phone)).setText(phone);
        screen.findViewById(R.id.depository_ok).performClick();
        return screen;
    }

    @Test
    public void opensTheAccount() {
        String phone = signedIn();
        DepositoryActivity screen = fill("王五", "110101199202021236", phone);
        // Wait until the screen has started the web page for the depository.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = opened(screen);
        assertEquals("/aries/bank/account/open/return", web.getStringExtra("resultUrl"));

        ResultWebActivity page = play(web, "payPassword=" + PAY_PASSWORD);
        assertEquals(ContractSuccessActivity.class.getName(), opened(page).getComponent().getClassName());
        // A successful opening also finishes the form screen.
        waitFor(screen::isFinishing);
        Map<String, Object> user = server.user(phone);
        assertEquals(true, user.get("fuyouAccount"));
        assertEquals("王五", user.get("name"));
        // Opening the account also sets the pay password typed on the page, which later flows use
        // as PAY_PASSWORD.
        assertEquals(true, user.get("payPasswordSet"));
    }

    @Test
    public void aPageThatRefusesEndsOnTheFailureScreen() {
        String phone = signedIn();
        DepositoryActivity screen = fill("王五", "110101199202021236", phone);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // A pay password that the page refuses ends the flow on ContractFailActivity.
        ResultWebActivity page = play(opened(screen), "payPassword=12ab");
        Intent failed = opened(page);
        assertEquals(ContractFailActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("交易密码须为6位数字", ShadowToast.getTextOfLatestToast());
        // The form stays open after a refusal, and the server still has no account for the person.
        assertFalse(screen.isFinishing());
        assertEquals(false, server.user(phone).get("fuyouAccount"));
        // the failure screen closes itself
        ContractFailActivity fail = Robolectric.buildActivity(ContractFailActivity.class, failed).setup().get();
        // Three seconds of main-looper time let the failure screen's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(fail.isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeItIsSent() {
        signedIn();
        // With the name empty, the name message is the one shown.
        DepositoryActivity screen = fill("", "110101199202021236", "13722220999");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.depository_name)).setText("王五");
        ((EditText) screen.findViewById(R.id.depository_phone)).setText("1372222");
        screen.findViewById(R.id.depository_ok).performClick();
        // A seven-digit phone is refused once the name is filled in.
        assertEquals("请输入正确的银行预留手机号", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // Neither tap started a screen: the form checks stop before anything is sent.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
