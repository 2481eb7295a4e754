/*
 * Three lazy-initialization modes; entries wraps values() as an EnumEntries list in declaration
 * order.
 */
package util.lazy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Thread-safety modes for lazy initialization.
 */
public enum LazyThreadSafetyMode {

    SYNCHRONIZED,

    PUBLICATION,

    NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
