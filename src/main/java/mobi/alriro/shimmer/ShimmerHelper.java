/*
 * Drives a moving highlight across a view by owning a horizontal linear gradient on the view's
 * Paint. The constructor reads the reflection color from XML attributes, with white as the
 * default. setUp builds the gradient and lets the later color setters rebuild it. setTranslateX
 * stores an offset and invalidates the view, and updateShader either shifts the gradient by that
 * offset or removes the shader when disabled. setUp must run before updateShader while enabled,
 * because the gradient is created only in updateGradient.
 */
package mobi.alriro.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShimmerHelper {

    public interface ShimmerListener {

    }

    private View view;
    private LinearGradient gradient;
    private Paint paint;
    private int startColor;
    private int reflectionColorValue;
    /**
     * Holds the offset from setTranslateX, not a color; updateShader shifts the gradient by twice
     * this value.
     */
    private float reflectionColor;
    private Matrix matrix;
    private boolean initialized;

    private boolean enabled;

    public ShimmerHelper(View view,
                          Paint paint, AttributeSet attrs) {

        this.view = view;
        this.paint = paint;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // This default stays when attrs is null, the array is null or reading the attribute fails.
        reflectionColorValue = Color.WHITE;


        if (attrs != null) {
            TypedArray ta = view.getContext().obtainStyledAttributes(attrs,
                    R.styleable.ShimmerView, 0, 0);


            if (ta != null) {

                try {
                    reflectionColorValue = ta.getColor(
                            R.styleable.ShimmerView_reflectionColor,
                            Color.WHITE);

                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    // Recycled in finally so the TypedArray is returned even when getColor throws.
                    ta.recycle();
                }
            }
        }

        matrix = new Matrix();
    }

    private void updateGradient() {


        // The band runs from x = -width to 0 with the reflection color in its middle. CLAMP fills
        // everything past 0 with startColor, so the highlight starts off to the left.
        gradient = new LinearGradient(view.getWidth() * -1, 0, 0, 0,
                new int[] { startColor , reflectionColorValue , startColor },
                new float[] { 0.0f, 0.5f, 1.0f }, Shader.TileMode.CLAMP);
        paint.setShader(gradient);


    }

    public float getTranslateX() {
        return reflectionColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getReflectionColor() {
        return reflectionColorValue;
    }


    public void updateShader() {
        if(enabled) {
            // Puts the gradient back after the disabled branch has cleared the shader.
            if(paint.getShader() == null) {
                paint.setShader(gradient);
            }


            // With width 400 and offset 300, the 600 px shift moves the band to 200..600 and puts
            // the reflection at x = 400.
            matrix.setTranslate(reflectionColor*2, 0);

            gradient.setLocalMatrix(matrix);
        }else{
            paint.setShader(null);
        }
    }

    protected void setUp() {
        updateGradient();
        if (!initialized) {
            initialized = true;

        }
    }



    public void setListener(ShimmerListener listener) {

    }


    public void setTranslateX(float translateX) {
        this.reflectionColor = translateX;
        view.invalidate();
    }


    public void setStartColor(int startColor) {
        this.startColor = startColor;
        // Before setUp there is no gradient yet, so only the field changes; setUp later builds the
        // gradient with it.
        if (initialized) {
            updateGradient();
        }
    }


    public void setReflectionColor(int reflectionColor) {
        this.reflectionColorValue = reflectionColor;
        if (initialized) {
            updateGradient();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
