/*
 * Fills the whole view with a four-colour linear gradient that runs left to right, rebuilding the
 * shader and paint on every draw. The gradient line goes from (0,0) to (width, 0.59), so it is
 * almost horizontal.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientFreeView extends View {

    public GradientFreeView(Context context) {
        this(context, null);
    }

    public GradientFreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientFreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        int color1 = Color.parseColor("#FF80FCFC");
        int color2 = Color.parseColor("#FF7EF0FF");
        int color3 = Color.parseColor("#FFED4FF4");
        int color4 = Color.parseColor("#FF9B32FF");
        // Null positions space the colours evenly, e.g. width 300 gives stops at x 0, 100, 200 and
        // 300, and CLAMP extends the end colours past the line.
        Shader shader = new LinearGradient(0, 0, width, 0.59f, new int[]{color1, color2, color3, color4}, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        canvas.drawRect(0, 0, width, height, paint);
    }
}
