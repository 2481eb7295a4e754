/*
 * Draws the transition marker between video clips: a background drawable padded by dip2, then
 * either the transition's icon or a placeholder drawable. updateTransIcon pulls the icon pair from
 * videoPart's head transition and reloads only when that transition object changes. draw calls it
 * whenever an icon is missing or recycled. While validTrans is false nothing is drawn and
 * hit-testing uses a shifted area.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import mobi.alriro.magovideo.R;
import mobi.alriro.videotracks.VideoTrackConfig;
import mobi.alriro.videotracks.tracks.TransitionTrack;

import app.util.DensityUtil;

public class MyTransTrackPartHolder extends TransitionTrack {
    protected Drawable bg;
    /**
     * Holds 4 until the constructor converts it to pixels; every drawable's bounds are grown by it
     * on all four sides.
     */
    protected int dip2 = 4;

    @Override
    public void setSelect(boolean select) {
        super.setSelect(select);
    }

    public MyTransTrackPartHolder() {
        dip2 = DensityUtil.dpToPx(context, dip2);
        iconSize = DensityUtil.dpToPx(context, 18);
        bg = context.getResources().getDrawable(R.mipmap.edit_homepage_icon4);
    }

    /**
     * Field initialisers run before the constructor body, so this needs context already set by the
     * superclass.
     */
    protected Drawable noTrans = context.getResources().getDrawable(R.mipmap.edit_homepage_icon3);
    protected Bitmap selectIcon;

    @Override
    public void updateTransIcon() {
        // Reference comparison: icons reload only when the head transition is a different object,
        // and a null transition clears both icons.
        if (videoPart != null && videoPart.getHeadTransition() != videoTransition) {
            videoTransition = videoPart.getHeadTransition();
            if (videoTransition != null) {
                icon = videoTransition.getIcon(VideoTrackConfig.context);
                selectIcon = videoTransition.getSelectIcon(VideoTrackConfig.context);
            } else {
                icon = null;
                selectIcon = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {//给切换图片添加背景
        if (validTrans) {
            drawPartRect.set(location.left, location.top, location.right, location.bottom);
            bg.setBounds(((int) drawPartRect.left) - dip2,
                    ((int) drawPartRect.top) - dip2,
                    ((int) drawPartRect.right) + dip2,
                    ((int) drawPartRect.bottom) + dip2);
            bg.draw(canvas);

            //切换图片，如果为null则绘制可变动的
            if (icon == null || icon.isRecycled() ||
                    selectIcon == null || selectIcon.isRecycled()) {
                updateTransIcon();
                noTrans.setBounds(((int) drawPartRect.left) - dip2,
                        ((int) drawPartRect.top) - dip2,
                        ((int) drawPartRect.right) + dip2,
                        ((int) drawPartRect.bottom) + dip2);
                noTrans.draw(canvas);
            } else {
                int width = iconSize;
                // Scales the icon to iconSize wide, keeping its aspect ratio, then centres it: a
                // 60×40 bitmap with iconSize 54 px draws at 54×36.
                int height = Math.round((float) (icon.getHeight() * iconSize) / icon.getWidth());
                int left = Math.round(drawPartRect.left + (drawPartRect.width() - width) / 2);
                int top = Math.round(drawPartRect.top + (drawPartRect.height() - height) / 2);
                canvas.drawBitmap(isSelect ? selectIcon : icon,
                        new Rect(0, 0, icon.getWidth(), icon.getHeight()),
                        new Rect(left, top, left + width, top + height), null);
            }
        }
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        if (validTrans) {
            return super.selectTrackPart(x, y);
        } else {
            int offset = DensityUtil.dpToPx(context, 5);
            // Moves the hit area 5dp down (top and bottom both shift) and extends it 5dp left,
            // then restores drawPartRect because draw also uses it.
            drawPartRect.top += offset;
            drawPartRect.bottom += offset;
            drawPartRect.left -= offset;
            boolean hit = drawPartRect.contains(x, y);
            drawPartRect.top -= offset;
            drawPartRect.bottom -= offset;
            drawPartRect.left += offset;
            return hit;
        }
    }


}
