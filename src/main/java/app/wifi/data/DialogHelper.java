/*
 * Shows a modal confirmation dialog with a black title and message. Its single OK button dismisses
 * the dialog and then runs the given callback, which may be null.
 */
package app.wifi.data;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class DialogHelper {
    public static void showConfirmDialog(Activity activity, String title, String message, Runnable onConfirm) {
        SpannableString titleSpan = new SpannableString(title);
        titleSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleSpan.length(), 0);

        SpannableString messageSpan = new SpannableString(message);
        messageSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, messageSpan.length(), 0);

        // Not cancelable, so back or an outside tap cannot close it; OK is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(titleSpan).setMessage(messageSpan).setCancelable(false);
        builder.setPositiveButton("OK", new DismissClickListener(onConfirm)).show();
    }
}
