/*
 * Robolectric tests for three information screens, each set up through Robolectric and driven by
 * clicks on its views. The legal test clicks every row, compares the shown text with the raw
 * resource behind it, and backs out before the next row. The tutorial test moves the ViewPager,
 * then measures and draws the DotPager into a bitmap to check its width and dot colours. The
 * permission test denies location and feeds that answer to MainActivity between a pause and a
 * resume, then follows the result to the explanation screen and works its buttons.
 */
package com.talradex.worldwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talradex.worldwifi.activities.LegalActivity;
import com.talradex.worldwifi.activities.MainActivity;
import com.talradex.worldwifi.activities.PermissionsExplanationActivity;
import com.talradex.worldwifi.activities.TutorialActivity;
import com.talradex.worldwifi.ui.DotPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Legal texts, tutorial and the permissions explanation.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest extends AppTestBase {

    /** The app's version; each legal row shows its raw text; back returns to the rows. */
    @Test
    public void legalRowsShowTheirTexts() throws Exception {
        // setup() runs create, start and resume, so the layout exists and findViewById can reach
        // the rows.
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class).setup().get();
        // The label joins the version name and code in exactly this form, so a change to either
        // breaks the test.
        assertEquals("Version 1.0 (1)", ((TextView) legal.findViewById(R.id.release_number)).getText().toString());
        // rows and texts are parallel arrays: the row at index i must show the raw text at index
        // i, so a new row needs its text at the same index.
        int[] rows = {R.id.copyright_notice, R.id.terms_and_software_license, R.id.privacy_policy, R.id.fair_play_policy};
        int[] texts = {R.raw.copyright, R.raw.licence, R.raw.privacy_policy, R.raw.fair_play};
        for (int i = 0; i < rows.length; i++) {
            legal.findViewById(rows[i]).performClick();
            idle(0);
            // try-with-resources closes each raw stream within its own iteration; both sides are
            // trimmed so outer whitespace in the file or the view cannot fail the match.
            try (InputStream raw = app.getResources().openRawResource(texts[i])) {
                assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8).trim(),
                        ((TextView) legal.findViewById(R.id.licenseText)).getText().toString().trim());
            }
            // Going back must remove the text view, which the next assert checks, so the following
            // iteration clicks its row from the list and not from the text.
            legal.onBackPressed();
            idle(0);
            assertNull(legal.findViewById(R.id.licenseText));
        }
    }

    /**
     * A dot per page, the current one lit; the last page shows the done button, which
     * sets the tutorial preference and finishes with RESULT_OK.
     */
    @Test
    public void tutorialPagesToDone() throws Exception {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        View done = tutorial.findViewById(R.id.get_started);
        // The width formula and the pixel offsets below are all derived from this page count.
        int pages = pager.getAdapter().getCount();
        assertEquals(6, pages);
        // On index 4 of 6 the done button stays hidden; only the last index, 5, shows it.
        pager.setCurrentItem(pages - 2);
        assertEquals(View.INVISIBLE, done.getVisibility());
        pager.setCurrentItem(pages - 1);
        assertEquals(View.VISIBLE, done.getVisibility());

        DotPager dots = tutorial.findViewById(R.id.dot_pager);
        // An explicit measure and layout give the DotPager a concrete size to check and to draw
        // into.
        dots.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dots.layout(0, 0, dots.getMeasuredWidth(), dots.getMeasuredHeight());
        int size = app.getResources().getDimensionPixelSize(R.dimen.dot_pager_circle_size);
        int step = size + app.getResources().getDimensionPixelSize(R.dimen.dot_pager_spacing);
        // Content width is pages dots plus pages-1 gaps, so pages*step - step + size; with size 10
        // and spacing 5, step is 15 and 6*15-15+10 = 85 = 6*10 + 5*5.
        assertEquals(pages * step - step + size, dots.getWidth() - dots.getPaddingLeft() - dots.getPaddingRight());
        // The class-level NATIVE graphics mode makes draw write real pixels, which getPixel reads
        // back.
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        int y = dots.getHeight() / 2;
        // Dot centres sit at paddingLeft + k*step + size/2; with size 10 and step 15 the first is
        // at +5 and the last (k=5) at +80, sampled on the middle row.
        assertEquals(ContextCompat.getColor(app, R.color.primary_dark),
                bitmap.getPixel(dots.getPaddingLeft() + size / 2, y));
        assertEquals(ContextCompat.getColor(app, R.color.primary_light),
                bitmap.getPixel(dots.getPaddingLeft() + (pages - 1) * step + size / 2, y));

        // Clicking done must both store the tutdone flag and finish with RESULT_OK.
        done.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tutdone", false));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(tutorial).getResultCode());
        assertTrue(tutorial.isFinishing());
    }

    /**
     * The explanation lists the denied permission's rationale, settings opens the app's
     * details and retry goes back to MainActivity, which asks again.
     */
    @Test
    public void explainsADeniedPermission() throws Exception {
        // Denying location makes MainActivity ask for it, and the rationale flag gives the denial
        // a reason to explain.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The recorded request supplies the code and permission array that are handed back below.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(main).getLastRequestedPermission();
        // the permission dialog pauses the screen; the answer comes before it resumes
        controller.pause();
        // The answer holds one denial, for the single permission requested.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        controller.resume();
        // follow yields the screen MainActivity started after the denial.
        PermissionsExplanationActivity explanation = follow(main);

        assertEquals(app.getString(R.string.permission_location),
                ((TextView) explanation.findViewById(R.id.tv_permission_name)).getText().toString());
        assertEquals(app.getString(R.string.permission_location_rationale),
                ((TextView) explanation.findViewById(R.id.tv_permission_rationale)).getText().toString());

        // The settings button must open the app's own details page, addressed by a package: URI.
        explanation.findViewById(R.id.btn_goto_permissions).performClick();
        Intent settings = Shadows.shadowOf(explanation).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Retry only finishes the explanation; the pause and resume of main stand in for returning
        // to it, which triggers a fresh location request, a different object from the first.
        explanation.findViewById(R.id.btn_retry).performClick();
        assertTrue(explanation.isFinishing());
        controller.pause().resume();
        ShadowActivity.PermissionsRequest again = Shadows.shadowOf(main).getLastRequestedPermission();
        assertNotSame(request, again);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, again.requestedPermissions[0]);
    }
}
