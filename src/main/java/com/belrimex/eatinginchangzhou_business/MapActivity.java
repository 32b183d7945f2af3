/*
 * Shows an AMap map that centres on the device's position and plots either vegetable gardens or
 * post stations as tappable markers. onCreate sets up the map view, then initLocation starts a
 * continuous location client. The first successful fix in onLocationChanged saves the coordinates
 * and address to preferences, moves the camera, loads type "1" items through
 * GoodsGardenListInMapTask and stops the client. The two tab labels reload the markers with type
 * "1" or "2" and set serachType, which later decides which search screen opens. The map view's
 * lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GoodsGardenListInMapInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CustomToast;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity extends BaseActivity implements
        LocationSource,
        AMapLocationListener,
        AMap.OnMarkerClickListener,
        View.OnClickListener{
    private MapView mMapView;
    private LatLng myLocation;
    private boolean isFirst = true;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Shared by the accuracy-circle style in setMap: both colours use the same RGB, with the
     * stroke far more opaque (alpha 180) than the fill (alpha 50), so the border stands out over a
     * faint disc.
     */
    private static final int STROKE_COLOR = Color.argb(180, 97, 166, 230);
    private static final int FILL_COLOR = Color.argb(50, 97, 166, 230);
    MyLocationStyle myLocationStyle;
    Marker marker;
    Circle circle;
    private OnLocationChangedListener mListener;
    /**
     * Created in initLocation, restarted by the reset button and stopped after the first
     * successful fix and again in onDestroy.
     */
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    private ImageView iv_search_back;
    private TextView tv_map_garden;
    private TextView tv_map_post;
    private ImageView iv_map_reset;
    private LinearLayout ll_search_map;
    /**
     * Holds 1 or 2, matching the type sent by the last tapped tab; it starts at 1 because the
     * first automatic load after a fix uses type "1".
     */
    private int serachType = 1;

    private int mScreenWidth;

    /**
     * city and address are overwritten on every successful fix in onLocationChanged.
     */
    String city = "";//当前市
    String city_cur;
    //  当前详细地址
    String address = "";

    /**
     * Boxed values that stay null until the first successful fix; they are written to preferences
     * as text through string concatenation.
     */
    Double startlat;
    Double startlng;
    ArrayList<BitmapDescriptor> marker_pile = new ArrayList<>();

    /**
     * Replaced with a new list on each successful load; the marker click listener reads this field
     * at click time, so it always matches against the most recent load.
     */
    ArrayList<GoodsGardenListInMapInfo> stationList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before initView calls getMap and
        // configures it; initLocation comes last so the map already exists when the first fix
        // animates the camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        initView();
        initLocation();
    }

    //初始化控件
    private void initView() {
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        tv_map_garden = (TextView) findViewById(R.id.tv_map_garden);
        tv_map_post = (TextView) findViewById(R.id.tv_map_post);
        iv_map_reset = (ImageView) findViewById(R.id.iv_map_reset);
        ll_search_map = (LinearLayout) findViewById(R.id.ll_search_map);

        // Every clickable view goes to this activity's onClick, which dispatches on the view id.
        iv_search_back.setOnClickListener(this);
        tv_map_garden.setOnClickListener(this);
        tv_map_post.setOnClickListener(this);
        iv_map_reset.setOnClickListener(this);
        ll_search_map.setOnClickListener(this);

        //初始化地图
        aMap = mMapView.getMap();
        // Needs aMap from the line above; it applies the location style values, UI settings and a
        // starting zoom of 14.
        setMap();

        //监听获取控件宽高
        ViewTreeObserver viewTreeObserver = mMapView.getViewTreeObserver();

        // The listener removes itself on its first call, so the size is read only once, after the
        // first layout pass, when the view has real dimensions instead of 0.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听，不然会执行多次（多消耗资源）
                mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获取宽高
                mScreenWidth = mMapView.getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            // 搜索
            case R.id.ll_search_map:
                Intent intentSearch;
                // serachType is 1 by default and changes only when a tab is tapped, so the search
                // screen follows the last chosen tab.
                if (serachType == 1) {
                    intentSearch = new Intent(MapActivity.this, SearchMapActivity.class);
                } else {
                    intentSearch = new Intent(MapActivity.this, SearchMap2Activity.class);
                }
                startActivity(intentSearch);
                break;
            // 查找菜园
            case R.id.tv_map_garden:
                // The request starts before serachType is updated, but it runs asynchronously, so
                // the search type switches at once even if the load later fails.
                GoodsGardenListInMapTask("1");
                serachType = 1;
                break;
            // 查找驿站
            case R.id.tv_map_post:
                GoodsGardenListInMapTask("2");
                serachType = 2;
                break;
            // 重新定位
            case R.id.iv_map_reset:
                // Restarting the client leads to another onLocationChanged call, which re-centres
                // the camera, reloads type "1" items and stops the client again.
                if (locationClient != null) {
                    locationClient.startLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置地图参数
     */
    private void setMap() {

        //自定义系统定位蓝点
        myLocationStyle = new MyLocationStyle();
        //定位蓝点的展现模式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        //连续定位的间隔，单位毫秒
        myLocationStyle.interval(60000);
        //自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(1);
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        mUiSettings = aMap.getUiSettings();
        //设置默认定位按钮是否显示，非必需设置。
        mUiSettings.setMyLocationButtonEnabled(false);
        //显示比例尺
        mUiSettings.setScaleControlsEnabled(true);
        //是否显示缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        //显示高德logo
        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        // This zoom only applies until the first fix, when onLocationChanged animates to zoom 11.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

    }

    /**
     * Flattens the tilt before zooming to 13; nothing happens while aMap is null.
     */
    private void setMapLevel() {
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeTilt(0));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为true，强制刷新
        locationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(this);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Left empty; in the shown code location updates reach this activity through locationClient
     * and onLocationChanged, not through a LocationSource registered on the map.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Station markers are handled by the anonymous listener registered on aMap in
     * GoodsGardenListInMapTask.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null location is ignored. A nonzero error code is only logged, and the client keeps
        // running at its 5000 ms interval, so the next attempt may succeed.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();
                startlat = aMapLocation.getLatitude();
                startlng = aMapLocation.getLongitude();
                address = aMapLocation.getAddress();
                // Values are saved as strings, e.g. a latitude of 31.78 becomes "31.78".
                PreferencesUtils.setStringPreferences("currentLat", "currentLat", startlat + "");
                PreferencesUtils.setStringPreferences("currentLng", "currentLng", startlng + "");
                PreferencesUtils.setStringPreferences("Address", "Address", address);
                city = aMapLocation.getCity();
                LatLng myLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // Zoom 11 is used here, wider than the starting zoom of 14 set in setMap.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 11));
                // Each successful fix reloads gardens (type "1"), whichever tab was chosen before.
                GoodsGardenListInMapTask("1");
                serachType = 1;
                // Stopping after the first good fix makes the continuous client act once per
                // start; only the reset button or a new activity starts it again.
                locationClient.stopLocation();
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
    /**
     * Does nothing while myLocation is null. Otherwise it draws a centred marker (anchor 0.5, 0.5)
     * above other overlays at zIndex 2, plus a 500 m circle around it.
     */
    void addMarker() {
        if (myLocation == null) {
            return;
        }
        // 自定义MarkerOption 使用：
        marker = aMap.addMarker(new MarkerOptions().position(myLocation)
                .zIndex(2)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.dw1)));// 设置默认Marker图标
        circle = aMap.addCircle(new CircleOptions().center(myLocation)
                .radius(500)
                .fillColor(Color.parseColor("#40BEBEBE"))
                .strokeColor(getResources().getColor(R.color.blue_light))
                .strokeWidth(3));
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The map view must get the same lifecycle calls as the activity.
        mMapView.onResume();
        //自动获取已经开启的定位权限方法
        PermissionUtil.requestPermissionWithCheck(this, "android.permission.ACCESS_FINE_LOCATION", 0, "1");
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the client before the map view is destroyed keeps location callbacks from
        // driving a map that is being torn down.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view stores its own state in the same bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 地图显示菜园/驿站列表接口
     */
    private void GoodsGardenListInMapTask(final String type) {
        // The loading dialog is dismissed in both onError and onResponse, so it closes whatever
        // the outcome.
        getlDialog().show();
        HashMap<String, String> map = new HashMap<String, String>();
        // "1" requests gardens and "2" requests post stations; the same value later picks the
        // marker icon and the detail screen.
        map.put("type", type);
        Log.d("接口", "地图显示菜园/驿站列表接口===>" + map);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GoodsGardenListInMap), new OkHttpClientManager.ResultCallback<DataResult<ArrayList<GoodsGardenListInMapInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                CustomToast.show(getString(R.string.no_network));
            }

            @Override
            public void onResponse(DataResult<ArrayList<GoodsGardenListInMapInfo>> response) {
                getlDialog().dismiss();
                // A null response is treated as a network failure.
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                } else {
                    if (response.getStatus().equals("200")) {

                        // Clearing first removes the previous tab's markers, and also any marker
                        // or circle from addMarker. It happens even when the data is null, which
                        // leaves the map empty.
                        aMap.clear();

                        if (response.getData() == null) {
                            stationList.clear();
                            marker_pile.clear();
                        } else {
                            // A fresh list replaces the field rather than clearing the old one, so
                            // the click listener always reads the newest results.
                            stationList = new ArrayList<GoodsGardenListInMapInfo>();
                            stationList.addAll(response.getData());
                            if (stationList != null && stationList.size() > 0) {
                                for (int i = 0; i < stationList.size(); i++) {
                                    GoodsGardenListInMapInfo info_tempt = stationList.get(i);
                                    LatLng temp_LatLng;
                                    try {
                                        // An item whose coordinates fail to parse as numbers
                                        // throws NumberFormatException; the catch below skips only
                                        // that item.
                                        temp_LatLng = new LatLng(Double.parseDouble(info_tempt.getLat()), Double.parseDouble(info_tempt.getLng()));


                                        // 自定义MarkerOption 使用：
                                        MarkerOptions markerOptions = new MarkerOptions();
                                        // The title carries the item name because the click
                                        // listener matches markers to items by title.
                                        // infoWindowEnable(false) keeps the default popup from
                                        // appearing.
                                        markerOptions.anchor(0.5f, 0.5f)
                                                .position(temp_LatLng)
                                                .title(info_tempt.getName()).infoWindowEnable(false);
                                        // Any type other than "1" or "2" would keep AMap's default
                                        // marker icon.
                                        if (type.equals("1")) {
                                            markerOptions.icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.ldw));// 设置默认Marker图标
                                        } else if (type.equals("2")) {
                                            markerOptions.icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.hdw));// 设置默认Marker图标
                                        }
                                        aMap.addMarker(markerOptions);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Each non-empty load replaces the listener. The new one captures
                                // this call's type, so a tap opens the detail screen for the tab
                                // that drew the markers.
                                aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                                    @Override
                                    public boolean onMarkerClick(Marker clickedMarker) {
                                        for (int j = 0; j < stationList.size(); j++) {
                                            // Matching is by name, so if two items share a name,
                                            // one detail screen opens per match.
                                            if (clickedMarker.getTitle().equals(stationList.get(j).getName())) {
                                                if (type.equals("1")) {
                                                    Intent intent = new Intent(MapActivity.this,
                                                            GardenDetailsActivity.class);
                                                    intent.putExtra("gardenId", stationList.get(j).getId());
                                                    startActivity(intent);
                                                } else if (type.equals("2")) {
                                                    Intent intent = new Intent(MapActivity.this,
                                                            PostHouseDetailActivity.class);
                                                    intent.putExtra("shopId", stationList.get(j).getId());
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                        // Returning true marks the tap as consumed, so the map
                                        // skips its default marker behaviour.
                                        return true;
                                    }
                                });
                            }
                        }
                    } else if (response.getStatus().equals("100")) {
                        // For status "100" the stored token is also cleared after the server
                        // message is shown.
                        CustomToast.show(response.getMessage());
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(response.getMessage());
                    }
                }

            }

            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onAfter(String response) {
            }
        }, map);
    }
}
