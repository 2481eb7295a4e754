package mobi.alriro.lib.ad;

public abstract class AdLoaderFactory {
    /**
     * Always builds a new BannerAdLoader, typed as BaseAdLoader.
     */
    public static BaseAdLoader create(){
        return new BannerAdLoader();
    }
}
