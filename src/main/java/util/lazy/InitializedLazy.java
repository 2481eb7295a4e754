/*
 * Lazy that already holds its value: getValue returns what the constructor received, isInitialized
 * is always true, and toString prints the value, or "null".
 */
package util.lazy;

import java.io.Serializable;

import kotlin.Lazy;

/**
 * Lazy whose value is given up front.
 */
public final class InitializedLazy implements Lazy, Serializable {

    private final Object value;


    public InitializedLazy(Object value) {
        this.value = value;
    }

    @Override
    public  Object getValue(){
        return this.value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public  String toString() {
        return String.valueOf(this.getValue());
    }

}
