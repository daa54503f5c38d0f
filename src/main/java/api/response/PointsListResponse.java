/*
 * Holds a caller-supplied list of OpenPoint items, stored and returned as the same reference.
 */
package api.response;

import java.util.List;

import app.wifi.model.OpenPoint;

public class PointsListResponse extends ResponseParser {
	List<OpenPoint> items;

	public PointsListResponse(List<OpenPoint> openPoints) {
		this.items = openPoints;
		
	}
	public List<OpenPoint> getItems() {
		return items;
	}
}
