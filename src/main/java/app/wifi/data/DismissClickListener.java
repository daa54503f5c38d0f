/*
 * Click listener for the confirm dialog's OK button: it dismisses the dialog, then runs onConfirm
 * if one was given.
 */
package app.wifi.data;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Runnable onConfirm;

    DismissClickListener(final Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();

        if (onConfirm != null) {
            onConfirm.run();
        }
    }
}
