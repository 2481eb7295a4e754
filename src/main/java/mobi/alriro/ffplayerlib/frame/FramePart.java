package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import player.AppGlobals;

/**
 * An effect drawn over the video in [startTime, endTime), picked by DrawFrameView from the path
 * of a GifFrameRes. It is drawn from the time since its start, so a restored or moved part plays
 * the same. Its memento keeps the class name as type, the path and the times; the
 * frame size comes back from the view that shows it.
 */
public abstract class FramePart implements TimeRange, ObjectOriginator {

    protected float phoneWidth;
    protected Context context;
    protected long startTime;
    protected long endTime;
    protected int frameWidth;
    protected int frameHeight;
    /**
     * The GifFrameRes path this part was made for; resource lists find the part's name by it.
     */
    protected String path;
    protected String touchPath;

    public FramePart(float phoneWidth, Context context, long startTime, long endTime, int frameWidth, int frameHeight) {
        this.phoneWidth = phoneWidth;
        this.context = context != null ? context : AppGlobals.appContext;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Builds an empty part of the type a memento stored (the simple class name); restoreFromMemento
     * then gives it its times and path. Null or unknown types give null.
     */
    public static FramePart CreateFramePartFromType(String type) {
        if (type == null) {
            return null;
        }
        Context c = AppGlobals.appContext;
        switch (type) {
            case "GifFramePart": return new GifFramePart(0, c, null, 0, 0, 0, 0);
            case "LoveFramePart": return new LoveFramePart(0, c, null, 0, 0, 0, 0);
            case "MonochGifFramePart": return new MonochGifFramePart(0, c, null, 0, 0, 0, 0);
            case "DropGifFramePart": return new DropGifFramePart(0, c, null, 0, 0, 0, 0);
            case "RainFramePart": return new RainFramePart(0, 0, 0, 0, 0);
            case "StarFramePart": return new StarFramePart(0, 0, 0, 0, 0);
            case "LightFramePart": return new LightFramePart(0, 0, 0, 0, 0);
            case "HatFramePart": return new HatFramePart(0, 0, 0, 0, 0);
            case "RabbitFramePart": return new RabbitFramePart(0, 0, 0, 0, 0, null);
            case "MOMFramePart": return new MOMFramePart(0, c, 0, 0, 0, 0);
            case "BirdFramePart": return new BirdFramePart(0, 0, 0, 0, 0);
            case "RainbowBIgFramePart": return new RainbowBIgFramePart(0, 0, 0, 0, 0);
            case "RainbowSmallFramePart": return new RainbowSmallFramePart(0, 0, 0, 0, 0);
            case "WaterFramePart": return new WaterFramePart(0, 0, 0, 0, 0);
            case "CloseScreenFramePart": return new CloseScreenFramePart(0, 0, 0, 0, 0);
            case "FilmScreenFramePart": return new FilmScreenFramePart(0, 0, 0, 0, 0);
            case "Close2ScreenFramePart": return new Close2ScreenFramePart(0, 0, 0, 0, 0);
            case "OpenScreenFramePart": return new OpenScreenFramePart(0, 0, 0, 0, 0);
            case "Open2ScreenFramePart": return new Open2ScreenFramePart(0, 0, 0, 0, 0);
            case "TksDiagonafFlowerFramePart": return new TksDiagonafFlowerFramePart(0, 0, 0, 0, 0);
            case "Easter02FramePart": return new Easter02FramePart(0, 0, 0, 0, 0);
            case "Easter03FramePart": return new Easter03FramePart(0, 0, 0, 0, 0);
            case "Easter04FramePart": return new Easter04FramePart(0, 0, 0, 0, 0);
            case "Easter05FramePart": return new Easter05FramePart(0, 0, 0, 0, 0);
            case "BatHWMaskFramePart": return new BatHWMaskFramePart(0, 0, 0, 0, 0);
            case "SpiderHWMaskFramePart": return new SpiderHWMaskFramePart(0, 0, 0, 0, 0);
            case "GhostHWMaskFramePart": return new GhostHWMaskFramePart(0, 0, 0, 0, 0);
            default: return null;
        }
    }

    /**
     * Draws the effect for the play time on a canvas of any size (the view, or an export frame).
     */
    public abstract void draw(Canvas canvas, long time);

    public void release() {
    }

    public String getFramePartType() {
        return getClass().getSimpleName();
    }

    @Override
    public FramePartMemento createMemento() {
        FramePartMemento memento = new FramePartMemento();
        memento.setFramePartType(getFramePartType());
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setPath(path);
        memento.setTouchPath(touchPath);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof FramePartMemento) {
            FramePartMemento memento = (FramePartMemento) objectMemento;
            startTime = memento.getStartTime();
            endTime = memento.getEndTime();
            path = memento.getPath();
            touchPath = memento.getTouchPath();
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public FramePart clone() {
        FramePart part = CreateFramePartFromType(getFramePartType());
        if (part != null) {
            part.restoreFromMemento(createMemento());
        }
        return part;
    }

    /**
     * Half-open: startTime is inside, endTime is not.
     */
    @Override
    public boolean contains(long time) {
        return startTime <= time && time < endTime;
    }

    @Override
    public void move(long offset) {
        startTime += offset;
        endTime += offset;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTouchPath() {
        return touchPath != null ? touchPath : path;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public String toString() {
        return "name: " + getClass().getSimpleName() + " startTime: " + startTime + " endTime " + endTime;
    }
}
