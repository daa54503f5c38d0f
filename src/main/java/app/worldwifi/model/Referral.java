package app.worldwifi.model;

import org.w3c.dom.Element;

/**
 * A referral credit waiting for this account (a /referrals/referral/credits element), known by
 * its guid.
 */
public class Referral {
    private final String guid;

    public Referral(Element element) {
        // A missing guid element gives an empty guid, never null.
        guid = Product.text(element, "guid");
    }

    public String getGuid() {
        return guid;
    }
}
