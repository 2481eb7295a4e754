package mobi.alriro.lib.instatextview.textview;

/**
 * Name shown on font tiles of built-in fonts, made from the last segment of the package name.
 */
public class AppNames {

    public static String getAppName(String packageName) {
        if (packageName == null) {
            return "";
        }
        int dot = packageName.lastIndexOf('.');
        String name = dot >= 0 ? packageName.substring(dot + 1) : packageName;
        if (name.isEmpty()) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
