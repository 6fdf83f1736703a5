/*
 * Keeps the back camera open only while the activity is resumed and its preview surface exists,
 * and hasSurface tracks the surface. Whichever of onResume or surfaceCreated comes last opens the
 * camera. Each preview frame goes from onPreviewFrame to decodeFrame, which reads its luminance
 * plane with one reused QRCodeReader. A failed frame is dropped and the next one is tried; the
 * first success closes the camera, sets the result and finishes.
 */
package com.bm.jubaopen.ui.widget.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR-code scanner: shows the back camera's preview and decodes its frames until one holds a QR
 * code, then finishes with RESULT_OK and the code's text in the "result" extra.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    private TextView titleText;
    private Camera camera;
    /**
     * True from surfaceCreated to surfaceDestroyed. The surface can outlive a pause, and then
     * surfaceCreated is not called again, so onResume has to open the camera itself.
     */
    private boolean hasSurface;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_capture);
        titleText = (TextView) findViewById(R.id.capture_title);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is added on each resume and removed in onPause, so surface events while
        // paused do not reopen the camera.
        holder.addCallback(this);
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        holder.removeCallback(this);
        // Releasing on pause frees the camera, which only one client can hold at a time.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Both onResume and surfaceCreated can get here, and a second Camera.open on an open
        // camera would throw.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                titleText.setText("未找到相机");
                return;
            }
            // Turns only the on-screen preview to portrait; the frame bytes still arrive in sensor
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Camera.open throws RuntimeException when the camera is busy or permission is denied,
            // and setPreviewDisplay throws IOException; anything already opened is released.
            closeCamera();
            titleText.setText("无法打开相机，请检查相机权限");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame is delivered for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (YUV, the luminance plane first, as the camera delivers it). When
     * it holds a QR code, the screen finishes with its text.
     *
     * @return the text, or null when the frame holds no readable QR code
     */
    public String decodeFrame(byte[] yuv, int width, int height) {
        // Skips frames after a result has already finished the screen, and frames shorter than one
        // luminance plane; for example, 640x480 needs at least 307200 bytes.
        if (isFinishing() || yuv == null || yuv.length < width * height) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time per frame on accuracy, and the charset hint decodes
        // byte-mode text as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        String text;
        try {
            // The crop is the whole frame, from 0,0 at full size, with no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            text = result.getText();
        } catch (ReaderException e) {
            // No code found, or a checksum or format error, means this frame gives no result, and
            // the next preview frame tries again.
            return null;
        } finally {
            // Resetting on both paths leaves the shared reader clean for the next frame.
            reader.reset();
        }
        // Closing before finish stops further onPreviewFrame calls from decoding again.
        closeCamera();
        Intent data = new Intent();
        data.putExtra("result", text);
        setResult(RESULT_OK, data);
        finish();
        return text;
    }
}
