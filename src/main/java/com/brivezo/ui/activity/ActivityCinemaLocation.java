/*
 * Shows one cinema on a Baidu map, with its address and a route button. onCreate binds the views,
 * sets up the map and starts GPS location. onResume reads the cinema from the intent and, when its
 * id differs from the one already held, clears the address, shows loading and requests the cinema
 * detail. A successful detail replaces the held cinema, fills in the address and adds a marker
 * that the camera animates to. Tapping that marker opens an info window above the icon, and the
 * route button hands the cinema's coordinates to an external map app.
 */
package com.brivezo.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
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
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brivezo.android.R;
import com.brivezo.lib.map.GeoPoint;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.util.SystemUtility;

public class ActivityCinemaLocation extends ActivityBaseCommonTitle
        implements View.OnClickListener, BaiduMap.OnMarkerClickListener, MapLocationManager.IOnLocationChangedListener {

    @Bind(R.id.map)
    MapView mapView;
    @Bind(R.id.tv_cinema_address)
    TextView cinemaAddressView;

    private BaiduMap baiduMap;
    private Cinema cinema;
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
        // The Baidu MapView must receive the activity's resume, pause and destroy calls, so each
        // of these lifecycle methods forwards them to it.
        mapView.onResume();
        super.onResume();

        Cinema currentCinema = getIntent().getParcelableExtra("extra_cinema");
        // Because cinemas are compared by id, resuming with the same cinema skips the reload. The
        // extra is expected to be present, since its id and name are read without a null check.
        if (cinema == null || !cinema.getCinemaId().equals(currentCinema.getCinemaId())) {
            // This is the intent's copy. It is replaced wholesale by the detail response once the
            // request succeeds with a non-null body.
            cinema = currentCinema;

            // Clears any address shown for an earlier cinema until the new detail arrives.
            cinemaAddressView.setText("");
            layTitleBar.showLoadingProgress();
            loadCinemaDetail();
        }

        // On the first load this shows the intent's name. After a successful detail, later resumes
        // show the detail's name instead.
        setTitleText(cinema.getCinemaName());
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the marker added by addCinemaMarker opens an info window. Returning true consumes
        // every marker tap, whichever marker it was.
        if (marker == cinemaMarker && baiduMap != null) {
            // The bottom padding is twice the other three sides.
            int padding = dimen2px(com.brivezo.core.R.dimen.dp8);

            TextView tvInfo = new TextView(this);
            tvInfo.setTextSize(14);
            tvInfo.setText(marker.getTitle());
            tvInfo.setBackgroundResource(R.drawable.lib_amap_bg_info_window);
            tvInfo.setGravity(Gravity.CENTER);
            tvInfo.setTextColor(color(R.color.black));
            tvInfo.setPadding(padding, padding, padding, padding * 2);

            // The icon height was stored by addCinemaMarker. The negative y offset lifts the
            // window above the marker's position. For example, a 48-pixel icon gives an offset of
            // -56, which is 48 plus the extra 8.
            int markerIconHeight = marker.getExtraInfo().getInt("marker_icon_height");
            LatLng location = marker.getPosition();
            InfoWindow infoWindow = new InfoWindow(tvInfo, location, -markerIconHeight - 8);
            baiduMap.showInfoWindow(infoWindow);
        }

        return true;
    }

    @Override
    public void onLocatedGPS(@NonNull BDLocation location) {
        // Ignores a location fix when the map isn't available.
        if (mapView == null || baiduMap == null) {
            return;
        }

        // The direction is fixed at 100 rather than taken from the fix. Only latitude and
        // longitude come from the location.
        MyLocationData locationData = new MyLocationData.Builder()
                .direction(100)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);
    }

    @OnClick(R.id.btn_route)
    @Override
    public void onClick(View v) {
        // The coordinates are strings. If either is empty, a toast tells the user the cinema's
        // latitude and longitude haven't been obtained yet.
        if (TextUtils.isEmpty(cinema.getLatitude()) || TextUtils.isEmpty(cinema.getLongitude())) {
            toast("亲，目前还没获取到影院的经纬度");
        } else {
            SystemUtility.awakenMapApplication(mContext, cinema.getLatitude(), cinema.getLongitude());
        }
    }

    /**
     * baiduMap must be assigned before initMapUiSettings runs, because that method dereferences
     * it. GPS location starts last, once the map is configured.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        initMapUiSettings();

        MapLocationManager.getInstance(this).startGPSLocate(mContext, this);
    }

    private void initMapUiSettings() {
        // Sets zoom level 14 and shows the my-location layer. Rotation, compass and overlooking
        // are turned off, leaving only zoom and scroll gestures.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
        baiduMap.setMyLocationEnabled(true);

        UiSettings uiSettings = baiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
    }

    private void loadCinemaDetail() {
        // Both callbacks dismiss the loading progress. A success with a null body keeps the
        // intent's copy and adds no marker.
        CinemaQuery.detail(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<Cinema>() {
            @Override
            public void onSuccess(Cinema cinemaDetail, HttpResponse response) {
                if (cinemaDetail != null) {
                    cinema = cinemaDetail;
                    cinemaAddressView.setText(cinema.getCinemaAddress());
                    addCinemaMarker(cinema.getCinemaGeoPointGcj(), cinema.getCinemaName());
                }

                layTitleBar.dismissLoadingProgress();
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                toast(message);
                layTitleBar.dismissLoadingProgress();
            }
        });
    }

    /**
     * Adds the cinema marker using its GCJ point. The marker's title becomes the info window text,
     * and its extra bundle carries the icon height for onMarkerClick.
     */
    private void addCinemaMarker(GeoPoint cinemaPoint, String title) {
        if (mapView == null || baiduMap == null) {
            return;
        }

        LatLng location = new LatLng(cinemaPoint.getLatitude(), cinemaPoint.getLongitude());
        // The icon is decoded from resources so that its pixel height can be stored alongside the
        // marker.
        Bitmap iconBit = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_marker);
        BitmapDescriptor markIcon = BitmapDescriptorFactory.fromBitmap(iconBit);

        MarkerOptions option = new MarkerOptions()
                .position(location)
                .icon(markIcon)
                .perspective(true);
        // cinemaMarker always refers to the most recently added marker, and onMarkerClick compares
        // against it by reference.
        cinemaMarker = (Marker) baiduMap.addOverlay(option);
        cinemaMarker.setTitle(title);

        Bundle bundle = new Bundle();
        bundle.putInt("marker_icon_height", iconBit.getHeight());
        cinemaMarker.setExtraInfo(bundle);

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(location);
        // Pans the camera to the cinema with an animation, keeping the current zoom.
        baiduMap.animateMapStatus(update);
    }
}
