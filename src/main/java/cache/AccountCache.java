package cache;

import prefs.Prefs;

import session.SessionStore;

/**
 * Drops the signed-in account: the session in memory and the stored login.
 */
public final class AccountCache {
    private AccountCache() {
    }

    public static void clear(Runnable onCleared) {
        SessionStore.clear();
        Prefs.clearLogin();
        if (onCleared != null) {
            onCleared.run();
        }
    }
}
