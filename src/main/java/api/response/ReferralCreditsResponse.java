/*
 * Parses referral XML and builds a Referral from each element at /referrals/referral/credits,
 * skipping non-element nodes. Unlike the other parsers here, nothing after the validity check sits
 * in a try, so any exception thrown while building a Referral propagates to the caller.
 */
package api.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.worldwifi.model.Referral;
import wifi.error.DataException;

public class ReferralCreditsResponse extends ResponseParser {

	List<Referral> credits = new ArrayList<>();

	public ReferralCreditsResponse(String in) throws DataException {
		if (!parse2(ParseFormat.Xml, in)) {
			throw new DataException("Areas XML Invalid");
		}
		NodeList rows;
		rows = getNodes("/referrals/referral/credits");
		if (rows != null && rows.getLength() > 0) {
			for (int i = 0; i < rows.getLength(); i++) {
				Node node = rows.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element el = (Element) rows.item(i);
					credits.add(new Referral(el));
				}
			}
		}

	}

	public List<Referral> getCredits() {
		return credits;
	}
}
