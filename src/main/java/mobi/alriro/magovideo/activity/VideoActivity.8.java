package mobi.alriro.magovideo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.rastermill.FrameSequenceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.billing.BillingManager;
import app.media.MediaUtils;
import app.util.DensityUtil;
import app.util.SharedPrefsUtil;

import com.example.solnenex.base.BaseActivity;
import com.google.gson.Gson;
import com.fentalix.giphy.utils.GifInstance;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;

import vip.BillingUpdateListener;
import vip.BillingHelper;
import vip.VipManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import events.EventDispatcher;
import stats.StatisticsHelper;
import stats.StatisticsCallback;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItem2;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.TouchGifVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.TouchWebpVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.utils.CheckUseProMaterial;
import mobi.alriro.magovideo.utils.StickerSwap;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.magovideo.widgets.PhotoTimeAdjustView;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TransitionsView;
import mobi.alriro.magovideo.widgets.VideoExportView;
import mobi.alriro.magovideo.widgets.adapters.MusicListAdapter;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class VideoActivity extends BaseActivity  {

	private AnimTextStyleView animTextStyleView;
	private StickerSelectView stickerSelectView;

	private ImageView imgSecondMenuOk;
	private FrameLayout txtLayout;
	private FrameLayout bottomLayoutSticker;
	private PhotoTimeAdjustView photoTimeAdjustView;
	private SimpleDateFormat formatter;
	private MainMultipleTracksView multipleTracksView;
	private VideoPlayView playView;
	private boolean allowProExport;
	private Handler handler = new Handler();
	private EventManager eventManager;
	private BillingUpdateListener billUpdate;

	public VideoSticker addVideoSticker(VideoStickerRes stickerRes) {
		if(videoProject == null){
			return null;
		}
		// The playhead is read once so that the start and end times of one sticker share the same
		// base.
		final long pptm = playNowTime;
		long duration = videoProject.getDuration();

		TouchVideoSticker videoSticker = null;
		if (stickerRes instanceof ImgStickerRes) {
			Bitmap bmp = stickerRes.getLocalImageBitmap();
			if (bmp != null && !bmp.isRecycled()) {

				videoSticker = new TouchVideoSticker(this) {

					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};

				videoSticker.setName(stickerRes.getName());
				videoSticker.setGroupName(stickerRes.getGroupName());
				videoSticker.setShowBorder(true);
				videoSticker.setImageType(stickerRes.getImageType());
				videoSticker.setSrcFilePath(stickerRes.getImageFileName());

				// Image stickers run from the playhead for at most 5000 ms. With the playhead at
				// 9000 in a 12000 ms project they end at 12000. At the very end the length is zero
				// or negative.
				duration -= pptm;
				if (duration >= 5000) {
					duration = 5000;
				}
				videoSticker.setStartTime(pptm);
				videoSticker.setEndTime(pptm + duration);
				videoSticker.setStickerBmp(bmp);

				int projectw = playView.getShowWidth();
				int projecth = playView.getShowHeight();
				videoSticker.setCanvasWidth(projectw);
				videoSticker.setCanvasHeight(projecth);
				// Scale maps the bitmap width to the resource's display width. For example,
				// showWidth 200 on a 400 px bitmap gives 0.5.
				float scale = (float) stickerRes.getShowWidth() / bmp.getWidth();
				int defaultHeight = Math.round(DensityUtil.getScreenWidth(this) / 8f);
				// Stickers in the "xmas_2" group are sized by height instead: one eighth of the
				// screen width. A 1080 px wide screen gives a height of 135 px.
				if (stickerRes.getGroupName().contains("xmas_2")) {
					scale = (float) defaultHeight / bmp.getHeight();
				}
				videoSticker.setMaterialId(stickerRes.getMaterialId());
				buildSticker(videoSticker, scale, projectw, projecth);
			}
		} else if (stickerRes instanceof GifStickerRes) {
			GifDrawable gifDrawable = null;

			GifStickerRes gifres = (GifStickerRes) stickerRes;

			try {
				if (gifres.getImageType() == WBRes.LocationType.CACHE) {
					gifDrawable = new GifDrawable(gifres.getGifPath());
				} else {
					gifDrawable = new GifDrawable(getResources().getAssets(), gifres.getGifPath());
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

			TouchGifVideoSticker gifVideoSticker = new TouchGifVideoSticker(this, gifDrawable) {
				@Override
				protected AbsStickerSelectBorder createStickerSelectBorder() {
					return createStickerTouchBorder(this);
				}
			};

			videoSticker = gifVideoSticker;

			videoSticker.setName(stickerRes.getName());
			videoSticker.setGroupName(stickerRes.getGroupName());
			videoSticker.setShowBorder(true);
			videoSticker.setImageType(stickerRes.getImageType());
			videoSticker.setSrcFilePath(stickerRes.getImageFileName());

			// With no current part there is no frame time to sync to. The sticker is returned
			// without times, canvas size or scale.
			if(playView.getNowPart() == null){
				return videoSticker;
			}

			long duration2 = gifVideoSticker.getGifDuration();
			if (duration2 < 5000) {
				// Shorter animations are stretched to 5000 ms, since d * (5000 / d) gives 5000 (up
				// to rounding). For example, a 2000 ms GIF gives 2000 * 2.5 = 5000.
				duration2 = (long) (duration2 * (5000 / (double) duration2));
			}

			// Clamp to the time left after the playhead. For example, a 12000 ms project with the
			// playhead at 9000 leaves 3000 ms, so a 5000 ms sticker ends at 12000.
			duration -= pptm;
			if (duration < duration2) {
				duration2 = duration;
			}

			videoSticker.setStartTime(pptm);
			videoSticker.setEndTime(pptm + duration2);

			gifVideoSticker.setWaitVideoFrameTime(playView.getNowPart().getVideoSource().getFrameTime());

			int projectw = playView.getShowWidth();
			int projecth = playView.getShowHeight();
			videoSticker.setCanvasWidth(projectw);
			videoSticker.setCanvasHeight(projecth);

			int gifWidth = gifres.getShowWidth();
			Bitmap temp = gifDrawable.j(0);
			float scale = 1f;
			// The first frame is only used to measure width and is recycled right away. Without it
			// the scale stays 1.
			if (temp != null && !temp.isRecycled()) {
				scale = (float) gifWidth / temp.getWidth();
				temp.recycle();
			}

			buildSticker(videoSticker, scale, projectw, projecth);
		} else if (stickerRes instanceof WebpStickerRes) {
			WebpStickerRes webpRes = (WebpStickerRes) stickerRes;
			TouchWebpVideoSticker webpVideoSticker;
			if(webpRes.getImageType() == WBRes.LocationType.CACHE){
				webpVideoSticker = new TouchWebpVideoSticker(this, webpRes.getWebpPath(), WBRes.LocationType.CACHE) {
					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};
			}else{
				webpVideoSticker = new TouchWebpVideoSticker(this, webpRes.getWebpPath()) {
					@Override
					protected AbsStickerSelectBorder createStickerSelectBorder() {
						return createStickerTouchBorder(this);
					}
				};
			}

			webpVideoSticker.setShowBorder(true);
			videoSticker = webpVideoSticker;

			if(playView.getNowPart() == null){
				return videoSticker;
			}

			long duration2 = webpVideoSticker.getGifDuration();
			if (duration2 < 5000) {
				duration2 = (long) (duration2 * (5000 / (double) duration2));
			}

			duration -= pptm;
			if (duration < duration2) {
				duration2 = duration;
			}

			videoSticker.setName(stickerRes.getName());
			videoSticker.setGroupName(stickerRes.getGroupName());
			videoSticker.setStartTime(pptm);
			videoSticker.setEndTime(pptm + duration2);

			webpVideoSticker.setWaitVideoFrameTime(playView.getNowPart().getVideoSource().getFrameTime());

			int projectw = playView.getShowWidth();
			int projecth = playView.getShowHeight();
			videoSticker.setCanvasWidth(projectw);
			videoSticker.setCanvasHeight(projecth);

			int gifWidth = webpRes.getShowWidth();
			videoSticker.setMaterialId(webpRes.getMaterialId());
			FrameSequenceHolder holder = webpVideoSticker.getFrameSequenceHolder();
			float scale = 1;
			// Without a frame sequence the scale stays 1.
			if (holder != null) {
				scale = (float) gifWidth / holder.getWidth();
			}

			buildSticker(videoSticker, scale, projectw, projecth);
		}

		// Sticker play times are refreshed 300 ms ahead of the current playhead.
		playView.updateStickerPlayTime(playNowTime + 300);
		return videoSticker;
	}

	public void adjustTime(MusicRes musicRes) {
		if(musicRes == null){
			return;
		}
		// Existing audio parts are dropped first, so each call replaces the soundtrack instead of
		// layering a new one.
		videoProject.clearAudioParts();

		AudioClip musicClip = new AudioClip();
		musicClip.load(musicRes.getMusicNativePath());
		musicClip.setLabel(musicRes.getMusicName());
		musicClip.setInfo(musicRes.getMusicAuthor());

		long endTime = musicRes.getEndTime();
		videoProject.setMusic(musicRes);

		long nowTime = 0;
		long startTime = 0;

		// Repeat the music until it covers the whole project duration
		while (nowTime < videoProject.getDuration()) {
			AudioPart audioPart = new AudioPart(musicClip);
			audioPart.setStartSourceTime(musicRes.getStartTime());
			audioPart.setEndSourceTime(musicRes.getEndTime());
			audioPart.setStartTime(startTime);
			audioPart.setEndTime(endTime);
			videoProject.addAudioPart(audioPart);
			// A part with no length would never advance nowTime, so the loop stops here.
			if (audioPart.getLengthInTime() <= 0) {
				break;
			}
			long nextEndTime = musicRes.getMusicTime() + endTime;
			nowTime += audioPart.getSourceLengthInTime();
			startTime = endTime;
			endTime = nextEndTime;
		}
	}

	public void checkIsPro() {
		if (VipManager.from(RightVideoApplication.context).isVip()) {
			updateUi(true);
		} else {
			updateUi(false);
		}
	}


	public void delAnimTextStyleView(){
		if(animTextStyleView != null){
			if(bottomLayoutSticker != null) {
				bottomLayoutSticker.setVisibility(View.VISIBLE);
			}
			playView.setLockLocationState(false);
			playView.setPreviewAnimText(null);
			restShareButton();
			txtLayout.removeAllViews();
			txtLayout.setVisibility(View.GONE);
			addVideoBottomView();
			animTextStyleView.release();
			animTextStyleView = null;
			saveMementosToDraft();
		}
	}

	public void delPhotoTime(){
		imgSecondMenuOk.setVisibility(View.GONE);
		if(photoTimeAdjustView != null){
			txtLayout.removeView(photoTimeAdjustView);
			txtLayout.setVisibility(View.GONE);
			photoTimeAdjustView = null;
			// updateTimes(0) recomputes part times after photo durations change. The music is then
			// re-tiled, because the total length may have changed.
			if(videoProject != null) {
                videoProject.updateTimes(0);
            }
			multipleTracksView.updateMultipleTracks();

			if(videoProject.getMusic() != null){
				adjustTime(videoProject.getMusic());
			}
			setTotaltime();
			saveMementosToDraft();
		}
	}

	private TransitionsView transitionsView;

	public void delTransView() {
		// In free mode, pro material is stripped from the project before the panel closes. The
		// preview and tracks are then redrawn.
		if (isFree) {
			CheckUseProMaterial proMaterial = new CheckUseProMaterial(this);
			proMaterial.setVideoProject(videoProject);
			proMaterial.setClearProMaterial(true);
			proMaterial.delProMaterial();
			playView.invalidate();
			multipleTracksView.updateMultipleTracks();
		}
		txtLayout.removeAllViews();
		txtLayout.setVisibility(View.GONE);
		imgSecondMenuOk.setVisibility(View.GONE);
		multipleTracksView.unSelectPart();

		if (transitionsView != null) {
			transitionsView.setOnDoneListener();
			// Times are only recomputed when a transition actually changed, since transitions
			// affect the total duration.
			if (transitionsView.isChangeTrans()) {
				videoProject.updateTimes(0);
				multipleTracksView.updateMultipleTracks();
			}
			transitionsView.release();
		}
		transitionsView = null;
		playView.finishPreviewTransitions();
		setTotaltime();
		saveMementosToDraft();
	}

	/**
	 * Returns null when the query fails or finds no row.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		String result = null;
		try {
			Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				result = cursor.getString(column_index);
				cursor.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	protected void dialogCancel() {
		pause();
		// The music list selection goes back to the first entry whenever editing is cancelled.
		MusicListAdapter.selectPos = 0;
		// Gallery projects (type 5) ask through a dialog. Other types show progress and finish
		// after 300 ms.
		if (projectType == 5) {
			final ExitDialog temp_bottomDialog = new ExitDialog(this);
			temp_bottomDialog.show();

			temp_bottomDialog.setOnClickListener(view -> onExitDialogClick(temp_bottomDialog, view));
		} else {
			showProcessDialog();
			handler.postDelayed(() -> finishAfterCancel(), 300);
		}

	}

	@Override
	public void dismissProcessDialog() {
		super.dismissProcessDialog();
	}

	public VideoPlayView getPlayView() {
		return playView;
	}

	public int getProjectType() {
		return projectType;
	}

	public RewardedHandler getRewardedHandler() {
		return rewardedHandler;
	}

	/**
	 * True as soon as any sticker that is not an AnimTextSticker exists. Text-only projects give
	 * false.
	 */
	public boolean isAddSticker() {
		if (videoProject == null) {
			return false;
		}

		for (int i = 0; i < videoProject.getVideoStickerCount(); i++) {
			if ((videoProject.getVideoStickers().get(i) instanceof AnimTextSticker)) {
				continue;
			}
			return true;
		}

		return false;
	}

	public boolean isAddStickerText() {
		if (videoProject == null) {
			return false;
		}

		for (int i = 0; i < videoProject.getVideoStickerCount(); i++) {
			if ((videoProject.getVideoStickers().get(i) instanceof AnimTextSticker)) {
				return true;
			}
		}

		return false;
	}

	public boolean isAllowProExport() {
		return allowProExport;
	}

	private boolean isFree = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// A picked image is passed to CutoutActivity. Its result comes back with result code
			// 0x1001.
			if (requestCode == 3) {
				if (data != null) {
					Intent intent;
					Uri fileUri = data.getData();
					if (fileUri != null) {
						intent = new Intent(VideoActivity.this, CutoutActivity.class);
						String path = fileUri.toString();
						intent.putExtra("uri", path);
						startActivityForResult(intent, 0x1001);
					} else {
						Toast.makeText(RightVideoApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if (resultCode == 0x1001) {
			if (stickerSelectView != null) {
				stickerSelectView.addDataDiySticker();

				if (StickerSwap.resList != null && StickerSwap.resList.size() > 0) {
					VideoSticker videoSticker = addVideoSticker(StickerSwap.resList.get(0));
					delStickerSeletView();

					if (videoSticker != null) {
						multipleTracksView.addVideoSticker(videoSticker);
						addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.STICKER);
					}
				}
			}
		}else if(resultCode == 8194){
			addGiphySticker();
		}
		// This chain checks request codes whatever the result code was. Only the music pick also
		// needs returned data.
		if (requestCode == 1 && data != null) {
			MusicRes musicRes = FindOnlineMusicActivity.musicRes;
			addMusic(musicRes);
		} else if (requestCode == 21) {
			// Posted so they run after onActivityResult returns.
			handler.post(() -> startMusic());
		} else if (requestCode == 2) {
			handler.post(() -> onShareResult());
		}
	}

	private VideoExportView videoExportView;

	private RewardedHandler rewardedHandler;

	private PowerManager.WakeLock wakeLock;

	private List<MediaItemInfo> selectMedias;
	private int projectType = 5;
	/**
	 * Static, so the project is shared with other code that reads VideoActivity.videoProject.
	 */
	public static TimelineData videoProject;

	private long playNowTime;

	private String userSelectScale;

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		setStatusBar(activity);
		EventDispatcher.getDefault().register(this);

		Intent intent = getIntent();
		if (null != intent) {
			// Without the extra, the activity is treated as a shared-content project (20).
			projectType = intent.getIntExtra("project_type_key", 20);
		}

		if(SysConfig.isArabic){
			setScaleBack();
		}

		selectMedias = new ArrayList<>();

		if (projectType == 5) {
			Gson gson = new Gson();
			// Gallery selections are stored in prefs as a count plus one JSON entry per index.
			// Type 1 is an image and type 2 is a video. Other types and malformed JSON are
			// skipped.
			int size = SharedPrefsUtil.getInt2(this, "Tag", "gallery_video_info_number_key");
			userSelectScale = SharedPrefsUtil.getString2(this, "Tag", "PRE_SELECTION_VIDEO_SIZE");
			JSONObject jsonObject;
			for(int i = 0;i<size;i++){
				String mediaInfoJson = SharedPrefsUtil.getString2(this, "Tag", "gallery_select_video_info_key" + i);
				try{
					jsonObject = new JSONObject(mediaInfoJson);
					int type = jsonObject.getInt("type");
					if(type == 1){
						MediaItemInfo mediaItem2 = gson.fromJson(mediaInfoJson,MediaItemInfo.class);
						selectMedias.add(mediaItem2);
					}else if(type == 2){
						VideoItemInfo videoItem2 = gson.fromJson(mediaInfoJson,VideoItemInfo.class);
						selectMedias.add(videoItem2);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			// With nothing usable there is nothing to edit, so the activity closes before any
			// widgets are built.
			if(selectMedias.size() == 0){
				finish();
				return;
			}
		}else if(projectType == 20){
			// Both the list extra and the single extra are read, so ACTION_SEND and
			// ACTION_SEND_MULTIPLE are both covered. The null added when one of them is absent is
			// skipped in the loop.
			if ((Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))) {
				List<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (imageUris == null) {
					imageUris = new ArrayList<>();
				}
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				imageUris.add(imageUri);

				String path;
				for (Uri uri : imageUris) {
					if (uri == null) {
						continue;
					}
					path = getRealPathFromURI(uri);
					// Paths that are neither MP4 nor image are ignored.
					if(MediaUtils.isMp4(path)){
						VideoItemInfo item2 = new VideoItemInfo();
						item2.setType(2);
						item2.setPath(path);
						selectMedias.add(item2);
					}else if(MediaUtils.isImage(path)){
						MediaItemInfo item2 = new MediaItem2();
						item2.setType(1);
						item2.setPath(path);
						selectMedias.add(item2);
					}
				}
			}
			if(selectMedias.size() == 0){
				finish();
				return;
			}
		}

		// Minutes and seconds in GMT, so millisecond durations format without the local offset.
		// For example, 75000 ms shows as "01:15".
		formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		initWidget();
		RewardedHandler.iniHandler(this);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");
		initAd();

		SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);

        GifInstance.getInstance().init(this);
        SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
		SysConfig.isNotchScreen = SysConfig.hasNotchScreen(this);
        GifInstance.getInstance().init(this);
        eventManager = EventManager.getEventManagerInstance();
		eventManager.setPlayView(playView);
		StatisticsHelper.getInstance().setListener(new StatisticsCallback() {
			@Override
			public void bgUseName(String s) {
				eventManager.adjustBackgroundAdd(s);
			}

			@Override
			public void fontUseName(String s) {
				eventManager.sendTextEvent(s);
			}
		});
		// After a billing update, the export panel refreshes its VIP state if it is open.
		billUpdate = new BillingUpdateListener() {
			@Override
			public void updatePrice() {

			}
			@Override
			public void updateUI() {
				if(videoExportView != null) {
					videoExportView.updateVIP();
				}
			}
			@Override
			public void startPayment() {

			}
		};

		VipManager b = VipManager.getInstance();
		if(b != null){
			BillingHelper h = b.getBillingHelper();
			// The UI listener is only registered when the helper is a BillingManager.
			if(h instanceof BillingManager){
				((BillingManager)h).addUiListener(billUpdate);
			}
		}
	}

}
