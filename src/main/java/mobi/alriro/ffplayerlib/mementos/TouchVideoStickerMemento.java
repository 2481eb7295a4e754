package mobi.alriro.ffplayerlib.mementos;

import android.graphics.PointF;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import player.AppGlobals;

/**
 * Saved state of a touch sticker: its default state, keyframes and touch paths.
 */
public class TouchVideoStickerMemento extends VideoStickerMemento {
    private static final long serialVersionUID = 1L;

    private StickerShowStateMemento defaultShowState;

    public StickerShowStateMemento getDefaultShowState() {
        return defaultShowState;
    }

    public void setDefaultShowState(StickerShowStateMemento defaultShowState) {
        this.defaultShowState = defaultShowState;
    }

    private List<StickerShowStateMemento> locationMementos = new ArrayList<StickerShowStateMemento>();
    private List<List<StickerPoint>> stickerPointLists = new ArrayList<List<StickerPoint>>();
    /**
     * Single touch path of drafts written before paths were kept as a list.
     */
    private List<StickerPoint> stickerPoints;

    /**
     * One point of a touch path; PointF is not serializable, so x and y are kept as floats.
     */
    public static class StickerPoint implements Serializable {
        private static final long serialVersionUID = 1L;
        public float x;
        public float y;
        public long time;

        public StickerPoint(long time, float x, float y) {
            this.time = time;
            this.x = x;
            this.y = y;
        }
    }

    @Override
    public VideoSticker createVideoSticker() {
        return new TouchVideoSticker(AppGlobals.appContext);
    }

    public void addLocationMemento(StickerShowStateMemento memento) {
        locationMementos.add(memento);
    }

    public List<StickerShowStateMemento> getLocationMementos() {
        return locationMementos;
    }

    /**
     * Keeps a touch path (time -> point), in its order.
     */
    public void addTouchPaths(LinkedHashMap<Long, PointF> touchPath) {
        List<StickerPoint> points = new ArrayList<StickerPoint>();
        for (Map.Entry<Long, PointF> entry : touchPath.entrySet()) {
            points.add(new StickerPoint(entry.getKey(), entry.getValue().x, entry.getValue().y));
        }
        stickerPointLists.add(points);
    }

    public List<List<StickerPoint>> getStickerPointLists() {
        return stickerPointLists;
    }

    public List<StickerPoint> getStickerPoints() {
        return stickerPoints;
    }

}
