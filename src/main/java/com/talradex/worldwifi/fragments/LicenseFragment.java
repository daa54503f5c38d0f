/*
 * Shows a raw text resource in a scrollable text view. The resource id comes from the CONTENT
 * argument, and RawTextFragment.readRawText reads it through the container's context.
 */
package com.talradex.worldwifi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talradex.worldwifi.R;

public class LicenseFragment extends Fragment {

    public LicenseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_licence,
                container, false);

        // Arguments must be set, and this int is used as a raw resource id.
        int content = getArguments().getInt("CONTENT");

        TextView licenseText = view.findViewById(R.id.licenseText);


        // readRawText returns null on a read error, and the text view then shows nothing.
        String text = RawTextFragment.readRawText(container.getContext(),content);

        licenseText.setMovementMethod(new ScrollingMovementMethod());

        licenseText.setText(text);


        return view;
    }

}
