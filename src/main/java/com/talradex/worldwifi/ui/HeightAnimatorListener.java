/*
 * Drives the height of the VPN state fragment's details container from a running animator,
 * resizing it on every frame.
 */
package com.talradex.worldwifi.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final VpnStateFragment fragment;

    HeightAnimatorListener(VpnStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Integer values, as ValueAnimator.ofInt does;
        // float values would fail here.
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = fragment.detailsContainer.getLayoutParams();
        layoutParams.height = value;
        // Setting the params again is what asks the layout to apply the new height.
        fragment.detailsContainer.setLayoutParams(layoutParams);
    }

}
