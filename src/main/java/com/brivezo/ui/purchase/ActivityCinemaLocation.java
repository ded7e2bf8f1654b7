/*
 * Shows one cinema on a Baidu map. The cinema from the intent is refreshed from the server, a
 * marker is placed at its converted coordinates, and the map centers on it. Location events
 * arriving over EventBus set the user's own position, and they are handled only between onResume
 * and onPause. Tapping the marker opens a text bubble above its icon, and the route button hands
 * the cinema's coordinates to an installed map app. The cinema field is shared state that every
 * callback reads.
 */
package com.brivezo.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brivezo.android.R;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.map.MapUtils;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.SystemUtility;

import org.greenrobot.eventbus.Subscribe;

public class ActivityCinemaLocation extends CommonTitleActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener {

    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.tv_cinema_address)
    TextView tvCinemaAddress;

    /**
     * Cinema currently shown; it starts as the intent extra and is replaced by the server's detail
     * once that loads.
     */
    private Cinema cinema;

    /**
     * Map controller taken from the MapView in initMap; callbacks null-check it before use.
     */
    private BaiduMap baiduMap;
    /**
     * Latest marker added by addCinemaMarker; onMarkerClick reacts only to this marker, whose
     * extra info carries the icon height.
     */
    private Marker cinemaMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_location);
        ButterKnife.bind(this);

        initMap();
    }

    @Override
    protected void onResume() {
        // Each lifecycle call is forwarded to the MapView, here and in onPause and onDestroy.
        map.onResume();
        super.onResume();

        Intent intent = getIntent();
        Cinema cinemaGoto = intent.getParcelableExtra("extra_cinema");

        // Reloads only when no cinema is shown yet or the intent names a different cinema id, so
        // resuming with the same cinema keeps the loaded detail and marker. The address is cleared
        // so stale text is not shown while loading.
        if(cinema == null || !cinema.getCinemaId().equals(cinemaGoto.getCinemaId())){
            cinema = cinemaGoto;
            tvCinemaAddress.setText("");

            layTitleBar.showLoadingProgress();
            loadCinemaDetail();
        }
        setTitleText(cinema.getCinemaName());

        // Pairs with unregister in onPause, so location events are handled only while the activity
        // is in the foreground.
        EventBusManager.register(this);
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();

        EventBusManager.unregister(this);
    }

    @Override
    protected void onDestroy() {
        map.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker argMarker) {
        // Only the cinema marker gets a bubble, but every marker click is consumed by returning
        // true.
        if(argMarker == cinemaMarker && baiduMap != null) {
            int padding = dimen2px(com.brivezo.core.R.dimen.dp8);

            TextView tvLable = new TextView(this);
            {
                tvLable.setTextSize(14);
                tvLable.setText(argMarker.getTitle());
                tvLable.setBackgroundResource(R.drawable.cinema_map_mark_info_window);
                tvLable.setGravity(Gravity.CENTER);
                tvLable.setTextColor(color(R.color.black));
                tvLable.setPadding(padding, padding, padding, padding * 2);
            }

            // The bubble is lifted by the icon height plus 8 px so it sits above the marker image;
            // for a 60 px icon, yOffSet is -68. The height is the value addCinemaMarker stored in
            // the marker's extra info.
            int markerIconHeight      = argMarker.getExtraInfo().getInt("marker_icon_height");
            int yOffSet               = - markerIconHeight - 8;
            LatLng latLngIndoctrinate = argMarker.getPosition();
            InfoWindow infoWindow     = new InfoWindow(tvLable, latLngIndoctrinate, yOffSet);

            baiduMap.showInfoWindow(infoWindow);
        }
        return true;
    }

    @Subscribe
    public void onReceivedLocationEvent(Events.LocationEvent evtLoc){
        // Draws the user's position from the event's coordinates with a fixed direction; it is
        // visible because initMapSettings enabled the my-location layer.
        if(map != null && baiduMap != null) {
            BDLocation bdLocation = evtLoc.data;
            MyLocationData myLocationData =
                    new MyLocationData.Builder()
                            .direction(100)
                            .latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude())
                            .build();
            baiduMap.setMyLocationData(myLocationData);
        }
    }

    @OnClick(R.id.btn_route)
    @Override
    public void onClick(View v){
        // Coordinates are strings on Cinema, and the intent's copy may lack them until the detail
        // request fills them in, which leads to the not-yet-located toast. Any exception from
        // launching an external map app is treated as no map app being installed.
        if (!TextUtils.isEmpty(cinema.getLatitude()) && !TextUtils.isEmpty(cinema.getLongitude())){
            try {
                SystemUtility.awakenMapApplication(mContext, cinema.getLatitude(), cinema.getLongitude());
            } catch (Exception e) {
                toast("未安装地图应用");
                e.printStackTrace();
            }
        }else{
            toast("亲，目前还没获取到影院的经纬度");
        }
    }

    private void initMap(){
        // baiduMap must be set before initMapSettings, which uses it without a null check.
        baiduMap = map.getMap();
        baiduMap.setOnMarkerClickListener(this);

        initMapSettings();

        MapLocationManager
                .getInstance(this)
                .startGPSLocate(mContext);
    }

    private void initMapSettings(){
        // default map-zoom-level
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(zoom);

        // postion support
        baiduMap.setMyLocationEnabled(true);

        UiSettings uiSettings = baiduMap.getUiSettings();
        // With rotation and overlooking gestures off, the user can only pan and zoom.
        uiSettings.setRotateGesturesEnabled(false); // not support to rotate
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false); // not support to overlook
        uiSettings.setZoomGesturesEnabled(true);   // support to zoom
        uiSettings.setScrollGesturesEnabled(true);
    }

    /**
     * 根据影院ID请求影院详细信息
     */
    private void loadCinemaDetail(){
        // On success a fetched cinema replaces the intent's copy; a null result keeps that copy
        // and adds no marker. The loading indicator shown in onResume is dismissed in both outcomes.
        CinemaQuery.detail(mContext, cinema.getCinemaId(), new Callback<Cinema>() {
            @Override
            public void onSuccess(Cinema data, HttpResponse response) {
                if(data != null) {
                    cinema = data;
                    tvCinemaAddress.setText(cinema.getCinemaAddress());

                    // Latitude and longitude strings are parsed to doubles here; what an
                    // unparsable string yields depends on NumberUtil.
                    addCinemaMarker(NumberUtil.parseDouble(cinema.getLatitude()),
                            NumberUtil.parseDouble(cinema.getLongitude()),
                            cinema.getCinemaName());
                }

                layTitleBar.dismissLoadingProgress();
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse response) {
                toast(errMsg);

                layTitleBar.dismissLoadingProgress();
            }
        });
    }

    /**
     * 地图上添加影院位置
     * @param x  latitude
     * @param y  longitude
     */
    private void addCinemaMarker(double x, double y, String info){
        // Without a map the marker is skipped, leaving cinemaMarker unchanged.
        if(map == null || baiduMap == null) {
            return;
        }

        // MapUtils.convert returns a two-element array, read as latitude then longitude for the
        // marker's LatLng.
        double[] xy = MapUtils.convert(x, y);
        LatLng latlng = new LatLng(xy[0], xy[1]);

        //用于显示的图标
        Bitmap bmMarker = BitmapFactory.decodeResource(getResources(), R.drawable.cinema_map_marker);
        BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromBitmap(bmMarker);

        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions optMarker = new MarkerOptions()
                .position(latlng)
                .icon(bdMarker)
                .perspective(true);
        //在地图上添加Marker，并显示
        cinemaMarker = (Marker) baiduMap.addOverlay(optMarker);
        cinemaMarker.setTitle(info);

        // information for click-event
        Bundle extraInfo = new Bundle();
        // Stores the decoded icon's pixel height so onMarkerClick can offset the info window above
        // it.
        extraInfo.putInt("marker_icon_height", bmMarker.getHeight());
        cinemaMarker.setExtraInfo(extraInfo);

        // 改变地图视角
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
        // Moves the map center to the new marker with an animation.
        baiduMap.animateMapStatus(statusUpdate);
    }
}
