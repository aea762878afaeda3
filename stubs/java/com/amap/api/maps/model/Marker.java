// Stand-in for AMap's Marker: a marker added by AMap.addMarker.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final LatLng position;

    /**
     * Made by AMap.addMarker.
     */
    public Marker(AMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Shows the view the map's InfoWindowAdapter gives for this marker.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
