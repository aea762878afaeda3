// Stand-in for Baidu Map's BaiduMap: keeps the camera (map status) and shows the info window's
// view as a child of the map view, so it can be seen and clicked.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaiduMap {
    private final TextureMapView mapView;
    private MapStatus mapStatus;
    private InfoWindow infoWindow;

    BaiduMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves at once; the stand-in has no animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    /**
     * Replaces the info window shown before.
     */
    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.getView());
        }
        infoWindow = window;
        mapView.addView(window.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The status of the last camera move, or null.
     */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * The info window shown, or null.
     */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
