/*
 * Runs the app under Robolectric as a headless walk through its first screens. main hands the
 * nested Run test to JUnitCore and turns the result into the exit code. Run.start mounts storage,
 * starts the local servers, grants permissions and opens the splash screen, then moves the clock
 * on. It follows the intent the splash started to reach Home, then clicks each id in HOME_BUTTONS
 * in turn. Every screen goes through show, which builds the activity, prints its tree through dump
 * and draws it into a PNG.
 */
package mobi.alriro.magovideo.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric from the manifest's launcher, lets the
 * splash timer run, and for each screen shown prints its view tree (ids, texts) and writes a PNG to
 * target/screens. Then it clicks each Home button and does the same for the screen it opens, or says why
 * that screen can't be reached.
 */
public class StartApp {
    /**
     * Resource entry names, resolved to ids at run time with getIdentifier, so a name the app
     * lacks is reported rather than failing to build. Buttons are clicked in this order, all on
     * the same Home activity.
     */
    static final String[] HOME_BUTTONS = {"btn_home_video", "home_my_draft", "ll_shop_home", "home_setting", "home_vip", "btn_home_pic"};

    /**
     * Exit code 0 only when the test passed; each failure is printed with its message and full
     * stack trace first.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures()) {
            System.out.println("start failed: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The qualifiers fix the screen at 360x640 dp at xhdpi (2 px per dp), so decor views and
     * pictures come out 720x1280 px; NATIVE graphics makes root.draw paint real pixels into the
     * PNGs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void start() throws Exception {
            // Storage is marked mounted before anything of the app runs, so the splash and later
            // screens see external storage as available.
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            LocalServers.startAll();
            // The user has granted the storage permissions the app asks for.
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO);
            // The same launcher intent the system would send, passed on so the splash's getIntent
            // looks like a start from the home screen.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = show(Class.forName("mobi.alriro.magovideo.activity.SplashActivity"), launch);
            // The paused main looper only runs delayed posts when its clock is moved: 1500 ms here
            // runs anything the splash posted to fire within that time, and nothing later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            // Robolectric records a started activity instead of creating it; this takes that
            // intent off the splash's queue so show can build it.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("SplashActivity started no screen");
                return;
            }
            // The intent is passed on, so its extras reach Home just as the splash set them.
            Activity home = show(Class.forName(next.getComponent().getClassName()), next);
            for (String name : HOME_BUTTONS) {
                // getIdentifier gives 0 for a name with no id; the guard keeps that from being
                // looked up as a view.
                int id = home.getResources().getIdentifier(name, "id", home.getPackageName());
                View button = id == 0 ? null : home.findViewById(id);
                if (button == null) {
                    System.out.println("Home has no button " + name);
                    continue;
                }
                System.out.println("== click " + name);
                // Throwable is caught so a screen that throws while it is built, or a class that
                // can't be loaded, is printed and the loop moves on to the next button.
                try {
                    // A user's taps are a second apart (the app drops a tap too close to the last one).
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    button.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    // Each click's intent is taken off Home's queue here, so the next button sees
                    // only what its own click starts.
                    Intent opened = shadowOf(home).getNextStartedActivity();
                    // An intent with no component names no class of this app to build, so it is
                    // printed as it is.
                    if (opened == null || opened.getComponent() == null) {
                        System.out.println("   opened no screen" + (opened == null ? "" : ": " + opened));
                        continue;
                    }
                    show(Class.forName(opened.getComponent().getClassName()), opened);
                } catch (Throwable t) {
                    System.out.println("   could not reach the screen of " + name + ": " + t);
                }
            }
        }

        /**
         * cls comes from Class.forName and so is Class<?>; the cast to Class<Activity> is
         * unchecked.
         */
        @SuppressWarnings("unchecked")
        private Activity show(Class<?> cls, Intent intent) throws Exception {
            System.out.println("== screen " + cls.getName());
            Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
            // setup runs the activity up to resumed; idling then runs what those steps posted, so
            // the dumped tree and picture show the settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            View root = a.getWindow().getDecorView();
            dump(root, "  ");
            File dir = new File("target/screens");
            dir.mkdirs();
            // createBitmap rejects a zero width or height, so a root not laid out still gets a 1x1
            // picture instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Named by the class's simple name, so a screen reached from two buttons keeps only
            // its last picture.
            File png = new File(dir, cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + png.getPath());
            return a;
        }

        /**
         * Depth-first print, two more spaces of indent per level; an id made in code has no entry
         * name, so its lookup throws and the name is left off.
         */
        private void dump(View v, String indent) {
            StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Exception ignored) {
                }
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                line.append(" \"").append(((TextView) v).getText()).append('"');
            }
            // Hidden views are marked but still descended into, so their children appear too.
            if (v.getVisibility() != View.VISIBLE) {
                line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
