/*
 * Feeds a list with one row per authorization record, showing the supplier's account and name,
 * plus a toggle that is on when the record's status is 2. Flipping a toggle sends an "author"
 * request whose JSON carries the record id, the new status (2 on, 1 off) and the logged-in pin
 * under "erpAccount". The request is built with RequestSender and dispatched with BaseManagment,
 * passing the activity to both calls. It reuses the employee row layout, and its context must be a
 * MyAuthorizeActivity because the listener casts it.
 */
package com.jd.mrd.jdconvenience.function.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.my.activity.MyAuthorizeActivity;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.selfD.domain.bm.dto.BmMyAuthResDto;

public final class AuthorizationAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	BmMyAuthResDto authResult;

	public AuthorizationAdapter(Context context, BmMyAuthResDto authResult) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.authResult = authResult;
	}

	@Override
	public final int getCount() {
		// The record list must be non-null, and its size is the row count.
		return authResult.getAuthDtoList().size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflation and view lookup happen once per row view, and a reused view gets its
			// holder back from its tag.
			convertView = inflater.inflate(R.layout.item_employee, null);
			holder = new ViewHolder();
			holder.jd_account_tv = (TextView) convertView.findViewById(R.id.jd_account_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.switch_btn = (ToggleButton) convertView.findViewById(R.id.switch_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first three characters of the supplier account are hidden from display, so "abcXYZ"
		// shows as "XYZ". The value needs at least three characters or substring throws.
		String jdAccount = authResult.getAuthDtoList().get(position).getSupplyErpAccount().substring(3);
		holder.jd_account_tv.setText(jdAccount);
		holder.name_tv.setText(authResult.getAuthDtoList().get(position).getSupplyRealName());
		// The phone field has no data here. It is cleared so that a recycled row never keeps text
		// left in it.
		holder.phone_tv.setText(null);

		// The listener is detached first, so that setting the stored state does not send a
		// request.
		holder.switch_btn.setOnCheckedChangeListener(null);
		// Only status 2 counts as authorized, so status 1 or any other value shows as off.
		boolean isAuth = authResult.getAuthDtoList().get(position).getStatus() == 2 ? true : false;
		holder.switch_btn.setChecked(isAuth);
		holder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final MyAuthorizeActivity ac = (MyAuthorizeActivity) context;
				long id = authResult.getAuthDtoList().get(position).getId();
				// Checked becomes 2 and unchecked becomes 1, the same codes read when the row is
				// bound.
				int status = isChecked ? 2 : 1;

				JSONObject jsonObj = new JSONObject();
				jsonObj.put("source", "app.android.JDConvenience");
				// This field holds the current user's pin, not the row's supplier account.
				jsonObj.put("erpAccount", JDConvenienceApp.getTrimmedPin());
				jsonObj.put("id", id);
				jsonObj.put("status", status);

				JDLog.d(ac.logTag, "===author=== param:" + jsonObj);
				HttpRequest2<String> httpRequest = new HttpRequest2<String>();
				RequestSender.fillRequest(httpRequest, "author", jsonObj.toString(), "author", "0", ac);
				// authResult keeps the old status, so a rebind shows the loaded state again until
				// new data arrives.
				BaseManagment.perHttpRequest(httpRequest, ac);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView jd_account_tv;
		public TextView name_tv;
		public TextView phone_tv;
		public ToggleButton switch_btn;
	}

}
