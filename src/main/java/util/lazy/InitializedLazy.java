package util.lazy;

import java.io.Serializable;

/**
 * Lazy whose value is given up front.
 */
public final class InitializedLazy implements Lazy, Serializable {

    private final Object value;


    public InitializedLazy(Object value) {
        // The value is fixed here, and getValue never computes anything.
        this.value = value;
    }

    @Override
    public  Object getValue(){
        return this.value;
    }

    @Override
    public  String toString() {
        // A null value shows as "null".
        return String.valueOf(this.getValue());
    }

}
