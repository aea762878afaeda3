// Stand-in for Google Maps' Marker: shown as an ImageView of its icon in the map view.
package com.google.android.gms.maps.model;

import android.widget.ImageView;

public class Marker {
    private final LatLng position;
    private final ImageView view;

    /**
     * Made by GoogleMap.addMarker with the view that shows it.
     */
    public Marker(LatLng position, ImageView view) {
        this.position = position;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon.getBitmap());
    }
}
