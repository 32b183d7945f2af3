/*
 * Route to a garden. The garden screens open it with the start point (the stored current
 * position) and the end point (the garden) as the doubles startlng, startlat, endlng and endlat.
 * The AMap navigation SDK that would guide the route is not available, so this screen shows the
 * two points on the AMap map, joined by a straight line, and frames both once the map has loaded.
 */
package com.belrimex.eatinginchangzhou_business;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.belrimex.base.BaseActivity;

public class GPSNaviActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsnavi);
        setBack();
        setTitle("导航");
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        final LatLng start = new LatLng(getIntent().getDoubleExtra("startlat", 0), getIntent().getDoubleExtra("startlng", 0));
        final LatLng end = new LatLng(getIntent().getDoubleExtra("endlat", 0), getIntent().getDoubleExtra("endlng", 0));
        final AMap aMap = mMapView.getMap();
        aMap.addMarker(new MarkerOptions().position(start).title("起点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.dw1)));
        aMap.addMarker(new MarkerOptions().position(end).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ldw)));
        aMap.addPolyline(new PolylineOptions().add(start, end).width(8).color(Color.argb(200, 33, 150, 243)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 12));
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        new LatLngBounds.Builder().include(start).include(end).build(), 100));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
