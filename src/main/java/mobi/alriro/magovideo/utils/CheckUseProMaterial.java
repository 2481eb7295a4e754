/*
 * Scans a TimelineData project for paid material: effects, touch animations, a background and
 * certain transitions, where a resource counts as paid when its buy name is non-null. In report
 * mode (clearProMaterial false) each check stops at its first paid match and records a display
 * label. In clear mode the checks remove the matching parts instead. setVideoProject must be
 * called first, because every check except the background one reads videoProject without a null
 * test. The labels are kept in fields and later joined by getEffectAndTouchName into one message.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchGroupManager;

public class CheckUseProMaterial {
    /**
     * Used to reach the singleton resource managers and the label strings.
     */
    private Context context;

    private TimelineData videoProject;
    /**
     * Chooses between the two modes. True removes paid parts; false only reports them and sets a
     * label.
     */
    private boolean clearProMaterial;
    /**
     * The label fields stay null until a check finds paid material of that kind. Only a setter
     * changes them back, so values remain set across later calls.
     */
    private String effectName;
    private String touchName;
    private String tranName;
    private String bgName;

    public CheckUseProMaterial(Context context) {
        this.context=context;
    }

    /**
     * Walks every resource of every effect group. It matches each paid resource against the
     * project by kind: a GifFrameRes by frame path against FramePart paths, a TouchAnimRes by
     * simple class name against AbsTouchAnimPart entries in the frame parts, and a FilterRes by
     * GPU filter type against the filter parts. In report mode it returns true at the first paid
     * match. In clear mode it removes every paid match and returns false.
     */
    private boolean isUseEffectProMaterial(){
        EffectGroupManager groupManager = EffectGroupManager.getInstance(context);
        for (int i = 0; i <groupManager.getCount() ; i++) {
            EffectGroupRes effectGroupRes = (EffectGroupRes) groupManager.getRes(i);
            int count = effectGroupRes.getEffectManager().getCount();
            for (int j = 0; j < count; j++) {
                // A null buy name marks a free resource, so matching free parts are kept and never
                // reported.
                String buyName = effectGroupRes.getEffectManager().getRes(j).getBuyName();
                WBRes res = effectGroupRes.getEffectManager().getRes(j);
                if(res instanceof GifFrameRes){
                    String resName = ((GifFrameRes) res).getFramePath();
                    // The set only ever holds this one resource's key, so contains is an equality
                    // test against it.
                    Set<String> useResNames =new HashSet<>();
                    useResNames.add(resName);
                    Iterator<TimeRange> iterator = videoProject.getFrameParts().iterator();
                    while(iterator.hasNext()){
                        TimeRange timeRange = iterator.next();
                        if(timeRange instanceof  FramePart){
                            FramePart framePart = (FramePart) timeRange;
                            if(useResNames.contains(framePart.getPath())){
                                // 有购买名的素材为付费素材
                                if(buyName!=null){
                                    if (clearProMaterial) {
                                        // Removing through the iterator, not the list, keeps the
                                        // ongoing iteration valid.
                                        iterator.remove();
                                    }else {
                                        setEffectName(context.getResources().getString(R.string.effect_mix));
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }else if(res instanceof TouchAnimRes){
                    // Matching uses the simple class name only, so two part classes with the same
                    // simple name in different packages would both match.
                    String resName = ((TouchAnimRes) res).getaClass().getSimpleName();
                    Set<String> useResNames =new HashSet<>();
                    useResNames.add(resName);
                    Iterator<TimeRange> iterator = videoProject.getFrameParts().iterator();
                    while(iterator.hasNext()){
                        TimeRange absTouchAnimPart = iterator.next();
                        // The frame-part list can hold touch-animation parts as well, so only
                        // AbsTouchAnimPart entries are compared here.
                        if(absTouchAnimPart instanceof AbsTouchAnimPart){
                            String name = absTouchAnimPart.getClass().getSimpleName();
                            if(useResNames.contains(name)){
                                if(buyName!=null){
                                    if (clearProMaterial) {
                                        iterator.remove();
                                    }else {
                                        setEffectName(context.getResources().getString(R.string.effect_mix));
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                }else if(res instanceof FilterRes){
                    GPUFilterType gpuFilterType = ((FilterRes) res).getGpuFilterType();
                    Set<GPUFilterType> useResNames =new HashSet<>();
                    useResNames.add(gpuFilterType);
                    Iterator<FilterPart> iterator = videoProject.getFilterParts().iterator();
                    while(iterator.hasNext()){
                        FilterPart filterPart = iterator.next();
                        if (useResNames.contains(filterPart.getFilterType())) {
                            if (buyName != null) {
                                if (clearProMaterial) {
                                    iterator.remove();
                                }else {
                                    setEffectName(context.getResources().getString(R.string.effect_mix));
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reports a paid background only in report mode. In clear mode it neither changes the
     * background nor returns true, and it returns false when no project is set.
     */
    private boolean isUseProBg(){
        if (videoProject == null) return false;
        if(videoProject.getBackground()!=null && videoProject.getBackground().getBuyName()!=null){
            if(!clearProMaterial) {
                setBgName(context.getResources().getString(R.string.bg));
                return true;
            }
        }
        return false;

    }

    /**
     * Same scan as the effect check, but over TouchGroupManager groups and the project's
     * touch-animation parts. It records the touch label.
     */
    private boolean isUseProTouch(){

        TouchGroupManager groupManager = TouchGroupManager.getInstance(context);
        for (int i = 0; i <groupManager.getCount() ; i++) {
            // Each group is cast to EffectGroupRes, so a group of any other type throws
            // ClassCastException.
            EffectGroupRes effectGroupRes = (EffectGroupRes) groupManager.getRes(i);
            int count = effectGroupRes.getEffectManager().getCount();
            for (int j = 0; j < count; j++) {
                String buyName = effectGroupRes.getEffectManager().getRes(j).getBuyName();
                WBRes res = effectGroupRes.getEffectManager().getRes(j);
                if(res instanceof TouchAnimRes){
                    String resName = ((TouchAnimRes) res).getaClass().getSimpleName();
                    Set<String> useResNames =new HashSet<>();
                    useResNames.add(resName);
                    Iterator<TimeRange> iterator = videoProject.getTouchAnimParts().iterator();
                    while(iterator.hasNext()){
                        // Every entry is cast without a type check, so a non-AbsTouchAnimPart
                        // entry in this list throws ClassCastException.
                        AbsTouchAnimPart absTouchAnimPart = (AbsTouchAnimPart) iterator.next();

                        String name = absTouchAnimPart.getClass().getSimpleName();
                        if(useResNames.contains(name)){
                            if(buyName!=null){
                                if (clearProMaterial) {
                                    iterator.remove();
                                }else {
                                    setTouchName(context.getResources().getString(R.string.touch_magic));
                                    return true;
                                }
                            }
                        }

                    }

                }
            }
        }

        return false;

    }

    /**
     * The head transition of part i joins part i-1 to part i. This method also changes the project
     * in both modes: it drops the first part's head transition and the head transition of any part
     * shorter than 2000.
     */
    private boolean isUseProTran(){
        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            VideoPart videoPart = (VideoPart) videoProject.getVideoParts().get(i);
            Log.e("isUseProTran", "isUseProTran: ");
            // 第一个片段没有头部转场
            if(i > 0){
                // This runs before the paid test. For example, a second part of length 1500 loses
                // its head transition and is never reported, even if that transition was paid.
                if(videoPart.getLengthInTime()<2000){
                    videoPart.setHeadTransition(null);
                }

                VideoTransition effect = videoPart.getHeadTransition();
                if(effect!=null){
                    VideoTransitionType transitionType = effect.getTransitionType();
                    // These six transition types are the ones treated as paid.
                    if((transitionType == VideoTransitionType.CROSS_ZOOM
                            || transitionType == VideoTransitionType.ROTATE_SCALE
                            || transitionType == VideoTransitionType.MOSAIC
                            || transitionType == VideoTransitionType.POLKA_DOTS_CURTAIN
                            || transitionType == VideoTransitionType.DIRECTION_ALWARP
                            || transitionType == VideoTransitionType.COLOUR_DISTANCE)){
                        if(!clearProMaterial) {
                            setTranName(context.getResources().getString(R.string.tran));
                            return true;
                        } else {

                            // Clearing a transition resets both of its ends: the previous part's
                            // end transition and this part's head transition.
                            int index = videoProject.indexOfVideoPart(videoPart);
                            videoProject.getVideoPart(index-1).setEndTransition(null,videoProject.isHighResSupported());

                            videoPart.setHeadTransition(null);
                        }

                    }
                }
            } else {
                // The first part can have no incoming transition, so it is reset on every call.
                videoPart.setHeadTransition(null);
            }


        }

        return false;
    }



    /**
     * Runs all four checks and ignores their results, so it is meant for clear mode. With
     * clearProMaterial false it only sets labels. The transition check still drops first-part and
     * short-part transitions either way.
     */
    public void delProMaterial(){
        isUseEffectProMaterial();
        isUseProTouch();
        isUseProBg();
        isUseProTran();
    }


    /**
     * Each check's result is stored before the OR, so all four always run. Every kind found gets
     * its label, and their side effects always happen.
     */
    public boolean isUseProMaterial(){
        boolean useEffectProMaterial = isUseEffectProMaterial();
        boolean useProTouch = isUseProTouch();
        boolean useProTran = isUseProTran();
        boolean useProBg = isUseProBg();

        return useEffectProMaterial||useProTouch||useProTran||useProBg;
    }
    /**
     * Joins the non-null labels in the fixed order effect, touch, transition, background,
     * separated by two spaces. For example, with only effect "E" and background "B" set, the
     * result is "E  B ..."; with none set, it is the empty string.
     */
    public String getEffectAndTouchName(){

        String allName="";

        // 最后一个名称后加省略号
        allName+=(effectName==null?"":(touchName==null&&tranName==null&&bgName==null?effectName+" ...":effectName+"  "));
        allName+=(touchName==null?"":(tranName==null&&bgName==null?touchName+" ...":touchName+"  "));
        allName+=(tranName==null?"":(bgName==null?tranName+" ...":tranName+"  "));
        allName+=(bgName==null?"":bgName+" ...");


        return allName;
    }


    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public String getTouchName() {
        return touchName;
    }

    public void setTouchName(String touchName) {
        this.touchName = touchName;
    }

    public String getTranName() {
        return tranName;
    }

    public void setTranName(String tranName) {
        this.tranName = tranName;
    }

    public TimelineData getVideoProject() {
        return videoProject;
    }

    public void setVideoProject(TimelineData videoProject) {
        this.videoProject = videoProject;
    }

    public boolean isClearProMaterial() {
        return clearProMaterial;
    }

    public void setClearProMaterial(boolean clearProMaterial) {
        this.clearProMaterial = clearProMaterial;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }
}
