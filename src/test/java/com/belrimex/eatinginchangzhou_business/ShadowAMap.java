package com.belrimex.eatinginchangzhou_business;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Keeps the markers put on a map and its marker-click listener, which the map keeps to itself (it
 * draws with OpenGL, so nothing is on screen to tap). Tests that use it need
 * {@code @Config(instrumentedPackages = "com.amap.api.maps", shadows = ShadowAMap.class)}.
 */
@Implements(AMap.class)
public class ShadowAMap {

    @RealObject
    private AMap real;
    public final List<Marker> markers = new ArrayList<>();
    public AMap.OnMarkerClickListener markerClick;

    public static ShadowAMap of(MapView view) {
        return Shadow.extract(view.getMap());
    }

    /** Taps the marker with the given title. */
    public void tap(String title) {
        for (Marker m : markers) {
            if (m.getTitle().equals(title)) {
                markerClick.onMarkerClick(m);
                return;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker m = reflector(Real.class, real).addMarker(options);
        markers.add(m);
        return m;
    }

    @Implementation
    protected void clear() {
        markers.clear();
        reflector(Real.class, real).clear();
    }

    @Implementation
    protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        markerClick = listener;
        reflector(Real.class, real).setOnMarkerClickListener(listener);
    }

    @ForType(AMap.class)
    interface Real {
        @Direct
        Marker addMarker(MarkerOptions options);

        @Direct
        void clear();

        @Direct
        void setOnMarkerClickListener(AMap.OnMarkerClickListener listener);
    }
}
