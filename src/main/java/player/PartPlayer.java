/*
 * Plays a timeline of video parts on two background threads. A video thread walks the parts in
 * order and drives the current source frame by frame, pacing against the wall clock, and hands YUV
 * planes or an RGB bitmap to the frame listeners. An audio thread follows the shared currentTime
 * and keeps the current part's source fed with the timeline's audio parts. startPlayback (or
 * prepareSurface followed by startThreads) must run first, since it picks the first part, binds
 * its source to the surface texture and creates both threads. start, stop and pause then mostly
 * change inherited state that the threads poll, and results reach listeners through a main-thread
 * Handler.
 */
package player;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Process;

import java.nio.ByteBuffer;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import mobi.alriro.ffplayerlib.core.AudioClip;
import mobi.alriro.ffplayerlib.core.AudioDevice;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.FrameSource;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.PlayerState;
import mobi.alriro.ffplayerlib.core.TransitionListener;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ChangePartListener;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * frameIndex, position, playing and enabled are used below but not declared here, so they come
 * from PlayerState along with the start, stop, pause and setFrameIndex hooks.
 */
public class PartPlayer extends PlayerState {

	private TimelineData timeline;
	private VideoDecoder textureSource;
	/**
	 * Elements are cast to FrameListener on every delivery, so anything else in the list fails at
	 * that cast.
	 */
	private List frameListeners;
	private VideoPart currentPart;
	/**
	 * Source of the part being shown; switchSource, replaceSource and attachSurface swap it and
	 * release the previous codec or image first.
	 */
	private BasePlayer currentSource;
	private SurfaceTexture surfaceTexture;
	private int textureId;
	private VideoThread videoThread;
	private AudioThread audioThread;
	/**
	 * Milliseconds per frame of the current part, copied from getFrameWaitTime by
	 * updateFrameTiming; it is the unit of currentTime.
	 */
	private double frameDuration;
	private ByteBuffer pixelBuffer;
	private byte[] rgbData;
	/**
	 * Three planes sized by switchSource: Y is height × stride bytes and each chroma plane a
	 * quarter of that, e.g. 720 rows × 1280 stride gives 921600 and 230400 bytes.
	 */
	private byte[][] yuvPlanes;
	private Bitmap frameBitmap;
	private int videoWidth;
	private int videoHeight;
	private int stride;

	private PlayerCallback playbackListener;
	private boolean prepared = false;
	/**
	 * Timeline position in milliseconds; the video thread writes it, and the audio thread and
	 * posted callbacks read it.
	 */
	private double currentTime;
	/**
	 * How far the audio thread has written, in the same units; it keeps filling until this is 100
	 * past the rounded currentTime.
	 */
	private double audioTime;
	private Handler mainHandler = new Handler();
	/**
	 * The outgoing part while the current part's head transition plays; null otherwise.
	 */
	private VideoPart transitionPart;
	private float frameRate;
	/**
	 * Sum of getLengthInTime for all parts before the current one; adding the in-part time gives
	 * currentTime.
	 */
	private double partTimeOffset;
	private boolean yuvMode = true;

	private ChangePartListener partChangeListener;
	/**
	 * Target of a direct seek, timeline-wide until locatePartForSeek rewrites it as part-relative
	 * and then zeroes it.
	 */
	private int seekFrame;
	/**
	 * Queued seek frames with the newest at the head; the video thread takes the head and drops
	 * the rest.
	 */
	private Deque seekQueue;
	/**
	 * Set by the queue methods, which also stop playback; start clears it and empties the queue.
	 */
	private boolean seekRequested;
	private boolean seekEnabled = true;
	private boolean seeking;
	private int audioSampleRate;
	private int audioTrackIndex;
	/**
	 * When set, playback stops once a frame with index 6 to 12 of a part is rendered, and the flag
	 * clears itself.
	 */
	private boolean pauseOnFrame = false;
	private boolean pausePending;
	/**
	 * requestPause sets this to 5; each played frame decrements it, and playback stops when it
	 * drops below zero, i.e. after six frames.
	 */
	private int pauseCountdown;

	/**
	 * Only stores the inputs; the surface, the sources and the threads are set up later by
	 * startPlayback.
	 */
	public PartPlayer(TimelineData timeline, List frameListeners) {
		this.timeline = timeline;
		this.frameListeners = frameListeners;
		seekQueue = new LinkedList();
	}

	/**
	 * Wraps each plane in a ByteBuffer and passes them, with the current stride and size, to every
	 * listener while holding the planes array's lock. Delivery is skipped when the listeners or
	 * any plane are null, and the result is true either way.
	 */
	private boolean notifyYuvFrame(byte[][] frames) {
		if (frameListeners != null && frames != null && frames[0] != null && frames[1] != null && frames[2] != null) {
			synchronized (frames) {
				ByteBuffer[] planes = new ByteBuffer[3];
				planes[0] = ByteBuffer.wrap(frames[0]);
				planes[1] = ByteBuffer.wrap(frames[1]);
				planes[2] = ByteBuffer.wrap(frames[2]);

				for (int i = 0; i < frameListeners.size(); i++) {
					FrameListener listener = (FrameListener) frameListeners.get(i);
					listener.onYuvFrames(planes, stride, videoWidth, videoHeight);
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Moves both clocks together, so audio filling restarts from the same point the video jumped
	 * to.
	 */
	private void setCurrentTime(double time) {
		currentTime = time;
		audioTime = time;
	}

	/**
	 * Returns whether a frame was delivered; the video thread only advances its clock and posts
	 * progress when it is true.
	 */
	private synchronized boolean renderFrame(BasePlayer player) {
		boolean result = true;

		// A decoder that doesn't report ready renders straight to the surface texture. It decodes
		// until it reaches the frame one play-speed step before the wanted source time.
		if ((player instanceof VideoDecoder) && !player.isReady()) {
			VideoDecoder decoder = (VideoDecoder) player;
			double frameInterval = currentPart.getFrameWaitTime();
			int retries = 0;

			// Capped at 90 decodes per call so a decoder that never reaches the target can't hold
			// the thread; the loop also ends once the video thread stops.
			while (videoThread != null && videoThread.running && retries++ < 90) {
				double partTime = currentPart.getSourceTime(
						(long) (currentTime - currentPart.getStartTime()));
				double targetTime = partTime - currentPart.getPlaySpeedMultiple() * frameInterval;

				// Already far enough ahead, so nothing is decoded. Example: a 40 ms interval at
				// speed 1 with a part time of 1000 gives a target of 960, and a decoder at 1050 is
				// past 1040, so the loop stops.
				if ((long) decoder.getCurrentPosition() > 2.0 * frameInterval + targetTime) {
					break;
				}

				long decodedTime = decoder.decodeNextFrame(currentPart.getStartFrameIndex() + frameIndex);

				// Listeners are told to update only when a frame was actually produced.
				if (decodedTime > 0L) {
					for (int i = 0; i < frameListeners.size(); i++) {
						FrameListener listener = (FrameListener) frameListeners.get(i);
						listener.update();
					}
				}

				// -1 ends the loop, as it does when the decoded time reaches the target.
				if (decodedTime >= targetTime || decodedTime == -1L) {
					break;
				}
			}
			return result;
		}

		// Other sources copy into CPU buffers. In YUV mode the planes are fed and broadcast. In
		// RGB mode the bytes are wrapped and copied into an RGB_565 bitmap, which is recreated if
		// it has been recycled.
		if (yuvMode) {
			if (yuvPlanes != null && yuvPlanes[0] != null && yuvPlanes[1] != null && yuvPlanes[2] != null) {
				player.feedFrames(yuvPlanes);
				result = notifyYuvFrame(yuvPlanes);
			}
		} else {
			if (rgbData != null) {
				player.feedBytes(rgbData);
				pixelBuffer = ByteBuffer.wrap(rgbData);
			}

			if (frameBitmap != null) {
				synchronized (frameBitmap) {
					if (frameBitmap.isRecycled()) {
						frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
					}

					frameBitmap.copyPixelsFromBuffer(pixelBuffer);
					result = notifyRgbFrame(frameBitmap);
				}
			}
		}

		return result;
	}

	/**
	 * Frees the outgoing part's codec only when that source isn't also the current one, so a
	 * decoder shared by both parts keeps running.
	 */
	private void releaseTransition() {
		if (transitionPart != null) {
			BasePlayer transitionSource = transitionPart.getVideoSource();

			if (currentSource != transitionSource
					&& (transitionSource instanceof VideoDecoder) && !transitionSource.isReady()) {
				((VideoDecoder) transitionSource).releaseCodec();
			}
		}

		transitionPart = null;
	}

	/**
	 * Releases the old source before binding the new one. On timelines without high-res support it
	 * always does so; otherwise only outside a transition, so the outgoing decoder can keep
	 * decoding its frames.
	 */
	private synchronized void switchSource(BasePlayer player) {
		if (currentSource != null) {
			if (!timeline.isHighResSupported()) {
				if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
					((VideoDecoder) currentSource).releaseCodec();
				} else if (currentSource instanceof ImagePlayer) {
					currentSource.release();
				}
			} else if (transitionPart == null) {
				if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
					((VideoDecoder) currentSource).releaseCodec();
				} else if (currentSource instanceof ImagePlayer) {
					currentSource.release();
				}
			}
		}

		currentSource = player;

		// A decoder source is bound to the surface texture here; other sources keep using the CPU
		// buffers.
		if ((currentSource instanceof VideoDecoder) && !currentSource.isReady()) {
			textureSource = (VideoDecoder) currentSource;
			textureSource.createDecoder(surfaceTexture, textureId);
		}

		videoWidth = currentSource.getWidth();
		videoHeight = currentSource.getHeight();
		stride = currentSource.getDisplayWidth();
		// New planes sized for the new source; any array a caller obtained from getYuvPlanes still
		// refers to the old one.
		yuvPlanes = new byte[3][];
		int ySize = videoHeight * stride;
		float chromaSize = ySize / 4.0F;
		yuvPlanes[0] = new byte[ySize];
		yuvPlanes[1] = new byte[Math.round(chromaSize)];
		yuvPlanes[2] = new byte[Math.round(chromaSize)];
	}

	/**
	 * Same steps as switchSource but without the object lock; the queued-seek path in the video
	 * thread calls it.
	 */
	private void replaceSource(BasePlayer player) {
		if (currentSource != null) {
			if (!timeline.isHighResSupported()) {
				if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
					((VideoDecoder) currentSource).releaseCodec();
				} else if (currentSource instanceof ImagePlayer) {
					currentSource.release();
				}
			} else if (transitionPart == null) {
				if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
					((VideoDecoder) currentSource).releaseCodec();
				} else if (currentSource instanceof ImagePlayer) {
					currentSource.release();
				}
			}
		}

		currentSource = player;

		if ((currentSource instanceof VideoDecoder) && !currentSource.isReady()) {
			textureSource = (VideoDecoder) currentSource;
			textureSource.createDecoder(surfaceTexture, textureId);
		}

		videoWidth = currentSource.getWidth();
		videoHeight = currentSource.getHeight();
		stride = currentSource.getDisplayWidth();
		yuvPlanes = new byte[3][];
		int ySize = videoHeight * stride;
		float chromaSize = ySize / 4.0F;
		yuvPlanes[0] = new byte[ySize];
		yuvPlanes[1] = new byte[Math.round(chromaSize)];
		yuvPlanes[2] = new byte[Math.round(chromaSize)];
	}

	/**
	 * Advances the current part's head transition. Returns true only when it has asked for a seek
	 * back instead of playing.
	 */
	private boolean handleTransition() {
		VideoTransition headTransition = currentPart.getHeadTransition();
		ChangePartListener listener = partChangeListener;
		TransitionListener transitionListener;

		if (listener instanceof TransitionListener) {
			transitionListener = (TransitionListener) listener;
		} else {
			transitionListener = null;
		}

		// Elapsed time in the part; e.g. frame 12 at 40 ms is 480, still inside a 1000 ms
		// transition.
		long partTime = Math.round(frameIndex * currentPart.getFrameWaitTime());

		if (headTransition != null) {
			if (partTime < headTransition.getDuration()) {
				// With no outgoing part the transition can't be drawn, so the method asks for a
				// seek and reports true.
				if (transitionPart == null) {
					// Without the outgoing part, restart shortly before the transition begins
					seekToTime((long) (currentTime - partTime - 100.0D));
					return true;
				}

				BasePlayer transitionSource = transitionPart.getVideoSource();

				// With high-res support both decoders run at once, so the outgoing part's decoder
				// is advanced past its end frame by the same offset.
				if (timeline.isHighResSupported() && transitionSource instanceof VideoDecoder
						&& !transitionSource.isReady()) {
					((VideoDecoder) transitionSource).decodeNextFrame(transitionPart.getEndFrameIndex() + frameIndex);
				}

				if (transitionListener != null) {
					transitionListener.playTransition((long) (frameIndex * currentPart.getFrameWaitTime()));
				}
			} else if (transitionPart != null) {
				if (transitionListener != null) {
					transitionListener.endTransition(headTransition);
				}

				releaseTransition();
			}
		}

		return false;
	}

	/**
	 * position becomes the rounded frame period, e.g. 33.3 ms at 30 fps becomes 33, which both
	 * threads use as their idle sleep and pacing budget.
	 */
	private void updateFrameTiming() {
		frameDuration = currentPart.getFrameWaitTime();
		frameRate = currentPart.getFrameRate();
		position = Math.round(frameDuration);
	}

	/**
	 * Replaces any existing threads with fresh, unstarted ones, because a Thread object can't be
	 * started twice. A source must already be bound, since the audio device is built from its
	 * getPosition value with 2 channels.
	 */
	private void startThreads() {
		if (videoThread != null) {
			videoThread.stopRunning();
			videoThread = null;
		}

		if (audioThread != null) {
			audioThread.stopRunning();
			audioThread = null;
		}

		videoThread = new VideoThread();
		videoThread.setName("video");
		videoThread.setPriority(Thread.MAX_PRIORITY);
		audioThread = new AudioThread();
		audioThread.setName("audio");
		audioSampleRate = currentSource.getPosition();

		if (audioTrackIndex == -1) {
			audioTrackIndex = currentSource.getAudioBufferSize();
		}

		audioThread.configureEncoder(audioSampleRate, 2);
	}

	/**
	 * Returns false only for a null bitmap; listeners get the same Bitmap instance each time.
	 */
	private boolean notifyRgbFrame(Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		} else {
			if (frameListeners != null) {
				for (int i = 0; i < frameListeners.size(); i++) {
					FrameListener listener = (FrameListener) frameListeners.get(i);
					listener.onFrame(bitmap);
				}
			}
			return true;
		}
	}

	public VideoPart getTransitionPart() {
		return transitionPart;
	}

	public int getVideoHeight() {
		return currentSource != null ? currentSource.getHeight() : 0;
	}

	public String getTotalTimeText() {
		return timeline.formatTime(timeline.getDuration());
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	public VideoPart getCurrentPart() {
		return currentPart;
	}

	public BasePlayer getCurrentSource() {
		return currentSource;
	}

	public int getVideoWidth() {
		return currentSource != null ? currentSource.getWidth() : 0;
	}

	public byte[][] getYuvPlanes() {
		return yuvPlanes;
	}

	/**
	 * Does nothing when the timeline has no first part. Otherwise it binds that part's source,
	 * creates the threads and marks the player prepared. Playback starts at once only if enabled,
	 * which setPlaying sets.
	 */
	public void startPlayback(int textureId, SurfaceTexture surfaceTexture) {
		currentPart = timeline.getVideoPart(0);

		if (currentPart != null) {
			prepareSurface(textureId, surfaceTexture);
			startThreads();
			prepared = true;

			if (isEnabled()) {
				start();
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isSeekRequested() {
		return seekRequested;
	}

	/**
	 * Seeks to the start, then arms a countdown that stops playback after six more played frames.
	 */
	public void requestPause() {
		seekToProgress(0);
		pauseCountdown = 5;
		pausePending = true;
	}

	/**
	 * Rebinds the current part's source to a new surface. It releases the old codec and recreates
	 * the decoder on the new texture, then reallocates the planes and re-seeks to the current
	 * frame. Finally it pushes one frame of planes to the listeners so something is shown straight
	 * away.
	 */
	public synchronized void attachSurface(int textureId, SurfaceTexture surfaceTexture) {
		this.textureId = textureId;
		this.surfaceTexture = surfaceTexture;

		if (currentPart != null) {
			if (currentSource != null && (currentSource instanceof VideoDecoder) && !currentSource.isReady()) {
				((VideoDecoder) currentSource).releaseCodec();
			}

			currentSource = currentPart.getVideoSource();

			if ((currentSource instanceof VideoDecoder) && !currentSource.isReady()) {
				textureSource = (VideoDecoder) currentSource;
				textureSource.createDecoder(surfaceTexture, textureId);
			}

			videoWidth = currentSource.getWidth();
			videoHeight = currentSource.getHeight();
			stride = currentSource.getDisplayWidth();
			yuvPlanes = new byte[3][];
			int ySize = videoHeight * stride;
			float chromaSize = ySize / 4.0F;
			yuvPlanes[0] = new byte[ySize];
			yuvPlanes[1] = new byte[Math.round(chromaSize)];
			yuvPlanes[2] = new byte[Math.round(chromaSize)];
			setFrameIndex(frameIndex);
			currentSource.feedFrames(yuvPlanes);
			ByteBuffer[] planes = new ByteBuffer[3];
			planes[0] = ByteBuffer.wrap(yuvPlanes[0]);
			planes[1] = ByteBuffer.wrap(yuvPlanes[1]);
			planes[2] = ByteBuffer.wrap(yuvPlanes[2]);

			for (int i = 0; i < frameListeners.size(); i++) {
				FrameListener listener = (FrameListener) frameListeners.get(i);
				listener.onYuvFrames(planes, stride, videoWidth, videoHeight);
			}
		}
	}

	/**
	 * Only records the texture and surface; switchSource, replaceSource or attachSurface bind them
	 * later.
	 */
	public synchronized void updateSurface(int textureId, SurfaceTexture surfaceTexture) {
		this.textureId = textureId;
		this.surfaceTexture = surfaceTexture;
	}

	/**
	 * Converts the time to a timeline-wide frame index and seeks directly.
	 */
	public void seekToTime(long timeUs) {
		seekToFrame(timeline.getFrameIndexAtTime(timeUs));
	}

	public void setPlaying(boolean playing) {
		enabled = playing;
	}

	public void setPartChangeListener(ChangePartListener listener) {
		partChangeListener = listener;
	}

	/**
	 * Direct seek. If the video thread isn't running, fresh threads are made and started first.
	 * The video thread acts on seekFrame in locatePartForSeek, but only while playing and with no
	 * queued seek pending.
	 */
	public void seekToFrame(int frameIndex) {
		if (timeline != null && videoThread != null) {
			if (!videoThread.running) {
				startThreads();
				videoThread.start();
			}

			seekFrame = frameIndex;
			seeking = true;
		}
	}

	public void setPlaybackListener(PlayerCallback listener) {
		playbackListener = listener;
	}

	/**
	 * progress is in thousandths of the timeline: 250 with 4000 frames gives frame 1000.
	 */
	public void seekToProgress(int progress) {
		if (timeline != null && videoThread != null) {
			float ratio = progress / 1000.0F;
			int frameIndex = (int) (timeline.getFrameCount() * ratio);
			seekToFrame(frameIndex);
		}
	}

	/**
	 * Does nothing before the player is prepared. The listener's pause callback is posted to the
	 * main thread.
	 */
	@Override
	public void stop() {
		if (prepared) {
			super.stop();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null) {
						playbackListener.pause();
					}
				}
			});
		}
	}

	/**
	 * If the video thread already runs, its frame clock is reset so time spent stopped isn't read
	 * as lag. Otherwise the thread is started, and the exception thrown for a thread that was
	 * already started is only logged.
	 */
	@Override
	public void start() {
		if (prepared) {
			super.start();

			if (videoThread != null && videoThread.running) {
				videoThread.lastFrameTime = System.currentTimeMillis();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (playbackListener != null) {
							playbackListener.resumePlay();
						}
					}
				});
			} else if (videoThread != null && !videoThread.isRunning()) {
				try {
					videoThread.start();
				} catch (IllegalThreadStateException e) {
					e.printStackTrace();
				}
			}

			// Resuming abandons seeks that were queued while stopped.
			if (seekRequested) {
				seekRequested = false;

				synchronized (seekQueue) {
					seekQueue.clear();
				}
			}
		}
	}

	public void setPauseOnFrame(boolean pauseOnFrame) {
		this.pauseOnFrame = pauseOnFrame;
	}

	/**
	 * Positions the source at the part-relative frame plus the part's start frame: frame 10 of a
	 * part starting at source frame 300 seeks to 310. It also resets the drift clock so the jump
	 * isn't read as lag.
	 */
	@Override
	public void setFrameIndex(int frameIndex) {
		if (currentSource != null) {
			super.setFrameIndex(frameIndex);
			int sourceFrame = frameIndex + currentPart.getStartFrameIndex();

			if ((currentSource instanceof VideoDecoder) && !currentSource.isReady()) {
				((VideoDecoder) currentSource).seekTo(sourceFrame, true);
			}

			currentSource.seekToFrame(sourceFrame);

			if (videoThread != null) {
				videoThread.lastFrameTime = System.currentTimeMillis();
				videoThread.accumulatedTime = 0.0D;
			}
		}
	}

	/**
	 * The first queued seek stops playback and later ones only push; frames are timeline-wide.
	 */
	public void queueSeekFrame(int frameIndex) {
		if (!seekRequested) {
			seekRequested = true;
			stop();
		}

		synchronized (seekQueue) {
			seekQueue.addFirst(frameIndex);
		}
	}

	/**
	 * Unlike stop, it asks the source to render its current frame and posts no listener callback.
	 */
	@Override
	public void pause() {
		if (prepared) {
			super.pause();

			if (currentSource != null) {
				currentSource.renderFrame();
			}
		}
	}

	/**
	 * progress is in thousandths, converted the same way as in seekToProgress.
	 */
	public void queueSeekTime(int progress) {
		if (!seekRequested) {
			seekRequested = true;
			stop();
		}

		int frameIndex = (int) (timeline.getFrameCount() * (progress / 1000.0F));

		synchronized (seekQueue) {
			seekQueue.addFirst(frameIndex);
		}
	}

	/**
	 * Binds the first part's source and positions it at frame 0; startThreads relies on that
	 * source being set.
	 */
	public void prepareSurface(int textureId, SurfaceTexture surfaceTexture) {
		this.textureId = textureId;
		this.surfaceTexture = surfaceTexture;

		if (currentPart != null) {
			switchSource(currentPart.getVideoSource());
			setFrameIndex(0);
		}
	}

	/**
	 * Stops playback, ends the threads (pause leaves them waiting) and frees the frame buffers
	 * (the view goes away).
	 */
	public void release() {
		stop();

		if (prepared) {
			videoThread.stopRunning();
			audioThread.stopRunning();
		}

		releaseBuffers();
	}

	/**
	 * Recycles the bitmap and drops every frame buffer, so renderFrame and the seek paths skip
	 * frame delivery until switchSource reallocates the planes.
	 */
	public void releaseBuffers() {
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
		}

		frameBitmap = null;
		rgbData = null;
		yuvPlanes = null;
		pixelBuffer = null;
	}

	/**
	 * running is the loop condition of both threads, and the player reads it to decide whether a
	 * thread is live.
	 */
	private abstract class StoppableThread extends Thread {
		protected boolean running = false;
		private boolean stopRequested = false;

		public boolean isRunning() {
			return running;
		}

		/**
		 * Zero or negative waits return at once; an interrupt ends the sleep early without
		 * stopping the thread.
		 */
		protected void sleepMillis(long ms) {
			if (ms <= 0L) {
				return;
			}

			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Records the request as well as clearing running, so a run that hasn't begun yet won't
		 * set running back to true.
		 */
		public void stopRunning() {
			synchronized (this) {
				stopRequested = true;
				running = false;
			}
		}

		/**
		 * running becomes true only once run begins, unless stopRunning came first. Subclasses call
		 * super.run first.
		 */
		@Override
		public void run() {
			super.run();
			synchronized (this) {
				running = !stopRequested;
			}
		}
	}

	/**
	 * lastFrameTime and accumulatedTime form the drift clock: the wall time since lastFrameTime
	 * minus the frame time played since then.
	 */
	private class VideoThread extends StoppableThread {
		private long lastFrameTime = 0L;
		private double accumulatedTime = 0.0D;

		/**
		 * Subtracts each part's frame length from seekFrame until a part contains the remainder,
		 * then makes that part current and positions the source and clocks there. Example: parts
		 * of 100 and 200 frames with seekFrame 150 land on frame 50 of part 1, with partTimeOffset
		 * equal to part 0's length in time. Returns the part index, or 0 when none matched.
		 */
		protected int locatePartForSeek() {
			seeking = false;
			partTimeOffset = 0.0D;
			int partIndex = 0;
			int frameOffset = 0;

			for (; partIndex < timeline.getVideoPartCount(); ++partIndex) {
				VideoPart part = timeline.getVideoPart(partIndex);
				int partFrame = seekFrame - frameOffset;

				if (part.containsByFrame(part.getStartFrameIndex() + partFrame)) {
					currentPart = part;
					endCurrentTransition();
					BasePlayer source = part.getVideoSource();

					if (currentSource != source) {
						switchSource(source);
					} else if ((source instanceof VideoDecoder) && textureSource != source) {
						if (textureSource != null) {
							textureSource.releaseCodec();
						}

						textureSource = (VideoDecoder) currentSource;
						((VideoDecoder) currentSource).createDecoder(surfaceTexture, textureId);
					}

					seekFrame = partFrame;

					if (partChangeListener != null) {
						VideoPart previous = partIndex != 0 ? timeline.getVideoPart(partIndex - 1) : null;
						partChangeListener.onChange(previous, currentPart);
					}

					break;
				}

				frameOffset += part.getFrameLength();
				partTimeOffset += part.getLengthInTime();
			}

			if (partIndex >= timeline.getVideoPartCount()) {
				partIndex = 0;
			}

			updateFrameTiming();
			setFrameIndex(seekFrame);
			seekFrame = 0;
			setCurrentTime(frameIndex * frameDuration + partTimeOffset);
			// Waits one frame period before playback continues.
			sleepMillis(position);
			return partIndex;
		}

		/**
		 * Ends a running transition early, for example after a seek, and reports the outgoing
		 * part's end transition to the listener.
		 */
		protected void endCurrentTransition() {
			if (transitionPart != null) {
				BasePlayer transitionSource = transitionPart.getVideoSource();

				if ((transitionSource instanceof VideoDecoder) && !transitionSource.isReady()
						&& transitionSource != currentSource) {
					((VideoDecoder) transitionSource).releaseCodec();
				}

				TransitionListener listener = partChangeListener instanceof TransitionListener
						? (TransitionListener) partChangeListener : null;

				if (listener != null) {
					listener.endTransition(transitionPart.getEndTransition());
				}

				transitionPart = null;
			}
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
			super.run();

			// A thread stopped before its run began leaves the player state to its successor.
			if (timeline == null || !running) {
				return;
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null) {
						playbackListener.start();
					}
				}
			});
			// Playback always begins at the first part with both clocks at zero.
			frameIndex = 0;
			partTimeOffset = 0.0D;
			setCurrentTime(0.0D);

			// The audio thread is started from here, after the video thread has begun.
			if (audioThread != null && !audioThread.isRunning()) {
				try {
					audioThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// partIndex is also changed inside the loop, by seeks and by the transition step-back;
			// the clamp below keeps it from going negative.
			for (int partIndex = 0; running && partIndex < timeline.getVideoPartCount(); ++partIndex) {
				VideoPart previousPart = currentPart;

				if (partIndex < 0) {
					partIndex = 0;
				}

				if (!running) {
					return;
				}

				currentPart = timeline.getVideoPart(partIndex);

				// After a seek the part and source were already set up by the seek code, so this
				// setup is skipped.
				if (!seeking) {
					if (partIndex > 0) {
						VideoPart prevPart = timeline.getVideoPart(partIndex - 1);

						// A part with a head transition keeps the previous part as transitionPart
						// and announces that part's end transition.
						if (currentPart.getHeadTransition() != null && transitionPart == null) {
							transitionPart = prevPart;
							VideoTransition transition = prevPart.getEndTransition();

							if (transition != null && partChangeListener instanceof TransitionListener) {
								((TransitionListener) partChangeListener)
										.startTransition(transition, transitionPart);
							}
						}
					}

					if (!running) {
						return;
					}

					// When continuing on the same source, a gap of more than five frames between
					// the previous part's end and this part's start needs a seek. A
					// near-contiguous cut, e.g. end 300 and start 303, only resets the drift
					// clock.
					if (currentSource != currentPart.getVideoSource()) {
						switchSource(currentPart.getVideoSource());
						setFrameIndex(0);
					} else if (previousPart != currentPart
							&& Math.abs(previousPart.getEndFrameIndex() - currentPart.getStartFrameIndex()) > 5) {
						setFrameIndex(0);
					} else if (videoThread != null) {
						videoThread.lastFrameTime = System.currentTimeMillis();
						videoThread.accumulatedTime = 0.0D;
					}

					if (!running) {
						return;
					}

					updateFrameTiming();

					if (partChangeListener != null) {
						VideoPart prev = partIndex != 0 ? timeline.getVideoPart(partIndex - 1) : null;
						partChangeListener.onChange(prev, currentPart);
					}
				}

				lastFrameTime = System.currentTimeMillis();
				// frameIndex is part-relative and restarts at 0 for each part.
				frameIndex = 0;

				if (!running) {
					return;
				}

				// This loop also keeps running while a seek is queued, even after the part has
				// played out, so queued seeks are still served. Clearing running ends it.
				while (running && (frameIndex < currentPart.getFrameLength() || seekEnabled && seekRequested)) {
					// Queued seeks take priority over playing; only the newest is served, and its
					// part is found the same way locatePartForSeek finds one.
					if (seekEnabled && seekRequested) {
						int seekTarget = 0;
						boolean hasSeek = false;

						synchronized (seekQueue) {
							if (!seekQueue.isEmpty()) {
								seekTarget = (Integer) seekQueue.removeFirst();

								if (!seekQueue.isEmpty()) {
									seekQueue.clear();
								}

								hasSeek = true;
							}
						}

						if (hasSeek) {
							seeking = true;
							seekFrame = seekTarget;
							partTimeOffset = 0.0D;
							VideoPart targetPart = currentPart;
							int partIdx = 0;
							int frameOffset = 0;

							while (partIdx < timeline.getVideoPartCount()) {
								VideoPart part = timeline.getVideoPart(partIdx);
								int partFrame = seekTarget - frameOffset;

								if (!part.containsByFrame(part.getStartFrameIndex() + partFrame)) {
									if (!running) {
										return;
									}

									if (partIdx != timeline.getVideoPartCount() - 1) {
										frameOffset += part.getFrameLength();
										partTimeOffset += part.getLengthInTime();
									}

									++partIdx;
									continue;
								}

								currentPart = part;
								endCurrentTransition();

								if (currentSource != currentPart.getVideoSource()) {
									replaceSource(currentPart.getVideoSource());
								}

								updateFrameTiming();
								partIndex = partIdx;
								seekTarget = partFrame;
								break;
							}

							if (!running) {
								return;
							}

							// The source is positioned and one frame of planes pushed, so the new
							// position shows while playback is stopped.
							currentSource.seekToFrame(currentPart.getStartFrameIndex() + seekTarget);
							frameIndex = seekTarget;
							setCurrentTime(seekTarget * frameDuration + partTimeOffset);

							if (yuvPlanes != null && yuvPlanes[0] != null && yuvPlanes[1] != null
									&& yuvPlanes[2] != null) {
								currentSource.feedFrames(yuvPlanes);
								notifyYuvFrame(yuvPlanes);
							}

							if (!running) {
								return;
							}

							if (targetPart != currentPart && partChangeListener != null) {
								VideoPart prev = partIndex != 0 ? timeline.getVideoPart(partIndex - 1) : null;
								partChangeListener.onChange(prev, currentPart);
							}

							// The time is read on the main thread when the runnable runs, so it
							// reflects any later seeks as well.
							if (playbackListener != null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										double time = currentTime;

										if (time <= timeline.getDuration()) {
											String timeText = timeline.formatTime(time);
											playbackListener.playTime(Math
													.round(time), timeText);
										}
									}
								});
							}

							if (!running) {
								return;
							}
						}

						// Waits a frame period between queued seeks; this branch never advances
						// frames.
						sleepMillis(position);
					} else if (!playing) {
						sleepMillis(position);
						lastFrameTime = System.currentTimeMillis();
						accumulatedTime = 0.0D;
					} else if (seeking) {
						partIndex = locatePartForSeek();
					} else {
						if (!running) {
							return;
						}

						// Start time of this frame, so the render cost comes out of its wait.
						long frameStart = System.currentTimeMillis();

						if (!playing) {
							continue;
						}

						// true means handleTransition requested a seek instead of playing.
						if (!handleTransition()) {
							if (currentPart != null && currentPart.isUseAnimators()) {
								currentPart.setCurrentPlayTime((long) (frameIndex * frameDuration));
								if (playbackListener != null) {
									playbackListener.updatePartAnims(currentPart);
								}
							}

							boolean rendered = renderFrame(currentSource);
							currentTime = frameIndex * frameDuration + partTimeOffset;

							// The first qualifying frame stops playback; a part shorter than seven
							// frames never triggers it.
							if (6 <= frameIndex && frameIndex <= 12 && pauseOnFrame) {
								pauseOnFrame = false;
								PartPlayer.this.stop();
							}

							if (rendered) {
								// Copied now, because frameIndex and partIndex change before the
								// posted runnable runs.
								final double partTime = frameIndex * frameDuration;
								final int capturedPartIndex = partIndex;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (!seeking && playbackListener != null) {
											double time = currentTime;

											playbackListener.playTimeInPart(capturedPartIndex, partTime);
											// Progress in thousandths, e.g. currentTime 30000 of
											// 120000 gives 250.
											playbackListener.playProgress((int) (time / timeline.getDuration() * 1000.0D));
											String timeText = timeline.formatTime(time);
											playbackListener.playTime(Math.round(time), timeText);
										}
									}
								});
								++frameIndex;
								accumulatedTime += frameDuration;
								// Budget left of this frame's period after rendering; e.g. a 33 ms
								// period with 10 ms spent leaves 23 ms.
								long waitTime = position - System.currentTimeMillis() + frameStart;

								if (waitTime < 0L) {
									waitTime = 0L;
								}

								// Drift between wall clock and the frames played so far
								long elapsed = System.currentTimeMillis() - lastFrameTime
										- (long) accumulatedTime;

								// Up to one frame behind, the wait is shortened by the lag. More
								// than one frame behind, frames are dropped and there is no wait.
								// Ahead, the wait grows by the lead.
								if (elapsed > 0L && elapsed <= frameDuration) {
									waitTime -= elapsed;

									if (waitTime < 0L) {
										waitTime = 0L;
									}
								} else if ((double) elapsed > frameDuration) {
									// Example: 100 ms behind at 33 ms frames rounds to 3. The loop
									// runs skipCount + 2 times, so 5 frames are flushed and
									// frameIndex advances by 5.
									int skipCount = Math.round((float) ((double) elapsed / frameDuration));

									for (int i = 0; i <= skipCount + 1; ++i) {
										currentSource.flushVideo();
										accumulatedTime += frameDuration;
										++frameIndex;
									}

									waitTime = 0L;
								} else if (elapsed < 0L) {
									waitTime += Math.abs(elapsed);
								}

								if (waitTime != 0L) {
									sleepMillis(waitTime);
								}
							} else {
								// Not rendered: the source is moved to the next frame without
								// pacing.
								++frameIndex;
								setFrameIndex(frameIndex);
							}

							if (pausePending) {
								--pauseCountdown;

								if (pauseCountdown < 0) {
									pausePending = false;
									PartPlayer.this.stop();
								}
							}
							continue;
						}

						// Stepping back two lets the outer loop's increment land on the previous
						// part, clamped to 0 at the top. Because seeking is now set, part setup is
						// skipped and locatePartForSeek finds the real target.
						partIndex -= 2;
						break;
					}
				}

				// Whether the part played out or was left for a seek, its length is added before
				// the next part.
				partTimeOffset += currentPart.getLengthInTime();
			}

			// The stop callback is posted 200 ms later. Clearing the audio thread's running flag
			// ends its loop as well.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (playbackListener != null) {
						playbackListener.stop();
					}
				}
			}, 200L);
			running = false;

			if (audioThread != null) {
				audioThread.running = false;
			}
		}
	}

	/**
	 * Polls currentTime, and each time its rounded value changes it re-syncs the current part's
	 * source with the timeline audio parts covering that time. It then seeks audio where needed
	 * and writes decoded chunks to the device until audioTime is 100 ahead.
	 */
	private class AudioThread extends StoppableThread {
		private AudioDevice audioEncoder;
		private BasePlayer lastSource;
		private VideoPart audioPart;
		private Queue pendingBuffers = new LinkedList();

		public AudioThread() {
		}

		/**
		 * Reads blocks of 1024 and writes each to the device until the source returns null or
		 * getSampleRate reports 3, 1 or -1. Each block adds channels × (1000000 / getPosition) /
		 * 1000; with 2 channels and 50000 that is 0.04.
		 */
		private double decodeAudioChunk(FrameSource source) {
			double totalTime = 0.0D;
			int status;

			do {
				byte[] data = source.readAudio(1024);

				if (data == null) {
					break;
				}

				audioEncoder.writeAudio(data);
				int channels = source.getChannelCount();
				double duration = 0.0D;

				if (channels >= 1) {
					long sampleRate = source.getPosition();
					duration = channels * (1000000.0D / sampleRate) / 1000.0D;
				}

				totalTime += duration;
				status = source.getSampleRate();
			} while (status != 3 && status != 1 && status != -1);

			return totalTime;
		}

		/**
		 * Also releases the audio device, so the thread can't be restarted without
		 * configureEncoder.
		 */
		@Override
		public void stopRunning() {
			super.stopRunning();

			if (audioEncoder != null) {
				audioEncoder.release();
			}
		}

		/**
		 * Must be called before run; startThreads does this.
		 */
		public void configureEncoder(int sampleRate, int channels) {
			audioEncoder = new AudioDevice(sampleRate, channels);
		}

		@Override
		public void run() {
			super.run();
			sleepMillis(position);
			long lastSyncTime = -1L;

			while (running) {
				// Stopped: idle one frame period at a time.
				if (!playing) {
					sleepMillis(position);
					continue;
				}

				long currentSecond = Math.round(currentTime);

				// No change since the last pass: poll again in 10 ms.
				if (lastSyncTime == currentSecond) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					continue;
				}

				// A new video part resets audioTime to the current position, so filling restarts
				// there.
				if (audioPart != currentPart) {
					audioPart = currentPart;
					audioTime = currentSecond;
				}

				if (audioPart != null) {
					BasePlayer audioSource = audioPart.getVideoSource();
					// Starts from the clips already attached to the source. Clips still covering
					// this time are kept and new ones added; whatever is left in the copy is
					// detached afterwards.
					List oldParts = audioSource.getPartsCopy();
					int emptyChunkCount = 0;

					for (int i = 0; i < timeline.getAudioPartCount(); ++i) {
						AudioPart audioPartObj = timeline.getAudioPart(i);

						if (audioPartObj != null && audioPartObj.contains(currentSecond)) {
							audioPartObj.syncAudioVolume();
							audioPartObj.syncAudioSpeed();
							audioPartObj.syncFadeTime();
							audioPartObj.syncMainMaxAudio(audioPart);
							AudioClip clip = audioPartObj.getAudioSource();

							if (oldParts.contains(clip)) {
								oldParts.remove(clip);
							} else {
								audioSource.addPart(clip);
							}
						}
					}

					for (int i = 0; i < oldParts.size(); ++i) {
						audioSource.removePart((AudioClip) oldParts.get(i));
					}

					audioPart.syncAudioVolume();
					audioPart.syncAudioSpeed();
					audioPart.syncFadeTime();
					audioSource.syncAudioParts();

					for (int i = 0; i < timeline.getAudioPartCount(); ++i) {
						AudioPart audioPartObj = timeline.getAudioPart(i);

						// On a composite source, a successful seek of an overlapping audio part
						// resets audioTime.
						if (audioPartObj != null && audioPartObj.contains(currentSecond)
								&& audioPartObj.seekAudioByTime(currentSecond) && audioSource.isCompositeMode()) {
							audioTime = currentSecond;
						}
					}

					// When testSeekAudioByTime reports true, the thread waits 100 ms and re-reads
					// the position before the real seek.
					if (audioPart.testSeekAudioByTime(currentSecond)) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						currentSecond = Math.round(currentTime);
					}

					if (audioPart.seekAudioByTime(currentSecond)) {
						audioTime = currentSecond;
					}

					// A source different from the previous pass gets pauseAudio before it is
					// filled.
					if (audioSource != lastSource) {
						audioSource.pauseAudio();
					}

					lastSource = audioSource;

					// Changed audio settings rebuild the filters and pause the source before
					// filling.
					if (audioPart.checkAudioStatusChanges()) {
						audioPart.configureAudioFilters();
						audioSource.pauseAudio();
					}

					try {
						// An empty chunk ends filling, unless the volume is above 1; then up to
						// ten empty chunks per pass are tolerated and the eleventh ends it.
						while (playing && audioTime <= currentSecond + 100L) {
							double chunkTime = decodeAudioChunk(audioSource);
							audioTime += chunkTime;

							if (chunkTime == 0.0D
									&& (!(audioSource.getVolume() > 1.0F) || ++emptyChunkCount > 10)) {
								break;
							}
						}

						Thread.sleep(10L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Remembered so the next pass waits until the rounded time moves.
				lastSyncTime = currentSecond;
			}
		}
	}
}
