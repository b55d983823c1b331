package helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats an order's weight: up to two decimals, no trailing zeros (12.5, 3, 0.75).
 */
public final class WeightFormatter {

    public static String format(double weight) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(weight);
    }
}
