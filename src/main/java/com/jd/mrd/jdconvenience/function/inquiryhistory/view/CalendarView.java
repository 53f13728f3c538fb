/*
 * Builds a one-month calendar. setTheDay stores a date, and init inflates the layout, fills a list
 * of "yyyy-MM,day" strings with leading blank cells, and hands that list to a grid adapter. The
 * adapter shows each day and marks today. It disables blank cells, days after today and days more
 * than 62 days before today. Tapping a day passes its raw list string to the listener set through
 * setOnDaySelectListener. The context and the listener are static fields read by the adapter, so
 * every CalendarView instance shares them and the last one set is used.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {
    /**
     * Each entry is either " , " for a blank cell or "yyyy-MM,d" with an unpadded day number.
     */
    private List<String> gvList;//存放gridview的所有数据
    private Date theDay;//要展示的天
    private static Context context;
    static OnDaySelectListener callBack;
    /**
     * Used to turn a millisecond difference between two midnights into a count of whole days.
     */
    static long oneDayMillis = 24 * 60 * 60 * 1000;
    /**
     * Fixed once, when the class is first loaded, in the same yyyy-MM-dd form that getView builds
     * for each cell.
     */
    private static String nowday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public CalendarView(Context context) {
        super(context);
        this.context = context;
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 计算指定日期的当月号数是多少号，就要空出多少天
     */
    private int countNeedHowMuchEmpety(Calendar cal) {
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so subtracting 1 gives the blanks before
        // the 1st in a Sunday-first week. For example, a month starting on Wednesday (4) gets 3
        // blanks. The caller must already have moved the calendar to the 1st.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 算出指定日期的月份数的实际天数
     */
    private int getDayNumInMonth(Calendar cal) {
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String getMonth(int month) {
        // Zero-pads months 1 to 9, e.g. 3 becomes "03", so the yyyy-MM prefix matches the one in
        // nowday.
        if (month < 10) {
            return "0" + month;
        }
        return String.valueOf(month);
    }


    /**
     * Needs theDay to be set first; setTheDay is the only caller shown.
     */
    private void init() {
        gvList = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(theDay);
        // Moving to the 1st makes DAY_OF_WEEK give the weekday the month starts on.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        setGvListData(countNeedHowMuchEmpety(cal), getDayNumInMonth(cal), cal.get(Calendar.YEAR) + "-" + getMonth(cal.get(Calendar.MONTH) + 1));
        View v = LayoutInflater.from(context).inflate(R.layout.activity_calendar_view, this, true);
        TextView year = (TextView) v.findViewById(R.id.tv_year);
        Date date = new Date();
        // Date.getYear() returns years since 1900; the year is shown only for a month of another
        // year than this one.
        if (cal.get(Calendar.YEAR) != date.getYear() + 1900) {
            year.setVisibility(VISIBLE);
            year.setText(cal.get(Calendar.YEAR) + "年");
        }
        TextView month = (TextView) v.findViewById(R.id.tv_month);
        // Date.getMonth is zero-based, hence the +1.
        month.setText(theDay.getMonth() + 1 + "");
        ((CalendarGridView) (v.findViewById(R.id.gv_calendar))).setAdapter(new CalendarGridViewAdapter(gvList));
    }

    private void setGvListData(int needHowMuchEmpety, int dayNumInMonth, String yearMonth) {
        // The list is rebuilt in place, so an adapter already holding this list reference sees the
        // new contents.
        gvList.clear();
        for (int i = 0; i < needHowMuchEmpety; i++) {
            // Splitting " , " on the comma gives two single spaces, which getView treats as an
            // empty cell.
            gvList.add(" , ");
        }
        for (int i = 1; i <= dayNumInMonth; i++) {
            gvList.add(yearMonth + "," + i + "");
        }
    }

    public void setOnDaySelectListener(OnDaySelectListener daySelectListener) {
        callBack = daySelectListener;
    }

    public void setTheDay(Date date) {
        theDay = date;
        init();
    }

    public interface OnDaySelectListener {
        /**
         * The adapter passes null for view and the cell's raw "yyyy-MM,d" string as needSendDate.
         */
        void onDaySelectListener(View view, String needSendDate);
    }

    static class GrideViewHolder {
        TextView tvDay;
    }

    static class CalendarGridViewAdapter extends BaseAdapter {

        List<String> gvList;

        public CalendarGridViewAdapter(List<String> gvList) {
            this.gvList = gvList;
        }

        @Override
        public int getCount() {
            return gvList.size();
        }

        @Override
        public String getItem(int position) {
            return gvList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final GrideViewHolder holder;
            if (view == null) {
                holder = new GrideViewHolder();
                // Inflates with the static context shared by all CalendarView instances.
                view = View.inflate(context, R.layout.activity_calendar_gridview_item, null);
                holder.tvDay = (TextView) view.findViewById(R.id.tv_calendar_day);
                view.setTag(holder);
            } else {
                holder = (GrideViewHolder) view.getTag();
            }
            // parm[0] is the "yyyy-MM" prefix and parm[1] the day number, or a single space for a
            // blank cell.
            String[] parm = getItem(position).split(",");
            holder.tvDay.setText(parm[1]);
            // The click handler is set on blank cells too; they are disabled below.
            holder.tvDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CalendarView.callBack != null) {
                        // The position is captured as final, so a recycled view's listener is
                        // replaced each bind and reports this cell's entry.
                        CalendarView.callBack.onDaySelectListener(null, getItem(position));
                    }
                }
            });
            // A reused view gets the layout's colour, size and enabled state back before this cell's.
            holder.tvDay.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.tvDay.setTextSize(16);
            holder.tvDay.setEnabled(true);
            if (!parm[1].equals(" ")) {
                String paddedDay = parm[1];
                int day = Integer.parseInt(parm[1]);
                // Pads days below 10, e.g. "7" becomes "07", so the built date has the yyyy-MM-dd
                // shape of nowday and can be compared as a string.
                if (day < 10) {
                    paddedDay = "0" + parm[1];
                }
                String date = parm[0] + "-" + paddedDay;
                if (date.equals(nowday)) {
                    holder.tvDay.setTextColor(Color.parseColor("#FF7C70"));
                    holder.tvDay.setTextSize(15);
                    // Today's cell shows the label text in place of its day number.
                    holder.tvDay.setText("今天");
                }
                try {
                    long time = dateFormat.parse(date).getTime() - dateFormat.parse(nowday).getTime();
                    // Both values are parsed midnights, so a positive difference means the cell is
                    // after today.
                    if (time > 0) {
                        holder.tvDay.setTextColor(Color.parseColor("#999999"));
                        holder.tvDay.setEnabled(false);
                    }
                    // Integer division gives whole days back from today. A cell 63 days back gives
                    // 63 and is disabled, while 62 stays enabled. Future cells give a negative
                    // value and skip this check.
                    long daysBefore = (dateFormat.parse(nowday).getTime() - dateFormat.parse(date).getTime()) / oneDayMillis;
                    if (daysBefore > 62) {
                        holder.tvDay.setTextColor(Color.parseColor("#999999"));
                        holder.tvDay.setEnabled(false);

                    }
                } catch (ParseException e) {
                    // On a parse failure the cell keeps the default colour and stays enabled.
                    e.printStackTrace();
                }
            } else {
                holder.tvDay.setEnabled(false);
            }

            return view;
        }
    }

}
