package util.check;

import function.Callback;

public abstract class Checks {
    static final Callback NO_OP_CALLBACK = new Callback() {
    };

    public static Object checkNotNull(Object object, String message) {
        if (object != null) {
            return object;
        }
        throw new NullPointerException(message);
    }

    /**
     * Zero fails too. The message reads like "count > 0 required but it was 0".
     */
    public static int checkPositive(int value, String paramName) {
        if (value > 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(paramName);
        sb.append(" > 0 required but it was ");
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Returns -1, 0 or 1 rather than a subtraction, which would overflow, for example for
     * Integer.MIN_VALUE and 1.
     */
    public static int compareInt(int v1, int v2) {
        if (v1 < v2) {
            return -1;
        }
        return v1 > v2 ? 1 : 0;
    }

    public static int compareLong(long v1, long v2) {
        if (v1 < v2) {
            return -1;
        }
        return v1 > v2 ? 1 : 0;
    }
}
