// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services maps: it draws nothing,
// keeps what is added to it and its camera, and works out what the camera shows from the map view's size.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    private final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * The camera jumps at once and the listener hears of it once, on a later pass of the main
     * looper; Play services animates the move instead.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraPosition = new CameraPosition(update.target, clampZoom(update.zoom));
        } else {
            LatLngBounds bounds = update.bounds;
            double north = mercatorY(bounds.northeast.latitude);
            double south = mercatorY(bounds.southwest.latitude);
            double west = bounds.southwest.longitude;
            double east = bounds.northeast.longitude;
            // Before layout the display's size stands in for the view's, where Play services
            // throws IllegalStateException for a bounds update.
            double zoomX = log2(Math.max(1, width() - padding[0] - padding[2] - 2 * update.padding) * 360.0 / (tileSize() * (east - west)));
            double zoomY = log2(Math.max(1, height() - padding[1] - padding[3] - 2 * update.padding) * 2 * Math.PI / (tileSize() * (north - south)));
            cameraPosition = new CameraPosition(new LatLng(latitude((north + south) / 2), (west + east) / 2),
                    clampZoom((float) Math.min(zoomX, zoomY)));
        }
        final CameraPosition position = cameraPosition;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Kept but never called, as no my-location button exists here; Play services calls it when
     * that button is tapped.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    /** Follows the device's location: its last known one first, then its updates. */
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(myLocationListener);
        if (!enabled) {
            return;
        }
        Location lastKnown = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 1000, 0, myLocationListener, Looper.getMainLooper());
                if (lastKnown == null) {
                    lastKnown = locationManager.getLastKnownLocation(provider);
                }
            }
        }
        final Location location = lastKnown;
        if (location != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    myLocationListener.onLocationChanged(location);
                }
            });
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    LatLngBounds visibleBounds() {
        double scale = tileSize() * Math.pow(2, cameraPosition.zoom);
        double halfLng = Math.min(179.999999, width() * 180.0 / scale);
        double halfY = height() * Math.PI / scale;
        double y = mercatorY(cameraPosition.target.latitude);
        return new LatLngBounds(new LatLng(latitude(y - halfY), cameraPosition.target.longitude - halfLng),
                new LatLng(latitude(y + halfY), cameraPosition.target.longitude + halfLng));
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private double tileSize() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY)) - Math.PI / 2);
    }
}
