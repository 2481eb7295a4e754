/*
 * Hosts the editor's video preview by inflating a GL surface view (oesPlayView) under overlay
 * views for stickers, frames, touch animations and touch events, and by driving them from a
 * PartPlayer. Setup needs two events in either order: setVideoProject builds the player, filter
 * handler and transition previewer, and onSizeChanged marks the view as sized. Once both have
 * happened, iniGlFfmpegPlayer runs its body at most once: it sizes the GL view and, when the
 * renderer reports its texture, attaches the player, lays out every overlay and starts playback.
 * The player's callbacks then push the current time to the overlays and reset filters and layout
 * on part changes and transitions. The box computed into bgWidth and bgHeight is shared by the GL
 * view, the overlays, frame parts and the watermark margins.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.storage.FileUtils;
import app.util.DensityUtil;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.VideoRotation;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.core.ImageOverlay;
import mobi.alriro.ffplayerlib.core.TransitionListener;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.FilterPartHandler;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import mobi.alriro.ffplayerlib.player.FrameRenderer;
import mobi.alriro.ffplayerlib.player.OESPlayView;
import mobi.alriro.ffplayerlib.player.TransitionPlayer;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.TouchAnimView;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.BgTileImageRes;
import mobi.alriro.magovideo.resources.GifFrameRes;

import player.PartPlayer;
import player.PlayerCallback;

public class VideoPlayView extends FrameLayout {

    /**
     * Created with no Looper argument, so it posts to the thread that builds the view; texture
     * callbacks are routed through it so that player and layout calls run there.
     */
    private Handler handler = new Handler();
    /**
     * Stays null until setVideoProject calls createPlayer. setVideoPlayListener, playBackAndPause
     * and setPreviewProgress use it without a null check, so they need setVideoProject to have run
     * first.
     */
    private PartPlayer glFfmpegPlayer;
    private PlayerCallback playListener;
    private ImageView watermarkImage;
    private TimelineData videoProject;
    private OESPlayView oesPlayView;
    private TouchStickerView touchStickerView;
    private DrawFrameView drawFrameView;
    private TouchListener touchListener;
    private TouchEventView touchEventView;
    private FilterPartHandler filterHandler;
    /**
     * Copies of the box size, written only by initTopLayout after overlays are resized.
     */
    private float frameWidth;
    private float frameHeight;
    /**
     * Base part for seekPlayTime; times passed there are offsets inside this part.
     */
    private VideoPart videoPart;
    private TransitionPlayer preTransHandler;
    /**
     * Set once by iniGlFfmpegPlayer and never cleared here, so its setup body runs at most once
     * per view.
     */
    private boolean isCallIniFfmpegPlayered;
    private boolean isChangeSized;
    /**
     * This and the following lastini* fields cache the last initTopLayout inputs so repeated calls
     * with the same video size, rotation, box and mirror/flip state return early.
     */
    private int lastiniViewWidth;
    private int lastiniViewHeight;
    private int lastiniWidth;
    private int lastiniHeight;
    private int lastiniOriRotate;
    private int lastiniSetRotate;
    /**
     * Letterboxed box inside this view that keeps the project's aspect ratio; recomputed by
     * initBgLayout from the current view size.
     */
    private int bgWidth;
    private int bgHeight;
    /**
     * When true, initTopLayout redoes the layout even if every cached input matches.
     */
    private boolean isChangeBg;
    private boolean lastiniMirror;
    private boolean lastiniFlip;
    private ImageView delImage;
    private TouchAnimView touchAnimView;
    private LinearLayout watermarkBtn;

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    /**
     * Called from both setVideoProject and onSizeChanged, so whichever of the two comes last
     * performs the setup.
     */
    private void iniGlFfmpegPlayer() {
        // The order of the checks matters: videoProject!=null is tested before
        // glFfmpegPlayer.isPrepared(), so a size change that arrives before setVideoProject never
        // dereferences the still-null player.
        if (isChangeSized&&!isCallIniFfmpegPlayered&&videoProject!=null&&!glFfmpegPlayer.isPrepared()){
            // Set before anything is posted, so a second size change cannot register another
            // texture listener.
            isCallIniFfmpegPlayered=true;
            // startPlayback must come first, because reVideoShowLayout reads the player's current
            // source, video size and part to lay out the overlays. checkAndChangeFromTexture then
            // creates or drops the transition texture for the project's parts.
            oesPlayView.setCreateTextureListener((textureId, surfaceTexture) -> handler.post(() -> {
                glFfmpegPlayer.startPlayback(textureId, surfaceTexture);
                reVideoShowLayout();
                checkAndChangeFromTexture();
                // Playback starts 100 ms after the texture is attached and the layout has been
                // requested.
                handler.postDelayed(() -> {
                    play();
                }, 100);
            }));
            // Posted so that sizing the GL view runs after the current message, once this view's
            // new size is in place.
            handler.post(()->iniVideoShowLayout());
        }
    }

    /**
     * Computes the box, then writes it into the GL view's existing layout params; requestLayout is
     * what makes the in-place change take effect.
     */
    private void iniVideoShowLayout() {
        initBgLayout();
        oesPlayView.getLayoutParams().width = bgWidth;
        oesPlayView.getLayoutParams().height = bgHeight;
        oesPlayView.requestLayout();
        oesPlayView.setVisibility(VISIBLE);
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this FrameLayout, and
        // the casts below depend on the view types declared in that layout.
        mInflater.inflate(R.layout.view_video_play, this, true);
        oesPlayView = (OESPlayView) findViewById(R.id.oes_play_view);
        touchStickerView = (TouchStickerView) findViewById(R.id.draw_sticker_view);
        drawFrameView = (DrawFrameView) findViewById(R.id.draw_frame_view);
        watermarkImage = (ImageView) findViewById(R.id.img_watermark);
        delImage = (ImageView) findViewById(R.id.img_watermark_del);
        watermarkBtn = (LinearLayout) findViewById(R.id.btn_watermark);
        touchAnimView = findViewById(R.id.touch_sticker_view);
        // The touch animation view uses onStart as a play/pause toggle. It returns true only when
        // it has just started playback, and false when it paused or no player exists yet. onStop
        // always pauses.
        touchAnimView.setListener(new TouchAnimView.TouchAnimListener() {
            @Override
            public void onTouchUp() {
                if (touchListener!=null){
                    touchListener.onShowReward();
                }
            }

            @Override
            public boolean onStart() {
                if (glFfmpegPlayer==null){
                    return false;
                }
                if (glFfmpegPlayer.isPlaying()){
                    if (touchListener!=null){
                        touchListener.onPause();
                    }
                    pause();
                    return false;
                }else {
                    if (touchListener!=null){
                        touchListener.onPlay();
                    }

                    play();
                    return true;
                }
            }

            @Override
            public void onStop() {
                if (touchListener!=null){
                    touchListener.onPause();
                }
                pause();
            }
        });
        touchEventView=(TouchEventView)findViewById(R.id.touch_event_view);
        // The touch type the GL view reports is handed straight back to the same view.
        oesPlayView.setListener(new OESPlayView.TouchTypeListener() {
            @Override
            public void onTouchType(String type) {
                oesPlayView.setTouchType(type);
            }
        });
    }

    /**
     * Applies the project's background to the GL view, then re-lays out overlays for the current
     * source and rescales. A tile background whose file is missing falls back to blur, and any
     * other non-blur type uses its bitmap directly.
     */
    private void reVideoShowLayout() {
        initBgLayout();
        if (videoProject.getBackground() instanceof BlurBackgroundRes) {
            oesPlayView.setUesBgBlur(true);
        } else if (videoProject.getBackground() instanceof BgTileImageRes) {
            if (FileUtils.exists(videoProject.getBackground().getImageFileName())) {
                oesPlayView.setUesBgBlur(false);
                oesPlayView.setBgImage(videoProject.getBackground().getLocalImageBitmap());
            } else {
                //如果平铺图资源不存在，则直接启用模糊背景
                oesPlayView.setUesBgBlur(true);
            }
        } else {
            oesPlayView.setUesBgBlur(false);
            oesPlayView.setBgImage(videoProject.getBackground().getLocalImageBitmap());
        }
        // Top layout needs the player's current source and part. Before playback has attached a
        // source only the scale updates below run.
        if (glFfmpegPlayer!=null&&glFfmpegPlayer.getCurrentSource()!=null){
            if (glFfmpegPlayer.getCurrentSource()!=null){
                initTopLayout(glFfmpegPlayer.getVideoWidth(), glFfmpegPlayer.getVideoHeight(), glFfmpegPlayer.getCurrentSource().getRotation(),
                        glFfmpegPlayer.getCurrentPart().getRotate());
            }
        }
        oesPlayView.updateShowScale();
        updateVideoShowScale();
        requestLayout();
    }
    /**
     * Sticker add and remove go straight to the sticker overlay.
     */
    public void addVideoSticker(VideoSticker sticker) {
        touchStickerView.addVideoSticker(sticker);
    }

    public void delVideoSticker(VideoSticker sticker) {
        touchStickerView.delVideoSticker(sticker);
    }
    /**
     * Wraps the caller's listener so that each playTime tick also moves the sticker, frame and
     * touch-animation overlays and the filter handler to the same time. updatePartAnims is
     * swallowed. A null listener would fail on the first callback.
     */
    public void setVideoPlayListener(PlayerCallback listener) {
        this.playListener = listener;
        glFfmpegPlayer.setPlaybackListener(new PlayerCallback() {
            @Override
            public void pause() {
                listener.pause();
            }

            @Override
            public void start() {
                listener.start();
            }

            @Override
            public void stop() {
                listener.stop();
            }

            @Override
            public void playTime(long timeMs, String currentText) {
                listener.playTime(timeMs, currentText);
                // While a seek is pending (isPreview), the sticker view is told it is previewing
                // rather than playing.
                touchStickerView.playTime(timeMs, isPreview());
                drawFrameView.playTime(timeMs);
                touchAnimView.setPlayNowTime(timeMs);
                // filterHandler is created in setVideoProject right after createPlayer, so it
                // exists by the time ticks arrive.
                filterHandler.playTime(timeMs);
            }

            @Override
            public void playTimeInPart(int partIndex, double timeMs) {
                listener.playTimeInPart(partIndex, timeMs);
            }

            @Override
            public void playProgress(int progress) {
                listener.playProgress(progress);
            }

            @Override
            public void updatePartAnims(VideoPart part) {

            }

            @Override
            public void resumePlay() {
                listener.resumePlay();
            }
        });
    }
    /**
     * Builds the player over a list holding only the GL view and registers the part-change and
     * transition callbacks. The player is left idle with setPlaying(false) until play() is called.
     */
    public void createPlayer() {
        List view = new ArrayList();
        view.add(oesPlayView);
        glFfmpegPlayer = new PartPlayer(videoProject, view);
        glFfmpegPlayer.setPartChangeListener(new TransitionListener() {
            @Override
            public void onChange(VideoPart oldPart, VideoPart newPart) {
                VideoPartFilters filterParts = newPart.getVideoPartFilters();
                filterParts.buildFilters();
                setVideoFilter(filterParts.getVideoFilter());
                updateVideoLocation();
                if (oldPart != newPart) {
                    handler.post(()->updateVideoShowScale());
                }
            }

            @Override
            public void startTransition(VideoTransition trans, final VideoPart newPart) {//启动切换 创建辅助视图脚本
                // The live FrameRenderer is cloned so that the incoming part's filter group can be
                // built without disturbing the handler that is drawing the current part. The live
                // renderer then receives the transition filter together with that new group.
                FrameRenderer videoHandler = oesPlayView.getShowVideoHandler();
                GPUImageRenderer renderer = videoHandler.getRenderer();
                videoHandler = videoHandler.clone();
                VideoPartFilters filterParts = newPart.getVideoPartFilters();
                filterParts.buildFilters();
                videoHandler.setVideoFilter(filterParts.getVideoFilter());
                videoHandler.buildFilterGroup();
                GPUImageFilterGroup newFilterGroup = videoHandler.getFilterGroup();
                BasePlayer player= newPart.getVideoSource();
                videoHandler.refresh();
                // For an image source, the player's current YUV planes are fed to the image source
                // and uploaded to the cloned handler as three wrapped buffers, indexed 0 to 2 as
                // in the plane array.
                if (player instanceof ImagePlayer) {
                    ImagePlayer iVideoSource = (ImagePlayer) player;
                    byte[][] yuvs = glFfmpegPlayer.getYuvPlanes();
                    iVideoSource.feedFrames(yuvs);
                    ByteBuffer buffers[] = new ByteBuffer[3];
                    buffers[0] = ByteBuffer.wrap(yuvs[0]);
                    buffers[1] = ByteBuffer.wrap(yuvs[1]);
                    buffers[2] = ByteBuffer.wrap(yuvs[2]);
                    videoHandler.uploadYuv(buffers, iVideoSource.getWidth(), iVideoSource.getWidth(), iVideoSource.getHeight());
                }
                GPUImageTransitionFilter filter = trans.getTransitionFilter();
                renderer.setTransition(filter, newFilterGroup);
                // On high-res devices the transition texture is swapped in and the player's output
                // surface is redirected to it. Otherwise only renders are requested.
                if (videoProject.isHighResSupported()) {
                    renderer.swapTransTexture();
                    glFfmpegPlayer.updateSurface(renderer.getSurfaceTextureID(), renderer.getmSurfaceTexture());
                } else {
                    oesPlayView.mGPUImage.requestRender();
                    oesPlayView.mGPUImage.requestRender();
                }
                Log.i("MyData", " startTransition ");
            }
            @Override
            public void playTransition(long time) {//播放切换

                // The time is forwarded only while the renderer holds a transition filter, so
                // ticks after release are ignored.
                GPUImageTransitionFilter filter = oesPlayView.getShowVideoHandler().getRenderer().getTransitionFilter();

                if (filter != null) {
                    filter.setTime(time);
                }
            }

            @Override
            public void endTransition(VideoTransition trans) {//切换结束
                // Releases the transition and restores the current part's own filter. If no
                // current part exists, the filter is left as it is.
                oesPlayView.getShowVideoHandler().getRenderer().releaseTransition();
                oesPlayView.mGPUImage.requestRender();
                VideoPart part = getNowPart();
                if (part != null) {
                    setVideoFilter(part.getVideoPartFilters().getVideoFilter());
                }
            }
        });

        glFfmpegPlayer.setPlaying(false);
    }
    /**
     * True when the renderer holds the extra surface texture that transitions draw from.
     */
    public boolean checkFromTextureExist() {
        return oesPlayView.mGPUImage.getRenderer().getTransSurfaceTexture() != null;
    }
    /**
     * Order matters here. The watermark overlay is stored on the project before any layout reads
     * it. createPlayer runs before TransitionPlayer is built with the player. iniGlFfmpegPlayer
     * comes last, so that it sees both the project and the player.
     */
    public void setVideoProject(TimelineData videoProject) {
        this.videoProject = videoProject;
        ImageOverlay image = new ImageOverlay();
        image.setKeyParams(0.11111111f, 0.041666668f, 0.0125f);
        String fileProvider = SysConfig.FILE_PROVIDER;
        image.loadImage(getResources(), "home/panel_Watermark.png");
        videoProject.setEffect(image);
        // The same overlay bitmap is shown in the watermark ImageView as well as being set as the
        // project's effect.
        watermarkImage.setImageBitmap(image.getBitmap());
        touchStickerView.setVideoProject(videoProject);
        createPlayer();
        drawFrameView.setVideoProject(videoProject);
        filterHandler=new FilterPartHandler(videoProject,getContext());
        filterHandler.setFilterHandlerListener(new FilterPartHandler.FilterHandlerListener() {
            @Override
            public void onChangeFilter(GPUImageFilter filter) {
                setVideoEffect(filter);
            }
        });
        preTransHandler = new TransitionPlayer(videoProject, oesPlayView, glFfmpegPlayer);
        iniGlFfmpegPlayer();
        touchAnimView.setAnimParts(videoProject.getTouchAnimParts());
        touchAnimView.setVideoProject(videoProject);
    }
    /**
     * Scans every part for a head transition. If any part has one, the extra texture is created
     * when it is absent; if none does, including an empty part list, an existing one is released.
     */
    public void checkAndChangeFromTexture() {
        boolean trans = false;
        for (VideoPart p : videoProject.getVideoParts()) {
            if ((p.getHeadTransition() != null)) {
                trans = true;
                break;
            }
        }
        if (trans) {
            if (!checkFromTextureExist()) {
                createFromTexture();
            }
        } else {
            if (checkFromTextureExist()) {
                releaseFromTexture();
            }
        }
    }
    /**
     * Does nothing on devices without high-res support, so on those checkAndChangeFromTexture
     * leaves the texture absent on every call.
     */
    public void createFromTexture() {
        //高配机才能启用转换动画 Texture
        if (videoProject.isHighResSupported()) {
            oesPlayView.mGPUImage.getRenderer().createFromSurfaceTexture(null);
            oesPlayView.mGPUImage.requestRender();
        }
    }
    public void releaseFromTexture() {
        oesPlayView.mGPUImage.getRenderer().releaseFromSurfaceTexture();
        oesPlayView.mGPUImage.requestRender();
    }
    public void setTouchAnimListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setTouchAnim(Class s) {
        if (touchAnimView!=null){
            touchAnimView.setSelectAnimClass(s);
        }
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    public float getFrameHeight() {
        return frameHeight;
    }

    public OESPlayView getOesPlayView() {
        return oesPlayView;
    }

    public void play() {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.start();
        }
    }

    public void pause() {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.pause();
        }
    }

    public void stop() {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.stop();
        }
    }

    /**
     * Passed to the player as setPauseOnFrame.
     */
    public void setPlayedStartPause(boolean on) {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.setPauseOnFrame(on);
        }
    }

    /**
     * Reports whether the player has a seek pending. It is false before the player exists.
     */
    public boolean isPreview() {
        if (glFfmpegPlayer != null) {
            return glFfmpegPlayer.isSeekRequested();
        }
        return false;
    }
    public float getShowVideoWidth() {
        return oesPlayView.getShowVideoHandler().getVideoWidth();
    }

    public float getShowVideoHeight() {
        return oesPlayView.getShowVideoHandler().getVideoHeight();
    }
    /**
     * NOFILTER clears the effect with null. A type the factory cannot build gets a
     * GPUImageNoFilter instance instead of null.
     */
    public void setVideoEffect(GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            oesPlayView.setEffectFilter(null);
        } else {
            GPUImageFilter filter = GPUFilterFactory.createFilterForType(getContext(), type);
            if (filter == null) {
                oesPlayView.setEffectFilter(new GPUImageNoFilter());
            } else {
                oesPlayView.setEffectFilter(filter);
            }
        }
    }

    public void setVideoEffect(GPUImageFilter type) {
        oesPlayView.setEffectFilter(type);
    }

    public void setVideoFilter(GPUImageFilter filter) {
        oesPlayView.setVideoFilter(filter);
    }

    /**
     * Returns without change before a project is set. Unlike reVideoShowLayout, a tile background
     * here uses its bitmap without checking that the file exists, and no relayout is done.
     */
    public void changeBackground(BackgroundRes backRes) {
        if (videoProject == null) {
            return;
        }
        videoProject.setBackground(backRes);
        if (backRes instanceof BlurBackgroundRes) {
            oesPlayView.setUesBgBlur(true);
        } else if (backRes instanceof BgTileImageRes) {
            oesPlayView.setUesBgBlur(false);
            oesPlayView.setBgImage(backRes.getLocalImageBitmap());
        } else {
            oesPlayView.setUesBgBlur(false);
            oesPlayView.setBgImage(backRes.getLocalImageBitmap());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        isChangeSized=true;
        iniGlFfmpegPlayer();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Fits a box with the project's aspect ratio (getVideoVolumeScale) inside this view. It keeps
     * the full width when the project is relatively wider than the view, and the full height
     * otherwise. Example: a 1080x1920 view (viewRatio 0.5625) with a 16:9 project gives 1080x608, and
     * with a 3:4 project (0.75) gives 1080x1440. A ratio of exactly 1 gives a square of the
     * shorter side.
     */
    public void initBgLayout() {
        bgWidth = getWidth();
        bgHeight = getHeight();
        float viewRatio = bgWidth * 1.0f / bgHeight;
        if (videoProject == null) {
            return;
        }
        float projectRatio = videoProject.getVideoVolumeScale();
        // The projectRatio>1 and projectRatio<1 branches apply the same rule. Only the comparison
        // with viewRatio decides which side is kept.
        if (projectRatio>1){
            if (projectRatio>=viewRatio){
                bgHeight = Math.round(bgWidth * 1.0f / projectRatio);
            }else {
                bgWidth = Math.round(bgHeight * 1.0f * projectRatio);
            }
        }else if (projectRatio<1){
            if (projectRatio>=viewRatio){
                bgHeight = Math.round(bgWidth * 1.0f / projectRatio);
            }else {
                bgWidth = Math.round(bgHeight * 1.0f * projectRatio);
            }
        }else {
            bgWidth=Math.min(bgHeight, bgWidth);
            bgHeight =bgWidth;
        }
        // The filter handler receives the box height, so it follows every recomputation.
        if (filterHandler!=null){
            filterHandler.setCanvasHeight(bgHeight );
        }
    }

    /**
     * Skips all work when the inputs, the box, and the current part's mirror and flip all match
     * the cache and isChangeBg is false. getNowPart is read several times and must be non-null
     * here.
     */
    public void initTopLayout(int inputW, int inputH, int oriRotate, int setRotate) {
        if (inputW == lastiniWidth && inputH == lastiniHeight
                && oriRotate == lastiniOriRotate && setRotate == lastiniSetRotate
                && bgWidth == lastiniViewWidth && bgHeight == lastiniViewHeight&&lastiniMirror==getNowPart().isMirror()&&lastiniFlip==getNowPart().isFlip() && !isChangeBg) {
            return;
        }
        lastiniWidth = inputW;
        lastiniHeight = inputH;
        lastiniOriRotate = oriRotate;
        lastiniSetRotate = setRotate;
        lastiniViewWidth = bgWidth;
        lastiniViewHeight = bgHeight;
        lastiniMirror=getNowPart().isMirror();
        lastiniFlip =getNowPart().isFlip();
        oesPlayView.setValidWidthScale(getNowPart().getValidWidthScale());
        oesPlayView.setValidHeightScale(getNowPart().getValidHeightScale());

        VideoPart nowPart=getNowPart();
        oesPlayView.setVideoLayout(inputW, inputH, bgWidth, bgHeight, oriRotate, setRotate,nowPart.isMirror(),nowPart.isFlip());

        // A single LayoutParams object sized to the box is assigned to all four overlays, so they
        // share it and any later edit to it affects all of them.
        RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) touchStickerView.getLayoutParams();
        stickerParams.width = bgWidth;
        stickerParams.height = bgHeight;

        touchStickerView.setLayoutParams(stickerParams);
        drawFrameView.setLayoutParams(stickerParams);
        touchAnimView.setLayoutParams(stickerParams);
        touchEventView.setLayoutParams(stickerParams);
        frameWidth = bgWidth;
        frameHeight = bgHeight;
        // The watermark sits inside the box. Its right margin is half the horizontal leftover plus
        // round(boxWidth × getKeySaturation), and its bottom margin is half the vertical leftover
        // plus round(boxHeight × getKeyValue). Example: a 1080x1920 view with a 1080x608 box
        // leaves (1920−608)/2 = 656, and a key value of 0.05 adds round(30.4) = 30, giving 686.
        ImageOverlay image = videoProject.getEffectFilter();
        if (image != null) {
            LinearLayout.LayoutParams watermarkParams = (LinearLayout.LayoutParams) watermarkImage.getLayoutParams();
            watermarkParams.rightMargin = (getWidth() - bgWidth) / 2 + Math.round(bgWidth * image.getKeySaturation());
            watermarkParams.bottomMargin = (getHeight() - bgHeight) / 2 + Math.round(bgHeight * image.getKeyValue());

            watermarkImage.setLayoutParams(watermarkParams);
            LinearLayout.LayoutParams delImageParams = (LinearLayout.LayoutParams) delImage.getLayoutParams();
            delImageParams.rightMargin= DensityUtil.dpToPx(getContext(),3);
            delImageParams.setMarginEnd(DensityUtil.dpToPx(getContext(),3));
            // Centres the delete icon vertically against the watermark image's height.
            delImageParams.topMargin=(watermarkParams.height-delImageParams.height)/2;

            delImage.setLayoutParams(delImageParams);
            RelativeLayout.LayoutParams watermarkBtnParams = (RelativeLayout.LayoutParams) watermarkBtn.getLayoutParams();
            // The watermark button uses the same bottom margin as the image, so the two stay
            // aligned.
            watermarkBtnParams.bottomMargin = (getHeight() - bgHeight) / 2 + Math.round(bgHeight * image.getKeyValue());

            watermarkBtn.setLayoutParams(watermarkBtnParams);
        }
    }
    /**
     * Null until the player exists.
     */
    public VideoPart getNowPart() {
        if (glFfmpegPlayer!=null){
            return glFfmpegPlayer.getCurrentPart();
        }
        return null;
    }
    public int getNowPartFrameNumber() {
        if (glFfmpegPlayer!=null){
            return  glFfmpegPlayer.getFrameIndex();
        }
        return 0;
    }
    /**
     * Needs setVideoProject to have run first.
     */
    public BackgroundRes getBackgroundRes() {
        return videoProject.getBackground();
    }

    /**
     * Besides clearing the selection on the sticker view, it notifies the app-wide event manager.
     */
    public void cancelSelectVideoSticker() {
        if (touchStickerView != null) {
            touchStickerView.cancelSelectVideoSticker();
            EventManager.getEventManagerInstance().unSelectVideoSticker();
        }
    }
    public void unSelectSticker() {
        if (touchStickerView != null) {
            touchStickerView.unSelectSticker();
        }
    }
    public void setStickerListener(TouchStickerView.TouchStickerListener listener) {
        touchStickerView.setListener(listener);
    }

    /**
     * Returns "0:00" until a player exists, then the player's total time text.
     */
    public String getVideoMcoms() {
        String text=0+":"+"00";
        if (glFfmpegPlayer!=null){
            text=glFfmpegPlayer.getTotalTimeText();
        }
        return text;
    }
    public void setStickerLockTouch(boolean flag) {
        touchStickerView.setLockTouch(flag);
    }
    /**
     * Needs filterHandler, which exists only after setVideoProject.
     */
    public void changeEffectPart(FilterPart change) {
        filterHandler.changeFilterPart(change);
    }
    /**
     * Also invalidates the sticker, frame and touch-animation overlays, because they draw on their
     * own.
     */
    public void invalidate() {
        super.invalidate();
        touchStickerView.invalidate();
        drawFrameView.invalidate();
        touchAnimView.invalidate();
    }
    /**
     * Installs a texture listener for when the GL resources are rebuilt. It reattaches the
     * player's surface instead of restarting playback, then re-checks the transition texture. It
     * pairs with releaseGPUResource.
     */
    public void refactorGPUResource() {
        oesPlayView.setCreateTextureListener(new GPUImageRenderer.CreateTextureListener() {
            @Override
            public void onCreate(final int textureID, final SurfaceTexture surfaceTexture) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (glFfmpegPlayer != null) {
                            glFfmpegPlayer.attachSurface(textureID, surfaceTexture);
                            checkAndChangeFromTexture();
                        }
                    }
                });
            }
        });
    }

    public void release() {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.release();
        }
        drawFrameView.release();
        oesPlayView.release();
    }

    /**
     * Frees both renderer surface textures, then the codecs of any VideoDecoder used by the
     * current source or by the pending transition part. Image sources are not touched.
     */
    public void releaseGPUResource() {
        if (glFfmpegPlayer != null && oesPlayView != null) {
            oesPlayView.mGPUImage.getRenderer().releaseSurfaceTexture();
            oesPlayView.mGPUImage.getRenderer().releaseFromSurfaceTexture();
        if (glFfmpegPlayer != null) {
            BasePlayer video = glFfmpegPlayer.getCurrentSource();
            if (video instanceof VideoDecoder) {
                ((VideoDecoder) video).releaseCodec();
            }
            VideoPart part = glFfmpegPlayer.getTransitionPart();
            if (part != null) {
                video = part.getVideoSource();
                if (video instanceof VideoDecoder) {
                    ((VideoDecoder) video).releaseCodec();
                }
            }
        }
        }
    }
    public int getShowWidth() {
        return oesPlayView.getWidth();
    }
    public int getShowHeight() {
        return oesPlayView.getHeight();
    }
    public void setLockLocationState(boolean b) {
        touchStickerView.setLockSelectState(b);
    }
    public void playAnimText(long timeMs) {
        if (touchStickerView!=null){
            touchStickerView.playAnimText(timeMs);
        }
    }
    public void setPreviewAnimText(AnimTextSticker textSticker) {
        if (touchStickerView!=null){
            touchStickerView.setPreviewAnimText(textSticker);
        }
    }

    /**
     * Seeks to progress 0 without changing the play or pause state.
     */
    public void playBack() {
        setPlayProgress(0);
    }

    public void playBackAndPause() {
        glFfmpegPlayer.requestPause();
    }
    /**
     * timeMs is relative to videoPart, and the loop adds up the lengths of the parts before it.
     * Example: parts of 3000, 5000 and 2000 ms with videoPart set to the second one and timeMs
     * 1500 seek to 4500. If videoPart is null or not in the list, every part's length is added.
     */
    public void seekPlayTime(long timeMs) {
        if (glFfmpegPlayer != null) {
            double time = 0;
            for (VideoPart info : videoProject.getVideoParts()) {
                if (info == videoPart) {
                    break;
                }
                time += info.getLengthInTime();
            }
            // The cast to long drops any fractional milliseconds left in the summed lengths.
            long allTime=(long) (timeMs+time);
            glFfmpegPlayer.seekToTime(allTime);
        }
    }

    /**
     * Unlike seekPlayTime, the time is absolute on the whole timeline.
     */
    public void seekStickerPlayTime(long timeMs) {
        if (glFfmpegPlayer != null) {
            glFfmpegPlayer.seekToTime(timeMs);
        }
    }

    public void reTouchStickerActionType() {
        if (touchStickerView!=null){
            touchStickerView.reTouchStickerActionType();
        }
    }

    public void setVideoPart(VideoPart videoPart) {
        this.videoPart=videoPart;
    }
    public PlayerCallback getPlayListener() {
        return playListener;
    }

    public void setFilterPartHandlerType(GPUFilterType type) {
        if (filterHandler != null) {
            filterHandler.setFilterType(type);
        }
    }

    public FilterPart getNowFilterPart() {
        if (filterHandler != null) {
            return filterHandler.getNowFilterPart();
        }
        return null;
    }

    public FilterPart createFilterPart(GPUFilterType type, long startTime, long endTime) {
        if (filterHandler != null) {
            return filterHandler.createFilterPart(type,startTime,endTime);
        }
        return null;
    }

    /**
     * Cancelling first clears the previous selection and fires the unselect event before the new
     * sticker is selected and given a border.
     */
    public void onClickStickerPart(VideoSticker videoSticker) {
        cancelSelectVideoSticker();
        touchStickerView.setSelectVideoSticker(videoSticker);
        videoSticker.setShowBorder(true);
    }


    public void setSelectSticker(VideoSticker videoSticker) {
        if (touchStickerView!=null){
            touchStickerView.setSelectVideoSticker(videoSticker);
        }
    }

    /**
     * The ImageView is cleared before the overlay's bitmap is released, and the effect is removed
     * from the project, so initTopLayout then skips the watermark margins.
     */
    public void cancelWatermark() {
        watermarkImage.setImageBitmap(null);
        watermarkBtn.setVisibility(INVISIBLE);
        if (videoProject!=null){
            ImageOverlay image = videoProject.getEffectFilter();
            if (image!=null){
                image.releaseBitmap();
            }
            videoProject.setEffect(null);
        }
    }

    public void finishPreviewTransitions() {
        if (preTransHandler!=null){
            preTransHandler.stopTransition();
        }
    }

    /**
     * Returns false when no transition previewer exists yet.
     */
    public boolean startPreviewTransitions(VideoPart transitionPart) {
        if (preTransHandler!=null){
            return preTransHandler.startTransition(transitionPart,null);
        }
        return false;
    }

    /**
     * Queues a seek by progress, unlike setPlayProgress, which seeks at once.
     */
    public void setPreviewProgress(int currPos) {
        glFfmpegPlayer.queueSeekTime(currPos);
    }
    public void setPlayFrameNumber(int frameNumber) {
        if (glFfmpegPlayer!=null){
            glFfmpegPlayer.seekToFrame(frameNumber);
        }
    }
    public void setPlayProgress(int currPos) {
        if (glFfmpegPlayer!=null){
            glFfmpegPlayer.seekToProgress(currPos);
        }
    }
    /**
     * Queues a frame seek, unlike setPlayFrameNumber, which seeks at once.
     */
    public void setPreviewFrameNumber(int currPos) {
        if (glFfmpegPlayer!=null){
            glFfmpegPlayer.queueSeekFrame(currPos);
        }
    }

    public boolean isTransPreviewing() {
        if (preTransHandler!=null){
            return preTransHandler.isTransitioning();
        }
        return false;
    }

    public AbsTouchAnimPart startFrameAnim(Class clazz) {
        return touchAnimView.startFrameAnim(clazz);
    }

    public void stopFrameAnim() {
        touchAnimView.stopFrameAnim();
    }

    public FramePart createFramePart(GifFrameRes res,long startTime,long endTime) {
        return drawFrameView.createFramePart(res,startTime,endTime);
    }
    /**
     * Moves the filter handler to the given time and requests one render, without moving playback.
     */
    public void updateTouchFilterPart(long time) {
        filterHandler.playTime(time);
        oesPlayView.requestRender();
    }
    /**
     * Steps to the next VideoRotation constant in declaration order and wraps from the last one
     * back to ROTATE_0. Only the project value changes; nothing is relaid out here.
     */
    public void postRotateVideo() {
        VideoRotation rotation = videoProject.getRotation();
        int ordinal = rotation.ordinal();
        if (ordinal == VideoRotation.values().length - 1) {
            rotation = VideoRotation.ROTATE_0;
        } else {
            rotation = VideoRotation.values()[ordinal + 1];
        }
        videoProject.setRotation(rotation);
    }
    /**
     * Toggles the project's background mirror flag.
     */
    public void postBackgroundMirror() {
        videoProject.setBgMirrorFlag(!videoProject.isBgMirrorFlag());
    }
    public void updateStickerPlayTime(long time) {
        if (touchStickerView!=null){
            touchStickerView.playTime(time,isPreview());
        }
    }
    public TouchStickerView getTouchStickerView() {
        return touchStickerView;
    }
    public void setVignetting(boolean vignetting) {
        oesPlayView.setUseVignetteFilter(vignetting);
    }

    /**
     * Holds the current part's monitor while reading its crop and transform, so code synchronizing
     * on the same part cannot interleave. Crop is committed before transform, then the handler is
     * refreshed. A render is requested even when no handler exists.
     */
    public void updateVideoLocation() {
        VideoPart part = getNowPart();
        if (part != null&&oesPlayView!=null) {
            synchronized (part) {
                FrameRenderer videoHandler = oesPlayView.getShowVideoHandler();
                if (videoHandler != null) {
                    videoHandler.setCropParams(part.getScaleCrop(), part.getTranslateXCrop(), part.getTranslateYCrop(), part.getRotateZCrop(), part.getRotateXCrop(), part.getRotateYCrop());
                    videoHandler.setVideoTransform(part.getTranslateXVideo(), part.getTranslateYVideo(), part.getScaleVideo(), part.getRotateVideo());
                    videoHandler.commitCrop();
                    videoHandler.commitTransform();
                    videoHandler.refresh();
                }
                oesPlayView.requestRender();
            }
        }
    }
    //更新视频显示
    public void updateVideoShowScale(){
        // Without a current source and part, only the GL view's scale and the video location are
        // refreshed.
        if (glFfmpegPlayer!=null&&glFfmpegPlayer.getCurrentSource()!=null&&glFfmpegPlayer.getCurrentPart()!=null){
            // Recomputes the box and resizes every frame part to it before the top layout uses the
            // same box; the GL view is sized to the box again.
            iniVideoShowLayout();
            // Only ranges that are FrameParts are resized to the box; other ranges are skipped.
            if (videoProject.getFramePartCount()>0){
                for (TimeRange range:videoProject.getFrameParts()){
                    if (range instanceof FramePart){
                        ((FramePart)range).setFrameSize(bgWidth,bgHeight);
                    }
                }
            }
            initTopLayout(glFfmpegPlayer.getVideoWidth(), glFfmpegPlayer.getVideoHeight(), glFfmpegPlayer.getCurrentSource().getRotation(),
                    glFfmpegPlayer.getCurrentPart().getRotate());
            requestLayout();
        }
        oesPlayView.updateShowScale();
        updateVideoLocation();
    }

    public void setTouchEventEnabled(boolean b) {
        touchEventView.setTouchEnabled(b);
    }

    public void setTouchEventViewListener(TouchEventView.TouchListener listener) {
        touchEventView.setTouchListener(listener);
    }

    public void setWatermarkClickListener(OnClickListener listener){
        delImage.setOnClickListener(listener);
    }
    /**
     * Implemented by the host to react to touch-animation events: onShowReward on touch up,
     * onPause and onPlay when a touch toggles or stops playback.
     */
    public interface TouchListener{
        void onShowReward();
        void onPause();
        void onPlay();
    }
}
