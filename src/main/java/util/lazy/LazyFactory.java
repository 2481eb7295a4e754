/*
 * Singleton holder whose createDefault builds a new LazyImpl with the arguments 2, 0 and 0.
 */
package util.lazy;

final class LazyFactory {

    public static final LazyFactory INSTANCE;

    private LazyFactory() {

    }

    public static final LazyImpl createDefault() {
        return new LazyImpl(2, 0, 0);
    }

    static {
        LazyFactory instance = new LazyFactory();
        INSTANCE = instance;
    }

}
