/*
 * Opens the push screen, flips switches and checks them against the settings list read from the
 * server with the test's token. open waits for the main message switch to turn on, the sign that
 * the settings have arrived. One test flips two switches, waits for each change to reach the
 * server, and reopens the screen to see both read back. The other makes the save fail with an
 * expired token and sees the switch turn back.
 */
package com.bm.jubaopen.ui.activity.user.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.user.push.PushActivity;
import com.bm.jubaopen.ui.widget.toggle.rebound.togglebutton.ToggleButton;
import com.bm.jubaopen.util.PrefsManager;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push switches: each shows the server's setting, and a flip is saved there. */
public class PushActivityTest extends SettingsTest {

    private static ToggleButton toggle(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The push screen once the settings are in (the WeChat list shows only while its switch is on). */
    private static Activity open() {
        Activity a = Robolectric.buildActivity(PushActivity.class).setup().get();
        waitFor(() -> toggle(a, R.id.btn_message_mainBtn).getToggleOn());
        return a;
    }

    private boolean serverSetting(String key) {
        // Scans the settings list for the key and returns its value, failing the test with the
        // key's name if the key is absent.
        for (JsonElement e : call(server.baseUrl() + "user/cancer/setting?access_token=" + token, null).getAsJsonArray("contents")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject().get("value").getAsBoolean();
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void twoSwitchesFlippedAreSavedAndReadBack() {
        signedIn();
        Activity a = open();
        assertTrue(toggle(a, R.id.btn_withdraw_commonBtn).getToggleOn());
        assertFalse(toggle(a, R.id.btn_weixin_mainBtn).getToggleOn());
        assertEquals(View.GONE, a.findViewById(R.id.push_weixin_list_layout).getVisibility());

        toggle(a, R.id.btn_withdraw_commonBtn).performClick();
        // The switch shows its new state at once, so the wait is on the server's copy instead.
        waitFor(() -> !serverSetting("message_withdraw"));
        toggle(a, R.id.btn_weixin_mainBtn).performClick();
        waitFor(() -> a.findViewById(R.id.push_weixin_list_layout).getVisibility() == View.VISIBLE);
        assertTrue(serverSetting("service"));

        Activity again = open();
        assertFalse(toggle(again, R.id.btn_withdraw_commonBtn).getToggleOn());
        assertTrue(toggle(again, R.id.btn_weixin_mainBtn).getToggleOn());
        assertEquals(View.VISIBLE, again.findViewById(R.id.push_weixin_list_layout).getVisibility());
    }

    @Test
    public void aRefusedFlipTurnsTheSwitchBack() {
        signedIn();
        Activity a = open();
        // The server does not know this token, so the save fails while the screen stays open.
        PrefsManager.getInstance().setAccessToken("expired");
        toggle(a, R.id.btn_redPacket_commonBtn).performClick();
        // The switch flips at once, before the server answers, and turns back on when the refusal
        // arrives; the server keeps the old value.
        assertFalse(toggle(a, R.id.btn_redPacket_commonBtn).getToggleOn());
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(toggle(a, R.id.btn_redPacket_commonBtn).getToggleOn());
        assertTrue(serverSetting("message_redpackey"));
    }
}
