package com.torvono.producer;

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

import prefs.Prefs;
import session.SessionStore;
import stubserver.StubServer;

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

    /** A call to the stub server as the signed-in user (for setting up and reading data). */
    protected static JsonObject callServer(String method, String path, String json) throws IOException {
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
