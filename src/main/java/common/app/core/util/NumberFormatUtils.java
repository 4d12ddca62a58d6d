package common.app.core.util;

import java.util.Locale;

public class NumberFormatUtils {

    /** One decimal place, e.g. 19.66 gives "19.7". */
    public static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
