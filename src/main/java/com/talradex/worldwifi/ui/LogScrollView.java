/*
 * ScrollView that jumps to its end on request only while auto-scroll is on. Touching it turns
 * auto-scroll off, and scrolling back to the very bottom turns it on again.
 */
package com.talradex.worldwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LogScrollView extends ScrollView {

    private boolean autoScroll = true;

    public LogScrollView(Context context) {
        super(context);
    }

    public LogScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LogScrollView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
    }

    public void scrollToBottom() {
        if (autoScroll) {
            fullScroll(FOCUS_DOWN);
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The bottom scroll offset is the last child's height minus the view's height, e.g. a
        // child of 2000 and a view of 800 give t 1200.
        if (t == getChildAt(getChildCount() - 1).getHeight() - getHeight()) {
            autoScroll = true;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the press turns it off; move and up events leave the flag as it is.
            autoScroll = false;
        }
        return super.onTouchEvent(ev);
    }
}
