/*
 * Builds download addresses from the server's relative file names. Each public method either
 * resolves the address as given, or first places the file under its kind folder with inMaterial or
 * inGroup and then resolves it. resolve prefixes ApiUrls.FILE_BASE_URL. For example,
 * getEffectUrl("a.png", "g1", "m1") gives FILE_BASE_URL + "effect/g1/m1/a.png". Several pairs of
 * methods share one body, so getTouchUrl and getTouchResourceUrl return the same address for the
 * same input.
 */
package app.material;

import android.text.TextUtils;

import network.ApiUrls;

/**
 * Full download addresses of the shop's files. The server gives file names relative to its file
 * base; effect and touch files sit under their group and material, backgrounds under their group.
 * An address that is already absolute is kept; an empty one gives "".
 */
public final class MaterialUrls {

    private MaterialUrls() {
    }

    public static String resolveBaseUrl(String path) {
        return resolve(path);
    }

    public static String resolveBaseUrlAlt(String path) {
        return resolve(path);
    }

    public static String resolveBaseUrlOther(String path) {
        return resolve(path);
    }

    public static String resolveHostUrl(String path) {
        return resolve(path);
    }

    public static String resolveAltHostUrl(String path) {
        return resolve(path);
    }

    public static String getTouchUrl(String fileName, String groupName, String materialName) {
        return resolve(inMaterial("touch", fileName, groupName, materialName));
    }

    public static String getTouchResourceUrl(String fileName, String groupName, String materialName) {
        return resolve(inMaterial("touch", fileName, groupName, materialName));
    }

    public static String getTouchManageUrl(String iconUrl) {
        return resolve(iconUrl);
    }

    public static String getEffectUrl(String fileName, String groupName, String materialName) {
        return resolve(inMaterial("effect", fileName, groupName, materialName));
    }

    public static String getEffectFileUrl(String fileName, String groupName, String materialName) {
        return resolve(inMaterial("effect", fileName, groupName, materialName));
    }

    public static String getEffectManageUrl(String iconUrl) {
        return resolve(iconUrl);
    }

    public static String getBackgroundOriginalUrl(String fileName, String groupName) {
        return resolve(inGroup("bg", fileName, groupName));
    }

    public static String getBackgroundIconUrl(String fileName, String groupName) {
        return resolve(inGroup("bg", fileName, groupName));
    }

    public static String getBackgroundIconGroupUrl(String iconUrl) {
        return resolve(iconUrl);
    }

    private static String inMaterial(String kind, String fileName, String groupName, String materialName) {
        // Empty or absolute names are returned unchanged so that resolve turns them into "" or
        // keeps them as they are; prefixing them would put the kind folder in front of a full
        // address.
        if (TextUtils.isEmpty(fileName) || isAbsolute(fileName)) {
            return fileName;
        }
        return kind + "/" + groupName + "/" + materialName + "/" + fileName;
    }

    /**
     * The same as inMaterial without the material level: ("bg", "a.png", "g1") gives
     * "bg/g1/a.png".
     */
    private static String inGroup(String kind, String fileName, String groupName) {
        if (TextUtils.isEmpty(fileName) || isAbsolute(fileName)) {
            return fileName;
        }
        return kind + "/" + groupName + "/" + fileName;
    }

    private static boolean isAbsolute(String path) {
        // Only http and https count as absolute; any other form is treated as relative to the file
        // base.
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private static String resolve(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (isAbsolute(path)) {
            return path;
        }
        // One leading slash is dropped, so "/bg/g1/a.png" and "bg/g1/a.png" resolve to the same
        // address.
        return ApiUrls.FILE_BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
