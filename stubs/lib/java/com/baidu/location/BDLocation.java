// Stand-in for the Baidu Location SDK (com.baidu.location, not served by any registry).
package com.baidu.location;

/** A location fix: latitude and longitude in degrees, radius (accuracy) in metres. */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + " r=" + radius + "]";
    }
}
