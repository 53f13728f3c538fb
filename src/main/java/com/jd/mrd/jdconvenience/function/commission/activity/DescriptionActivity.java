/*
 * Shows the commission help page by reading commission.html from the app's assets and rendering it
 * as HTML in a text view, under a titled bar with a back control.
 */
package com.jd.mrd.jdconvenience.function.commission.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.AssetReader;
import com.jd.mrd.jdconvenience.base.BaseActivity;

public class DescriptionActivity extends BaseActivity{

	private TextView helpContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_description_layout);
		
		setTitleText("帮助说明");
		initTitleBack();
		
		helpContent = (TextView) findViewById(R.id.help_content);
		String text = AssetReader.readAsset(this,"commission.html");
		helpContent.setText(Html.fromHtml(text));
	}
	
}
