/*
 * Robolectric tests that drive the main screen through real activities, fragments and dialogs
 * against the stub server that AppTest provides. Each test first calls startSignedIn, which stores
 * a login, launches the splash and waits until MainActivity shows a filled drawer list. The test
 * then clicks views, waits on conditions with bounded polls, and checks views, started intents,
 * SessionStore fields and server records. SessionStore and the server are shared through the base
 * class, so several tests set SessionStore.info to null to force the info fetch. Data is seeded
 * with addPoint or server.notify before the screen under test opens.
 */
package com.torvono.producer.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.gson.JsonObject;
import com.recapp.producer.R;
import com.torvono.producer.AppTest;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.base.WebActivity;
import com.torvono.producer.collection.AddPointActivity;
import com.torvono.producer.collection.RequestActivity;
import com.torvono.producer.dialogs.ChangePasswordDialog;
import com.torvono.producer.dialogs.NotificationDialog;
import com.torvono.producer.dialogs.UpdateInfoDialog;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.general.CommonType;
import com.torvono.producer.retrofit.model.response.User;
import com.torvono.producer.reward.RewardActivity;
import com.torvono.producer.splash.SplashActivity;
import com.torvono.producer.utils.NativeCall;
import com.torvono.producer.views.EditText;
import com.torvono.producer.views.EditTextLayout;
import com.torvono.producer.views.searchablespinner.SearchableSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import menu.MenuType;
import prefs.Prefs;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen jobs, from the app's start (a stored login: SplashActivity opens
 * MainActivity) against the stub server: drawer and header, quick actions, profile, edit profile,
 * the update-info and change-password dialogs, logout, share, info pages, contact, news and
 * notifications, with the error paths the code checks.
 */
public class HomeTest extends AppTest {

    // ---- helpers -------------------------------------------------------------------------------

    /** Runs the looper and draws frames (the drawer slides on drawn frames) until the condition holds. */
    private static boolean drawnUntil(Activity activity, BooleanSupplier condition) {
        // The canvas is backed by a 480x800 bitmap that is created once and reused on every poll;
        // drawing the decor view into it runs a draw pass, and each pass advances the drawer
        // slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // The result of idleUntil is returned so callers can assert on it; the wait budget is
        // 5000, in the same unit as the other waits in this file.
        return idleUntil(() -> {
            // Each poll draws before it tests the condition, so the check sees the frame that was
            // just drawn.
            activity.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        }, 5000);
    }

    /** Signed in (stored login), the app's start opens the main screen. */
    private MainActivity startSignedIn() {
        // The login has to be stored before the splash starts, because the splash chooses the next
        // screen from it.
        signIn();
        // A returning user: the intro was seen on an earlier start.
        Prefs.putBoolean("TorvonoProducerSplash", true);
        // The test goes through SplashActivity rather than starting MainActivity directly, so the
        // real launch route is what gets exercised.
        app.launch(SplashActivity.class);
        // The budget is larger here than anywhere else in the file, because the wait covers the
        // whole splash hand-off.
        assertTrue("the splash opens MainActivity", app.runUntil(() -> app.top() instanceof MainActivity, 20000));
        // This cast cannot fail, because the assertion above has already checked the type of the
        // top activity.
        MainActivity main = (MainActivity) app.top();
        // init() is posted; the points call follows.
        idleUntil(() -> menu(main).getAdapter() != null && menu(main).getAdapter().getItemCount() > 0, 5000);
        // The result of the wait above is ignored, so a drawer that never fills still returns
        // here; later assertions on the list report the failure instead.
        return main;
    }

    private static RecyclerView menu(MainActivity main) {
        // The generic findViewById infers RecyclerView from the return type, so a different view
        // type under this id fails with a ClassCastException.
        return main.findViewById(R.id.menuActions);
    }

    private static String text(Activity activity, int id) {
        // The cast assumes the id names a TextView, and toString drops any spans, so callers
        // compare plain text only.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the drawer entry of this type (the list holds every type but TERM, in order). */
    private static void tapMenu(MainActivity main, MenuType type) {
        RecyclerView list = menu(main);
        // The list is measured at an exact 800x3000 and then laid out. Without a layout pass no
        // view holders exist, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        // The tall 3000 layout gives every drawer row a holder; a row placed below the laid-out
        // height would have none, and the assertNotNull would fail.
        list.layout(0, 0, 800, 3000);
        // The adapter position is taken to be the enum ordinal. This only lines up while TERM does
        // not sit before the tapped type in MenuType.
        int position = type.ordinal();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("the drawer shows the " + type + " entry", holder);
        // The click goes to the row view itself, which is where the drawer's selection handling
        // runs.
        holder.itemView.performClick();
    }

    private static JsonObject addPoint(String name, double lat, double lng) throws Exception {
        // The body is built by string concatenation, so a name holding a quote would break the
        // JSON. The address is derived from the name, for example "Home" becomes "Home street".
        // The "result" object is returned so callers can read the point's "id".
        return call("POST", "collection_points/add", "{\"collection_point_name\":\"" + name + "\",\"address\":\"" + name
                + " street\",\"building_name\":\"B\",\"flat_no\":\"1\",\"latitude\":" + lat + ",\"longitude\":" + lng
                + ",\"UserID\":" + SessionStore.getUserId() + "}").getAsJsonObject("result");
    }

    // ---- main screen -----------------------------------------------------------------------------

    @Test
    public void mainScreenShowsDrawerHeaderVersionAndPoints() {
        MainActivity main = startSignedIn();
        RecyclerView list = menu(main);
        // The list holds one row fewer than the enum because TERM is left out; ten types, for
        // example, give nine rows.
        assertEquals("every MenuType but TERM", MenuType.values().length - 1, list.getAdapter().getItemCount());
        assertTrue(text(main, R.id.name).startsWith("Welcome, Test User"));
        assertTrue(text(main, R.id.version).startsWith("v."));
        assertEquals("Terms and Conditions", text(main, R.id.term));
        User user = SessionStore.user;
        // The completion percentage is truncated to an int, so a value such as 62.5 is expected as
        // progress 62.
        int percent = (int) user.getCompletionPercentage();
        ProgressBar bar = main.findViewById(R.id.progressBar);
        assertEquals(100, bar.getMax());
        // The test waits for the bar to reach the value and then asserts separately, so a timeout
        // still reports the expected and actual numbers.
        idleUntil(() -> bar.getProgress() == percent, 3000);
        assertEquals(percent, bar.getProgress());
        // The completion block is hidden only at exactly 100; any lower value, 99 included, keeps
        // it visible.
        assertEquals(percent == 100 ? View.GONE : View.VISIBLE, main.findViewById(R.id.profileCompletionLayout).getVisibility());
        assertTrue("the points answer is kept and shown",
                idleUntil(() -> SessionStore.pointInfo != null && text(main, R.id.pointCount).equals("0"), 5000));
        assertEquals(MenuType.HOME, main.getCurrentMenu());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndSelectionFollowsTheTop() {
        MainActivity main = startSignedIn();
        // The drawer is read once here and reused by the back-press checks at the end.
        DrawerLayout drawer = main.findViewById(R.id.drawer);

        tapMenu(main, MenuType.MY_ORDERS);
        idleUntil(() -> top(main) instanceof MyOrdersFragment, 5000);
        assertTrue(top(main) instanceof MyOrdersFragment);
        assertEquals(MenuType.MY_ORDERS, main.getCurrentMenu());

        tapMenu(main, MenuType.NEWS);
        idleUntil(() -> top(main) instanceof NewsFragment, 5000);
        // The back-stack count below is the real proof: had the news screen been pushed on top of
        // the orders screen, the count would be 2, not 1.
        assertTrue("a new entry pops the previous screen first", top(main) instanceof NewsFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(MenuType.NEWS, main.getCurrentMenu());

        tapMenu(main, MenuType.HOME);
        idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0, 5000);
        assertEquals("HOME pops to home", 0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(MenuType.HOME, main.getCurrentMenu());

        // Clearing the cached info makes the ABOUT_US tap take its fetch-first path, which the
        // assertNotNull below then confirms.
        SessionStore.info = null;
        tapMenu(main, MenuType.ABOUT_US);
        assertTrue("ABOUT_US loads the info first", idleUntil(() -> top(main) instanceof TorvonoInfoFragment, 5000));
        assertNotNull(SessionStore.info);
        TorvonoInfoFragment about = (TorvonoInfoFragment) top(main);
        // infoType tells this shared fragment which page to render.
        assertEquals(MenuType.ABOUT_US, about.infoType);
        assertEquals("About us", text(about, R.id.header));
        assertTrue(text(about, R.id.webContent).length() > 0);
        // No "<" in the shown text means the server HTML is rendered, not displayed as raw markup.
        assertFalse(text(about, R.id.webContent).contains("<"));

        tapMenu(main, MenuType.CONTACT_US);
        idleUntil(() -> top(main) instanceof ContactUsFragment, 5000);
        assertEquals(MenuType.CONTACT_US, main.getCurrentMenu());

        // Back: closes the drawer, then pops, then asks for a second press, which exits.
        main.findViewById(R.id.buttonMenu).performClick();
        // drawnUntil is used here because the drawer only reaches its open state as frames are
        // drawn.
        assertTrue("the menu button opens the drawer", drawnUntil(main, () -> drawer.isDrawerOpen(main.findViewById(R.id.navView))));
        main.onBackPressed();
        // Closing the drawer also needs drawn frames, which is why the first back press is
        // followed by drawnUntil.
        drawnUntil(main, () -> !drawer.isDrawerOpen(main.findViewById(R.id.navView)));
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.navView)));
        // The fragment is unchanged, which shows that the first press only closed the drawer.
        assertTrue(top(main) instanceof ContactUsFragment);
        main.onBackPressed();
        idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0, 2000);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // Popping back to home also resets the current menu entry to HOME.
        assertEquals(MenuType.HOME, main.getCurrentMenu());
        main.onBackPressed();
        assertFalse("the first press only warns", main.isFinishing());
        // Both presses run back to back with no idle in between, so the second one falls inside
        // the exit window.
        main.onBackPressed();
        assertTrue("a second press within 2 s exits", main.isFinishing());
    }

    @Test
    public void termsLinkShowsTheServerTerms() {
        MainActivity main = startSignedIn();
        SessionStore.info = null;
        // The info is not loaded yet: the link fetches it first.
        main.findViewById(R.id.term).performClick();
        // The wait checks infoType as well as the fragment class, so it ends only once the terms
        // page, not another info page, is on top.
        idleUntil(() -> top(main) instanceof TorvonoInfoFragment && ((TorvonoInfoFragment) top(main)).infoType == MenuType.TERM, 5000);
        TorvonoInfoFragment terms = (TorvonoInfoFragment) top(main);
        assertEquals(MenuType.TERM, terms.infoType);
        assertEquals("Terms and Conditions", text(terms, R.id.header));
        assertTrue(text(terms, R.id.webContent).length() > 0);
    }

    @Test
    public void quickActionsOpenRequestRewardsAndTheHelpPage() {
        MainActivity main = startSignedIn();
        main.findViewById(R.id.buttonRequest).performClick();
        // getNextStartedActivity consumes intents in order, so each click is checked straight
        // after it, before the next click adds another intent.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), request.getComponent().getClassName());
        main.findViewById(R.id.buttonRedeem).performClick();
        Intent redeem = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), redeem.getComponent().getClassName());
        main.findViewById(R.id.superRecycler).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The captured help intent is launched for real, so the URL the WebView loads, the base
        // URL plus "how_to_super", can be checked.
        WebActivity web = app.launch(WebActivity.class, help);
        assertEquals(NativeCall.INSTANCE.baseUrl() + "how_to_super",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void stateSaversKeepTheSelectedEntryAndTheScreenType() {
        MainActivity main = startSignedIn();
        // A second, separate MainActivity is built here so its saved state can be inspected
        // without touching the started one.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainController.get().setCurrentMenu(MenuType.MY_REWARDS);
        Bundle mainState = new Bundle();
        mainController.saveInstanceState(mainState);
        Object savedMenu = null;
        // The key is matched by prefix because the saver's full key is not fixed by this test; if
        // several keys match, the last one wins.
        for (String key : mainState.keySet()) {
            if (key.startsWith("CurrentMenu")) savedMenu = mainState.get(key);
        }
        assertEquals("MainActivity$$StateSaver saves currentMenu", MenuType.MY_REWARDS, savedMenu);
        // create(mainState) hands the bundle to onCreate, which is where the restore has to
        // happen.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create(mainState);
        assertEquals("and restores it in onCreate", MenuType.MY_REWARDS, restored.get().getCurrentMenu());

        // Without the intent extra only the restored state can say which screen to show.
        Intent about = new Intent(main, CommonActivity.class).putExtra("IntentType", CommonType.ABOUT);
        ActivityController<CommonActivity> commonController = Robolectric.buildActivity(CommonActivity.class, about).setup();
        Bundle commonState = new Bundle();
        commonController.saveInstanceState(commonState);
        // The new intent carries no extra, so CommonType.ABOUT can only come from the saved
        // bundle.
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, new Intent(main, CommonActivity.class))
                .setup(commonState).get();
        assertEquals("CommonActivity$$StateSaver restores the type before init", CommonType.ABOUT, common.getType());
    }

    // ---- logout and share ------------------------------------------------------------------------

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensTheAccountScreen() {
        MainActivity main = startSignedIn();
        tapMenu(main, MenuType.LOGOUT);
        // The wait ends once any dialog text can be read; the next lines then check that it is the
        // logout prompt.
        idleUntil(() -> dialogText() != null, 3000);
        String notice1 = dialogText();
        // The check covers the title and message at the start of the text, plus both button
        // labels.
        assertTrue(notice1, notice1.startsWith("Notice | Do you want to log out?") && notice1.contains("Continue") && notice1.contains("Cancel"));
        NotificationDialog notice = (NotificationDialog) main.getSupportFragmentManager().findFragmentByTag("NotificationDialog");
        assertNotNull(notice);
        // The positive button confirms the logout; the click goes through the dialog's own view.
        notice.requireView().findViewById(R.id.button_positive).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof AccountActivity, 5000));
        // The user being null shows the session was cleared before AccountActivity opened.
        assertNull("the session is cleared", SessionStore.user);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsTheReferralLink() {
        MainActivity main = startSignedIn();
        tapMenu(main, MenuType.SHARE);
        Intent chooser = null;
        // The loop polls on a wall-clock limit of 5000 ms, because getNextStartedActivity returns
        // at once and the share intent arrives only after the looper has run.
        long end = System.currentTimeMillis() + 5000;
        while (chooser == null && System.currentTimeMillis() < end) {
            // An always-false condition turns idleUntil into a fixed idle of 100 per round.
            idleUntil(() -> false, 100);
            chooser = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("a share sheet opens", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the link text is read
        // from that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text has to carry the signed-in user's own referral code as a query
        // parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral_code=" + SessionStore.user.getReferralCode()));
    }

    // ---- profile ---------------------------------------------------------------------------------

    private MyProfileFragment openProfile(MainActivity main) {
        // The avatar on the main screen is the way into the profile.
        main.findViewById(R.id.avatar).performClick();
        assertTrue(idleUntil(() -> top(main) instanceof MyProfileFragment, 5000));
        return (MyProfileFragment) top(main);
    }

    @Test
    public void profileWithoutPointsShowsTheUserAndOpensTheAddPointMap() {
        MainActivity main = startSignedIn();
        MyProfileFragment profile = openProfile(main);
        User user = SessionStore.user;
        // The name, email, producer id and phone are all read from the bound user; the phone is
        // shown without a country prefix.
        assertEquals("Test User", text(profile, R.id.firstName));
        assertEquals(user.getEmail(), text(profile, R.id.email));
        assertEquals("Producer ID: " + user.getId(), text(profile, R.id.producerId));
        assertEquals("501234567", text(profile, R.id.phoneNumber));
        // No point: the zones are loaded and the map to add one opens (the points-error path).
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        assertEquals(AddPointActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The regions list is filled by the zone load that runs before the map is opened.
        assertFalse(SessionStore.getRegions().isEmpty());
    }

    @Test
    public void tappingAPointMakesItTheActiveOne() throws Exception {
        MainActivity main = startSignedIn();
        // Both points are seeded before the profile opens, so its first load returns them both.
        JsonObject first = addPoint("Home", 25.20, 55.27);
        JsonObject second = addPoint("Office", 25.19, 55.26);
        MyProfileFragment profile = openProfile(main);
        assertTrue(idleUntil(() -> profile.getPoints().size() == 2, 5000));
        RecyclerView list = profile.requireView().findViewById(R.id.pointList);
        // The point list is laid out at 800x2000 so its rows get view holders, in the same way as
        // tapMenu.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        // At the start, the first point added is the selected one, with isSelected returning 1.
        assertEquals(1, profile.getPoints().get(0).entity.isSelected());
        // Row 1 is the second point, because the list is taken to follow the order of getPoints.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertNotNull(row);
        row.itemView.performClick();
        assertTrue(idleUntil(() -> profile.getPoints().get(1).entity.isSelected() == 1, 5000));
        assertEquals("the others are unselected", 0, profile.getPoints().get(0).entity.isSelected());
        // The server is queried directly, which proves the selection was saved: only the tapped
        // point's id has is_selected 1.
        JsonObject points = call("GET", "collection_points?UserID=" + SessionStore.getUserId(), null);
        for (com.google.gson.JsonElement element : points.getAsJsonObject("result").getAsJsonArray("collection_points")) {
            JsonObject point = element.getAsJsonObject();
            assertEquals(point.get("id").getAsInt() == second.get("id").getAsInt() ? 1 : 0, point.get("is_selected").getAsInt());
        }
        assertNotNull(first);
    }

    @Test
    public void profileButtonsOpenEditChangePasswordAndTheToggleEnablesEditMode() throws Exception {
        MainActivity main = startSignedIn();
        // A point is seeded so the no-point path does not run; that path starts AddPointActivity
        // and would take the next started-activity slot.
        addPoint("Home", 25.20, 55.27);
        MyProfileFragment profile = openProfile(main);
        profile.requireView().findViewById(R.id.buttonEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());

        profile.requireView().findViewById(R.id.buttonChangePassword).performClick();
        // The dialog is looked up in the profile's child fragment manager, not the activity's.
        idleUntil(() -> profile.getChildFragmentManager().findFragmentByTag("ChangePasswordDialog") != null, 2000);
        ChangePasswordDialog dialog = (ChangePasswordDialog) profile.getChildFragmentManager().findFragmentByTag("ChangePasswordDialog");
        assertNotNull(dialog);
        // Dismissing the dialog and idling for 200 lets it go before the avatar check, so it
        // cannot interfere.
        dialog.dismiss();
        idleUntil(() -> false, 200);

        // Edit mode off: the avatar opens nothing; on: the update-info form.
        profile.requireView().findViewById(R.id.avatar).performClick();
        idleUntil(() -> false, 200);
        // With edit mode off, the avatar click adds no update-info dialog.
        assertNull(profile.getChildFragmentManager().findFragmentByTag("UpdateInfoDialog"));
        LabeledSwitch toggle = profile.requireView().findViewById(R.id.toggle);
        toggle.performClick();
        // The toggle click sets editable synchronously, which is why the assertion needs no wait.
        assertTrue(profile.getEditable());
        profile.requireView().findViewById(R.id.avatar).performClick();
        assertTrue(idleUntil(() -> profile.getChildFragmentManager().findFragmentByTag("UpdateInfoDialog") != null, 2000));
    }

    // ---- edit profile ----------------------------------------------------------------------------

    @Test
    public void editProfileShowsLookupsAndSavesTheUser() {
        MainActivity main = startSignedIn();
        // The edit screen opens on top of main, and main is kept so the rebind can be checked at
        // the end.
        EditProfileActivity edit = app.launch(EditProfileActivity.class);
        // All four lookup spinners must have adapters before any field is edited.
        assertTrue("the lookups fill the spinners",
                idleUntil(() -> ((SearchableSpinner) edit.findViewById(R.id.countrySpinner)).getAdapter() != null
                        && ((SearchableSpinner) edit.findViewById(R.id.industrySpinner)).getAdapter() != null
                        && ((SearchableSpinner) edit.findViewById(R.id.citySpinner)).getAdapter() != null
                        && ((SearchableSpinner) edit.findViewById(R.id.householdSpinner)).getAdapter() != null, 5000));
        assertFalse(SessionStore.getRegions().isEmpty());
        EditTextLayout name = edit.findViewById(R.id.enterFullName);
        EditTextLayout mobile = edit.findViewById(R.id.enterMobile);
        assertEquals("Test User", name.getText());
        assertEquals("501234567", mobile.getText());
        View save = edit.findViewById(R.id.buttonEditProfile);
        // A number shorter than the nine digits used in the valid cases keeps Save disabled.
        mobile.setText("5012345");
        assertFalse("8 digits keep Save disabled", save.isEnabled());
        name.setText("");
        assertFalse("an empty name keeps Save disabled", save.isEnabled());
        // Save turns on only when the name is non-empty and the mobile has the full length
        // together.
        name.setText("Amal Haddad");
        mobile.setText("509876543");
        assertTrue(save.isEnabled());
        // The month argument is zero-based, as in the platform date picker, so 1990, 3, 12 is
        // shown as "1990-04-12".
        edit.onDateSet(null, 1990, 3, 12);
        assertEquals("1990-04-12", ((EditTextLayout) edit.findViewById(R.id.enterBirthDate)).getText());
        ((SearchableSpinner) edit.findViewById(R.id.titlesSpinner)).setSelection(1);
        // On success the screen finishes, and the user fields are read only after that.
        save.performClick();
        assertTrue(idleUntil(edit::isFinishing, 5000));
        assertEquals("Amal Haddad", SessionStore.user.getName());
        // The stored phone adds the "+971" prefix to the nine digits that were typed.
        assertEquals("+971509876543", SessionStore.user.getPhoneNumber());
        assertEquals("1990-04-12", SessionStore.user.getDob());
        // Spinner position 1 maps to the title "Mrs".
        assertEquals("Mrs", SessionStore.user.getTitle());
        // The header name changes without any reload, which shows main reacts to the User event.
        assertTrue("the main screen rebinds on the User event",
                idleUntil(() -> text(main, R.id.name).contains("Amal Haddad"), 3000));
    }

    // ---- dialogs ---------------------------------------------------------------------------------

    @Test
    public void updateInfoDialogChecksItsFieldsAndUpdatesTheUser() {
        MainActivity main = startSignedIn();
        UpdateInfoDialog dialog = new UpdateInfoDialog();
        dialog.show(main.getSupportFragmentManager(), "");
        // findCachedView is only used once the dialog's view is available.
        idleUntil(dialog::isViewAvailable, 2000);
        EditTextLayout name = (EditTextLayout) dialog.findCachedView(R.id.enterFirstName);
        EditTextLayout mobile = (EditTextLayout) dialog.findCachedView(R.id.enterMobile);
        EditTextLayout email = (EditTextLayout) dialog.findCachedView(R.id.enterEmail);
        View update = dialog.findCachedView(R.id.buttonUpdate);
        assertEquals("Test User", name.getText());
        assertEquals("501234567", mobile.getText());
        email.setText("not-an-email");
        // The email format is checked on its own: a string with no valid address shape keeps
        // Update disabled.
        assertFalse("an invalid email keeps Update disabled", update.isEnabled());
        email.setText("amal@example.com");
        mobile.setText("12345");
        assertFalse("a short mobile keeps Update disabled", update.isEnabled());
        mobile.setText("551112223");
        name.setText("Amal");
        // Update is enabled only once name, mobile and email all pass together.
        assertTrue(update.isEnabled());
        update.performClick();
        assertTrue(idleUntil(() -> "Amal".equals(SessionStore.user.getName()), 5000));
        assertEquals("amal@example.com", SessionStore.user.getEmail());
        // As on the edit screen, the stored phone gains the "+971" prefix.
        assertEquals("+971551112223", SessionStore.user.getPhoneNumber());
        // A successful update also closes the dialog.
        assertTrue(idleUntil(() -> !dialog.isAdded(), 2000));
    }

    @Test
    public void changePasswordShowsTheServerRefusalAndChangesWithTheRightOldPassword() {
        MainActivity main = startSignedIn();
        ChangePasswordDialog dialog = new ChangePasswordDialog();
        dialog.show(main.getSupportFragmentManager(), "");
        idleUntil(dialog::isViewAvailable, 2000);
        TextView warning = (TextView) dialog.findCachedView(R.id.warningText);
        View button = dialog.findCachedView(R.id.buttonChangePassword);

        // With all fields empty, the check is local and the warning shows at once, without any
        // wait.
        button.performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Please fill in all three fields.", warning.getText().toString());

        ((EditTextLayout) dialog.findCachedView(R.id.enterOldPassword)).setText("wrong-one");
        // Typing into a field hides the warning as INVISIBLE, not GONE, so the layout does not
        // shift.
        assertEquals("an edit hides the warning", View.INVISIBLE, warning.getVisibility());
        ((EditTextLayout) dialog.findCachedView(R.id.enterPassword)).setText("newpass12");
        ((EditTextLayout) dialog.findCachedView(R.id.confirmPassword)).setText("newpass13");
        button.performClick();
        // A mismatch between the new password and its confirmation is also caught locally, before
        // any call to the server.
        assertEquals("The new password and its confirmation do not match.", warning.getText().toString());

        ((EditTextLayout) dialog.findCachedView(R.id.confirmPassword)).setText("newpass12");
        button.performClick();
        // Only the old password is checked by the server, so this warning arrives after a round
        // trip and needs a wait.
        assertTrue("the server checks the old password",
                idleUntil(() -> warning.getVisibility() == View.VISIBLE, 5000));
        assertEquals("The old password is wrong", warning.getText().toString());

        ((EditTextLayout) dialog.findCachedView(R.id.enterOldPassword)).setText("secret12");
        button.performClick();
        assertTrue(idleUntil(() -> !dialog.isAdded(), 5000));
        // After the dialog closes, a separate notice confirms the change.
        assertTrue(idleUntil(() -> dialogText() != null && dialogText().contains("Password changed"), 3000));
    }

    // ---- info pages, contact ---------------------------------------------------------------------

    @Test
    public void petBottlesInfoLoadsThroughCommonActivity() {
        MainActivity main = startSignedIn();
        // Clearing the cache makes CommonActivity fetch the info before it shows the page.
        SessionStore.info = null;
        CommonActivity.launch(main, CommonType.ABOUT);
        assertTrue(app.runUntil(() -> app.top() instanceof CommonActivity, 5000));
        CommonActivity common = (CommonActivity) app.top();
        // The wait requires both the InfoFragment and the loaded info, because the HTML comes from
        // that info.
        assertTrue(idleUntil(() -> top(common) instanceof InfoFragment && SessionStore.info != null, 5000));
        idleUntil(() -> shadowOf((WebView) common.findViewById(R.id.webView)).getLastLoadData() != null, 3000);
        String html = shadowOf((WebView) common.findViewById(R.id.webView)).getLastLoadData().data;
        // The WebView receives the pet-bottles HTML exactly as it is stored, with no changes.
        assertEquals(SessionStore.info.getPetBottlesInfo(), html);
        common.findViewById(R.id.buttonClose).performClick();
        // The close button finishes CommonActivity at once.
        assertTrue(common.isFinishing());
    }

    @Test
    public void contactShowsTheEmailDialsTheTollFreeNumberAndSendsTheComment() {
        MainActivity main = startSignedIn();
        tapMenu(main, MenuType.CONTACT_US);
        idleUntil(() -> top(main) instanceof ContactUsFragment, 5000);
        ContactUsFragment contact = (ContactUsFragment) top(main);
        TextView email = contact.requireView().findViewById(R.id.contactEmail);
        assertTrue(email.getText().toString().contains("support@recapp.ae"));
        assertTrue(email.getText().toString().contains("Toll free no: 8000000"));
        // The text carries exactly one clickable span, and it is the toll-free number.
        ClickableSpan[] spans = ((Spanned) email.getText()).getSpans(0, email.getText().length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // Calling the span directly starts the dial intent without needing a touch event.
        spans[0].onClick(email);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The tel URI holds the country code, a space, and the number.
        assertEquals("tel:+971 8000000", dial.getData().toString());

        View send = contact.requireView().findViewById(R.id.buttonSend);
        assertFalse("no comment, Send disabled", send.isEnabled());
        EditText comment = contact.requireView().findViewById(R.id.enterComment);
        comment.setText("Please collect on Fridays too");
        assertTrue(send.isEnabled());
        // Counting before the send keeps the check independent of any earlier feedback the server
        // holds.
        int before = server.feedback.size();
        send.performClick();
        assertTrue(idleUntil(() -> server.feedback.size() == before + 1, 5000));
        // The comment is sent under the "content" field.
        assertEquals("Please collect on Fridays too", server.feedback.get(before).get("content").getAsString());
        assertTrue(idleUntil(() -> dialogText() != null, 3000));
        // After a successful send, a notice shows and the comment field is cleared.
        assertEquals("", comment.getText().toString());
    }

    // ---- news and notifications ------------------------------------------------------------------

    @Test
    public void newsShowsThePagedList() {
        MainActivity main = startSignedIn();
        tapMenu(main, MenuType.NEWS);
        idleUntil(() -> top(main) instanceof NewsFragment, 5000);
        NewsFragment news = (NewsFragment) top(main);
        // The seed has three news items, which is fewer than a page, so endless scrolling is
        // switched off.
        assertTrue("the seed's three news arrive (one short page)",
                idleUntil(() -> news.adapter.getMainItemCount() == 3 && !news.adapter.isEndlessScrollEnabled(), 5000));
        assertTrue(news.adapter.getItem(0) instanceof items.NewsItem);
        // An alpha of 0 is how the empty notice stays hidden while the list has items.
        assertEquals("the empty notice stays hidden", 0f, news.requireView().findViewById(R.id.emptyWarning).getAlpha(), 0.01f);
    }

    @Test
    public void notificationsListPagesAndDeleteAllEmptiesIt() {
        MainActivity main = startSignedIn();
        int userId = SessionStore.getUserId();
        // Twenty-five notices are seeded, which is more than one page of 20, so the first load
        // cannot hold them all.
        for (int i = 0; i < 25; i++) {
            server.notify(userId, "Notice " + i, 0);
        }
        NotificationFragment fragment = new NotificationFragment();
        main.showFragment(fragment, true);
        assertTrue(idleUntil(() -> fragment.isViewAvailable() && fragment.adapter.getMainItemCount() >= 20, 5000));
        // The wait accepts at least 20, and this line pins the count at exactly 20, which proves
        // only the first page was loaded.
        assertEquals("the first page holds 20", 20, fragment.adapter.getMainItemCount());
        View empty = fragment.requireView().findViewById(R.id.emptyWarning);
        assertEquals(0f, empty.getAlpha(), 0.01f);

        // buttonAll deletes every notification, and the list then empties.
        fragment.requireView().findViewById(R.id.buttonAll).performClick();
        assertTrue(idleUntil(() -> fragment.adapter.getMainItemCount() == 0, 5000));
        // The empty notice fades in, reaching alpha 1 once the list is empty.
        assertTrue("the empty state shows", idleUntil(() -> empty.getAlpha() == 1f, 3000));
    }

    @Test
    public void emptyNotificationsShowTheEmptyState() {
        MainActivity main = startSignedIn();
        NotificationFragment fragment = new NotificationFragment();
        main.showFragment(fragment, true);
        // With nothing seeded, the wait ends only when the empty notice is fully shown.
        assertTrue(idleUntil(() -> fragment.isViewAvailable()
                && fragment.requireView().findViewById(R.id.emptyWarning).getAlpha() == 1f, 5000));
        assertEquals(0, fragment.adapter.getMainItemCount());
        assertEquals("You have no notifications.", text(fragment, R.id.emptyWarning));
    }
}
