/*
 * Backs a grid of local image paths where each cell shows a thumbnail and a check box, and
 * collects the paths the user has checked. getView binds a recycled cell and stores each
 * position's check state in checkedStates. It asks the shared NativeImageLoader for a thumbnail of
 * size thumbSize. A bitmap that arrives later is matched back to its cell by searching gridView
 * for the image view tagged with that path. getSelectedPaths turns the checked positions in
 * checkedStates back into paths.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.NativeImageLoader;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.NativeImageLoader.NativeImageCallBack;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.PhotoImageView;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.PhotoImageView.OnMeasureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class InStoreShowAlbumAdapter extends BaseAdapter {

	private List<String> paths;

	protected LayoutInflater inflater;
	/**
	 * Shared by every cell and passed to each load. It starts at 100x100 and becomes a third of
	 * the last measured image view, so a 300x240 view gives 100x80.
	 */
	Point thumbSize = new Point(100, 100);
	GridView gridView;
	/**
	 * Keyed by position in paths, not by path. Unchecking stores false rather than removing the
	 * entry.
	 */
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public InStoreShowAlbumAdapter(Context context, List<String> paths, GridView gridView) {
		super();
		this.paths = paths;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns paths in HashMap iteration order, not grid order, and skips entries holding false.
	 * Positions index the current paths list.
	 */
	public List<String> getSelectedPaths() {
		final List<String> list = new ArrayList<String>();
		final Iterator<Map.Entry<Integer, Boolean>> iter = checkedStates.entrySet()
				.iterator();
		while (iter.hasNext()) {
			final Map.Entry<Integer, Boolean> entry = iter.next();
			if (entry.getValue()) {
				list.add(paths.get(entry.getKey()));
			}
		}

		return list;
	}

	@Override
	public int getCount() {
		return null != paths ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static class ViewHolder {

		public PhotoImageView mImageView;

		public CheckBox mCheckBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String path = paths.get(position);
		ViewHolder holder;

		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.instore_show_album_grid_item, null);
			holder = new ViewHolder();

			holder.mImageView = (PhotoImageView) convertView
					.findViewById(R.id.iv_imageshow);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);

			holder.mImageView
					.setOnMeasureListener(new OnMeasureListener() {

						@Override
						public void onMeasureSize(int width, int height) {
							thumbSize.set(width / 3, height / 3);
						}

					});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell still shows its previous row's picture. Resetting it keeps that
			// picture off this row until the new thumbnail is bound.
			holder.mImageView.setImageResource(R.drawable.icon_img);
		}

		// The load callback searches for this tag. A cell rebound to another path no longer
		// matches, so a late bitmap for the old path is dropped.
		holder.mImageView.setTag(path);
		holder.mCheckBox.setVisibility(View.VISIBLE);

		holder.mCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The animation plays only when the position is not already stored as
						// checked, and only on Honeycomb or later, where ObjectAnimator exists.
						// The state is recorded either way.
						if ((checkedStates.containsKey(position) && (true == checkedStates
								.get(position)))
								|| (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)) {

						} else {
							// The scale keyframes overshoot to 1.3 and settle back to 1.0 over 150
							// ms, which gives the check box a bounce.
							final float scale[] = { 0.5f, 0.6f, 0.7f, 0.8f,
									0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f,
									1.15f, 1.1f, 1.0f };
							AnimatorSet set = new AnimatorSet();
							set.playTogether(ObjectAnimator.ofFloat(
									holder.mCheckBox, "scaleX", scale),
									ObjectAnimator.ofFloat(holder.mCheckBox,
											"scaleY", scale));
							set.setDuration(150);
							set.start();
						}

						checkedStates.put(position, isChecked);
					}

				});

		// The listener is attached first. If the recycled box's state differs, restoring it fires
		// the listener, which writes the stored value (or false) back for this position.
		holder.mCheckBox
				.setChecked(checkedStates.containsKey(position) ? checkedStates
						.get(position) : false);

		// loadBitmap returns a bitmap at once when one is available. Otherwise it returns null and
		// the callback delivers the bitmap later.
		Bitmap bitmap = NativeImageLoader.getInstance().loadBitmap(path,
				thumbSize, new NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView mImageView = (ImageView) gridView
								.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});

		if (bitmap != null) {
			holder.mImageView.setImageBitmap(bitmap);
		} else {
			holder.mImageView.setImageResource(R.drawable.icon_img);
		}
		return convertView;
	}

}
