/*
 * Holds process-wide static settings (paths, flags, user agent, application Context) that any
 * class can read or assign.
 */
package player;

import android.content.Context;

public abstract class AppGlobals {
    public static String storagePath;
    public static String tempPath;
    public static String exportPath;

    public static boolean ready = false;
    public static boolean debugMode;
    public static String userAgent ;
    public static  Context appContext ;

}
