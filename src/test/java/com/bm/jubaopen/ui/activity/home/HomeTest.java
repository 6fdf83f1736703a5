package com.bm.jubaopen.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;

import java.util.Map;

/** The Home tab and the screens it opens, against the stub server. */
public abstract class HomeTest extends AppTest {

    protected static final String PHONE = "13800000000";

    /** Signs the seed user in as LoginOkPresenter does: POST user/sign_in, keep the token and name. */
    protected static void signIn() {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", PHONE);
        params.put("password", "demo12345");
        TokenBean[] out = new TokenBean[1];
        RetrofitClient.postWithParams("user/sign_in", params, new ResultObserver<TokenBean>() {
            @Override
            public void onResult(ResultCode code, TokenBean token) {
                out[0] = token;
            }
        });
        waitFor(() -> out[0] != null);
        PrefsManager.getInstance().setAccessToken(out[0].access_token);
        PrefsManager.getInstance().setUserName(PHONE);
    }

    /** Asks the server as the app does (GET path with the base or signed-in params). */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> fetch(String path, boolean signedIn) {
        Map<String, Object>[] out = new Map[1];
        RetrofitClient.getWithParams(path, signedIn ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams(),
                new ResultObserver<Map<String, Object>>() {
                    @Override
                    public void onResult(ResultCode code, Map<String, Object> data) {
                        out[0] = data;
                    }
                });
        waitFor(() -> out[0] != null);
        return out[0];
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
