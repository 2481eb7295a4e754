/*
 * Draws an audio clip on the timeline. While a thumb is dragged, it paints a half-transparent
 * highlight of the clip's extent. When the part has a fade-in, it paints two small arrow-shaped
 * markers at the bottom corners. The first thumb drag copies the current location into
 * highlightRect, and later drags only widen it, until cancelShowOriPart clears it. changeStartTime
 * and changeEndTime move timeline and source times together, clamped to the source's bounds and to
 * a one-second minimum clip length.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;

public class AudioFadeTrack extends AbstractAudioTrack {

    private RectF highlightRect;
    private Paint highlightPaint;
    private Path leftFadePath;
    private Path rightFadePath;
    private Paint fadePaint;
    int markerInset = 0;
    int markerBottomInset = 0;
    int markerStep = 0;
    int markerWidth = 0;
    int markerPeak = 0;

    public AudioFadeTrack() {
        super();
        // Both change methods use this 1000 ms floor, so a trim can never leave the clip shorter
        // than one second.
        minDuration = 1000L;

        highlightPaint = new Paint();
        // The highlight reuses the base fill color at alpha 125 of 255, so it reads as a faded
        // copy of the clip body.
        highlightPaint.setColor(fillPaint.getColor());
        highlightPaint.setAlpha(125);
        highlightPaint.setStyle(Paint.Style.FILL);

        leftFadePath = new Path();
        rightFadePath = new Path();
        fadePaint = new Paint();
        fadePaint.setColor(0xffeeeeee);
        fadePaint.setStyle(Paint.Style.FILL);
        // The marker sizes are converted from dp once here. markerInset is the gap from the body
        // edge and markerBottomInset the gap above the bottom. markerStep is the marker height,
        // markerWidth its straight length and markerPeak the distance to its tip.
        markerInset = DensityUtil.dpToPx(context, 7);
        markerBottomInset = DensityUtil.dpToPx(context, 4);
        markerStep = DensityUtil.dpToPx(context, 3.5f);
        markerWidth = DensityUtil.dpToPx(context, 13);
        markerPeak = DensityUtil.dpToPx(context, 17);
    }

    @Override
    public void cancelShowOriPart() {
        highlightRect = null;
    }

    private void drawFadeMarkers(Canvas canvas) {
        // Markers are drawn only for an AudioPart with a positive fade-in, only on a track wider
        // than 50 dp, and only when it is not in small mode.
        if (part instanceof AudioPart && ((AudioPart) part).getFadeInTime() > 0 && location.width() > DensityUtil.dpToPx(context, 50) && !isSmall) {
            leftFadePath.reset();
            // The left shape is a rectangle markerStep tall whose right end narrows to a tip at
            // markerPeak, halfway up. The right path below mirrors it against bodyRect.right.
            leftFadePath.moveTo(bodyRect.left + markerInset, bodyRect.bottom - (markerBottomInset + markerStep));
            leftFadePath.lineTo(bodyRect.left + markerInset + markerWidth, bodyRect.bottom - (markerBottomInset + markerStep));
            leftFadePath.lineTo(bodyRect.left + markerInset + markerPeak, bodyRect.bottom - (markerBottomInset + markerStep / 2f));
            leftFadePath.lineTo(bodyRect.left + markerInset + markerWidth, bodyRect.bottom - markerBottomInset);
            leftFadePath.lineTo(bodyRect.left + markerInset, bodyRect.bottom - markerBottomInset);
            leftFadePath.close();

            rightFadePath.reset();
            rightFadePath.moveTo(bodyRect.right - markerInset, bodyRect.bottom - (markerBottomInset + markerStep));
            rightFadePath.lineTo(bodyRect.right - (markerInset + markerWidth), bodyRect.bottom - (markerBottomInset + markerStep));
            rightFadePath.lineTo(bodyRect.right - (markerInset + markerPeak), bodyRect.bottom - (markerBottomInset + markerStep / 2f));
            rightFadePath.lineTo(bodyRect.right - (markerInset + markerWidth), bodyRect.bottom - markerBottomInset);
            rightFadePath.lineTo(bodyRect.right - markerInset, bodyRect.bottom - markerBottomInset);
            rightFadePath.close();

            canvas.drawPath(leftFadePath, fadePaint);
            canvas.drawPath(rightFadePath, fadePaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // The highlight is drawn before super.draw, so the clip body paints over it and only the
        // part outside the current body stays visible.
        if (!isSmall && isSelect && highlightRect != null) {
            float dpPad2 = DensityUtil.dpToPx(context, 2);
            canvas.drawRoundRect(highlightRect, dpPad2, dpPad2, highlightPaint);
        }

        super.draw(canvas);
        drawFadeMarkers(canvas);

    }

    @Override
    public void postLeftThumb(float mobileX) {

        // The highlight is captured or widened before super moves the thumb, so it holds the
        // location from before this drag step.
        if (highlightRect == null) {
            highlightRect = new RectF(location);
        } else if (highlightRect.left > location.left) {
            highlightRect.left = location.left;
        }

        super.postLeftThumb(mobileX);
    }

    @Override
    public void postRightThumb(float mobileX) {
        if (highlightRect == null) {
            highlightRect = new RectF(location);
        } else if (highlightRect.right < location.right) {
            highlightRect.right = location.right;
        }

        super.postRightThumb(mobileX);
    }

    @Override
    public void changeStartTime(long newStart) {

        if (!(part instanceof AudioPart))
            return;

        AudioPart vp = (AudioPart) part;
        long currStart = vp.getStartTime();
        long currStartSource = vp.getStartSourceTime();

        // mills is the requested shift of the start. Moving earlier is limited by the source
        // start: with currStartSource 300 and a request of -500, mills becomes -300. With the
        // source already at 0, nothing moves.
        long mills = newStart - currStart;

        if (mills < 0) {
            if (currStartSource > 0) {
                if (currStartSource + mills < 0) {
                    mills = -currStartSource;
                }
            } else {
                mills = 0;
            }
        } else if (mills > 0) {
            long endTime = vp.getEndTime();
            // Moving later stops minDuration before the end. With endTime 5000 and newStart 4500,
            // newStart becomes 4000.
            if (endTime - newStart < minDuration) {
                newStart = endTime - minDuration;
            }
            mills = newStart - currStart;
        }

        // The start and the source start shift by the same amount, so the audio under the rest of
        // the clip stays in place on the timeline.
        vp.setStartTime(currStart + mills);
        vp.setStartSourceTime(currStartSource + mills);
    }

    @Override
    public void changeEndTime(long newEnd) {

        if (!(part instanceof AudioPart))
            return;

        AudioPart vp = (AudioPart) part;
        long currEnd = vp.getEndTime();
        long currEndSource = vp.getEndSourceTime();

        long mills = newEnd - currEnd;

        // The source duration, rounded to a long, is the limit for the end source time.
        long maxSourceEnd = Math.round(vp.getAudioSource().getDuration());

        if (mills < 0) {
            long start = vp.getStartTime();
            if (newEnd - start < minDuration) {
                newEnd = start + minDuration;
            }
            mills = newEnd - currEnd;
        } else if (mills > 0) {
            if (currEndSource < maxSourceEnd) {
                // Timeline milliseconds times the speed give source milliseconds. With
                // currEndSource 9000, a max of 10000, speed 2 and mills 800, 9000 + 1600
                // overshoots, so mills becomes 1000 / 2 = 500.
                if (currEndSource + mills * vp.getAudioSpeed() > maxSourceEnd) {
                    mills = (long) ((maxSourceEnd - currEndSource) / vp.getAudioSpeed());
                }
            } else {
                mills = 0;
            }

        }

        vp.setEndTime(currEnd + mills);
        // The end source time is rebuilt from the start source time plus getNotSpeedLengthInTime,
        // rather than by adding mills.
        vp.setEndSourceTime((long) (vp.getStartSourceTime() + vp.getNotSpeedLengthInTime()));
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The fade markers fade together with the rest of the track.
        fadePaint.setAlpha(alpha);
    }

    @Override
    public void setPart(TimeRange part) {
        super.setPart(part);

        if (part instanceof AudioPart) {
            // musicName is filled only for audio parts. Other ranges leave it unchanged.
            musicName = ((AudioPart) part).getMusicName();
        }
    }
}
