/*
 * Drives the producer app's collection-request flow end to end under Robolectric, against a stub
 * server whose clock each test pins to 08:00 today. Every test begins with startRequest, which
 * stores two points on the server, signs in through the splash and account screens, and opens
 * RequestActivity at the bag count. Helpers such as toInfo and toSchedule then walk it onward and
 * read the screens by view id. Assertions compare the UI with the activity's request object, with
 * the week validation the activity fetched, and with the orders the server stored, read back
 * through orders(). server.clock is shared state: @Before sets it, @After clears it, and some
 * tests move it, or the default time zone, before calling startRequest.
 */
package com.torvono.producer.collection;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.recapp.producer.R;
import com.torvono.producer.AppTest;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.dialogs.TimePicker;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.retrofit.model.response.WeekValidationResponse;
import com.torvono.producer.splash.SplashActivity;
import com.torvono.producer.views.EditTextLayout;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import cache.AccountCache;
import prefs.Prefs;
import session.SessionStore;
import xb.DayItem;
import xb.HeaderItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requesting a collection, from the app's start (a sign-in on the login screen with two
 * points: MainActivity's Request button opens RequestActivity) against the stub
 * server: the bag count, as soon as possible, the schedule with its month picker, submitting to the
 * success screen and back home, cancelling the booking, and the rules the code checks.
 */
public class RequestTest extends AppTest {
    /**
     * Set by startRequest from the server's answer, so it holds a value only after that call;
     * tests compare the request, the picked point and the stored orders against it.
     */
    private int homePointId;

    /**
     * The server's "now" is 08:00 today, so today's two slots are open; the app itself runs on the
     * real clock.
     */
    @Before
    public void morning() {
        // Only the hour and the minute are pinned, so the date stays today and the seconds and
        // millis stay at the current instant.
        Calendar clock = Calendar.getInstance();
        clock.set(Calendar.HOUR_OF_DAY, 8);
        clock.set(Calendar.MINUTE, 0);
        server.clock = clock;
    }

    @After
    public void realClock() {
        // Clearing the clock keeps a clock moved by one test, as the schedule test moves the day,
        // out of the next test.
        server.clock = null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static JsonObject addPoint(String name, double lat, double lng) throws Exception {
        // The JSON is built by concatenation, so a name must hold no quote. The fields give
        // address "<name> street", building "Tower <name>" and flat "12", which produces the "12,
        // Tower Home\nHome street" text checked later. Only the "result" object is returned, and
        // callers read its "id".
        return call("POST", "collection_points/add", "{\"collection_point_name\":\"" + name + "\",\"address\":\"" + name
                + " street\",\"building_name\":\"Tower " + name + "\",\"flat_no\":\"12\",\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"UserID\":" + SessionStore.getUserId() + "}").getAsJsonObject("result");
    }

    /** The user's orders on the server, newest first. */
    private static JsonArray orders() throws Exception {
        // Only the first page of 20 is read; tests use element 0 or the size, so a count above 20
        // would be capped.
        return call("GET", "requests?page_size=20&page=1", null).getAsJsonObject("result").getAsJsonArray("requests");
    }

    /** A finger's tap: a disabled view takes no taps. */
    private static void tap(View v) {
        // performClick fires a click listener whether or not the view is enabled, so this check is
        // what makes a tap on a disabled Continue button or slot a no-op, as the unit and slot
        // tests expect.
        if (v.isEnabled()) v.performClick();
    }

    /** The message of the alert on top, if one shows. */
    private static String alertMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert was ever shown or the latest one was dismissed, so callers
        // can poll it until a message appears.
        if (dialog == null || !dialog.isShowing()) return null;
        // String.valueOf turns a null message into the text "null" rather than null.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * A user with two points (Home selected, Work) signs in on the login screen of the app's start;
     * home's Request button opens the bag count.
     */
    private RequestActivity startRequest() throws Exception {
        // The points are added after sign-in because addPoint reads the user id from SessionStore.
        // Home is added first, and the rest of the file expects it to be the selected point.
        String email = signIn().getEmail();
        homePointId = addPoint("Home", 25.198518, 55.279619).get("id").getAsInt();
        addPoint("Work", 25.2467, 55.3034);
        AccountCache.clear(null);
        // The intro was seen on an earlier start.
        Prefs.putBoolean("TorvonoProducerSplash", true);
        app.launch(SplashActivity.class);
        // runUntil returns false when its time budget runs out, and the assertion turns that into
        // a failure carrying the message.
        assertTrue("the splash opens the account screen", app.runUntil(() -> app.top() instanceof AccountActivity, 20000));
        AccountActivity account = (AccountActivity) app.top();
        // Page 0 of the account pager is taken to be the login page; its view has to exist before
        // the two fields and the button can be found in it.
        assertTrue(idleUntil(() -> account.pagerAdapter != null && account.pagerAdapter.fragments.get(0).getView() != null, 5000));
        Fragment login = account.pagerAdapter.fragments.get(0);
        ((EditTextLayout) view(login, R.id.enterUsername)).setText(email);
        ((EditTextLayout) view(login, R.id.enterPassword)).setText("secret12");
        // tap skips a disabled button, so a login button that stayed off would surface as a
        // failure on the next assertion, not here.
        tap(view(login, R.id.buttonLogin));
        assertTrue("the sign-in opens MainActivity", app.runUntil(() -> app.top() instanceof MainActivity, 10000));
        MainActivity main = (MainActivity) app.top();
        assertTrue("home is ready", idleUntil(() -> main.findViewById(R.id.buttonRequest) != null, 5000));
        main.findViewById(R.id.buttonRequest).performClick();
        assertTrue("Request opens RequestActivity", app.runUntil(() -> app.top() instanceof RequestActivity, 5000));
        RequestActivity activity = (RequestActivity) app.top();
        assertTrue("the bag count shows", idleUntil(() -> top(activity) instanceof RequestFragment, 5000));
        return activity;
    }

    /** Continue: the as-soon-as-possible screen, once the week validation has come back. */
    private RequestInfoFragment toInfo(RequestActivity activity) {
        tap(view(top(activity), R.id.buttonContinue));
        // The switch to the time screen and the arrival of the week validation are awaited
        // separately, because the fragment can appear before the server answers.
        assertTrue("Continue opens the time screen", idleUntil(() -> top(activity) instanceof RequestInfoFragment, 5000));
        assertTrue("the week validation comes back", idleUntil(() -> activity.getValidateWeek() != null, 5000));
        // The condition never holds, so this simply runs the main looper for 300 ms, letting
        // posted UI work apply the validation to the slot buttons.
        idleUntil(() -> false, 300);
        return (RequestInfoFragment) top(activity);
    }

    private static String format(Calendar day, String pattern) {
        // The default locale is used so the expected text matches what the app formats for
        // display.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
    }

    // ---- units ---------------------------------------------------------------------------------

    @Test
    public void bagCountStartsAtTwoOnTheSelectedPointAndContinueNeedsTwo() throws Exception {
        RequestActivity activity = startRequest();
        assertEquals(homePointId, activity.getCollectionPoint().getId());
        assertEquals(homePointId, activity.getRequest().getCollectionPointId());
        Fragment units = top(activity);
        View minus = view(units, R.id.buttonMinus);
        View plus = view(units, R.id.buttonPlus);
        View next = view(units, R.id.buttonContinue);
        // The count starts at 2, and a tap changes it by one; the request object follows the
        // counter, as the next check on getNumberOfUnits shows.
        assertEquals("2", text(units, R.id.amount));
        assertTrue(next.isEnabled());

        tap(plus);
        assertEquals("3", text(units, R.id.amount));
        assertEquals(3, activity.getRequest().getNumberOfUnits());
        tap(minus);
        tap(minus);
        // Fewer than 2 bags: Continue turns off (the count stops at one).
        assertEquals("1", text(units, R.id.amount));
        // tap(next) below is then a no-op, and the 300 ms idle gives any navigation time to happen
        // before the top fragment is checked.
        assertFalse(next.isEnabled());
        tap(minus);
        assertEquals("1", text(units, R.id.amount));
        tap(next);
        idleUntil(() -> false, 300);
        assertTrue("no time screen with one bag", top(activity) instanceof RequestFragment);

        tap(plus);
        tap(plus);
        assertEquals("3", text(units, R.id.amount));
        assertTrue(next.isEnabled());
        // Two taps from 1 bring the count to 3, which toInfo carries onto the time screen as "3
        // bags".
        RequestInfoFragment info = toInfo(activity);
        assertEquals("3 bags", text(info, R.id.quantity));
    }

    // ---- as soon as possible -------------------------------------------------------------------

    /** At 18:xx (the device's zone set so) the screen offers tomorrow, with its whole afternoon. */
    @Test
    public void fromSixInTheEveningTomorrowsAfternoonIsWhole() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Picks a whole-hour offset that makes local time 18:xx. If UTC is 10:xx, the offset is
        // floorMod(8, 24) = 8, giving GMT+08:00. If UTC is 20:xx, floorMod(-2, 24) = 22; that is
        // above 14, so it becomes -2, giving GMT-02:00. The result therefore lies between -9 and
        // +14.
        int offset = Math.floorMod(18 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ENGLISH, "GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        try {
            RequestActivity activity = startRequest();
            tap(view(top(activity), R.id.buttonContinue));
            assertTrue(idleUntil(() -> top(activity) instanceof RequestInfoFragment, 5000));
            idleUntil(() -> false, 300);
            // Unlike toInfo, this does not wait for the week validation, since only the label of
            // the afternoon slot is checked.
            assertEquals("1 PM - 7 PM", text(top(activity), R.id.secondOption));
        } finally {
            // Restored in finally so a failed assertion cannot leave the changed zone in place for
            // later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void asSoonAsPossibleShowsThePointAndTheValidatedSlotsAndSubmits() throws Exception {
        RequestActivity activity = startRequest();
        RequestInfoFragment info = toInfo(activity);
        assertEquals("Home", text(info, R.id.name));
        assertEquals("12, Tower Home\nHome street", text(info, R.id.info));
        assertEquals("2 bags", text(info, R.id.quantity));
        assertFalse("no slot chosen yet", view(info, R.id.buttonConfirm).isEnabled());

        // Entry 0 is taken as today, matching the server's 08:00 clock; each slot button's enabled
        // state must equal that entry's flag.
        WeekValidationResponse.Result.ValidationForAWeek today = activity.getValidateWeek().getValidationForAWeek().get(0);
        View first = view(info, R.id.firstOption);
        View second = view(info, R.id.secondOption);
        assertEquals(today.isValidInMorning(), first.isEnabled());
        assertEquals(today.isValidInAfternoon(), second.isEnabled());
        // Assume skips the rest, rather than failing it, when neither of today's slots is open.
        Assume.assumeTrue("today can be booked", today.isValidInMorning() || today.isValidInAfternoon());

        // The morning slot is preferred whenever it is open.
        View slot = first.isEnabled() ? first : second;
        tap(slot);
        assertTrue(slot.isSelected());
        assertTrue(view(info, R.id.buttonConfirm).isEnabled());
        assertEquals("NORMAL", activity.getRequest().getRequestType());
        // The preferred time stored in the request is the button's label exactly; the same string
        // is checked on the success screen and in the stored order.
        assertEquals(((TextView) slot).getText().toString(), activity.getRequest().getPrefferedTime());
        // Captured before submitting, because the request screen finishes afterwards; its
        // yyyy-MM-dd form is parsed just below.
        String day = activity.getRequest().getBookingTime();

        tap(view(info, R.id.buttonConfirm));
        assertTrue("the success screen opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof RequestSuccessFragment, 10000));
        CommonActivity common = (CommonActivity) app.top();
        Fragment success = top(common);
        Calendar booked = Calendar.getInstance();
        // The numeric date is parsed with a fixed English locale, while the expected display text
        // is formatted in the default locale.
        booked.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day));
        assertEquals(format(booked, "dd - MMMM - yyyy"), text(success, R.id.date));
        assertEquals(((TextView) slot).getText().toString(), text(success, R.id.time));
        assertTrue("the request screen closes", activity.isFinishing());

        // Orders come newest first, so index 0 is the one just submitted.
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals(2, order.get("number_of_units").getAsInt());
        assertEquals(homePointId, order.get("collection_point_id").getAsInt());
        // Only the yyyy-MM-dd prefix is compared, so extra characters after the date in the stored
        // value do not matter.
        assertTrue(order.get("booking_time").getAsString().startsWith(day));
        assertEquals(((TextView) slot).getText().toString(), order.get("preffered_time").getAsString());
        assertEquals("NORMAL", order.get("request_type").getAsString());
        assertEquals("NEW_REQUEST", order.get("request_status").getAsString());

        // Done: back home.
        tap(view(success, R.id.buttonDone));
        assertTrue("Done returns home", app.runUntil(() -> app.top() instanceof MainActivity, 5000));
        // Done finishes the success screen's activity as well as returning home.
        assertTrue(common.isFinishing());
    }

    @Test
    public void changeLocationBringsTheChosenPointBack() throws Exception {
        RequestActivity activity = startRequest();
        RequestInfoFragment info = toInfo(activity);
        assertEquals("Home", text(info, R.id.name));

        tap(view(info, R.id.buttonChangeLocation));
        assertTrue("Change location opens the point list", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof ChangeLocationFragment, 5000));
        CommonActivity common = (CommonActivity) app.top();
        RecyclerView list = top(common).requireView().findViewById(R.id.pointList);
        // Exactly two items are expected, the two points startRequest added.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        // A manual measure and layout makes the RecyclerView create view holders; without them
        // findViewHolderForAdapterPosition would return null for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // Adapter position i is taken to be index i of SessionStore.collectionPoints. If both ids
        // matched the current point, other would stay -1 and get(-1) would throw.
        int other = -1;
        for (int i = 0; i < 2; i++) {
            if (SessionStore.collectionPoints.get(i).getId() != activity.getCollectionPoint().getId()) other = i;
        }
        int chosenId = SessionStore.collectionPoints.get(other).getId();
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        assertTrue("the point list closes", app.runUntil(() -> common.isFinishing(), 5000));
        assertTrue("the chosen point comes back", app.runUntil(
                () -> activity.getCollectionPoint().getId() == chosenId && "Work".equals(text(info, R.id.name)), 5000));
        assertEquals(chosenId, activity.getRequest().getCollectionPointId());
    }

    // ---- schedule ------------------------------------------------------------------------------

    /** The calendar grid once the window (the default screen) has laid it out. */
    private static RecyclerView calendar(Fragment schedule) {
        RecyclerView grid = (RecyclerView) view(schedule, R.id.calendarView);
        // Waits until no layout is pending on the window and the grid has child views, so view
        // holders exist when tests click cells.
        assertTrue("the window lays the calendar out", idleUntil(() -> !grid.getRootView().isLayoutRequested() && grid.getChildCount() > 0, 2000));
        return grid;
    }

    private static eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter(RecyclerView grid) {
        // The adapter mixes HeaderItem and DayItem entries, so callers cast each item by its
        // position.
        return (eu.davidea.flexibleadapter.FlexibleAdapter<?>) grid.getAdapter();
    }

    private ScheduleFragment toSchedule(RequestActivity activity) {
        RequestInfoFragment info = toInfo(activity);
        tap(view(info, R.id.buttonSchedule));
        assertTrue("Schedule opens the calendar", idleUntil(() -> top(activity) instanceof ScheduleFragment, 5000));
        return (ScheduleFragment) top(activity);
    }

    private static boolean validated(RequestActivity activity, Calendar day) {
        for (WeekValidationResponse.Result.ValidationForAWeek v : activity.getValidateWeek().getValidationForAWeek()) {
            Calendar c = v.getCalendar();
            // Days are matched by year and day of year, so the time of day in either Calendar does
            // not matter.
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return v.isValidInMorning() || v.isValidInAfternoon();
            }
        }
        // A day missing from the validated week counts as refused, so its cell must show as
        // unavailable.
        return false;
    }

    @Test
    public void scheduleShowsTheValidatedDaysAndSubmitsTheChosenDayAndSlot() throws Exception {
        // The server's week ends on the last day of this month.
        server.clock.set(Calendar.DAY_OF_MONTH, server.clock.getActualMaximum(Calendar.DAY_OF_MONTH) - 6);
        // With 31 days the clock moves to the 25th, and the 25th to the 31st make seven days; with
        // 30 days it moves to the 24th.
        RequestActivity activity = startRequest();
        ScheduleFragment schedule = toSchedule(activity);
        RecyclerView grid = calendar(schedule);
        eu.davidea.flexibleadapter.FlexibleAdapter<?> cells = adapter(grid);
        // 49 cells = 7 weekday headers + 6 rows of 7 day cells.
        assertEquals(49, cells.getItemCount());
        String[] weekdays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        for (int i = 0; i < 7; i++) {
            assertEquals(weekdays[i], ((HeaderItem) cells.getItem(i)).title);
        }

        // Every day cell is available exactly when the week validation allows one of its slots.
        Calendar shown = Calendar.getInstance();
        // Parsing "MMMM yyyy" yields the 1st of the shown month at midnight, and each cell's date
        // is derived from a clone of it.
        shown.setTime(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).parse(text(schedule, R.id.selectTime)));
        int selectedCount = 0;
        int lastAvailable = -1;
        // The default day (today, tomorrow from 18:00) is marked as today.
        Calendar defaultDay = Calendar.getInstance();
        // The app runs on the real clock, not the server's, so the default day comes from the
        // current real hour.
        defaultDay.add(Calendar.DAY_OF_MONTH, defaultDay.get(Calendar.HOUR_OF_DAY) >= 18 ? 1 : 0);
        for (int i = 7; i < 49; i++) {
            DayItem cell = (DayItem) cells.getItem(i);
            // Cells with dayNumber -1 carry no date and are skipped.
            if (cell.dayNumber == -1) continue;
            Calendar day = (Calendar) shown.clone();
            day.set(Calendar.DAY_OF_MONTH, cell.dayNumber);
            assertEquals("day " + cell.dayNumber, validated(activity, day), !cell.unavailable);
            assertEquals("today " + cell.dayNumber, format(defaultDay, "yyyyMMdd").equals(format(day, "yyyyMMdd")), cell.today);
            if (!cell.unavailable) {
                // Cells are walked in order, so this ends as the position of the highest open day.
                lastAvailable = i;
            }
            if (cell.selected) selectedCount++;
        }
        assertEquals("one day is selected", 1, selectedCount);
        DayItem target = (DayItem) cells.getItem(lastAvailable);
        assertEquals("the last day of the month can be booked", shown.getActualMaximum(Calendar.DAY_OF_MONTH), target.dayNumber);

        // Tapping a refused day (the 1st) changes nothing; tapping the last day of the month, laid out on the screen, selects it.
        String selected = text(schedule, R.id.selectedDate);
        // shown is the 1st of the month, so its cell sits at 7 + DAY_OF_WEEK - 1. For a month
        // starting on a Wednesday (DAY_OF_WEEK 4), that is position 10.
        grid.findViewHolderForAdapterPosition(7 + shown.get(Calendar.DAY_OF_WEEK) - 1).itemView.performClick();
        assertEquals(selected, text(schedule, R.id.selectedDate));
        // The last open day must already be laid out, because without a view holder it cannot be
        // clicked.
        assertNotNull("the last day is laid out", grid.findViewHolderForAdapterPosition(lastAvailable));
        grid.findViewHolderForAdapterPosition(lastAvailable).itemView.performClick();
        idleUntil(() -> false, 200);
        assertTrue(target.selected);
        Calendar chosen = (Calendar) shown.clone();
        chosen.set(Calendar.DAY_OF_MONTH, target.dayNumber);
        assertEquals(format(chosen, "EEEE - dd MMMM - yyyy"), text(schedule, R.id.selectedDate));
        assertFalse("a new day clears the slot", view(schedule, R.id.buttonConfirm).isEnabled());

        View first = view(schedule, R.id.firstOption);
        View second = view(schedule, R.id.secondOption);
        // The morning slot is preferred when the chosen day allows it; otherwise the afternoon
        // slot is used and must be enabled.
        View slot = first.isEnabled() ? first : second;
        assertTrue(slot.isEnabled());
        tap(slot);
        assertTrue(slot.isSelected());
        assertTrue(view(schedule, R.id.buttonConfirm).isEnabled());
        String time = ((TextView) slot).getText().toString();
        // The schedule path sets the type to SCHEDULE, where the as-soon-as-possible path sets
        // NORMAL.
        assertEquals("SCHEDULE", activity.getRequest().getRequestType());

        tap(view(schedule, R.id.buttonConfirm));
        assertTrue("the success screen opens", app.runUntil(() -> app.top() instanceof CommonActivity
                && top((CommonActivity) app.top()) instanceof RequestSuccessFragment, 10000));
        Fragment success = top((CommonActivity) app.top());
        assertEquals(format(chosen, "dd - MMMM - yyyy"), text(success, R.id.date));
        assertEquals(time, text(success, R.id.time));
        JsonObject order = orders().get(0).getAsJsonObject();
        assertTrue(order.get("booking_time").getAsString().startsWith(format(chosen, "yyyy-MM-dd")));
        assertEquals(time, order.get("preffered_time").getAsString());
        assertEquals("SCHEDULE", order.get("request_type").getAsString());
    }

    /** Schedule tapped before the week validation is back: its days open when it comes. */
    @Test
    public void theCalendarOpensItsDaysWhenTheWeekValidationComesLate() throws Exception {
        RequestActivity activity = startRequest();
        ScheduleFragment schedule;
        // Every step inside the block runs while the test thread holds the server's monitor; the
        // assertNull confirms that the validation has not yet arrived when the calendar opens.
        synchronized (server) { // the server answers once the calendar shows
            tap(view(top(activity), R.id.buttonContinue));
            // One idle pass completes the switch to the time screen, so its Schedule button can be
            // found.
            shadowOf(Looper.getMainLooper()).idle();
            tap(view(top(activity), R.id.buttonSchedule));
            schedule = (ScheduleFragment) top(activity);
            assertNull(activity.getValidateWeek());
        }
        // Once the lock is released the answer can come back, and the cells are then read from the
        // same calendar.
        assertTrue(idleUntil(() -> activity.getValidateWeek() != null, 5000));
        eu.davidea.flexibleadapter.FlexibleAdapter<?> cells = adapter(calendar(schedule));
        int open = 0;
        for (int i = 7; i < 49; i++) {
            // Only real days are counted, because padding cells carry -1 and would be meaningless
            // here.
            if (((DayItem) cells.getItem(i)).dayNumber != -1 && !((DayItem) cells.getItem(i)).unavailable) open++;
        }
        assertTrue("the validated days open", open > 0);
    }

    @Test
    public void monthPickerOffersThisMonthAndTheNext() throws Exception {
        RequestActivity activity = startRequest();
        ScheduleFragment schedule = toSchedule(activity);
        Calendar next = Calendar.getInstance();
        // Setting the 1st before adding a month keeps next on day 1 whatever today's date is,
        // which the weekday offset below needs.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);

        view(schedule, R.id.selectTime).performClick();
        // The picker is a child fragment tagged "TimePicker"; its view must exist before the wheel
        // inside it can be read.
        assertTrue("the month picker shows", idleUntil(() -> schedule.getChildFragmentManager().findFragmentByTag("TimePicker") != null
                && schedule.getChildFragmentManager().findFragmentByTag("TimePicker").getView() != null, 5000));
        TimePicker picker = (TimePicker) schedule.getChildFragmentManager().findFragmentByTag("TimePicker");
        WheelPicker wheel = picker.requireView().findViewById(R.id.picker);
        assertEquals(2, wheel.getData().size());
        assertEquals(format(Calendar.getInstance(), "MMMM yyyy"), wheel.getData().get(0));
        assertEquals(format(next, "MMMM yyyy"), wheel.getData().get(1));

        // The test expects choosing an entry on the wheel to close the sheet and switch the month
        // by itself, with no confirm button.
        wheel.setSelectedItemPosition(1, true);
        assertTrue("the sheet closes", idleUntil(() -> schedule.getChildFragmentManager().findFragmentByTag("TimePicker") == null, 5000));
        assertEquals(format(next, "MMMM yyyy"), text(schedule, R.id.selectTime));
        eu.davidea.flexibleadapter.FlexibleAdapter<?> cells = adapter(calendar(schedule));
        // The 1st's cell sits after the 7 headers at its weekday offset. If next month starts on a
        // Monday (DAY_OF_WEEK 2), the offset is 1 and day 1 is at position 8.
        int offset = next.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(1, ((DayItem) cells.getItem(7 + offset)).dayNumber);
        for (int i = 7; i < 49; i++) {
            DayItem cell = (DayItem) cells.getItem(i);
            if (cell.dayNumber == -1) continue;
            Calendar day = (Calendar) next.clone();
            day.set(Calendar.DAY_OF_MONTH, cell.dayNumber);
            // Next month's days are checked against the same validated week, so days outside that
            // week must show as unavailable.
            assertEquals(validated(activity, day), !cell.unavailable);
        }

        // A rotation while the picker shows: the screen comes back at the bag count.
        view(schedule, R.id.selectTime).performClick();
        assertTrue(idleUntil(() -> schedule.getChildFragmentManager().findFragmentByTag("TimePicker") != null, 5000));
        // recreate returns the new activity instance, and all later checks use it instead of the
        // old one.
        RequestActivity rotated = app.recreate(activity);
        assertTrue("the bag count shows", idleUntil(() -> top(rotated) instanceof RequestFragment, 5000));
    }

    // ---- cancel booking and the rules -----------------------------------------------------------

    @Test
    public void cancelBookingShowsTheServerMessage() throws Exception {
        RequestActivity activity = startRequest();
        // The cancel action is called on the activity directly, with no button involved.
        activity.cancelCollection();
        assertTrue("no booking: the server's refusal shows", idleUntil(() -> alertMessage() != null, 5000));
        assertTrue(alertMessage(), alertMessage().contains("There is no booking to cancel"));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Calendar tomorrow = Calendar.getInstance();
        // Books tomorrow, except when today is Thursday, in which case it books the day after
        // tomorrow.
        tomorrow.add(Calendar.DAY_OF_MONTH, tomorrow.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ? 2 : 1);
        // The booking is made by a direct server call, bypassing the request screens.
        JsonObject made = call("POST", "requests/create", "{\"booking_time\":\"" + format(tomorrow, "yyyy-MM-dd")
                + "\",\"collection_point_id\":" + homePointId + ",\"number_of_units\":2,\"preffered_time\":\"7 AM - 1 PM\","
                + "\"request_type\":\"SCHEDULE\",\"UserID\":" + SessionStore.getUserId() + "}");
        // The server's raw answer serves as the failure message if the new order is not
        // NEW_REQUEST.
        assertEquals(made.toString(), "NEW_REQUEST", orders().get(0).getAsJsonObject().get("request_status").getAsString());

        activity.cancelCollection();
        // The condition waits for text containing "cancelled", so the refusal shown before cannot
        // satisfy it.
        assertTrue("the server's message shows", idleUntil(() -> alertMessage() != null && alertMessage().contains("cancelled"), 5000));
        assertTrue(alertMessage(), alertMessage().contains("Your booking has been cancelled"));
        // The cancellation is confirmed on the server too, not just in the message.
        assertEquals("CANCELLED_BY_PRODUCER", orders().get(0).getAsJsonObject().get("request_status").getAsString());
    }

    @Test
    public void aSlotTheValidationRefusesCannotBeChosen() throws Exception {
        RequestActivity activity = startRequest();
        // Today's morning is booked already: the week validation refuses it.
        JsonObject made = call("POST", "requests/create", "{\"booking_time\":\"" + format(Calendar.getInstance(), "yyyy-MM-dd")
                + "\",\"collection_point_id\":" + homePointId + ",\"number_of_units\":2,\"preffered_time\":\"7 AM - 1 PM\","
                + "\"request_type\":\"NORMAL\",\"UserID\":" + SessionStore.getUserId() + "}");
        // If the server refuses the booking (no "result" in its answer), the test is skipped
        // rather than failed.
        Assume.assumeTrue("today can be booked", made.has("result"));
        RequestInfoFragment info = toInfo(activity);
        WeekValidationResponse.Result.ValidationForAWeek today = activity.getValidateWeek().getValidationForAWeek().get(0);
        assertFalse(today.isValidInMorning());
        View first = view(info, R.id.firstOption);
        assertFalse("the refused slot is off", first.isEnabled());
        // tap ignores the disabled slot, so selection, Confirm and the request's preferred time
        // all stay unchanged.
        tap(first);
        assertFalse(first.isSelected());
        assertFalse(view(info, R.id.buttonConfirm).isEnabled());
        // The request's preferred time starts out as an empty string, not null.
        assertEquals("", activity.getRequest().getPrefferedTime());
    }

    @Test
    public void submitWithAMissingFieldDoesNothing() throws Exception {
        RequestActivity activity = startRequest();
        int before = orders().size();
        // Each of the three submits below leaves exactly one field empty (preferred time, then
        // request type, then booking time) while the other two are filled.
        activity.getRequest().setBookingTime(format(Calendar.getInstance(), "yyyy-MM-dd"));
        activity.getRequest().setRequestType("NORMAL");
        activity.getRequest().setPrefferedTime("");
        activity.submitRequest();
        activity.getRequest().setPrefferedTime("7 AM - 1 PM");
        activity.getRequest().setRequestType("");
        activity.submitRequest();
        activity.getRequest().setRequestType("NORMAL");
        activity.getRequest().setBookingTime("");
        activity.submitRequest();
        // Runs the looper for a full second so that any request that had been sent would reach the
        // server before the order count is compared.
        idleUntil(() -> false, 1000);
        assertEquals(before, orders().size());
        assertFalse(app.top() instanceof CommonActivity);
        assertNull(alertMessage());
        // The activity keeps its collection point, as the final check shows.
        assertNotNull(activity.getCollectionPoint());
    }
}
