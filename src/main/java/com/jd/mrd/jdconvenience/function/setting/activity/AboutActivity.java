/*
 * Shows the about screen: it records a page-view event, sets up the back button and title, and
 * displays the installed package's version name.
 */
package com.jd.mrd.jdconvenience.function.setting.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jd.mrd.common.util.PackageUtil;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.tencent.stat.StatService;

public class AboutActivity extends BaseActivity {
 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        StatService.trackCustomKVEvent(this, "about_page_view", null);


        initTitleBack();
        setTitleText(getString(R.string.about));

        TextView versionTv = (TextView) findViewById(R.id.package_version_tv);
        // The label is the current_version string followed directly by the version name, with
        // nothing between them.
        versionTv.setText(getResources().getString(R.string.current_version)+PackageUtil.getPkgVersionName(this));
    }

}
