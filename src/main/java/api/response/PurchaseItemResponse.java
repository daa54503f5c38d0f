/*
 * Carries the AccessPoint passed in; the response text itself is not parsed.
 */
package api.response;

import wifi.error.DataException;
import app.wifi.core.model.AccessPoint;

public class PurchaseItemResponse extends ResponseParser {
	AccessPoint item;

	public PurchaseItemResponse(String response, AccessPoint item)
			throws DataException {
		this.item = item;
	}
}
