/*
 * Renders each InquiryHistoryDto as a row showing its order number and a status label. Rows are
 * recycled through the ViewHolder kept in each view's tag, so findViewById runs only when a row is
 * first inflated. The list passed to the constructor is read directly, not copied, so its owner
 * must call notifyDataSetChanged after changing it.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryhistory.bean.InquiryHistoryDto;

import java.util.List;

public final class InquiryHistoryAdapter extends BaseAdapter {
	private List<InquiryHistoryDto> orders;
	private LayoutInflater inflater;
	Context context;

	public InquiryHistoryAdapter(Context context, List<InquiryHistoryDto> orders) {
		this.context = context;
		this.orders = orders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return orders != null ? orders.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView order;
		TextView order_id;
		RelativeLayout layout;
		TextView order_status;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_inquiry_history_layout_item, null);
			holder.order = (TextView) convertView.findViewById(R.id.order);
			holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.history_layout_item);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_id.setText(orders.get(position).getOrderNum());

		// Status 1 shows the pick label and 3 the reject label; any other value leaves
		// order_status untouched. status is unboxed here, so it must be non-null, which
		// filterOrders ensures for every order it keeps.
		switch (orders.get(position).getStatus()) {
			case 1:
				holder.order_status.setText(context.getResources().getString(R.string.pick));

				break;
			case 3:
				holder.order_status.setText(context.getResources().getString(R.string.reject));
				break;
			default:

				break;
		}
		return convertView;
	}

}
