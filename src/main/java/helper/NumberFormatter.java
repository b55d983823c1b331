package helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Point totals as whole numbers with comma grouping, e.g. 1234.0 as "1,234".
 */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String format(float value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }
}
