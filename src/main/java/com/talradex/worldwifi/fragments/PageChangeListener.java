/*
 * Keeps the tutorial's dot indicator in step with the ViewPager and shows the get-started button
 * only on the last page.
 */
package com.talradex.worldwifi.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.talradex.worldwifi.R;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final TutorialFragment tutorial;

    PageChangeListener(final TutorialFragment tutorial) {
        this.tutorial = tutorial;

    }

    @Override
    public void onPageSelected(final int currentPageIndex) {
        tutorial.dotPager.setCurrentPage(currentPageIndex);

        // With the six titles loaded, only index 5 counts as the last page.
        final boolean lastPage = (currentPageIndex == TutorialFragment.titles.size() - 1);
        tutorial.getActivity().findViewById(R.id.get_started).setVisibility((lastPage) ? View.VISIBLE : View.INVISIBLE);
    }
}
