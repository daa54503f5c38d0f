/*
 * Holds the AccessPoint given at construction and returns it from getItem; the response text is
 * not parsed.
 */
package api.response;

import wifi.error.DataException;
import app.wifi.core.model.AccessPoint;

public class SubmitAccessPointResponse extends ResponseParser {

	AccessPoint item;
	public SubmitAccessPointResponse(String response, AccessPoint item)
			throws DataException {
		this.item = item;
	}
	public AccessPoint getItem() {
		return item;
	}
}
