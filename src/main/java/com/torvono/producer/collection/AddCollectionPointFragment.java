package com.torvono.producer.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import animation.WarningAnimationListener;

import com.evernote.android.state.State;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.GeocodeResponse;
import com.torvono.producer.utils.NativeCall;

import config.MapDefaults;

import geo.GeoPoint;
import geo.Zone;
import geo.ZoneVertex;

import if_.a0_2;
import if_.b_2;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import listener.ClickHandler;

import locationprovider.davidserrano.com.LocationProvider;

import maps.MapHttpConfig;
import maps.MapService;

import network.MapClient;

import s4.d_2;

import session.SessionStore;

import t6.a_2;
import t6.c_2;
import t6.n_2;

import te.x_2;

import u6.f_2;

import w5.p_2;

/**
 * Holds the map screen for placing a collection point, keeps the picked position in the host
 * activity's request, and checks it against the session zones.
 */
public final class AddCollectionPointFragment extends BaseFragment implements c_2,
        LocationProvider.f_2, a_2.a_3,
        a_2.b_2,
        SearchPointFragment.LocationListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * ARGB form: the leading 0x33 alpha (51 of 255, about 20%) makes the zone fill translucent,
     * while the stroke below is the same green fully opaque.
     */
    public final int fillColor = Color.parseColor("#33199A69");
    public final int strokeColor = Color.parseColor("#199A69");
    /**
     * Views are cached by id and the cache is emptied in onDestroyView, so no view outlives the
     * hierarchy it came from.
     */
    public Map<Integer, View> viewCache9 = new LinkedHashMap();

    public LocationProvider locationProvider;
    public b_2<GeocodeResponse> geocodeCall;
    public d_2 warningAnimator;
    public a_2 googleMap;
    public SupportMapFragment mapFragment;

    @State
    private LatLng currentPosition;
    @State
    private boolean isGuideShow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_collection_point;
    }

    @Override
    public void clearViewCache() {
        this.viewCache9.clear();
    }

    /**
     * Returns null when the fragment has no view yet or the id is not in it; nulls are never
     * cached, so a later call looks again.
     */
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache9;
        View cachedView = cache.get(Integer.valueOf(id));
        if (cachedView == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }
            cachedView = root.findViewById(id);
            if (cachedView == null) {
                return null;
            }
            cache.put(Integer.valueOf(id), cachedView);
        }
        return cachedView;
    }

    /**
     * Search and map clicks start disabled and are turned back on in y().
     */
    @Override
    public void onLazyLoad() {
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setEnabled(false);
        SupportMapFragment supportMapFragment = (SupportMapFragment) this.getChildFragmentManager().H(R.id.map);
        this.mapFragment = supportMapFragment;
        View mapView = supportMapFragment == null ? null : supportMapFragment.getView();
        if (mapView != null) {
            mapView.setClickable(false);
        }
        SupportMapFragment currentMapFragment = this.mapFragment;
        if (currentMapFragment != null) {
            currentMapFragment.A(this);
        }
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setOnClickListener(new ClickHandler(this, 2));
        LocationProvider.e_2 builder = new LocationProvider.e_2();
        FragmentActivity activity = (FragmentActivity) (builder.b = this.requireActivity());
        builder.a = this;
        if (activity == null) {
            try {
                throw new Exception("Context needs to be passed in");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (builder.a == null) {
            try {
                throw new Exception("No callback provided, do you expect updates?");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The builder's activity and callback are both set just above, so the two checks only
        // print a trace and never stop construction.
        this.locationProvider = new LocationProvider(builder, null);
        Context context = this.requireActivity();
        eb.a_2 permissionListener = new eb.a_2() {
            @Override
            public void a() {
                // On grant, an existing point being edited is centred first; the position is set
                // before moving so the request carries its coordinates.
                FragmentActivity hostActivity = AddCollectionPointFragment.this.getActivity();
                AddPointActivity addPointActivity = hostActivity instanceof AddPointActivity ? (AddPointActivity) hostActivity : null;
                if (addPointActivity != null) {
                    CollectionPoint collectionPoint = addPointActivity.getCollectionPoint();
                    if (collectionPoint != null) {
                        AddCollectionPointFragment fragment = AddCollectionPointFragment.this;
                        fragment.setCurrentPosition(new LatLng(collectionPoint.getLatitude(), collectionPoint.getLongitude()));
                        LatLng position = fragment.getCurrentPosition();
                        i2.c_2.d(position);
                        fragment.moveCamera(position, true);
                        a_2 map = fragment.googleMap;
                        if (map != null) {
                            map.d(fragment);
                        }
                    }
                }

                LocationProvider provider = AddCollectionPointFragment.this.locationProvider;
                if (provider != null) {
                    provider.k();
                }
            }

            @Override
            public void b(List<String> deniedPermissions) {
                // Mask 2 forces animate to true, so this move animates even though false is
                // passed.
                moveCameraDefault(AddCollectionPointFragment.this, MapDefaults.DEFAULT_LOCATION, false, 2);
                a_2 map = AddCollectionPointFragment.this.googleMap;
                if (map != null) {
                    map.d(AddCollectionPointFragment.this);
                }
            }
        };

        int tedPermissionValue = eb.b_2.a;
        String closeText = context.getString(R.string.tedpermission_close);
        String confirmText = context.getString(R.string.tedpermission_confirm);
        String[] permissions = new String[] {
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
        };

        if (z2.a_2.v(permissions)) {
            throw new IllegalArgumentException("You must setPermissions() on TedPermission");
        }

        Intent intent = new Intent(context, TedPermissionActivity.class);
        intent.putExtra("permissions", permissions);
        intent.putExtra("rationale_title", (CharSequence) null);
        intent.putExtra("rationale_message", (CharSequence) null);
        intent.putExtra("deny_title", (CharSequence) null);
        intent.putExtra("deny_message", (CharSequence) null);
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("setting_button", true);
        intent.putExtra("denied_dialog_close_text", (CharSequence) closeText);
        intent.putExtra("rationale_confirm_text", (CharSequence) confirmText);
        intent.putExtra("setting_button_text", (CharSequence) null);
        intent.putExtra("screen_orientation", -1);
        intent.addFlags(0x10000000);
        intent.addFlags(0x40000);
        // The listener is pushed on the shared deque before the activity starts, so it is already
        // there when the permission screen needs it.
        if (TedPermissionActivity.D == null) {
            TedPermissionActivity.D = new ArrayDeque<>();
        }
        TedPermissionActivity.D.push(permissionListener);
        context.startActivity(intent);

        // Marks each requested permission as no longer a first request.
        for (int i = 0; i < permissions.length; ++i) {
            context.getSharedPreferences("PREFS_NAME_PERMISSION", 0).edit().putBoolean("IS_FIRST_REQUEST_" + permissions[i], false).apply();
        }
    }

    /**
     * Reverse-geocodes currentPosition; showLoading decides whether progress, errors and the
     * follow-up navigation happen in the callback.
     */
    public final void geocodeCurrentPosition(boolean showLoading) {
        if (this.currentPosition == null) {
            return;
        }

        // Only the latest request may answer: an older one still running is cancelled first.
        b_2<GeocodeResponse> previousCall = this.geocodeCall;
        if (previousCall != null) {
            previousCall.cancel();
        }

        if (showLoading) {
            this.showProgress();
        }

        // Builds the shared map client on first use
        if (MapClient.retrofit == null) {
            ff.b_2 loggingInterceptor = new ff.b_2(null, 1);
            loggingInterceptor.b = 4;
            x_2.a_2 clientBuilder = new x_2.a_2();
            TimeUnit unit = TimeUnit.SECONDS;
            // Sets three timeouts: 60, 30 and 30 seconds.
            clientBuilder.d(60L, unit);
            clientBuilder.b(30L, unit);
            clientBuilder.e(30L, unit);
            clientBuilder.d.add(loggingInterceptor);
            clientBuilder.c(MapHttpConfig.INSTANCE);
            x_2 client = new x_2(clientBuilder);
            na.k_2 gsonBuilder = new na.k_2();
            gsonBuilder.l = true;
            na.j_2 gson = gsonBuilder.a();
            a0_2.b_2 retrofitBuilder = new a0_2.b_2();
            retrofitBuilder.b = client;
            retrofitBuilder.b("https://maps.googleapis.com/maps/api/");
            jf.a_2 converterFactory = new jf.a_2(gson);
            retrofitBuilder.d.add(converterFactory);
            // Built once and kept in a static field, so later calls reuse the same client and
            // converter.
            MapClient.retrofit = retrofitBuilder.c();
        }

        a0_2 retrofit = MapClient.retrofit;
        i2.c_2.d(retrofit);
        Object service = retrofit.b(MapService.class);
        i2.c_2.e(service, "MapClient.getClient(\n   \u2026e(MapService::class.java)");
        MapService mapService = (MapService) service;
        LatLng position = this.currentPosition;
        i2.c_2.d(position);
        double latitude = position.r;
        LatLng position2 = this.currentPosition;
        i2.c_2.d(position2);
        // The query is "latitude,longitude", e.g. 48.85 and 2.35 give "48.85,2.35".
        this.geocodeCall = mapService.geocode(latitude + "," + position2.s, NativeCall.INSTANCE.geoCodeKey());
        b_2<GeocodeResponse> call = this.geocodeCall;
        if (call != null) {
            call.v(new GeocodeCallback(showLoading, this));
        }
    }

    /**
     * Bit 2 of mask overrides animate with true; any mask without that bit keeps the value passed.
     */
    public static void moveCameraDefault(AddCollectionPointFragment fragment, LatLng latLng, boolean animate, int mask) {
        if ((mask & 2) != 0) {
            animate = true;
        }

        fragment.moveCamera(latLng, animate);
    }

    /**
     * Does nothing until the map has been handed over in g().
     */
    public final void moveCamera(LatLng latLng, boolean animate) {
        if (this.googleMap == null) {
            return;
        }

        ((ImageView) this.getCachedView(R.id.pinMarker)).setVisibility(0);
        a_2 map = this.googleMap;
        i2.c_2.d(map);
        CameraPosition position = map.a();
        i2.c_2.d(position);
        // Zoom never drops below 15: a current zoom of 12 becomes 15, while 17 stays 17.
        float zoom = position.s;
        if (zoom < 15.0f) {
            zoom = 15.0f;
        }

        p_2.j(latLng, "location must not be null.");
        // Target, zoom, tilt 30 degrees, bearing 0.
        CameraPosition cameraPosition = new CameraPosition(latLng, zoom, 30.0f, 0.0f);
        a_2 currentMap = this.googleMap;
        i2.c_2.d(currentMap);
        if (animate) {
            h.m_2 cameraUpdate = u2.b_2.z(cameraPosition);
            try {
                currentMap.a.w0((e6.b_2) cameraUpdate.s);
            }
            catch (RemoteException e) {
                throw new h1.c_2(e);
            }
        }
        else {
            currentMap.c(u2.b_2.z(cameraPosition));
        }
    }

    public final LatLng getCurrentPosition() {
        return this.currentPosition;
    }

    public final boolean isGuideShow() {
        return this.isGuideShow;
    }

    public final void setGuideShow(boolean isGuideShow) {
        this.isGuideShow = isGuideShow;
    }

    /**
     * Null is stored but leaves the request's coordinates as they were; a non-null value is copied
     * into the request only when the host is an AddPointActivity.
     */
    public final void setCurrentPosition(LatLng latLng) {
        this.currentPosition = latLng;
        if (latLng != null) {
            AddCollectionPointRequest longitudeRequest = null;
            Object activity = this.getActivity();
            AddPointActivity addPointActivity = activity instanceof AddPointActivity ? ((AddPointActivity) activity) : null;
            AddCollectionPointRequest latitudeRequest = addPointActivity == null ? null : addPointActivity.request;
            if (latitudeRequest != null) {
                latitudeRequest.setLatitude(latLng.r);
            }

            Object activity2 = this.getActivity();
            AddPointActivity addPointActivity2 = activity2 instanceof AddPointActivity ? ((AddPointActivity) activity2) : null;
            if (addPointActivity2 != null) {
                longitudeRequest = addPointActivity2.request;
            }

            if (longitudeRequest != null) {
                longitudeRequest.setLongitude(latLng.s);
            }
        }
    }

    @Override
    public void onLocationSelected(LatLng latLng) {
        this.moveCamera(latLng, true);
    }

    @Override
    public void b(float latitude, float longitude) {
        // Only a position that is still unset is replaced, so a later location update never
        // overrides a point already chosen or restored.
        if (this.currentPosition == null) {
            this.moveCamera(new LatLng(latitude, longitude), true);
            a_2 map = this.googleMap;
            if (map != null) {
                map.d(this);
            }
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void r(float latitude, float longitude) {
    }

    @Override
    public void t() {
    }

    /**
     * Stores the map, clears it and draws every session zone, so a repeated call does not stack
     * duplicate polygons.
     */
    @Override
    public void g(a_2 map) {
        this.googleMap = map;
        ma.c_2 settings = map.b();
        if (settings != null) {
            try {
                ((f_2) settings.r).L(false);
            }
            catch (RemoteException e) {
                throw new h1.c_2(e);
            }
        }

        a_2 mapForListener = this.googleMap;
        if (mapForListener != null) {
            try {
                mapForListener.a.U(new n_2(this));
            }
            catch (RemoteException e) {
                throw new h1.c_2(e);
            }
        }

        a_2 mapToClear = this.googleMap;
        if (mapToClear != null) {
            try {
                mapToClear.a.clear();  // can throw RemoteException
            }
            catch (RemoteException e) {
                throw new h1.c_2(e);
            }
        }

        // Draws every zone as a polygon on the map
        for (Zone zone : SessionStore.zones) {
            v6.c_2 polygonOptions = new v6.c_2();
            for (ZoneVertex vertex : zone.vertices) {
                GeoPoint point;
                // Each vertex becomes one polygon corner in list order; a zone with no vertices
                // still adds an empty polygon.
                LatLng latLng = new LatLng((point = vertex.point).latitude, point.longitude);
                polygonOptions.r.add(latLng);
            }

            a_2 currentMap = this.googleMap;
            v6.b_2 polygon;
            if (currentMap != null) {
                try {
                    polygon = new v6.b_2(currentMap.a.F(polygonOptions));
                }
                catch (RemoteException e) {
                    throw new h1.c_2(e);
                }
            } else {
                polygon = null;
            }

            if (polygon != null) {
                int fillColor = this.fillColor;

                try {
                    polygon.a.s(fillColor);
                }
                catch (RemoteException e) {
                    throw new h1.c_2(e);
                }
            }

            if (polygon != null) {
                int strokeColor = this.strokeColor;

                try {
                    polygon.a.C0(strokeColor);
                }
                catch (RemoteException e) {
                    throw new h1.c_2(e);
                }
            }

            if (polygon == null) {
                continue;
            }

            // Stroke width comes from a dimension resource, so it scales with screen density.
            float strokeWidth = this.getResources().getDimension(R.dimen._1sdp);

            try {
                polygon.a.k0(strokeWidth);
            }
            catch (RemoteException e) {
                throw new h1.c_2(e);
            }
        }
    }

    /**
     * Re-enables search and map clicks, then takes the camera target as the new position, checks
     * its zone and geocodes it without a progress indicator.
     */
    @Override
    public void y() {
        CameraPosition cameraPosition = null;
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setEnabled(true);
        Fragment fragment = this.mapFragment;
        View mapView = fragment == null ? null : fragment.getView();
        if (mapView != null) {
            mapView.setClickable(true);
        }

        a_2 map = this.googleMap;
        if (map != null) {
            cameraPosition = map.a();
        }

        // With no map the position becomes null, and checkZone and the geocode call then return at
        // once.
        this.setCurrentPosition((cameraPosition == null ? null : cameraPosition.r));
        this.checkZone();
        this.geocodeCurrentPosition(false);
    }

    @Override
    public void z() {
    }

    /**
     * Fades the warning layout through five steps from 0 to 1 over 300 ms; state is passed to the
     * listener, and the animator is kept so onDestroyView can reach it.
     */
    public final void animateWarning(int state) {
        s4.a_2 builder = d_2.a(((LinearLayout) this.getCachedView(R.id.warningLayout)));
        builder.a(new float[]{0.0f, 0.25f, 0.5f, 0.75f, 1.0f});
        builder.a.b = 300L;
        builder.a.e = new WarningAnimationListener(state, this);
        this.warningAnimator = builder.b();
    }

    /**
     * The first zone containing the point wins: its id goes into the request and the animation
     * gets state 2.
     */
    public final void checkZone() {
        LatLng position = this.currentPosition;
        if (position == null) {
            return;
        }

        GeoPoint point = new GeoPoint(position.r, position.s);
        for (Zone zone : SessionStore.zones) {
            if (zone.contains(point)) {
                Object activity = this.getActivity();
                AddPointActivity addPointActivity = activity instanceof AddPointActivity ? ((AddPointActivity) activity) : null;
                AddCollectionPointRequest request = addPointActivity == null ? null : addPointActivity.request;
                if (request != null) {
                    request.setZoneId(zone.zoneId);
                }

                this.animateWarning(2);
                return;
            }
        }

        // Outside every zone, the first time gives state 0 and sets isGuideShow; every later time
        // gives state 1.
        if (!this.isGuideShow) {
            this.animateWarning(0);
            this.isGuideShow = true;
        }
        else {
            this.animateWarning(1);
        }
    }

    /**
     * Visibility 8 is View.GONE.
     */
    @Override
    public void h(int reason) {
        ((LinearLayout) this.getCachedView(R.id.warningLayout)).setVisibility(8);
    }

    @Override
    public void onDestroyView() {
        // The animator and the pending geocode are dealt with before super.onDestroyView(), while
        // the views they may touch still exist.
        d_2 animator = this.warningAnimator;
        if (animator != null) {
            animator.b();
        }

        b_2<GeocodeResponse> call = this.geocodeCall;
        if (call != null) {
            call.cancel();
        }

        super.onDestroyView();
        this.clearViewCache();
    }
}
