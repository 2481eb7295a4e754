/*
 * Describes a transition between video clips and builds the GPU filter that draws it.
 * setTransitionType maps a VideoTransitionType to a newly created filter, setting a direction or
 * colour for some types. It falls back to a wipe-down filter when none was made, and sets duration
 * to 1000 ms on both the filter and this object. getTransitionFilter reruns that mapping on every
 * call. Icons are loaded lazily from stored resource paths. The memento pair saves and restores
 * duration, icon paths and type.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.Context;
import android.graphics.Bitmap;

import bitmap.BitmapLoader;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionMemento;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageColourDistanceFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageCrossZoomFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageDirectionalwarpFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeColorFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageInvertedPageCurlFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageMosaicFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImagePolkaDotsCurtainFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageRotateScaleFadeFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeDownFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeLeftFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeRightFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageWipeUpFilter;

/** 视频转场*/
public class VideoTransition implements ObjectOriginator {

    /**
     * Stays 0 after the no-argument constructor until setTransitionType runs.
     */
    private long duration;
    /**
     * Cached bitmaps, reloaded when null or recycled.
     */
    private Bitmap icon;
    private Bitmap selectIcon;

    private String iconPath;
    private String selectIconPath;

    private GPUImageTransitionFilter transitionFilter;

    /**
     * Null after the no-argument constructor.
     */
    private VideoTransitionType transitionType;

    public VideoTransition(){

    }

    @Override
    public VideoTransitionMemento createMemento() {
        VideoTransitionMemento memento = new VideoTransitionMemento();
        memento.setDuration(duration);
        memento.setIconPath(iconPath);
        memento.setSelectIconPath(selectIconPath);
        memento.setVideoTransitionType(transitionType);
        return memento;
    }

    /**
     * The type decides the filter class, and a null type yields the fallback wipe-down filter.
     */
    public VideoTransition(VideoTransitionType transitionType){
        setTransitionType(transitionType);
    }
    /**
     * The filter field is not cleared first. A null type, or a type matching no case, keeps any
     * filter already built, and the null check below supplies the fallback only on the first call.
     */
    private void setTransitionType(VideoTransitionType type){
        if(type!=null){
            switch (type){
                // WIPE_DOWN uses the directional filter with its default direction; the other WIPE
                // cases pass a two-component direction vector.
                case WIPE_DOWN:
                    transitionFilter = new GPUImageDirectionalFilter();
                    break;
                case WIPE_LEFT:
                    transitionFilter = new GPUImageDirectionalFilter();
                    ((GPUImageDirectionalFilter)transitionFilter).setDirection(new float[]{-1,0});
                    break;
                case WIPE_RIGHT:
                    transitionFilter = new GPUImageDirectionalFilter();
                    ((GPUImageDirectionalFilter)transitionFilter).setDirection(new float[]{1,0});
                    break;
                case WIPE_UP:
                    transitionFilter = new GPUImageDirectionalFilter();
                    ((GPUImageDirectionalFilter)transitionFilter).setDirection(new float[]{0,-1});
                    break;

                // SLIDE cases use the separate wipe filter classes, each with its default
                // settings.
                case SLIDE_DOWN:
                    transitionFilter = new GPUImageWipeDownFilter();
                    break;
                case SLIDE_LEFT:
                    transitionFilter = new GPUImageWipeLeftFilter();
                    break;
                case SLIDE_RIGHT:
                    transitionFilter = new GPUImageWipeRightFilter();
                    break;
                case SLIDE_UP:
                    transitionFilter = new GPUImageWipeUpFilter();
                    break;

                case MOSAIC:
                    transitionFilter=new GPUImageMosaicFilter();
                    break;

                case CROSS_ZOOM:
                    transitionFilter = new GPUImageCrossZoomFilter();
                    break;
                case ROTATE_SCALE:
                    transitionFilter = new GPUImageRotateScaleFadeFilter();
                    break;

                // GRADIENT_BLACK keeps the fade-colour filter's default colour; GRADIENT_WHITE
                // sets RGB to 1,1,1.
                case GRADIENT_BLACK:
                    transitionFilter = new GPUImageFadeColorFilter();
                    break;
                case GRADIENT_WHITE:
                    transitionFilter = new GPUImageFadeColorFilter();
                    ((GPUImageFadeColorFilter)transitionFilter).setColor(1.0f,1.0f,1.0f);
                    break;
                case FADE:
                    transitionFilter = new GPUImageFadeFilter();
                    break;

                case COLOUR_DISTANCE:
                    transitionFilter = new GPUImageColourDistanceFilter();
                    break;
                case DIRECTION_ALWARP:
                    transitionFilter = new GPUImageDirectionalwarpFilter();
                    break;
                case INVERTED_PAGE_CURL:
                    transitionFilter = new GPUImageInvertedPageCurlFilter();
                    break;

                case POLKA_DOTS_CURTAIN:
                    transitionFilter = new GPUImagePolkaDotsCurtainFilter();
                    break;

            }
        }
        if(transitionFilter==null){
            transitionFilter = new GPUImageWipeDownFilter();
        }
        // The duration is reset to 1000 ms on every call.
        transitionFilter.setDuration(1000);
        duration=1000;

        transitionType = type;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getIcon(Context context) {
        // Loads only when a path is stored, so without one this returns the cached bitmap or null.
        if(icon==null||icon.isRecycled()){
            if(iconPath!=null)
            icon= BitmapLoader.loadBitmap(context.getResources(), iconPath);
        }
        return icon;
    }

    public Bitmap getSelectIcon(Context context) {
        if(selectIcon==null||selectIcon.isRecycled()){
            selectIcon=BitmapLoader.loadBitmap(context.getResources(), selectIconPath);
        }
        return selectIcon;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    public void setIconPath(String path) {
        iconPath = path;
    }

    public void setSelectIconPath(String path) {
        selectIconPath = path;
    }

    /**
     * For each type handled by the switch this returns a new filter instance per call, so filter
     * state does not carry over between uses.
     */
    public GPUImageTransitionFilter getTransitionFilter(){
        setTransitionType(transitionType);
        return transitionFilter;
    }

    public VideoTransitionType getTransitionType(){
        return transitionType;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof VideoTransitionMemento) {
            VideoTransitionMemento mine = (VideoTransitionMemento) memento;
            iconPath = mine.getIconPath();
            selectIconPath = mine.getSelectIconPath();
            duration = mine.getDuration();
            // When the memento holds a type, setTransitionType runs after the duration was copied
            // and resets it to 1000. A restored duration stays only when the type is null.
            if(mine.getVideoTransitionType()!=null)
                setTransitionType(mine.getVideoTransitionType());
        }
    }
}
