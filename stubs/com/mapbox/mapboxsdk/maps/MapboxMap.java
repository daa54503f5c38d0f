// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox SDK's MapboxMap: keeps the markers, the camera, the sources and the
 * layers in memory (markers may be added from any thread) and has its map view draw them. A camera
 * move or animation takes the new position at once; then, on the main looper, the view reports a
 * rendered frame (change code 8), the callback's onFinish runs and the camera-idle listeners are
 * told. Selecting a marker hands it to the info window adapter.
 */
public class MapboxMap {

    /**
     * Told when the camera has stopped after a move or animation.
     */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * Told when a camera animation ends (onFinish) or is cut short (onCancel).
     */
    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    /**
     * Gives the view to show for a selected marker.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Marker> selectedMarkers = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> idleListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Source> sources = new ConcurrentHashMap<>();
    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private volatile CameraPosition cameraPosition = new CameraPosition.Builder().build();

    MapboxMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListeners.add(listener);
    }

    public void addSource(Source source) {
        // A duplicate id replaces the source here, where the SDK throws.
        sources.put(source.getId(), source);
    }

    /**
     * Puts the layer just above the named one, or on top when no layer has that id.
     */
    public synchronized void addLayerAbove(Layer layer, String above) {
        int index = layers.size();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(above)) {
                index = i + 1;
            }
        }
        layers.add(index, layer);
    }

    /**
     * Returns the removed layer, or null when no layer has that id.
     */
    public synchronized Layer removeLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) {
                layers.remove(layer);
                return layer;
            }
        }
        return null;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(view, cameraPosition);
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    /**
     * The stand-in does not animate: the camera takes the new position at once and the callbacks
     * follow on the main looper.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored, and nothing cancels, so onCancel is never called.
        cameraPosition = update.getCameraPosition();
        view.postInvalidate();
        view.mainHandler.post(() -> {
            view.notifyMapChanged(8);
            if (callback != null) {
                callback.onFinish();
            }
            for (OnCameraIdleListener listener : idleListeners) {
                listener.onCameraIdle();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        selectedMarkers.remove(marker);
        view.postInvalidate();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    List<Marker> getSelectedMarkers() {
        return selectedMarkers;
    }

    /**
     * Selects the marker alone and asks the info window adapter for its view (the stand-in shows no
     * bubble of its own).
     */
    public void selectMarker(Marker marker) {
        selectedMarkers.clear();
        selectedMarkers.add(marker);
        view.postInvalidate();
        if (infoWindowAdapter != null) {
            infoWindowAdapter.getInfoWindow(marker);
        }
    }

    public void deselectMarker(Marker marker) {
        selectedMarkers.remove(marker);
        view.postInvalidate();
    }

    public void deselectMarkers() {
        selectedMarkers.clear();
        view.postInvalidate();
    }

    /**
     * The marker drawn nearest to a screen point, within reach of a finger, or null.
     */
    Marker markerAt(float x, float y, float reach) {
        Projection projection = getProjection();
        Marker nearest = null;
        for (Marker marker : markers) {
            PointF point = projection.toScreenLocation(marker.getPosition());
            if (marker.getIcon() != null) {
                point.y -= marker.getIcon().getBitmap().getHeight() / 2f;
            }
            float distance = (float) Math.hypot(point.x - x, point.y - y);
            if (distance <= reach) {
                reach = distance;
                nearest = marker;
            }
        }
        return nearest;
    }
}
