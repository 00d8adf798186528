// Stand-in for Google Maps' Marker (not served here): a marker on the stand-in GoogleMap, keeping the values
// copied from its MarkerOptions, its tag and whether its info window is shown.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final String title, snippet;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean infoWindowShown;

    /** Copies the options' values; map is the list of the GoogleMap that holds this marker. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        setPosition(options.getPosition());
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** One info window at a time: showing this one hides the others on the map. */
    public void showInfoWindow() {
        for (Marker m : map) m.infoWindowShown = false;
        infoWindowShown = map.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        map.remove(this);
        infoWindowShown = false;
    }
}
