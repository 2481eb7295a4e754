/*
 * Draws a filled circle of fixed diameter in the view's top-left corner, in the color from
 * bg_color, or red when that attribute is absent.
 */
package com.example.solnenex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.solnenex.R;

import app.util.DensityUtil;

public class CircleView extends View {


    private Paint paint;
    private int color ;
    private int size = 0 ;


    public CircleView(Context context) {
        super(context);
        paint = new Paint();
    }

    public CircleView(Context mContext, AttributeSet attrs) {
        super(mContext,attrs);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.circle_view,0,0);
        //获得属性
        color = typedArray.getColor(R.styleable.circle_view_bg_color, Color.RED);

        typedArray.recycle();

        // The diameter is fixed at construction from DensityUtil.dpToPx with 10f, and the view's
        // own size does not change it.
        size = DensityUtil.dpToPx(mContext, 10f);
        //初始化画笔
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Center and radius both equal half the diameter, so the circle touches the top and left
        // edges; a FILL draw ignores the stroke width set below.
        int center = size/2 ;
        int Radius = size/2 ;

        paint.setAntiAlias(true);//设置画笔抗锯齿
        paint.setStrokeWidth(size);//设置圆环宽度

        //绘制实心圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);//设置颜色
        canvas.drawCircle(center, center, Radius, paint);

    }

}
