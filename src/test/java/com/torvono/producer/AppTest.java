package com.torvono.producer;

import cache.AccountCache;

import com.google.gson.JsonObject;
import com.torvono.producer.retrofit.model.response.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import prefs.Prefs;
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
            server = StubServer.start(18080);
        }
    }

    @Before
    public void signedOut() {
        AccountCache.clear(null);
    }

    /** A new account on the server, signed in on the device as a stored login would be. */
    protected User signIn() {
        JsonObject account = server.addUser("Test User", "user" + (++accounts) + "-" + System.nanoTime() + "@example.com", "secret12", "971501234567");
        User user = new com.google.gson.Gson().fromJson(account, User.class);
        Prefs.saveLogin(user);
        return user;
    }
}
