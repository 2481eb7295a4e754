/*
 * A FrameLayout that stacks an OES video renderer under sticker, frame, touch-animation and
 * touch-event overlays, and drives them all from a SlideshowPlayer built over a TimelineData
 * project. setVideoProject must run first: it stores the project, builds the player and filter
 * handler, fits the overlay box, applies the background and lays out the image. The player's
 * playTime callback passes each playback time to every overlay and to the filter handler, so they
 * track the rendered frame. Sizing runs in two steps: initBgLayout computes the bgWidth and
 * bgHeight box, and initTopLayout lays the image into it, skipping work when its inputs are
 * unchanged.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchAnimView;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.utils.PicBitmapPool;

import player.PlayerCallback;
import player.SlideshowPlayer;

public class PicPlayView extends FrameLayout {

	private OESPlayView oesView;

	private TouchStickerView touchStickerView;
	private FilterPartHandler filterHandler;
	private SlideshowPlayer slideshowPlayer;
	private DrawFrameView drawFrameView;
	private TimelineData videoProject;
	/**
	 * The lastini fields hold the inputs of the last initTopLayout pass for its skip check;
	 * bgWidth and bgHeight are the fitted overlay box from initBgLayout.
	 */
	private int lastiniWidth, lastiniHeight, lastiniOriRotate, lastiniSetRotate, lastiniViewWidth, lastiniViewHeight, bgWidth, bgHeight;
	private float frameWidth, frameHeight;
	private boolean lastiniMirror, lastiniFlip;
	private TouchAnimView touchAnimView;
	private Handler handler = new Handler();
	private TouchEventView touchEventView;
	private TouchListener touchListener;
	private boolean isPlayedStartPause;//创建播放器时传给播放器的开始后暂停标记
	private int curPicPos = 0;
	/**
	 * While true, initTopLayout ignores its cached inputs and always lays out again.
	 */
	private boolean isChangeBg;
	private PicBitmapPool picBitmapPool;

	public PicPlayView(Context context) {
		super(context);
		iniView();

	}

	public PicPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		flater.inflate(R.layout.view_pic_play, this, true);

		oesView = (OESPlayView) findViewById(R.id.oes_play_view);
		touchStickerView = (TouchStickerView) findViewById(R.id.draw_sticker_view);
		drawFrameView = (DrawFrameView) findViewById(R.id.draw_frame_view);
		touchAnimView = (TouchAnimView) findViewById(R.id.touch_sticker_view);
		// Ties the touch animation view to playback; each callback acts on the player even when no
		// outer TouchListener is set.
		touchAnimView.setListener(new TouchAnimView.TouchAnimListener() {

			@Override
			public void onTouchUp() {
				if (touchListener == null) {
					return;
				}
				touchListener.onShowReward();
			}

			@Override
			public void onStop() {
				if (touchListener != null) {
					touchListener.onPause();
				}
				pause();
				Log.i("MyData", " on Stop ");
			}

			@Override

			public boolean onStart() {
				// onStart works as a toggle: if already playing it pauses and returns false,
				// otherwise it plays and returns true; it needs the player to exist.
				if (slideshowPlayer.isPlaying()) {
					if (touchListener != null) {
						touchListener.onPause();
					}
					pause();
					return false;
				}
				if (touchListener != null) {
					touchListener.onPlay();
				}
				play();
				return true;
			}
		});
		picBitmapPool = PicBitmapPool.getSingleton();
		touchEventView = (TouchEventView) findViewById(R.id.touch_event_view);
	}

	/**
	 * Needs a player from createPlayer; a later setVideoProject builds a new player without this
	 * wrapper, so this must be called again after it.
	 */
	public void setVideoPlayListener(final PlayerCallback playListener) {

		slideshowPlayer.setPlayerCallback(new PlayerCallback() {
			@Override
			public void start() {
				playListener.start();
			}

			@Override
			public void playProgress(int progress) {
				playListener.playProgress(progress);
			}

			@Override
			public void playTimeInPart(int partIndex, double progressInPart) {
				playListener.playTimeInPart(partIndex, progressInPart);
			}

			@Override
			public void stop() {
				playListener.stop();
			}

			@Override
			public void pause() {
				playListener.pause();
			}

			@Override
			public void resumePlay() {
				playListener.resumePlay();
			}

			@Override
			public void playTime(long time, String tag) {
				// The outer listener sees the time first, then both overlays, the touch animation
				// and the filter handler get the same value.
				playListener.playTime(time, tag);
				touchStickerView.playTime(time);
				drawFrameView.playTime(time);
				touchAnimView.setPlayNowTime(time);
				filterHandler.playTime(time);
			}

			@Override
			public void updatePartAnims(VideoPart videoPart) {

			}
		});
	}

	/**
	 * Fits a box with aspect ratio width/height equal to getVideoVolumeScale inside the view.
	 * Example with a 1080 by 1920 view (ratio 0.5625): ratio 2.0 is wider, so height becomes
	 * round(1080 / 2.0) = 540; ratio 0.5 is narrower, so width becomes round(1920 * 0.5) = 960;
	 * ratio 1.0 gives 1080 by 1080.
	 */
	public void initBgLayout() {
		DensityUtil.getScreenWidth(getContext());
		bgWidth = getWidth();
		// Before the view is laid out both sizes are 0, the ratio is NaN, every comparison fails
		// and the box stays 0 by 0.
		bgHeight = getHeight();
		float scale = (float) bgWidth / bgHeight;
		// Without a project the box is left at the full view size and the overlays keep their old
		// layout params.
		if (videoProject == null) {
			return;
		}
		float videoSacle = videoProject.getVideoVolumeScale();
		if (videoSacle > 1.0f) {
            // Both non-unit branches apply the same rule: a ratio at least the view's fixes the
            // width, a smaller one fixes the height.
            if (videoSacle >= scale) {
                bgHeight = Math.round(bgWidth / videoSacle);
            } else {
                bgWidth = Math.round(bgHeight * videoSacle);
            }
        } else if (videoSacle < 1.0f) {
            if (videoSacle >= scale) {
                bgHeight = Math.round(bgWidth / videoSacle);
            } else {
                bgWidth = Math.round(bgHeight * videoSacle);
            }
        }else {
            // A ratio of exactly 1 makes both sides the shorter view side; the second line reads
            // the already reduced height, so the result is still the minimum.
            bgHeight = Math.min(bgHeight, bgWidth);
            bgWidth = Math.min(bgHeight, bgWidth);
        }

		// The overlays sit in a RelativeLayout, so their params have that type; one params object
		// is shared by all four overlays so they cover the same box.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) touchStickerView.getLayoutParams();
		layoutParam.width = Math.round(bgWidth);
		layoutParam.height = Math.round(bgHeight);
		touchStickerView.setLayoutParams(layoutParam);
		drawFrameView.setLayoutParams(layoutParam);
		touchAnimView.setLayoutParams(layoutParam);
		touchEventView.setLayoutParams(layoutParam);
	}

	/**
	 * The field is assigned before createPlayer because the player is built from it.
	 */
	public void setVideoProject(final TimelineData videoProject) {
		this.videoProject = videoProject;
		touchStickerView.setVideoProject(videoProject);
		createPlayer();
		drawFrameView.setVideoProject(videoProject);
		filterHandler = new FilterPartHandler(videoProject, getContext());
		filterHandler.setFilterHandlerListener(filter -> setVideoFilter(filter));
		// The canvas height passed here is the box from the previous layout pass, as initBgLayout
		// runs only further down.
		if (filterHandler!=null){
			filterHandler.setCanvasHeight(bgHeight);
		}
		touchAnimView.setAnimParts(videoProject.getFrameParts());
		initBgLayout();
		if (videoProject.getBackground() instanceof BlurBackgroundRes) {
			oesView.setUesBgBlur(true);
		} else {
			if (videoProject.getBackground() != null) {
				oesView.setUesBgBlur(false);
				WBImageRes bg = videoProject.getBackground();
				oesView.setBgImage(bg.getLocalImageBitmap());
			} else {
				//没有设置背景时默认给一个模糊背景
				oesView.setUesBgBlur(true);
				// The default blur background is also written back into the project, so later
				// reads of getBackground are not null.
				videoProject.setBackground(new BlurBackgroundRes());
			}
		}
		// Lays out the image with original rotation 0 and the current part's rotation; it needs
		// the player to have a current part.
		initTopLayout(slideshowPlayer.getImageWidth2(), slideshowPlayer.getImageHeight(), 0, getNowPart().getRotate());
	}

	/**
	 * Does nothing without a project; the seek to the current frame redraws it with the new
	 * background.
	 */
	public void changeBackground(BackgroundRes res) {
		if (videoProject != null) {
			videoProject.setBackground(res);
			if (res instanceof BlurBackgroundRes) {
				oesView.setUesBgBlur(true);
			} else {
				oesView.setUesBgBlur(false);
				oesView.setBgImage(res.getLocalImageBitmap());
			}
			slideshowPlayer.requestSeek(slideshowPlayer.getFrameIndex());
		}
	}

	/**
	 * The old player is detached and paused before being replaced, so its callbacks stop reaching
	 * this view. The new player renders only into oesView, and the pending-pause flag is read now,
	 * so setPlayedStartPause must come first.
	 */
	public void createPlayer() {
		if (slideshowPlayer != null) {
			slideshowPlayer.setPlayerCallback(null);
			slideshowPlayer.pause();
		}
		List renderers = new ArrayList<>();
		renderers.add(oesView);
		slideshowPlayer = new SlideshowPlayer(videoProject, renderers);
		slideshowPlayer.setPendingPause(isPlayedStartPause);
		slideshowPlayer.setAutoStart(true);
		slideshowPlayer.prepare();

		// When the player moves to another part, the renderer gets that part's image size with the
		// current part's rotation, mirror and flip.
		slideshowPlayer.setPartListener(picPart -> oesView.updateContentSize(picPart.getImageWidth(), picPart.getImageHeight(), getNowPart().getRotate(), getNowPart().isMirror(), getNowPart().isFlip()));
	}

	/**
	 * 按图片尺寸与旋转初始化显示布局，参数与上次相同时跳过
	 */
	public void initTopLayout(int setWi, int setHe, int oriRotate, int setRotate) {
	    // The check also covers the box size and the current part's mirror and flip, so resizing
	    // the view or flipping a part forces a new layout.
	    if (setWi == lastiniWidth && setHe == lastiniHeight && oriRotate == lastiniOriRotate
                && setRotate == lastiniSetRotate && bgWidth == lastiniViewWidth
                && bgHeight == lastiniViewHeight && lastiniMirror == getNowPart().isMirror()
                && lastiniFlip == getNowPart().isFlip() && !isChangeBg) {
            return;
        }

		lastiniWidth = setWi;
		lastiniHeight = setHe;
		lastiniOriRotate = oriRotate;
		lastiniSetRotate = setRotate;
        lastiniViewWidth = bgWidth;
        lastiniViewHeight = bgHeight;
	    lastiniMirror =  getNowPart().isMirror();
	    lastiniFlip = getNowPart().isFlip();

		// The part's picture scale is applied equally to both axes.
		oesView.setValidWidthScale(getNowPart().getPicScale());
		oesView.setValidHeightScale(getNowPart().getPicScale());
		PicPart part = getNowPart();
		oesView.setVideoLayout(setWi, setHe, bgWidth, bgHeight, oriRotate, setRotate, part.isMirror(), part.isFlip());
		frameWidth = bgWidth;
		frameHeight = bgHeight;
	}

	public void seekPlayTime(long playTime) {
		if (slideshowPlayer != null) {
			slideshowPlayer.seekToTime(playTime);
		}

	}

	public AbsTouchAnimPart startFrameAnim(Class animClass) {
		return touchAnimView.startFrameAnim(animClass);
	}

	public void stopFrameAnim() {
		touchAnimView.stopFrameAnim();
	}

	public void setTouchAnim(Class animClass) {
		touchAnimView.setSelectAnimClass(animClass);
	}

	/**
	 * Fits the box to the view again, sizes every frame part to it, then lays out the image again
	 * with the current part's rotation and redraws the current frame.
	 */
	public void updateVideoShowScale() {
		if (slideshowPlayer != null) {
			initBgLayout();
			// Only TimeRange entries that are FramePart are resized to the new box.
			if (videoProject.getFramePartCount() > 0) {
				List<TimeRange> teams = videoProject.getFrameParts();
				for (TimeRange faTeamPart : teams) {
					if (faTeamPart instanceof FramePart) {
						((FramePart) faTeamPart).setFrameWidth(bgWidth);
						((FramePart) faTeamPart).setFrameHeight(bgHeight);
					}
				}
			}
			initTopLayout(slideshowPlayer.getImageWidth2(), slideshowPlayer.getImageHeight(), 0, getNowPart().getRotate());
			requestLayout();
			slideshowPlayer.requestSeek(slideshowPlayer.getFrameIndex());
		}
	}

	public void setStickerListener(TouchStickerView.TouchStickerListener stickerViewListener) {
		touchStickerView.setListener(stickerViewListener);
	}

	/**
	 * Returns 0 with no player, the same value as the first frame.
	 */
	public int getNowPartFrameNumber() {
		if (slideshowPlayer != null) {
			return slideshowPlayer.getFrameIndex();
		}
		return 0;
	}

	public float getShowHeight() {
		return bgHeight;
	}

	public float getShowWidth() {
		return bgWidth;
	}

	/**
	 * Unlike getShowWidth, which is the overlay box, this is the image size reported by the
	 * renderer's show handler.
	 */
	public float getShowVideoWidth() {
		return oesView.getShowVideoHandler().getShowWidth();
	}

	public float getShowVideoHeight() {
		return oesView.getShowVideoHandler().getShowHeight();
	}

	public void playAnimText(long startTime) {
		if (touchStickerView != null) {
			touchStickerView.playAnimText(startTime);
		}
	}

	/**
	 * Pauses rather than stops the player before the renderer is released.
	 */
	public void release() {
		if (slideshowPlayer != null) {
			slideshowPlayer.pause();
		}
		oesView.release();
	}

	/**
	 * True while a requested seek has not yet been served by the player.
	 */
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

	public void stop() {
		if (slideshowPlayer != null) {
			slideshowPlayer.stop();
		}

	}

	/**
	 * Uses requestSeek, the same call this view uses to redraw the current frame after a change.
	 */
	public void setPreviewFrameNumber(int frameIndex) {
		if (slideshowPlayer != null) {
			slideshowPlayer.requestSeek(frameIndex);
		}
	}

	public void setPlayFrameNumber(int frameIndex) {
		if (slideshowPlayer != null) {
			slideshowPlayer.seekToFrame(frameIndex);
		}
	}

	public void setPlayProgress(int progress) {
		if (slideshowPlayer != null) {
			slideshowPlayer.seekToProgress(progress);
		}
	}


	public void setTouchEventViewListener(TouchEventView.TouchListener listener) {
		touchEventView.setTouchListener(listener);
	}

	public void setTouchEventEnabled(boolean enabled) {
		touchEventView.setTouchEnabled(enabled);
	}

	/**
	 * Rewinds to progress 0 without starting playback.
	 */
	public void playBack() {
		setPlayProgress(0);
	}

	/**
	 * Moves the filter state to the given time and re-renders without seeking the player.
	 */
	public void updateTouchFilterPart(long nowTime) {
		filterHandler.playTime(nowTime);
		oesView.requestRender();
	}

	public FilterPart createFilterPart(GPUFilterType type, long startTime, long duration) {
		return filterHandler.createFilterPart(type, startTime, duration);
	}

	public FramePart createFramePart(GifFrameRes res, long startTime, long duration) {
		return drawFrameView.createFramePart(res, startTime, duration);
	}

	public FilterPart changeFilterPart(FilterPart nowFilterPart) {
		return filterHandler.changeFilterPart(nowFilterPart);
	}

	public void setFilterPartHandlerType(GPUFilterType type) {
		if (filterHandler != null) {
			filterHandler.setFilterType(type);
		}
	}

	/**
	 * Null until createPlayer has run; many callers here dereference it directly.
	 */
	public PicPart getNowPart() {
		if (slideshowPlayer != null) {
			return slideshowPlayer.getCurrentPart();
		}
		return null;
	}

	public FilterPart getNowFilterPart() {
		return filterHandler.getNowFilterPart();
	}

	public interface TouchListener {
		void onPause();

		void onPlay();

		void onShowReward();
	}

	public void setTouchAnimListener(TouchListener listener) {
		this.touchListener = listener;
	}

	/**
	 * NOFILTER clears the effect, and a type the factory cannot build falls back to
	 * GPUImageNoFilter; the seek then redraws the current frame.
	 */
	public void setVideoFilter(GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            oesView.setEffectFilter(null);
        } else {
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(), type);
            if (filter == null) {
                oesView.setEffectFilter(new GPUImageNoFilter());
            } else {
                oesView.setEffectFilter(filter);
            }
        }
        slideshowPlayer.requestSeek(slideshowPlayer.getFrameIndex());
    }

    /**
     * Sets the filter without the redraw seek that the type-based overload does.
     */
    public void setVideoFilter(GPUImageFilter filter) {
        oesView.setEffectFilter(filter);
    }

	/**
	 * Read only when createPlayer builds a player, so set it before setVideoProject.
	 */
	public void setPlayedStartPause(boolean playedStartPause) {
		isPlayedStartPause = playedStartPause;
	}

	public void addVideoSticker(VideoSticker sticker) {
		touchStickerView.addVideoSticker(sticker);
	}

	public void delVideoSticker(VideoSticker sticker) {
		touchStickerView.delVideoSticker(sticker);
	}

	public void setPreviewAnimText(AnimTextSticker stickerSelect) {
		if (touchStickerView != null) {
			touchStickerView.setPreviewAnimText(stickerSelect);
		}

	}

	public void setStickerLockTouch(boolean isLock) {
		touchStickerView.setLockTouch(isLock);
	}

	/**
	 * Also invalidates the sticker, frame and touch-animation overlays; the touch event view is
	 * not included.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		touchStickerView.invalidate();
		drawFrameView.invalidate();
		touchAnimView.invalidate();

	}

	public void setLockLocationState(boolean isLock) {
	}

	/**
	 * Like the part listener, but uses the given size with the current part's rotation, mirror and
	 * flip.
	 */
	public void playingChangeContextSize(int width, int height) {
		oesView.updateContentSize(width, height, getNowPart().getRotate(), getNowPart().isMirror(), getNowPart().isFlip());
	}
}
