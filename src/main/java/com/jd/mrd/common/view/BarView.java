/*
 * Draws a two-colour bar whose filled length is the fraction scanl of the height (vertical,
 * growing up from the bottom) or of the width (horizontal, from the left). The filled part is
 * split between the bottom and top colours in the ratio bottomColorScanl : topColorScanl.
 * setBarView sets every field and then invalidates; the single setters do not redraw on their own.
 * In horizontal mode a colour of 0 is replaced by a fixed default.
 */
package com.jd.mrd.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarView extends View {
    private int bottomColor;
    private float bottomColorScanl;
    Paint mPaint;
    private float scanl;
    private String titleName;
    private int topColor;
    private float topColorScanl;
    private boolean isVertical;

    public BarView(Context context) {
        super(context);
        this.isVertical = true;
        this.mPaint = null;
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isVertical = true;
        this.mPaint = null;
    }

    public BarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isVertical = true;
        this.mPaint = null;
    }

    /**
     * The topColorScanl argument is a cumulative end value and is stored as its difference from
     * bottomColorScanl. For example, scanl 0.8, bottom 30, top 50 stores a top share of 20, so the
     * bottom colour fills 30/50 of the 0.8 bar.
     */
    public static void setBarView(BarView barView, float scanl, float bottomColorScanl, float topColorScanl, int bottomColor, int topColor, boolean isVertical) {
        barView.setScanl(scanl);
        barView.setBottomColorScanl(bottomColorScanl);
        barView.setTopColorScanl(topColorScanl - bottomColorScanl);
        barView.setBottomColor(bottomColor);
        barView.setTopColor(topColor);
        barView.setVertical(isVertical);
        barView.invalidate();
    }

    public int getBottomColor() {
        return this.bottomColor;
    }

    public float getBottomColorScanl() {
        return this.bottomColorScanl;
    }

    public float getScanl() {
        return this.scanl;
    }

    public String getTitleName() {
        return this.titleName;
    }

    public int getTopColor() {
        return this.topColor;
    }

    public float getTopColorScanl() {
        return this.topColorScanl;
    }

    public boolean isVertical() {
        return this.isVertical;
    }

    /**
     * Vertical example with height 200, scanl 0.5, bottom share 30 and top share 20: total = 100
     * and the boundary length is 30*100/50 = 60. The bottom colour then spans y 140–200 and the
     * top colour y 100–140.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float boundary;
        if (this.isVertical) {
            float total = getHeight() * this.scanl;
            boundary = this.bottomColorScanl * total / (this.bottomColorScanl + this.topColorScanl);
            // The Paint is created on the first draw and reused by later draws.
            if (this.mPaint == null) {
                this.mPaint = new Paint();
            }
            this.mPaint.setColor(this.bottomColor);
            // Turns the bottom segment's length into a y coordinate, because canvas y grows
            // downward.
            boundary = getHeight() - boundary;
            canvas.drawRect(0.0f, boundary, getWidth(), getHeight(), this.mPaint);
            this.mPaint.setColor(this.topColor);
            canvas.drawRect(0.0f, getHeight() - total, getWidth(), boundary, this.mPaint);
            return;
        }
        float total = getWidth() * this.scanl;
        boundary = this.bottomColorScanl * total / (this.bottomColorScanl + this.topColorScanl);
        if (this.mPaint == null) {
            this.mPaint = new Paint();
        }
        // A colour of 0 counts as unset only in horizontal mode; vertical mode draws whatever
        // colour is stored.
        if (this.bottomColor == 0) {
            this.mPaint.setColor(Color.parseColor("#ed451e"));
        } else {
            this.mPaint.setColor(this.bottomColor);
        }
        canvas.drawRect(0.0f, 0.0f, boundary, getHeight(), this.mPaint);
        if (this.topColor == 0) {
            this.mPaint.setColor(Color.parseColor("#1db211"));
        } else {
            this.mPaint.setColor(this.topColor);
        }
        // The top segment runs from the boundary to the end of the filled length; the rest of the
        // width is left undrawn.
        canvas.drawRect(boundary, 0.0f, total, getHeight(), this.mPaint);
    }

    public void setBottomColor(int bottomColor) {
        this.bottomColor = bottomColor;
    }

    public void setBottomColorScanl(float bottomColorScanl) {
        this.bottomColorScanl = bottomColorScanl;
    }

    public void setScanl(float scanl) {
        this.scanl = scanl;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTopColor(int topColor) {
        this.topColor = topColor;
    }

    public void setTopColorScanl(float topColorScanl) {
        this.topColorScanl = topColorScanl;
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }
}
