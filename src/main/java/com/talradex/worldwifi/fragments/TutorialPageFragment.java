/*
 * Displays one tutorial page. The static create method packs a title, description, image id and
 * layout id into the fragment's arguments. onCreateView inflates that layout and fills its title,
 * description and image views from them. Because the content lives in the arguments, the system
 * can recreate the page with the same content.
 */
package com.talradex.worldwifi.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talradex.worldwifi.R;

public class TutorialPageFragment extends Fragment {

    /**
     * The layout passed in must contain views with ids title, description and image, or
     * onCreateView throws a NullPointerException.
     */
    public static TutorialPageFragment create(String title, String description, int image, int layout) {
        TutorialPageFragment page = new TutorialPageFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", image);
        args.putInt("layout", layout);

        page.setArguments(args);
        return page;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();

        View root = null;
        // Without arguments no view is inflated and null is returned.
        if (args != null) {
            root = inflater.inflate(args.getInt("layout"), container, false);

            TextView title = root.findViewById(R.id.title);
            title.setText(args.getString("title"));

            TextView description = root.findViewById(R.id.description);
            description.setText(args.getString("description"));

            // The bold light sans-serif title typeface is set only on Jelly Bean and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                title.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
            }

            ImageView image = root.findViewById(R.id.image);
            image.setImageResource(args.getInt("image"));
        }

        return root;
    }
}
