/*
 * Turns a programme's HH:mm window and the elapsed milliseconds into a whole percentage. The
 * window's length is the difference in minutes of the day, wrapped by one day when it is not
 * positive, and the result is clamped to 0..100.
 */
package evnotra.common;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * How far into the "HH:mm" window from..to a live programme is, 0..100. elapsed is the time in
     * milliseconds since the window's start (the unit ContentSession.getElapsedTime() gives). A
     * window ending past midnight ("23:00" to "01:00") spans the day change.
     */
    public static int getElapsedPercentage(String from, String to, long elapsed) {
        // Equal times give 0, which wraps to a full 1440-minute day; 23:00 to 01:00 gives 60 −
        // 1380 = −1320, plus 1440 = 120.
        long length = minutes(to) - minutes(from);
        if (length <= 0) {
            length += 24 * 60;
        }
        // Integer division truncates; 1,800,000 ms of a 120-minute window gives 180,000,000 /
        // 7,200,000 = 25.
        long percentage = elapsed * 100 / (length * 60 * 1000);
        return (int) Math.max(0, Math.min(100, percentage));
    }

    private static long minutes(String hhmm) {
        // With no colon, parts[1] throws ArrayIndexOutOfBoundsException; non-digits make parseLong
        // throw NumberFormatException.
        String[] parts = hhmm.trim().split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }
}
