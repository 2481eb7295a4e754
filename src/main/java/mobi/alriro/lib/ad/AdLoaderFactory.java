package mobi.alriro.lib.ad;

public abstract class AdLoaderFactory {
    /**
     * Always builds a new BannerAdLoader, typed as the AdLoader2 base.
     */
    public static AdLoader2 create(){
        return new BannerAdLoader();
    }
}
