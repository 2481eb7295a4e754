package mobi.alriro.magovideo.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Looks at one shown window the way a user does: each control (a clickable view) and each
 * text with an id that is shown must have a size, lie on the screen (scrolled to, where a scrolling view
 * holds it) and, for a control, get a touch at its middle. Prints the tree with places and sizes and
 * writes a picture to target/screens.
 */
public final class ScreenCheck {
    private ScreenCheck() {
    }

    /**
     * Returns the faults found on the window whose decor view is root, in the given parts of it only (a panel
     * that the screen shows over its own controls), or in all of it when no part is given.
     */
    public static List<String> check(View root, String name, View... parts) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> faults = new ArrayList<>();
        List<View> all = new ArrayList<>();
        for (View part : parts.length == 0 ? new View[]{root} : parts) {
            collect(part, all);
        }
        StringBuilder dump = new StringBuilder("== " + name + " " + root.getWidth() + "x" + root.getHeight() + "\n");
        for (View v : all) {
            if (!v.isShown()) {
                continue;
            }
            boolean control = v.isClickable() && v.isEnabled();
            boolean text = v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0;
            Rect r = new Rect();
            boolean seen = v.getGlobalVisibleRect(r);
            if (!seen && (control || text)) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                seen = v.getGlobalVisibleRect(r);
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String fault = null;
            if ((control || text) && (v.getWidth() == 0 || v.getHeight() == 0)) {
                fault = "0 px";
            } else if ((control || text) && !seen && !inPager(v)) {
                fault = "off the screen";
            } else if (control && seen && !reached(root, v, r.exactCenterX(), r.exactCenterY())) {
                fault = "not reached by a touch";
            }
            dump.append(depth(v, root)).append(describe(v)).append(" [").append(at[0]).append(',').append(at[1])
                    .append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(']')
                    .append(control ? " control" : "").append(fault == null ? "" : " <- " + fault).append('\n');
            if (fault != null) {
                faults.add(name + ": " + describe(v) + " " + fault);
            }
        }
        System.out.print(dump);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return faults;
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    /** A view on a page the pager does not show, or a row a list has scrolled away, is not off the screen. */
    private static boolean inPager(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ViewPager || p instanceof RecyclerView || p instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    /** Sends a finger down at (x, y) and tells whether v or a view inside it got it; then cancels it. */
    private static boolean reached(View root, View v, float x, float y) throws Exception {
        Set<View> got = new HashSet<>();
        List<View> all = new ArrayList<>();
        collect(root, all);
        Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        List<Object[]> saved = new ArrayList<>();
        for (View each : all) {
            Object li = info.invoke(each);
            Field f = li.getClass().getDeclaredField("mOnTouchListener");
            f.setAccessible(true);
            View.OnTouchListener old = (View.OnTouchListener) f.get(li);
            saved.add(new Object[]{li, f, old});
            f.set(li, (View.OnTouchListener) (view, e) -> {
                got.add(view);
                return old != null && old.onTouch(view, e);
            });
        }
        long now = SystemClock.uptimeMillis();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - origin[0], y - origin[1], 0);
        root.dispatchTouchEvent(down);
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x - origin[0], y - origin[1], 0);
        root.dispatchTouchEvent(cancel);
        for (Object[] s : saved) {
            ((Field) s[1]).set(s[0], s[2]);
        }
        for (View g : got) {
            for (Object p = g; p instanceof View; p = ((View) p).getParent()) {
                if (p == v) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String depth(View v, View root) {
        StringBuilder s = new StringBuilder();
        for (Object p = v; p != root && p instanceof View; p = ((View) p).getParent()) {
            s.append(' ');
        }
        return s.toString();
    }

    private static String describe(View v) {
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                s.append('#').append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        return s.toString();
    }
}
