/*
 * Tests the picture slot view and the enlarged-picture screen with a real 400×300 PNG written to
 * the cache directory in setUp. shownBitmap polls the main looper until the ImageView holds a
 * bitmap other than the placeholder. That way each check waits for the picture to load instead of
 * assuming it is already there. The first test follows one view through ask, show, enlarge and
 * delete. The second checks that detaching and reattaching the view leaves a usable bitmap.
 */
package com.jd.mrd.common.view;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreImgLargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddingPictureViewTest {

	private Activity activity;
	private String picture;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The nanoTime in the name gives every test its own file.
		File file = new File(activity.getCacheDir(), "store" + System.nanoTime() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		picture = file.getPath();
	}

	/** The picture the view shows once it is loaded (the placeholder is 48 wide). */
	private static Bitmap shownBitmap(ImageView imageView) {
		waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth() != 48);
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
	}

	@Test
	public void pictureIsAddedShownEnlargedAndDeleted() throws Exception {
		AddingPictureView view = new AddingPictureView(activity);
		final List<AddingPictureView> asked = new ArrayList<AddingPictureView>();
		view.setAddPictureHandler(new AddingPictureView.AddPictureHandler() {
			public void addPicture(AddingPictureView v) {
				asked.add(v);
			}
		});
		ImageView pictureIv = (ImageView) view.findViewById(R.id.picture_iv);
		// With no picture set, a click on the image asks the handler to add one, exactly once.
		pictureIv.performClick();
		assertEquals(1, asked.size());

		view.setPicturePath(picture);
		// The 400-wide source is shown 200 wide, so the view loads it at half size.
		assertEquals(200, shownBitmap(pictureIv).getWidth());
		assertEquals(View.VISIBLE, view.findViewById(R.id.delete_iv).getVisibility());

		// Once a picture is set, the same click opens the large screen instead of asking the
		// handler. The path travels under the "imagePath" extra.
		pictureIv.performClick();
		Intent enlarge = shadowOf(activity).getNextStartedActivity();
		assertEquals(InStoreImgLargeActivity.class.getName(), enlarge.getComponent().getClassName());
		assertEquals(picture, enlarge.getStringExtra("imagePath"));

		// Deleting clears the path and hides the delete button again.
		view.findViewById(R.id.delete_iv).performClick();
		assertNull(view.getPicturePath());
		assertEquals(View.GONE, view.findViewById(R.id.delete_iv).getVisibility());
	}

	@Test
	public void pictureIsDrawnAgainWhenTheViewIsAttachedAgain() {
		AddingPictureView view = new AddingPictureView(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(view);
		view.setPicturePath(picture);
		ImageView pictureIv = (ImageView) view.findViewById(R.id.picture_iv);
		shownBitmap(pictureIv);
		// Removing and re-adding the view detaches and reattaches it; the picture must be loaded
		// again or kept.
		content.removeView(view);
		content.addView(view);
		assertFalse(shownBitmap(pictureIv).isRecycled());
		// Drawing into a canvas throws on a recycled bitmap, so this draw checks the reattached
		// view once more.
		view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void largePictureScreenShowsTheLocalFile() throws Exception {
		Intent intent = new Intent().putExtra("imagePath", picture);
		// The screen reads its path from the same "imagePath" extra that the view sends.
		InStoreImgLargeActivity large = Robolectric.buildActivity(InStoreImgLargeActivity.class, intent).setup().get();
		assertNotNull(shownBitmap((ImageView) large.findViewById(R.id.instore_large_img)));
	}
}
