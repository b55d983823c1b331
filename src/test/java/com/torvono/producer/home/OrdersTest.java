/*
 * Exercises the producer app's orders screens and push handling under Robolectric, against the
 * server object and call helper that AppTest provides. Each test signs in with one collection
 * point, books orders whose day and slot follow from their index, then starts the app or a single
 * screen and idles the main looper until the expected views appear. Three pieces of state are
 * reset around every test: the server's clock, the requests_dev node of the realtime database, and
 * SessionStore.pendingId. signInWithPoint must run before createOrder, because it sets the pointId
 * that each booking sends.
 */
package com.torvono.producer.home;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.recapp.producer.R;
import com.torvono.producer.AppDriver;
import com.torvono.producer.AppTest;
import com.torvono.producer.collection.EditRequestActivity;
import com.torvono.producer.collection.EditRequestFragment;
import com.torvono.producer.collection.RequestSuccessFragment;
import com.torvono.producer.dialogs.FilterDialog;
import com.torvono.producer.firebase.FCMBroadcastReceiver;
import com.torvono.producer.firebase.FCMMessaging;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.retrofit.model.response.MyOrder;
import com.torvono.producer.splash.SplashActivity;
import com.torvono.producer.views.shimmer.ShimmerRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import filter.FilterType;
import items.OrderItem;
import menu.MenuType;
import orders.OrderStatus;
import prefs.Prefs;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and push, from the app's start (a stored login: SplashActivity opens MainActivity,
 * whose drawer opens My orders) against the stub server: the paged list with its filter, the order
 * detail with cancel and edit by status, editing an order, live updates through the Realtime
 * Database stand-in ("requests_dev"), and push notifications (build, tap, route, new token).
 */
public class OrdersTest extends AppTest {
    /**
     * Collection point id returned by the server in signInWithPoint; createOrder sends it, so a
     * test that books without signing in first would send the default 0.
     */
    private int pointId;

    /** The server's "now" is 08:00 today, so the days from tomorrow on can be booked. */
    @Before
    public void morning() {
        // Only the hour and minute are pinned, so the seconds and milliseconds keep the current
        // time's values; the day stays today, which is why createOrder can count forward from
        // today.
        Calendar clock = Calendar.getInstance();
        clock.set(Calendar.HOUR_OF_DAY, 8);
        clock.set(Calendar.MINUTE, 0);
        server.clock = clock;
        // Empties the requests_dev node, so children written by an earlier test's writeChild
        // cannot reach a list or detail listener that attaches in this test.
        FirebaseDatabase.getInstance().getReference("requests_dev").removeValue();
        // -1 is the value the push tests read as no pending request; resetting it keeps a request
        // id left by one test from opening a detail in the next.
        SessionStore.pendingId = -1;
    }

    /**
     * Runs after every test, pass or fail, so a failed assertion still releases the fixed clock
     * and the pending id.
     */
    @After
    public void realClock() {
        // Clearing the field undoes morning(), so code outside this class does not see the 08:00
        // clock.
        server.clock = null;
        SessionStore.pendingId = -1;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A signed-in user with one collection point (in a served zone). */
    private void signInWithPoint() throws Exception {
        // Signs in first, because the point and every later booking carry
        // SessionStore.getUserId().
        signIn();
        // Stored before anything is launched, so the splash reads this value on the first start.
        Prefs.putBoolean("TorvonoProducerSplash", true);
        // The id is read from result.id of the add response; a response without that path throws
        // here and fails the test before any order is booked.
        pointId = call("POST", "collection_points/add", "{\"collection_point_name\":\"Home\",\"address\":\"Home street\","
                + "\"building_name\":\"Tower A\",\"flat_no\":\"12\",\"latitude\":25.198518,\"longitude\":55.279619,"
                + "\"UserID\":" + SessionStore.getUserId() + "}").getAsJsonObject("result").get("id").getAsInt();
    }

    /** Books a slot: the n-th open slot from tomorrow on (two a day). */
    private int createOrder(int n) throws Exception {
        // Worked example: n = 0 books tomorrow 7 AM - 1 PM, n = 1 tomorrow 1 PM - 5 PM, n = 2 the
        // day after at 7 AM - 1 PM. n = 21 is 21 / 2 + 1 = 11 days ahead in the afternoon. Each n
        // gets its own day and slot, so no two bookings in a test share a slot.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, n / 2 + 1);
        // Even n takes the morning slot and odd n the afternoon one; the strings must match the
        // slot labels the detail later shows, such as "7 AM - 1 PM".
        String slot = n % 2 == 0 ? "7 AM - 1 PM" : "1 PM - 5 PM";
        // The day is formatted with an English locale, so the server always receives ASCII
        // yyyy-MM-dd whatever the device's default locale. The field name preffered_time is sent
        // exactly as spelled.
        JsonObject made = call("POST", "requests/create", "{\"booking_time\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime())
                + "\",\"collection_point_id\":" + pointId + ",\"number_of_units\":2,\"preffered_time\":\"" + slot + "\","
                + "\"request_type\":\"SCHEDULE\",\"UserID\":" + SessionStore.getUserId() + "}");
        // The server's whole reply is the failure message, so a refused booking shows its reason
        // instead of a bare false.
        assertTrue(made.toString(), made.has("message"));
        // The id is taken from element 0 of the first page, so this relies on the list putting the
        // order just made first. Page size 20 still covers that entry when a test has already
        // booked many orders.
        JsonObject newest = call("GET", "requests?page_size=20&page=1", null).getAsJsonObject("result")
                .getAsJsonArray("requests").get(0).getAsJsonObject();
        return newest.get("id").getAsInt();
    }

    private static JsonObject serverOrder(int id) throws Exception {
        // Unwraps result.request_details; the caller gets the raw server JSON, so tests can modify
        // it before writing it to the database or reading its fields.
        return call("GET", "requests/detail?request_id=" + id, null).getAsJsonObject("result").getAsJsonObject("request_details");
    }

    /** The order as the app reads it (times converted to local). */
    private static MyOrder appOrder(int id) throws Exception {
        // This is the same MyOrder the detail screen receives in openDetail, so tests that compare
        // dates or slots against it see the values the screen was given.
        return new Gson().fromJson(serverOrder(id), MyOrder.class).validateTime();
    }

    private MainActivity startSignedIn() {
        // The app is started through the splash, as a launcher start would be. The 60 second limit
        // covers the start path's network calls.
        app.launch(SplashActivity.class);
        // runUntil waits on the app's activity stack, not on one activity's looper, so it also
        // follows the splash handing over to MainActivity.
        assertTrue("the splash opens MainActivity", app.runUntil(() -> app.top() instanceof MainActivity, 60000));
        MainActivity main = (MainActivity) app.top();
        RecyclerView menu = main.findViewById(R.id.menuActions);
        // The result is not asserted: this only waits until the drawer's adapter has rows, so
        // openMyOrders can find a view holder. An empty menu surfaces there as a null holder.
        idleUntil(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0, 5000);
        return main;
    }

    /** From the app's start: the drawer's My orders entry, until the first page is in. */
    private MyOrdersFragment openMyOrders() {
        MainActivity main = startSignedIn();
        RecyclerView list = main.findViewById(R.id.menuActions);
        // A RecyclerView binds view holders only after measure and layout. Without these two
        // steps, findViewHolderForAdapterPosition returns null even when the adapter has rows.
        // 3000 px is tall enough for the whole drawer.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        // The adapter position is taken as the enum ordinal, so this relies on the drawer listing
        // its entries in MenuType order.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(MenuType.MY_ORDERS.ordinal());
        assertNotNull("the drawer shows My orders", holder);
        // The click goes through the row's own listener, so the test covers the drawer's
        // navigation, not a direct fragment transaction.
        holder.itemView.performClick();
        assertTrue("My orders opens", idleUntil(() -> top(main) instanceof MyOrdersFragment, 5000));
        MyOrdersFragment fragment = (MyOrdersFragment) top(main);
        // Waits for the loading state to end, so callers can count rows at once. A test whose
        // server returns no orders also ends loading, with zero rows.
        assertTrue("the first page comes back", idleUntil(() -> !loading(fragment), 5000));
        return fragment;
    }

    private static boolean loading(MyOrdersFragment fragment) {
        ShimmerRecyclerView list = fragment.requireView().findViewById(R.id.orderList);
        // && binds tighter than ||, so this reads: the shimmer is shown, or endless scrolling is
        // on and no rows have arrived yet. Once a page arrives with rows, or paging ends on an
        // empty list, both parts are false.
        return list.isShimmerShown() || fragment.adapter.isEndlessScrollEnabled() && fragment.adapter.getItemCount() == 0;
    }

    /**
     * Collects only OrderItem entries and skips any other item types in the adapter, so the counts
     * compared against the number of booked orders include only the orders themselves.
     */
    private static List<OrderItem> rows(MyOrdersFragment fragment) {
        List<OrderItem> rows = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            if (fragment.adapter.getItem(i) instanceof OrderItem) rows.add((OrderItem) fragment.adapter.getItem(i));
        }
        return rows;
    }

    /** Lays the order list out tall enough for every row to be bound. */
    private static RecyclerView layOut(MyOrdersFragment fragment) {
        // 20000 px at 800 px wide binds every row of two pages. Binding the last row is also what
        // reaches the end of the list, so this layout is what triggers the request for the next
        // page.
        RecyclerView list = fragment.requireView().findViewById(R.id.orderList);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 20000);
        return list;
    }

    private static int visibility(Fragment fragment, int id) {
        // Returns the View constant (VISIBLE, INVISIBLE or GONE); the tests tell INVISIBLE from
        // GONE, so buttons that keep their space and buttons that collapse are checked apart.
        return fragment.requireView().findViewById(id).getVisibility();
    }

    private static void tap(View view) {
        // Before each click, the main looper clock advances by 600 ms and every task due in that
        // time runs. Pending animations and posts therefore finish, and back-to-back taps are
        // spaced in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    private FilterDialog openFilter(MyOrdersFragment fragment) {
        // The filter button is pressed through tap, so its click follows the same 600 ms idle as
        // the other buttons.
        tap(fragment.requireView().findViewById(R.id.buttonFilter));
        // The dialog counts as open only once it has a view, so callers can read its radio buttons
        // at once.
        assertTrue("the filter dialog opens", idleUntil(() -> filterDialog(fragment) != null, 3000));
        return filterDialog(fragment);
    }

    private static FilterDialog filterDialog(MyOrdersFragment fragment) {
        // The lookup uses the "FilterDialog" tag in the list fragment's child manager. It yields
        // null both before the dialog shows and after it is dismissed, so the same helper serves
        // as the open check and the closed check.
        Fragment f = fragment.getChildFragmentManager().findFragmentByTag("FilterDialog");
        return f instanceof FilterDialog && f.getView() != null ? (FilterDialog) f : null;
    }

    /** The order detail as CommonActivity shows it (MY_ORDER_DETAIL with the order). */
    private MyOrderDetailFragment openDetail(int id) throws Exception {
        // CommonActivity is started directly with MY_ORDER_DETAIL and the order, skipping the
        // list, so detail tests do not depend on paging or row positions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("IntentType", CommonType.MY_ORDER_DETAIL).putExtra("IntentExtras", appOrder(id));
        // Each call launches a new CommonActivity. A test that opens several details in turn
        // leaves the earlier ones on the stack.
        CommonActivity activity = app.launch(CommonActivity.class, intent);
        assertTrue("the detail shows", idleUntil(() -> top(activity) instanceof MyOrderDetailFragment, 5000));
        return (MyOrderDetailFragment) top(activity);
    }

    private static void writeChild(JsonObject order) {
        // Gson reads the JSON into an untyped Map because setValue takes plain values. In such a
        // Map, Gson turns every number into a Double, so the listeners receive the id and units as
        // Doubles.
        @SuppressWarnings("unchecked")
        Map<String, Object> value = new Gson().fromJson(order, Map.class);
        // The child key ends in System.nanoTime(), which differs on each call, so two writes in
        // one test add two children instead of one replacing the other.
        FirebaseDatabase.getInstance().getReference("requests_dev").child("update" + System.nanoTime()).setValue(value);
    }

    // ---- My orders -----------------------------------------------------------------------------

    @Test
    public void myOrdersPagesTheListAndOpensTheDetail() throws Exception {
        // 22 orders against a page size of 20: page 1 holds 20 and page 2 the last 2, so the test
        // covers one page boundary.
        signInWithPoint();
        for (int i = 0; i < 22; i++) createOrder(i);
        MyOrdersFragment fragment = openMyOrders();
        assertEquals("the first page: 20 orders", 20, rows(fragment).size());
        assertFalse("the shimmer is gone", ((ShimmerRecyclerView) fragment.requireView().findViewById(R.id.orderList)).isShimmerShown());
        // The empty notice is hidden through its alpha, not its visibility, so alpha 0 means
        // hidden here and alpha 1 means shown, as anEmptyListShowsTheNotice checks.
        assertEquals("no empty notice", 0f, fragment.requireView().findViewById(R.id.emptyWarning).getAlpha(), 0f);

        // Scrolling to the end asks for page 2, which holds the last two.
        layOut(fragment);
        // Becomes true only after the second page has been requested and appended, which the tall
        // layout set off.
        assertTrue("page 2 comes in", idleUntil(() -> rows(fragment).size() == 22, 5000));
        // The condition never holds, so the looper idles the full 300 ms. This gives any further
        // page request time to add rows, and the next line then finds the count still at 22.
        idleUntil(() -> false, 300);
        assertEquals(22, rows(fragment).size());

        // A row shows its order; tapping it opens that order's detail.
        RecyclerView list = layOut(fragment);
        OrderItem first = rows(fragment).get(0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        List<String> texts = AppDriver.texts(row);
        // Each text is one field of the first row: "Order #" with its id, the label for
        // NEW_REQUEST, the 2 units booked as "2 bags", and the point named in signInWithPoint.
        assertTrue(texts.toString(), texts.contains("Order #" + first.order.getId()));
        assertTrue(texts.toString(), texts.contains("New request"));
        assertTrue(texts.toString(), texts.contains("2 bags"));
        assertTrue(texts.toString(), texts.contains("Home"));
        // Tapping the row starts a separate CommonActivity, so the wait below watches the app's
        // top activity, not this fragment.
        tap(row);
        assertTrue("the detail opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof MyOrderDetailFragment, 5000));
        MyOrderDetailFragment detail = (MyOrderDetailFragment) top((CommonActivity) app.top());
        assertEquals(String.valueOf(first.order.getId()), text(detail, R.id.orderNo));
    }

    /**
     * No order is booked, so the first page comes back empty and the list's empty notice is
     * expected instead of rows.
     */
    @Test
    public void anEmptyListShowsTheNotice() throws Exception {
        signInWithPoint();
        MyOrdersFragment fragment = openMyOrders();
        View notice = fragment.requireView().findViewById(R.id.emptyWarning);
        // Waits for alpha to reach exactly 1, so a fade-in still in progress does not pass the
        // check.
        assertTrue("the empty notice shows", idleUntil(() -> notice.getAlpha() == 1f, 3000));
        assertEquals("You have no orders yet.", text(fragment, R.id.emptyWarning));
        assertEquals(0, rows(fragment).size());
    }

    @Test
    public void theFilterIsSentToTheServerAndTheListReloads() throws Exception {
        // Three orders in three states: booked stays NEW_REQUEST, while collected and cancelled
        // are changed on the server before the app loads anything. Each filter then has exactly
        // one expected match.
        signInWithPoint();
        int booked = createOrder(0);
        int collected = createOrder(1);
        int cancelled = createOrder(2);
        server.setStatus(server.order(collected), "COLLECTED");
        server.setStatus(server.order(cancelled), "CANCELLED_BY_PRODUCER");
        MyOrdersFragment fragment = openMyOrders();
        // With no filter, all three come back, which shows the later single-row results come from
        // the filter.
        assertEquals(3, rows(fragment).size());

        FilterDialog dialog = openFilter(fragment);
        assertFalse(((RadioButton) dialog.requireView().findViewById(R.id.filterCollected)).isChecked());
        // The radio button is clicked directly, without tap, because choosing an option only marks
        // it; the server is asked again only when Apply is pressed.
        dialog.requireView().findViewById(R.id.filterCollected).performClick();
        tap(dialog.requireView().findViewById(R.id.buttonApply));
        // The fragment's filter field changes when Apply is handled, before the reloaded list
        // arrives, so it is checked before the wait.
        assertEquals(FilterType.COLLECTED, fragment.filter);
        // Both conditions are needed: !loading alone could match the old three-row list before the
        // reload starts, and the row count alone could match a stale list.
        assertTrue("the list reloads with the collected order only", idleUntil(() -> !loading(fragment)
                && rows(fragment).size() == 1 && rows(fragment).get(0).order.getId() == collected, 5000));
        assertNull("the dialog is closed", filterDialog(fragment));

        // The dialog starts on the current filter; Cancelled shows the cancelled one.
        dialog = openFilter(fragment);
        // The dialog opens with the filter already applied marked, so it starts from the
        // fragment's current state and not from a default.
        assertTrue(((RadioButton) dialog.requireView().findViewById(R.id.filterCollected)).isChecked());
        dialog.requireView().findViewById(R.id.filterCancelled).performClick();
        tap(dialog.requireView().findViewById(R.id.buttonApply));
        assertTrue(idleUntil(() -> !loading(fragment) && rows(fragment).size() == 1
                && rows(fragment).get(0).order.getId() == cancelled, 5000));

        // Close keeps the filter; Booked then Clear shows everything again.
        dialog = openFilter(fragment);
        // Booked is marked and then Close is pressed: the fragment keeps CANCELLED, and the list
        // keeps its single cancelled row without a reload.
        dialog.requireView().findViewById(R.id.filterBooked).performClick();
        tap(dialog.requireView().findViewById(R.id.buttonClose));
        assertTrue(idleUntil(() -> filterDialog(fragment) == null, 3000));
        assertEquals(FilterType.CANCELLED, fragment.filter);
        assertEquals(cancelled, rows(fragment).get(0).order.getId());

        dialog = openFilter(fragment);
        // Booked maps to the order still in NEW_REQUEST.
        dialog.requireView().findViewById(R.id.filterBooked).performClick();
        tap(dialog.requireView().findViewById(R.id.buttonApply));
        assertTrue(idleUntil(() -> !loading(fragment) && rows(fragment).size() == 1
                && rows(fragment).get(0).order.getId() == booked, 5000));

        dialog = openFilter(fragment);
        // Clear sets the filter back to NONE and reloads, so all three orders return without
        // another dialog step.
        tap(dialog.requireView().findViewById(R.id.buttonClear));
        assertEquals(FilterType.NONE, fragment.filter);
        assertTrue("Clear shows all orders", idleUntil(() -> !loading(fragment) && rows(fragment).size() == 3, 5000));
    }

    // ---- live updates --------------------------------------------------------------------------

    @Test
    public void aChildWrittenToRequestsDevUpdatesTheRowAndTheOpenDetail() throws Exception {
        // Two orders make the listener's id match observable: one update must change one row and
        // leave the other as booked.
        signInWithPoint();
        int id = createOrder(0);
        int other = createOrder(1);
        MyOrdersFragment fragment = openMyOrders();
        assertEquals(2, rows(fragment).size());

        // The update starts from the server's full record for the order, with only the status
        // changed, so the child the listener reads has every field a row needs.
        JsonObject update = serverOrder(id);
        update.addProperty("request_status", "ASSIGNED_TO_COLLECTOR");
        writeChild(update);
        // Rows are searched by id, not position, because the update may change the order of rows;
        // false is returned until the matching row shows the new status.
        assertTrue("the matching row is updated", idleUntil(() -> {
            for (OrderItem row : rows(fragment)) {
                if (row.order.getId() == id) return "ASSIGNED_TO_COLLECTOR".equals(row.order.getRequest_status());
            }
            return false;
        }, 3000));
        for (OrderItem row : rows(fragment)) {
            if (row.order.getId() == other) assertEquals("the other row stays", "NEW_REQUEST", row.order.getRequest_status());
        }
        // Laid out again so the updated row has a bound view, whose text shows the new label and
        // not just the model.
        RecyclerView list = layOut(fragment);
        int position = -1;
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            if (fragment.adapter.getItem(i) instanceof OrderItem && ((OrderItem) fragment.adapter.getItem(i)).order.getId() == id) position = i;
        }
        // A position left at -1 would give no view holder, and the check would fail there.
        assertTrue(AppDriver.texts(list.findViewHolderForAdapterPosition(position).itemView).contains("Assigned to a collector"));

        // The open detail rebinds on an update for its order, and ignores other orders.
        MyOrderDetailFragment detail = openDetail(id);
        // The server was never told of this status, so this label reflects the child already
        // written under requests_dev.
        assertEquals("Assigned to a collector", text(detail, R.id.orderStatus));
        JsonObject collected = serverOrder(id);
        collected.addProperty("request_status", "COLLECTED");
        // Weight and collected_time are added with the status, so the rebind is checked on fields
        // that a NEW_REQUEST order shows hidden.
        collected.addProperty("weight", 4.5);
        collected.addProperty("collected_time", "2030-01-02 10:30:00");
        writeChild(collected);
        // A REJECTED update for the other order is written last. The detail's order id and status
        // must not take it up, which checks that the detail matches children by id.
        JsonObject otherUpdate = serverOrder(other);
        otherUpdate.addProperty("request_status", "REJECTED");
        writeChild(otherUpdate);
        assertTrue("the detail shows the update", idleUntil(() -> text(detail, R.id.orderStatus).equals("Collected"), 3000));
        assertEquals(id, detail.order.getId());
        // The weight 4.5 is shown with the singular "bag", and the layout that holds it becomes
        // visible once the order is collected.
        assertEquals("4.5 bag", text(detail, R.id.weight));
        assertEquals(View.VISIBLE, visibility(detail, R.id.weightLayout));
        assertEquals(View.INVISIBLE, visibility(detail, R.id.buttonCancel));
    }

    /** The listeners of the database stand-in. */
    private static int listeners() throws Exception {
        // The private "registrations" list is read by reflection, and its size counts the database
        // listeners. Renaming or retyping that field breaks every use of this helper.
        java.lang.reflect.Field field = FirebaseDatabase.class.getDeclaredField("registrations");
        field.setAccessible(true);
        return ((List<?>) field.get(FirebaseDatabase.getInstance())).size();
    }

    /** Leaving My orders, or the detail, ends their listening to requests_dev. */
    @Test
    public void leavingTheListOrTheDetailStopsItsListening() throws Exception {
        // The baseline is taken after sign-in and booking, so only the screens opened below are
        // counted.
        signInWithPoint();
        int id = createOrder(0);
        int before = listeners();
        MyOrdersFragment fragment = openMyOrders();
        // Only "more than before" is checked, because the list may register more than one
        // listener.
        assertTrue(listeners() > before);
        // onBackPressed is called on the hosting activity, so the fragment leaves through the
        // normal back stack path; a view of null means its view was destroyed.
        fragment.requireActivity().onBackPressed();
        assertTrue("back leaves My orders", idleUntil(() -> fragment.getView() == null, 3000));
        assertEquals(before, listeners());

        MyOrderDetailFragment detail = openDetail(id);
        // Exactly one more listener: the detail registers a single one.
        assertEquals(before + 1, listeners());
        // A rotation: the order comes back, and only the new screen listens.
        FragmentActivity rotated = app.recreate(detail.requireActivity());
        assertTrue(idleUntil(() -> top(rotated) instanceof MyOrderDetailFragment, 5000));
        assertEquals(String.valueOf(id), text(top(rotated), R.id.orderNo));
        assertEquals(before + 1, listeners());
        // Destroying the recreated activity brings the count back to the baseline, so no listener
        // outlives the detail.
        app.destroy(rotated);
        assertEquals(before, listeners());
    }

    // ---- detail, cancel and the status rules ---------------------------------------------------

    @Test
    public void theDetailShowsTheOrderAndCancelChangesItsStatus() throws Exception {
        // The order is booked with n = 0, so the expected slot is "7 AM - 1 PM" and the units are
        // 2.
        signInWithPoint();
        int id = createOrder(0);
        MyOrder order = appOrder(id);
        MyOrderDetailFragment detail = openDetail(id);

        assertEquals(String.valueOf(id), text(detail, R.id.orderNo));
        assertEquals("New request", text(detail, R.id.orderStatus));
        // The label's color must equal the color field of OrderStatus.NEW_REQUEST, so the status
        // sets both the text and the color.
        assertEquals(OrderStatus.NEW_REQUEST.color, ((TextView) detail.requireView().findViewById(R.id.orderStatus)).getCurrentTextColor());
        assertEquals("2 bags", text(detail, R.id.bags));
        // booking_time is parsed in the server's pattern with an English locale, then formatted as
        // "dd - MMM - yyyy" in the device locale, as the screen is expected to do; the month name
        // therefore follows the default locale.
        String day = new SimpleDateFormat("dd - MMM - yyyy", Locale.getDefault()).format(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(order.getBooking_time()));
        assertEquals(day, text(detail, R.id.scheduleDate));
        assertEquals("7 AM - 1 PM", text(detail, R.id.scheduleTime));
        assertEquals("Home", text(detail, R.id.name));
        // The address joins flat_no, building_name and address with ", ", in that order, from the
        // point created in signInWithPoint.
        assertEquals("12, Tower A, Home street", text(detail, R.id.address));
        assertEquals(View.VISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals(View.VISIBLE, visibility(detail, R.id.buttonEdit));
        // Weight, collected time and reject reason apply to other statuses, so a new order shows
        // none of them, and they are GONE, not just INVISIBLE.
        assertEquals(View.GONE, visibility(detail, R.id.weightLayout));
        assertEquals(View.GONE, visibility(detail, R.id.collectedTimeLayout));
        assertEquals(View.GONE, visibility(detail, R.id.rejectReason));
        assertEquals("Order detail", detail.getHeaderTitle());

        // The detail is only checked as showing the new label, and the server is then asked for
        // its status, so both the screen and the server must change.
        tap(detail.requireView().findViewById(R.id.buttonCancel));
        assertTrue("the status changes", idleUntil(() -> text(detail, R.id.orderStatus).equals("Cancelled by you"), 5000));
        assertEquals("CANCELLED_BY_PRODUCER", serverOrder(id).get("request_status").getAsString());
        // After the cancel, the cancel button is INVISIBLE and edit is GONE, while the reason
        // title becomes visible for the cancelled status.
        assertEquals(View.INVISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals(View.GONE, visibility(detail, R.id.buttonEdit));
        assertEquals(View.VISIBLE, visibility(detail, R.id.reasonTitle));
    }

    @Test
    public void cancelAndEditAreHiddenForOtherStatuses() throws Exception {
        // Each order below is booked with its own n, so the four orders fall in different slots,
        // and the status is set on the server before its detail opens.
        signInWithPoint();
        int assigned = createOrder(0);
        server.setStatus(server.order(assigned), "ASSIGNED_TO_COLLECTOR");
        MyOrderDetailFragment detail = openDetail(assigned);
        assertEquals("Assigned to a collector", text(detail, R.id.orderStatus));
        // An assigned order can still be cancelled but not edited.
        assertEquals("cancel only while new or assigned", View.VISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals("edit only while new", View.GONE, visibility(detail, R.id.buttonEdit));

        int collected = createOrder(1);
        server.setStatus(server.order(collected), "COLLECTED");
        detail = openDetail(collected);
        assertEquals("Collected", text(detail, R.id.orderStatus));
        assertEquals(View.INVISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals(View.GONE, visibility(detail, R.id.buttonEdit));
        assertEquals(View.VISIBLE, visibility(detail, R.id.weightLayout));
        // The value 3 comes from the server's record of the collected order, not from this test,
        // and is shown with the singular "bag" like the 4.5 above.
        assertEquals("3 bag", text(detail, R.id.weight));
        assertEquals(View.VISIBLE, visibility(detail, R.id.collectedTimeLayout));
        assertFalse(text(detail, R.id.collectedTime).isEmpty());

        int rejected = createOrder(2);
        // The reason is added before the status is set to REJECTED, so the detail already carries
        // it when it opens.
        server.order(rejected).addProperty("reason", "Bags were not outside");
        server.setStatus(server.order(rejected), "REJECTED");
        detail = openDetail(rejected);
        assertEquals("Rejected", text(detail, R.id.orderStatus));
        assertEquals(View.INVISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals(View.GONE, visibility(detail, R.id.buttonEdit));
        assertEquals("Bags were not outside", text(detail, R.id.rejectReason));

        // A status the app does not know is shown as cancelled by the admin.
        int odd = createOrder(3);
        // The status is written straight into the server's record instead of through setStatus, so
        // the server holds a value the app has no label for.
        server.order(odd).addProperty("request_status", "LOST_IN_TRANSIT");
        detail = openDetail(odd);
        // An unknown status falls back to the admin-cancelled label and hides both cancel and
        // edit.
        assertEquals("Cancelled by the admin", text(detail, R.id.orderStatus));
        assertEquals(View.INVISIBLE, visibility(detail, R.id.buttonCancel));
        assertEquals(View.GONE, visibility(detail, R.id.buttonEdit));
    }

    @Test
    public void cancelRefusedByTheServerShowsItsMessage() throws Exception {
        // The detail is opened while the order is still new, so its cancel button is visible and
        // can be pressed.
        signInWithPoint();
        int id = createOrder(0);
        MyOrderDetailFragment detail = openDetail(id);
        // Meanwhile the order was collected: the server refuses.
        server.setStatus(server.order(id), "COLLECTED");
        tap(detail.requireView().findViewById(R.id.buttonCancel));
        assertTrue("the server's message shows", idleUntil(() -> dialogText() != null && dialogText().contains("This request can no longer be cancelled"), 5000));
        // After the refusal, the label keeps the status the screen was opened with; the failed
        // cancel does not refresh the order.
        assertEquals("New request", text(detail, R.id.orderStatus));
    }

    // ---- edit an order -------------------------------------------------------------------------

    @Test
    public void editingAnOrderUpdatesTheServerAndShowsTheSuccessScreen() throws Exception {
        // The detail's activity is kept, so the end of the test can check that the edit flow
        // leaves it open and updates it in place.
        signInWithPoint();
        int id = createOrder(0);
        MyOrder order = appOrder(id);
        MyOrderDetailFragment detail = openDetail(id);
        Activity detailActivity = detail.requireActivity();

        tap(detail.requireView().findViewById(R.id.buttonEdit));
        assertTrue("Edit opens EditRequestActivity", app.runUntil(() -> app.top() instanceof EditRequestActivity, 5000));
        EditRequestActivity edit = (EditRequestActivity) app.top();
        // EditRequestActivity exposes the order it received, and its id must be the one whose Edit
        // was pressed.
        assertEquals(id, edit.getOrder().getId());
        assertTrue(idleUntil(() -> top(edit) instanceof EditRequestFragment, 3000));
        Fragment fragment = top(edit);
        assertEquals("2", text(fragment, R.id.amount));
        assertTrue(fragment.requireView().findViewById(R.id.buttonContinue).isEnabled());

        // Minus below two: raised back to two, with the notice.
        tap(fragment.requireView().findViewById(R.id.buttonMinus));
        assertTrue("the notice shows", idleUntil(() -> dialogText() != null, 3000));
        assertTrue(dialogText(), dialogText().contains("at least 2"));
        // The notice is dismissed before the next tap, so it cannot cover the plus button.
        AppDriver.dialog().dismiss();
        assertEquals(2, edit.numberOfUnits);
        assertEquals("2", text(fragment, R.id.amount));

        // Worked steps: 2 plus 1 is 3, plus 1 is 4, then minus 1 is 3, so 3 units reach the
        // server.
        tap(fragment.requireView().findViewById(R.id.buttonPlus));
        tap(fragment.requireView().findViewById(R.id.buttonPlus));
        assertEquals("4", text(fragment, R.id.amount));
        tap(fragment.requireView().findViewById(R.id.buttonMinus));
        assertEquals("3", text(fragment, R.id.amount));
        assertTrue(fragment.requireView().findViewById(R.id.buttonContinue).isEnabled());

        // Continue sends the edit and, on success, closes the edit screen and opens the success
        // screen in a CommonActivity.
        tap(fragment.requireView().findViewById(R.id.buttonContinue));
        assertTrue("the success screen opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof RequestSuccessFragment, 5000));
        assertEquals(3, serverOrder(id).get("number_of_units").getAsInt());
        assertTrue("the edit screen is closed", edit.isFinishing());
        RequestSuccessFragment success = (RequestSuccessFragment) top((CommonActivity) app.top());
        // The success screen shows the slot the order already had, since only the number of units
        // changed.
        assertEquals(order.getPreffered_time(), text(success, R.id.time));
        assertFalse(text(success, R.id.date).isEmpty());

        // The updated order reaches the open detail: it shows the new number of bags.
        assertTrue("the detail shows the update", idleUntil(() -> text(detail, R.id.bags).equals("3 bags"), 3000));
        assertEquals(3, detail.order.getNumber_of_units());
        assertFalse(detailActivity.isFinishing());
    }

    @Test
    public void anEditTheServerRefusesShowsItsMessage() throws Exception {
        // The order is opened and its edit screen shown while it is still new, so Edit is visible
        // and can be pressed.
        signInWithPoint();
        int id = createOrder(0);
        MyOrderDetailFragment detail = openDetail(id);
        tap(detail.requireView().findViewById(R.id.buttonEdit));
        assertTrue(app.runUntil(() -> app.top() instanceof EditRequestActivity, 5000));
        EditRequestActivity edit = (EditRequestActivity) app.top();
        assertTrue(idleUntil(() -> top(edit) instanceof EditRequestFragment, 3000));
        // The server's status changes after the edit screen is open, so the screen still allows
        // the edit and the server has to refuse it.
        server.setStatus(server.order(id), "ASSIGNED_TO_COLLECTOR");
        // One plus press sets 3 units, so a server count of 2 afterwards shows the refused edit
        // stored nothing.
        tap(top(edit).requireView().findViewById(R.id.buttonPlus));
        tap(top(edit).requireView().findViewById(R.id.buttonContinue));
        assertTrue("the server's message shows", idleUntil(() -> dialogText() != null, 5000));
        assertTrue(dialogText(), dialogText().contains("This request can no longer be edited"));
        // On refusal the edit screen stays open with the server's message, unlike the success
        // path, which finishes it.
        assertFalse(edit.isFinishing());
        assertEquals(2, serverOrder(id).get("number_of_units").getAsInt());
    }

    // ---- push ----------------------------------------------------------------------------------

    private static RemoteMessage push(String title, String body, String requestId) {
        // The push carries only data keys (title, body and an optional request_id), so the service
        // builds the notification itself from them.
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("body", body);
        // A null requestId leaves the key out entirely, as a push with no order would arrive.
        if (requestId != null) data.putString("request_id", requestId);
        return new RemoteMessage(data);
    }

    private static NotificationManager notificationManager() {
        // The same system service FCMMessaging posts to, so Robolectric's shadow of it lists the
        // notifications posted.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushBuildsTheNotificationAndTappingItOpensTheOrder() throws Exception {
        // The order is set to ASSIGNED_TO_COLLECTOR before the push, so the detail opened by the
        // tap must show the status fetched on the start path.
        signInWithPoint();
        int id = createOrder(0);
        server.setStatus(server.order(id), "ASSIGNED_TO_COLLECTOR");

        FCMMessaging service = Robolectric.setupService(FCMMessaging.class);
        service.onMessageReceived(push("Request update", "Your request is assigned to a collector", String.valueOf(id)));
        ShadowNotificationManager notifications = shadowOf(notificationManager());
        // Looked up by the request id, so the notification id must be the request id parsed from
        // the string.
        Notification notification = notifications.getNotification(id);
        assertNotNull("the notification's id is the request id", notification);
        assertEquals("Request update", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your request is assigned to a collector", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The channel id is the package name, and the channel is expected to exist with high
        // importance once the first notification is built.
        assertEquals(packageName, notification.getChannelId());
        NotificationChannel channel = notificationManager().getNotificationChannel(packageName);
        assertNotNull("the channel exists", channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent is a broadcast to FCMBroadcastReceiver with the id as an int extra,
        // so a tap reaches the receiver and not an activity.
        ShadowPendingIntent tapIntent = shadowOf(notification.contentIntent);
        assertTrue("tapping sends a broadcast", tapIntent.isBroadcast());
        Intent broadcast = tapIntent.getSavedIntent();
        assertEquals(FCMBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(id, broadcast.getIntExtra("IntentRequestID", -1));

        // The app is not running: the receiver starts it through the splash with the request id,
        // and the start path's order refresh opens that order.
        new FCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        assertEquals(id, SessionStore.pendingId);
        // peekNextStartedActivity reads the intent without removing it from the shadow's queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK and CLEAR_TASK make the splash start a fresh task; the start path then
        // refreshes the order and opens its detail.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue("the order's detail opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof MyOrderDetailFragment, 60000));
        MyOrderDetailFragment detail = (MyOrderDetailFragment) top((CommonActivity) app.top());
        assertEquals(String.valueOf(id), text(detail, R.id.orderNo));
        assertEquals("Assigned to a collector", text(detail, R.id.orderStatus));
        // Once the detail has opened, pendingId is back at -1, so a later start does not open the
        // same order again.
        assertEquals("the pending id is used once", -1, SessionStore.pendingId);
    }

    @Test
    public void aPushWithoutARequestIdHasARandomIdAndNoExtra() {
        FCMMessaging service = Robolectric.setupService(FCMMessaging.class);
        service.onMessageReceived(push("News", "Something new", null));
        List<Notification> all = shadowOf(notificationManager()).getAllNotifications();
        // Exactly one notification is posted; its id is not known to the test, so the whole list
        // is read.
        assertEquals(1, all.size());
        Intent broadcast = shadowOf(all.get(0).contentIntent).getSavedIntent();
        // Without a request_id, the tap intent carries no IntentRequestID extra, so the receiver
        // has no order to open.
        assertFalse(broadcast.hasExtra("IntentRequestID"));
        assertEquals("News", all.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tappingWhileTheAppRunsOpensTheOrderOverTheScreen() throws Exception {
        // MainActivity is running before the tap, so the receiver takes the path for a running
        // app.
        signInWithPoint();
        int id = createOrder(0);
        server.setStatus(server.order(id), "ASSIGNED_TO_COLLECTOR");
        MainActivity main = startSignedIn();
        // No request: the main screen stays as it is.
        Intent noRequest = new Intent(RuntimeEnvironment.getApplication(), FCMBroadcastReceiver.class);
        new FCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), noRequest);
        // getNextStartedActivity removes the intent from the shadow's queue, so the later tap is
        // checked against a fresh queue.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals(-1, SessionStore.pendingId);

        // A push for the order is tapped: its detail opens over home, and the id is used once.
        Robolectric.setupService(FCMMessaging.class).onMessageReceived(push("Request update", "Assigned", String.valueOf(id)));
        Intent tap = shadowOf(shadowOf(notificationManager()).getNotification(id).contentIntent).getSavedIntent();
        new FCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        // The detail opens over the running home screen instead of restarting through the splash,
        // which is why a shorter wait than the cold start is enough.
        assertTrue("the order's detail opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof MyOrderDetailFragment, 10000));
        MyOrderDetailFragment detail = (MyOrderDetailFragment) top((CommonActivity) app.top());
        assertEquals(String.valueOf(id), text(detail, R.id.orderNo));
        assertEquals("Assigned to a collector", text(detail, R.id.orderStatus));
        // The id is used once here too; pendingId is back at -1 after the detail opens.
        assertEquals(-1, SessionStore.pendingId);
        // Back from the detail must return to the same MainActivity instance, so the detail was
        // stacked over home and did not replace it.
        app.top().onBackPressed();
        assertTrue("Back returns home", app.runUntil(() -> app.top() == main, 5000));

        // A later start from the launcher opens home.
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.top() instanceof MainActivity && app.top() != main, 20000));
    }

    @Test
    public void anUnknownRequestIdShowsTheServersMessage() throws Exception {
        signInWithPoint();
        // 987654 is an id no test books, so the server's lookup of this order is refused.
        Intent broadcast = new Intent(RuntimeEnvironment.getApplication(), FCMBroadcastReceiver.class).putExtra("IntentRequestID", 987654);
        new FCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        // The wait allows for a cold start through the splash before the refusal dialog appears.
        assertTrue("the refusal shows", app.runUntil(() -> dialogText() != null, 60000));
        assertTrue(dialogText(), dialogText().contains("Request not found"));
        // After the refusal, the top activity is not a CommonActivity, so no detail opened, and
        // pendingId is cleared just as after a successful open.
        assertFalse("no detail opens", app.top() instanceof CommonActivity);
        assertEquals(-1, SessionStore.pendingId);
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheServer() throws Exception {
        signInWithPoint();
        FCMMessaging service = Robolectric.setupService(FCMMessaging.class);
        // onNewToken is called directly with a test token: it is stored under
        // TorvonoProducerFirebaseToken and sent for the signed-in user.
        service.onNewToken("fcm-token-123");
        assertEquals("fcm-token-123", Prefs.getString("TorvonoProducerFirebaseToken", ""));
        // The server is polled through user/session until firebase_token matches, because the send
        // happens off the test's call.
        assertTrue("the server has the token", idleUntil(() -> {
            try {
                JsonObject user = call("GET", "user/session", null).getAsJsonObject("result");
                return user.has("firebase_token") && "fcm-token-123".equals(user.get("firebase_token").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}
