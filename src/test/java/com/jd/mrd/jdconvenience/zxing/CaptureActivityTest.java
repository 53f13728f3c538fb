package com.jd.mrd.jdconvenience.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The scan screen over Robolectric's camera: preview frames go through the decoder. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Created in openCamera and torn down in closeCamera for each test.
     */
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;

    @Before
    public void openCamera() {
        // Robolectric's player plays any source it is told the length of: here the beep's
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup runs the activity through create, start and resume before the test calls
        // surfaceCreated.
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // The test calls surfaceCreated itself with the preview's holder before any test reads
        // CameraManager's camera.
        activity.surfaceCreated(preview.getHolder());
    }

    @After
    public void closeCamera() {
        // Takes the activity through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    /** A preview frame (NV21) that shows the text as a Code 128 barcode across the portrait screen. */
    private static byte[] frame(String text) throws Exception {
        // The frame is sized from the configured camera resolution, with x as width and y as
        // height; the barcode is encoded size.y modules wide and one row high.
        Point size = CameraManager.get().configManager.cameraResolution;
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, size.y, 1);
        // NV21 is one luma byte per pixel plus half as many chroma bytes; a 640x480 frame takes
        // 307200 + 153600 = 460800 bytes, and the chroma bytes stay zero.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // Every pixel in sensor row y takes the colour of bar column size.y-1-y (0 black,
                // 255 white), so the bars run down the sensor and across a screen turned 90
                // degrees; with size.y 480, row 0 uses column 479.
                frame[y * size.x + x] = bars.get(size.y - 1 - y, 0) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private void waitUntilFinishing() throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms (about five seconds), idling the main looper each
        // round; it does not fail by itself, and the caller's assertion does.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void barcodeInThePreviewIsReturned() throws Exception {
        Camera camera = CameraManager.get().camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // Orientation 90 is the portrait display the frame builder assumes.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // Set only when the beep player could be prepared, which the media info provider in
        // openCamera allows.
        assertNotNull(activity.mediaPlayer);
        // a frame without a code: the decoder asks for the next one
        shadowOf(camera).invokePreviewCallback(new byte[frame("x").length]);
        // Only polls without idling the main looper, so the decode_failed message stays queued
        // where hasMessages can see it; the idle afterwards handles it.
        for (int i = 0; i < 500 && !activity.handler.hasMessages(R.id.decode_failed); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The digits are encoded as Code 128 across the frame.
        shadowOf(camera).invokePreviewCallback(frame("8800010002"));
        waitUntilFinishing();
        assertTrue(activity.isFinishing());
        // A successful scan finishes with result code 1002, the text in the SCAN_RESULT extra and
        // a 200 ms vibration.
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertEquals("8800010002", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void lightTogglesAndExitLeavesWithoutResult() {
        View light = activity.findViewById(R.id.btn_operate_light);
        light.performClick();
        // Each click flips the button's selected state and switches the camera's flash between
        // torch and off.
        assertTrue(light.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraManager.get().camera.getParameters().getFlashMode());
        light.performClick();
        assertFalse(light.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraManager.get().camera.getParameters().getFlashMode());

        activity.findViewById(R.id.barcode_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exit finishes with result code 0, the value of RESULT_CANCELED, and sets no result.
        assertEquals(0, shadowOf(activity).getResultCode());
    }
}
