/*
 * Drives the collection point screens against the test server, both through the app driver and
 * with direct HTTP calls. Before each test, EventBus subscriptions collect
 * AddCollectionPointResponse and MyPointItem events into posted; after the test they are disposed.
 * The helpers seed and read points over OkHttp with the session token, so signIn must come first.
 * Other helpers set a granted permission and a last known location through ShadowLocationManager
 * and find the newest live AddPointActivity among those the driver started. Most map tests enqueue
 * getZones with an AddPointZonesCallback on a CommonActivity host, which leads to
 * AddPointActivity; openedMap then waits until the map has a camera position.
 */
package com.torvono.producer.collection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.recapp.producer.R;
import com.torvono.producer.AppDriver;
import com.torvono.producer.AppTest;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.home.MyPointItem;
import com.torvono.producer.home.MyProfileFragment;
import com.torvono.producer.retrofit.model.response.AddCollectionPointResponse;
import com.torvono.producer.retrofit.model.response.CollectionPoint;
import com.torvono.producer.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import callbacks.AddPointZonesCallback;
import config.MapDefaults;
import events.EventBus;
import events.EventSubscription;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import prefs.Prefs;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collection point jobs, against the stub server: add a point on the map (zones,
 * zone check, reverse geocoding, place search, name and details, the add call), edit a point
 * (update, delete, move on the map), change the active point, and the rules the code checks.
 */
public class PointsTest extends AppTest {
    /** The Dubai Mall: inside zone 1 ("Downtown and Business Bay"); nearest place of the places file. */
    private static final LatLng MALL = new LatLng(25.198518, 55.279619);
    private static final String MALL_ADDRESS = "Financial Centre Rd, Downtown Dubai, Dubai, United Arab Emirates";
    /** Al Karama: inside zone 2. */
    private static final LatLng KARAMA = new LatLng(25.2467, 55.3034);
    /** Out in the desert, inside no zone. */
    private static final LatLng DESERT = new LatLng(24.90, 55.50);

    /**
     * One client per test instance, used only by api().
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Events arrive here in the order they are posted, and the tests check them with anyMatch.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * Kept so stopListening can dispose each subscription.
     */
    private final List<EventSubscription<?>> subscriptions = new ArrayList<>();

    @Before
    public void listen() {
        // The handler is a Kotlin function type returning Unit, so the Java lambda returns
        // Unit.INSTANCE.
        subscriptions.add(EventBus.get().subscribe(new EventSubscription<>(AddCollectionPointResponse.class, e -> {
            posted.add(e);
            return Unit.INSTANCE;
        })));
        subscriptions.add(EventBus.get().subscribe(new EventSubscription<>(MyPointItem.class, e -> {
            posted.add(e);
            return Unit.INSTANCE;
        })));
    }

    @After
    public void stopListening() {
        // Disposing stops the bus from delivering into this instance's posted list once the test
        // ends.
        for (EventSubscription<?> s : subscriptions) s.dispose();
    }

    // ---- helpers -------------------------------------------------------------------------------

    private JsonObject api(String method, String path, JsonObject body) throws IOException {
        // The URL is built from the server's port under /api/. The Authorization header takes
        // SessionStore.getToken(), so a session must exist before the first call.
        Request.Builder request = new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/api/" + path)
                .header("Authorization", SessionStore.getToken());
        // With a null body the builder keeps OkHttp's default GET, whatever method is passed.
        if (body != null) {
            request.method(method, RequestBody.create(body.toString(), MediaType.get("application/json; charset=UTF-8")));
        }
        try (Response response = http.newCall(request.build()).execute()) {
            // The body is read as a string and parsed as a JSON object; a body that is not a JSON
            // object throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A point of the signed-in user, saved on the server directly. */
    private CollectionPoint addPointOnServer(String name, LatLng at, String address) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("collection_point_name", name);
        body.addProperty("address", address);
        body.addProperty("building_name", "Tower " + name);
        body.addProperty("flat_no", "12");
        body.addProperty("latitude", at.latitude);
        body.addProperty("longitude", at.longitude);
        // zone_id is sent as 0 and UserID is taken from the session.
        body.addProperty("zone_id", 0);
        body.addProperty("UserID", SessionStore.getUserId());
        JsonObject answer = api("POST", "collection_points/add", body);
        // Only the result member is turned into a CollectionPoint, with Gson.
        return new Gson().fromJson(answer.get("result"), CollectionPoint.class);
    }

    private JsonArray serverPoints() throws IOException {
        // The list sits under result.collection_points.
        return api("GET", "collection_points?UserID=" + SessionStore.getUserId(), null)
                .getAsJsonObject("result").getAsJsonArray("collection_points");
    }

    private List<CollectionPoint> loadSessionPoints() throws IOException {
        // The session list is cleared and refilled in server order. The same list object is
        // returned, so later changes by the app show through it.
        SessionStore.collectionPoints.clear();
        for (JsonElement e : serverPoints()) {
            SessionStore.collectionPoints.add(new Gson().fromJson(e, CollectionPoint.class));
        }
        return SessionStore.collectionPoints;
    }

    /**
     * Location permission as the user grants it, and the device's last known location (the
     * location provider stand-in reads android.location.LocationManager).
     */
    private static void deviceLocation(LatLng at) {
        Application application = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so no permission screen is needed.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setTime(System.currentTimeMillis());
        // Location, the GPS provider and a last known position are all set, so a request for the
        // last location returns this point at once.
        ShadowLocationManager shadow = shadowOf(application.getSystemService(LocationManager.class));
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // type.isInstance checks the cast. Fragments without a view are skipped, so null means no
        // shown instance yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    private AddPointActivity addPointActivity() {
        // Walks from the newest started activity back to the oldest and skips finishing ones. Once
        // a picker finishes, this returns an older live one or null.
        for (int i = app.started.size() - 1; i >= 0; i--) {
            if (app.started.get(i) instanceof AddPointActivity && !app.started.get(i).isFinishing()) {
                return (AddPointActivity) app.started.get(i);
            }
        }
        return null;
    }

    /**
     * Waits for the add-point screen opened by the code (the location permission granted and the
     * device location set before, see deviceLocation) and runs it until the map stands at a place
     * (camera idle done).
     */
    private AddCollectionPointFragment openedMap() {
        assertTrue("the add-point screen opens", app.runUntil(() -> addPointActivity() != null, 15000));
        AddPointActivity activity = addPointActivity();
        // The map counts as ready only when the fragment, its map object and a current position
        // all exist.
        assertTrue("the map shows", app.runUntil(() -> {
            AddCollectionPointFragment f = fragment(activity, AddCollectionPointFragment.class);
            return f != null && f.googleMap != null && f.getCurrentPosition() != null;
        }, 15000));
        return fragment(activity, AddCollectionPointFragment.class);
    }

    /** Runs frames until the window of view has laid out, then draws it as a device does; false when it does not lay out. */
    private static boolean drawn(View view) {
        View root = view.getRootView();
        // Waits for a finished layout with a nonzero height, then draws the whole root into a
        // bitmap of the root's size so drawing code runs too. The returned value is the layout
        // result only.
        boolean laidOut = idleUntil(() -> !root.isLayoutRequested() && view.getHeight() > 0, 2000);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return laidOut;
    }

    private static String text(View root, int id) {
        // The cast is to android.widget.TextView, so EditText fields can be read with it too.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void moveMap(AddCollectionPointFragment map, LatLng to) {
        // Zoom 16 with no tilt or bearing. The wait compares LatLng with equals, so the reported
        // position must match the target's exact doubles.
        map.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(to, 16f, 0f, 0f)));
        idleUntil(() -> to.equals(map.getCurrentPosition()), 5000);
    }

    /** Hands the result of a finished activity back to the activity that started it for a result. */
    private static void deliverResult(Activity caller, Activity finished) {
        // The finished activity's own intent is passed as the request, together with its result
        // code and data, and the shadow delivers it to the caller's result handling.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Confirms the map position and fills the name and detail steps; returns after the add call. */
    private void confirmNameAndDetails(AddPointActivity activity, AddCollectionPointFragment map) {
        View confirm = map.requireView().findViewById(R.id.buttonConfirm);
        // Confirm is enabled only when the position lies in a zone, so callers first place the map
        // inside one.
        assertTrue("confirm is enabled inside a zone", confirm.isEnabled());
        confirm.performClick();
        assertTrue("the name step follows the geocoded address",
                idleUntil(() -> fragment(activity, CollectionPointInfoFragment.class) != null, 10000));
        CollectionPointInfoFragment info = fragment(activity, CollectionPointInfoFragment.class);
        // Runs 300 ms so a progress dialog from the geocoding call has time to close before the
        // check.
        idleUntil(() -> false, 300);
        assertNull("no progress dialog is left", AppDriver.dialog());
        assertEquals(MALL_ADDRESS, text(info.requireView(), R.id.address));
        View next = info.requireView().findViewById(R.id.buttonContinue);
        EditText name = info.requireView().findViewById(R.id.enterName);
        // A name made only of spaces counts as empty.
        name.setText("   ");
        assertFalse("a blank name keeps Continue disabled", next.isEnabled());
        name.setText("Home");
        assertTrue(next.isEnabled());
        next.performClick();

        assertTrue("the detail step follows", idleUntil(() -> fragment(activity, CollectionPointInfoDetailFragment.class) != null, 5000));
        CollectionPointInfoDetailFragment detail = fragment(activity, CollectionPointInfoDetailFragment.class);
        idleUntil(() -> false, 300);
        assertEquals("Home", text(detail.requireView(), R.id.name));
        View add = detail.requireView().findViewById(R.id.buttonContinue);
        EditText building = detail.requireView().findViewById(R.id.enterBuildingName);
        EditText flat = detail.requireView().findViewById(R.id.enterNumber);
        // The flat number is filled first, so the building field alone decides the button's state.
        flat.setText("4");
        assertFalse("an empty building keeps Continue disabled", add.isEnabled());
        building.setText("  ");
        assertFalse("a blank building keeps Continue disabled", add.isEnabled());
        building.setText("Tower A");
        assertTrue(add.isEnabled());
        // Clicking sends the add call; callers then wait for the activity to finish.
        add.performClick();
    }

    // ---- add a point ---------------------------------------------------------------------------

    /**
     * From the app's start, a signed-in user with no point: splash -> main -> profile; the profile
     * finds no point, loads the zones and opens the map; the point is placed, named, detailed and
     * saved; the profile's list then shows it.
     */
    @Test
    public void addFirstPointFromTheStart() throws Exception {
        signIn();
        deviceLocation(MALL);
        // The intro was seen on an earlier start, so the splash routes at once.
        Prefs.putBoolean("TorvonoProducerSplash", true);
        app.launch(SplashActivity.class);
        assertTrue("the splash opens MainActivity", app.runUntil(() -> app.top() instanceof MainActivity, 20000));
        MainActivity main = (MainActivity) app.top();
        // Runs 500 ms so MainActivity can load the profile before the click.
        app.runFor(500);
        main.findViewById(R.id.profileCompletionLayout).performClick();

        AddCollectionPointFragment map = openedMap();
        AddPointActivity activity = addPointActivity();
        // The server sends three zones, and each is kept in SessionStore.zones.
        assertEquals("the served zones are drawn", 3, SessionStore.zones.size());
        assertTrue("the address of the place shows", idleUntil(() -> text(map.requireView(), R.id.searchAddress).equals(MALL_ADDRESS), 10000));
        // The map's position falls in zone 1, and the request takes that id.
        assertEquals("inside zone 1", 1, activity.request.getZoneId());
        assertEquals(View.GONE, map.requireView().findViewById(R.id.warningLayout).getVisibility());
        // Laying out again after the long address is set must finish.
        assertTrue("the window lays out after the address", drawn(map.requireView().findViewById(R.id.searchAddress)));

        confirmNameAndDetails(activity, map);
        assertTrue("the flow ends", app.runUntil(activity::isFinishing, 10000));
        // The flow ends with RESULT_OK, which the profile acts on once the result is delivered
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonArray points = serverPoints();
        assertEquals(1, points.size());
        JsonObject saved = points.get(0).getAsJsonObject();
        assertEquals("Home", saved.get("collection_point_name").getAsString());
        assertEquals("Tower A", saved.get("building_name").getAsString());
        assertEquals("4", saved.get("flat_no").getAsString());
        assertEquals(MALL_ADDRESS, saved.get("address").getAsString());
        // The saved point carries the zone id found on the map.
        assertEquals(1, saved.get("zone_id").getAsInt());
        assertTrue("the saved point is posted", posted.stream().anyMatch(e -> e instanceof AddCollectionPointResponse));

        // Robolectric does not route results between activities, so the test hands the result to
        // MainActivity itself.
        deliverResult(main, activity);
        // The profile reloads the points into the session after the result.
        assertTrue("the profile lists the new point", app.runUntil(() -> SessionStore.collectionPoints.size() == 1, 10000));
        MyProfileFragment profile = fragment(main, MyProfileFragment.class);
        assertNotNull(profile);
        assertTrue(app.runUntil(() -> AppDriver.texts(profile.requireView()).contains("Home"), 5000));
    }

    /** Outside every zone the warning shows, Confirm stays disabled and nothing goes on. */
    @Test
    public void outsideEveryZoneTheFlowStops() throws Exception {
        signIn();
        deviceLocation(DESERT);
        CommonActivity host = hostActivity();
        // The callback gets the host activity, null and a no-op lambda. Answering the zones call
        // is what starts AddPointActivity, which openedMap waits for.
        ApiClient.getService().getZones().enqueue(new AddPointZonesCallback(host, null, point -> { }));
        AddCollectionPointFragment map = openedMap();
        AddPointActivity activity = addPointActivity();
        View warning = map.requireView().findViewById(R.id.warningLayout);
        View confirm = map.requireView().findViewById(R.id.buttonConfirm);

        // Runs 500 ms so the zone check has settled before reading the warning.
        idleUntil(() -> false, 500);
        assertEquals("the warning shows", View.VISIBLE, warning.getVisibility());
        assertTrue("the warning is laid out", drawn(warning));
        // At the first position the warning shows the guide text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collection_zone_guide), text(map.requireView(), R.id.warningText));
        assertFalse("Confirm stays disabled", confirm.isEnabled());
        assertEquals(0, activity.request.getZoneId());

        moveMap(map, new LatLng(24.95, 55.45));
        idleUntil(() -> false, 500);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // After moving the map while still outside every zone, the text changes to the outside
        // message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collection_zone_outside), text(map.requireView(), R.id.warningText));
        assertFalse(confirm.isEnabled());
        // The request follows the map even outside a zone: latitude 24.95 is below 25.0. The zone
        // stays unset.
        assertTrue(activity.request.getLatitude() < 25.0);

        moveMap(map, KARAMA);
        idleUntil(() -> false, 500);
        // Inside zone 2 the warning hides and Confirm enables.
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(confirm.isEnabled());
        assertEquals(2, activity.request.getZoneId());
        // Moving the map does not save anything on the server.
        assertEquals(0, serverPoints().size());
    }

    /** Leaving the map with no point at all closes the app. */
    @Test
    public void leavingWithNoPointExitsTheApp() {
        signIn();
        deviceLocation(MALL);
        CommonActivity host = hostActivity();
        ApiClient.getService().getZones().enqueue(new AddPointZonesCallback(host, null, point -> { }));
        openedMap();
        AddPointActivity activity = addPointActivity();
        // The session holds no point, which is the case where leaving closes everything.
        assertTrue(SessionStore.collectionPoints.isEmpty());
        activity.onBackPressed();
        idleUntil(() -> false, 300);
        assertTrue(activity.isFinishing());
        // Leaving closes the host that asked for zones as well as the map screen.
        assertTrue("the other screens close too", host.isFinishing());
    }

    /** No fix known yet: the provider waits for one, and stops when the map screen goes. */
    @Test
    public void leavingTheMapStopsTheLocationUpdates() {
        signIn();
        deviceLocation(MALL);
        ShadowLocationManager locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        // With no last known location, the provider must ask for updates, which registers a
        // listener.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        CommonActivity host = hostActivity();
        ApiClient.getService().getZones().enqueue(new AddPointZonesCallback(host, null, point -> { }));
        assertTrue(app.runUntil(() -> addPointActivity() != null, 15000));
        AddPointActivity activity = addPointActivity();
        assertTrue("the provider waits for a fix", app.runUntil(() -> !locations.getLocationUpdateListeners().isEmpty(), 15000));
        app.destroy(activity);
        // Checked right after destroy with no idling, so the listener must be removed during the
        // activity's teardown.
        assertTrue("the updates stop with the screen", locations.getLocationUpdateListeners().isEmpty());
    }

    /** Location permission refused: the map opens at the default location. */
    @Test
    public void refusedPermissionOpensTheDefaultLocation() {
        signIn();
        CommonActivity host = hostActivity();
        // No deviceLocation here, so no permission is granted and the permission screen is
        // started.
        ApiClient.getService().getZones().enqueue(new AddPointZonesCallback(host, null, point -> { }));
        // Driven by hand: the permission request the refusal answers is an intent with no component.
        assertTrue(idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 10000));
        // The map screen is launched by hand with the intent the host recorded.
        AddPointActivity activity = app.launch(AddPointActivity.class, shadowOf(host).getNextStartedActivity());
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        TedPermissionActivity permission = app.launch(TedPermissionActivity.class, ask);
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both permissions are refused through the result callback the permission screen handles.
        permission.onRequestPermissionsResult(TedPermissionActivity.REQ_CODE_PERMISSION_REQUEST, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(idleUntil(() -> {
            AddCollectionPointFragment f = fragment(activity, AddCollectionPointFragment.class);
            return f != null && f.getCurrentPosition() != null;
        }, 10000));
        AddCollectionPointFragment map = fragment(activity, AddCollectionPointFragment.class);
        // After the refusal the map stands at MapDefaults.DEFAULT_LOCATION, and the request takes
        // zone 1 for that place.
        assertEquals(MapDefaults.DEFAULT_LOCATION, map.getCurrentPosition());
        assertEquals(1, activity.request.getZoneId());
    }

    /** The place search: autocomplete over the places file; picking a result moves the map there. */
    @Test
    public void searchMovesTheMap() throws Exception {
        signIn();
        deviceLocation(MALL);
        CommonActivity host = hostActivity();
        ApiClient.getService().getZones().enqueue(new AddPointZonesCallback(host, null, point -> { }));
        AddCollectionPointFragment map = openedMap();
        AddPointActivity activity = addPointActivity();
        // One polygon is drawn for each of the three zones.
        assertEquals(3, countPolygons(map));
        assertTrue(drawn(map.requireView()));

        map.requireView().findViewById(R.id.buttonSearch).performClick();
        assertTrue(idleUntil(() -> fragment(activity, SearchPointFragment.class) != null, 5000));
        SearchPointFragment search = fragment(activity, SearchPointFragment.class);
        idleUntil(() -> false, 300);
        View setLocation = search.requireView().findViewById(R.id.buttonSetLocation);
        // Set location stays disabled until the search has results.
        assertFalse("nothing to pick yet", setLocation.isEnabled());
        ((EditText) search.requireView().findViewById(R.id.enterSearch)).setText("marina");
        RecyclerView results = search.requireView().findViewById(R.id.searchResults);
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() > 0, 5000));
        assertTrue(setLocation.isEnabled());
        // Cleared, then typed again: the new results can be picked.
        search.requireView().findViewById(R.id.buttonClear).performClick();
        assertFalse(setLocation.isEnabled());
        idleUntil(() -> false, 300);
        ((EditText) search.requireView().findViewById(R.id.enterSearch)).setText("marina");
        assertTrue(idleUntil(() -> results.getAdapter().getItemCount() > 0, 5000));
        // After typing again, the new results enable the button.
        assertTrue("a result can be picked again", idleUntil(setLocation::isEnabled, 2000));
        // The rows exist only after the list has laid out, so the wait comes before reading row 0.
        assertTrue("the results show as rows", idleUntil(() -> results.getChildCount() > 0, 2000));
        assertEquals("Dubai Marina Walk", text(results.getChildAt(0), R.id.placeName));
        results.getChildAt(0).performClick();

        // The map must report exactly these coordinates after the pick.
        LatLng marina = new LatLng(25.0805, 55.1403);
        assertTrue("the map moves to the place", idleUntil(() -> marina.equals(map.getCurrentPosition()), 10000));
        assertTrue("the search closes", idleUntil(() -> fragment(activity, SearchPointFragment.class) == null, 5000));
        // The picked place lies in zone 3.
        assertEquals(3, activity.request.getZoneId());
        assertTrue(idleUntil(() -> text(map.requireView(), R.id.searchAddress).equals("Dubai Marina, Dubai, United Arab Emirates"), 10000));
    }

    private static int countPolygons(AddCollectionPointFragment map) throws Exception {
        // Reads a private field named "polygons" from the map object's class by reflection, so
        // this only works while that field exists. The list is cast without a type check.
        java.lang.reflect.Field field = map.googleMap.getClass().getDeclaredField("polygons");
        field.setAccessible(true);
        return ((List<Polygon>) field.get(map.googleMap)).size();
    }

    // ---- edit a point --------------------------------------------------------------------------

    private CommonActivity hostActivity() {
        // EDIT_LOCATION opens the change-location screen, which changeActivePoint reads as a
        // ChangeLocationFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("IntentType", CommonType.EDIT_LOCATION);
        CommonActivity host = app.launch(CommonActivity.class, intent);
        // Runs 200 ms so the host can attach its fragment before callers look for it.
        app.runFor(200);
        return host;
    }

    private CommonActivity editScreen(CollectionPoint point) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("IntentType", CommonType.EDIT_COLLECTION_POINT)
                .putExtra("IntentExtras", point);
        CommonActivity activity = app.launch(CommonActivity.class, intent);
        assertTrue(idleUntil(() -> fragment(activity, EditPointFragment.class) != null, 5000));
        // Runs 300 ms more so the fields are filled from the point before the test reads them.
        idleUntil(() -> false, 300);
        return activity;
    }

    /** Fields show the point; Update is enabled only by a change and sends updatePoint. */
    @Test
    public void editPointUpdates() throws Exception {
        signIn();
        CollectionPoint point = addPointOnServer("Home", MALL, MALL_ADDRESS);
        CommonActivity activity = editScreen(point);
        View root = fragment(activity, EditPointFragment.class).requireView();
        View update = root.findViewById(R.id.buttonUpdate);
        assertEquals(MALL_ADDRESS, text(root, R.id.address));
        assertEquals("Home", text(root, R.id.enterName));
        // addPointOnServer names the building "Tower " plus the point's name and sets flat "12".
        assertEquals("Tower Home", text(root, R.id.enterBuildingName));
        assertEquals("12", text(root, R.id.enterNumber));
        assertFalse("no change keeps Update disabled", update.isEnabled());
        ((EditText) root.findViewById(R.id.enterNumber)).setText("12");
        assertFalse(update.isEnabled());

        ((EditText) root.findViewById(R.id.enterName)).setText("Office");
        assertTrue(update.isEnabled());
        ((EditText) root.findViewById(R.id.enterName)).setText("Home");
        assertFalse("back to the stored values", update.isEnabled());
        ((EditText) root.findViewById(R.id.enterName)).setText("Office");
        update.performClick();
        assertTrue("the edit screen closes", idleUntil(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject saved = serverPoints().get(0).getAsJsonObject();
        assertEquals("Office", saved.get("collection_point_name").getAsString());
        // The zone id comes back as 1, though addPointOnServer sent 0.
        assertEquals(1, saved.get("zone_id").getAsInt());
        assertTrue(posted.stream().anyMatch(e -> e instanceof AddCollectionPointResponse));
    }

    /** Delete sends deletePoint; the point is gone. */
    @Test
    public void editPointDeletes() throws Exception {
        signIn();
        CollectionPoint point = addPointOnServer("Home", MALL, MALL_ADDRESS);
        // A second point is added so deleting one can be told apart from an empty list.
        addPointOnServer("Office", KARAMA, "Al Karama, Dubai, United Arab Emirates");
        CommonActivity activity = editScreen(point);
        fragment(activity, EditPointFragment.class).requireView().findViewById(R.id.buttonDelete).performClick();
        assertTrue(idleUntil(activity::isFinishing, 10000));
        JsonArray left = serverPoints();
        assertEquals(1, left.size());
        assertEquals("Office", left.get(0).getAsJsonObject().get("collection_point_name").getAsString());
        // Deleting posts an AddCollectionPointResponse too, which tells the list to reload.
        assertTrue("the list is told to reload", posted.stream().anyMatch(e -> e instanceof AddCollectionPointResponse));
    }

    /** Tapping the map picks the point's place again on the add-point screen; Update saves the move. */
    @Test
    public void editPointMoves() throws Exception {
        signIn();
        // The device is at Karama, yet the picker must start at the point's saved place.
        deviceLocation(KARAMA);
        CollectionPoint point = addPointOnServer("Home", MALL, MALL_ADDRESS);
        CommonActivity edit = editScreen(point);
        EditPointFragment fragment = fragment(edit, EditPointFragment.class);
        fragment.requireView().findViewById(R.id.mapClick).performClick();

        AddCollectionPointFragment map = openedMap();
        AddPointActivity picker = addPointActivity();
        assertEquals("the picker starts at the point", MALL.latitude, map.getCurrentPosition().latitude, 1e-6);
        // The picker opened for an edit shows the edit title in its header.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_collection_point),
                ((TextView) picker.findViewById(R.id.header)).getText().toString());
        moveMap(map, KARAMA);
        View confirm = map.requireView().findViewById(R.id.buttonConfirm);
        assertTrue(idleUntil(confirm::isEnabled, 5000));
        confirm.performClick();
        assertTrue("the picker returns the moved point", idleUntil(picker::isFinishing, 10000));
        // The picker's result is handed back by hand, then 500 ms of idling lets the edit screen
        // apply it.
        deliverResult(edit, picker);
        idleUntil(() -> false, 500);

        View root = fragment.requireView();
        // The new address comes from geocoding the moved position.
        assertEquals("Al Karama, Dubai, United Arab Emirates", text(root, R.id.address));
        // A moved position counts as a change, so Update is enabled.
        assertTrue("the move can be saved", root.findViewById(R.id.buttonUpdate).isEnabled());
        root.findViewById(R.id.buttonUpdate).performClick();
        assertTrue(idleUntil(edit::isFinishing, 10000));
        JsonObject saved = serverPoints().get(0).getAsJsonObject();
        assertEquals(KARAMA.latitude, saved.get("latitude").getAsDouble(), 1e-6);
        assertEquals(KARAMA.longitude, saved.get("longitude").getAsDouble(), 1e-6);
        assertEquals("Al Karama, Dubai, United Arab Emirates", saved.get("address").getAsString());
        // The saved point takes the new zone, 2.
        assertEquals(2, saved.get("zone_id").getAsInt());
    }

    // ---- change the active point ---------------------------------------------------------------

    /** Choosing another point sends changeLocation, selects it (and only it), posts it, returns OK. */
    @Test
    public void changeActivePoint() throws Exception {
        signIn();
        addPointOnServer("Home", MALL, MALL_ADDRESS);
        addPointOnServer("Office", KARAMA, "Al Karama, Dubai, United Arab Emirates");
        List<CollectionPoint> points = loadSessionPoints();
        // isSelected returns an int; after seeding, the first point holds 1.
        assertEquals(1, points.get(0).isSelected());

        CommonActivity activity = hostActivity();
        View root = fragment(activity, ChangeLocationFragment.class).requireView();
        RecyclerView list = root.findViewById(R.id.pointList);
        // The list is measured and laid out by hand at 1080x1920, so the RecyclerView creates its
        // rows before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second point.
        list.getChildAt(1).performClick();

        assertTrue(idleUntil(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, SessionStore.collectionPoints.get(0).isSelected());
        // Exactly one point is selected afterwards, in the session and on the server.
        assertEquals(1, SessionStore.collectionPoints.get(1).isSelected());
        JsonArray saved = serverPoints();
        assertEquals(0, saved.get(0).getAsJsonObject().get("is_selected").getAsInt());
        assertEquals(1, saved.get(1).getAsJsonObject().get("is_selected").getAsInt());
        assertTrue("the change is posted", posted.stream().anyMatch(e -> e instanceof MyPointItem
                && ((MyPointItem) e).collectionPoint.getCollectionPointName().equals("Office")));
    }

    /** The add button of the change-location screen opens the add-point screen. */
    @Test
    public void changeLocationAddButtonOpensTheMap() throws Exception {
        signIn();
        addPointOnServer("Home", MALL, MALL_ADDRESS);
        loadSessionPoints();
        CommonActivity activity = hostActivity();
        fragment(activity, ChangeLocationFragment.class).requireView().findViewById(R.id.buttonAdd).performClick();
        // Read right after the click with no idling, so the click must start the activity at once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddPointActivity.class.getName(), next.getComponent().getClassName());
    }
}
