// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    private final MarkerOptions options;
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options, List<Marker> markers) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        this.options = options;
        this.markers = markers;
        position = options.position;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Stored only, as nothing is drawn; Play services rotates the marker's icon.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        markers.remove(this);
    }
}
