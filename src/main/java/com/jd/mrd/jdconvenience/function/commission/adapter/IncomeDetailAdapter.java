/*
 * Feeds a list widget with one row per commission detail record, showing that record's order
 * number and the income for that order. The list given to the constructor is kept by reference:
 * getCount treats a null list as empty, while getItem and getView index into it directly. Rows are
 * recycled: getView inflates the item layout only when no old row is handed back, and otherwise
 * reuses the holder stored in the row's tag.
 */
package com.jd.mrd.jdconvenience.function.commission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.selfD.domain.bm.BmRevenueDetailInfo;

import java.util.List;

/**
 * 佣金明细适配
 */
public final class IncomeDetailAdapter extends BaseAdapter {
    Context context;
    /**
     * 佣金集合
     */
    private List<BmRevenueDetailInfo> details;
    private LayoutInflater inflater;

    /**
     * 适配器构造方法
     *
     * @param context 上下文
     * @param details 佣金集合
     */
    public IncomeDetailAdapter(Context context, List<BmRevenueDetailInfo> details) {
        this.context = context;
        this.details = details;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        if (details == null) {
            return 0;
        }
        return details.size();
    }

    @Override
    public final Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_commission_detail_layout_item, null);
            viewHolder.commissionDetailOrderNum = (TextView) convertView
                    .findViewById(R.id.commission_detail_order_num);
            viewHolder.commissionDetailEveryIncome = (TextView) convertView
                    .findViewById(R.id.commission_detail_every_income);
            // The holder is stored in the row's tag so that the else branch can recover both text
            // views on reuse without calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are rewritten on every call, because a recycled row still shows the record it
        // displayed before. A null order number prints as the word null after the label.
        viewHolder.commissionDetailOrderNum.setText("订单号：" + details.get(position).getOrderNum());
        viewHolder.commissionDetailEveryIncome.setText("+" + details.get(position).getRevenue());
        return convertView;
    }

    public class ViewHolder {
        /**
         * 订单号
         */
        TextView commissionDetailOrderNum;
        /**
         * 订单瓜分佣金
         */
        TextView commissionDetailEveryIncome;
    }
}
