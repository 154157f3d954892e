// Stand-in for the Google Maps SDK (a renderer, not served here): it draws no map, but keeps what
// is added to it, ends each camera move at once and reports a click of its view at the camera's
// target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private LatLng cameraTarget;
    private OnMapClickListener onMapClickListener;

    public void setMapType(int type) {
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraTarget = update.target;
        callback.onFinish();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** What the map holds, for a test to see. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    void click() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraTarget);
        }
    }

    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }
}
