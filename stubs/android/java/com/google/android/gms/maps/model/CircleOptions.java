// Stand-in for Google Maps' CircleOptions (not served here): a builder keeping a circle's centre, radius (metres) and colours.
package com.google.android.gms.maps.model;

/**
 * Unlike Google Maps' CircleOptions, only centre and radius can be read back; stroke and fill
 * settings have no getters.
 */
public final class CircleOptions {

    private LatLng center;
    private double radius;
    private int strokeColor = 0xff000000, fillColor;
    private float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
