/*
 * Turns editor state and user actions into labelled analytics events. Each public method writes to
 * Logcat and passes a category string to EventMethods. Many methods pass their argument straight
 * through; others work out the label by comparing old and new filter values, matching a background
 * or typeface against resource managers, or sorting durations, counts, resolutions and aspect
 * ratios into ranges. For a gallery import, per-clip counts build up in the static arrays quality
 * and arr. Only galleryImportedVideo fills, reports and then zeros them, so counts do not carry
 * over from one import to the next. The flags isTutorialUse and isBgTouch are set by callers and
 * read by tutorialUse and adjustBackgroundChoose.
 */
package mobi.alriro.magovideo.event;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.BgGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.effect.FilterItemMananger;

public class EventStorage {
	private static String TAG = "EventStorage";
	/**
	 * Per-import resolution counts: index 0 is wider than 1080, 1 is 1080, 2 is 720, 3 is 640, 4
	 * is anything else; quality() zeros it after reporting.
	 */
	private static int[] quality = {0, 0, 0, 0, 0};
	/**
	 * Holds one resolution label per imported clip, added in step with quality; quality() clears
	 * it.
	 */
	private static List<String> qualityList = new ArrayList<>();
	/**
	 * Per-import aspect-ratio counts: index 0 is 4:5, 1 is 16:9, 2 is 9:16, 3 is 4:3, 4 is 1:1, 5
	 * is any other ratio; scale() zeros it after reporting.
	 */
	private static int[] arr = {0, 0, 0, 0, 0, 0};
	/**
	 * tutorialUse reads this flag and then resets it to false.
	 */
	public static boolean isTutorialUse;
	/**
	 * While false, adjustBackgroundChoose sends nothing.
	 */
	public static boolean isBgTouch;


	//全局adjust，背景，aspect ratio,editVideo

	public static void adjustAdjust(String AdjustType){
		Log.i("event","全局Adjust:"+AdjustType);
		EventMethods.adjustAdjust(AdjustType);
	}



	public static void adjustBackgroundAdd(String AdjustBackground){
		Log.i("event","背景："+AdjustBackground);
		EventMethods.adjustBackgroundAdd(AdjustBackground);
	}


	/**
	 * The background must be non-null, because getName is called on it before any check; a null
	 * name sends nothing.
	 */
	public static void adjustBackgroundAdd(TimelineData data){
		WBRes background = data.getBackground();
		String backgroundName = background.getName();
		if (backgroundName != null){
			BgGroupManager bgGroupManager = BgGroupManager.getInstance(RightVideoApplication.context);
			// Looks through every group and every effect in it; one event goes out for each
			// resource equal to the background, so a background listed in two groups reports twice
			// and an unlisted one reports nothing.
			for (int i = 0; i < bgGroupManager.getCount(); i++) {
				String groupName = bgGroupManager.getRes(i).getName();
				// Each group resource must be an EffectGroupRes, or the cast throws
				// ClassCastException.
				EffectGroupRes res = (EffectGroupRes) bgGroupManager.getRes(i);
				WBManager effectManager = res.getEffectManager();
				for (int j = 0 ; j < effectManager.getCount() ; j++){
					WBRes asset = effectManager.getRes(j);
					if (asset.equals(background)){
						Log.i("event","背景："+groupName+"_"+backgroundName);
						// The label joins the group name and the background name with an
						// underscore, for example "groupA_bg3".
						EventMethods.adjustBackgroundAdd(groupName+"_"+backgroundName);
					}
				}
			}
		}
	}

	public static void adjustBackgroundChoose(String AdjustBackground){
		if (isBgTouch){
			Log.i("event","背景触控："+AdjustBackground);
			EventMethods.adjustBackgroundChoose(AdjustBackground);
		}
	}

	//ChangeScale
	public static void adjustScaleChange(boolean isSame){
		// true means the scale did not change, so the label is "No".
		if (isSame){
			EventMethods.adjustScaleChange("No");
		} else {
			EventMethods.adjustScaleChange("Yes");
		}
	}

	//ScaleType
	public static void adjustScaleType(TimelineData data){
		Log.i("event:","比例类型");
		boolean isCanvasScaleFollowVideo = data.isCanvasScaleFollowVideo();
		// When the canvas follows the video, this fixed label goes out and the ratio is never
		// checked.
		if (isCanvasScaleFollowVideo){//未更换
			EventMethods.adjustScaleType("未更换");
		} else {
			float volumeScale = data.getVideoVolumeScale();
			// The ratios are compared exactly as floats, computed the same way as the stored value
			// would be; any other value, such as 1.5f, falls through to "1to1".
			if (volumeScale == 0.8f){
				EventMethods.adjustScaleType("4to5");
			}else if (volumeScale == 16.0f / 9.0f){
				EventMethods.adjustScaleType("16to9");
			}else if (volumeScale == 9.0f / 16.0f){
				EventMethods.adjustScaleType("9to16");
			}else if (volumeScale == 4.0f / 3.0f){
				EventMethods.adjustScaleType("4to3");
			}else {
				EventMethods.adjustScaleType("1to1");
			}
		}

	}


	public static void editVideoAdjust(String editVideoAdjust){
		Log.i("event","片段编辑adjust："+editVideoAdjust);
		EventMethods.editVideoAdjust(editVideoAdjust);
	}

	public static void editVideoAdjust(VideoPartFilters oldFilters, VideoPartFilters newFilters){
		// Each adjustment is checked on its own, so changing three sliders sends three events and
		// changing none sends nothing.
		if (newFilters.getSharpenProgress() != oldFilters.getSharpenProgress()){
			EventMethods.editVideoAdjust("Sharpen");
			Log.i("event","片段编辑adjust：Sharpen");
		}
		if (newFilters.getExposureProgress() != oldFilters.getExposureProgress()){
			EventMethods.editVideoAdjust("Exposure");
			Log.i("event","片段编辑adjust：Exposure");
		}
		if (newFilters.getContrastProgress() != oldFilters.getContrastProgress()){
			EventMethods.editVideoAdjust("Contrast");
			Log.i("event","片段编辑adjust：Contrast");
		}
		if (newFilters.getBrightnessProgress() != oldFilters.getBrightnessProgress()){
			// Brightness is reported under the label "Lightness", and balance (below) under
			// "WhiteBalance".
			EventMethods.editVideoAdjust("Lightness");
			Log.i("event","片段编辑adjust：Lightness");
		}
		if (newFilters.getSaturationProgress() != oldFilters.getSaturationProgress()){
			EventMethods.editVideoAdjust("Saturation");
			Log.i("event","片段编辑adjust：Saturation");
		}
		if (newFilters.getVignetteProgress() != oldFilters.getVignetteProgress()){
			EventMethods.editVideoAdjust("Vignette");
			Log.i("event","片段编辑adjust：Vignette");
		}
		if (newFilters.getBalanceProgress() != oldFilters.getBalanceProgress()){
			EventMethods.editVideoAdjust("WhiteBalance");
			Log.i("event","片段编辑adjust：WhiteBalance");
		}
	}

	public static void editVideoRotate(String editVideoRotate){
		Log.i("event","片段编辑Rotate:"+editVideoRotate );
		EventMethods.editVideoRotate(editVideoRotate);
	}

	public static void editVideoMirror(String editVideoMirror) {
		Log.i("event", "片段编辑mirror:" + editVideoMirror);
		EventMethods.editVideoMirror(editVideoMirror);
	}

	public static void editVideoCrop(String editVideoCrop) {
		Log.i("event", "片段编辑Crop:" + editVideoCrop);
		EventMethods.editVideoCrop(editVideoCrop);
	}

	public static void editVideoCrop(VideoPart videoPart){
		// Each true condition sends its own event, so one part can report several crop labels.
		if (videoPart.isFlip()){
			EventMethods.editVideoCrop("Flip");
			Log.i("event","片段编辑Crop：Flip");
		}
		if (videoPart.isMirror()){
			EventMethods.editVideoCrop("Mirror");
			Log.i("event","片段编辑Crop：Mirror");
		}
		// Zoom counts only when the crop scale is above 1.0; a scale of exactly 1.0 or below sends
		// nothing.
		if (videoPart.getScaleCrop() > 1.0f){
			EventMethods.editVideoCrop("Zoom");
			Log.i("event","片段编辑Crop：Zoom");
		}
		if (videoPart.getRotateXCrop() != 0){
			EventMethods.editVideoCrop("Horizontal");
			Log.i("event","片段编辑Crop：Horizontal");
		}
		if (videoPart.getRotateYCrop() != 0){
			EventMethods.editVideoCrop("Vertical");
			Log.i("event","片段编辑Crop：Vertical");
		}
		if (videoPart.getRotateZCrop() != 0){
			EventMethods.editVideoCrop("Rotary");
			Log.i("event","片段编辑Crop：Rotary");
		}

	}

	public static void editVideoFilter(VideoPartFilters filters, Context context){
		FilterItemMananger itemMananger = FilterItemMananger.getInstance(context);
		// Sends the name of every filter resource whose GPU filter type equals the part's, using
		// equals; no match sends nothing.
		for (int i = 0; i < itemMananger.getCount(); i++) {
			FilterRes filterRes = (FilterRes) itemMananger.getRes(i);
			if (filterRes.getGpuFilterType().equals(filters.getFilterType())){
				Log.i("event","片段编辑filter："+filterRes.getName());
				EventMethods.editVideoFilter(filterRes.getName());
			}
		}
	}

	public static void editVideoMute(VideoPart videoPart){
		// The label shows only whether the current and last audio volumes differ, not their
		// values.
		if (videoPart.getAudioVolume() == videoPart.getLastAudioVolume()){
			Log.i("event","片段编辑静音：No");
			EventMethods.editVideoMute("No");
		} else {
			Log.i("event","片段编辑静音：Yes");
			EventMethods.editVideoMute("Yes");
		}
	}

	public static void editVideoSplit(String editVideoSplit) {
		Log.i("event", "视频裁剪:" + editVideoSplit);
		EventMethods.editVideoSplit(editVideoSplit);
	}

	public static void editVideoExtract(String editVideoExtract) {
		Log.i("event", "音频取消连接：" + editVideoExtract);
		EventMethods.editVideoExtract(editVideoExtract);
	}

	public static void editVideoSpeed(int editVideoSpeed) {
		Log.i("event", "视频速度类型：" + editVideoSpeed);
		// Negative values send nothing. Values up to and including 200 count as "Slow_mo": 200
		// sends Slow_mo and 201 sends Speed_up.
		if (editVideoSpeed >= 0){
			if (editVideoSpeed > 200){
				Log.i("event", "视频速度类型：Speed_up");
				EventMethods.editVideoSpeed("Speed_up");
			} else {
				Log.i("event", "视频速度类型： Slow_mo");
				EventMethods.editVideoSpeed("Slow_mo");
			}
		}

	}

	public static void editVideoSpeedAdjust(int editVideoSpeedAdjust) {
		Log.i("event", "视频调节速度的次数：" + editVideoSpeedAdjust);
		// 0 and negative counts send nothing; 1 sends "one", 2 to 5 inclusive send "less_than_5",
		// and 6 or more send "more_than_5".
		if (editVideoSpeedAdjust >= 0){
			if (editVideoSpeedAdjust == 1){
				EventMethods.editVideoSpeedAdjust("one");
			} else if (editVideoSpeedAdjust >= 2 && editVideoSpeedAdjust <= 5){
				EventMethods.editVideoSpeedAdjust("less_than_5");
			} else if (editVideoSpeedAdjust > 5){
				EventMethods.editVideoSpeedAdjust("more_than_5");
			}
		}

	}

	public static void editVideoReverse(TimelineData data){
		// The effect index is sorted as the reverse total, and the track index as the success
		// total only when that total is above 0.
		int effectIndex = data.getEffectIndex();
		editVideoReverse(effectIndex);
		if (effectIndex > 0){
			int trackIndex = data.getTrackIndex();
			editVideoReverseSuccessful(trackIndex);
		}

	}
	private static void editVideoReverse(int reverseTotal){
		Log.i("event","reverseTotal:"+reverseTotal);
		// Totals 0 to 3 each have their own label, all values above 3 share one, and negative
		// values send nothing.
		if (reverseTotal == 0){
			EventMethods.editVideoReverse("reverse_0");
		} else if (reverseTotal == 1){
			EventMethods.editVideoReverse("reverse_1");
		}else if (reverseTotal == 2){
			EventMethods.editVideoReverse("reverse_2");
		}else if (reverseTotal == 3){
			EventMethods.editVideoReverse("reverse_3");
		}else if (reverseTotal > 3){
			EventMethods.editVideoReverse("reverse_more_than_3");
		}
	}

	private static void editVideoReverseSuccessful(int reverseSuccessfulTotal){
		Log.i("event","reverseSuccessfulTotal:"+reverseSuccessfulTotal);
		// Same ranges as editVideoReverse: 0 to 3 each get a label, above 3 share one, and
		// negative values send nothing.
		if (reverseSuccessfulTotal == 0){
			EventMethods.editVideoReverseSuccessful("reverseSuccessful_0");
		} else if (reverseSuccessfulTotal == 1){
			EventMethods.editVideoReverseSuccessful("reverseSuccessful_1");
		}else if (reverseSuccessfulTotal == 2){
			EventMethods.editVideoReverseSuccessful("reverseSuccessful_2");
		}else if (reverseSuccessfulTotal == 3){
			EventMethods.editVideoReverseSuccessful("reverseSuccessful_3");
		}else if (reverseSuccessfulTotal > 3){
			EventMethods.editVideoReverseSuccessful("reverseSuccessful_more_than_3");
		}
	}

//---------Touch--------
	public static void touchType(String eventTouch) {
		Log.i("event","Touch类型："+eventTouch);
		EventMethods.touchType(eventTouch);
	}

	public static void touchDuration(long eventTime) {
		Log.i("event","Touch时长："+eventTime);
		// The input is in milliseconds and the limits are inclusive: 30000 sends "<=30s" and 30001
		// sends "<=60s".
		if (eventTime <= 10*1000){
			EventMethods.touchDuration("<=10s");
		} else if (eventTime <= 30*1000){
			EventMethods.touchDuration("<=30s");
		}else if (eventTime <= 60*1000){
			EventMethods.touchDuration("<=60s");
		}else {
			EventMethods.touchDuration(">60s");
		}
	}


	//---------Effect--------
	public static void effectChooseType(String effectType) {
		Log.i("event", "Effect的类型:" + effectType);
		EventMethods.effectChooseType(effectType);
	}

	public static void effectChooseDuration(long effectDuration) {
		// Integer division truncates to whole seconds, so 10999 becomes 10 and still lands in
		// "less_10s".
		long timeMs = effectDuration / 1000;
		Log.i("event", "effectDuration:" + timeMs);
		if (timeMs <= 10) {
			EventMethods.effectChooseDuration("less_10s");
		} else if (timeMs <= 30) {
			EventMethods.effectChooseDuration("less_30s");
		} else if (timeMs <= 60) {
			EventMethods.effectChooseDuration("less_60s");
		} else {
			EventMethods.effectChooseDuration("more_60s");
		}
	}
	//---------Sticker--------

	public static void stickerChoose(String stickerType) {
		Log.i("event", "贴纸选择:" + stickerType);
		EventMethods.stickerChoose(stickerType);
	}

	public static void stickerMovement(String stickerMovement) {
		Log.i("event", "运动轨迹:" + stickerMovement);
		EventMethods.stickerMovement(stickerMovement);
	}

	public static void stickerKeyframe(String stickerKeyframe) {
		Log.i("event", "关键帧类型:" + stickerKeyframe);
		EventMethods.stickerKeyframe(stickerKeyframe);
	}

	//---------Text--------
	public static void textAnimation(String typeName) {
		Log.i("event", "文字动画:" + typeName);
		EventMethods.textAnimation(typeName);
	}

	public static void textMovement(String movement) {
		Log.i("event", "运动轨迹：" + movement);
		EventMethods.textMovement(movement);
	}

	public static void textKeyframe(String typeName) {
		Log.i("event", "文字关键帧:" + typeName);
		EventMethods.textKeyframe(typeName);
	}

	public static void textCopy(String timeCopy) {
		Log.i("event", "文字复制:" + timeCopy);
		EventMethods.textCopy(timeCopy);
	}

	public static void textLabelRadius(String typeName) {
		Log.i("event", "文字label圆角:" + typeName);
		EventMethods.textLabelRadius(typeName);
	}

	public static void textStyle(String typeName) {
		Log.i("event", "文字样式：" + typeName);
		EventMethods.textStyle(typeName);
	}

	public static void textFont(String typeName) {
		Log.i("event", "文字字体：" + typeName);
		EventMethods.textFont(typeName);
	}

	public static void textFont(Typeface typeface){
		FontManager instance = FontManager.getInstance();
		List<Typeface> tfList = InstaTextView.getTfList();
		// A typeface's position in InstaTextView's list is used as the FontManager index. This
		// depends on both lists having the same order and FontManager having at least as many
		// entries; each matching position sends one event.
		for (int i = 0 ; i < tfList.size() ; i++){
			if (tfList.get(i).equals(typeface)){
				WBRes fontRes = instance.getRes(i);
				Log.i("event", "软件内字体名字：" + fontRes.getName());
				EventMethods.textFont(fontRes.getName());
			}
		}

	}

	public static void textRewrite(String timeRewrite) {
		Log.i("event", "文字编辑入口:" + timeRewrite);
		EventMethods.textRewrite(timeRewrite);
	}

	//---------Transition--------

	public static void transitionAnimation(TransRes tranRes) {
		// A null transition sends nothing.
		if (tranRes != null){
			Log.i("event", "tranResName:" + tranRes.getName());
			EventMethods.transitionAnimation(tranRes.getName());
		}
	}

//---------Filter--------

	public static void filterChoose(String filterType) {
		EventMethods.filterChoose(filterType);
	}

	//---------Music--------

	public static void musicEffects(String musicDetails) {
		Log.i("event", "音效:" + musicDetails);
		EventMethods.musicEffects(musicDetails);
	}

	public static void musicAdded(String musicAdded) {
		Log.i("event", "musicAdded:" + musicAdded);
		EventMethods.musicAdded(musicAdded);
	}

	public static void voiceOver(RecorderAudioPart audioPart, long mTrackDuration) {
		// The length and track duration are in milliseconds, matching the 60 * 1000 limits below.
		double lengthInTime = audioPart.getLengthInTime();
		double sub = mTrackDuration - lengthInTime;
		// A difference under 100 counts as covering the whole track. For example, track 30000 and
		// clip 29950 give 50, so the label is overall length; a clip longer than the track gives a
		// negative difference and also counts.
		boolean overallLength = sub < 100;
		// 60000 or less is under one minute, up to 180000 inclusive is one to three minutes, and
		// anything longer is over three minutes.
		if (lengthInTime <= 60 * 1000) {
			EventMethods.voiceOverTime("voiceOver_less_1min");
		} else if (lengthInTime > 60 * 1000 && lengthInTime <= 180 * 1000) {
			EventMethods.voiceOverTime("voiceOver_more_1min_and_less_3min");
		} else {
			EventMethods.voiceOverTime("voiceOver_more_3min");
		}
		if (overallLength){
			EventMethods.voiceOverLocation("voiceOver_overall_length");
		}else {
			EventMethods.voiceOverLocation("voiceOver__others");
		}
		Log.i("event", "lengthInTime:" + lengthInTime);
	}


//---------Other--------

	public static void tutorialUse() {
		// The flag is reported and then cleared, so only the first call after a caller sets it
		// reports "click_after_draft".
		if (isTutorialUse){
			EventMethods.tutorialUse("click_after_draft");
		} else {
			EventMethods.tutorialUse("click_directly");
		}
		isTutorialUse = false;
	}

	public static void photoAnimation(String photoAnimation) {
		Log.i("event", "图片动画:" + photoAnimation);
		EventMethods.photoAnimation(photoAnimation);
	}

	//---------Gallery--------

	public static void galleryImportedFileType(String fileType) {
		Log.i("event", "导入文件类型：" + fileType);
		EventMethods.galleryImportedFileType(fileType);
	}

	public static void galleryImportedScale(String scale){
		Log.i("event", "选择的比例：" + scale);
		EventMethods.scaleChoose(scale);
	}

	public static void galleryImportedVideo(TimelineData timelineData) {
		// Order matters: the duration is sent first, then each part adds to the counters, then
		// quality() and scale() report the most frequent bucket and zero the counters. With no
		// parts, every count stays 0 and getMax returns 0, so "Higher_than_1080P" and "4to5" are
		// reported.
		galleryImportedVideoDuration(timelineData.getDuration());
		List<VideoPart> videoParts = timelineData.getVideoParts();
		for (int i = 0; i < videoParts.size(); i++) {
			VideoPart videoPart = videoParts.get(i);
			galleryImportedVideoQuality(videoPart.getVideoWidth());
			galleryImportedVideoScale(videoPart.getVideoSource().getAspectRatio());
			Log.i("event","videoScale="+videoPart.getVideoSource().getAspectRatio());
		}
		quality();
		scale();
	}

	private static void galleryImportedVideoDuration(long totalTime) {
		//导入的视频时长
		Log.i("event", "totalTime:" + totalTime);
		// Limits are in milliseconds and inclusive: 600000 is still "less_than_10_minutes".
		if (totalTime <= 10 * 60 * 1000) {
			EventMethods.galleryImportedVideoDuration("less_than_10_minutes");
		} else if (totalTime <= 30 * 60 * 1000) {
			EventMethods.galleryImportedVideoDuration("less_than_30_minutes");
		} else {
			EventMethods.galleryImportedVideoDuration("more_than_30_minutes");
		}
	}

	private static void galleryImportedVideoQuality(float width) {

		// Only exact widths of 1080, 720 and 640 get their own bucket. Any other width not above
		// 1080, such as 960, is counted as lower than 640.
		if (width > ResolutionLevel.DPI_1080.value) {//高于1080
			quality[0] ++;
			qualityList.add("Higher_than_1080P");
		} else if (width ==  ResolutionLevel.DPI_1080.value) {//1080
			quality[1] ++;
			qualityList.add("DPI_1080");
		} else if (width == ResolutionLevel.DPI_720.value) {//720
			quality[2] ++;
			qualityList.add("DPI_720");
		} else if (width == ResolutionLevel.DPI_640.value) {//640
			quality[3] ++;
			qualityList.add("DPI_640");
		} else {//640以下
			quality[4] ++;
			qualityList.add("Lower_than_640P");
		}

	}

	private static void galleryImportedVideoScale(float scale) {
		// The clip ratio and every reference ratio are formatted with the same two-decimal
		// pattern, so near values match. For example, 1.7777 and 16/9 both become "1.78"; 0.8
		// becomes ".80" on both sides.
		DecimalFormat decimalFormat=new DecimalFormat("#.00");
		String currenFormat = decimalFormat.format(scale);
		String scale1 = decimalFormat.format(4.0f / 5.0f);
		String scale2 = decimalFormat.format(16.0f / 9.0f);
		String scale3 = decimalFormat.format(9.0f / 16.0f);
		String scale4 = decimalFormat.format(4.0f / 3.0f);
		String scale5 = decimalFormat.format(1f);

		if (TextUtils.equals(currenFormat, scale1)) {//4:5
			arr[0]++;
		} else if (TextUtils.equals(currenFormat, scale2)) {//16:9
			arr[1]++;
		} else if (TextUtils.equals(currenFormat, scale3)) {//9:16
			arr[2]++;
		} else if (TextUtils.equals(currenFormat, scale4)) {//4:3
			arr[3]++;
		} else if (TextUtils.equals(currenFormat, scale5)) {//1:1
			arr[4]++;
		} else {//origin
			arr[5]++;
		}
	}

	// index of the first largest count
	private static int getMax(int[] result) {
		// Only a strictly larger count replaces the current best, so a tie keeps the lower index:
		// {2,3,3,0,0} gives 1. An all-zero array gives 0.
		int maxIndex = 0;
		int max=0;
		for (int i=0;i<result.length;i++) {
			if (max<result[i]){
				max = result[i];
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	private static void quality() {
		int max = getMax(quality);
		// The index returned by getMax is at most 4 for this five-element array, so one of these
		// cases always runs.
		switch (max) {
			case 0:
				Log.i("event", "Higher_than_1080P");
				EventMethods.galleryImportedVideoQuality("Higher_than_1080P");
				break;
			case 1:
				Log.i("event", "DPI_1080");
				EventMethods.galleryImportedVideoQuality("DPI_1080");
				break;
			case 2:
				Log.i("event", "DPI_720");
				EventMethods.galleryImportedVideoQuality("DPI_720");
				break;
			case 3:
				Log.i("event", "DPI_640");
				EventMethods.galleryImportedVideoQuality("DPI_640");
				break;
			case 4:
				Log.i("event", "Lower_than_640P");
				EventMethods.galleryImportedVideoQuality("Lower_than_640P");
				break;
		}
		// Zeroing here keeps the next import's counts separate from this one.
		Arrays.fill(quality, 0);
		qualityList.clear();
	}

	private static void scale() {
		int max = getMax(arr);
		// arr has six entries, so the index is between 0 and 5 and one case always runs.
		switch (max) {
			case 0:
				Log.i("event", "4to5");
				EventMethods.galleryImportedVideoScale("4to5");
				break;
			case 1:
				Log.i("event", "16to9");
				EventMethods.galleryImportedVideoScale("16to9");
				break;
			case 2:
				Log.i("event", "9to16");
				EventMethods.galleryImportedVideoScale("9to16");
				break;
			case 3:
				Log.i("event", "4to3");
				EventMethods.galleryImportedVideoScale("4to3");
				break;
			case 4:
				Log.i("event", "1to1");
				EventMethods.galleryImportedVideoScale("1to1");
				break;
			case 5:
				Log.i("event", "origin");
				EventMethods.galleryImportedVideoScale("origin");
				break;
		}
		Arrays.fill(arr, 0);
	}


	//加载过程中返回
	public static void processingBack(String processingBack) {
		Log.i("event", "加载过程中返回:" + processingBack);
		EventMethods.processingBack(processingBack);
	}

	//加载时长
	public static void processingTime(long processingTime) {
		Log.i("event", "加载时长:" + processingTime);
		String eventName;
		//判断处理时间
		if (processingTime <= 5) {
			eventName = "less_than_5s";
		} else if (processingTime <= 30) {
			eventName = "less_than_30s";
		} else if (processingTime <= 60) {
			eventName = "less_than_60s";
		} else if (processingTime <= 180) {
			eventName = "less_than_180s";
		} else {
			eventName = "more_than_180s";
		}
		EventMethods.processingTime(eventName);
	}

	//分享的方式
	public static void share(String platform) {
		EventMethods.share(platform);
	}

	public static void draftProcess(String draftProcess) {
		EventMethods.draftProcess(draftProcess);
	}

	public static void solneNexStickerViewType(String stickerType) {
		Log.i(TAG, "贴纸详情页浏览的类型:" + stickerType);
		EventMethods.solneNexStickerViewType(stickerType);
	}

	public static void solneNexStickerDownloadType(String stickerType){
		Log.i(TAG, "贴纸下载的类型:" + stickerType);
		EventMethods.solneNexStickerDownloadType(stickerType);
	}

	public static void solneNexEffectViewType(String stickerType) {
		Log.i(TAG, "素材商店Effect浏览:" + stickerType);
		EventMethods.solneNexEffectViewType(stickerType);
	}

	public static void solneNexEffectDownloadType(String stickerType){
		Log.i(TAG, "素材商店Effect下载的类型:" + stickerType);
		EventMethods.solneNexEffectDownloadType(stickerType);
	}

	public static void solneNexTouchViewType(String stickerType) {
		Log.i(TAG, "素材商店touch浏览:" + stickerType);
		EventMethods.solneNexTouchViewType(stickerType);
	}

	public static void solneNexTouchDownloadType(String stickerType){
		Log.i(TAG, "素材商店touch下载的类型:" + stickerType);
		EventMethods.solneNexTouchDownloadType(stickerType);
	}

	public static void solneNexFontViewType(String stickerType) {
		Log.i(TAG, "字体详情页浏览的类型:" + stickerType);
		EventMethods.solneNexFontViewType(stickerType);
	}

	public static void solneNexFontDownloadType(String stickerType){
		Log.i(TAG, "字体下载的类型:" + stickerType);
		EventMethods.solneNexFontDownloadType(stickerType);
	}

	public static void solneNexBackgroundViewType(String stickerType) {
		Log.i(TAG, "背景详情页浏览的类型:" + stickerType);
		EventMethods.solneNexBackgroundViewType(stickerType);
	}

	public static void solneNexBackgroundDownloadType(String stickerType){
		Log.i(TAG, "背景下载的类型:" + stickerType);
		EventMethods.solneNexBackgroundDownloadType(stickerType);
	}

	public static void exportVideo(TimelineData timelineData, long totalTime) {
		Log.i("event", "导出时长: " + totalTime);
		// Limits are in milliseconds and inclusive: 180000 sends "less_than_3min", 180001 sends
		// "less_than_5min".
		if (totalTime <= 3 * 60 * 1000) {
			EventMethods.exportVideoTime("less_than_3min");
		} else if (totalTime <= 5 * 60 * 1000) {
			EventMethods.exportVideoTime("less_than_5min");
		} else if (totalTime <= 10 * 60 * 1000) {
			EventMethods.exportVideoTime("less_than_10min");
		} else if (totalTime <= 20 * 60 * 1000) {
			EventMethods.exportVideoTime("less_than_20min");
		} else {
			EventMethods.exportVideoTime("more_than_20min");
		}
		ResolutionLevel resolution = timelineData.getResolution();
		Log.i("event", "导出视频质量: " + resolution.value);
		int value = resolution.value;
		// Uses the same resolution ranges as the import quality check, but on the export
		// resolution value instead of a clip's width.
		if (value > ResolutionLevel.DPI_1080.value) {//高于1080
			EventMethods.exportVideoQuality("Higher_than_1080P");
		} else if (value == ResolutionLevel.DPI_1080.value) {//1080
			EventMethods.exportVideoQuality("DPI_1080");
		} else if (value == ResolutionLevel.DPI_720.value) {//720
			EventMethods.exportVideoQuality("DPI_720");
		} else if (value == ResolutionLevel.DPI_640.value) {//640
			EventMethods.exportVideoQuality("DPI_640");
		} else {//640以下
			EventMethods.exportVideoQuality("Lower_than_640P");
		}
	}

	public static void exportVideoFailed(String videoStatusFailed) {
		EventMethods.exportVideoTFailed(videoStatusFailed);
	}
}
