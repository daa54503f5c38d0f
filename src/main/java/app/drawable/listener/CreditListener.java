package app.drawable.listener;

/**
 * Told when the credit held by CreditManager changes.
 */
public interface CreditListener {
    /**
     * Carries no value, so a listener must fetch the new credit itself.
     */
    void onCreditChanged();
}
