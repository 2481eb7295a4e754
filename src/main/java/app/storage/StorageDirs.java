/*
 * Builds app folder paths under the app's external Downloads folder and makes each folder when it
 * is requested and missing. The three helpers are reached through static getters. ExternalStorage
 * resolves the app's external folder only while storage is mounted, and InternalCache exposes the
 * cache folder. MediaDirectories appends fixed subpaths such as "/.image", "/.db", "/.touch" and
 * "/.material" to that base and calls FileUtils.makeDirs. Failures reading a folder from the
 * Context are reported and give null.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import com.example.solnenex.utils.calculate.StringUtils;
import common.ContextHelper;
import common.ErrorReporter;
import permission.PermissionChecker;

public abstract class StorageDirs {
    private static final String TAG = "d";
    /**
     * Created when the class loads; each inner class has a private constructor, so these are its
     * only instances.
     */
    private static final InternalCache internalCache = new InternalCache();
    private static final ExternalStorage externalStorage = new ExternalStorage();
    private static final MediaDirectories mediaDirs = new MediaDirectories();

    public static final class ExternalStorage {
        private ExternalStorage() {
        }

        /**
         * Null when storage is not mounted or the Context call fails, because FileUtils.getPath
         * maps null to null.
         */
        public String getExternalFilesPath(String type, Context context) {
            return FileUtils.getPath(getExternalFilesDir(type, context));
        }

        public File getExternalFilesDir(String type, Context context) {
            // Checked first, so the Context is not asked for an external folder while storage is
            // unmounted.
            if (!StorageDirs.getMediaDirs().isExternalStorageMounted()) {
                return null;
            }
            try {
                return context.getExternalFilesDir(type);
            } catch (Exception e) {
                ErrorReporter.report(StorageDirs.TAG, e, "getExternalFilesDir");
                return null;
            }
        }
    }

    public static final class InternalCache {
        private InternalCache() {
        }

        /**
         * Errors from the Context are reported and turned into null.
         */
        public File getCacheDir(Context context) {
            try {
                return context.getCacheDir();
            } catch (Exception e) {
                ErrorReporter.report(StorageDirs.TAG, e, "getAppCacheDir");
                return null;
            }
        }

        public String getCachePath(Context context) {
            return FileUtils.getPath(getCacheDir(context));
        }
    }

    public static ExternalStorage getExternalStorage() {
        return externalStorage;
    }

    public static InternalCache getInternalCache() {
        return internalCache;
    }

    public static MediaDirectories getMediaDirs() {
        return mediaDirs;
    }

    public static final class MediaDirectories {
        private MediaDirectories() {
        }

        public boolean isExternalStorageMounted() {
            // Only the plain "mounted" state counts; read-only media give false.
            return Environment.getExternalStorageState().equals("mounted");
        }

        /**
         * With base B and fileName "x" the result is "B/.image/x/source"; a null or empty name
         * gives "B/.image/source". The buffer itself is returned so callers can append a file name
         * to it.
         */
        public StringBuffer getImageRootDir(Context context, String fileName) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            stringBuffer.append("/.image");
            if (!StringUtils.isNullOrEmpty(fileName)) {
                stringBuffer.append("/");
                stringBuffer.append(fileName);
            }
            stringBuffer.append("/source");
            String dirPath = stringBuffer.toString();
            // The folder is made only when missing, and the path is returned whether or not making
            // it succeeded.
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer;
        }

        public String getImageFilePath(Context context, String fileName, String dirName, String format) {
            // format is not used, so every name ends in ".0": dirName "a" and fileName "f" give
            // "B/.image/a/source/f.0".
            return getImageRootDir(context, dirName).append("/").append(fileName).append(".0").toString();
        }

        public StringBuffer getFontDir(Context context) {
            ContextHelper.ensureContext(context);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            stringBuffer.append("/.image");
            stringBuffer.append("/");
            stringBuffer.append("font");
            // Unlike the other folders, this path ends in "/": "B/.image/font/source/".
            stringBuffer.append("/source/");
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer;
        }

        public String getDbDir(Context context) {
            ContextHelper.ensureContext(context);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            // Gives "B/.db", returned as a String with no trailing slash.
            stringBuffer.append("/.db");
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer.toString();
        }

        public StringBuffer getImageDir(Context context, String category) {
            PermissionChecker.checkStoragePermission(ContextHelper.getApplicationContext(context));
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            stringBuffer.append("/.image");
            stringBuffer.append("/");
            stringBuffer.append("bg");
            // The category level is left out when it is null or empty: "B/.image/bg/source";
            // otherwise "B/.image/bg/<category>/source".
            if (!StringUtils.isNullOrEmpty(category)) {
                stringBuffer.append("/");
                stringBuffer.append(category);
            }
            stringBuffer.append("/source");
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer;
        }

        /**
         * Has no "/source" level, unlike getImageRootDir: "B/.image/<category>", or "B/.image"
         * without a category.
         */
        public StringBuffer getImageCategoryDir(Context context, String category) {
            ContextHelper.ensureContext(context);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            stringBuffer.append("/.image");
            if (!StringUtils.isNullOrEmpty(category)) {
                stringBuffer.append("/");
                stringBuffer.append(category);
            }
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer;
        }

        public String getImageCategoryFilePath(Context context, String fileName, String category) {
            // Category "c" and fileName "f" give "B/.image/c/f.0".
            return getImageCategoryDir(context, category).append("/").append(fileName).append(".0").toString();
        }

        public StringBuffer getImageFile(Context context, String category, String fileName) {
            // Goes through getImageDir, so the "bg" folder is made before "/<fileName>.0" is
            // added.
            return new StringBuffer().append(getImageDir(context, category)).append("/").append(fileName).append(".0");
        }

        public String getTouchDir(Context context) {
            PermissionChecker.checkStoragePermission(ContextHelper.getApplicationContext(context));
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context));
            // Gives "B/.touch/touch", returned as a String.
            stringBuffer.append("/.touch");
            stringBuffer.append("/");
            stringBuffer.append("touch");
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer.toString();
        }
            /**
         * ".../.material/<groupName>": where a shop group's downloaded files go. Created on use.
         */
        public StringBuffer getGroupDir(Context context, String groupName) {
            // groupName is added as given, with no empty check, unlike the image helpers, so an
            // empty name gives "B/.material/" with a trailing slash.
            StringBuffer stringBuffer = new StringBuffer(shopRoot(context));
            stringBuffer.append("/");
            stringBuffer.append(groupName);
            String dirPath = stringBuffer.toString();
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return stringBuffer;
        }

        /**
         * Same result as getGroupDir.
         */
        public StringBuffer resolve(Context context, String groupName) {
            return getGroupDir(context, groupName);
        }

        /**
         * A downloaded shop file: the group folder plus the MD5 of its address and ".0", the name
         * the downloads save it under. The source type does not change the name.
         */
        public String getFilePath(Context context, String md5, String groupName, String sourceType) {
            // Joining the buffer to a String calls its toString: group "g" and md5 "m" give
            // "B/.material/g/m.0".
            return getGroupDir(context, groupName) + "/" + md5 + ".0";
        }

        /**
         * Same path as getFilePath.
         */
        public String getResourcePath(Context context, String md5, String groupName, String sourceType) {
            return getFilePath(context, md5, groupName, sourceType);
        }

        /**
         * Same path as getFilePath.
         */
        public String getMaterialFilePath(Context context, String md5, String groupName, String sourceType) {
            return getFilePath(context, md5, groupName, sourceType);
        }

        public StringBuffer getGroupFile(Context context, String groupName, String md5) {
            // Appends onto the buffer getGroupDir returns, which is new on each call, so no other
            // caller sees the change.
            return getGroupDir(context, groupName).append("/").append(md5).append(".0");
        }

        /**
         * Same result as getGroupFile.
         */
        public StringBuffer getMaterialFile(Context context, String groupName, String md5) {
            return getGroupFile(context, groupName, md5);
        }

        /**
         * Same result as getGroupFile.
         */
        public StringBuffer getResourceFile(Context context, String groupName, String md5) {
            return getGroupFile(context, groupName, md5);
        }

        public String getIconPath(Context context, String md5, String groupName) {
            // Same path as getFilePath for the same md5 and group, so an icon and a file with the
            // same MD5 share one name.
            return getGroupDir(context, groupName) + "/" + md5 + ".0";
        }

        /**
         * ".../.material/material": where downloaded effect and touch zips are unpacked.
         */
        public String getMaterialDir(Context context) {
            // Gives "B/.material/material" with no trailing slash, unlike getDownloadDir.
            String dirPath = shopRoot(context) + "/material";
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            return dirPath;
        }

        /**
         * Same result as getMaterialDir.
         */
        public String getPath(Context context) {
            return getMaterialDir(context);
        }

        /** Where the editor's effect panel looks for the unpacked effects: the material folder. */
        public String getTouchGroupPath(Context context) {
            return getMaterialDir(context);
        }

        /** Where the editor's touch panel looks for the unpacked touch effects: the material folder. */
        public String getTouchPath(Context context) {
            return getMaterialDir(context);
        }

        /**
         * ".../.material/download/", ending in "/": where downloaded fonts go.
         */
        public String getDownloadDir(Context context) {
            String dirPath = shopRoot(context) + "/download";
            if (!FileUtils.exists(dirPath)) {
                FileUtils.makeDirs(dirPath);
            }
            // The slash is added only after the folder is made, so callers can append a file name
            // directly.
            return dirPath + "/";
        }

        private String shopRoot(Context context) {
            // When the external folder is unavailable the base is null, and string concatenation
            // turns it into "null/.material", a relative path.
            return StorageDirs.getExternalStorage().getExternalFilesPath(Environment.DIRECTORY_DOWNLOADS, context) + "/.material";
        }
    }
}
