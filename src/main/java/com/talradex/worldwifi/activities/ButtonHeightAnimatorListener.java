/*
 * Drives a button's height from a ValueAnimator: on each frame the animated value becomes the
 * layout height in pixels and the params are set back on the button.
 */
package com.talradex.worldwifi.activities;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.Button;

class ButtonHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final OfflineDataManagementActivity activity;
    final Button button;

    ButtonHeightAnimatorListener(OfflineDataManagementActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast throws ClassCastException unless the animator produces Integer values, as one
        // built with ofInt does.
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.height = value;
        // Setting the params again, rather than only changing the field, makes the button lay
        // itself out again.
        button.setLayoutParams(layoutParams);
    }
}
