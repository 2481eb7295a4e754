/*
 * Draws an audio part on its track: the base PartTrack drawing, then an icon picked by the part's
 * concrete type and the music name, both clipped to the track body and shifted by visibleOffset
 * while selected. An optional WaveformTrack overlay follows the track. It exists only after
 * createOverlay, and every layout, state and alpha override first calls the base class and then
 * passes the same values to the overlay. Each forward is null-checked, so calls made before
 * createOverlay change only this track.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.videotracks.R;
import mobi.alriro.videotracks.VideoTrackConfig;

/**
 * 音频轨道基类
 */
public abstract class AbstractAudioTrack extends PartTrack {

    /**
     * Set in setPart; stays null, and no name is drawn, until a part supplies one.
     */
    protected String musicName;

    /**
     * Reused on every draw so no RectF is allocated per frame.
     */
    protected RectF clipRect;

    protected int audioIconWidth;
    private int recordingIconWidth;
    private int extractedIconWidth;
    protected int iconHeight;

    protected Drawable audioIcon;
    protected Drawable recordingIcon;
    protected Drawable extractedIcon;

    protected Paint textPaint;
    protected Rect iconRect;

    /**
     * Null until createOverlay; every method that forwards to it checks for null first.
     */
    private WaveformTrack overlay;

    public AbstractAudioTrack() {
        // 设置画笔
        fillPaint.setColor(Color.parseColor("#FFCF9D"));
        tickPaint.setColor(Color.parseColor("#FFCF9D"));
        linePaint.setColor(Color.parseColor("#CCFFCF9D"));

        textPaint = new Paint();
        textPaint.setTypeface(VideoTrackConfig.typeface);
        textPaint.setColor(Color.parseColor("#4A4A4A"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12));
        // Icons are loaded once here; draw only sets their bounds and draws them.
        audioIcon = context.getResources().getDrawable(R.mipmap.img_music_edittop);

        recordingIcon = context.getResources().getDrawable(R.mipmap.img_music_recording_icon);
        extractedIcon = context.getResources().getDrawable(R.mipmap.img_music_recording_icon);
        // 图标边界
        iconRect = new Rect();
        // 剪裁边界
        clipRect = new RectF();

        // Per-icon widths in pixels; all three icons share iconHeight.
        audioIconWidth = DensityUtil.dpToPx(context, 11);
        iconHeight = DensityUtil.dpToPx(context, 12);
        recordingIconWidth = DensityUtil.dpToPx(context, 8.7f);
        extractedIconWidth = DensityUtil.dpToPx(context, 11.1f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (overlay != null) {
            overlay.draw(canvas);
        }
    }

    // 创建波形轨道
    public void createOverlay(long totalDuration) {
        // Builds the overlay from the current location and replaces any earlier overlay.
        overlay = new WaveformTrack(totalDuration, location);
    }

    // 通知波形轨道加载波形
    public void clearOverlay() {
        if (overlay != null) {
            // Only asks the overlay to load its samples; does nothing when there is no overlay.
            overlay.loadSamples();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The base body is drawn first so the icon and text land on top of it.
        super.draw(canvas);
        if (!isSmall) {
            // Saves the canvas so restoreToCount below removes the clip before other tracks draw.
            int state = canvas.save();
            // 设置画布剪裁边界
            clipRect.set(location.left, location.top, location.right - DensityUtil.dpToPx(context, 3), location.bottom);
            canvas.clipRect(clipRect);
            // 选中后移动的偏移量
            float visibleOffX = 0;
            if (isSelect) {
                visibleOffX = visibleOffset;
            }
            // 图标的绘制位置
            final float left = location.left + DensityUtil.dpToPx(context, 8) + visibleOffX;
            // Centres the icon vertically: with a 40px track and a 12px icon, top is location.top
            // + 14.
            final float top = location.top + (location.height() - iconHeight) / 2f;
            // Recorder parts are tested first, then extracted parts; any other part gets the
            // generic music icon.
            if (part instanceof RecorderAudioPart) {
                // 录音的图标
                iconRect.set((int) left, (int) top, (int) left + recordingIconWidth, (int) top + iconHeight);
                recordingIcon.setBounds(iconRect);
                recordingIcon.draw(canvas);
            } else if (part instanceof ExtractedAudioPart) {
                // 提取音频的图标
                iconRect.set((int) left, (int) top, (int) left + extractedIconWidth, (int) top + iconHeight);
                extractedIcon.setBounds(iconRect);
                extractedIcon.draw(canvas);
            } else {
                // 其他音频的图标
                iconRect.set((int) left, (int) top, (int) left + audioIconWidth, (int) top + iconHeight);
                audioIcon.setBounds(iconRect);
                audioIcon.draw(canvas);
            }
            if (musicName != null) {
                Rect textRect = new Rect();
                textPaint.getTextBounds(musicName, 0, musicName.length(), textRect);
                // Subtracting textRect.left lines the first glyph's ink up with location.left +
                // 22dp, just past the icon, which starts at 8dp and is 11dp wide.
                float textLeft = location.left - textRect.left + DensityUtil.dpToPx(context, 22) + visibleOffX;
                // Centres the text's ink box, then subtracts textRect.top (negative above the
                // baseline) to turn that top edge into a baseline, then moves it down 2dp.
                float textTop = location.top + (location.height() - textRect.height()) / 2f - textRect.top + DensityUtil.dpToPx(context, 2);
                canvas.drawText(musicName, textLeft, textTop, textPaint);
            }
            canvas.restoreToCount(state);
        }
    }

    @Override
    public void movePart(float dx, float dy) {
        super.movePart(dx, dy);
        if (overlay != null) {
            // The overlay is re-laid out from the already moved location instead of being given dx
            // and dy.
            overlay.relayout(location);
        }
    }

    @Override
    public synchronized void postLeftMobile(float x) {
        super.postLeftMobile(x);
        if (overlay != null) {
            overlay.postLeftMobile(x);
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
        if (overlay != null) {
            overlay.postLocationData(left, top, right, bottom);
        }
    }

    @Override
    public synchronized void postRightMobile(float x) {
        super.postRightMobile(x);
        if (overlay != null) {
            overlay.postRightMobile(x);
        }
    }

    @Override
    public synchronized void postTopMobile(float y) {
        super.postTopMobile(y);
        if (overlay != null) {
            overlay.postTopMobile(y);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // All three icons get the alpha, whichever one the current part uses.
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        audioIcon.setAlpha(alpha);
        recordingIcon.setAlpha(alpha);
        extractedIcon.setAlpha(alpha);
        if (overlay != null) {
            overlay.setAlpha(alpha);
        }
    }

    @Override
    public synchronized void setLocation(float left, float top) {
        super.setLocation(left, top);
        if (overlay != null) {
            overlay.setLocation(left, top);
        }
    }

    @Override
    public void setMove(boolean move) {
        super.setMove(move);
        if (overlay == null) {
            return;
        }
        // Reads the moving flag after super.setMove has run; while moving the overlay is dimmed to
        // 55, and it is put back to fully opaque afterwards, replacing any alpha set through
        // setAlpha.
        if (moving) {
            overlay.setAlpha(55);
        } else {
            overlay.setAlpha(255);
        }
    }

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);
        // A MusicPart takes its name from its music resource, and only when that resource is not
        // null.
        if (part instanceof MusicPart) {
            MusicPart musicPart = (MusicPart) part;
            if (musicPart.getMusicRes() != null) {
                musicName = musicPart.getMusicRes().getMusicName();
            }
        }
        // Checked second, so for a part that is both types the AudioPart name wins.
        if (part instanceof AudioPart) {
            AudioPart audioPart = (AudioPart) part;
            musicName = audioPart.getMusicName();
        }
        if (overlay != null) {
            overlay.setPart(part);
        }
    }

    @Override
    public void setPxTimeScale(float pxTime) {
        super.setPxTimeScale(pxTime);
        if (overlay != null) {
            overlay.setPxTimeScale(pxTime);
        }
    }

    @Override
    public void setSelect(boolean isSelect) {
        super.setSelect(isSelect);
        if (overlay != null) {
            overlay.setSelect(isSelect);
        }
    }

    @Override
    public void update() {
        super.update();
        if (overlay != null) {
            overlay.relayout(location);
        }
    }

}
