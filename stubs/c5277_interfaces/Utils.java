// Stand-in for the host SDK: helpers.
package c5277_interfaces;

public class Utils {
    private static final long[] UNIT_SECONDS = {365 * 86400, 30 * 86400, 7 * 86400, 86400, 3600, 60, 1};

    public static String Long2Hex(long _value) {
        return Long.toHexString(_value).toUpperCase();
    }

    /** The letters of _units name, by position, year, month, week, day, hour, minute, second. */
    public static String Uptime2Str(long _seconds, String _units) {
        StringBuilder sb = new StringBuilder();
        for (int f = 0; f < UNIT_SECONDS.length; f++) {
            long qnt = _seconds / UNIT_SECONDS[f];
            _seconds %= UNIT_SECONDS[f];
            if (0 != qnt || 0 != sb.length() || UNIT_SECONDS.length - 1 == f) {
                sb.append(0 == sb.length() ? "" : " ").append(qnt).append(_units.charAt(f));
            }
        }
        return sb.toString();
    }
}
