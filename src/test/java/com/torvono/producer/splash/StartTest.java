/*
 * Drives SplashActivity end to end through the inherited app driver: each test launches it, polls
 * with runUntil until the expected activity has started or is on top, then checks what
 * SessionStore and Prefs hold. The first test leaves the TorvonoProducerSplash preference unset
 * and walks the intro pager. The other tests set it to true before launch and take the
 * stored-login path. Tests that need a session call signIn first, and the push test also builds
 * its order through raw call requests before it launches the splash.
 */
package com.torvono.producer.splash;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.recapp.producer.R;
import com.torvono.producer.AppDriver;
import com.torvono.producer.AppTest;
import com.torvono.producer.account.AccountActivity;
import com.torvono.producer.general.CommonActivity;
import com.torvono.producer.home.MainActivity;
import com.torvono.producer.retrofit.model.response.User;

import org.junit.Test;

import prefs.Prefs;
import session.SessionStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start path from SplashActivity, and a session the server no longer accepts. */
public class StartTest extends AppTest {

    @Test
    public void introPagesAndSkipOpensTheAccountScreenWithoutALogin() {
        SplashActivity splash = app.launch(SplashActivity.class);
        View next = splash.findViewById(R.id.buttonNext);
        // Next is clicked only once it is enabled, so the click cannot land before the intro is
        // ready; the wait gives up after the given limit.
        assertTrue("the intro shows after the token call", app.runUntil(next::isEnabled, 10000));
        next.performClick();
        // One click must move the pager to index 1 without closing the splash.
        assertEquals(1, ((ViewPager) splash.findViewById(R.id.viewPager)).getCurrentItem());
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.buttonSkip).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof AccountActivity, 10000));
        // Skip must both open AccountActivity and finish the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStoredLoginIsCheckedSavedAndOpensTheMainScreen() {
        User user = signIn();
        Prefs.putBoolean("TorvonoProducerSplash", true);
        SplashActivity splash = app.launch(SplashActivity.class);
        // Checks the started list rather than the top activity, so MainActivity only has to have
        // been started at some point.
        assertTrue(app.runUntil(() -> app.started.stream().anyMatch(a -> a instanceof MainActivity), 15000));
        assertTrue(splash.isFinishing());
        assertEquals(user.getEmail(), SessionStore.user.getEmail());
        // The login kept in Prefs must carry the same token that signIn produced.
        assertEquals(user.getJwtToken(), Prefs.loadLogin().getJwtToken());
    }

    @Test
    public void aPendingPushRequestOpensThatOrderInsteadOfTheMainScreen() throws Exception {
        signIn();
        Prefs.putBoolean("TorvonoProducerSplash", true);
        int point = call("POST", "collection_points/add", "{\"collection_point_name\":\"Home\",\"latitude\":25.198518,\"longitude\":55.279619}")
                .getAsJsonObject("result").get("id").getAsInt();
        String day = null;
        // Keeps the first ten characters of the earliest day whose afternoon slot is valid; the
        // day == null test ignores later matches.
        for (JsonElement v : call("GET", "requests/validate_week?collection_point_id=" + point, null).getAsJsonObject("result")
                .getAsJsonArray("validation_for_a_week")) {
            if (day == null && v.getAsJsonObject().get("is_valid_in_afternoon").getAsBoolean()) {
                day = v.getAsJsonObject().get("validation_date").getAsString().substring(0, 10);
            }
        }
        // The afternoon time slot matches the is_valid_in_afternoon check that picked the day.
        int id = call("POST", "requests/create", "{\"collection_point_id\":" + point + ",\"number_of_units\":2,\"booking_time\":\"" + day
                + "\",\"preffered_time\":\"1:00 PM - 5:00 PM\",\"request_type\":\"NORMAL\"}").getAsJsonObject("result")
                .getAsJsonObject("request_details").get("id").getAsInt();
        // Set before launch so that the splash finds the pending order.
        SessionStore.pendingId = id;
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> app.top() instanceof CommonActivity, 15000));
        assertFalse(app.started.stream().anyMatch(a -> a instanceof MainActivity));
        // The splash must reset the id to -1 once it has opened the order.
        assertEquals(-1, SessionStore.pendingId);
    }

    @Test
    public void aRefusedSessionShowsTheNoticeAndClosingItOpensTheAccountScreen() {
        User user = signIn();
        // Replacing the token and saving the login leaves a stored session that the server
        // refuses.
        user.setJwtToken("expired");
        Prefs.saveLogin(user);
        Prefs.putBoolean("TorvonoProducerSplash", true);
        app.launch(SplashActivity.class);
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null, 15000));
        Dialog notice = AppDriver.dialog();
        assertTrue(AppDriver.texts(notice.getWindow().getDecorView()).toString().contains("sign in again"));
        notice.onBackPressed();
        // A back press must not dismiss the notice.
        assertNotNull("not cancelable", AppDriver.dialog());
        notice.findViewById(R.id.button_negative).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof AccountActivity, 10000));
        // Closing the notice clears both the in-memory user and the saved login.
        assertNull(SessionStore.user);
        assertNull(Prefs.loadLogin());
    }
}
