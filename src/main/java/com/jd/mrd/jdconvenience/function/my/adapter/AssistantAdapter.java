/*
 * Feeds a list with one row per member in the member result, showing account, name and phone, plus
 * a toggle that reflects the member's status. When a toggle is flipped, the listener builds a JSON
 * body with the member's full account, id and new status. It logs the body under the hosting
 * activity's tag, fills an "updateUserStatus" request through RequestSender and dispatches it with
 * BaseManagment, passing the activity to both calls. The constructor's context must be a
 * MyAssistantActivity, because the listener casts it to that type.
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
import com.jd.mrd.jdconvenience.function.my.activity.MyAssistantActivity;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.selfD.domain.bm.dto.BmMyMemberResDto;

public final class AssistantAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	BmMyMemberResDto memberResult;

	public AssistantAdapter(Context context, BmMyMemberResDto memberResult) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.memberResult = memberResult;
	}

	@Override
	public final int getCount() {
		// The member list must be non-null, and its size is the row count.
		return memberResult.getMyMemberList().size();
	}

	@Override
	public final Object getItem(int position) {
		// No item object is exposed, so row data is read from memberResult by position instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each row is inflated only once, and its four child views are cached in a holder stored
		// as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_employee, null);
			holder = new ViewHolder();
			holder.jd_account_tv = (TextView) convertView.findViewById(R.id.jd_account_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.switch_btn = (ToggleButton) convertView.findViewById(R.id.switch_btn);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first three characters are dropped only for display, so an account "abcXYZ" shows as
		// "XYZ". The value needs at least three characters or substring throws.
		String jdAccount = memberResult.getMyMemberList().get(position).getErpAccount().substring(3);
		holder.jd_account_tv.setText(jdAccount);
		holder.name_tv.setText(memberResult.getMyMemberList().get(position).getRealName());
		holder.phone_tv.setText(memberResult.getMyMemberList().get(position).getPhone());

		// The old listener is removed before setChecked. Otherwise restoring this row's state on a
		// recycled view would fire the previous row's listener and send an update nobody asked
		// for.
		holder.switch_btn.setOnCheckedChangeListener(null);
		// Only status 1 shows as on. Every other value shows as off.
		boolean open = memberResult.getMyMemberList().get(position).getStatus()==1?true:false;
		holder.switch_btn.setChecked(open);
		// The listener captures position, so it acts on whichever member sits at that index when
		// the toggle is flipped.
		holder.switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
				final MyAssistantActivity ac = (MyAssistantActivity) context;
				// The untrimmed account is sent, unlike the text shown in the row.
				String jdAccount = memberResult.getMyMemberList().get(position).getErpAccount();
			
				int jdId = memberResult.getMyMemberList().get(position).getId();
				
				// Checked maps to 1 and unchecked to 0, the same encoding read when binding the
				// row.
				int status = isOpen?1:0;
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("source", "app.android.JDConvenience");
				jsonObj.put("pin", JDConvenienceApp.getTrimmedPin());
				jsonObj.put("erpAcount",jdAccount);
				jsonObj.put("id",jdId);
				jsonObj.put("status",status);


				JDLog.d(ac.logTag, "===updateUserStatus=== param:" + jsonObj);
				HttpRequest2<String> httpRequest = new HttpRequest2<String>();
				RequestSender.fillRequest(httpRequest, "updateUserStatus", jsonObj.toString(), "updateStatus", "0", ac);
				// memberResult is not updated here, so rebinding the row restores the loaded
				// status until the data is replaced.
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
