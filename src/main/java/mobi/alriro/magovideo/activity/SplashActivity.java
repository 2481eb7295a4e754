/*
 * Launch screen that plays a frame animation and, after a 1.2 second countdown, opens HomeActivity
 * and finishes itself. onCreate sizes the logo image to 160 by 48 dp. It sets the logo's top
 * margin to the navigation bar height when the device reports a navigation bar and the
 * force_fsg_nav_bar setting is zero. It also pulls the root layout up by the status bar height.
 * The animation and timer start in onResume and stop in onPause, so leaving early postpones
 * navigation, and the countdown restarts from the full 1.2 seconds on return.
 */
package mobi.alriro.magovideo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.solnenex.base.BaseActivity;

import java.lang.reflect.Method;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;
import app.util.NotchUtil;

public class SplashActivity extends BaseActivity {
    private String TAG = "splash";
    private AnimationDrawable animationDrawable;
    private ImageView imageView;
    private LinearLayout root_layout;

    //设备是否存在NavigationBar
    private boolean checkDeviceHasNavigationBar(Context activity) {

        // Starts from the framework config_showNavigationBar resource when it exists. The
        // qemu.hw.mainkeys system property, read through reflection, overrides it: "1" means no
        // bar, and "0" means a bar. Any other value, or a failed lookup, keeps the resource value.
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }


    //获取NavigationBar的高度
    private int getNavigationBarHeight() {
        // Looks up the framework navigation_bar_height dimension and returns it in pixels.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    private boolean isNavigationBarShow() {
        // Reads the global force_fsg_nav_bar setting, treating a missing value as 0. Any non-zero
        // value counts as shown, and onCreate then skips the extra top margin.
        return Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }
    /**
     * 屏幕实际高度与可用高度不同时，虚拟导航键处于显示状态
     */
    private boolean isNavigationBarShow_HUIWEI(Context context) {
        // Compares the full display height with the usable height; the two differ when the
        // navigation bar takes part of the screen.
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y;
    }
    //    获取Android屏幕尺寸属性
    public int getAndroiodScreenProperty() {
        // Returns the raw pixel height. The dp values are computed only for the log line; for
        // example, 1920 px at density 3.0 logs 640.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        d.getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽（像素）
        int height = dm.heightPixels; // 屏幕高（像素）
        float density = dm.density; // 屏幕密度（像素比例）
        int screenWidth = (int) (width / density); // 屏幕宽（dp）
        int screenHeight = (int) (height / density); // 屏幕高（dp）
        Log.e("aaa", screenWidth + "======" + screenHeight);
        return height;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when the framework status_bar_height resource is absent, in which case
        // onCreate leaves the root layout's margins alone.
        int result = 0;
        // 获得状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        Log.d(TAG, "statusBarHeight : " + result);
        return result;
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.img);
        root_layout = findViewById(R.id.root_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        initView();
        // The image's background in the layout must be an AnimationDrawable, otherwise this cast
        // throws.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        boolean hasNavigationBar = checkDeviceHasNavigationBar(this);
        boolean navigationBarShow = isNavigationBarShow();
        int wd = DensityUtil.dpToPx(SplashActivity.this, 160.0F);
        int ht = DensityUtil.dpToPx(SplashActivity.this, 48.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wd, ht);
        int height = 0;
        if (hasNavigationBar&&navigationBarShow==false) {
            height = getNavigationBarHeight();
            Log.i("aaa","height:"+height);
        }
        getAndroiodScreenProperty();
        int ph = getStatusBarHeight();
        if (ph > 0) {
            // A negative top margin equal to the status bar height shifts the root layout up so it
            // draws under the status bar; for example, a 72 px bar gives a margin of -72 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, -ph, 0, 0);
            root_layout.setLayoutParams(params);
        }
        // height stays 0 unless the navigation bar check above passed, in which case the logo sits
        // at the top of its parent.
        layoutParams.topMargin = height;
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        animationDrawable.stop();
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animationDrawable.start();
        timer.start();
    }

    /**
     * The interval equals the full duration, so onTick does no work and only onFinish matters.
     * onFinish finishes the splash after starting HomeActivity, so back navigation does not return
     * here.
     */
    CountDownTimer timer = new CountDownTimer(1200L, 1200L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }
    };

    @Override
    public void setTitleLocation() {
        //根布局顶部留出刘海高度
        findViewById(R.id.root_layout).setPadding(0, NotchUtil.getNotchHeight(this), 0, 0);
    }
}
