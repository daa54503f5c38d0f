/*
 * Builds an alert dialog previewing the text and link, and this object also handles its Share
 * button, which sends them as plain text through the system chooser.
 */
package app.sharing.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Builds a dialog that shows the text and link and hands them to the system share chooser.
 */
public class ShareDialogBuilder implements DialogInterface.OnClickListener {
    private final Context context;
    /**
     * Text and link default to empty strings, so the joined message never reads null; with only a
     * link set, it starts with a space.
     */
    private String text = "";
    private String link = "";
    private int mode;

    public ShareDialogBuilder(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Only mode 0, the system chooser, exists.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public Dialog build() {
        return new AlertDialog.Builder(context)
                .setTitle("Share")
                .setMessage(text + " " + link)
                .setPositiveButton("Share", this)
                .setNegativeButton("Cancel", null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The message is rebuilt from the fields at click time, so a setter called after build()
        // changes what is shared but not what the dialog shows.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text + " " + link);
        context.startActivity(Intent.createChooser(send, "Share"));
    }
}
