package filterpart;

import android.graphics.PointF;

import java.util.Map;
import java.util.TreeMap;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUImageTimeFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * A touch filter part: the user drags over the video and the effect centre follows the finger.
 * moveTo records the normalized centre at a play time; while the part plays, the centre is the
 * last point recorded at or before the play time.
 */
public abstract class ConfigurableFilterPart extends FilterPart {
    /**
     * 0: being recorded by touches; 1: playing back (set when the renderer switches it in).
     */
    public static final int STATE_RECORD = 0;
    public static final int STATE_PLAY = 1;

    private final TreeMap<Long, PointF> path = new TreeMap<>();
    private int state = STATE_RECORD;
    private GPUImageTimeFilter filter;
    private PointF center;

    public ConfigurableFilterPart(GPUFilterType filterType, long startTime, long endTime) {
        super(filterType, startTime, endTime);
    }

    /**
     * @return the GLSL main() of the effect (it reads the centre from params.xy, params.z > 0)
     */
    protected abstract String getShader();

    /**
     * Records the centre (normalized: x in 0..1 from the left, y from the bottom) at a play time.
     */
    public void moveTo(float x, float y, long time) {
        synchronized (path) {
            path.put(time, new PointF(x, y));
        }
        center = new PointF(x, y);
        updateParams();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Builds a new filter of the effect, inside a group so it receives the part's play time.
     */
    public GPUImageFilter createFilter() {
        filter = new GPUImageTimeFilter(getShader());
        updateParams();
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(filter);
        return group;
    }

    @Override
    public void setPlayTime(long playTime) {
        if (state == STATE_PLAY) {
            synchronized (path) {
                Map.Entry<Long, PointF> entry = path.floorEntry(playTime);
                if (entry == null) {
                    entry = path.firstEntry();
                }
                if (entry != null) {
                    center = entry.getValue();
                }
            }
            updateParams();
        }
    }

    public PointF getCenter() {
        return center;
    }

    private void updateParams() {
        if (filter != null && center != null) {
            filter.setParams(new float[]{center.x, center.y, 1f, 0f});
        }
    }
}
