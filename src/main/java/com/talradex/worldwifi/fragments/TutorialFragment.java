/*
 * Shows a six-page swipeable tutorial. onCreateView refills four static lists of resource ids,
 * then the pager adapter builds one TutorialPageFragment per index from them. A DotPager shows the
 * page count and current page. PageChangeListener reads dotPager and the titles list to move the
 * indicator and show the get-started button.
 */
package com.talradex.worldwifi.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talradex.worldwifi.R;
import com.talradex.worldwifi.ui.DotPager;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends Fragment {

    /**
     * Builds every page up front from the static lists, so they must be filled first; index i of
     * each list describes page i, and every list needs at least as many entries as titles.
     */
    public class TutorialPagerAdapter extends FragmentPagerAdapter {

        final List<Fragment> pages;

        public TutorialPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            final Resources resources = context.getResources();

            pages = new ArrayList<>();
            // titles sets the page count; its six entries give pages 0 to 5.
            for (int i = 0; i < titles.size(); ++i) {
                pages.add(TutorialPageFragment.create(resources.getString(titles.get(i)),
                        resources.getString(descriptions.get(i)),
                        images.get(i),
                        layouts.get(i)
                        )
                );
            }
        }


        @Override
        public int getCount() {
            return pages.size();
        }


        @Override
        public Fragment getItem(int index) {
            // Returns a prebuilt fragment; FragmentPagerAdapter calls this only for a position it
            // has no fragment for yet.
            return pages.get(index);
        }
    }


    /**
     * Each list is cleared before filling, so repeated onCreateView calls keep six entries instead
     * of appending duplicates; the explicit indices simply append in order.
     */
    private void loadTutorialPages() {
        titles.clear();
        titles.add(0, R.string.blank_string);
        titles.add(1, R.string.blank_string);
        titles.add(2, R.string.blank_string);
        titles.add(3, R.string.blank_string);
        titles.add(4, R.string.blank_string);
        titles.add(5, R.string.blank_string);

        descriptions.clear();
        descriptions.add(0, R.string.blank_string);
        descriptions.add(1, R.string.blank_string);
        descriptions.add(2, R.string.blank_string);
        descriptions.add(3, R.string.blank_string);
        descriptions.add(4, R.string.blank_string);
        descriptions.add(5, R.string.blank_string);

        images.clear();
        images.add(0, R.drawable.wwa1);
        images.add(1, R.drawable.wwa2);
        images.add(2, R.drawable.wwa3);
        images.add(3, R.drawable.wwa4);
        images.add(4, R.drawable.wwa5);
        // The last page differs from the rest in both its image and its layout.
        images.add(5, R.drawable.ww_title);

        layouts.clear();
        layouts.add(0, R.layout.frag_tut_page);
        layouts.add(1, R.layout.frag_tut_page);
        layouts.add(2, R.layout.frag_tut_page);
        layouts.add(3, R.layout.frag_tut_page);
        layouts.add(4, R.layout.frag_tut_page);
        layouts.add(5, R.layout.frag_tut_page_top);
    }


    /**
     * Static and package-visible, so every instance shares it, and PageChangeListener uses its
     * size to find the last page.
     */
    static final List<Integer> titles = new ArrayList<>();
    private static final List<Integer> descriptions = new ArrayList<>();
    private static final List<Integer> images = new ArrayList<>();
    private static final List<Integer> layouts = new ArrayList<>();


    DotPager dotPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadTutorialPages();

        final View view = inflater.inflate(R.layout.frag_tut, container, false);

        final ViewPager viewPager = view.findViewById(R.id.view_pager);

        // Uses the child fragment manager, so this fragment owns the page fragments.
        final TutorialPagerAdapter adapter = new TutorialPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        dotPager = view.findViewById(R.id.dot_pager);
        // The indicator gets one dot per adapter page, six here.
        dotPager.setPageCount(adapter.getCount());

        return view;
    }

}
