/*
 * Draws a circular progress indicator: a base ring, a progress sweep clockwise from the top as
 * either a filled sector or a stroked arc, and optionally a centered percentage. The constructor
 * copies styled attributes into fields and measures the "%" glyph once. onDraw reuses one Paint
 * for every part, setting style, color and stroke width before each use. setProgress stores the
 * value and queues a redraw, so it can be called off the UI thread.
 */
package com.example.solnenex.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.solnenex.R;

/**
 * 自定义view，圆形进度条
 *
 */
public class AnnulusCustomizeView extends View
{
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 当前进度
     */
    private int progress=0;
    private int maxProgress=100;
    /**
     * 圆环的颜色
     */
    private int annulusColor;
    /**
     * 圆环进度的颜色
     */
    private int loadColor;
    /**
     * 圆环的宽度
     */
    private int annulusWidth;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;
    /**
     * 中间进度百分比的字符串的字体
     */
    private int textSize;
    /**
     * 是否显示中间的进度
     */
    private int isShowText;
    /**
     * 百分号的文本边界
     */
    private Rect textBounds;

    /**
     * 圆环绘画方式
     * <p>0为实心扇形
     * <p>1为空心圆环
     */
    private int progressType;



    public AnnulusCustomizeView(Context context) {
        this(context,null);
    }
    public AnnulusCustomizeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnnulusCustomizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources  res = getResources();

        //加载自定义的风格和属性
        TypedArray mTypedArayt =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnnulusCustomizeView, defStyleAttr, 0);

        //获得自定义风格的属性
        int n = mTypedArayt.getIndexCount();

        //循环遍历属性，并根据其值，初始化对应的属性
        for (int i = 0; i < n; i++)
        {
            // The loop visits only the attributes actually present, so a field whose attribute is
            // absent keeps its Java default of 0.
            int attr = mTypedArayt.getIndex(i);//获得索引
           if (attr == R.styleable.AnnulusCustomizeView_annulusWidth)//圆环宽度
            {
                annulusWidth = mTypedArayt.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, res.getDisplayMetrics()));
            }
            else if (attr == R.styleable.AnnulusCustomizeView_annulusColor) //颜色
            {
                annulusColor = mTypedArayt.getColor(attr, Color.BLACK);
            }
            else if (attr == R.styleable.AnnulusCustomizeView_loadColor)//进度颜色
            {
                loadColor = mTypedArayt.getColor(attr, Color.BLACK);
            }
            else if (attr == R.styleable.AnnulusCustomizeView_textColor)//文本颜色
            {
                textColor = mTypedArayt.getColor(attr, Color.BLACK);
            }
            else if (attr == R.styleable.AnnulusCustomizeView_textSize)//文本大小
            {
                textSize = mTypedArayt.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, res.getDisplayMetrics()));
            }
            else if (attr == R.styleable.AnnulusCustomizeView_progressType)//绘画类型
            {
                progressType = mTypedArayt.getInt(attr, 0);
            }
            else if (attr == R.styleable.AnnulusCustomizeView_isShowText)//显示文本
            {
                isShowText = mTypedArayt.getInt(attr, 1);
            }
            else if(attr==R.styleable.AnnulusCustomizeView_progress)
            {
                progress=mTypedArayt.getInt(attr,10);
            }
        }
        mTypedArayt.recycle();

        paint = new Paint();
        textBounds=new Rect();
        paint.setTextSize(textSize);
        // textSize never changes after this point, so the glyph height measured here stays valid
        // for centering the text baseline in onDraw.
        paint.getTextBounds("%", 0, "%".length(), textBounds);
    }



    public synchronized int getmProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Both axes use half the width, so the drawing assumes a square view; with width 200 and
        // annulusWidth 20, center is 100 and Radius is 90, so the ring spans 80 to 100 from the
        // center.
        int center = getWidth() / 2;
        int Radius = center - annulusWidth / 2;

        paint.setAntiAlias(true);//设置画笔抗锯齿
        paint.setStrokeWidth(annulusWidth);//设置圆环宽度

        //绘制圆环底层
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(annulusColor);//设置颜色
        canvas.drawCircle(center, center, Radius, paint);

        paint.setColor(loadColor);
        paint.setStrokeWidth(annulusWidth);

        switch (progressType)
        {
            //扇形
            case 0:
            {
                paint.setStyle(Paint.Style.FILL);
                // The box is enlarged by half a ring width to reach the outer rim, so the filled
                // sector covers the whole disc; integer math gives a sweep of 37 * 360 / 100 = 133
                // degrees for progress 37, starting at -90, the top.
                canvas.drawArc(new RectF(center - Radius - annulusWidth / 2, center - Radius - annulusWidth / 2, center + Radius + annulusWidth / 2, center + Radius + annulusWidth / 2), -90, progress * 360 / maxProgress, true, paint);
                break;
            }
            //空心圆环
            case 1:
            {
                paint.setStyle(Paint.Style.STROKE);
                // This box follows the ring's centerline, so the arc lies exactly over the base
                // ring.
                canvas.drawArc(new RectF(center - Radius, center - Radius, center + Radius, center + Radius), -90, progress * 360 / maxProgress, false, paint);
                break;
            }
        }
        // A value of 1 skips the text, while the unset value 0 shows it.
        if (isShowText == 1)
            return;

        //中间显示进度百分比
        int percent = (int) (((float) progress / maxProgress) * 100);  // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3f);
        float textWidth = paint.measureText(percent + "%");//测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // The text starts half its measured width left of center, and its baseline sits half the
        // "%" height below center.
        canvas.drawText(percent + "%", center - textWidth / 2, center+ textBounds.height() / 2, paint);
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
        //更新UI界面
        new Thread()
        {
            @Override
            public void run()
            {
                // postInvalidate schedules onDraw on the UI thread from any thread; each
                // setProgress call starts one new thread just for this.
                AnnulusCustomizeView.this.postInvalidate();
            }
        }.start();
    }
}
