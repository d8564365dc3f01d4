// Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services maps.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> polylines;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Polyline> polylines) {
        this.options = options;
        this.polylines = polylines;
        polylines.add(this);
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void remove() {
        polylines.remove(this);
    }
}
