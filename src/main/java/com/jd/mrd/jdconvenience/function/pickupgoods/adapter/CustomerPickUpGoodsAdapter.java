/*
 * Lists the pickup orders and lets one row at a time be selected. Tapping a row toggles it: a
 * selected row gets highlighted text and shows a panel with confirm and reject actions, and
 * selecting another row clears the previous one. The selection is held as a position plus the
 * ViewHolder currently drawing it, so getView can move the highlight when views are recycled. Each
 * row's ViewHolder is set as the tag of its clickable views, and onClick reads it back to find the
 * row state and its order number. Confirm and reject open the pickup or rejection screen through
 * the hosting CustomerPickUpGoodsActivity, with request codes 1 and 2.
 */
package com.jd.mrd.jdconvenience.function.pickupgoods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsNoActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsOkActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.bean.OrderInfo;
import com.tencent.stat.StatService;

import java.util.ArrayList;

public final class CustomerPickUpGoodsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OrderInfo> orders;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * The ViewHolder currently drawn as selected; because views are recycled, it can later be
     * bound to another position, so getView re-points it.
     */
    private ViewHolder selectedHolder;

    public CustomerPickUpGoodsAdapter(Context context, ArrayList<OrderInfo> orders)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one so getCount returns 0 instead of failing; a non-null
        // list is kept as the same object.
        if (orders != null) {
            this.orders = orders;
            return;
        }
        this.orders = new ArrayList();
    }

    private void setSelected(ViewHolder holder, int position) {
        selectedHolder = holder;
        selectedPosition =position;
    }

    /**
     * Restores the unselected look on the holder that had the selection and clears both selection
     * fields; does nothing when no row is selected.
     */
    private void clearSelection()
    {
        if (selectedHolder != null) {
            selectedHolder.idTv.setTextColor(context.getResources().getColor(R.color.item_not_selected));
            selectedHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_not_selected));
            selectedHolder.chooseLl.setVisibility(View.GONE);
            selectedHolder.isSelected = false;
            selectedPosition = -1;
            selectedHolder = null;
        }
    }

   /**
    * Public form of the same reset, for callers outside the adapter, e.g. after returning from a
    * confirm or reject screen.
    */
   public final void resetSelection()
    {
        if (selectedHolder != null) {
            selectedHolder.idTv.setTextColor(this.context.getResources().getColor(R.color.item_not_selected));
            selectedHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_not_selected));
            selectedHolder.chooseLl.setVisibility(View.GONE);
            selectedHolder.isSelected = false;
            selectedPosition=-1;
            selectedHolder = null;
            return;
        }
    }

    @Override
    public final int getCount()
    {
        return this.orders.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.orders.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row inflates its views once and keeps them in a ViewHolder tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.order_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.linearOrderItem = ((LinearLayout) convertView.findViewById(R.id.linear_order_list));
            viewHolder.orderNumChar = ((TextView) convertView.findViewById(R.id.order_num_char));
            viewHolder.idTv = ((TextView) convertView.findViewById(R.id.order_number_tv));
            viewHolder.chooseLl = ((LinearLayout) convertView.findViewById(R.id.choose_ll));
            viewHolder.okTv = ((TextView) convertView.findViewById(R.id.ok_tv));
            viewHolder.noTv = ((TextView) convertView.findViewById(R.id.no_tv));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the selected position is rebound, the old holder is cleared first (it may be this
        // same holder) and this holder is restyled and recorded. The highlight thus follows the
        // position, whichever recycled view now shows it.
        if (selectedPosition == position) {//选中了某条数据
            clearSelection();//如果切换的不是同一个，则清除选择的内容
            //用户新选择的数据
            viewHolder.idTv.setTextColor(context.getResources().getColor(R.color.item_selected));
            viewHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_selected));
            viewHolder.chooseLl.setVisibility(View.VISIBLE);
            viewHolder.isSelected = true;
            setSelected(viewHolder, position);
        } else {
            //未被选中的数据
            if (viewHolder.chooseLl.getVisibility() != View.GONE) {
                viewHolder.idTv.setTextColor(context.getResources().getColor(R.color.item_not_selected));
                viewHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_not_selected));
                viewHolder.chooseLl.setVisibility(View.GONE);
                viewHolder.isSelected = false;
            }
        }

        // Refreshed on every bind so that a row click records the position this view shows now,
        // not the one it first showed.
        viewHolder.currentPosition = position;

        viewHolder.idTv.setText(this.orders.get(position).getOrderNum());

        viewHolder.idTv.setTag(viewHolder);//将对象的内容传入控件中，设置标签，在响应事件时会用到
        // All three clickable views share this adapter as listener and carry the same holder as
        // tag, which onClick tells apart by view id.
        viewHolder.okTv.setOnClickListener(this);
        viewHolder.okTv.setTag(viewHolder);
        viewHolder.noTv.setOnClickListener(this);
        viewHolder.noTv.setTag(viewHolder);
        viewHolder.linearOrderItem.setOnClickListener(this);
        viewHolder.linearOrderItem.setTag(viewHolder);
        return convertView;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.linear_order_list://当前数据
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // Tapping the selected row again deselects it and leaves no row selected.
                if (viewHolder.isSelected == true) {
                    //取消选中
                    viewHolder.idTv.setTextColor(context.getResources().getColor(R.color.item_not_selected));
                    viewHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_not_selected));
                    viewHolder.chooseLl.setVisibility(View.GONE);
                    viewHolder.isSelected = false;
                    selectedPosition = -1;
                    selectedHolder = null;
                } else {
                    //如果切换的不是同一个，则清除选择的内容(取消前一次的选择)
                    clearSelection();
                    //用户新选择的数据
                    viewHolder.idTv.setTextColor(context.getResources().getColor(R.color.item_selected));
                    viewHolder.orderNumChar.setTextColor(context.getResources().getColor(R.color.item_selected));
                    viewHolder.chooseLl.setVisibility(View.VISIBLE);
                    viewHolder.isSelected = true;
                    setSelected(viewHolder, viewHolder.currentPosition);
                }
                break;

            case R.id.ok_tv:
                StatService.trackCustomKVEvent(this.context, "Customer_delivery_tuotou_Click", null);
                ViewHolder middleHolder = (ViewHolder) v.getTag();
                Intent intent = new Intent(this.context, CustomerPickUpGoodsOkActivity.class);
                // The order number is passed as the row's CharSequence text, which the opened
                // screen reads with getCharSequenceExtra.
                intent.putExtra("id", middleHolder.idTv.getText());
                ((CustomerPickUpGoodsActivity) this.context).startActivityForResult(intent, 1);//跳转到提货界面
                break;

            case R.id.no_tv:
                StatService.trackCustomKVEvent(this.context, "Customer_delivery_reject_hits", null);
                ViewHolder middleHolderNo = (ViewHolder) v.getTag();
                Intent intentNo = new Intent(this.context, CustomerPickUpGoodsNoActivity.class);
                intentNo.putExtra("id", middleHolderNo.idTv.getText());
                ((CustomerPickUpGoodsActivity)this.context).startActivityForResult(intentNo, 2);//跳转到拒绝提货界面
                break;
        }
    }

    /**
     * isSelected mirrors whether chooseLl is visible; currentPosition is the list position last
     * bound to this holder.
     */
    private class ViewHolder {
        TextView idTv;
        TextView okTv;
        TextView noTv;

        LinearLayout chooseLl;
        LinearLayout linearOrderItem;

        TextView orderNumChar;

        int currentPosition;
        boolean isSelected;
    }
}
