package unnamed;

import java.util.Locale;

public class SizeFormatter {

    /**
     * Bytes as a readable size: si counts in steps of 1000, otherwise of 1024. 1536 bytes give
     * "1.5 KB" (binary) and 999 bytes "999 B".
     */
    public static String format(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        int exp = 0;
        double value = bytes;
        while (value >= unit && exp < units.length) {
            value /= unit;
            exp++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[exp - 1]);
    }

    /**
     * A millisecond count as a time: "mm:ss", or "h:mm:ss" from one hour up. "65000" gives
     * "01:05". Text that is no number gives "00:00".
     */
    public static String format(String millis) {
        long ms;
        try {
            ms = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            ms = 0;
        }
        long totalSeconds = Math.max(ms, 0) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60 % 60;
        long hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
