/*
 * Records app usage as Firebase Analytics events. Each static logging method puts its one String
 * argument into a new Bundle under a fixed parameter key and logs it under a fixed event name. All
 * of them go through one shared static FirebaseAnalytics reference installed by
 * setFirebaseAnalytics, which must be called first. Several methods share an event name but use
 * different keys. Each call still yields a separate event holding only its own parameter, so
 * analysis has to tell those events apart by key.
 */
package mobi.alriro.magovideo.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds no per-instance state: every member is static, so callers use the methods directly and the
 * analytics reference is shared process-wide.
 */
public class EventMethods {
    /**
     * Starts out null and is only assigned through setFirebaseAnalytics; every logging method
     * below dereferences it without a check, so calling any of them before it is set throws a
     * NullPointerException.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Replaces the shared reference outright; calling it again redirects all later events to the
     * new instance, and passing null puts the class back in its unusable initial state.
     */
    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics){
        mFirebaseAnalytics = firebaseAnalytics;
    }


    public static void share(String type) {
        // A fresh Bundle per call keeps parameters from one event from leaking into the next,
        // since logEvent is handed the bundle as is.
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);
        // Event names and parameter keys are plain string literals matched exactly, including
        // case, so renaming one here starts a new series in the reports rather than continuing the
        // old one.
        mFirebaseAnalytics.logEvent("share", bundle);
    }

    /**
     * Logs under Scale_choose, the same event name as adjustScaleType and scaleChoose; only the
     * parameter key, Scale_change, distinguishes this call's events from theirs.
     */
    public static void adjustScaleChange(String change) {
        Bundle bundle = new Bundle();
        bundle.putString("Scale_change", change);
        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }

    /**
     * Uses exactly the same key and event name as scaleChoose further down, so events from the two
     * methods cannot be told apart once logged.
     */
    public static void adjustScaleType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Scale_type", type);
        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }

    public static void textAnimation(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", type);
        mFirebaseAnalytics.logEvent("Text_animation", bundle);
    }

    public static void textCopy(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Copy_operation", type);
        mFirebaseAnalytics.logEvent("Text_copy", bundle);
    }

    public static void textFont(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Font_type", type);
        mFirebaseAnalytics.logEvent("Text_Font", bundle);
    }

    public static void textKeyframe(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Keyframe_type", type);
        mFirebaseAnalytics.logEvent("Text_keyframe", bundle);
    }

    public static void textLabelRadius(String radius) {
        Bundle bundle = new Bundle();
        bundle.putString("Label_radius_adjust", radius);
        mFirebaseAnalytics.logEvent("Text_label_radius", bundle);
    }

    public static void textMovement(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Movement_type", type);
        mFirebaseAnalytics.logEvent("Text_movement", bundle);
    }

    public static void textRewrite(String entrance) {
        Bundle bundle = new Bundle();
        bundle.putString("Rewrite_entrance", entrance);
        mFirebaseAnalytics.logEvent("Text_rewrite", bundle);
    }

    public static void textStyle(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Style_type", type);
        mFirebaseAnalytics.logEvent("Text_style", bundle);
    }

    public static void musicAdded(String audioType) {
        Bundle bundle = new Bundle();
        bundle.putString("Audio_type", audioType);
        mFirebaseAnalytics.logEvent("Music_added", bundle);
    }

    public static void musicEffects(String effectsType) {
        Bundle bundle = new Bundle();
        bundle.putString("Effects_type", effectsType);
        mFirebaseAnalytics.logEvent("Music_effects", bundle);
    }

    /**
     * Shares the Voiceover event with voiceOverTime; a location and a duration for the same
     * recording arrive as two separate events, each with one of the two keys.
     */
    public static void voiceOverLocation(String location) {
        Bundle bundle = new Bundle();
        bundle.putString("Recording_added_location", location);
        mFirebaseAnalytics.logEvent("Voiceover", bundle);
    }

    /**
     * The time travels as a String, so any numeric formatting, such as units or decimal places, is
     * decided by the caller before this point.
     */
    public static void voiceOverTime(String time) {
        Bundle bundle = new Bundle();
        bundle.putString("Recording_time", time);
        mFirebaseAnalytics.logEvent("Voiceover", bundle);
    }

    /**
     * The Adjust_type key appears again in editVideoAdjust, but under a different event name, so
     * the two streams stay separate even though their parameter names match.
     */
    public static void adjustAdjust(String adjustType) {
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", adjustType);
        mFirebaseAnalytics.logEvent("Adjust_adjust", bundle);
    }

    public static void adjustBackgroundAdd(String backgroundType) {
        Bundle bundle = new Bundle();
        bundle.putString("Background_type", backgroundType);
        mFirebaseAnalytics.logEvent("Background_add", bundle);
    }

    public static void adjustBackgroundChoose(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("Background_touch", content);
        mFirebaseAnalytics.logEvent("Background_choose", bundle);
    }

    public static void filterChoose(String filterType) {
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", filterType);
        mFirebaseAnalytics.logEvent("Filter_choose", bundle);
    }

    /**
     * Effect_choose is also written by effectChooseDuration; an effect selection reported through
     * both methods shows up as two events, one keyed Effect_type and one keyed Effect_duration.
     */
    public static void effectChooseType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_type", type);
        mFirebaseAnalytics.logEvent("Effect_choose", bundle);
    }

    public static void effectChooseDuration(String duration) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_duration", duration);
        mFirebaseAnalytics.logEvent("Effect_choose", bundle);
    }

    public static void editVideoAdjust(String adjustType) {
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", adjustType);
        mFirebaseAnalytics.logEvent("Video_Adjust", bundle);
    }

    public static void editVideoCrop(String cropType) {
        Bundle bundle = new Bundle();
        bundle.putString("Crop_type", cropType);
        mFirebaseAnalytics.logEvent("Video_crop", bundle);
    }

    public static void editVideoExtract(String extractOperation) {
        Bundle bundle = new Bundle();
        bundle.putString("Extract_operation", extractOperation);
        mFirebaseAnalytics.logEvent("Video_extract", bundle);
    }

    /**
     * Filter_type is the same key filterChoose uses, but the event name Video_filter keeps these
     * selections apart from Filter_choose.
     */
    public static void editVideoFilter(String filterType) {
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", filterType);
        mFirebaseAnalytics.logEvent("Video_filter", bundle);
    }

    /**
     * Click_type is shared with editVideoRotate; the event names Video_mirror and Video_rotate are
     * what separate mirror clicks from rotate clicks.
     */
    public static void editVideoMirror(String clickType) {
        Bundle bundle = new Bundle();
        bundle.putString("Click_type", clickType);
        mFirebaseAnalytics.logEvent("Video_mirror", bundle);
    }

    public static void editVideoMute(String muteClick) {
        Bundle bundle = new Bundle();
        bundle.putString("Mute_click", muteClick);
        mFirebaseAnalytics.logEvent("Video_mute", bundle);
    }

    public static void editVideoReverse(String reverseClick) {
        Bundle bundle = new Bundle();
        bundle.putString("Reverse_click", reverseClick);
        mFirebaseAnalytics.logEvent("Video_reverse", bundle);
    }

    /**
     * Sent under its own event name rather than under Video_reverse, so a reverse click and its
     * successful completion are counted as two distinct events.
     */
    public static void editVideoReverseSuccessful(String reverse) {
        Bundle bundle = new Bundle();
        bundle.putString("Reverse_successful", reverse);
        mFirebaseAnalytics.logEvent("Video_reverse_successful", bundle);
    }

    public static void editVideoRotate(String rotateType) {
        Bundle bundle = new Bundle();
        bundle.putString("Click_type", rotateType);
        mFirebaseAnalytics.logEvent("Video_rotate", bundle);
    }

    public static void editVideoSpeed(String speedType) {
        Bundle bundle = new Bundle();
        bundle.putString("Speed_type", speedType);
        mFirebaseAnalytics.logEvent("Video_speed", bundle);
    }

    /**
     * Takes the speed value as a String, so the reported value is whatever text the caller
     * formats.
     */
    public static void editVideoSpeedAdjust(String number) {
        Bundle bundle = new Bundle();
        bundle.putString("Speed_adjust_num", number);
        mFirebaseAnalytics.logEvent("Video_speed_adjust", bundle);
    }

    public static void editVideoSplit(String videoDelete) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_delete", videoDelete);
        mFirebaseAnalytics.logEvent("Video_split", bundle);
    }

    /**
     * The first of three methods feeding the Export_video event. Quality, time and failure each
     * travel alone under their own key, so one export can produce up to three events.
     */
    public static void exportVideoQuality(String quality) {
        Bundle bundle = new Bundle();
        bundle.putString("Export_quality", quality);
        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }

    public static void exportVideoTime(String time) {
        Bundle bundle = new Bundle();
        bundle.putString("Export_time", time);
        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }

    /**
     * Reports the error text under Export_failed in the same Export_video event that successful
     * exports use, so failures are picked out by the presence of this key, not by a separate event
     * name.
     */
    public static void exportVideoTFailed(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("Export_failed", error);
        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }

    /**
     * Processing is written both here and by processingTime; the keys Processing_back and Time
     * tell the two kinds of report apart.
     */
    public static void processingBack(String back) {
        Bundle bundle = new Bundle();
        bundle.putString("Processing_back", back);
        mFirebaseAnalytics.logEvent("Processing", bundle);
    }

    public static void processingTime(String time) {
        Bundle bundle = new Bundle();
        bundle.putString("Time", time);
        mFirebaseAnalytics.logEvent("Processing", bundle);
    }

    /**
     * Touch_choose is shared with touchDuration, following the same one-key-per-event pattern as
     * Effect_choose, so type and duration arrive as separate events.
     */
    public static void touchType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Touch_type", type);
        mFirebaseAnalytics.logEvent("Touch_choose", bundle);
    }

    public static void touchDuration(String duration) {
        Bundle bundle = new Bundle();
        bundle.putString("Touch_duration", duration);
        mFirebaseAnalytics.logEvent("Touch_choose", bundle);
    }

    public static void stickerChoose(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_type", type);
        mFirebaseAnalytics.logEvent("Sticker_choose", bundle);
    }

    /**
     * Keyframe_type and Movement_type in the next method repeat the keys of textKeyframe and
     * textMovement; the Sticker_ event names keep sticker actions separate from text actions.
     */
    public static void stickerKeyframe(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Keyframe_type", type);
        mFirebaseAnalytics.logEvent("Sticker_keyframe", bundle);
    }

    public static void stickerMovement(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Movement_type", type);
        mFirebaseAnalytics.logEvent("Sticker_movement", bundle);
    }

    /**
     * Animation_type is also the key for textAnimation and transitionAnimation, with each method
     * using its own event name.
     */
    public static void photoAnimation(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", type);
        mFirebaseAnalytics.logEvent("Photo_animation", bundle);
    }

    public static void transitionAnimation(String animationType) {
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", animationType);
        mFirebaseAnalytics.logEvent("Transition_animation", bundle);
    }

    public static void tutorialUse(String clickOccasion) {
        Bundle bundle = new Bundle();
        bundle.putString("click_occasion", clickOccasion);
        mFirebaseAnalytics.logEvent("Tutorial_use", bundle);
    }

    /**
     * The first of four methods logging to Gallery_imported. File type, duration, quality and
     * scale for one import each produce their own event, so combining them for a single file needs
     * matching outside this class.
     */
    public static void galleryImportedFileType(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("File_type", type);
        mFirebaseAnalytics.logEvent("Gallery_imported", bundle);
    }

    public static void galleryImportedVideoDuration(String duration) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_duration", duration);
        mFirebaseAnalytics.logEvent("Gallery_imported", bundle);
    }

    public static void galleryImportedVideoQuality(String quality) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_quality", quality);
        mFirebaseAnalytics.logEvent("Gallery_imported", bundle);
    }

    public static void galleryImportedVideoScale(String scale) {
        Bundle bundle = new Bundle();
        bundle.putString("Video_scale", scale);
        mFirebaseAnalytics.logEvent("Gallery_imported", bundle);
    }

    /**
     * Same key and event name as adjustScaleType, which makes the two calls interchangeable in the
     * logged data.
     */
    public static void scaleChoose(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("Scale_type", type);
        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }

    /**
     * Button_choose is passed through unchanged, so the set of reported values is whatever strings
     * the callers choose to send.
     */
    public static void draftProcess(String buttonChoose) {
        Bundle bundle = new Bundle();
        bundle.putString("Button_choose", buttonChoose);
        mFirebaseAnalytics.logEvent("Draft_process", bundle);
    }

    /**
     * The solneNex methods pair a dedicated event name with a matching key per material kind,
     * so each kind forms its own event rather than sharing one.
     */
    public static void solneNexStickerViewType(String stickerViewType) {
        // The view-type key and event name pair for stickers; the background, font, effect and
        // touch methods below repeat the pattern with their own names.
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_view_type", stickerViewType);
        mFirebaseAnalytics.logEvent("SolneNex_sticker_view_type", bundle);
    }

    public static void solneNexBackgroundViewType(String backgroundViewType) {
        Bundle bundle = new Bundle();
        bundle.putString("Background_view_type", backgroundViewType);
        mFirebaseAnalytics.logEvent("SolneNex_background_view_type", bundle);
    }

    /**
     * The parameter names mention background, but the value goes under the font key and the font
     * event, like the other font and effect methods here.
     */
    public static void solneNexFontViewType(String backgroundFontType) {
        Bundle bundle = new Bundle();
        bundle.putString("Font_view_type", backgroundFontType);
        mFirebaseAnalytics.logEvent("SolneNex_font_view_type", bundle);
    }

    public static void solneNexEffectViewType(String backgroundEffectType) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_view_type", backgroundEffectType);
        mFirebaseAnalytics.logEvent("SolneNex_effect_view_type", bundle);
    }

    public static void solneNexTouchViewType(String backgroundTouchType) {
        Bundle bundle = new Bundle();
        bundle.putString("Touch_view_type", backgroundTouchType);
        mFirebaseAnalytics.logEvent("SolneNex_touch_view_type", bundle);
    }

    /**
     * Download reports use a _download_type pair per kind, parallel to the _view_type pair, so
     * views and downloads of the same kind are counted as different events.
     */
    public static void solneNexStickerDownloadType(String stickerDownloadType) {
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_download_type", stickerDownloadType);
        mFirebaseAnalytics.logEvent("SolneNex_sticker_download_type", bundle);
    }

    public static void solneNexBackgroundDownloadType(String backgroundDownloadType) {
        Bundle bundle = new Bundle();
        bundle.putString("Background_download_type", backgroundDownloadType);
        mFirebaseAnalytics.logEvent("SolneNex_background_download_type", bundle);
    }

    public static void solneNexFontDownloadType(String backgroundFontDownloadType) {
        Bundle bundle = new Bundle();
        bundle.putString("Font_download_type", backgroundFontDownloadType);
        mFirebaseAnalytics.logEvent("SolneNex_font_download_type", bundle);
    }

    public static void solneNexEffectDownloadType(String backgroundEffectDownloadType) {
        Bundle bundle = new Bundle();
        bundle.putString("Effect_download_type", backgroundEffectDownloadType);
        mFirebaseAnalytics.logEvent("SolneNex_effect_download_type", bundle);
    }

    /**
     * Last of the download-type reports; as with every method here, it builds and logs a
     * single-parameter event and returns nothing.
     */
    public static void solneNexTouchDownloadType(String backgroundTouchDownloadType) {
        Bundle bundle = new Bundle();
        bundle.putString("Touch_download_type", backgroundTouchDownloadType);
        mFirebaseAnalytics.logEvent("SolneNex_touch_download_type", bundle);
    }

}
