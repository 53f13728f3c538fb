/*
 * Turns the message list of one BmMyMessageResDto into list rows, each showing a message's text
 * and its creation time. Rows are recycled, with a view holder kept in each row's tag.
 */
package com.jd.mrd.jdconvenience.function.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.selfD.domain.bm.BmMsgInfo;
import com.jd.selfD.domain.bm.dto.BmMyMessageResDto;

import java.text.SimpleDateFormat;

/**
 * 某类消息的列表：每行显示消息内容和时间
 */
public final class MessageAdapter extends BaseAdapter {

	/**
	 * Formats to the minute. A null creation time shows as empty text instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private LayoutInflater inflater;
	private BmMyMessageResDto messageResult;

	public MessageAdapter(Context context, BmMyMessageResDto messageResult) {
		this.inflater = LayoutInflater.from(context);
		this.messageResult = messageResult;
	}

	@Override
	public final int getCount() {
		// Reads the list from the result each time, so the result and its list must not be null.
		// An empty list gives no rows.
		return messageResult.getMsgInfoList().size();
	}

	@Override
	public final Object getItem(int position) {
		return messageResult.getMsgInfoList().get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, since messages carry no id used here.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.content_tv = (TextView) convertView.findViewById(R.id.message_content_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.message_time_tv);
			// The holder kept in the tag lets a recycled row skip both findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The message is looked up by position on every bind, so a recycled row always shows the
		// current item.
		BmMsgInfo message = messageResult.getMsgInfoList().get(position);
		holder.content_tv.setText(message.getMsgInfo());
		holder.time_tv.setText(message.getCreateTime() == null ? "" : dateFormat.format(message.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		public TextView content_tv;
		public TextView time_tv;
	}
}
