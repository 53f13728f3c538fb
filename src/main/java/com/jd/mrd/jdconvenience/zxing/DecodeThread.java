package com.jd.mrd.jdconvenience.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.jd.mrd.jdconvenience.R;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Decodes the preview frames off the main thread. Its handler takes R.id.decode (a frame, with
 * its width and height) and R.id.quit; each frame is answered to the activity's handler with
 * R.id.decode_succeeded (the Result) or R.id.decode_failed.
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private Handler handler;

	DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// no formats asked: the parcel labels' barcodes and QR codes
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
					BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE));
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		// The reader reports points through this callback while it decodes, on this thread.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		reader.setHints(hints);
	}

	/** Waits until the thread has its handler. */
	synchronized Handler getHandler() {
		// Looped because wait can return before run has set the handler; an interrupt gives up and
		// returns null.
		while (handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return handler;
	}

	@Override
	public void run() {
		// The looper must exist before the Handler is built, since the handler binds to this
		// thread's looper.
		Looper.prepare();
		synchronized (this) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == R.id.quit) {
						// Ends Looper.loop, so run returns and the thread ends; frames still
						// queued are dropped.
						Looper.myLooper().quit();
					}
				}
			};
			// Wakes callers blocked in getHandler, under the same lock that guards handler.
			notifyAll();
		}
		Looper.loop();
	}

	/**
	 * The camera lies turned a quarter to the portrait screen, so the frame's luminance (its first
	 * width x height bytes) is turned upright before it is decoded.
	 */
	private void decode(byte[] data, int width, int height) {
		byte[] upright = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixel (x, y) goes to row x, column height-1-y: with width 4 and height 3, (0,0)
				// lands at index 2.
				upright[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		Result result = null;
		try {
			// The upright frame is height wide and width tall, hence the swapped sizes; the whole
			// frame is searched, not only the scan box.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(upright, height, width, 0, 0, height, width, false))));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Clears what decodeWithState kept, so each frame starts fresh whether or not it
			// decoded.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(activity.handler, R.id.decode_succeeded, result).sendToTarget();
		} else {
			// Every frame is answered, found or not.
			Message.obtain(activity.handler, R.id.decode_failed).sendToTarget();
		}
	}
}
