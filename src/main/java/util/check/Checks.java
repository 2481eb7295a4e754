/*
 * Static helpers that validate arguments by throwing on null or non-positive input and returning
 * them otherwise, plus three-way int and long comparisons giving -1, 0 or 1 without subtraction
 * overflow.
 */
package util.check;

import function.Callback;

public abstract class Checks {
    static final Callback NO_OP_CALLBACK = new Callback() {
    };

    public static Object checkNotNull(Object reference, String message) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(message);
    }

    /**
     * For value 0 and name "count" the message reads "count > 0 required but it was 0".
     */
    public static int checkPositive(int value, String name) {
        if (value > 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(" > 0 required but it was ");
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    public static int compareInt(int x, int y) {
        if (x < y) {
            return -1;
        }
        return x > y ? 1 : 0;
    }

    public static int compareLong(long x, long y) {
        if (x < y) {
            return -1;
        }
        return x > y ? 1 : 0;
    }
}
