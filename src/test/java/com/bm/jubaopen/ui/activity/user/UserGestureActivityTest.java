/*
 * Checks the gesture setup screen's two-step flow. A first pattern is held, and a second must
 * equal it. Only then is the pattern stored for the signed-in phone and the screen finished with
 * RESULT_OK. Each step's outcome is read from the hint text under the pattern view.
 */
package com.bm.jubaopen.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.safe.SafeTest;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserGestureActivityTest extends SafeTest {

    @Test
    public void twoMatchingPatternsAreKeptForThePerson() {
        String phone = signedIn(1);
        UserGestureActivity activity = Robolectric.buildActivity(UserGestureActivity.class).setup().get();
        draw(activity, R.id.pattern_pattern_layout, "12369");
        assertEquals("再次绘制解锁图案", hint(activity));
        draw(activity, R.id.pattern_pattern_layout, "12369");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored password is exactly the drawn string, kept under the phone that signedIn
        // returned.
        assertEquals("12369", PrefsManager.getInstance().getGesturePassword(phone));
    }

    @Test
    public void aSecondPatternThatDiffersIsRefusedAndAskedAgain() {
        String phone = signedIn(1);
        UserGestureActivity activity = Robolectric.buildActivity(UserGestureActivity.class).setup().get();
        draw(activity, R.id.pattern_pattern_layout, "12369");
        draw(activity, R.id.pattern_pattern_layout, "14789");
        assertEquals("与上一次绘制不一致，请重新绘制", hint(activity));
        assertFalse(activity.isFinishing());
        // A mismatch stores nothing: the password for the phone stays empty until the pair agrees.
        assertEquals("", PrefsManager.getInstance().getGesturePassword(phone));
        // This third draw equals the first, so it completes the pair, which shows the first
        // pattern survives the mismatch.
        draw(activity, R.id.pattern_pattern_layout, "12369");
        assertTrue(activity.isFinishing());
        assertEquals("12369", PrefsManager.getInstance().getGesturePassword(phone));
    }

    @Test
    public void aPatternOfFewerThanFourPointsIsRefused() {
        signedIn(1);
        UserGestureActivity activity = Robolectric.buildActivity(UserGestureActivity.class).setup().get();
        // A three-character pattern is below the four-point minimum that the hint states.
        draw(activity, R.id.pattern_pattern_layout, "123");
        assertEquals("最少链接4个点, 请重新输入", hint(activity));
        // still the first step: the next valid pattern is taken as the first one
        draw(activity, R.id.pattern_pattern_layout, "1235");
        assertEquals("再次绘制解锁图案", hint(activity));
    }

    /**
     * Reads the prompt under the pattern view, which each step rewrites.
     */
    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pattern_textview)).getText().toString();
    }
}
