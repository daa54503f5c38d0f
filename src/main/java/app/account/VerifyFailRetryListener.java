/*
 * Handles the button on PurchaseVerificationCallback's failure dialog; pressing it only closes the
 * dialog.
 */
package app.account;

import android.content.DialogInterface;

class VerifyFailRetryListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) { }
}
