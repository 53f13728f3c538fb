/*
 * Backs a grid of chosen photos plus a take-photo cell, each photo having a cancel icon. getView
 * binds cells from items and loads thumbnails through the shared NativeImageLoader. Late bitmaps
 * are matched to cells by the image view's path tag. A tap on a cancel icon is reported to the
 * owning screen's Handler as a message carrying the item bean. The adapter itself never changes
 * items.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.ImageItemBean;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.NativeImageLoader;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.NativeImageLoader.NativeImageCallBack;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.PhotoImageView;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.PhotoImageView.OnMeasureListener;

import java.util.List;

public final class InStoreShowImgAdapter extends BaseAdapter
		implements View.OnClickListener {
	private Context context;

	private List<ImageItemBean> items;

	private LayoutInflater inflater;
	/**
	 * Shared by every cell. It becomes the full measured size of the last image view measured, not
	 * a fraction of it.
	 */
	Point thumbSize = new Point(100, 100);
	GridView gridView;
	private Handler handler;

	public InStoreShowImgAdapter(Context context, List<ImageItemBean> items,
			GridView gridView, Handler handler) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * currentPosition is rewritten on each bind, so a tap on a recycled cancel icon maps to the
	 * row the icon now shows.
	 */
	public static class ViewHolder {
		public PhotoImageView mImageView;
		public ImageView photo_cancel;
		int currentPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.instore_show_img_grid_item,
					null);
			holder = new ViewHolder();
			holder.mImageView = (PhotoImageView) convertView
					.findViewById(R.id.iv_imageshow);
			holder.mImageView
					.setOnMeasureListener(new OnMeasureListener() {

						@Override
						public void onMeasureSize(int width, int height) {
							thumbSize.set(width, height);
						}
					});
			holder.photo_cancel = (ImageView) convertView
					.findViewById(R.id.photo_cancel);
			// The cancel icon carries its holder so onClick can read the current position. The
			// adapter itself is the one click listener shared by all icons.
			holder.photo_cancel.setTag(holder);

			holder.photo_cancel.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.currentPosition = position;

		holder.mImageView.setVisibility(View.VISIBLE);
		String path = items.get(position).getImagePath();
		// The "PLUS" placeholder shows the take-photo image and no cancel icon. It is decoded
		// again on every bind, and the image view's path tag is dropped so a late load skips it.
		if ("PLUS".equals(path)) {
			holder.mImageView.setTag(null);
			holder.mImageView.setImageBitmap(BitmapFactory
					.decodeResource(context.getResources(), R.drawable.take_photo));
			holder.photo_cancel.setVisibility(View.GONE);
		} else {
			holder.mImageView.setTag(path);
			holder.photo_cancel.setVisibility(View.VISIBLE);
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
				// Placeholder while the loader works. The callback swaps in the real bitmap if the
				// cell still carries this path.
				holder.mImageView.setImageResource(R.drawable.icon_img);
			}
		}
		return convertView;
	}

	/**
	 * Only the cancel icon is handled. It sends what = 1 with the ImageItemBean at the holder's
	 * current position, and other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_cancel :
				ViewHolder holder = (ViewHolder) v.getTag();
				Message message = new Message();
				message.obj = items.get(holder.currentPosition);
				message.what = 1;
				handler.sendMessage(message);
				break;
		}
	}
}
