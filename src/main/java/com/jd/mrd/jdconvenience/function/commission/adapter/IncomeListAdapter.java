/*
 * Lists daily commission totals, one row per revenue record, with its date and amount, and opens
 * the detail screen when a row's content area is tapped. getView binds each record into a
 * ViewHolder that keeps the text views together with the record's order count and settlement id.
 * The same holder is set as the tag of the clickable area, so onClick reads everything it forwards
 * from that holder instead of going back to the list. The adapter itself is the click listener for
 * every row.
 */
package com.jd.mrd.jdconvenience.function.commission.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.commission.activity.IncomeDetailActivity;
import com.jd.selfD.domain.bm.BmRevenueInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日期佣金
 */
public final class IncomeListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * 日期佣金集合
     */
    private List<BmRevenueInfo> incomeList;
    private LayoutInflater inflater;
    /**
     * 时间格式
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 适配构造方法
     *
     * @param context    上下文
     * @param incomeList 日期佣金集合
     */
    public IncomeListAdapter(Context context, List<BmRevenueInfo> incomeList) {
        this.context = context;
        this.incomeList = incomeList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        if (incomeList == null) {
            return 0;
        }
        return incomeList.size();
    }

    @Override
    public final Object getItem(int position) {
        return incomeList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_commission_list_layout_item, null);
            viewHolder.incomeDate = (TextView) convertView.findViewById(R.id.income_date);
            viewHolder.incomeMoney = (TextView) convertView.findViewById(R.id.income_money);
            viewHolder.clickZone = (RelativeLayout) convertView.findViewById(R.id.income_content);
            // The click area carries the same holder as the row, which is how onClick finds the
            // data for the tapped row. The listener is attached once per inflated row, not on
            // every bind.
            viewHolder.clickZone.setTag(viewHolder);
            viewHolder.clickZone.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A missing order count is stored as 0, so onClick can call toString on it without a null
        // check.
        if (incomeList.get(position).getOrderCount() == null) {
            viewHolder.orderCount = 0;
        } else {
            viewHolder.orderCount = incomeList.get(position).getOrderCount();
        }
        // The holder's non-view fields must be refreshed on every bind, because a recycled row
        // keeps the holder of the record it showed before.
        viewHolder.settlementId = incomeList.get(position).getSettlementId();
        Date revenueDate = incomeList.get(position).getRevenueDate();
        BigDecimal revenue = incomeList.get(position).getRevenue();
        // A null date or revenue leaves its field empty. Otherwise the revenue is shown with a
        // plus sign, so 12.50 becomes +12.50.
        viewHolder.incomeDate.setText(revenueDate == null ? "" : dateFormat.format(revenueDate));
        viewHolder.incomeMoney.setText(revenue == null ? "" : "+" + revenue.toString());
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.income_content:
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                Intent incomeDetailIntent = new Intent();
                incomeDetailIntent.setClass(context, IncomeDetailActivity.class);
                // Date and money are passed on as the already formatted screen text, so the detail
                // screen receives, for example, +12.50 rather than a number.
                incomeDetailIntent.putExtra("incomeDate", viewHolder.incomeDate.getText().toString());
                incomeDetailIntent.putExtra("incomeMoney", viewHolder.incomeMoney.getText().toString());
                incomeDetailIntent.putExtra("orderCount", viewHolder.orderCount.toString());
                // A null settlement id is passed on as a null extra rather than as the text null.
                incomeDetailIntent.putExtra("settlementId",
                        viewHolder.settlementId == null ? null : viewHolder.settlementId.toString());
                context.startActivity(incomeDetailIntent);
                break;
            default:
                break;
        }
    }

    public class ViewHolder {
        /**
         * 订单日期
         */
        TextView incomeDate;
        /**
         * 佣金收入
         */
        TextView incomeMoney;
        /**
         * 订单总数
         */
        Integer orderCount;
        /**
         * 结算Id
         */
        BigDecimal settlementId;
        /**
         * 内容点击跳转区域
         */
        RelativeLayout clickZone;
    }
}
