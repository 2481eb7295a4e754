/*
 * Sends a video file to other apps through an ACTION_SEND intent. The file is exposed as a content
 * URI from the app's file provider, and the receiver is granted read access to it. A subject and a
 * text are added only when they are non-empty. When a package name is given, the intent goes to
 * that one app.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

import mobi.alriro.magovideo.activity.SysConfig;

/**
 * Sends a saved video to one app (or to the chooser when no package is given) through the app's
 * file provider.
 */
public abstract class ShareHelper {
    private static final String TAG = "ShareHelper";

    public static void shareVideo(Activity activity, String packageName, String title, String text, String videoPath) {
        // A null path returns at once, so nothing is sent.
        if (videoPath == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, SysConfig.FILE_PROVIDER, new File(videoPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without this grant, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // When no activity can take the intent, the RuntimeException is logged and the share does
        // nothing.
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "no app takes the video", e);
        }
    }
}
