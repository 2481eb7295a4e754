package common;

/**
 * The time rule of time-limited shop groups: a group unlocked at startTime (ms) may be used for
 * useDays days; after that it has expired.
 */
public abstract class ExpiryCalculator {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static boolean isExpired(long startTime, int useDays) {
        return System.currentTimeMillis() >= startTime + useDays * DAY_MS;
    }
}
