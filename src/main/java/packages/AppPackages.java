package packages;

/**
 * Package names of the apps the share screen sends a video to.
 */
public abstract class AppPackages {
    public static final String instagram = "com.instagram.android";
    public static final String tiktok = "com.zhiliaoapp.musically";
    public static final String youtube = "com.google.android.youtube";
    public static final String whatsapp = "com.whatsapp";
    public static final String messenger = "com.facebook.orca";
}
