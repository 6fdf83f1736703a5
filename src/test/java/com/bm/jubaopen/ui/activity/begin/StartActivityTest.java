/*
 * Runs the app's entry flow: the launcher's splash, the one-time guide, the update dialog, and
 * then MainActivity's tabs along with the other ways code can switch them. Each test reuses
 * launch(), which returns what the splash started, or null while an update dialog holds the splash
 * open. nextStarted() reads starts from the whole application, so it also catches screens opened
 * by dialogs and by other activities.
 */
package com.bm.jubaopen.ui.activity.begin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bm.jubaopen.AppTest;
import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.home.contract.HomeFragment;
import com.bm.jubaopen.ui.activity.more.main.MoreFragment;
import com.bm.jubaopen.ui.activity.product.list.ProductListFragment;
import com.bm.jubaopen.ui.activity.user.callback.UserFragment;
import com.bm.jubaopen.util.PrefsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class StartActivityTest extends AppTest {

    /** The launcher's activity, past its 800 ms splash, until it starts its next screen. */
    private Intent launch() {
        // Resolving the package's launch intent checks that the manifest points the launcher at
        // StartActivity, not only that StartActivity works when built directly.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bm.jubaopen");
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // 900 ms on the clock passes the splash delay. Waiting for either finishing or a dialog
        // covers both the normal path and the update path, where the splash stays open behind the
        // dialog.
        runFor(900);
        waitFor(() -> start.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToHomeAndNotAgain() {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View ok = activity.findViewById(R.id.guide_ok);
        // The OK button is hidden on the first guide page and shows only once the pager reaches
        // page 1.
        assertEquals(View.GONE, ok.getVisibility());
        ((ViewPager) activity.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());

        // A second launch skips the guide, so finishing the guide is remembered between launches.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void anOptionalUpdatePutOffGoesOnAndAMandatoryOneCloses() {
        // Marks the guide as done, so the splash goes to the version check instead of the guide.
        PrefsManager.getInstance().setGuideVersion(true);
        // With this pair, the dialog's cancel button goes on to MainActivity. With 2.0.0 for both
        // values, the same button starts nothing, so the app does not go past that update.
        server.setUpdate("1.1.0", "0.9.0");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.version_cancel).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        server.setUpdate("2.0.0", "2.0.0");
        // Clearing the dialog record makes getLatestDialog return the second launch's dialog, not
        // the first.
        ShadowDialog.reset();
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.version_cancel).performClick();
        assertEquals(null, nextStarted());
    }

    @Test
    public void everyTabAndEveryCallLandsOnItsPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_product, R.id.main_tab_user, R.id.main_tab_more};
        Class<?>[] pages = {HomeFragment.class, ProductListFragment.class, UserFragment.class, MoreFragment.class};
        // Clicking from the last tab down to the first makes every click a real change. The screen
        // starts on page 0, so clicking that tab first would prove nothing.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, main.currentPage);
            assertTrue(pages[i].isInstance(visibleFragment(main)));
        }
        // Three more routes to a page follow: a direct call, a MAIN_PAGE_ACTION broadcast that is
        // delivered once the looper runs, and a new intent to the running activity.
        main.showPageWithListType(1, 0);
        assertEquals(1, main.currentPage);
        main.setCurrentPage(0, false);
        main.sendBroadcast(new Intent(BroadcastActions.MAIN_PAGE_ACTION).putExtra("page", 1));
        runLooper();
        assertEquals(1, main.currentPage);

        // The static launcher starts from the application context with page 1 and listType 2.
        // Handing that intent to the running activity through newIntent moves it from page 3 to
        // page 1 without finishing it.
        MainActivity.launchWithListType(2);
        Intent intent = nextStarted();
        assertEquals(1, intent.getIntExtra("page", 0));
        assertEquals(2, intent.getIntExtra("listType", 0));
        main.setCurrentPage(3, false);
        controller.newIntent(intent);
        assertEquals(1, main.currentPage);
        assertFalse(main.isFinishing());
    }

    /**
     * Returns the first visible fragment, or null when none is visible, which then fails the
     * isInstance check.
     */
    private static Object visibleFragment(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
