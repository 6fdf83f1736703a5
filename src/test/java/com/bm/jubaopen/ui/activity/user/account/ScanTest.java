/*
 * Drives the Account tab's scanner under Robolectric. scan() grants the camera, taps the scanner
 * and builds the CaptureActivity from the intent main started for a result. It feeds that screen a
 * blank frame and then a QR frame made by frame(), and hands its result back to main. Each scan
 * test then reads which screen the tab opened next, or the toast it showed. The last test leaves
 * the camera ungranted and answers main's permission request by hand.
 */
package com.bm.jubaopen.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.widget.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** The scanner of the Account tab: a camera frame with a QR code, read and acted on by the tab. */
public class ScanTest extends AccountTest {

    /** A camera preview frame (NV21: the luminance plane, then the chroma) showing the text as a QR code. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full luminance plane plus a chroma plane half its size: for 300 this is
        // 90000 + 45000 = 135000 bytes.
        byte[] yuv = new byte[size * size * 3 / 2];
        // 128 is the neutral chroma value, so the frame is grey-scale; the luminance plane is
        // overwritten below.
        java.util.Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes column then row; a dark module becomes luminance 0, a light
                // one 255.
                yuv[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    /** Taps the scanner (camera allowed), shows the camera the text and hands the scan back to the tab. */
    private void scan(View tab, String text) throws Exception {
        // Granting on the application up front makes the tap start the capture screen directly
        // instead of asking for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab.findViewById(R.id.scanner).performClick();
        IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), start.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, start.intent).setup().get();
        assertNull(capture.decodeFrame(new byte[300 * 300 * 3 / 2], 300, 300)); // 空白画面：继续扫
        assertEquals(text, capture.decodeFrame(frame(text, 300), 300, 300));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // receiveResult matches start.intent against main's pending request and calls its
        // onActivityResult with the capture screen's code and data.
        shadowOf(main).receiveResult(start.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void aScannedInvitationOpensSignInWithItsCode() throws Exception {
        View tab = openAccountTab().getView();
        scan(tab, server.baseUrl() + "page/invite?referral=DEMO88");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(LoginActivity.class, next);
        assertEquals("DEMO88", next.getStringExtra("referralCode"));
        assertTrue(next.getBooleanExtra("deleteCache", false));
    }

    @Test
    public void aScannedPageOpensAndScannedTextIsShown() throws Exception {
        View tab = openAccountTab().getView();
        scan(tab, "http://127.0.0.1/page/help");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(WebActivity.class, next);
        assertEquals("http://127.0.0.1/page/help", next.getStringExtra("url"));

        // The same tab can scan again; text that is not a link ends as a toast instead of a
        // started screen.
        scan(tab, "SN-0042");
        assertEquals("扫描结果是：SN-0042", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheCameraTheScannerAsksForIt() {
        View tab = openAccountTab().getView();
        tab.findViewById(R.id.scanner).performClick();
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // Activity.requestPermissions goes out as an activity started for a result with this
        // action, which is what the shadow records.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // Nothing answers the request by itself here, so the test grants it with the request code
        // main asked with; only then is the capture screen started.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
