package common.app.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Today as "yyyy-MM-dd". */
    public static String getTodayDate() {
        return formatNow("yyyy-MM-dd");
    }

    /** The current time in the given SimpleDateFormat pattern, e.g. "HH:mm:ss". */
    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
