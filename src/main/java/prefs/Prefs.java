package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.torvono.producer.retrofit.model.response.User;

import session.SessionStore;

/**
 * The app's SharedPreferences, kept across starts: the signed-in user with its JWT, the firebase
 * token and the intro flag.
 */
public final class Prefs {
    public static final Prefs INSTANCE = new Prefs();
    public static final String KEY_USER = "TorvonoProducerUser";

    public static SharedPreferences preferences = prefs();

    private Prefs() {
    }

    /**
     * The store of the running application (looked up again each time, so a new Application
     * instance gets its own).
     */
    private static SharedPreferences prefs() {
        preferences = Utils.getApp().getSharedPreferences("TorvonoProducer", Context.MODE_PRIVATE);
        return preferences;
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the user (with its JWT) and makes it the session's user. An answer that carries no
     * JWT keeps the one already stored.
     */
    public static void saveLogin(User user) {
        if (user == null) {
            return;
        }
        String jwt = user.getJwtToken();
        if (jwt == null || jwt.isEmpty()) {
            user.setJwtToken(SessionStore.getJwtToken());
        }
        SessionStore.user = user;
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public static User loadLogin() {
        String json = prefs().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, User.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearLogin() {
        prefs().edit().remove(KEY_USER).apply();
    }
}
