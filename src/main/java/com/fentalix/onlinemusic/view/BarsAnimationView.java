/*
 * Drives the drawing from one ValueAnimator. start() runs phase from 0 to 1 over 800 ms, repeating
 * forever, and each update stores the phase and invalidates. onDraw turns the phase into bar
 * heights; stop() cancels the animator and redraws at phase 0.
 */
package com.fentalix.onlinemusic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small animation of vertical bars rising and falling while start() has been called, drawn in the
 * text colour of the music screens. Base of the loading view and of the playing icon.
 */
public class BarsAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bars;
    private ValueAnimator animator;
    private float phase;

    public BarsAnimationView(Context context, AttributeSet attrs, int bars, int color) {
        super(context, attrs);
        this.bars = bars;
        paint.setColor(color);
    }

    public void start() {
        // A second start() while running keeps the existing animator instead of stacking another
        // one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting the phase makes the stopped view show the same still bars every time.
        phase = 0f;
        invalidate();
    }

    public boolean isRunning() {
        return animator != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bars and gaps are equally wide: the bars plus bars-1 gaps fill the width. For example, 3
        // bars on 100 px give 100 / 5 = 20 px each, with bars at 0, 40 and 80.
        float w = getWidth() / (bars * 2f - 1f);
        for (int i = 0; i < bars; i++) {
            // Each bar is offset by i/bars of a half period. With 4 bars at phase 0 the waves are
            // |sin| of 0, π/4, π/2 and 3π/4, so the bars ripple rather than move together.
            double wave = Math.abs(Math.sin(Math.PI * (phase + i / (float) bars)));
            // Heights stay between 30% and 100% of the view, so a bar never disappears.
            float h = (float) (getHeight() * (0.3 + 0.7 * wave));
            float left = i * 2 * w;
            canvas.drawRect(left, getHeight() - h, left + w, getHeight(), paint);
        }
    }
}
