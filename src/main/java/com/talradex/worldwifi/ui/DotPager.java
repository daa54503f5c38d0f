/*
 * Draws a row of equal circles, one per page, centered in the view, with the circle for the
 * current page in the lighter color. Size, spacing and colors are read from resources at
 * construction. The setters store a value and request a redraw, and onMeasure asks for just enough
 * room for the row plus padding.
 */
package com.talradex.worldwifi.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talradex.worldwifi.R;

public class DotPager extends View {

    private Paint paint;
    private RectF dotBounds = new RectF();
    /**
     * Whole pixels from resources, stored as float for the drawing math.
     */
    private float dotSize;
    private float dotSpacing;
    private int pageCount;
    private int currentPage;
    private int activeColor;
    private int inactiveColor;

    public DotPager(Context context) {
        super(context);
        initDots();
    }

    public DotPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDots();
    }

    public DotPager(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        initDots();
    }

    private void initDots() {
        Resources resource = getResources();
        dotSpacing = resource.getDimensionPixelSize(R.dimen.dot_pager_spacing);
        dotSize = resource.getDimensionPixelSize(R.dimen.dot_pager_circle_size);
        paint = new Paint();
        paint.setAntiAlias(true);
        inactiveColor = ContextCompat.getColor(getContext(), R.color.primary_dark);
        activeColor = ContextCompat.getColor(getContext(), R.color.primary_light);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn.
        if (pageCount != 0) {
            // Row width is count times (size + spacing) minus one trailing spacing, and the rest
            // of the width is split evenly on both sides. E.g. width 300 with 3 dots of 10 px and
            // spacing 5: row 40, leftAlign 130, dots start at 130, 145 and 160.
            float leftAlign = (getWidth() - ((pageCount * (dotSize + dotSpacing)) - dotSpacing)) / 2.0f;
            dotBounds.top = getPaddingTop();
            // Each dot is centered vertically between the top and bottom padding.
            dotBounds.bottom = getHeight() - getPaddingBottom();
            for (int i = 0; i < pageCount; i++) {
                dotBounds.left = (i * (dotSize + dotSpacing)) + leftAlign;
                dotBounds.right = dotBounds.left + dotSize;
                float cx = dotBounds.centerX();
                float cy = dotBounds.centerY();
                // A currentPage outside 0 to pageCount-1 leaves every dot in the inactive color.
                paint.setColor(i == currentPage ? activeColor : inactiveColor);
                canvas.drawCircle(cx, cy, dotSize * 0.5f, paint);
            }
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        // resolveSize keeps these wanted sizes unless the parent's spec is exact or sets a smaller
        // upper bound.
        setMeasuredDimension(resolveSize((int) ((pageCount * (dotSize + dotSpacing)) - dotSpacing) + getPaddingLeft() + getPaddingRight(), widthSpec), resolveSize(((int) dotSize) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    public void setCurrentPage(int newPage) {
        currentPage = newPage;
        // invalidate() redraws but does not remeasure, so the size computed by onMeasure holds
        // until the next layout.
        invalidate();
    }

    public void setPageCount(int newCount) {
        pageCount = newCount;
        invalidate();
    }
}
