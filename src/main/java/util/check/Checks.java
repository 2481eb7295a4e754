package util.check;

import function.Callback;

public abstract class Checks {
    static final Callback NO_OP_CALLBACK = new Callback() {
    };

    public static Object checkNotNull(Object obj, String str) {
        if (obj != null) {
            return obj;
        }
        throw new NullPointerException(str);
    }

    /**
     * Zero fails too. The message reads like "count > 0 required but it was 0".
     */
    public static int checkPositive(int i10, String str) {
        if (i10 > 0) {
            return i10;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(" > 0 required but it was ");
        sb.append(i10);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Returns -1, 0 or 1 rather than a subtraction, which would overflow, for example for
     * Integer.MIN_VALUE and 1.
     */
    public static int compareInt(int i10, int i11) {
        if (i10 < i11) {
            return -1;
        }
        return i10 > i11 ? 1 : 0;
    }

    public static int compareLong(long j10, long j11) {
        if (j10 < j11) {
            return -1;
        }
        return j10 > j11 ? 1 : 0;
    }
}
