/*
 * Lists the message categories with their counts, showing three rows or two. The constructor picks
 * three only when the station type is null or 1 and the register type is 4. Otherwise the
 * authorization category is left out and the remaining rows shift up one title index. Each title
 * is a string resource formatted with the matching count from the message count result.
 */
package com.jd.mrd.jdconvenience.function.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.selfD.domain.bm.dto.BmMyMessageCountDto;

public final class MessageCategoryAdapter extends BaseAdapter {
	
	/**
	 * The order here fixes the index used in getView: 0 is authorization, 1 is receiving and 2 is
	 * recovery.
	 */
	private static final int[] titleIds = new int[] {
		R.string.authorization_message,
		R.string.receiving_message,
		R.string.recovery_message,
	};

	private boolean threeCategories;
	private Context context;
	private LayoutInflater inflater;
	private BmMyMessageCountDto messageCount;

	public MessageCategoryAdapter(Context context, BmMyMessageCountDto messageCount) {
		this.context = context;
		this.messageCount = messageCount;
		this.inflater = LayoutInflater.from(context);
		// The null check comes before the comparison with 1, because the Integer is unboxed there.
		Integer stationType = JDConvenienceApp.getOrInitRegisterDto().getStationType();
		
		if ((stationType == null || stationType == 1) 
				&& JDConvenienceApp.getOrInitRegisterDto().getType() == 4) {
			threeCategories = true;
		} else {
			threeCategories = false;
		}
	}

	@Override
	public final int getCount() {
		// The row count follows the mode fixed in the constructor. It is not recomputed if the
		// register data changes later.
		return threeCategories ? 3 : 2;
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
			convertView = inflater.inflate(R.layout.item_message_category, null);
			holder = new ViewHolder();
			holder.category_tv = (TextView) convertView.findViewById(R.id.message_category_tv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 只有两类时跳过授权消息
		final int index = threeCategories ? position : position + 1;
		// String.format inserts the category's count into this resource text.
		String title = context.getString(titleIds[index]);
		switch (index) {
		case 0: {
			title = String.format(title, messageCount.getAuthorCount());
			break;
		}
		case 1: {
			title = String.format(title, messageCount.getShelvesCount());
			break;
		}
		case 2: {
			title = String.format(title, messageCount.getReturnCount());
			break;
		}
		}
		holder.category_tv.setText(title);
		return convertView;
	}

	private class ViewHolder {
		public TextView category_tv;
	}
}
