/*
 * Frame container that stores the application context in a static field when it is built, and uses
 * it to build a typeface list on demand, in the order FontManager holds its resources.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.manager.FontManager;

/**
 * 文字编辑的容器，静态保存可用的字体列表
 */
public class InstaTextView extends FrameLayout {
    public static Typeface boldFont;
    public static Typeface mediumFont;
    /**
     * Shared by every instance and overwritten by each constructor; it stays null until one view
     * has been built, and getTfList passes it as it is to getFontTypeface.
     */
    private static Context appContext;

    public InstaTextView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
    }

    /**
     * 按FontManager的顺序返回字体，每次返回新的列表
     */
    public static List<Typeface> getTfList() {
        List<Typeface> list = new ArrayList<>();
        FontManager manager = FontManager.getInstance();
        for (int i = 0; i < manager.getCount(); i++) {
            list.add(manager.getRes(i).getFontTypeface(appContext));
        }
        return list;
    }
}
