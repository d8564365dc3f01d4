// Stand-in for com.google.android.gms.maps.Projection of Google Play services maps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(map.visibleBounds());
    }
}
