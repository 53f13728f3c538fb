/*
 * Shows a calendar for the current month and the two before it, and opens the order history for
 * whichever day is tapped. onCreate prepares the date formats and the container, then
 * initCalendarMonths builds one date string per month. Each string is parsed back to a Date and
 * given to a new CalendarView, which is added to listLayout with the newest month first. Every
 * CalendarView reports taps to this activity, and onDaySelectListener turns the selected value
 * into a "history_date" extra and starts InquiryHistoryActivity.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.inquiryhistory.view.CalendarView;
import com.tencent.stat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HistoryCalendarActivity extends BaseActivity implements CalendarView.OnDaySelectListener {

    long ONE_DAY_MILLIS = (1000L * 60 * 60 * 24);
    String todayDate;

    CalendarView calendarView;
    LinearLayout listLayout;

    SimpleDateFormat dateFormat;
    SimpleDateFormat yearFormat;

    // 获取月份的天数
    private static int getDaysInMonth(int year, int month) {
        // month is 1-based (1 to 12), so it is shifted to Calendar's 0-based MONTH. Rolling day 1
        // back by one wraps within the same month to its last day without changing the month, e.g.
        // month 2 of a leap year gives 29, so the result is always 28 to 31.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // 把当前月份天数翻到前面一位，即当月最后一天
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Used for months 1 to 11 and for a day taken from the selection: 7 gives "07", 12 gives "12".
     */
    private static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Builds three yyyy-MM-dd strings: today, then the last day of each of the two previous
     * months. January and February need their own branches because stepping back crosses into the
     * previous year. In January the earlier months are December and November of year - 1, and in
     * February they are January of this year and December of year - 1. In May, for example, they
     * are April and March. The day needs no padding since it is at least 28.
     */
    private void initCalendarMonths() {
        List<String> selDate = new ArrayList<>();
        Date today = new Date();

        // 当前月
        int currentMonth = today.getMonth() + 1;
        // 当前年
        String currentYear = yearFormat.format(today);

        if (currentMonth == 1) {
            selDate.add(dateFormat.format(today));
            selDate.add((Integer.parseInt(currentYear) - 1) + "-12" + "-" + getDaysInMonth(Integer.parseInt(currentYear) - 1, 12));
            selDate.add((Integer.parseInt(currentYear) - 1) + "-11" + "-" + getDaysInMonth(Integer.parseInt(currentYear) - 1, 11));
        } else if (currentMonth == 2) {
            selDate.add(dateFormat.format(today));
            selDate.add(currentYear + "-01" + "-" + getDaysInMonth(Integer.parseInt(currentYear), 1));
            selDate.add((Integer.parseInt(currentYear) - 1) + "-12" + "-" + getDaysInMonth(Integer.parseInt(currentYear) - 1, 12));
        } else {
            selDate.add(dateFormat.format(today));
            selDate.add(currentYear + "-" + padTwoDigits(currentMonth - 1) + "-" + getDaysInMonth(Integer.parseInt(currentYear), currentMonth - 1));
            selDate.add(currentYear + "-" + padTwoDigits(currentMonth - 2) + "-" + getDaysInMonth(Integer.parseInt(currentYear), currentMonth - 2));
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < selDate.size(); i++) {
            calendarView = new CalendarView(this);
            calendarView.setLayoutParams(lp);
            Date date = null;
            try {
                date = dateFormat.parse(selDate.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarView.setTheDay(date);
            calendarView.setOnDaySelectListener(this);
            listLayout.addView(calendarView);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_layout);
        initTitleBack();
        setTitleText("历史查询");

        // The formats must be created before initCalendarMonths runs, because it uses them.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate =  dateFormat.format(new Date());

        yearFormat = new SimpleDateFormat("yyyy");

        listLayout = (LinearLayout) findViewById(R.id.ll);
        initCalendarMonths();
    }

    @Override
    public void onDaySelectListener(View view, String selDate) {
        StatService.trackCustomKVEvent(HistoryCalendarActivity.this, "date_Click", null);
        // Only the first two comma-separated parts are joined with "-" and given a midnight time;
        // fewer than two parts throws ArrayIndexOutOfBoundsException. The day is padded to two
        // digits, as in the yyyy-MM-dd dates the other requests send.
        String arry[] = selDate.split(",");
        String date = arry[0] + "-" + padTwoDigits(Integer.parseInt(arry[1])) + " 00:00:00";
        // The chosen date reaches InquiryHistoryActivity only through this extra, which that
        // activity sends as operatorDate.
        Intent intent = new Intent();
        intent.setClass(this, InquiryHistoryActivity.class);
        intent.putExtra("history_date", date);
        startActivity(intent);
    }
}
