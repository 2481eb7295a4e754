/*
 * Entry points for Lazy values that both forward to DatabaseManager, the second also passing the
 * chosen LazyThreadSafetyMode.
 */
package util.lazy;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

/**
 * Factory methods for {@link Lazy} values.
 */
public abstract class LazyKt  extends LazyBase {

    public static  Lazy lazy(Function0 initializer) {
        return DatabaseManager.lazy(initializer);
    }

    public static Lazy lazyWithMode(LazyThreadSafetyMode mode, Function0 initializer) {
        return DatabaseManager.lazyWithMode(mode, initializer);
    }

}
