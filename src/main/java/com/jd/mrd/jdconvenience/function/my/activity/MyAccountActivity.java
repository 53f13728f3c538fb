/*
 * Fills the account screen from the cached register record returned by getOrInitRegisterDto,
 * without making a network call. All fields are read once in onCreate. Edits made in
 * ModifyAccountActivity therefore do not reach these views until the activity is created again.
 * The wallet row opens ModifyAccountActivity, and it is hidden together with its title for some
 * station types.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.bindaccount.ModifyAccountActivity;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;
import com.tencent.stat.StatService;

/**
 * 我的账户
 * 
 */
public class MyAccountActivity extends BaseActivity {

	private TextView stationNameView, stationAddressView, jdAccountView;
	private TextView emailView, nameView, phoneView, employeeIdView;
	private TextView wangyinAccountView, wangyinAccountTitleView;
	private BmRegisterDto registerDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_account);

		StatService.trackCustomKVEvent(this, "My_account_number_page_view", null);
		initTitleBack();
		setTitleText(getString(R.string.my_account));
		stationNameView = (TextView) findViewById(R.id.station_name_tv);
		stationAddressView = (TextView) findViewById(R.id.station_address_tv);
		jdAccountView = (TextView) findViewById(R.id.jd_account_tv);
		emailView = (TextView) findViewById(R.id.email_tv);
		nameView = (TextView) findViewById(R.id.name_tv);
		phoneView = (TextView) findViewById(R.id.phone_tv);
		employeeIdView = (TextView) findViewById(R.id.employee_id_tv);
		wangyinAccountView = (TextView) findViewById(R.id.wangyin_account_tv);
		wangyinAccountTitleView = (TextView) findViewById(R.id.wangyin_account_title);

		registerDto = JDConvenienceApp.getOrInitRegisterDto();

		stationNameView.setText(registerDto.getStationName());
		stationAddressView.setText(registerDto.getStationAddress());
		// The first three characters are dropped, so "abcXYZ" shows as "XYZ"; an account shorter
		// than three characters makes substring throw.
		jdAccountView.setText(registerDto.getJdAccount().substring(3));
		emailView.setText(registerDto.getJdEmail());
		nameView.setText(registerDto.getJdName());
		phoneView.setText(registerDto.getJdPhone());
		employeeIdView.setText(registerDto.getJdJobNumber());
		wangyinAccountView.setText(registerDto.getJdPayAccount());
		// 点击钱包账户：修改绑定的钱包账户
		wangyinAccountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAccountActivity.this, ModifyAccountActivity.class));
			}
		});

		Integer stationType = registerDto.getStationType();
		// The row and its title are hidden when stationType is null or 1 and shown for any other
		// value; the click listener stays attached, but a hidden view cannot be tapped.
		if (stationType == null || stationType == 1) {
			wangyinAccountView.setVisibility(View.GONE);
			wangyinAccountTitleView.setVisibility(View.GONE);
		}
	}

}
