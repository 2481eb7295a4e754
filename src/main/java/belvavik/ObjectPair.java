/*
 * Holds two values that can be changed with set and compared against an androidx Pair. equals
 * compares each value with null-safe equality, and hashCode combines the two hash codes with XOR,
 * using 0 for null.
 */
package belvavik;

import androidx.core.util.Pair;

public class ObjectPair {
    Object first;
    Object second;

    private static boolean equalsNullable(Object a, Object b) {
        // True when both values are the same reference, including both null, or when a.equals(b)
        // holds.
        return (a == b) || (a != null && a.equals(b));
    }

    public void set(Object obj,Object obj2) {
        first = obj;
        second = obj2;
    }

    // Only equal to a Pair holding the same two values
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) o;

        return equalsNullable(pair.first, first) && equalsNullable(pair.second, second);
    }


    @Override
    public int hashCode() {
        // For example, hash codes 3 and 5 give 3 ^ 5 = 6.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }


    @Override
    public String toString() {
        return "Pair{" + first + " "
                + second + "}";
    }

}
