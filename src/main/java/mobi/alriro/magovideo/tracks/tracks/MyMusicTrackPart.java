/*
 * Shows a music clip on the timeline as a track part 30dp high, with a note icon and, when known,
 * the music name drawn over the base holder's body. Handle drags reach changeStartTime and
 * changeEndTime. These rewrite the MusicPart's time range so that at least minTotalTime lies
 * between start and end, and they ignore other part types.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.magovideo.R;
import mobi.alriro.videotracks.VideoTrackConfig;

import app.util.DensityUtil;

public class MyMusicTrackPart extends MyTouchTrackPartHolder {


    protected Context context;
    private Paint textPaint;
    /**
     * Filled from the part's music resource in setPart; while it is null, no text is drawn.
     */
    private String musicName;
    private Drawable musicIcon;
    private Rect iconRect;
    private RectF clipRect;

    private int iconWidth;
    private int iconHeight;


    public MyMusicTrackPart() {
        super();

        context = VideoTrackConfig.context;
        paint.setColor(Color.parseColor("#6885FF"));
        thumbLinePaint.setColor(Color.parseColor("#6885FF"));
        smallPaint.setColor(Color.parseColor("#CCFFCF9D"));
        textPaint = new Paint();
        textPaint.setTypeface(VideoTrackConfig.typeface);
        textPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setTextSize(DensityUtil.dpToPx(context, 12));
        musicIcon = context.getResources().getDrawable(R.mipmap.img_music_edittop);
        iconRect = new Rect();
        clipRect = new RectF();
        iconWidth = DensityUtil.dpToPx(context,11);
        iconHeight = DensityUtil.dpToPx(context,12);
        trackHeight = DensityUtil.dpToPx(context,30);
    }


    @Override
    public void changeEndTime(long diff) {
        if (part instanceof MusicPart) {
            MusicPart highPart = (MusicPart) part;
            long endTime = diff;
            // With a minimum of 500, a start of 1000 and a requested end of 1200 give an end of
            // 1500; the start is passed back unchanged.
            if (diff - highPart.getStartTime() < minTotalTime) {
                endTime = highPart.getStartTime() + minTotalTime;
            }
            highPart.setTimeRange(highPart.getStartTime(), endTime);
        }
    }

    @Override
    public void changeStartTime(long diff) {
        if (part instanceof MusicPart) {
            MusicPart highPart = (MusicPart) part;
            long startTime = diff;
            // The start is moved back to end minus minTotalTime when the request would leave too
            // short a span, and the end is kept.
            if (highPart.getEndTime() - diff < minTotalTime) {
                startTime = highPart.getEndTime() - minTotalTime;
            }
            highPart.setTimeRange(startTime, highPart.getEndTime());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!isSmall) {
            // The clip trims 3dp off the right end so the icon and name cannot paint past the
            // clip's right edge; restoreToCount below removes the clip again.
            int count = canvas.save();
            clipRect.set(location.left, location.top,
                    location.right - DensityUtil.dpToPx(context, 3), location.bottom);
            canvas.clipRect(clipRect);
            float leftMagin;
            // While selected, icon and text are shifted right by iconLeftMagin; unselected clips
            // draw them at fixed offsets from the left edge.
            if(isSelect){
                leftMagin = iconLeftMagin;
            }else{
                leftMagin = 0;
            }
            int iconLeft = (int) (location.left + DensityUtil.dpToPx(context, 8)+leftMagin);
            int iconTop = (int) (location.top + (location.height() - iconHeight) / 2f);
            iconRect.set(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            musicIcon.setBounds(iconRect);
            musicIcon.draw(canvas);
            if (musicName != null) {
                Rect rect = new Rect();
                textPaint.getTextBounds(musicName, 0, musicName.length(), rect);
                // The name starts 22dp in, clear of the icon that spans 8dp to 19dp, and its
                // baseline centers the text box and then moves it 2dp down.
                float left = location.left - rect.left+ DensityUtil.dpToPx(context,22)+leftMagin;
                float t = location.top + (location.height() - rect.height()) / 2.0f - rect.top
                        +DensityUtil.dpToPx(context,2);
                canvas.drawText(musicName, left, t, textPaint);
            }
            canvas.restoreToCount(count);
        }
    }

    @Override
    public float getTopValue() {
        return super.getTopValue();
    }

    @Override
    public void setAlpha(int a) {
        // The text and icon fade together with the base body.
        super.setAlpha(a);
        textPaint.setAlpha(a);
        musicIcon.setAlpha(a);
    }

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);
        if (part instanceof MusicPart) {
            MusicPart highPart = (MusicPart) part;
            if (highPart.getMusicRes() != null) {
                this.musicName = highPart.getMusicRes().getMusicName();
            }
        }
    }

    @Override
    public void setSmall(boolean small) {
        // Always passes false to the base, whatever value is requested.
        super.setSmall(false);
    }
}
