/*
 * Holds one search result as a title and a coordinate pair, set once in the constructor and only
 * read back.
 */
package app.places.search.api.model;

/**
 * A place found by the map's search box.
 */
public class SearchItem {
    private final String title;
    private final double latitude;
    private final double longitude;

    /**
     * Coordinates are stored exactly as passed, with no range check.
     */
    public SearchItem(String title, double latitude, double longitude) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
