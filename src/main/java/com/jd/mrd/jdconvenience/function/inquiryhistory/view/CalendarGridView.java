/*
 * A GridView whose measure pass swaps the parent's height limit for a very large AT_MOST spec. The
 * grid therefore reports the full height of all its rows instead of scrolling inside a bounded
 * area, while the width spec passes through unchanged.
 */
package com.jd.mrd.jdconvenience.function.inquiryhistory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView 测量时不限制高度，使全部内容都能展开显示
 */
public class CalendarGridView extends GridView {
    
    public CalendarGridView(Context context) {
        super(context);
    }
    
    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size inside the bits a MeasureSpec keeps for size, since
        // its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
}
