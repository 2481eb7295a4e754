/*
 * Renders the timeline's video parts one frame at a time on a GL pipeline and encodes those
 * frames, with mixed audio, into the timeline's output file. The constructor runs initialize,
 * which sizes the canvas, picks the frame rate and creates the MediaEncoder. setListener then
 * starts runExport on its own thread. runExport starts a second thread for audio and blocks until
 * that thread signals it has begun. The video loop walks the parts, handling source switches,
 * transitions, filters and animators, while the audio thread walks cloned parts and queues PCM
 * with its own timestamp. Both threads watch the shared running flag and each calls finishExport;
 * only the call that sees both threads finished tears down, then keeps or deletes the output.
 */
package mobi.alriro.ffplayerlib.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import player.AppGlobals;
import media.VideoEncoderCapabilities;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import mobi.alriro.ffplayerlib.player.FrameRenderer;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.blend.GPUImageNormalBlendFilter;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;
import bitmap.BitmapLoader;

/**
 * Exports the audio and video of the timeline into a video file
 */
public class VideoExporter extends BaseFilterRenderer {
    /**
     * Created in initialize and set to null by finishExport. Once it is null, any later
     * finishExport call does nothing.
     */
    private MediaEncoder encoder;
    /**
     * Set true by the export thread just before runExport. It is cleared by cancel, by an audio
     * failure, or at the end of finishExport. Both threads poll it between steps, and finishExport
     * deletes the output when it finds it false.
     */
    private boolean running;

    /**
     * Replaced only through switchSource, which first resets or releases the source it replaces.
     */
    private BasePlayer currentSource; //current source of video clip
    private GPUImageRenderer renderer;
    private Thread prepareThread;  //runs the video export
    /**
     * Length of one output frame in ms, fixed by initialize from the export frame rate. Sped-up
     * parts compare their accumulated frame time against this value.
     */
    private double frameDurationMs;
    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs the exporter. Listener callbacks and the media-store update run on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * Created in runExport once the GL surface exists, and destroyed by releaseResources.
     */
    private FrameBlender blender;

    /**
     * Both flags start true and are set false while their thread works. finishExport completes
     * only when the second thread to finish calls it.
     */
    private boolean renderFinished = true;
    private boolean audioFinished = true;

    /**
     * Row stride comes from the source's getWidth, while frameWidth comes from getDisplayWidth.
     * All three size values are refreshed by switchSource and passed to uploadYuv.
     */
    private int frameStride;
    private int frameHeight;
    private int frameWidth;
    /**
     * The Y plane holds frameWidth*frameHeight bytes and U and V a quarter of that each. The
     * buffers are filled through feedFrames only while usesDecoder is false.
     */
    private byte[][] yuvBuffers; //buffers where we copy frames from video parts

    /**
     * The custom timeline rate if one is set, otherwise the highest part rate. MediaEncoder
     * receives this value rounded.
     */
    private float frameRate;
    /**
     * True while the current source is a VideoDecoder that is not ready, so its frames reach the
     * GL texture through a SurfaceTexture. False means frames arrive as YUV planes.
     */
    private boolean usesDecoder = true;
    private Thread audioThread;
    /**
     * Advanced only on the audio thread, by writeAudio, writeSilence and the stall guard, and
     * reset to 0 by startAudioThread.
     */
    private long audioPtsUs = 0;  //presentation time of audio in microseconds
    /**
     * initialize sets this to 44100 or to a source's getPosition() value. writeSilence falls back
     * to 44100 while it is 0.
     */
    private int sampleRate = 0;
    /**
     * Frame count times the initial frame wait, rounded to whole ms.
     */
    private long durationMs;

    /**
     * While set, switchSource on high-res timelines keeps the codec of the source being replaced.
     * It is cleared once the head transition's duration has passed.
     */
    private VideoPart transitionPart = null;  //part that is transitioning to another
    /**
     * Draws onto the overlay bitmap and is recreated with it in renderFrame.
     */
    private Canvas canvas;
    CodingListener listener;
    /**
     * Time step of the part being rendered, reassigned at each part. It advances timeMs and
     * currentTime once per loop iteration.
     */
    private double frameWaitTime;
    /**
     * Together with audioStarted, forms the handshake that makes startAudioThread wait until the
     * audio thread is running.
     */
    private final Object audioLock = new Object();
    private boolean audioStarted;
    /**
     * The part the video loop is rendering. initialize points it at part 0.
     */
    private VideoPart currentPart2;
    /**
     * The texture and SurfaceTexture last handed out through the CreateTextureListener. On
     * high-res timelines startTransition passes them to the renderer.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;

    /**
     * Because initialize runs here, sizing, frame rate and the encoder are fixed at construction.
     * Export itself starts only when setListener is called.
     */
    public VideoExporter(TimelineData timelineData) {
        timeline = timelineData;
        initialize();
    }

    /**
     * Releases the renderer, the frame renderer and the blender
     */
    private void releaseResources() {
        // Runs at the end of runExport, after renderer, player and blender have all been built.
        if (renderer != null) {
            renderer.deleteImage();
            renderer.releaseSurfaceTexture();
        }
        player.release();
        player.releaseFilters();
        if (blender != null) blender.destroy();
    }

    /**
     * Renders blend of image and filters into one image
     */
    private void renderFrame() {
        // The bitmap is created lazily at canvas size, and the Canvas is rebuilt only when a new
        // bitmap is made.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        // Clearing to transparent before each frame stops overlays from the previous frame from
        // staying in the blend.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawOverlays(canvas);
        // The bitmap is the second input of the normal blend drawn over the video texture.
        blender.setBitmap(bitmap);
        blender.blend();
    }

    /**
     * Prepare completely all parts of initialisation of this class
     */
    private void initialize() {
        // The output file is created first, so timeline.getOutputUri() is ready when runExport
        // starts the encoder.
        timeline.createOutputFile();
        currentPart2 = timeline.getVideoPart(0);

        // computeSize sets canvasWidth and canvasHeight, each rounded down to a multiple of 16.
        computeSize(timeline.getResolution(), timeline.getAspectRatio());   //set w and h

        //fall back to a lower resolution if the encoder does not support this size
        VideoEncoderCapabilities caps = new VideoEncoderCapabilities();
        // Only the size from the first computeSize call is checked; the fallback size is used
        // without a second check.
        if (!caps.isSizeSupported(canvasWidth, canvasHeight)) {
            ResolutionLevel target = timeline.getResolution();

            // Walks ResolutionLevel.values() from last to first and takes the first level whose
            // value is below the target's. If no level qualifies, the original size stays.
            for (int j, i = 0; i < (j = ResolutionLevel.values().length); i++) {
                ResolutionLevel level = ResolutionLevel.values()[j - 1 - i];

                if (level.value < target.value) {
                    computeSize(level, timeline.getAspectRatio());
                    break;
                }
            }
        }
        // The capability probe is needed only for this check, so it is released at once.
        caps.release();

        // List.indexOf compares with equals, so a source shared by several parts is reset only
        // once.
        List<BasePlayer> sources = new ArrayList<>();
        for (VideoPart part : timeline.getVideoParts()) {
            if (sources.indexOf(part.getVideoSource()) < 0) sources.add(part.getVideoSource());
        }
        //init video source
        sampleRate = 44100;
        // Every distinct source is rewound to frame 0 and audio time 0 before export.
        for (BasePlayer source : sources) {
            source.seekToFrame(0);
            source.seekAudio(0);
            // usesDecoder still holds its initial true here. Every VideoDecoder that is not ready
            // is therefore seeked to 0 and its codec released; runExport creates a new one on a
            // surface texture through createDecoder.
            if (usesDecoder) {  //prepare video source
                if (source instanceof VideoDecoder && !source.isReady()) {
                    ((VideoDecoder) source).seekTo(0, true);
                    ((VideoDecoder) source).releaseCodec();
                }
            }
            // Image sources are released here too, so they reload when they are used during
            // export.
            if (source instanceof ImagePlayer) {
                source.release();
            }

            // When several sources pass this test, the last one checked sets sampleRate.
            if (source.getAudioStreamCount() != -1) {
                sampleRate = source.getPosition();
            }
        }
        // Spotlight filter parts are paused for the whole export; finishExport un-pauses them.
        List<FilterPart> parts = timeline.getFilterParts();
        if (parts != null)
            for (FilterPart filterPart : parts) {
                if (filterPart instanceof SpotlightFilterPart) {
                    ((SpotlightFilterPart) filterPart).setPaused(true);
                }
            }


        // The frame rate starts from the first part's source and is then overridden below.
        currentSource = currentPart2.getVideoSource();
        frameRate = currentSource.getFrameRate();

        // Example: if no custom rate is set and the parts report 24 and 30, frameRate ends at 30.
        if (timeline.getCustomFrameRate() > 0) {
            frameRate = timeline.getCustomFrameRate();
        } else {
            for (VideoPart p : timeline.getVideoParts()) {
                if (frameRate < p.getFrameRate()) {
                    frameRate = p.getFrameRate();
                }
            }
        }

        // At 30 fps the wait is 1000/30 = 33.33 ms per frame. This value also becomes the fixed
        // output frame duration.
        frameWaitTime = (1000.0 / frameRate);
        frameDurationMs = frameWaitTime;

        // Example: 900 frames times 33.33 ms gives durationMs 30000.
        durationMs = Math.round(timeline.getFrameCount() * frameWaitTime);
        // This local int shadows the float field. Bitrate uses the timeline's integer rate, while
        // the encoder below gets the field rounded. At 1280x720 and 30 fps, bitrate is 27,648,000.
        int frameRate = timeline.getFrameRate();
        int bitrate = canvasWidth * canvasHeight * frameRate;
        // currentSource already equals the new source here, so no seek to frame 0 happens. The
        // release branch in switchSource still runs, and the frame size fields and usesDecoder are
        // set.
        switchSource(currentSource);
        applyVideoParams();
        // Part 0's filters are built before the encoder exists, so they apply from the first
        // frame.
        VideoPartFilters f = timeline.getVideoPart(0).getVideoPartFilters();
        f.buildFilters();
        setFilterGroup(f.getVideoFilter());
        encoder = new MediaEncoder(canvasWidth, canvasHeight, Math.round(this.frameRate), sampleRate, bitrate);
    }

    /**
     * Setting the media store's is_pending column to 0 makes the finished item visible to other
     * apps. Failures are only printed.
     */
    private static void markMediaReady(Uri uri) {
        ContentResolver resolver = AppGlobals.appContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.clear();
        values.put("is_pending", 0);
        try {
            resolver.update(uri, values, null, null);
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopListener() {
        // Always posted through mainHandler, so the listener is notified on the handler's thread.
        listener.stop();
    }

    /**
     * Encode audio frames
     */
    private boolean writeAudio(FrameSource source) {

        // Each read asks the source for 1024 samples, and any returned buffer longer than 4096
        // bytes is cut to its first 4096 bytes.
        int samples = 1024;
        int audioBufferSize = 4096;


        while (true) {
            byte[] buffer = null;
            buffer = source.readAudio(samples);
            if (buffer != null) {
                if (buffer.length > audioBufferSize) {
                    buffer = Arrays.copyOf(buffer, audioBufferSize);
                }

                encoder.queueAudio(buffer, audioPtsUs);

                //duration of the read samples in microseconds
                double duration = source.getChannelCount() * (1000000.0 / source.getPosition());
                audioPtsUs = (long) (audioPtsUs + duration);

                // Any value from getSampleRate() other than 3, 1, 4 or -1 makes the loop read
                // another chunk at once.
                int status = source.getSampleRate();
                if (status != 3 && status != 1 && status != 4 && status != -1) continue;
            } else if (source.getSampleRate() == -2) {
                writeSilence();
            }

            // getSampleRate() is queried again here, so the result reflects the state after the
            // last read or silence write.
            if (source.getSampleRate() == 4) return false;
            else return true;
        }

    }

    /**
     * Write nothing in audio for this frame
     */
    private void writeSilence() {
        // Writes 2048 zero bytes. The timestamp advances by 1024 samples at the encoder's rate:
        // sampleRate, or 44100 (as MediaEncoder takes it) when sampleRate stayed 0.
        byte[] buffer = new byte[2048];
        encoder.queueAudio(buffer, audioPtsUs);
        //1024 samples at sampleRate
        audioPtsUs = (long) (audioPtsUs + 1024 * (1000000.0 / (sampleRate > 0 ? sampleRate : 44100)));
    }

    /**
     * Reached when createDecoder fails in the texture callback. Export switches to the YUV path,
     * and the frame loop skips any frame whose drain ran into this.
     */
    private void disableDecoder() {
        usesDecoder = false;
        allocateBuffers();
    }

    /**
     * Decodes frames until the decoder has caught up with the current export time, at most 90 frames
     *
     * @param decoder decoder associated with current source
     */
    private void drainDecoder(VideoDecoder decoder, int currentIndex) {
        // The part's per-frame wait becomes the lag, scaled by play speed, that the decoder is
        // allowed to stay behind the export time.
        double delayMs = currentPart2.getFrameWaitTime();
        int drain;
        // drain++ < 90 lets the body run at most 90 times per output frame, and it stops sooner
        // once running is cleared.
        for (drain = 0; running && drain++ < 90; ) {

            // Example: source time 1000 ms, speed 2 and a 33.33 ms wait give a target of 933.33
            // ms.
            double currentSourceTime = currentPart2.getSourceTime((long) (currentTime - currentPart2.getStartTime())) - (double) currentPart2.getPlaySpeedMultiple() * delayMs;
            // A decoder already past the target leaves the loop through the break without
            // decoding.
            if ((long) decoder.getCurrentPosition() <= currentSourceTime) {
                long decodeResult = decoder.decodeNextFrame(currentIndex);

                // Drawing after a positive result latches the new frame from the SurfaceTexture
                // into the renderer.
                if (decodeResult > 0) {
                    renderer.onDrawFrame(null);
                }

                //stop once the decoder has reached the current time
                if (decodeResult >= currentSourceTime || decodeResult == -1L) {
                    return;
                }
                continue;
            }

            break;
        }
    }

    /**
     * Releases the previous source where possible and makes the given source the current one
     */
    private void switchSource(BasePlayer newSource) {
        // The old source is rewound only when it is really replaced. The release below runs on
        // currentSource even when it equals newSource.
        BasePlayer oldSource = currentSource;
        if (oldSource != null && oldSource != newSource) {
            oldSource.seekToFrame(0);
        }
        if (currentSource != null) {
            // On high-res timelines the outgoing decoder is kept while a transition still reads
            // from it. Without high-res support it is released at once.
            if (!timeline.isHighResSupported()) {
                if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
                    ((VideoDecoder) currentSource).seekTo(0, false);
                    ((VideoDecoder) currentSource).releaseCodec();
                } else if (currentSource instanceof ImagePlayer) {
                    currentSource.release();
                }
            } else if (transitionPart == null) { //a source still used by a transition is released later
                if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
                    ((VideoDecoder) currentSource).seekTo(0, false);
                    ((VideoDecoder) currentSource).releaseCodec();
                } else if (currentSource instanceof ImagePlayer) {
                    currentSource.release();
                }
            }
        }

        currentSource = newSource;
        // Stride and height come from getWidth/getHeight, while the visible width comes from
        // getDisplayWidth.
        frameStride = newSource.getWidth();
        frameHeight = newSource.getHeight();
        frameWidth = newSource.getDisplayWidth();
        if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
            usesDecoder = true;
            // Moving from a source that did not decode to a surface texture into one that does
            // needs player.refresh().
            if (oldSource != null && (!(oldSource instanceof VideoDecoder) || oldSource.isReady())) {
                if (null != player) {
                    player.refresh();
                }
            }
        } else {
            usesDecoder = false;
        }
        // Surface-decoded sources need no YUV buffers, so allocation is skipped for them.
        if (usesDecoder && currentSource instanceof VideoDecoder && !currentSource.isReady()) {
            return;
        }
        allocateBuffers();
    }

    /**
     * this is where actual video export happens = decoding video , textures with transitions , renders frames , renders animators , encodes video
     */
    private void runExport() {

        //notify main thread that we started export
        if (listener != null) {
            // Posted so listener.start runs on the handler's thread before any progress callbacks
            // arrive.
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.start();
                }
            });
        }

        renderFinished = false;
        // currentTime is measured in output ms across all parts and drives drainDecoder's target.
        currentTime = 0;  //time location of export in the parts

        //start sending  audio frames to encoder
        startAudioThread();

        // encoder.start must succeed before any GL setup. On failure the else branch stops the
        // encoder and reports an error.
        if (encoder.start(timeline.getOutputUri())) {
            int sourceFrameIndex = 0;  //counts encoded frames up to framecount
            double timeMs = 0.0;
            VideoPart lastVideoPart = null;
            // All GL objects are created on this export thread, so every later draw must also run
            // on it.
            renderer = new GPUImageRenderer(new GPUImageNoFilter());
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, canvasWidth, canvasHeight);
            blender = new FrameBlender(renderer);
            // setup makes the renderer draw into the offscreen texture that blend later composes
            // with the overlay bitmap.
            blender.setup(canvasWidth, canvasHeight);  //creates frame buffer with no filter
            renderer.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
                @Override
                public void onCreate(int texture, SurfaceTexture surfaceTexture) {  //attach videodecoder to the new surface texture
                    textureId = texture;
                    VideoExporter.this.surfaceTexture = surfaceTexture;
                    if (currentSource instanceof VideoDecoder && !((VideoDecoder) currentSource).createDecoder(surfaceTexture, texture)) {
                        disableDecoder();
                    }
                }
            });

            // Filter changes made by the FrameRenderer are applied straight to the GL renderer.
            player = new FrameRenderer(renderer, false, new FrameRenderer.FilterListener() {
                @Override
                public void onFilterChanged(GPUImageFilter filter) {
                    renderer.setFilter(filter);
                }
            });
            int videoWidth = currentPart2.getVideoWidth();
            int videoHeight = currentPart2.getVideoHeight();
            // A blur background needs no bitmap; any other background passes its local image
            // bitmap.
            if (timeline.getBackground() instanceof BlurBackgroundRes) {
                player.setBlurBackground(true);
            } else {
                player.setBlurBackground(false);
                player.setBackgroundBitmap(timeline.getBackground().getLocalImageBitmap());
            }

            player.setVideoParams(videoWidth, videoHeight, canvasWidth, canvasHeight, currentPart2.getVideoSource().getRotation(), currentPart2.getRotate(), currentPart2.isMirror(), currentPart2.isFlip());

            // Creating the surface texture here calls the texture listener, which attaches the
            // first decoder. The two draws then prime the pipeline before any part runs.
            renderer.createSurfaceTexture();
            player.refresh();
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);

            //iterate through all video parts
            for (int partProcessTimeTracker = 0; running && partProcessTimeTracker < timeline.getVideoPartCount(); partProcessTimeTracker++) {
                VideoPart videoPart = timeline.getVideoPart(partProcessTimeTracker);
                // On the first pass currentPart2 is already part 0, so lastVideoPart equals the
                // part being started.
                lastVideoPart = currentPart2;
                currentPart2 = videoPart;
                int partIndex = timeline.indexOfVideoPart(videoPart);

                VideoPart previousVideoPart;
                if (partIndex > 0) {
                    previousVideoPart = timeline.getVideoPart(partIndex - 1);
                    VideoTransition headTransition = currentPart2.getHeadTransition();
                    // A transition starts only if none is active. transitionPart is set even when
                    // the previous part has no end transition, and is then cleared after the head
                    // transition's duration.
                    if (headTransition != null && transitionPart == null) {
                        transitionPart = previousVideoPart;
                        VideoTransition endTransition = previousVideoPart.getEndTransition();
                        if (endTransition != null) {
                            startTransition(endTransition, transitionPart);
                        }
                    }
                }

                if (running) {
                    // A new source needs new size parameters and, for decoders, a fresh surface
                    // texture. Creating it calls createDecoder through the listener.
                    if (currentSource != currentPart2.getVideoSource()) {
                        switchSource(currentPart2.getVideoSource());
                        applyVideoParams();
                        if (usesDecoder) {
                            renderer.createSurfaceTexture();
                        }
                    } else if (usesDecoder && lastVideoPart != null && (lastVideoPart.getRotate() != currentPart2.getRotate() || lastVideoPart.isFlip() != currentPart2.isFlip() || lastVideoPart.isMirror() != currentPart2.isMirror())) {
                        if (currentSource instanceof VideoDecoder && !currentSource.isReady()) {
                            ((VideoDecoder) currentSource).releaseCodec();
                        }
                        applyVideoParams();
                        renderer.createSurfaceTexture();
                    }

                    if(running) {
                        // The part's starting crop and transform are committed, then one capturing
                        // draw applies them before frames are produced.
                        player.setCropParams(videoPart.getScaleCrop(), videoPart.getTranslateXCrop(), videoPart.getTranslateYCrop(), videoPart.getRotateZCrop(), videoPart.getRotateXCrop(), videoPart.getRotateYCrop());
                        player.setVideoTransform(videoPart.getTranslateXVideo(), videoPart.getTranslateYVideo(), videoPart.getScaleVideo(), videoPart.getRotateVideo());
                        player.commitCrop();
                        player.commitTransform();

                        player.setCapturing(true);
                        renderer.onDrawFrame(null);
                        player.setCapturing(false);

                        if(running) {

                            VideoPartFilters videoPartFilters = currentPart2.getVideoPartFilters();
                            videoPartFilters.buildFilters();
                            setFilterGroup(videoPartFilters.getVideoFilter());
                            // From here on the time step is the part's own, which can differ from
                            // frameDurationMs.
                            frameWaitTime = currentPart2.getFrameWaitTime();

                            if(running) {

                                currentSource.seekToFrame(videoPart.getStartFrameIndex());

                                if(running) {

                                    if (usesDecoder && currentSource instanceof VideoDecoder && !currentSource.isReady()) {
                                        VideoDecoder videoDecoder = (VideoDecoder) this.currentSource;
                                        // Each seek step draws a frame so the SurfaceTexture keeps
                                        // being consumed while seeking.
                                        videoDecoder.seekTo(currentPart2.getStartFrameIndex(), true, new VideoDecoder.SeekCallback() {
                                            @Override
                                            public void onSeekStep() {
                                                renderer.onDrawFrame(null);
                                            }
                                        });
                                        // Only before the first output frame: six decode-and-draw
                                        // rounds with 50 ms sleeps, about 300 ms in all.
                                        if (sourceFrameIndex == 0) {  //warm up the decoder before the first frame
                                            int r = 0;
                                            while (r < 6) {
                                                videoDecoder.decodeNextFrame(0);
                                                renderer.onDrawFrame(null);
                                                try {
                                                    Thread.sleep(50);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                ++r;
                                            }
                                        }
                                    }

                                    if(running) {

                                        //render and encode each frame of the part
                                        int frameCount = timeline.getFrameCount();
                                        // frames counts the source frames of this part. For
                                        // sped-up parts the encoder receives fewer frames than
                                        // loop iterations.
                                        int frames = currentPart2.getFrameLength();
                                        double compatibilityLoopTime = 0.0;
                                        for (int j = 0; running && j < frames; j++) {
                                            try {
                                                if (usesDecoder && this.currentSource instanceof VideoDecoder && !this.currentSource.isReady()) {
                                                    // The frame index passed is the part's start frame
                                                    // plus j.
                                                    drainDecoder((VideoDecoder) this.currentSource, currentPart2.getStartFrameIndex() + j);
                                                    if (!usesDecoder) {
                                                        // continue still runs the finally block, so time and
                                                        // progress advance for the skipped frame.
                                                        continue;
                                                    }
                                                }

                                                if (!running) {
                                                    break;
                                                }

                                                if (!usesDecoder) {     //software decoded sources upload their YUV planes
                                                    if (yuvBuffers != null) {
                                                        // The stride and height come from switchSource,
                                                        // while the display width is read from the source
                                                        // again here.
                                                        currentSource.feedFrames(yuvBuffers);   //fills the yuv buffers with the frame
                                                        ByteBuffer y = ByteBuffer.wrap(yuvBuffers[0]);
                                                        ByteBuffer u = ByteBuffer.wrap(yuvBuffers[1]);
                                                        ByteBuffer v = ByteBuffer.wrap(yuvBuffers[2]);
                                                        player.uploadYuv(new ByteBuffer[]{y, u, v}, currentSource.getDisplayWidth(), frameStride, frameHeight);
                                                    }
                                                }

                                                if (!running) {
                                                    break;
                                                }

                                                //sets the transitionfilter
                                                VideoTransition currentPartHeadTransition = currentPart2.getHeadTransition();
                                                // Example: a 33.33 ms wait at j = 10 gives 333 ms
                                                // into the part.
                                                long frameTime = Math.round(currentPart2.getFrameWaitTime() * (double) j);  //time in ms for this frame

                                                if (null != currentPartHeadTransition) {
                                                    if (frameTime < currentPartHeadTransition.getDuration() && transitionPart != null) {

                                                        //keeps the decoder of the previous part in step with the transition
                                                        BasePlayer source2 = transitionPart.getVideoSource();
                                                        if (timeline.isHighResSupported() && source2 instanceof VideoDecoder && !source2.isReady()) {
                                                            ((VideoDecoder) source2).decodeNextFrame(transitionPart.getEndFrameIndex() + j);
                                                        }

                                                        // The transition time is truncated here, whereas
                                                        // frameTime above is rounded.
                                                        setTransitionTime((long) (currentPart2.getFrameWaitTime() * (double) j));
                                                    } else if (transitionPart != null) {
                                                        // The previous source's codec is released only when
                                                        // it is a not-ready VideoDecoder distinct from the
                                                        // current source. transitionPart is cleared on both
                                                        // paths.
                                                        releaseTransition(currentPartHeadTransition);
                                                        BasePlayer previousSource = transitionPart.getVideoSource();
                                                        if (currentSource == previousSource || !(previousSource instanceof VideoDecoder) || previousSource.isReady()) {
                                                            transitionPart = null;
                                                        } else {
                                                            ((VideoDecoder) previousSource).releaseCodec();
                                                            transitionPart = null;
                                                        }
                                                    }
                                                }

                                                if (!running) {
                                                    break;
                                                }

                                                // apply any animators that are active
                                                if (currentPart2.isUseAnimators()) {
                                                    // Setting the play time moves the part's animated
                                                    // crop and transform values, which are then
                                                    // re-committed for this frame.
                                                    currentPart2.setCurrentPlayTime((long) ((double) j * currentPart2.getFrameWaitTime()));
                                                    player.setCropParams(currentPart2.getScaleCrop(), currentPart2.getTranslateXCrop(), currentPart2.getTranslateYCrop(), currentPart2.getRotateZCrop(), currentPart2.getRotateXCrop(), currentPart2.getRotateYCrop());
                                                    player.setVideoTransform(currentPart2.getTranslateXVideo(), currentPart2.getTranslateYVideo(), currentPart2.getScaleVideo(), currentPart2.getRotateVideo());
                                                    player.commitCrop();
                                                    player.commitTransform();
                                                }

                                                updateFilter();

                                                renderFrame();

                                                //sped up parts only encode a frame once a full output frame time has passed
                                                if (currentPart2.getPlaySpeedMultiple() > 1.0F) {
                                                    compatibilityLoopTime += frameWaitTime;
                                                    if (compatibilityLoopTime <= frameDurationMs) {
                                                        continue;
                                                    }
                                                    // timeMs advances in finally on every iteration, so
                                                    // each presented frame carries the time of its own
                                                    // iteration.
                                                    encoder.presentFrame((long) timeMs);
                                                    compatibilityLoopTime = 0;
                                                } else {
                                                    encoder.presentFrame((long) timeMs);
                                                }

                                            } catch (Exception e) {
                                                // A failing frame is printed and skipped; the loop
                                                // goes on to the next frame.
                                                e.printStackTrace();
                                            } finally {
                                                ++sourceFrameIndex;
                                                timeMs += frameWaitTime;
                                                currentTime += frameWaitTime;
                                                if (listener != null) {
                                                    final int newVideoProgress = sourceFrameIndex;
                                                    mainHandler.post(new Runnable() {
                                                        public void run() {
                                                            // Progress is reported per mille: frame 150 of 600
                                                            // reports 250.
                                                            listener.codingProgress(Math.round((float) newVideoProgress / (float) frameCount * 1000.0F));
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }

                }
            }

            // GL objects are freed before signalling the end of video, and finishExport then waits
            // for audio if audio is still running.
            releaseResources();
            encoder.signalVideoEnd();
            renderFinished = true;
            finishExport();

        } else {
            encoder.stop();

            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    // This runs 300 ms later on the handler's thread.
                    listener.onError();
                }
            }, 300L);

        }

    }

    @Override
    public void cancel() {
        // Only clears the flag; both threads stop at their next check. finishExport then treats
        // the run as cancelled and deletes the output.
        running = false;
    }

    @Override
    public void setListener(CodingListener listener) {
        this.listener = listener;
        // Each call starts a new export thread, and running is set true on that thread just before
        // runExport.
        prepareThread = new Thread(new Runnable() {
            public void run() {
                running = true;
                runExport();

            }
        });
        prepareThread.setPriority(Thread.MAX_PRIORITY);
        prepareThread.start();
    }

    private void allocateBuffers() {
        int yCapacity;
        // Example: a 1280x720 frame gives a 921600-byte Y plane and 230400-byte U and V planes.
        if (yuvBuffers != null) yuvBuffers = null;
        yuvBuffers = new byte[3][];
        yuvBuffers[0] = new byte[yCapacity = frameWidth * frameHeight];
        yuvBuffers[1] = new byte[Math.round((float) yCapacity / 4.0F)];
        yuvBuffers[2] = new byte[Math.round((float) yCapacity / 4.0F)];
    }

    /**
     * Releases the finished transition from the renderer to make space for the next one.
     */
    public void releaseTransition(VideoTransition transition) {
        // Save state 0 undoes the setSaveState(1) done in startTransition.
        transition.getTransitionFilter().setSaveState(0);

        renderer.releaseTransition();
        // After releasing, one draw leaves the renderer showing only the current source.
        renderer.releaseFromSurfaceTexture();
        renderer.onDrawFrame(null);
    }

    // manage transitioning into 1 source
    public void setTransitionTime(long transitionTime) {
        // Does nothing when no transition is installed on the renderer.
        GPUImageTransitionFilter filter = renderer.getTransitionFilter();
        if (filter != null) {
            filter.setTime(transitionTime);
        }
    }

    /**
     * Is called to make the standard tear down after export is finished
     */
    public synchronized void finishExport() {
        // Both threads call this method, and synchronized makes only the first call that sees both
        // flags set, while encoder is still non-null, do the teardown.
        if (renderFinished && audioFinished && encoder != null) {
            if (encoder != null) {
                // Nulling the encoder marks teardown as done, so the second thread's call exits at
                // the guard.
                encoder = null;
            }
            List<BasePlayer> list = new ArrayList();
            Iterator iterator = timeline.getVideoParts().iterator();

            while (iterator.hasNext()) {
                VideoPart p = (VideoPart) iterator.next();
                if (list.indexOf(p.getVideoSource()) < 0) {
                    list.add(p.getVideoSource());
                }
            }

            iterator = list.iterator();

            while (iterator.hasNext()) {
                BasePlayer source = (BasePlayer) iterator.next();
                // Each distinct source is rewound once so it can be played again after export.
                source.seekToFrame(0);
            }

            if (usesDecoder && currentSource instanceof VideoDecoder && !currentSource.isReady()) {
                ((VideoDecoder) currentSource).seekTo(0, false);
                ((VideoDecoder) currentSource).releaseCodec();
            }

            //resume filter animators before finishing
            List<FilterPart> parts = timeline.getFilterParts();
            if (parts != null)
                for (FilterPart filterPart : parts) {
                    if (filterPart instanceof SpotlightFilterPart) {
                        ((SpotlightFilterPart) filterPart).setPaused(false);
                    }
                }

            Uri uri = timeline.getOutputUri();
            String scheme = uri.getScheme();

            // running is false here only after cancel or an audio failure, and then the output is
            // deleted rather than published.
            if (!running) {
                // On Android R and later a content URI is removed through the ContentResolver. The
                // code then still tries to delete any file path it can resolve.
                if (scheme.equalsIgnoreCase("content") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppGlobals.appContext.getContentResolver().delete(uri, null);
                }
                String videoPath = null;
                if (scheme.equalsIgnoreCase("file")) {
                    videoPath = uri.getPath();
                } else if (scheme.equalsIgnoreCase("content")) {
                    videoPath = BitmapLoader.getPathFromUri(AppGlobals.appContext, uri);
                }
                if (videoPath != null) {
                    File saveFile = new File(videoPath);
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                }
            } else {
                // A successful content-URI export is published through markMediaReady and
                // stopListener, both on the handler's thread.
                if (scheme.equalsIgnoreCase("content") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mainHandler.post(() -> markMediaReady(uri));
                }
                if (listener != null) {
                    mainHandler.post(() -> stopListener());
                }
            }
            // Cleared even after success, so any loop still polling running ends.
            running = false;
        }
    }

    /**
     * Starts the transition from the given previous part into the current one.
     */
    public void startTransition(VideoTransition transition, VideoPart sourceVideoPart) {

        //a copy of the frame renderer with the filters of the previous part
        FrameRenderer frameRenderer = player.clone();
        // The clone receives the previous part's filters, so the outgoing side of the transition
        // keeps its own look.
        VideoPartFilters videoPartFilters = sourceVideoPart.getVideoPartFilters();
        videoPartFilters.buildFilters();
        frameRenderer.setVideoFilter(videoPartFilters.getVideoFilter());
        frameRenderer.buildFilterGroup();
        GPUImageFilterGroup frameRendererFilterGroup = frameRenderer.getFilterGroup();
        BasePlayer source = sourceVideoPart.getVideoSource();
        frameRenderer.refresh();

        // An image source has no decoder feeding a texture, so its frame is pushed as YUV through
        // the shared yuvBuffers, using its width as both width and stride.
        if(source instanceof ImagePlayer) {
            ImagePlayer image = (ImagePlayer) source;
            image.feedFrames(yuvBuffers);
            ByteBuffer y = ByteBuffer.wrap(yuvBuffers[0]);
            ByteBuffer u = ByteBuffer.wrap(yuvBuffers[1]);
            ByteBuffer v = ByteBuffer.wrap(yuvBuffers[2]);
            frameRenderer.uploadYuv(new ByteBuffer[]{y, u, v}, image.getWidth(), image.getWidth(), image.getHeight());
        }

        GPUImageTransitionFilter filter = transition.getTransitionFilter();
        // Save state 1 stays set until releaseTransition resets it to 0.
        filter.setSaveState(1);
        renderer.setTransition(filter, frameRendererFilterGroup);

        // High-res timelines hand the last texture and SurfaceTexture to the renderer for the
        // transition. Otherwise two draws capture the outgoing frame.
        if (timeline.isHighResSupported()) {
            renderer.setTransTextureId(textureId);
            renderer.setTransSurfaceTexture(surfaceTexture);
        } else {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        }
    }

    private void startAudioThread() {
        // The audio thread works on clones of the parts, so later changes made by the video loop
        // do not reach it.
        List<VideoPart> copyParts = new ArrayList<>();
        for (VideoPart videoPart : timeline.getVideoParts()) {
            copyParts.add(videoPart.clone());
        }
        audioPtsUs = 0;
        audioStarted = false;
        audioThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // audioFinished is cleared before the notify below, so it is false by the time
                    // startAudioThread returns.
                    audioFinished = false;
                    // The audio thread sleeps 100 ms before signalling, so the caller also waits
                    // at least that long.
                    Thread.sleep(100L);
                    synchronized(VideoExporter.this.audioLock) {
                        try {
                            VideoExporter.this.audioStarted = true;
                            VideoExporter.this.audioLock.notify();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    int partCount = 0;
                    BasePlayer audioSource = null;  //source whose audio was written last

                    for (;running && partCount < copyParts.size(); ++partCount) {
                        VideoPart part = copyParts.get(partCount);
                        BasePlayer source = part.getVideoSource();
                        // Each part runs until its audio time, counted from where the part began,
                        // passes the part's length.
                        long partStartTimeMs = audioPtsUs / 1000;
                        int silentCount = 0;
                        while (running && audioPtsUs / 1000 - partStartTimeMs <= part.getLengthInTime()) {
                            long lastAudioPts = audioPtsUs;
                            // tempClips starts as a copy of the source's clips; whatever is left
                            // after the scan is detached below.
                            List<AudioClip> tempClips = source.getPartsCopy();
                            AudioPart mainAudioSource = null;

                            for (int i = 0; i < timeline.getAudioPartCount(); i++) {
                                AudioPart audioPart = timeline.getAudioPart(i);
                                // Every audio part that covers the current ms is attached once.
                                // When several cover it, the last one becomes mainAudioSource.
                                if (audioPart != null && audioPart.contains(audioPtsUs / 1000)) {
                                    audioPart.syncAudioVolume();
                                    audioPart.syncAudioSpeed();
                                    audioPart.syncMainMaxAudio(part);

                                    AudioClip audioClip = audioPart.getAudioSource();
                                    if (tempClips.contains(audioClip)) {
                                        // we do not need update this part of audio
                                        tempClips.remove(audioClip);
                                    } else {
                                        source.addPart(audioClip);
                                    }

                                    mainAudioSource = audioPart;

                                }
                            }

                            if (!running) {
                                break;
                            }

                            //remove the clips that are no longer playing
                            for (AudioClip clip : tempClips){
                                source.removePart(clip);
                            }

                            part.syncAudioVolume();
                            part.syncAudioSpeed();
                            // Volume, speed and clip changes are synced before the seeks, so the
                            // seeks act on the current clip set.
                            source.syncAudioParts();

                            if(running) {
                                for (int i = 0; i < timeline.getAudioPartCount(); i++) {
                                    AudioPart audioPart = timeline.getAudioPart(i);
                                    if (audioPart != null && audioPart.contains(audioPtsUs / 1000)) {
                                        audioPart.seekAudioByTime(audioPtsUs / 1000);
                                    }
                                }
                            } else {
                                break;
                            }

                            // seek audio

                            if(running) {
                                part.seekAudioByTime(audioPtsUs / 1000);
                            } else {
                                break;
                            }

                            // The source is paused whenever it differs from the previous
                            // iteration's source, including the first iteration, where audioSource
                            // is null.
                            if (source != audioSource) {
                                source.pauseAudio();
                            }
                            audioSource = source;

                            if (part.checkAudioStatusChanges()) {
                                part.configureAudioFilters();
                                source.pauseAudio();
                            }

                            // A composite source with no covering audio part writes silence, so
                            // the clock keeps moving.
                            if (audioSource.isCompositeMode() && mainAudioSource == null) {
                                // we need silent here
                                writeSilence();
                            } else {
                                writeAudio(audioSource);
                            }

                            if (!running) {
                                break;
                            }

                            //advance the audio time when no audio has been written for a while
                            if (lastAudioPts == audioPtsUs) {
                                silentCount++;
                            } else {
                                silentCount = 0;
                            }

                            if (silentCount > 20) {
                                // 22.675736961451246 equals 1000000/44100, so after 21 stalled
                                // iterations the clock jumps by 1024 samples at 44100 Hz. That is
                                // 23219 µs once truncated to long.
                                audioPtsUs += 1024 * 22.675736961451246;
                                silentCount = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The error is reported only if the export was still running. Clearing running
                    // makes finishExport delete the output.
                    if (running && listener != null) {
                        mainHandler.post(() -> listener.onError());
                    }
                    running = false;
                } finally {
                    // signalAudioEnd is sent even after a failure, so the encoder can finish its
                    // audio track.
                    encoder.signalAudioEnd();
                    Log.i("MyData", " finishAudioRecord ");
                    audioFinished = true;
                    finishExport();


                }
            }
        });

        audioThread.start();
        // The loop also guards against a notify that arrives before this thread waits.
        synchronized (audioLock) {
            try {
                while (!audioStarted) audioLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyVideoParams() {
        // Does nothing while player is null; runExport assigns the FrameRenderer later. It uses
        // the source's decoded size, not its display width.
        if (this.player != null) {
            this.player.setVideoParams(this.currentSource.getWidth(), this.currentSource.getHeight(), this.canvasWidth, this.canvasHeight, this.currentPart2.getVideoSource().getRotation(), this.currentPart2.getRotate(), this.currentPart2.isMirror(), this.currentPart2.isFlip());
        }
    }

    private void computeSize(ResolutionLevel resolutionLevel, float ratio) {
        // Example: a value of 720 with ratio 1.5 gives 1080x720. A value of 480 with ratio 0.75
        // gives 480x640.
        if (ratio > 1.0F) {
            this.canvasWidth = (int) ((float) resolutionLevel.value * ratio);
            this.canvasHeight = resolutionLevel.value;
        } else {
            this.canvasHeight = (int) ((float) resolutionLevel.value / ratio);
            this.canvasWidth = resolutionLevel.value;
        }

        // Both sides are rounded down to a multiple of 16, so 1080 becomes 67*16 = 1072.
        if (this.canvasWidth % 16 > 0) {
            this.canvasWidth = (int) (Math.abs((float) this.canvasWidth / 16.0F)) * 16;
        }

        if (this.canvasHeight % 16 > 0) {
            this.canvasHeight = (int) (Math.abs((float) this.canvasHeight / 16.0F)) * 16;
        }

    }

    /**
     * FrameBuffer with GLES commands for setting up, drawing, and enabling blending
     */
    private class FrameBlender {
        private int[] framebuffers;
        private int[] textures;
        /**
         * Vertex, texture and rotation data sit in direct buffers in native order, 4 bytes per
         * float, because GLES20 reads them from native memory.
         */
        private final FloatBuffer rotationBuffer;
        private FloatBuffer cubeBuffer;
        private FloatBuffer textureBuffer;
        GPUImageRenderer renderer;
        GPUImageTwoInputFilter blendFilter;

        FrameBlender(GPUImageRenderer filterRenderer) {
            renderer = filterRenderer;
            blendFilter = new GPUImageNormalBlendFilter();
            float[] cube = GPUImageRenderer.CUBE; //cube
            cubeBuffer = ByteBuffer.allocateDirect(cube.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) cubeBuffer.put(cube)).position(0);  //position resets position counter to start of bytebuffer

            float[] texture = TextureRotationUtil.TEXTURE_NO_ROTATION; //2D
            textureBuffer = ByteBuffer.allocateDirect(texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) textureBuffer.put(texture)).position(0);

            // These coordinates come from TextureRotationUtil.getRotation(Rotation.NORMAL, false,
            // true) and are used when blending.
            float[] flipTexture = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
            rotationBuffer = ByteBuffer.allocateDirect(flipTexture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) rotationBuffer.put(flipTexture)).position(0);
        }

        private void releaseGl() {
            // Arrays are nulled after deletion, so a second release frees nothing twice.
            if (textures != null) {
                GLES20.glDeleteTextures(textures.length, textures, 0);
                textures = null;
            }

            if (framebuffers != null) {
                GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
                framebuffers = null;
            }

        }

        /**
         * Draws the renderer into the frame buffer, then blends its texture with the overlay bitmap onto the default frame buffer.
         */
        void blend() {
            // The renderer must draw first so the offscreen texture holds the current frame.
            // Binding framebuffer 0 then sends the blend to the default surface.
            VideoExporter.this.renderer.onDrawFrame(null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            blendFilter.onDraw(textures[0], cubeBuffer, rotationBuffer);
        }

        /**
         * Creates the frame buffer and its texture and makes it the renderer's default frame buffer
         */
        void setup(int width, int height) {
            // Must run on the GL thread after onSurfaceChanged. The single RGBA texture of width
            // by height is linear-filtered, clamped, and attached as the framebuffer's color
            // target.
            framebuffers = new int[1];
            textures = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);  //bind texture to framebuffer
            // The texture and framebuffer are unbound so later GL calls do not write into them by
            // accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            blendFilter.init();
            blendFilter.onOutputSizeChanged(width, height);
            // From here on the renderer draws into this framebuffer and not the screen; blend
            // composes its result afterwards.
            VideoExporter.this.renderer.setDefaultFrameBuffer(framebuffers[0]);
        }

        public void destroy() {
            releaseGl();
            // GL objects are freed first, then the blend filter's own resources.
            blendFilter.destroy();
        }

        void setBitmap(Bitmap bitmap) {
            blendFilter.setBitmap(bitmap);
        }
    }
}
