package com.talradex.worldwifi.fragments;

import android.app.Fragment;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawTextFragment extends Fragment {



    /**
     * Reads a raw resource line by line and ends every line with '\n'. Returns null on a read
     * error. The stream is closed when done.
     */
    public static String readRawText(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        BufferedReader buffreader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder text = new StringBuilder();

        try (buffreader) {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }
}
