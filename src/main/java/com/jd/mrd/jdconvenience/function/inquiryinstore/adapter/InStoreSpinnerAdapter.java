/*
 * Supplies spinner rows for a list of recover causes, each row showing one cause's name and
 * keeping its code in the row's holder.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.RecoverCauseDto;

import java.util.List;

public final class InStoreSpinnerAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<RecoverCauseDto> causes;

	public InStoreSpinnerAdapter(Context context, List<RecoverCauseDto> causes) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.causes = causes;
	}

	/**
	 * Replaces the whole list by reference and redraws the spinner.
	 */
	public void setCauses(List<RecoverCauseDto> causes) {
		this.causes = causes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return causes.size();
	}

	@Override
	public Object getItem(int position) {

		return causes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	static class ViewHoldr {
		TextView contentTv;
		String code;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldr holder;
		if (convertView == null) {
			holder = new ViewHoldr();
			// Inflating against parent with attachToRoot false gives the row layout params from
			// the parent without adding the row to it.
			convertView = inflater.inflate(
					R.layout.instore_rejection_spinner_item, parent,
					false);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.spinner_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoldr) convertView.getTag();
		}
		// Both the text and the code are rewritten on every bind, because a recycled holder still
		// carries the last row's values.
		holder.contentTv.setText(causes.get(position).getName());
		holder.code = causes.get(position).getCode();
		return convertView;
	}
}
