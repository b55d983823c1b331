package format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Points as shown to the user: grouped thousands, decimals only when there are any
 * (1250 -> "1,250", 12.5 -> "12.5"); null shows as "0".
 */
public final class PointFormatter {
    private PointFormatter() {
    }

    public static String format(Float points) {
        DecimalFormat format = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(points == null ? 0f : points);
    }
}
