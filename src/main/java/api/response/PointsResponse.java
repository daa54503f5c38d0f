/*
 * Parses a JSON body whose "points" array holds short-keyed hotspot records. Each record becomes
 * an AccessPoint stamped with the current Unix time, and the largest id seen is tracked. The
 * originating request is kept alongside the results. JSON errors are printed rather than thrown,
 * so points parsed before a bad record stay in the list.
 */
package api.response;

import com.talradex.worldwifi.data.GetPointsRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wifi.error.DataException;
import app.wifi.core.model.AccessPoint;
import app.wifi.core.model.AccessPoint.ContributionStatus;
import app.wifi.core.model.AccessPoint.HotspotVisibility;

public class PointsResponse extends ResponseParser {

	/**
	 * Starts at 0, so an empty array or only non-positive ids leave it at 0; ids 5, 12, 7 give 12.
	 */
	int maxId = 0;
	GetPointsRequest request;
	List<AccessPoint> points = new ArrayList<>();

	public PointsResponse(String body,
	        GetPointsRequest getPointsRequest) throws DataException {
		this.request = getPointsRequest;
		JSONObject jo;
		try {
			jo = new JSONObject(body);
			JSONArray points = jo.getJSONArray("points");
			for (int i = 0; i < points.length(); i++) {
				jo = points.getJSONObject(i);
				String ssid = jo.getString("ss");
				String bssid = jo.getString("bs");
				int id = jo.getInt("id");
				if (maxId < id) {
					maxId = id;
				}
				double lat = jo.getDouble("la");
				double lon = jo.getDouble("lo");
				String geohash = jo.getString("geo");
				String cc = jo.getString("cc");
				int country = jo.getInt("co");
				HotspotVisibility visibility = HotspotVisibility.PUBLIC;
				int confidence = 100;
				// "pr" and "ns" are optional. A missing or non-integer value ends this block and
				// keeps the PUBLIC/100 defaults for whatever was not yet read; an unknown pr code
				// also keeps PUBLIC.
				try {
					int pr = jo.getInt("pr");
					switch (pr) {
					case 0:
						visibility = HotspotVisibility.PUBLIC;
						break;
					case 1:
						visibility = HotspotVisibility.CONTRIBUTED;
						break;
					case 2:
						visibility = HotspotVisibility.PRIVATE;
						break;
					}
					confidence = jo.getInt("ns");
				} catch (Exception ex) {}
				int now = (int) (System.currentTimeMillis() / 1000);
				AccessPoint point = new AccessPoint(
				        ssid,bssid,lat,lon,geohash,cc,
						country,visibility,ContributionStatus.NO,
						confidence,now);
				this.points.add(point);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public List<AccessPoint> getPoints() {
		return points;
	}

	public GetPointsRequest getRequest() {
		return request;
	}

	public int getMaxId() {
		return maxId;
	}

}
