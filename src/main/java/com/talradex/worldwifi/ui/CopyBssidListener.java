/*
 * Copies the owning row's BSSID to the clipboard as plain text labelled BSSID and confirms with a
 * short toast; the pressed button's index is ignored.
 */
package com.talradex.worldwifi.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class CopyBssidListener implements  DialogInterface.OnClickListener {

    final ApDetailsLongClickListener owner;

    CopyBssidListener(ApDetailsLongClickListener newOwner) {
        owner = newOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ClipboardManager)owner.context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("BSSID", owner.accessPoint.bssid)
        );
        Toast.makeText(owner.context, "BSSID copied to clipboard", Toast.LENGTH_SHORT).show();
    }
}
