/*
 * Draws an audio part's loudness as a row of vertical bars inside location. loadSamples takes the
 * amplitude points for the part's source path from the WaveformLoader singleton, then calls
 * relayout. relayout works out how much source time each bar covers from the part's span and the
 * usable width, then walks the points. For each point, fillBarsUpTo decides how many bars it adds,
 * and addBar appends rectangles from left to right. draw only paints the cached rectangles. The
 * editing and hit-test overrides do nothing or return false, so the track is display-only.
 * Building and drawing bars both lock the bars list.
 */
package mobi.alriro.videotracks.tracks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.videotracks.VideoTrackConfig;
import mobi.alriro.videotracks.WaveformLoader;

public class WaveformTrack extends BaseTrack {

    /**
     * An amplitude of 75 maps to the full height of location.
     */
    private double maxAmplitude = 75;
    private long sourceDuration = 0;
    private Paint barPaint;
    private List samples;
    private List bars;

    /**
     * barStep is each bar's width in raw pixels. The constructor makes it 4 unless the screen is
     * large.
     */
    private int barStep = 2;
    private int cursorX = 0;
    private int barPadding = 3;

    /**
     * A value of -1 means the width comes from location.
     */
    private float widthOverride = -1f;

    private double sampleStep = 0;
    private float minWidth = 90f;

    private double sampleOffset = 0;
    private double lastPosition;

    private float bottomMargin = 1.5f;

    public WaveformTrack(long sourceDuration, RectF location) {
        this.location = location;
        barPaint = new Paint();
        barPaint.setColor(0xffffb86f);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(1);

        samples = new ArrayList();
        bars = new ArrayList();

        this.sourceDuration = sourceDuration;
        sampleStep = computeSampleStep();
        if (!VideoTrackConfig.isLargeScreen) {
            barStep = 4;
        }

        // barPadding and bottomMargin start as dp values and are turned into pixels here.
        barPadding = DensityUtil.dpToPx(VideoTrackConfig.context, barPadding);
        bottomMargin = DensityUtil.dpToPx(VideoTrackConfig.context, bottomMargin);

    }

    private synchronized void addBar(WaveformLoader.WavePoint point) {
        synchronized (bars) {
            // Bar height is amplitude / 75 times the location height: 37.5 on a 40 px track gives
            // 20 px. The x position comes from the bar count. cursorX just tracks the used width
            // so relayout can stop.
            int barHeight = (int) (point.amplitude / maxAmplitude * location.height());
            float left = (bars.size() * barStep);
            float top = location.bottom - bottomMargin - barHeight;
            float right = location.left + barPadding + left + barStep;
            float bottom = location.bottom - bottomMargin;

            bars.add(new RectF(location.left + barPadding + left, top, right, bottom));
            cursorX += barStep;
        }
    }

    private synchronized void fillBarsUpTo(WaveformLoader.WavePoint point) {
        synchronized (bars) {
            if (part != null) {
                // Points outside the part's source range add no bars. They reset sampleOffset to
                // the source start, so positions are measured from the part's start.
                if (point.time < ((AudioPart) part).getStartSourceTime() || point.time > ((AudioPart) part).getEndSourceTime()) {
                    sampleOffset = ((AudioPart) part).getStartSourceTime();
                    return;
                }
            }

            // curPosition is the source time the existing bars already cover.
            double curPosition = sampleStep * bars.size() + sampleOffset;
            lastPosition = curPosition;

            if (curPosition == point.time) {
                addBar(point);
            } else if (point.time > curPosition && !(sampleStep > (point.time - curPosition))) {
                // pad with bars until the bar position catches up with the sample time
                while (true) {
                    double fillTime = sampleStep * bars.size() + sampleOffset;
                    if (fillTime >= point.time)
                        break;
                    addBar(point);
                }
            }
        }
    }

    private double getUsableWidth() {
        float trackWidth = widthOverride == -1 ? location.width() : widthOverride;
        // Padding is removed on both sides: a 200 px width with 6 px padding leaves 188.
        return (double) trackWidth - barPadding * 2;
    }

    private double computeSampleStep() {
        double totalBars = getUsableWidth() / (double) barStep;
        // The step is the source span divided by the bar count. With 400 usable px and barStep 4
        // there are 100 bars, so a 10000 span gives 100 per bar.
        return sourceDuration / totalBars;
    }

    @Override
    public boolean contains(BaseTrack track) {
        return false;
    }

    @Override
    public void postLeftThumb(float mobileX) {

    }

    @Override
    public void postRightThumb(float mobileX) {

    }

    @Override
    public void postCenterMobile(float mobileX, float mobileY) {

    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        return false;
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return false;
    }

    @Override
    public void movePart(float mobileX, float mobileY) {

    }

    @Override
    public void setTopMobile(float mobileY) {

    }

    @Override
    public void setBottomMoblie(float mobileY) {

    }

    @Override
    public void changeStartTime(long currentTime) {

    }

    @Override
    public void changeEndTime(long currentTime) {

    }

    @Override
    public void draw(Canvas canvas) {
        // Holding the list lock stops relayout from changing the list partway through a draw.
        synchronized (bars) {
            if (bars == null)
                return;
            for (int i = 0; i < bars.size(); i++) {
                if (bars.get(i) == null)
                    continue;
                canvas.drawRect((RectF) bars.get(i), barPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        barPaint.setAlpha(alpha);
    }

    public void loadSamples() {
        synchronized (bars) {

            AudioPart vp = (AudioPart) part;
            WaveformLoader loader = WaveformLoader.getInstance();

            // Cached data is used only once the loader reports the path as loaded. Otherwise
            // samples keeps its earlier list.
            if (loader.isLoaded(vp.getAudioSource().getPath())) {
                WaveformLoader.WaveformData samples = loader.findTrack(vp.getAudioSource().getPath());

                if (samples != null && samples.getPoints() != null && samples.getPoints().size() > 0) {
                    this.samples = samples.getPoints();
                }
            }
        }
        // relayout runs after the lock is released, using the current location.
        if (location != null) {
            relayout(location);
        }
    }

    synchronized public void relayout(RectF rect) {
        if (rect == null)
            return;
        this.location = rect;

        if (samples == null && samples.size() < 1) {
            return;
        }

        synchronized (bars) {
            if (part != null) {
                // The bars cover the part's trimmed source span, not the span given to the
                // constructor.
                long duration = (((AudioPart) part).getEndSourceTime() - ((AudioPart) part).getStartSourceTime());
                sourceDuration = duration;
            }

            // The bars are rebuilt only if the span is at least one pixel at pxTimeScale.
            // Otherwise the old bars stay.
            if ((pxTimeScale * sourceDuration / 1000.0) >= 1) {
                bars.clear();

                double usable = getUsableWidth();

                // A usable width under minWidth leaves the freshly cleared list empty.
                if (usable < minWidth) {
                    return;
                }

                sampleStep = computeSampleStep();
                cursorX = 0;
                sampleOffset = 0;

                for (int i = 0; i < samples.size(); i++) {
                    // The walk stops once the bars fill the usable width, even if points remain.
                    if (!(cursorX < usable)) {
                        break;
                    }
                    fillBarsUpTo((WaveformLoader.WavePoint) samples.get(i));
                }
            }
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
    }

    @Override
    public synchronized void setLocation(float startTime, float stopTime) {
        super.setLocation(startTime, stopTime);
    }

    @Override
    public void setPart(TimeRange vp) {
        // loadSamples and relayout cast part to AudioPart, so those calls need an audio part here.
        super.setPart(vp);
        if (vp instanceof RecorderAudioPart) {
            barPaint.setColor(0xffffb86f);
        } else {
            barPaint.setColor(0xffffb86f);
        }
    }
}
