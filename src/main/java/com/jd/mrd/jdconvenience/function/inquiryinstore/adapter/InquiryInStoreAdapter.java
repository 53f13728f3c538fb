/*
 * Lists in-store orders, with at most one expanded row showing sign and rejection buttons.
 * Selection is kept in two fields: selectedPosition, which survives view recycling, and
 * selectedHolder, the view currently drawn as selected. clearSelection, select, getView and the
 * content-tap handler keep these two fields in step. getView restyles each recycled row for
 * selection and order status. onClick either toggles the expansion or opens the sign or rejection
 * screen with startActivityForResult, which requires the Context to be an InquiryInStoreActivity.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreRejectionActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreSignActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InquiryInStoreActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.InquiryInStoreDto;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public final class InquiryInStoreAdapter extends BaseAdapter
		implements
			View.OnClickListener {

	Context context;
	private List<InquiryInStoreDto> orders;

	private LayoutInflater inflater;

	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private ViewHolder selectedHolder;

	public InquiryInStoreAdapter(Context context,
			List<InquiryInStoreDto> orders) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getItem and getView get a list from the
		// constructor. setOrders has no such guard.
		if (orders != null) {
			this.orders = orders;
		} else {
			this.orders = new ArrayList<InquiryInStoreDto>();
		}
	}

	/**
	 * Restyles the previously selected view back to normal and forgets both selection fields. It
	 * does nothing when no holder is recorded.
	 */
	private void clearSelection() {
		if (selectedHolder != null) {
			selectedHolder.instore_order.setTextColor(context
					.getResources().getColor(R.color.text_color));
			selectedHolder.instore_order_id.setTextColor(context
					.getResources().getColor(R.color.text_color));
			selectedHolder.button_layout.setVisibility(View.GONE);
			selectedHolder.isSelected = false;
			selectedPosition = -1;
			selectedHolder = null;
		}
	}

	/**
	 * Records the selection only; callers style the holder themselves.
	 */
	private void select(ViewHolder holder, int position) {
		selectedHolder = holder;
		selectedPosition = position;
	}

	/**
	 * Clears only the position. selectedHolder still points to the old view until that view is
	 * bound again or the next clearSelection.
	 */
	public void setOrders(List<InquiryInStoreDto> orders) {
		this.orders = orders;
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		RelativeLayout instore_content;
		TextView instore_order;
		TextView instore_order_id;
		TextView instore_order_status;
		LinearLayout button_layout;
		TextView instore_sign;
		TextView instore_rejection;
		boolean isSelected = false;
		int currentPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_inquiry_instore_layout_item, null);
			holder = new ViewHolder();
			holder.instore_content = (RelativeLayout) convertView
					.findViewById(R.id.instore_content);

			holder.instore_order = (TextView) convertView
					.findViewById(R.id.instore_order);
			holder.instore_order_id = (TextView) convertView
					.findViewById(R.id.instore_order_id);
			holder.instore_order_status = (TextView) convertView
					.findViewById(R.id.instore_order_status);
			holder.button_layout = (LinearLayout) convertView
					.findViewById(R.id.instore_btn);
			holder.instore_sign = (TextView) convertView
					.findViewById(R.id.instore_sign);
			holder.instore_rejection = (TextView) convertView
					.findViewById(R.id.instore_rejection);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// clearSelection runs first because the old selected view may be another row or this same
		// recycled holder. Either way it is reset before this holder is restyled and recorded.
		if (selectedPosition == position) {
			clearSelection();
			holder.instore_order.setTextColor(context.getResources()
					.getColor(R.color.oper_text_color));
			holder.instore_order_id.setTextColor(context
					.getResources().getColor(R.color.oper_text_color));
			holder.button_layout.setVisibility(View.VISIBLE);
			holder.isSelected = true;
			select(holder, position);
		} else {
			// A recycled view may still show another row's expanded buttons; the check skips the
			// colour writes when they are already hidden. The view no longer shows the selection.
			if (holder.button_layout.getVisibility() != View.GONE) {
				if (holder == selectedHolder) {
					selectedHolder = null;
				}
				holder.instore_order.setTextColor(context.getResources()
						.getColor(R.color.item_not_selected));
				holder.instore_order_id.setTextColor(context
						.getResources().getColor(R.color.item_not_selected));
				holder.button_layout.setVisibility(View.GONE);
				holder.isSelected = false;
			}
		}

		// Updated on every bind, since clicks on all three tagged views read the row from this
		// field.
		holder.currentPosition = position;

		holder.instore_content.setTag(holder);
		// setOnClickListener also makes the view clickable again. This undoes a
		// setClickable(false) left by a rejected order that used this view before.
		holder.instore_content.setOnClickListener(this);

		holder.instore_sign.setTag(holder);
		holder.instore_sign.setOnClickListener(this);

		holder.instore_rejection.setTag(holder);
		holder.instore_rejection.setOnClickListener(this);

		holder.instore_order_id.setText(orders.get(position).getOrderNum());
		// Status 1 and 2 rows are white and interactive. Their unselected text gets the normal
		// colour here, overriding the item_not_selected colour set above. Status 3 greys all text,
		// including a selected row's, and disables taps on the content area. Any other value
		// leaves the recycled styling unchanged.
		switch (orders.get(position).getStatus()) {
			case 1 :
				holder.instore_order_status.setText(context.getResources()
						.getString(R.string.instore_unpick));
				holder.instore_content.setBackgroundColor(Color.WHITE);
				holder.instore_order_status.setTextColor(context
						.getResources().getColor(R.color.oper_text_color));
				if (selectedPosition != position) {
					holder.instore_order.setTextColor(context
							.getResources().getColor(R.color.text_color));
					holder.instore_order_id.setTextColor(context
							.getResources().getColor(R.color.text_color));
				}
				break;
			case 2 :
				holder.instore_order_status.setText(context.getResources()
						.getString(R.string.instore_overdue));
				holder.instore_content.setBackgroundColor(Color.WHITE);
				holder.instore_order_status.setTextColor(context
						.getResources().getColor(R.color.oper_text_color));
				if (selectedPosition != position) {
					holder.instore_order.setTextColor(context
							.getResources().getColor(R.color.text_color));
					holder.instore_order_id.setTextColor(context
							.getResources().getColor(R.color.text_color));
				}
				break;
			case 3 :
				holder.instore_order_status.setText(context.getResources()
						.getString(R.string.instore_reject));
				holder.instore_order.setTextColor(context.getResources()
						.getColor(R.color.inoper_text_color));
				holder.instore_order_id.setTextColor(context
						.getResources().getColor(R.color.inoper_text_color));
				holder.instore_order_status.setTextColor(context
						.getResources().getColor(R.color.inoper_text_color));
				// Must follow the setOnClickListener call above, which would otherwise make the
				// row clickable again.
				holder.instore_content.setClickable(false);
				break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the expanded row collapses it. Tapping another row collapses the old one
			// through clearSelection and expands this one at its current position.
			case R.id.instore_content :
				ViewHolder tag = (ViewHolder) v.getTag();
				if (tag.isSelected) {
					tag.instore_order.setTextColor(context.getResources()
							.getColor(R.color.text_color));
					tag.instore_order_id.setTextColor(context
							.getResources().getColor(R.color.text_color));
					tag.button_layout.setVisibility(View.GONE);
					tag.isSelected = false;
					selectedPosition = -1;
					selectedHolder = null;
				} else {
					clearSelection();
					tag.instore_order.setTextColor(context.getResources()
							.getColor(R.color.oper_text_color));
					tag.instore_order_id.setTextColor(context
							.getResources().getColor(R.color.oper_text_color));
					tag.button_layout.setVisibility(View.VISIBLE);
					tag.isSelected = true;
					select(tag, tag.currentPosition);
				}

				break;
			// The tap is recorded with StatService before navigating. Request code 1 marks a
			// return from the sign screen and 2 below marks the rejection screen. Both pass the
			// row's order number as the orderId extra.
			case R.id.instore_sign :
				String orderId;
				StatService.trackCustomKVEvent(context,
						"To_store_query_tuotou_Click", null);
				tag = (ViewHolder) v.getTag();
				Intent intent = new Intent();
				intent.setClass(context, InStoreSignActivity.class);
				orderId = orders.get(tag.currentPosition).getOrderNum();
				intent.putExtra("orderId", orderId);
				((InquiryInStoreActivity) context)
						.startActivityForResult(intent, 1);
				break;
			case R.id.instore_rejection :
				StatService.trackCustomKVEvent(context,
						"To_store_query_rejection_Click", null);
				tag = (ViewHolder) v.getTag();
				intent = new Intent();
				intent.setClass(context, InStoreRejectionActivity.class);
				orderId = orders.get(tag.currentPosition).getOrderNum();
				intent.putExtra("orderId", orderId);
				((InquiryInStoreActivity) context)
						.startActivityForResult(intent, 2);
				break;
		}
	}
}
