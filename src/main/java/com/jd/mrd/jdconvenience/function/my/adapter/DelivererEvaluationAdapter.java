/*
 * Lists deliverer evaluation records, with each row showing the formatted evaluation time, the
 * deliverer's name, the package count and the evaluation status. One holder is tagged on both the
 * row view and its click zone, so the data refreshed on every bind is exactly what the click
 * handler reads. A click opens DelivererEvaluationDetailActivity, passing the displayed texts, the
 * raw date and the deliverer id.
 */
package com.jd.mrd.jdconvenience.function.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.my.activity.DelivererEvaluationDetailActivity;
import com.jd.selfD.domain.bm.BmPsyEvaluate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class DelivererEvaluationAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * This format gives 24-hour time to the minute. SimpleDateFormat is not thread-safe, so it is
	 * only fit for use from the UI thread that binds rows.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	Context context;
	private List<BmPsyEvaluate> evaluations;
	private LayoutInflater inflater;		

	public DelivererEvaluationAdapter(Context context,List<BmPsyEvaluate> evaluations) {
		this.context = context;
		this.evaluations = evaluations;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		// A null list is treated as empty, but getItem and getView still index the list directly.
		return evaluations != null ? evaluations.size() : 0 ;
	}

	@Override
	public final Object getItem(int position) {
		return evaluations.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_deliverer_evaluation_layout_item, null);
			holder.delivererTime = (TextView) convertView.findViewById(R.id.delieverer_time);
			holder.delivererStatus = (TextView) convertView.findViewById(R.id.deliverer_status);
			holder.delivererName = (TextView) convertView.findViewById(R.id.deliverer_name);
			holder.delivererPackageNum = (TextView) convertView.findViewById(R.id.deliverer_package_num);
			holder.delivererClickZone = (RelativeLayout) convertView.findViewById(R.id.deliverer_click_zone);
			// Tagging the click zone with the holder lets onClick find the row's data without
			// knowing its position.
			holder.delivererClickZone.setTag(holder);
			// The adapter itself is the click listener. It is attached only when a row is
			// inflated, and recycled rows keep it.
			holder.delivererClickZone.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的行也要更新点击时传递的数据
		holder.psyId = evaluations.get(position).getPsyId();
		holder.tempDate = evaluations.get(position).getEvaluateDate();
		// The evaluation date must be non-null for format to succeed. The raw value is also kept
		// in tempDate for the detail screen.
		holder.delivererTime.setText(dateFormat.format(evaluations.get(position).getEvaluateDate()));
		holder.delivererName.setText(evaluations.get(position).getPsyName());
		// An order count of 3 gives "包裹：3件".
		holder.delivererPackageNum.setText("包裹："+evaluations.get(position).getOrderCount()+"件");
		// Status 1 shows the not-evaluated text and status 2 the evaluated text. Any other value
		// leaves the text untouched, so a recycled row keeps the previous row's status.
		switch (evaluations.get(position).getStatus()) {
			case 1:
				holder.delivererStatus.setText(context.getResources().getString(R.string.not_evaluated));
				break;
			case 2:
				holder.delivererStatus.setText(context.getResources().getString(R.string.evaluated));
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public final void onClick(View view) {
		// The click zone is the only view this handler acts on.
		switch(view.getId()){
		case R.id.deliverer_click_zone:
			ViewHolder holder = (ViewHolder) view.getTag();
			Intent i = new Intent();
			i.setClass(context, DelivererEvaluationDetailActivity.class);
			// Name and package count are taken from the rendered text, so the detail screen gets
			// exactly what the row showed.
			i.putExtra("delivererName", holder.delivererName.getText().toString());
			i.putExtra("delivererPackageNum",holder.delivererPackageNum.getText().toString());
			Bundle bundle = new Bundle();
			// The raw Date travels as a Serializable extra, while the formatted string goes
			// separately under "delivererTime_view".
			bundle.putSerializable("delivererTime", holder.tempDate);
			i.putExtras(bundle);
			i.putExtra("delivererTime_view", holder.delivererTime.getText().toString());
			// The id is passed as a string, not an integer.
			i.putExtra("psyId", holder.psyId.toString());
			context.startActivity(i);
			break;
		}

	}
	/**
	 * Besides the row's views, the holder also carries the row's raw date and deliverer id, which
	 * serve as the payload for a click.
	 */
	public class ViewHolder {
		// 送货时间
		TextView delivererTime;
		// 评价状态
		TextView delivererStatus;
		// 配送员姓名
		TextView delivererName;
		// 包裹数
		TextView delivererPackageNum;
		// 整个区域
		RelativeLayout delivererClickZone;
		//时间（格式化之前）
		java.util.Date tempDate;
		//配送员ID
		Integer psyId;
	}
}
