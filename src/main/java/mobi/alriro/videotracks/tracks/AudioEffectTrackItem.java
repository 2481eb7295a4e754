/*
 * Draws and edits one audio-effect clip on the timeline. In both states it draws two rounded bars
 * and an icon at the clip's left edge. When expanded it also draws the clip body through
 * PartTrack, with the effect bitmap and the audio name. Selection sets the expanded state unless
 * the track is moving. setExpandProgress and setScale drive the animation through offsetY, alpha
 * and scale, and update rebuilds location, the icon bounds and the bars from baseY. Edge drags go
 * through changeStartTime and changeEndTime, which clamp against minDuration and the audio
 * source's length. postLeftThumb and postRightThumb record the earlier rectangle, which draw
 * shades while the track is selected and not small.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import bitmap.BitmapLoader;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.videotracks.R;
import mobi.alriro.videotracks.VideoTrackConfig;
import player.AppGlobals;
import app.util.DensityUtil;

public class AudioEffectTrackItem extends PartTrack {
    /**
     * The integer rectangle around the left icon, centred on the clip's left edge. Hit tests and
     * contains use it.
     */
    protected Rect bounds = new Rect();
    private float topY;
    /**
     * The vertical anchor. update makes topY equal to baseY and places everything else relative to
     * it.
     */
    private float baseY;
    private int expandedHeight;
    /**
     * 配合expandedHeight值,实现动画移动效果
     */
    private float offsetY = 0;

    /**
     * These sizes are converted from dp to pixels once, in the constructor.
     */
    private int iconAreaSize;
    private int rectHeight;
    private int contentHeight;

    private boolean isExpanded;
    private Drawable icon;
    private Paint iconPaint;
    private int iconMaxSize;
    private float bottomY;
    /**
     * A copy of location made at the first thumb drag and widened on later drags.
     * cancelShowOriPart clears it.
     */
    private RectF originalLocation;
    private Paint selectPaint;
    protected Paint textPaint;
    private String audioName;
    private Paint borderPaint2;
    /**
     * Either 3 dp or 0. It pushes the icon bounds down.
     */
    private int topOffset = 0;

    /**
     * The scale of the left icon, also used as its alpha while collapsed. Below 0.8 the track
     * cannot be selected.
     */
    private double scale = 1;
    /**
     * The expansion fraction set by setExpandProgress. While expanded it sets the alpha of the
     * bars and the icon.
     */
    private float alpha = 1;
    private RectF topBar, bottomBar, clipBounds;
    private RectF iconRect;

    public AudioEffectTrackItem() {
        location = new RectF();
        topBar = new RectF();
        bottomBar = new RectF();
        clipBounds = new RectF();
        iconRect = new RectF();
        iconAreaSize = DensityUtil.dpToPx(context, 22);
        rectHeight = DensityUtil.dpToPx(context, 30);
        expandedHeight = DensityUtil.dpToPx(context, 43.2f);
        contentHeight = DensityUtil.dpToPx(context, 27);
        iconMaxSize = DensityUtil.dpToPx(context, 13);

        icon = context.getResources().getDrawable(R.mipmap.ic_audio_effect);

        borderPaint2 = new Paint();
        borderPaint2.setColor(0xff39bfef);
        borderPaint2.setStrokeWidth(2f);

        fillPaint.setColor(0xff39bfef);
        tickPaint.setColor(0xff39bfef);

        isMoveVertical = false;

        selectPaint = new Paint();
        selectPaint.setColor(fillPaint.getColor());
        selectPaint.setAlpha(0x7d);
        selectPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setTypeface(VideoTrackConfig.typeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12));

        iconPaint = new Paint();
    }


    /**
     * Draws the marker drawable, then the effect bitmap clipped to bounds. Both are scaled
     * together around the icon's horizontal centre, 6 dp below topY.
     */
    private void drawEffectIcon(Canvas canvas) {
        AudioEffectPart rs = (AudioEffectPart) part;
        Bitmap bitmap = loadIcon(rs.getIconFileName(), rs.getIconType(), rs.getIconID());
        if (bitmap != null && !bitmap.isRecycled() && scale > 0) {
            int saveID = canvas.save();

            canvas.scale((float) scale, (float) scale, bounds.left + bounds.width() / 2f, topY + DensityUtil.dpToPx(context, 6));
            icon.setAlpha(iconPaint.getAlpha());
            icon.setBounds(bounds);
            icon.draw(canvas);

            float imageSize = iconMaxSize;
            // Shrinks the bitmap's drawn width when its aspect ratio would make it taller than the
            // limit. For example, with a limit of 41 px and iconMaxSize 13, a 40x160 bitmap gives
            // 4 * 13 = 52, which is more than 41, so imageSize becomes 41 * 40 / 160, about 10.25.
            if (((float) bitmap.getHeight() / bitmap.getWidth()) * imageSize > expandedHeight - DensityUtil.dpToPx(context, 2)) {
                imageSize = (float) (expandedHeight - DensityUtil.dpToPx(context, 2)) * bitmap.getWidth() / bitmap.getHeight();
            }

            clipBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            canvas.clipRect(clipBounds);

            float iconLeft = (iconAreaSize - imageSize) / 2;
            // Builds a square of side bounds.width() - 2 * iconLeft, inset by iconLeft from the
            // sides and from the bottom of bounds.
            iconRect.set(bounds.left + iconLeft, bounds.bottom - (bounds.width() - iconLeft), bounds.right - iconLeft, bounds.bottom - iconLeft);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            //bitmap不是正方形时取长宽相等的区域绘制，否则会拉伸图片
            int drawWidth = width > height ? bitmap.getWidth() : bitmap.getHeight();
            // For a 40x60 bitmap, drawWidth is 60 and offsetX is 1 + 10 = 11. The source rectangle
            // is then (-11, 0, 49, 60), a 60-pixel square around the image.
            float offsetX = 1;
            if(width <= height){
                offsetX += ((float) bitmap.getHeight()-bitmap.getWidth())/2;
            }
            //imageRect为bitmap上取用的区域
            Rect imageRect = new Rect((int) -offsetX, 0, (int) (drawWidth - offsetX), drawWidth);
            canvas.drawBitmap(bitmap, imageRect, iconRect, iconPaint);

            canvas.restoreToCount(saveID);
        }
    }


    /**
     * Returns null when file is null, for any location type. RES loads by id; ASSERT loads from
     * the named file, sampled by 2 once AppGlobals.ready is true. Any other type returns null.
     */
    public Bitmap loadIcon(String file, WBRes.LocationType type, int id) {
        Bitmap bitmap = null;
        if (file == null) {
            return null;
        }
        if (type == WBRes.LocationType.RES) {
            bitmap = BitmapLoader.loadBitmap(VideoTrackConfig.context.getResources(), id);
        } else if (type == WBRes.LocationType.ASSERT) {
            if (AppGlobals.ready) {
                bitmap = BitmapLoader.getSampledAssetBitmap(VideoTrackConfig.context.getResources(), file, 2);
            } else {
                bitmap = BitmapLoader.loadBitmap(VideoTrackConfig.context.getResources(), file);
            }
        }
        return bitmap;
    }

    /**
     * Clears the saved earlier rectangle, so draw stops shading it.
     */
    @Override
    public void cancelShowOriPart() {
        originalLocation = null;
    }

    /**
     * Shrinking keeps the duration at least minDuration. Growing stops at the rounded source
     * length, the source time left divided by speed. For example, endSourceTime 9000, limit 10000
     * and dt 2500 give dt 1000 at speed 1, 500 at speed 2. The source end is then recomputed from
     * the start and the unscaled length, not by adding dt.
     */
    @Override
    public void changeEndTime(long t) {
        AudioPart audioPart = (AudioPart) part;
        long endTime = audioPart.getEndTime();
        long endSourceTime = audioPart.getEndSourceTime();
        long dt = t - endTime;
        long limit = Math.round(audioPart.getAudioSource().getDuration());
        if (dt < 0) {
            // For example, start 1000, minDuration 500 and t 1200 give t 1500.
            if (t - audioPart.getStartTime() < minDuration) {
                t = audioPart.getStartTime() + minDuration;
            }
            dt = t - endTime;
        } else if (dt > 0) {
            if (endSourceTime < limit) {
                if (endSourceTime + dt * audioPart.getAudioSpeed() > limit) {
                    dt = (long) ((limit - endSourceTime) / audioPart.getAudioSpeed());
                }
            } else {
                dt = 0;
            }
        }

        audioPart.setEndTime(endTime + dt);
        audioPart.setEndSourceTime((long) (audioPart.getStartSourceTime() + audioPart.getNotSpeedLengthInTime()));
    }

    @Override
    public void changeStartTime(long t) {
        // Only an AudioEffectPart is adjusted below. The start time and the source start time move
        // by the same dt, which is not scaled by speed.
        if (!(part instanceof AudioEffectTrackItem || part instanceof AudioEffectPart)) {
            return;
        }
        AudioPart audioPart = (AudioPart) part;
        long startTime = audioPart.getStartTime();
        long startSourceTime = audioPart.getStartSourceTime();
        long dt = t - startTime;
        // Moving earlier stops at source time 0. For example, startSourceTime 300 and dt -500 give
        // dt -300, and at source 0 the start does not move.
        if (dt < 0) {
            if (startSourceTime > 0) {
                if (startSourceTime + dt < 0) {
                    dt = -startSourceTime;
                }
            } else {
                dt = 0;
            }
        } else if (dt > 0) {
            // For example, end 5000, minDuration 1000 and t 4500 give t 4000.
            if (audioPart.getEndTime() - t < minDuration) {
                t = audioPart.getEndTime() - minDuration;
            }
            dt = t - startTime;
        }
        audioPart.setStartTime(startTime + dt);
        audioPart.setStartSourceTime(startSourceTime + dt);
    }

    /**
     * An inclusive overlap test between the icon span, widened by both paddings, and the other
     * track's left and right values, so tracks that only touch also count. For example, [10, 30]
     * and [25, 50] overlap.
     */
    @Override
    public boolean contains(BaseTrack other) {
        double aLeftValue = bounds.left - leftPadding;
        double aRightValue = bounds.right + rightPadding;
        double bLeftValue = other.getLeftValue();
        double bRightValue = other.getRightValue();
        // The third clause covers the case where the other track spans all of this one.
        if ((aLeftValue <= bLeftValue && bLeftValue <= aRightValue) ||
                (aLeftValue <= bRightValue && bRightValue <= aRightValue) ||
                (bLeftValue <= aLeftValue && aRightValue <= bRightValue)) {
            return true;
        }
        return false;
    }

    /**
     * While expanded, the bars fade with the expansion fraction; otherwise they follow the alpha
     * last given to setAlpha.
     */
    public void drawBackground(Canvas canvas) {
        if (isExpanded) {
            borderPaint2.setAlpha((int) (alpha * 255));
        } else {
            borderPaint2.setAlpha(textPaint.getAlpha());
        }
        canvas.drawRoundRect(topBar, DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 1), borderPaint2);
        canvas.drawRoundRect(bottomBar, DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 1), borderPaint2);
        drawEffectIcon(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The earlier rectangle is shaded only when the track is not small, is selected and has
        // been dragged.
        if (!isSmall) {
            if (isSelect) {
                if (originalLocation != null) {
                    float cornerRadius = DensityUtil.dpToPx(context, 2);
                    canvas.drawRoundRect(originalLocation, cornerRadius, cornerRadius, selectPaint);
                }
            }
        }
        int saveId = canvas.save();
        // Hides anything drawn above topY, so the body is cut off while offsetY lifts it up.
        clipBounds.set(-Float.MAX_VALUE, topY, Float.MAX_VALUE, Float.MAX_VALUE);
        canvas.clipRect(clipBounds);
        if (isExpanded) {
            super.draw(canvas);
            AudioEffectPart rs = (AudioEffectPart) part;
            Bitmap bitmap = loadIcon(rs.getIconFileName(), rs.getIconType(), rs.getIconID());
            int saveIdEffect = canvas.save();
            // The icon and the name are clipped 3 dp short of the body's right edge.
            clipBounds.set(location.left, location.top, location.right - DensityUtil.dpToPx(context, 3), location.bottom);
            canvas.clipRect(clipBounds);

            int iconSize = DensityUtil.dpToPx(context, 12);
            iconRect.left = location.left + DensityUtil.dpToPx(context, 4);
            iconRect.top = location.top + (location.height() - iconSize) / 2;
            iconRect.right = iconRect.left + iconSize;
            iconRect.bottom = iconRect.top + iconSize;
            if (bitmap != null && !bitmap.isRecycled()) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                //bitmap不是正方形时取长宽相等的区域绘制，否则会拉伸图片
                int drawWidth = width > height ? bitmap.getWidth() : bitmap.getHeight();
                float offsetX = 1;
                if(width <= height){
                    offsetX += ((float) bitmap.getHeight()-bitmap.getWidth())/2;
                }
                //imageRect为bitmap上取用的区域
                Rect imageRect = new Rect((int) -offsetX, 0, (int) (drawWidth - offsetX), drawWidth);
                canvas.drawBitmap(bitmap, imageRect, iconRect, fillPaint);
            }
            if (audioName != null) {
                Rect r = new Rect();
                textPaint.getTextBounds(audioName, 0, audioName.length(), r);
                float x = location.left - r.left + DensityUtil.dpToPx(context, 22);
                // The name's bounds are centred in the body and moved 2 dp lower. Subtracting
                // r.top, the negative distance from baseline to the glyph top, turns that top into
                // a baseline.
                float y = location.top + (location.height() - r.height()) / 2 - r.top + DensityUtil.dpToPx(context, 2);
                canvas.drawText(audioName, x, y, textPaint);
            }

            canvas.restoreToCount(saveIdEffect);
        }

        // The bars and the icon are drawn after the body, so they appear on top of it in both
        // states.
        drawBackground(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        borderPaint2.setAlpha(alpha);
        selectPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        icon.setAlpha(alpha);
        // While expanded, the icon's alpha comes from the expansion fraction through setScale and
        // setExpandProgress.
        if (!isExpanded) {
            iconPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setBottomMoblie(float bottom) {
        super.setBottomMoblie(bottom);
    }

    /**
     * While moving, the track swaps to the moving drawable and the darker bar colour.
     * drawEffectIcon gives the new drawable the iconPaint alpha on each draw.
     */
    @Override
    public void setMove(boolean isMove) {
        super.setMove(isMove);
        if (moving) {
            icon = context.getResources().getDrawable(R.mipmap.ic_audio_effect_move);
            borderPaint2.setColor(0xff317673);
        } else {
            icon = context.getResources().getDrawable(R.mipmap.ic_audio_effect);
            borderPaint2.setColor(0xff39bfef);
        }
    }

    @Override
    public void setPart(TimeRange p) {
        super.setPart(p);
        if (p instanceof AudioEffectPart) {
            AudioEffectPart rs = (AudioEffectPart) p;
            audioName = rs.getAudioName();
        }
    }

    @Override
    public void setSelect(boolean isSelect) {
        super.setSelect(isSelect);
        if (isSelect) {
            if (!moving) {
                isExpanded = true;
            }
        } else {
            if (!moving) {
                isExpanded = false;
            }
        }
        // Sets offsetY and alpha straight away, without animating. A later setExpandProgress call
        // replaces both values.
        if (isExpanded) {
            offsetY = -expandedHeight;
            alpha = 0;
        } else {
            offsetY = 0;
            alpha = 1;
        }
        update();
    }

    @Override
    public void setTopMobile(float top) {
        super.setTopMobile(top);
    }

    @Override
    public void update() {
        // topY equals baseY, because adding and subtracting expandedHeight cancel out.
        topY = baseY - expandedHeight + expandedHeight;
        bottomY = baseY + expandedHeight;
        location.top = topY + DensityUtil.dpToPx(context, 6) + offsetY;
        location.bottom = location.top + rectHeight;

        float iconHalfSize = iconAreaSize / 2f;
        float top = topY;
        // While expanded, the bars and icon sit expandedHeight + offsetY below topY, and the body
        // sits offsetY from it. That keeps the body expandedHeight - 6 dp above the bars at any
        // progress.
        if (isExpanded) {
            top = top + expandedHeight + offsetY;
        }
        float left = location.left + leftPadding;
        float right = location.right - rightPadding;

        // Keeps the bottom bar at least minVisibleWidth wide. For example, left 100, right 105 and
        // a minimum of 20 give right 120.
        if (right - minVisibleWidth < left) {
            right = left + minVisibleWidth;
        }

        // The icon area is iconAreaSize wide and starts half of that to the left of the clip edge,
        // plus 1 dp. It is contentHeight tall and starts 6 dp below top, plus topOffset.
        bounds.set((int) (left - iconHalfSize) + DensityUtil.dpToPx(context, 1.5f) - DensityUtil.dpToPx(context, 0.5f),
                (int) (topOffset + top + DensityUtil.dpToPx(context, 6)),
                (int) (left + iconAreaSize - (int) (iconHalfSize)) + DensityUtil.dpToPx(context, 1.5f) - DensityUtil.dpToPx(context, 0.5f),
                (int) (topOffset + top + contentHeight + DensityUtil.dpToPx(context, 6)));
        topBar.set(left, top - DensityUtil.dpToPx(AppGlobals.appContext, 2), left + DensityUtil.dpToPx(context, 2), top + DensityUtil.dpToPx(context, 4));
        bottomBar.set(left, top + DensityUtil.dpToPx(context, 3), right, top + DensityUtil.dpToPx(context, 5));
        super.update();
    }


    /**
     * Not moving: while collapsed the icon's alpha follows scale, and while expanded it follows
     * the expansion fraction. While moving, the alpha is left as it is.
     */
    public void setScale(float progress) {
        scale = progress;
        if (!moving) {
            if (isExpanded) {
                iconPaint.setAlpha((int) (alpha * 255));
            } else {
                iconPaint.setAlpha((int) (scale * 255));
            }
        }
    }

    public void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    /**
     * Applies or removes the 3 dp shift, and lays out again at once.
     */
    public void setTopOffsetEnabled(boolean enabled) {
        if (enabled) {
            topOffset = DensityUtil.dpToPx(context, 3);
        } else {
            topOffset = 0;
        }
        update();
    }


    /**
     * For example, progress 0.5 with expandedHeight 40 gives offsetY -20 and alpha 0.5, followed
     * by a new layout.
     */
    public void setExpandProgress(float progress) {
        offsetY = -(expandedHeight * progress);
        alpha = progress;
        if (!moving) {
            if (isExpanded) {
                iconPaint.setAlpha((int) (alpha * 255));
            } else {
                iconPaint.setAlpha((int) (scale * 255));
            }
        }
        update();
    }

    /**
     * Does not call update, so the layout changes only on the next update.
     */
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public void movePart(float dleft, float dright) {
        super.movePart(dleft, dright);
        update();
    }

    @Override
    public void postCenterMobile(float left, float top) {
        super.postCenterMobile(left, top);
    }

    /**
     * The first drag copies location before it moves. Later drags lower the saved left edge
     * whenever the current left is further left. For example, a saved left of 100 with a current
     * left of 80 becomes 80.
     */
    @Override
    public void postLeftThumb(float left) {
        if (originalLocation == null) {
            originalLocation = new RectF(location);
        } else if (originalLocation.left > location.left) {
            originalLocation.left = location.left;
        }
        super.postLeftThumb(left);
    }

    @Override
    public void postRightThumb(float right) {
        if (originalLocation == null) {
            originalLocation = new RectF(location);
        } else if (originalLocation.right < location.right) {
            originalLocation.right = location.right;
        }
        super.postRightThumb(right);
    }

    /**
     * The coordinates are truncated to int. While expanded, the icon or the body counts as a hit;
     * while collapsed, only the icon does.
     */
    @Override
    public boolean selectTrackPart(float x, float y) {
        if (scale < 0.8) {
            return false;
        }
        if (isExpanded) {
            if (bounds.contains((int) x, (int) y) || location.contains((int) x, (int) y)) {
                return true;
            } else {
                return false;
            }
        } else {
            return bounds.contains((int) x, (int) y);
        }
    }

}
