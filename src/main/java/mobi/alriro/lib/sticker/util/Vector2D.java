/*
 * Mutable 2D point used as a vector: subtract shifts it in place, and angleTo gives the difference
 * of the two atan2 angles.
 */
package mobi.alriro.lib.sticker.util;

import android.graphics.PointF;

/**
 * 二维向量，用于计算贴纸旋转的角度
 */
public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void subtract(Vector2D other) {
        x -= other.x;
        y -= other.y;
    }

    /**
     * 从other转到本向量的角度（弧度），屏幕坐标下顺时针为正
     */
    public float angleTo(Vector2D other) {
        // The result is not wrapped, so it lies between -2π and 2π; this (0,1) against other (1,0)
        // gives π/2.
        return (float) (Math.atan2(y, x) - Math.atan2(other.y, other.x));
    }
}
