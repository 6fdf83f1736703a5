/*
 * Drives the real app from its launcher activity along the chain of started activities, then
 * reports the last one. Each pass builds the activity from the intent the previous one started and
 * gives it a second of app time. It answers the guide if that is what came up, then waits until
 * the activity finishes, starts another or is MainActivity. An activity that starts nothing ends
 * the chain.
 */
package com.bm.jubaopen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.jubaopen.ui.activity.begin.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=AppRun): Robolectric hosts the app. With the
 * backend stand-in running, it starts the manifest's launcher activity, goes through the splash
 * (and the guide on a first run) to the main screen, prints what the screen shows and writes a
 * PNG of it to target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so the first pass
        // needs no class named here.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (next != null) {
            System.out.println("[app] starting " + next.getComponent().getShortClassName());
            // The intent's component gives the class to build; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the activity is fully
            // on screen before its timers are run.
            activity = Robolectric.buildActivity(type, next).setup().get();
            // One second of app time lets splash delays and posted work fall due before the wait
            // below.
            runFor(1000);
            if (activity instanceof GuideActivity) {
                ((ViewPager) activity.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
                activity.findViewById(R.id.guide_ok).performClick();
            }
            final Activity current = activity;
            // Both queues are checked because an activity may be started through either the
            // activity or the application context. A MainActivity that has started nothing also
            // ends the wait, which is where the chain stops.
            waitFor(() -> current.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || shadowOf(current).peekNextStartedActivity() != null || current.getClass().getSimpleName().equals("MainActivity"));
            // getNextStartedActivity removes the intent from the queue, so each intent is built
            // only once; null from both queues ends the loop.
            next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // Wall-clock time, not app time: replies arrive on other threads, so the looper is pumped
        // in 50 ms steps for three real seconds.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            runFor(50);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("[app] the screen shows (" + activity.getClass().getSimpleName() + "):");
        print(root);
        // Uses the decor view's laid-out size; at w360dp-h640dp-mdpi (density 1) that is 360 by
        // 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that skips a hidden view together with its whole subtree. It prints the
     * text of every non-empty TextView, which includes buttons and edit texts since they extend
     * TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[app]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
