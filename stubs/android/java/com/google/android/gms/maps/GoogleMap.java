// Stand-in for Google Maps' GoogleMap (not served here): draws nothing, keeps the markers, polylines, circles,
// map type, padding, camera and settings it is given so a run can read them back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing is drawn or tapped, so the marker click listener is only stored, and setMapStyle returns
 * true for any style, where Google Maps returns false when a style fails to parse. animateCamera
 * lands at once and calls onFinish before returning, while Google Maps animates and calls back
 * later. The zoom ceiling is fixed at 21, and calls are not checked to run on the main thread as
 * Google Maps requires.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoom = 2f;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private MapStyleOptions mapStyle;
    private OnMarkerClickListener onMarkerClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<CircleOptions> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Moves at once; bounds are fitted into the given size less both paddings, on 256 px Mercator tiles. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition to = update.position;
        if (to == null) {
            LatLngBounds b = update.bounds;
            double w = update.width - padding[0] - padding[2] - 2 * update.padding;
            double h = update.height - padding[1] - padding[3] - 2 * update.padding;
            double dx = (b.northeast.longitude - b.southwest.longitude) / 360;
            double dy = (mercator(b.northeast.latitude) - mercator(b.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(Math.log(w / 256 / dx), Math.log(h / 256 / dy)) / Math.log(2);
            to = new CameraPosition(b.getCenter(), (float) zoom, 0f, 0f);
        }
        float zoom = !(to.zoom > minZoom) ? minZoom : Math.min(to.zoom, MAX_ZOOM);
        camera = new CameraPosition(to.target, zoom, to.tilt, to.bearing);
        if (callback != null) callback.onFinish();
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
