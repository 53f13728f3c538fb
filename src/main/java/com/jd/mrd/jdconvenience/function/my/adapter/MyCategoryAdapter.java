/*
 * Builds the "My" menu rows from one of three parallel icon and title arrays, chosen once in the
 * constructor from the registration data. A station type of null or 1 with register type 4 gets
 * the full set. Any other type with that station type gets the basic set, and every other station
 * type gets the store set. Each row shows an icon and a title, plus a red dot on the message entry
 * when the hosting MainMenuFragActivity reports unread messages. The context must be that
 * activity, because getView casts it.
 */
package com.jd.mrd.jdconvenience.function.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.mainmenu.activity.MainMenuFragActivity;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

public final class MyCategoryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int[] iconIds;
	private int[] titleIds;

	/**
	 * The icon and title arrays of a set are read by the same position, so each pair must keep the
	 * same length and order.
	 */
	private static final int[] fullIcons = new int[] { 
		R.drawable.icon_my_account, 
		R.drawable.icon_my_message, 
		R.drawable.icon_my_invitation,
		R.drawable.icon_my_authorize, 
		R.drawable.icon_my_assistant, 
		R.drawable.icon_my_evaluation,
		R.drawable.icon_connect 
	};
	/**
	 * The full set has seven entries and includes invitation, authorize and assistant.
	 */
	private static final int[] fullTitles = new int[] {
		R.string.my_account,
		R.string.my_message,
		R.string.my_invitation,
		R.string.my_authorize,
		R.string.my_assistant,
		R.string.my_evaluation,
		R.string.contact_jd
	};

	/**
	 * The basic set has four entries: account, message, evaluation and contact.
	 */
	private static final int[] basicIcons = new int[] { 
		R.drawable.icon_my_account,
		R.drawable.icon_my_message, 
		R.drawable.icon_my_evaluation, 
		R.drawable.icon_connect 
	};
	private static final int[] basicTitles = new int[] {
		R.string.my_account,
		R.string.my_message,
		R.string.my_evaluation,
		R.string.contact_jd
	};

	/**
	 * The store set has six entries and adds income and store status.
	 */
	private static final int[] storeIcons = new int[] { 
		R.drawable.icon_my_account, 
		R.drawable.icon_my_message, 
		R.drawable.icon_my_income,
		R.drawable.icon_my_evaluation, 
		R.drawable.icon_store, 
		R.drawable.icon_connect 
	};
	private static final int[] storeTitles = new int[] {
		R.string.my_account,
		R.string.my_message,
		R.string.my_income,
		R.string.my_evaluation,
		R.string.store_status,
		R.string.contact_jd
	};

	public MyCategoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		BmRegisterDto registerDto = JDConvenienceApp.getOrInitRegisterDto();
		// A null station type is treated the same as 1. Any other station type, such as 2, gets
		// the store set with six rows.
		if (registerDto.getStationType() == null 
				|| registerDto.getStationType() == 1) {
			if (registerDto.getType() == 4) {
				iconIds = fullIcons;
				titleIds = fullTitles;
			} else {
				iconIds = basicIcons;
				titleIds = basicTitles;
			}
		} else {
			iconIds = storeIcons;
			titleIds = storeTitles;
		}
	}

	@Override
	public final int getCount() {
		// The row count comes from the icon array, so the matching title array must be at least as
		// long.
		return iconIds.length;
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_category, null);
			holder = new ViewHolder();
			holder.category_icon = (ImageView) convertView.findViewById(R.id.category_icon);
			holder.category_text = (TextView) convertView.findViewById(R.id.category_text);
			holder.red_dot = (ImageView) convertView.findViewById(R.id.red_dot);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.category_icon.setImageResource(iconIds[position]);
		holder.category_text.setText(titleIds[position]);
		// The dot is hidden on every bind, because a recycled view may still show it from another
		// row.
		holder.red_dot.setVisibility(View.INVISIBLE);
		// Position 1 is the message entry in all three sets, so the dot always lands there. The
		// flag is read only at bind time, so a change appears only after the row is rebound.
		if (position == 1 && ((MainMenuFragActivity)context).hasUnreadMessages) {
			holder.red_dot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView category_icon;
		public TextView category_text;
		public ImageView red_dot;
	}

}
