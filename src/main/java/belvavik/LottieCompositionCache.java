package belvavik;

public class LottieCompositionCache {
    private static final LottieCompositionCache instance = new LottieCompositionCache();
    private final androidx.collection.f_2<String, com.airbnb.lottie.d_2> cache = new androidx.collection.f_2<>(20);

    LottieCompositionCache() {
    }

    public static LottieCompositionCache getInstance() {
        return instance;
    }

    /**
     * A null key is never looked up; the caller gets null, the same as a miss.
     */
    public com.airbnb.lottie.d_2 get(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return cache.get(cacheKey);
    }

    /**
     * Null keys are dropped, so a composition without a key is never stored.
     */
    public void put(String cacheKey, com.airbnb.lottie.d_2 composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }
}
