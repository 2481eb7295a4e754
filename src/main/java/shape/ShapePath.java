/*
 * parse must run before the getters mean anything; until then the outline is empty and both
 * viewport sizes are 0. It streams the XML, takes the viewport from the vector element and appends
 * each path element's pathData into one Path. getPath returns that live Path, not a copy.
 */
package shape;

import android.content.Context;
import android.graphics.Path;
import android.util.Log;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * A cut-out shape read from a vector drawable in the assets: its outline (the pathData of its
 * paths) in the coordinates of its viewport.
 */
public class ShapePath {
    private static final String TAG = "ShapePath";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context context;
    private final String assetPath;
    private final Path path = new Path();
    private float viewportWidth;
    private float viewportHeight;

    public ShapePath(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /** Reads the asset; on a read failure the outline stays empty. */
    public void parse() {
        // The reset comes first, so a second parse replaces the outline instead of adding to it.
        path.reset();
        try (InputStream in = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            // Namespace processing is needed so the attributes can be found by the android
            // namespace URI below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    viewportWidth = parseFloat(parser.getAttributeValue(ANDROID_NS, "viewportWidth"));
                    viewportHeight = parseFloat(parser.getAttributeValue(ANDROID_NS, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(ANDROID_NS, "pathData");
                    if (data != null) {
                        path.addPath(PathParser.createPathFromPathData(data));
                    }
                }
            }
        } catch (Exception e) {
            // This also catches unparsable numbers and pathData. Any paths added before the
            // failure stay in the outline.
            Log.e(TAG, "cannot read " + assetPath, e);
        }
    }

    private static float parseFloat(String value) {
        // A missing attribute reads as 0, which ShapeAdapter treats as having no viewport.
        return value == null ? 0f : Float.parseFloat(value);
    }

    public Path getPath() {
        return path;
    }

    public float getViewportWidth() {
        return viewportWidth;
    }

    public float getViewportHeight() {
        return viewportHeight;
    }
}
