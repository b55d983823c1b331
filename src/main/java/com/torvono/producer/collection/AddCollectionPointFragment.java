/*
 * Lets the user place a collection point by moving a map under a pin. After the lazy load asks for
 * location permission, the camera goes to an existing point, the first device location or a
 * default, and each time the camera comes to rest its target becomes the current position. That
 * position is copied into the host AddPointActivity's request, checked against the session's zones
 * (drawn as polygons once the map is ready) and reverse-geocoded to an address. The camera idle
 * listener is registered only together with that first camera move. The position and guide flag
 * survive recreation through the generated state saver.
 */
package com.torvono.producer.collection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import animation.WarningAnimationListener;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.util.ObjectUtils;
import com.recapp.producer.R;
import com.torvono.producer.base.BaseFragment;
import com.torvono.producer.retrofit.model.request.AddCollectionPointRequest;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.retrofit.model.response.GeocodeResponse;
import com.torvono.producer.utils.NativeCall;
import com.torvono.producer.views.TextView;

import config.MapDefaults;

import geo.GeoPoint;
import geo.Zone;
import geo.ZoneVertex;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import listener.AddCollectionPointClickListener;

import locationprovider.davidserrano.com.LocationProvider;

import maps.MapHttpConfig;
import maps.MapService;

import network.MapClient;

import session.SessionStore;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Acts as map-ready, camera and location callback, and as the search screen's location listener;
 * each of these ends up moving the camera or reacting to where it stops.
 */
public final class AddCollectionPointFragment extends BaseFragment implements OnMapReadyCallback,
        LocationProvider.LocationCallback, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener,
        SearchPointFragment.LocationListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * ARGB fill: alpha 0x33 is 51 of 255, about 20% opacity, over the same green used for the
     * polygon outline.
     */
    public final int fillColor = Color.parseColor("#33199A69");
    public final int strokeColor = Color.parseColor("#199A69");
    /**
     * Holds views of the current view tree only, keyed by id for getCachedView, which is why
     * onDestroyView empties it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    public LocationProvider locationProvider;
    /**
     * Latest reverse-geocode request, kept so a newer request or onDestroyView can cancel it.
     */
    public Call<GeocodeResponse> geocodeCall;
    public ViewAnimator warningAnimator;
    /**
     * Null until onMapReady; the map calls in this class check it for null first.
     */
    public GoogleMap googleMap;
    public SupportMapFragment mapFragment;

    /**
     * Last camera target or chosen location; stays null until one is known, which lets
     * onNewLocationAvailable move the camera only once.
     */
    @State
    private LatLng currentPosition;
    /**
     * Set by checkZone after the first outside-zone warning, so later warnings pass a different
     * state to the animation listener.
     */
    @State
    private boolean isGuideShow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_collection_point;
    }

    /**
     * The @State fields go through AddCollectionPointFragment$$StateSaver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored non-null position makes onNewLocationAvailable ignore device location fixes
        // after recreation.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Looks a view up once per id in the current view tree and caches it. Returns null when the
     * fragment has no view yet or the id is not in it; such misses are not cached, so the next
     * call searches again.
     */
    public View getCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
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
     * Search and map clicks start disabled and are turned back on in onCameraIdle().
     */
    @Override
    public void onLazyLoad() {
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setEnabled(false);
        // The map is a child fragment; its view stays unclickable until the camera first settles,
        // and getMapAsync is requested only when that child fragment exists.
        SupportMapFragment supportMapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        this.mapFragment = supportMapFragment;
        View mapView = supportMapFragment == null ? null : supportMapFragment.getView();
        if (mapView != null) {
            mapView.setClickable(false);
        }
        SupportMapFragment currentMapFragment = this.mapFragment;
        if (currentMapFragment != null) {
            currentMapFragment.getMapAsync(this);
        }
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setOnClickListener(new AddCollectionPointClickListener(this, 2));
        ((TextView) this.getCachedView(R.id.buttonConfirm)).setOnClickListener(new AddCollectionPointClickListener(this, 1));
        // The provider reports fixes to this fragment through onNewLocationAvailable; it is asked
        // for a location only after permission is granted.
        LocationProvider.Builder builder = new LocationProvider.Builder();
        FragmentActivity activity = this.requireActivity();
        builder.setContext(activity);
        builder.setListener(this);
        // The builder's activity and callback are both set just above, so create()'s two checks
        // only print a trace and never stop construction.
        this.locationProvider = builder.create();
        Context context = this.requireActivity();
        // Both outcomes move the camera and register the idle listener, except a grant with no
        // stored point, where registration waits for the first location fix; without that
        // registration onCameraIdle never runs and no position is recorded.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                FragmentActivity hostActivity = AddCollectionPointFragment.this.getActivity();
                AddPointActivity addPointActivity = hostActivity instanceof AddPointActivity ? (AddPointActivity) hostActivity : null;
                if (addPointActivity != null) {
                    CollectionPoint collectionPoint = addPointActivity.getCollectionPoint();
                    if (collectionPoint != null) {
                        AddCollectionPointFragment fragment = AddCollectionPointFragment.this;
                        // An existing point being edited wins over device location: once
                        // currentPosition is set here, the fix from the later requestLocation is
                        // ignored by onNewLocationAvailable.
                        fragment.setCurrentPosition(new LatLng(collectionPoint.getLatitude(), collectionPoint.getLongitude()));
                        LatLng position = fragment.getCurrentPosition();
                        fragment.moveCamera(position, true);
                        GoogleMap map = fragment.googleMap;
                        if (map != null) {
                            map.setOnCameraIdleListener(fragment);
                        }
                    }
                }

                LocationProvider provider = AddCollectionPointFragment.this.locationProvider;
                if (provider != null) {
                    provider.requestLocation();
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Mask 2 forces animation on, so this fallback move is animated even though false
                // is passed.
                moveCameraDefault(AddCollectionPointFragment.this, MapDefaults.DEFAULT_LOCATION, false, 2);
                GoogleMap map = AddCollectionPointFragment.this.googleMap;
                if (map != null) {
                    map.setOnCameraIdleListener(AddCollectionPointFragment.this);
                }
            }
        };

        String closeText = context.getString(R.string.tedpermission_close);
        String confirmText = context.getString(R.string.tedpermission_confirm);
        String[] permissions = new String[] {
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
        };

        // Cannot throw here, because the array literal above has two entries.
        if (ObjectUtils.isEmpty(permissions)) {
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
        intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        TedPermissionActivity.startActivity(context, intent, permissionListener);

        // After the request is launched, each permission is marked as already requested in the
        // PREFS_NAME_PERMISSION preferences, e.g. key
        // IS_FIRST_REQUEST_android.permission.ACCESS_FINE_LOCATION set to false.
        for (int i = 0; i < permissions.length; ++i) {
            context.getSharedPreferences("PREFS_NAME_PERMISSION", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_REQUEST_" + permissions[i], false).apply();
        }
    }

    /**
     * Reverse-geocodes currentPosition and hands the answer to GeocodeCallback. With showLoading a
     * progress indicator is shown, and the callback also reports errors and completes the step;
     * idle-camera calls pass false and only refresh the address text. Does nothing while no
     * position is known.
     */
    public final void geocodeCurrentPosition(boolean showLoading) {
        if (this.currentPosition == null) {
            return;
        }

        // Cancelling the previous request keeps an older, slower answer from overwriting the
        // address of a newer camera position.
        Call<GeocodeResponse> previousCall = this.geocodeCall;
        if (previousCall != null) {
            previousCall.cancel();
        }

        if (showLoading) {
            this.showProgress();
        }

        // Builds the shared map client on first use
        if (MapClient.retrofit == null) {
            // Built once and stored in MapClient.retrofit for later calls; reads may take up to 60
            // seconds, connects and writes up to 30, bodies are logged, and Gson parses leniently.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            clientBuilder.readTimeout(60L, unit);
            clientBuilder.connectTimeout(30L, unit);
            clientBuilder.writeTimeout(30L, unit);
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.hostnameVerifier(MapHttpConfig.INSTANCE);
            OkHttpClient client = clientBuilder.build();
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setLenient();
            Gson gson = gsonBuilder.create();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(client);
            retrofitBuilder.baseUrl(MapClient.baseUrl());
            GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
            retrofitBuilder.addConverterFactory(converterFactory);
            // Callbacks touch views, so they run on the main looper, as call.ApiCall hands them.
            retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            MapClient.retrofit = retrofitBuilder.build();
        }

        MapService mapService = MapClient.retrofit.create(MapService.class);
        LatLng position = this.currentPosition;
        // The query is latitude and longitude joined by a comma, e.g. 41.0 and 29.0 give
        // "41.0,29.0".
        this.geocodeCall = mapService.geocode(position.latitude + "," + position.longitude, NativeCall.INSTANCE.geoCodeKey());
        Call<GeocodeResponse> call = this.geocodeCall;
        if (call != null) {
            call.enqueue(new GeocodeCallback(showLoading, this));
        }
    }

    /**
     * Bit 2 of mask overrides animate to true: mask 2 gives 2 & 2 = 2 and an animated move, while
     * mask 0 keeps the flag as passed.
     */
    public static void moveCameraDefault(AddCollectionPointFragment fragment, LatLng latLng, boolean animate, int mask) {
        if ((mask & 2) != 0) {
            animate = true;
        }

        fragment.moveCamera(latLng, animate);
    }

    /**
     * Does nothing until the map has been handed over in onMapReady().
     */
    public final void moveCamera(LatLng latLng, boolean animate) {
        if (this.googleMap == null) {
            return;
        }

        ((ImageView) this.getCachedView(R.id.pinMarker)).setVisibility(View.VISIBLE);
        GoogleMap map = this.googleMap;
        // Keeps the current zoom but not below 15, so zoom 12 becomes 15 and zoom 17 stays 17;
        // each move also sets tilt to 30 degrees and bearing to 0.
        CameraPosition position = map.getCameraPosition();
        float zoom = position.zoom;
        if (zoom < 15.0f) {
            zoom = 15.0f;
        }

        // A null target throws NullPointerException with this message, after the pin has already
        // been made visible.
        Objects.requireNonNull(latLng, "location must not be null.");
        CameraPosition cameraPosition = new CameraPosition(latLng, zoom, 30.0f, 0.0f);
        GoogleMap currentMap = this.googleMap;
        // animateCamera returns at once and the camera settles later, so onCameraIdle fires only
        // when the animation ends.
        if (animate) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            currentMap.animateCamera(cameraUpdate);
        }
        else {
            currentMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
     * Besides storing the value, copies a non-null position into the host AddPointActivity's
     * request as latitude and longitude. Null clears only the field and leaves the request's
     * coordinates unchanged, and a host of another type gets nothing.
     */
    public final void setCurrentPosition(LatLng latLng) {
        this.currentPosition = latLng;
        if (latLng != null) {
            AddCollectionPointRequest longitudeRequest = null;
            Object activity = this.getActivity();
            AddPointActivity addPointActivity = activity instanceof AddPointActivity ? ((AddPointActivity) activity) : null;
            // Both reads of activity.request give the same object; latitude and longitude are
            // written to it in two steps.
            AddCollectionPointRequest latitudeRequest = addPointActivity == null ? null : addPointActivity.request;
            if (latitudeRequest != null) {
                latitudeRequest.setLatitude(latLng.latitude);
            }

            if (addPointActivity != null) {
                longitudeRequest = addPointActivity.request;
            }

            if (longitudeRequest != null) {
                longitudeRequest.setLongitude(latLng.longitude);
            }
        }
    }

    @Override
    public void onLocationSelected(LatLng latLng) {
        // A place picked on the search screen is handled like a drag: once the animation ends,
        // onCameraIdle (if registered) records it, checks its zone and geocodes it.
        this.moveCamera(latLng, true);
    }

    @Override
    public void onNewLocationAvailable(float latitude, float longitude) {
        // Only the first fix moves the camera; once any position is known, later fixes are ignored
        // so the map does not jump away from the user's choice. The float coordinates widen to
        // double for LatLng.
        if (this.currentPosition == null) {
            this.moveCamera(new LatLng(latitude, longitude), true);
            GoogleMap map = this.googleMap;
            if (map != null) {
                map.setOnCameraIdleListener(this);
            }
        }
    }

    @Override
    public void locationServicesNotEnabled() {
    }

    @Override
    public void updateLocationInBackground(float latitude, float longitude) {
    }

    @Override
    public void networkListenerInitialised() {
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Runs when getMapAsync delivers the map; the camera idle listener is not set here but
        // with the first position choice.
        this.googleMap = map;
        UiSettings settings = map.getUiSettings();
        if (settings != null) {
            settings.setCompassEnabled(false);
        }

        GoogleMap mapForListener = this.googleMap;
        if (mapForListener != null) {
            mapForListener.setOnCameraMoveStartedListener(this);
        }

        GoogleMap mapToClear = this.googleMap;
        if (mapToClear != null) {
            // Clearing first removes shapes from any earlier call, so zones are not drawn twice.
            mapToClear.clear();
        }

        // Draws every zone as a polygon on the map
        for (Zone zone : SessionStore.zones) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (ZoneVertex vertex : zone.vertices) {
                GeoPoint point;
                LatLng latLng = new LatLng((point = vertex.point).latitude, point.longitude);
                polygonOptions.add(latLng);
            }

            GoogleMap currentMap = this.googleMap;
            Polygon polygon;
            if (currentMap != null) {
                polygon = currentMap.addPolygon(polygonOptions);
            } else {
                polygon = null;
            }

            if (polygon != null) {
                int fillColor = this.fillColor;

                polygon.setFillColor(fillColor);
            }

            if (polygon != null) {
                int strokeColor = this.strokeColor;

                polygon.setStrokeColor(strokeColor);
            }

            if (polygon == null) {
                continue;
            }

            // Colours go on every polygon created; the outline width is the _1sdp dimension
            // resource in pixels.
            float strokeWidth = this.getResources().getDimension(R.dimen._1sdp);

            polygon.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void onCameraIdle() {
        CameraPosition cameraPosition = null;
        ((LinearLayout) this.getCachedView(R.id.buttonSearch)).setEnabled(true);
        Fragment fragment = this.mapFragment;
        View mapView = fragment == null ? null : fragment.getView();
        if (mapView != null) {
            mapView.setClickable(true);
        }

        GoogleMap map = this.googleMap;
        if (map != null) {
            cameraPosition = map.getCameraPosition();
        }

        // The position must be set first because checkZone and geocodeCurrentPosition both read
        // currentPosition; with no map it becomes null and both return at once.
        this.setCurrentPosition((cameraPosition == null ? null : cameraPosition.target));
        this.checkZone();
        this.geocodeCurrentPosition(false);
    }

    @Override
    public void locationRequestStopped() {
    }

    /**
     * Fades the warning layout from transparent to opaque in five alpha steps over 300 ms. The
     * state value reaches WarningAnimationListener at the start, and the animator is kept so
     * onDestroyView can cancel it.
     */
    public final void animateWarning(int state) {
        AnimationBuilder builder = ViewAnimator.animate((LinearLayout) this.getCachedView(R.id.warningLayout));
        builder.alpha(new float[]{0.0f, 0.25f, 0.5f, 0.75f, 1.0f});
        builder.duration(300L);
        builder.onStart(new WarningAnimationListener(state, this));
        this.warningAnimator = builder.start();
    }

    /**
     * Zones are tested in SessionStore order and the first one containing the point wins: its id
     * goes into the host request and state 2 is animated. Outside all zones, the first warning
     * passes 0 and sets isGuideShow, each later one passes 1; an empty zone list counts as
     * outside.
     */
    public final void checkZone() {
        LatLng position = this.currentPosition;
        if (position == null) {
            return;
        }

        GeoPoint point = new GeoPoint(position.latitude, position.longitude);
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

        if (!this.isGuideShow) {
            this.animateWarning(0);
            this.isGuideShow = true;
        }
        else {
            this.animateWarning(1);
        }
    }

    /**
     * Hides the zone warning as soon as the camera starts moving.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        ((LinearLayout) this.getCachedView(R.id.warningLayout)).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The animator, the pending geocode and the location updates are dealt with before
        // super.onDestroyView(), while the views they may touch still exist.
        ViewAnimator animator = this.warningAnimator;
        if (animator != null) {
            animator.cancel();
        }

        Call<GeocodeResponse> call = this.geocodeCall;
        if (call != null) {
            call.cancel();
        }

        if (this.locationProvider != null) {
            this.locationProvider.stopListening();
        }

        super.onDestroyView();
        // Runs after super.onDestroyView so cached views of the destroyed tree are dropped and the
        // next view tree is searched afresh.
        this.clearViewCache();
    }
}
