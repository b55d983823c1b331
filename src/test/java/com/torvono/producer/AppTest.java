package com.torvono.producer;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cache.AccountCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvono.producer.utils.NativeCall;
import com.torvono.producer.retrofit.model.response.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import prefs.Prefs;
import session.SessionStore;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub server on this machine, a signed-out app, and the driver. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static int accounts;
    protected final AppDriver app = new AppDriver();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(java.net.URI.create(NativeCall.INSTANCE.baseUrl()).getPort());
        }
    }

    @Before
    public void signedOut() {
        AppDriver.startProcess();
        AccountCache.clear(null);
    }

    /** Runs the main looper (the server answers on other threads) without starting activities. */
    protected static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The fragment on top of the activity's own screens (not dialogs, not Glide's helper). */
    protected static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (!(f instanceof DialogFragment) && f.isAdded() && f.getView() != null
                    && !f.getClass().getName().startsWith("com.bumptech")) {
                return f;
            }
        }
        return null;
    }

    protected static View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The texts of the dialog on top, or null when none shows any (a progress dialog shows none). */
    protected static String dialogText() {
        Dialog dialog = AppDriver.dialog();
        String text = dialog == null ? "" : String.join(" | ", AppDriver.texts(dialog.getWindow().getDecorView()));
        return text.isEmpty() ? null : text;
    }

    /** A call to the stub server as the signed-in user (for setting up and reading data). */
    protected static JsonObject call(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(NativeCall.INSTANCE.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", SessionStore.getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A new account on the server, signed in on the device as a stored login would be. */
    protected User signIn() {
        JsonObject account = server.addUser("Test User", "user" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret12", "971501234567");
        User user = new com.google.gson.Gson().fromJson(account, User.class);
        Prefs.saveLogin(user);
        return user;
    }
}
