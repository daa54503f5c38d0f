/*
 * Detects taps on the clear icon inside the map's search field and, after a short delay, clears
 * and hides the search through HideViewRunnable.
 */
package com.talradex.worldwifi.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class ClearButtonTouchListener implements View.OnTouchListener {

    final MapActivity activity;
    /**
     * The clear icon; only its intrinsic width is used to size the tap area.
     */
    final Drawable drawable;

    ClearButtonTouchListener(MapActivity activity, Drawable drawable) {
        this.activity = activity;
        this.drawable = drawable;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {

        final AutoCompleteTextView editText = (AutoCompleteTextView) view;
        // touch landed on the clear icon at the right edge of the field
        if(event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth() ) {
            // The 300 ms delay lets the touch finish before the field is cleared and hidden.
            new Handler().postDelayed(new HideViewRunnable(this), 300);
        }
        // Returning false leaves the event unconsumed, so the text field still handles the touch
        // normally.
        return false;
    }

}
