package com.bm.jubaopen.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;

/** The Home tab and the screens it opens, against the stub server. */
public abstract class HomeTest extends AppTest {

    protected static final String PHONE = "13800000000";

    /** Signs the seed user in: POST user/sign_in, keep the token and name. */
    protected static void signIn() {
        signIn(PHONE, "demo12345");
    }

    /** The web page's part: it goes to this URL. */
    protected static void goTo(Activity screen, String url) {
        WebView web = screen.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The screen that this activity (or, when null, the application) started next. */
    protected static Intent started(Activity from, Class<?> expected) {
        waitFor(() -> (from == null ? shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                : shadowOf(from).peekNextStartedActivity()) != null);
        Intent next = from == null ? shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
