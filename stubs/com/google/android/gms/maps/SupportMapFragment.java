// Stand-in for the Google Maps SDK (a renderer, not served here): a real Fragment whose view is a
// plain coloured area. The map is handed out once that view exists, and a click of it is a click
// of the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private OnMapReadyCallback callback;

    public void getMapAsync(OnMapReadyCallback callback) {
        this.callback = callback;
        if (getView() != null) {
            callback.onMapReady(map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(200, 230, 201));
        view.setOnClickListener(v -> map.click());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (callback != null) {
            callback.onMapReady(map);
        }
    }
}
