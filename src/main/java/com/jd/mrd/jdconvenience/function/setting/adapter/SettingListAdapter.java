/*
 * Supplies the three fixed rows of the settings list, pairing titles and icons by position. It
 * marks the update row with a red dot when update info says one is available. Row views are reused
 * through a holder kept in the view tag.
 */
package com.jd.mrd.jdconvenience.function.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.update.UpdateManager;
import com.jd.mrd.jdconvenience.function.update.bean.DownloadVO;

/**
 * 
 *  设置列表
 */
public final class SettingListAdapter extends BaseAdapter {

    /**
     * titleIds and iconIds must stay the same length and order as getCount and the click positions
     * in SettingActivity.
     */
    private static final int[] titleIds = {R.string.feedback, R.string.about, R.string.update};
    
    private static final int[] iconIds = {R.drawable.icon_feedback, R.drawable.icon_about, R.drawable.icon_update};
    
    private LayoutInflater inflater;

    public SettingListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return 3;
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied, and its child views are
        // cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_category, null);
            holder = new ViewHolder();
            holder.category_icon = (ImageView) convertView.findViewById(R.id.category_icon);
            holder.category_text = (TextView) convertView.findViewById(R.id.category_text);
            holder.red_dot = (ImageView) convertView.findViewById(R.id.red_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.category_icon.setImageResource(iconIds[position]);
        holder.category_text.setText(titleIds[position]);
        // The dot is hidden on every bind because a recycled row may still show it from an earlier
        // position.
        holder.red_dot.setVisibility(View.INVISIBLE);
        
        // Only the update row at position 2 reads UpdateManager's shared download info. It shows
        // the dot only when that info exists and reports updatable.
        if(position==2){
        	DownloadVO dvo = UpdateManager.downloadInfo;
        	if(dvo!=null){
        		if(dvo.isUpdatable()){
        			holder.red_dot.setVisibility(View.VISIBLE);
        		}
        	}
        }
        return convertView;
    }

    private class ViewHolder
    {
        ImageView category_icon;
        TextView category_text;
        ImageView red_dot;
    }

}
