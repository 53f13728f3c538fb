/*
 * List adapter for the received page: each row shows the order-number label followed by the
 * order's number, over white or a highlight colour for the selected row. Callers replace the whole
 * backing list through setItems, which also redraws the list.
 */
package com.jd.mrd.jdconvenience.function.receiveshelve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.receiveshelve.bean.ReceiveShelveDto;

import java.util.LinkedList;

public final class ReceiveAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private LinkedList<ReceiveShelveDto> items = new LinkedList<>();
    private Context context;

    public ReceiveAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The data source is set externally and the interface is refreshed
     *
     * @param orders
     */
    public final void setItems(LinkedList<ReceiveShelveDto> orders) {
        // The caller's list is kept by reference, so a later clear-and-refill of that same list
        // shows after the next change notification.
        items = orders;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * -1 matches no position, so no row is highlighted while it keeps this value.
     */
    private int selectedPosition = -1;

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a row is inflated once and its text view cached in the tag, and later
        // reuses read the view back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_receive, parent, false);
            viewHolder.tv = ((TextView) convertView.findViewById(R.id.receive_item_text));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a colour because a recycled row may still carry the other background.
        if (position == selectedPosition) {
            viewHolder.tv.setBackgroundColor(context.getResources()
                    .getColor(R.color.receive_item_bg_selected));
        } else {
            viewHolder.tv.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
        }
        viewHolder.tv.setText(context.getText(R.string.order_number) +
                items.get(position).getOrderNum());
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }
}
