/*
 * Hosts an OESPlayView that a SlideshowPlayer drives through the picture parts of a TimelineData.
 * setVideoProject must come first: it builds the player, fits a background box to the project's
 * aspect ratio in initBgLayout, applies a blur or image background, and lays out the current
 * picture in initTopLayout. Later calls such as changeBackground and updateVideoShowScale redo
 * part of that work and then re-seek to the current frame so it is drawn again. Most playback
 * methods do nothing while the player is null.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

import player.SlideshowPlayer;
import player.PlayerCallback;

public class CropPicPlayView extends FrameLayout {

	/**
	 * Size of the background box that initBgLayout fits inside this view. initTopLayout and the
	 * frame parts sized in updateVideoShowScale both read it.
	 */
	private int bgWidth, bgHeight;

	private OESPlayView oesView;

	private TimelineData videoProject;
	private SlideshowPlayer slideshowPlayer;
	private int curPicPos = 0;

	private boolean isBlur = true;
   /**
    * When true, initTopLayout reapplies the layout even if all cached inputs match.
    */
   private boolean isChangeBg;

	public CropPicPlayView(Context context) {
		super(context);
		iniView();
	}

	public CropPicPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.view_crop_pic_play, this, true);
		oesView = findViewById(R.id.oes_play_view);
	}

	private void reVideoShowLayout(int width, int height) {
		initBgLayout();
		initTopLayout(width, height, 0, 0);
		this.requestLayout();
	}

	public void changeBackground(BackgroundRes res) {
		if (videoProject != null) {
			videoProject.setBackground(res);
			if (res instanceof BlurBackgroundRes) {
				oesView.setUesBgBlur(true);
			} else {
				oesView.setUesBgBlur(false);
				oesView.setBgImage(res.getLocalImageBitmap());
			}
			// Seeking to the frame already shown makes the player render it again, so the new
			// background appears without a change in position.
			slideshowPlayer.requestSeek(slideshowPlayer.getFrameIndex());
		}
	}

	public void createPlayer() {
		// The player receives a list holding a single output view.
		List videoViews = new ArrayList<>();
		videoViews.add(oesView);
		slideshowPlayer = new SlideshowPlayer(videoProject, videoViews);
		slideshowPlayer.setAutoStart(true);
		slideshowPlayer.prepare();
		// Each time the player moves to another picture, the view's content size is reset to that
		// picture's pixel size.
		slideshowPlayer.setPartListener(pic ->
				playingChangeContextSize(pic.getImageWidth(), pic.getImageHeight()));
	}

	public PicPart getNowPart() {
		if (slideshowPlayer != null) {
			return slideshowPlayer.getCurrentPart();
		}
		return null;
	}

	private Handler handler = new Handler();

	/***
	 * 设置背景大小
	 */
	public void initBgLayout() {
		int windowswidth = getWidth();
		int windowsheight = getHeight();
		DensityUtil.getDisplayMetrics(getContext());
		bgWidth = windowswidth;
		bgHeight = windowsheight;

		// Example for a 1080x1920 view (screen ratio 0.5625): a ratio of 1.5 is at least 0.5625,
		// so bgHeight = 1080/1.5 = 720, giving 1080x720. A ratio of 0.5 is below 0.5625, so
		// bgWidth = round(1920*0.5) = 960, giving 960x1920. A ratio of exactly 1 takes neither
		// branch, so the box stays the full view.
		float screenRatio = bgWidth / (float) bgHeight;
		// With no project the box is simply the whole view.
		if (videoProject == null)
			return;
		float videoRatio = videoProject.getVideoVolumeScale();
		if (videoRatio > 1) {
			if (videoRatio >= screenRatio) {
				bgHeight = Math.round(bgWidth / videoRatio);
			} else {
				bgWidth = Math.round(bgHeight * videoRatio);
			}
		} else if (videoRatio < 1) {
			if (videoRatio >= screenRatio) {
				bgHeight = Math.round(bgWidth / videoRatio);
			} else {
				bgWidth = Math.round(bgHeight * videoRatio);
			}
		}
	}

	/**
	 * Inputs of the last layout that initTopLayout applied, kept so a repeat call with identical
	 * values can skip the work.
	 */
	private int lastiniWidth, lastiniHeight;
	private int lastiniViewWidth, lastiniViewHeight;
	private int lastiniOriRotate;
	private int lastiniSetRotate;
	private boolean lastiniMirror;
	private boolean lastiniFlip;
	private float frameWidth, frameHeight;

	public void initTopLayout(int width, int height, int oriRotate, int setRotate) {
		// Needs a player with a current part, because getNowPart() is dereferenced here. The
		// layout is also redone when the part's mirror or flip state changes, even if the sizes
		// stay the same.
		if(width == lastiniWidth && height == lastiniHeight && oriRotate == lastiniOriRotate
				&& setRotate == lastiniSetRotate && bgWidth == lastiniViewWidth
				&& bgHeight == lastiniViewHeight
				&& lastiniMirror==getNowPart().isMirror() && lastiniFlip==getNowPart().isFlip() && !isChangeBg){
			return;
		}
		lastiniWidth = width;
		lastiniHeight = height;
		lastiniOriRotate = oriRotate;
		lastiniSetRotate = setRotate;

		lastiniViewWidth = bgWidth;
		lastiniViewHeight = bgHeight;
		lastiniMirror = getNowPart().isMirror();
		lastiniFlip = getNowPart().isFlip();

		// The picture's single scale factor is applied to both axes.
		oesView.setValidWidthScale(getNowPart().getPicScale());
		oesView.setValidHeightScale(getNowPart().getPicScale());
		PicPart part = getNowPart();
		oesView.setVideoLayout(width, height, bgWidth, bgHeight, oriRotate, setRotate,part.isMirror(),part.isFlip());

		frameWidth = bgWidth;
		frameHeight = bgHeight;
	}

	public Bitmap getResult(Bitmap b) {
		return null;
	}


	public boolean isPreview() {
		if (slideshowPlayer != null) {
			return slideshowPlayer.isSeekPending();
		}
		return false;
	}

	public void pause() {
		if (slideshowPlayer != null) {
			slideshowPlayer.pause();
		}
	}

	public void play() {
		if (slideshowPlayer != null) {
			slideshowPlayer.start();
		}
	}

	public void playBack() {
		setPlayProgress(0);
	}

	/**
	 * Receives the size of the picture the player switched to and applies it together with the
	 * current part's rotation, mirror and flip.
	 */
	public void playingChangeContextSize(int oldwidth, int oldheight) {
		oesView.updateContentSize(oldwidth, oldheight, getNowPart().getRotate(), getNowPart().isMirror(),getNowPart().isFlip());
	}

	public void release() {
		if (slideshowPlayer != null) {
			slideshowPlayer.pause();
		}
		oesView.release();
	}

	public void setPlayProgress(int progress) {
		if (slideshowPlayer != null) {
			slideshowPlayer.seekToProgress(progress);
		}
	}

	public void setPreviewFrameNumber(int frameNumber) {
		if (slideshowPlayer != null) {
			slideshowPlayer.requestSeek(frameNumber);
		}
	}

	public void setVideoPlayListener(PlayerCallback playListener) {
		// Each event is forwarded to playListener except updatePartAnims, which is dropped. Must
		// be called after setVideoProject, because slideshowPlayer is used without a null check.
		slideshowPlayer.setPlayerCallback(new PlayerCallback() {
			@Override
			public void pause() {
				playListener.pause();
			}

			@Override
			public void resumePlay() {
				playListener.resumePlay();
			}

			@Override
			public void start() {
				playListener.start();
			}

			@Override
			public void stop() {
				playListener.stop();
			}

			@Override
			public void playProgress(int pg) {
				playListener.playProgress(pg);
			}

			@Override
			public void playTime(long playtime, String playStr) {
				playListener.playTime(playtime, playStr);
			}

			@Override
			public void playTimeInPart(int index, double timeinpart) {
				playListener.playTimeInPart(index, timeinpart);
			}

			@Override
			public void updatePartAnims(VideoPart part) {

			}

		});

	}

	/**
	 * The order matters here. The player must exist before its image size is read and before
	 * initTopLayout calls getNowPart. initBgLayout must run before initTopLayout, which reads
	 * bgWidth and bgHeight.
	 */
	public void setVideoProject(TimelineData vp) {
		videoProject = vp;
		createPlayer();
		int videoShowWidth = slideshowPlayer.getImageWidth2();
		int videoShowHeight = slideshowPlayer.getImageHeight();
		initBgLayout();
		if (videoProject.getBackground() instanceof BlurBackgroundRes) {
			oesView.setUesBgBlur(true);
		} else {
			oesView.setUesBgBlur(false);
			oesView.setBgImage(videoProject.getBackground().getLocalImageBitmap());
		}
		// The original rotation is passed as 0, and the part's own rotation is passed as the
		// applied rotation.
		initTopLayout(videoShowWidth, videoShowHeight,0, getNowPart().getRotate());
	}

	public void stop() {
		if (slideshowPlayer != null) {
			slideshowPlayer.stop();
		}
	}
	/***
	 * 视频比例更新
	 */
	public void updateVideoShowScale() {
		// 重新排布背景和镜像
		if (slideshowPlayer != null) {
			initBgLayout();
			// Each FramePart in the project is resized to the new background box so overlays match
			// the recomputed area. Other TimeRange types are left as they are.
			if(videoProject.getFramePartCount()>0){
				List<TimeRange> frames=videoProject.getFrameParts();
				for(TimeRange frame:frames){
					if(frame instanceof FramePart){
						FramePart framePart = (FramePart) frame;
						framePart.setFrameWidth(bgWidth);
						framePart.setFrameHeight(bgHeight);
					}
				}
			}
			initTopLayout(slideshowPlayer.getImageWidth2(), slideshowPlayer.getImageHeight(), 0, getNowPart().getRotate());
			this.requestLayout();
			// Re-seeking to the current frame redraws it with the new layout.
			slideshowPlayer.requestSeek(slideshowPlayer.getFrameIndex());
		}
	}
}
