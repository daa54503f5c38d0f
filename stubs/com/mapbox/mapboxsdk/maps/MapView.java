// Stand-in for the Mapbox Android SDK (native map, offline and location engine), not the SDK itself; see README.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mapbox SDK's MapView, whose native renderer cannot run here: a plain View that
 * draws a flat background, each marker (its icon, or a dot) at its Web Mercator position, selected
 * markers' titles and the camera in a corner. Its map is handed to getMapAsync callbacks on the
 * main looper, after the load is reported with the change codes 5, 11, 8, 6 and 13; a tap near a
 * marker selects it and a tap elsewhere deselects all. It fetches no tiles. The camera survives
 * onSaveInstanceState/onCreate.
 */
public class MapView extends View {

    /**
     * Told of map load and render events by their change codes.
     */
    public interface OnMapChangedListener {
        void onMapChanged(int change);
    }

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapboxMap map = new MapboxMap(this);
    private final List<OnMapChangedListener> changeListeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private boolean loaded = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapview_zoom")) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(savedInstanceState.getDouble("mapview_lat"), savedInstanceState.getDouble("mapview_lng")))
                    .zoom(savedInstanceState.getDouble("mapview_zoom")).build()));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("mapview_lat", camera.target.getLatitude());
        outState.putDouble("mapview_lng", camera.target.getLongitude());
        outState.putDouble("mapview_zoom", camera.zoom);
    }

    /**
     * These lifecycle calls do nothing here, while in the SDK they run the map and its renderer.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void addOnMapChangedListener(OnMapChangedListener listener) {
        changeListeners.add(listener);
    }

    void notifyMapChanged(int change) {
        for (OnMapChangedListener listener : changeListeners) {
            listener.onMapChanged(change);
        }
    }

    /**
     * The first call reports the map loaded (will start loading 5, will start rendering the map 11,
     * will start rendering a frame 8, did finish loading 6, map fully rendered 13) before the
     * callback runs. No frame is ever reported fully rendered (10), as no tiles are drawn.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!loaded) {
                loaded = true;
                for (int change : new int[] {5, 11, 8, 6, 13}) {
                    notifyMapChanged(change);
                }
            }
            callback.onMapReady(map);
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(222, 232, 238));
        Projection projection = map.getProjection();
        List<Marker> selected = map.getSelectedMarkers();
        paint.setTextSize(12 * density);
        for (Marker marker : map.getMarkers()) {
            PointF point = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, point.x - icon.getWidth() / 2f, point.y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.rgb(30, 110, 200));
                canvas.drawCircle(point.x, point.y, 6 * density, paint);
            }
            if (selected.contains(marker) && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), point.x + 8 * density, point.y, paint);
            }
        }
        CameraPosition camera = map.getCameraPosition();
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", camera.target.getLatitude(),
                camera.target.getLongitude(), camera.zoom), 8 * density, getHeight() - 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps only select or deselect, and there is no pan or zoom gesture as in the SDK.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker marker = map.markerAt(event.getX(), event.getY(), 24 * density);
            if (marker != null) {
                map.selectMarker(marker);
            } else {
                map.deselectMarkers();
            }
        }
        return true;
    }
}
