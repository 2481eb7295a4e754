/*
 * Base for renderers that pick the GPU filter a PlayerRenderer applies and draw time-bound
 * overlays onto a canvas, both driven by a TimelineData and currentTime. This class never advances
 * currentTime, so it has to be set before updateFilter or drawOverlays is called. updateFilter
 * builds a FilterPartHandler lazily and pushes a new filter to the player only when the active
 * FilterPart changes, remembering the active part in currentPart. drawOverlays draws frame parts,
 * touch-animation parts and video stickers in that order, so later layers paint over earlier ones.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import filterpart.ConfigurableFilterPart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.player.PlayerRenderer;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import player.AppGlobals;

public abstract class BaseFilterRenderer implements PlayerController {
	protected PlayerRenderer player;
	protected GPUImageFilterGroup filterGroup;
	protected mobi.alriro.lib.filter.gpu.father.GPUImageFilter filter;
	protected Bitmap bitmap;
	protected TimelineData timeline;
	protected int canvasWidth, canvasHeight;
	FilterPart currentPart;
	protected FilterPartHandler partHandler;
	protected double currentTime = 0;

	protected void setFilterGroup(GPUImageFilterGroup filterGroup) {
		// The group is forwarded only if a player already exists; a player assigned later does not
		// receive it from here.
		this.filterGroup = filterGroup;
		if (player != null) {
			player.setFilterGroup(filterGroup);
		}
	}

    private Rect bounds = new Rect();
    private RectF boundsF = new RectF();
	protected void drawOverlays(Canvas canvas) {
		// Anti-aliasing and bitmap filtering apply to every overlay drawn below. The draw filter
		// is reset to null at the end so later drawing on the same canvas is not affected.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		List<TimeRange> frameParts = timeline.getFrameParts();
		if(frameParts != null){
			// The frame-part list may mix FramePart and AbsTouchAnimPart entries. Each one draws
			// only when currentTime, truncated to a long, lies in its range, and entries of any
			// other type are skipped.
			for (TimeRange part : frameParts) {
				if(part instanceof FramePart) {
					if(part.contains((long)(currentTime))){
						((FramePart)part).draw(canvas, (long) (currentTime));
					}
				}else if(part instanceof AbsTouchAnimPart){
					if(part.contains((long)(currentTime))){
						((AbsTouchAnimPart) part).onDraw(canvas,(long)currentTime);
					}
				}
			}
		}

		List<TimeRange> touchAnimParts = timeline.getTouchAnimParts();
		if(touchAnimParts != null){
			for (TimeRange part : touchAnimParts) {
				if(part instanceof AbsTouchAnimPart){
					if(part.contains((long)(currentTime))){
						((AbsTouchAnimPart) part).onDraw(canvas,(long)currentTime);
					}
				}
			}
		}

		List<VideoSticker> videoStickers = timeline.getVideoStickers();
		if(videoStickers != null){
			for (VideoSticker sticker : videoStickers) {
				// Sticker bounds are inclusive at both ends and are compared against the
				// unconverted double time. A sticker spanning 1000 to 2000 still draws at 2000.0.
				if(sticker.getStartTime() <= currentTime && currentTime <= sticker.getEndTime()){
					sticker.drawInBitmapCanvas(canvas,(long)currentTime);
				}
			}
		}


		ImageOverlay filterOverlay = timeline.getEffectFilter();
		if (filterOverlay != null) {
			Bitmap bitmap = filterOverlay.getBitmap();
			if (bitmap != null) {
				bitmap.isRecycled();
			}
		}
		canvas.setDrawFilter(null);
	}

    protected void updateFilter() {
	    // The handler is created only once the timeline holds at least one filter. Until then this
	    // method leaves the player untouched.
	    if(partHandler == null && timeline.getFilterCount() > 0){
	        partHandler = new FilterPartHandler(timeline, AppGlobals.appContext);
        }
	    if(partHandler != null){
            // The canvas height is refreshed on every call, not only when the handler is created.
            partHandler.setCanvasHeight(canvasHeight);
        }
	    if (partHandler != null) {
	        partHandler.playTime((long)currentTime);
	        FilterPart part = partHandler.getNowFilterPart();

            if (part == null) {
                //滤镜信息清除
                if (player != null) {
                    player.setFilter(filter);
                }
                // Clearing currentPart means that if the same part becomes active again it is
                // treated as new and its filter is set up once more.
                currentPart = null;
            } else {
                // A new filter is chosen only when the active part changes. Frames within the same
                // part keep the filter already set, so a SpotlightFilterPart gets setPlayTime only
                // when it is switched in.
                if (currentPart != part) {
                    // The filter source is chosen in priority order. First comes the handler's
                    // current group if any member listens for time changes, then a
                    // SpotlightFilterPart's own prepared filter, and otherwise a fresh filter
                    // built from the part's type.
                    boolean containGpuFilterTimeChangeListener = false;
                    if(part instanceof ConfigurableFilterPart){
                        // Configurable parts are switched to the play state each time they become
                        // active, before their filter is picked.
                        ConfigurableFilterPart baseFilterPart = (ConfigurableFilterPart)part;
                        baseFilterPart.setState(ConfigurableFilterPart.STATE_PLAY);
                    }

                    // Only a GPUImageFilterGroup is scanned. A single filter never sets the flag,
                    // even if it implements FilterTimeChangeListener itself.
                    if(partHandler.getNowFilter() instanceof GPUImageFilterGroup){
                        for (GPUImageFilter imageFilter : ((GPUImageFilterGroup) partHandler.getNowFilter()).getFilters()){
                            if(imageFilter instanceof FilterTimeChangeListener){
                                containGpuFilterTimeChangeListener = true;
                                break;
                            }
                        }
                    }
                    GPUImageFilter nowFilter = null;
                    if(containGpuFilterTimeChangeListener){
                        nowFilter = partHandler.getNowFilter();
                    }else if(part instanceof SpotlightFilterPart){
                        SpotlightFilterPart animatedFilterPart = (SpotlightFilterPart)part;
                        animatedFilterPart.prepare();
                        animatedFilterPart.setPlayTime((long) currentTime);
                        nowFilter = animatedFilterPart.getFilter();
                    }else{
                        nowFilter = GPUFilterFactory.createFilterForType(AppGlobals.appContext, part.getFilterType());
                    }
                    if (player != null) {
                        player.setFilter(nowFilter);
                    }
                    // Parts are compared by identity with !=, so a distinct but equal part object
                    // still counts as a change.
                    currentPart = part;
                }
            }
        }
    }
  
}
