/*
 * Queries access points inside a map bounding box with a GET whose query string carries the box
 * corners, a geohash of the box centre and a minimum id. The constructor sends straight away, and
 * the listeners read the request field back when the answer arrives.
 */
package app.server.request;

import com.android.volley.Request;
import com.talradex.worldwifi.data.GetPointsRequest;

public class BoundingBoxRequest extends BaseApi {
    /**
     * AccessPointsSuccessListener reads this to parse the response, so it has to stay set after
     * sending.
     */
    GetPointsRequest request;
    private String lastResult = "";
    private String lastQuery = "";
    /**
     * Geohash length used by geohash(); 2 characters gives a coarse cell.
     */
    private int precision = 2;
    public BoundingBoxRequest(GetPointsRequest request, ResultCallback resultCallback) {
        super();
        this.request = request;
        send(resultCallback);
    }
    public String encodeGeohash(int hashPrecision) {

        // The centre is the mean of opposite edges: north 52 and south 50 give latitude 51, and
        // east 1 and west -1 give longitude 0.
        double centreLat = request.box.getLatNorth() + request.box.getLatSouth();
        double centreLon = request.box.getLonEast() + request.box.getLonWest();
        centreLat /= 2.0;
        centreLon /= 2.0;
        return com.github.davidmoten.geo.GeoHash.encodeHash(centreLat, centreLon, hashPrecision);
    }
    protected void send(ResultCallback resultCallback) {
        enqueue(new GetBoundingBoxRequest(this, Request.Method.GET, "https://app.vendor.example/maps/get_bounding_box.json" + buildQuery(),
                new AccessPointsSuccessListener(this, resultCallback), new AccessPointsErrorListener(this, resultCallback)));
    }

    public String geohash() {
        return encodeGeohash(precision);
    }

    public String buildQuery() {
        // The a corner is north-east and the b corner south-west; the numbers use Java's default
        // double formatting.
        String query = "?alat=" + request.box.getLatNorth()+
                "&along=" + request.box.getLonEast() +
                "&blat=" + request.box.getLatSouth() +
                "&blong=" + request.box.getLonWest() +
                "&geohash=" + geohash() +
                "&minid=" + request.minId;
        System.out.println("AccessPointHelper request:"+query);
        return query;
    }
}
