/*
 * Gathers editor user actions into analytics reports sent through EventStorage and EventMethods,
 * through one eagerly built, app-wide instance. Most features work in two steps: setters and add
 * methods record a choice or raise a flag while the user edits, and a later send or flush method
 * reports what was recorded, then clears the flag or list so nothing is sent twice. Keyframe
 * gestures are tallied per sticker kind, and keyframe() reports whichever gesture dominated.
 * initialization and setPlayView must run before the methods that read the project or the play
 * view.
 */
package mobi.alriro.magovideo.event;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.view.VideoPlayView;

import vn.tungdx.mediapicker.MediaItem;

public class EventManager {

    /**
     * Built eagerly at class load, so every caller shares the same counters, flags and pending
     * lists.
     */
    private static EventManager eventManager = new EventManager();
    private TimelineData videoProject;
    private VideoPlayView playView;
    private String TAG = "EventManager";
    private VideoSticker theSelectVideoSticker;
    /**
     * Tallies of location and size keyframe gestures, kept apart for text stickers and other
     * stickers; keyframe() compares each pair to decide what to report.
     */
    private int animTextStickerKeyFrameLocationCount = 0,
            animTextStickerKeyFrameSizeCount = 0, stickerKeyFrameLocationCount = 0,
            stickerKeyFrameSizeCount = 0;
    private boolean isKeyFrameTouch, isScaleSticker, isKeyFrameLongPress;
    public String GALLERY_IMPORT = "gallery_import";
    public int GALLERY_IMPORT_VALUE = 1;
    private boolean isSpeedClick;
    private boolean isSplit;
    private long videoSplitStartTime;
    private long currentTimeMillis = 0;
    /**
     * Pending selections that reach EventStorage only at flush time; the del methods drop the most
     * recent entry, so an undo removes it before it is reported.
     */
    private List<WBRes> touchWBRes = new ArrayList<>();
    private List<WBRes> effectWBRes = new ArrayList<>();
    private List<WBRes> stickerWBRes = new ArrayList<>();
    private List<VideoSticker> videoStickers = new ArrayList<>();
    private List<TimeRange> partInterfaces = new ArrayList<>();
    private List<FilterPart> filterParts = new ArrayList<>();
    private List<TimeRange> touchAnimParts = new ArrayList<>();
    private Typeface typeface;
    private AnimTextSticker animTextSticker;
    private String textAnimation;
    private String textRewriteType;

    private EventManager() {
    }

    public static EventManager getEventManagerInstance() {
        return eventManager;
    }

    public void initialization(TimelineData project) {
        videoProject = project;
    }


    public void setTextRewrite(String textRewrite) {
        this.textRewriteType = textRewrite;
    }

    /**
     * Counts a size gesture only after setScaleSticker raised the flag, and clears the flag even
     * when no sticker is selected, so one scale counts at most once.
     */
    public void stickerKeyFrameSizeCount() {
        if (isScaleSticker) {
            if (theSelectVideoSticker != null) {
                if (theSelectVideoSticker instanceof AnimTextSticker) {
                    animTextStickerKeyFrameSizeCount++;
                    Log.i("TAG", "AnimTextSticker:" + theSelectVideoSticker);
                } else {
                    stickerKeyFrameSizeCount++;
                    Log.i("TAG", "theSelectVideoSticker:" + theSelectVideoSticker);
                }
            }
            isScaleSticker = false;
        }
    }


    /**
     * Also stores the given sticker as the selected one; a null sticker clears the selection and
     * counts nothing.
     */
    public void stickerKeyFrameLocationCount(VideoSticker videoSticker) {
        theSelectVideoSticker = videoSticker;
        if (theSelectVideoSticker != null) {
            if (theSelectVideoSticker instanceof AnimTextSticker) {
                animTextStickerKeyFrameLocationCount++;
                Log.i("TAG", "AnimTextSticker:" + theSelectVideoSticker);
            } else {
                stickerKeyFrameLocationCount++;
                Log.i("TAG", "theSelectVideoSticker:" + theSelectVideoSticker);
            }
        }
    }


    public int getAnimTextStickerKeyFrameLocationTotal() {
        return animTextStickerKeyFrameLocationCount;
    }

    public int getAnimTextStickerKeyFrameSizeTotal() {
        return animTextStickerKeyFrameSizeCount;
    }

    public int getStickerKeyFrameLocationTotal() {
        return stickerKeyFrameLocationCount;
    }

    public int getStickerKeyFrameSizeTotal() {
        return stickerKeyFrameSizeCount;
    }


    /**
     * Reports only the first long-press touch after keyframe() resets firstTouch; while a scale is
     * pending, the gesture is not counted as a location change.
     */
    public void keyframeTouch(VideoSticker touchableSticker) {
        if (touchableSticker != null && isKeyFrameLongPress && firstTouch) {
            if (touchableSticker instanceof AnimTextSticker) {
                EventStorage.textMovement("Touch");
            } else {
                EventStorage.stickerMovement("Touch");

            }
            if (!isScaleSticker) {
                stickerKeyFrameLocationCount(touchableSticker);
            }
            firstTouch = false;

        }
    }

    /**
     * Same gating as keyframeTouch, but keyed on the keyframe-touch flag and firstFrame.
     */
    public void keyframe(VideoSticker touchableSticker) {
        if (touchableSticker != null && isKeyFrameTouch && firstFrame) {
            if (touchableSticker instanceof AnimTextSticker) {
                EventStorage.textMovement("Keyframe");
            } else {
                EventStorage.stickerMovement("Keyframe");

            }
            if (!isScaleSticker) {
                stickerKeyFrameLocationCount(touchableSticker);
            }
            firstFrame = false;

        }
    }

    /**
     * Reset to true by keyframe(), so each keyframe session reports one touch and one keyframe
     * event at most.
     */
    boolean firstTouch = true, firstFrame = true;

    /**
     * Example: 3 location against 1 size sticker gestures reports "Location" and zeroes only the
     * location count, so the size count of 1 carries over; equal counts report nothing and keep
     * both tallies.
     */
    public void keyframe() {
        firstTouch = true;
        firstFrame = true;
        if (getStickerKeyFrameLocationTotal() > getStickerKeyFrameSizeTotal()) {
            EventStorage.stickerKeyframe("Location");
            stickerKeyFrameLocationCount = 0;
        } else if (getStickerKeyFrameLocationTotal() < getStickerKeyFrameSizeTotal()) {
            EventStorage.stickerKeyframe("Size");

            stickerKeyFrameSizeCount = 0;
        }

        if (getAnimTextStickerKeyFrameLocationTotal() > getAnimTextStickerKeyFrameSizeTotal()) {
            EventStorage.textKeyframe("Location");

            animTextStickerKeyFrameLocationCount = 0;
        } else if (getAnimTextStickerKeyFrameLocationTotal() < getAnimTextStickerKeyFrameSizeTotal()) {
            EventStorage.textKeyframe("Size");

            animTextStickerKeyFrameSizeCount = 0;
        }
    }


    public void downLoadMaterial() {
        EventStorage.draftProcess("Ok, Download");

    }

    public void onKeyDownMaterial() {
        EventStorage.draftProcess("物理返回");

    }

    public void clearMaterial() {
        EventStorage.draftProcess("Clear the rest");

    }

    public void adjustBackgroundAdd(String path) {
        EventStorage.adjustBackgroundAdd(path);
    }

    /**
     * Requires setPlayView and initialization first; after reporting, the touch type goes back to
     * "No touch" and the background-touch flag is cleared, so the next report starts fresh.
     */
    public void backgroundType() {
        EventStorage.adjustBackgroundAdd(videoProject);
        EventStorage.adjustBackgroundChoose(playView.getOesPlayView().getTouchType());
        playView.getOesPlayView().setTouchType("No touch");
        EventStorage.isBgTouch = false;

    }

    public void sendTransType() {
        EventStorage.transitionAnimation(videoProject.getTransRes());

    }

    public void setPlayView(VideoPlayView play) {
        playView = play;
    }

    /**
     * The track picked in the editor's music bar, reported by its name.
     */
    public void setAudioEvent(String name) {
        EventStorage.musicAdded(name);
    }

    /**
     * Only the exact values "Online" and "Local" are reported; null or any other value is ignored.
     */
    public void musicAdd(String type) {
        if (type != null) {
            if (type.equals("Online")) {
                EventStorage.musicAdded("Online");
            } else if (type.equals("Local")) {
                EventStorage.musicAdded("Local");
            }
        }

    }

    public void sendTextType() {


    }

    public void sendTextEvent(String message) {

        EventStorage.textFont(message);
    }

    /**
     * The font name comes from the index of the stored typeface in InstaTextView's list, reused as
     * an index into FontManager's resources, so the two lists must stay in the same order.
     */
    public void sendTextEvent(VideoSticker videoSticker) {
        Log.e("MM", "sendTextEvent");
        if (videoSticker != null) {
            if (videoSticker instanceof AnimTextSticker) {
                if (typeface != null) {
                    FontManager instance = FontManager.getInstance();
                    List<Typeface> list = InstaTextView.getTfList();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(typeface)) {
                            WBRes res = instance.getRes(i);
                            EventMethods.textFont(res.getName());
                            Log.i("event", "软件字体：" + res.getName());
                            typeface = null;
                        }
                    }
                }
            }
        }

        // Stickers queued by addSticker are reported by group name whatever sticker was passed in;
        // ones with an empty group name are skipped, and the queue is cleared either way.
        if (videoStickers != null && videoStickers.size() > 0) {
            for (int i = 0; i < videoStickers.size(); i++) {
                VideoSticker sticker = videoStickers.get(i);
                if (sticker != null) {
                    if (!TextUtils.isEmpty(sticker.getGroupName())) {
                        EventStorage.stickerChoose(sticker.getGroupName());
                    }
                }
            }
        }
        videoStickers.clear();

    }


    public void setBgTouch() {
        EventStorage.isBgTouch = true;

    }


    /**
     * Each style is compared with the snapshot taken by setAnimTextStyle, so that call must come
     * before the user edits; with no snapshot sticker, only the animation is reported.
     */
    public void textChangeEvent() {
        sendTextType();
        if (textAnimation != null) {
            EventStorage.textAnimation(textAnimation);
            textAnimation = null;
        }
        if (animTextSticker != null) {
            if (textColor != animTextSticker.getTextColor()) {
                EventStorage.textStyle("Text color");
            }
            if (textBorderColor != animTextSticker.getBorderColor()) {
                EventStorage.textStyle("Border color");
            }
            if (textShadowColor != animTextSticker.getShadowColor()) {
                EventStorage.textStyle("Shadow color");
            }
            if (textBgColor != animTextSticker.getBgColor()) {
                EventStorage.textStyle("Label color");
            }
            // The label radius is reported only after isLabelRadius() was called, as "Yes" when
            // the rounding differs from the snapshot.
            if (isLabelClick) {
                if (textBgRound != animTextSticker.getBgRound()) {
                    EventStorage.textLabelRadius("Yes");

                } else {
                    EventStorage.textLabelRadius("No");
                }
                isLabelClick = false;
            }

        }

    }


    public void setAnimTextStyle(AnimTextSticker animTextSticker) {
        this.animTextSticker = animTextSticker;
        textBgColor = animTextSticker.getBgColor();
        textBorderColor = animTextSticker.getBorderColor();
        textShadowColor = animTextSticker.getShadowColor();
        textColor = animTextSticker.getTextColor();
        textBgRound = animTextSticker.getBgRound();

    }

    /**
     * Snapshot of the text sticker's colors and rounding, taken when its editing begins.
     */
    private int textBgColor = 0, textBorderColor = 0, textShadowColor = 0, textColor = 0, textBgRound = 0;

    public void sendTextRewrite() {
        if (textRewriteType != null) {
            EventStorage.textRewrite(textRewriteType);
            textRewriteType = null;
        }
    }

    /**
     * Reports the speed index stored by setPlaySpeedAnalysis once, then clears the flag until the
     * next speed change.
     */
    public void sendSpeed() {
        if (isSpeedClick) {
            EventStorage.editVideoSpeed(videoProject.getSelectedIndex());
            isSpeedClick = false;
        }
    }

    /**
     * Each speed change adds 1 to the project offset, which sendSaveEvent later reports.
     */
    public void setPlaySpeedAnalysis(int selectedIndex) {
        videoProject.setSelectedIndex(selectedIndex);
        videoProject.addOffset(1);
        isSpeedClick = true;
    }

    public void setTheSelectVideoSticker(VideoSticker theSelectVideoSticker) {
        this.theSelectVideoSticker = theSelectVideoSticker;
    }

    public void setKeyFrameTouch(boolean keyFrameTouch) {
        isKeyFrameTouch = keyFrameTouch;
    }

    public void setScaleSticker() {
        isScaleSticker = true;
    }

    public void setKeyFrameLongPress(boolean keyFrameLongPress) {
        isKeyFrameLongPress = keyFrameLongPress;
    }

    public void unSelectVideoSticker() {
        theSelectVideoSticker = null;
    }

    /**
     * Mirror and rotate events are sent once per part that has them, so two mirrored parts report
     * "Yes" twice.
     */
    public void sendSaveEvent() {
        if (videoProject != null) {
            EventStorage.editVideoSpeedAdjust(videoProject.getOffset());
            List<VideoPart> videoParts = videoProject.getVideoParts();
            for (int i = 0; i < videoParts.size(); i++) {
                VideoPart part = videoParts.get(i);
                if (part.isMirror()) {
                    EventStorage.editVideoMirror("Yes");
                }
                if (part.getRotate() != 0) {
                    EventStorage.editVideoRotate("Yes");
                }

            }

        }
    }

    public void galleryImportedVideo(Intent intent, TimelineData project) {
        // A missing extra yields -1, which never equals 1, so only flagged imports are reported.
        if (intent.getIntExtra(eventManager.GALLERY_IMPORT, -1) == eventManager.GALLERY_IMPORT_VALUE) {
            EventStorage.galleryImportedVideo(project);
        }
    }


    public void nowTimeMillis() {
        currentTimeMillis = System.currentTimeMillis();
    }


    /**
     * The parameter shadows the field: elapsed time is now minus the value passed in.
     */
    public void export(long currentTimeMillis) {
        EventStorage.exportVideo(videoProject, System.currentTimeMillis() - currentTimeMillis);
    }

    public void setAnimTypeface(Typeface typeface) {
        this.typeface = typeface;
    }


    //懒加载//触摸显示选择
    public void addTouchType(WBRes res) {
        touchWBRes.add(res);
    }

    //懒加载//触摸显示选择
    public void delTouchType() {
        if (touchWBRes.size() > 0) {
            touchWBRes.remove(touchWBRes.size() - 1);
        }
    }

    //懒加载//触摸显示选择
    public void touchType() {
        for (int i = 0; i < touchWBRes.size(); i++) {
            EventStorage.touchType(touchWBRes.get(i).getName());
        }
        touchWBRes.clear();
        for (int j = 0; j < touchAnimParts.size(); j++) {
            TimeRange timeRange = touchAnimParts.get(j);
            EventStorage.touchDuration(timeRange.getEndTime() - timeRange.getStartTime());
        }
        touchAnimParts.clear();
    }

    //懒加载//触摸显示时长
    public void addTouchAnimParts(TimeRange timeRange) {
        touchAnimParts.add(timeRange);
    }

    //懒加载//触摸显示时长
    public void delTouchAnimParts() {
        if (touchAnimParts.size() > 0) {
            touchAnimParts.remove(touchAnimParts.size() - 1);
        }
    }

    //懒加载//自选效果选择与时长
    public void addEffectType(WBRes effectWBRes, TimeRange timeRange) {
        this.effectWBRes.add(effectWBRes);
        this.partInterfaces.add(timeRange);
    }

    //懒加载//自选效果选择与时长
    public void delEffectType() {
        // Both lists are trimmed together so each effect keeps its matching time range.
        if (effectWBRes.size() > 0) {
            effectWBRes.remove(effectWBRes.size() - 1);
        }
        if (partInterfaces.size() > 0) {
            partInterfaces.remove(partInterfaces.size() - 1);
        }
    }

    //懒加载//自选效果选择与时长
    public void effectType() {
        for (int i = 0; i < effectWBRes.size(); i++) {
            EventStorage.effectChooseType(effectWBRes.get(i).getName());
        }
        effectWBRes.clear();
        for (int j = 0; j < partInterfaces.size(); j++) {
            TimeRange timeRange = partInterfaces.get(j);
            EventStorage.effectChooseDuration(timeRange.getEndTime() - timeRange.getStartTime());
        }
        partInterfaces.clear();

    }

    public void addSticker(VideoSticker sticker) {
        videoStickers.add(sticker);
    }


    public void clipEdit() {
    }

    /**
     * Integer division truncates: 2500 is reported as 2.
     */
    public void processing(long currentTime) {
        currentTime = currentTime / 1000;
        EventStorage.processingTime(currentTime);
    }

    public void processingInterrupt() {
    }

    /**
     * Reports only once per setSplitValue(true): a part starting at the recorded split time counts
     * as the original, any other as the new one.
     */
    public void clickDelete(VideoPart part) {
        if (isSplit) {

            if (videoSplitStartTime == part.getStartTime()) {
                EventStorage.editVideoSplit("Delete the original");

            } else {
                EventStorage.editVideoSplit("Delete the new one");
            }
            isSplit = false;

        }
    }

    public void setSplitValue(boolean split, long time) {
        isSplit = split;
        videoSplitStartTime = time;
    }

    /**
     * MediaItem entries count as photos and everything else as videos; with 2 videos and 1 photo
     * "Videos_more_than_photos" is sent, while 1 of each sends nothing.
     */
    public void fileType(List<Object> selectObjects) {
        int video = 0, pic = 0;
        for (int i = 0; i < selectObjects.size(); i++) {
            Object item = selectObjects.get(i);
            if (item instanceof MediaItem) {
                pic++;
            } else {
                video++;
            }
        }
        if (video > pic) {
            EventStorage.galleryImportedFileType("Videos_more_than_photos");
        } else if ((video == 0) && pic > 0) {
            EventStorage.galleryImportedFileType("Only_photos");
        }
    }

    public void fileType(List<Object> selectObjects, String scale) {
        int video = 0, pic = 0;
        for (int i = 0; i < selectObjects.size(); i++) {
            Object item = selectObjects.get(i);
            if (item instanceof MediaItem) {
                pic++;
            } else {
                video++;
            }
        }
        if (video > pic) {
            EventStorage.galleryImportedFileType("Videos_more_than_photos");
        } else if ((video == 0) && pic > 0) {
            EventStorage.galleryImportedFileType("Only_photos");
        }
        // The string must parse as a float or this throws; "0.8" matches 4/5, and any value other
        // than the three listed is reported as "1:1".
        float floatScale = Float.parseFloat(scale);
        if (floatScale == 4.0F / 5.0F) {
            EventStorage.galleryImportedScale("4:5");

        } else if (floatScale == 9.0F / 16.0F) {
            EventStorage.galleryImportedScale("9:16");

        } else if (floatScale == 16.0F / 9.0F) {
            EventStorage.galleryImportedScale("16:9");

        } else {
            EventStorage.galleryImportedScale("1:1");

        }
    }

    public void setTextAnimation(String textAnimation) {
        this.textAnimation = textAnimation;
    }

    private boolean isLabelClick;

    public void isLabelRadius() {
        isLabelClick = true;
    }
}
