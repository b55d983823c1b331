package utils;

/**
 * Resource text and the login form checks, the same as TextHelper's.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String toLocal(int res) {
        return TextHelper.getString(res);
    }

    public static boolean isEmail(String text) {
        return TextHelper.isEmail(text);
    }

    public static boolean isPassword(String text) {
        return TextHelper.isValidPassword(text);
    }
}
