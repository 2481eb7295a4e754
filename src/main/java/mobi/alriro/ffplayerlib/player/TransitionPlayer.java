/*
 * Previews the head transition of a timeline part on the shared play view. startTransition checks
 * the request, then queues a setup task on a single-thread executor. That task builds one
 * FrameRenderer per part and uploads a frame from near the start of the part and the last frame of
 * the part before it. It then installs the transition filter on the view's renderer and queues a
 * TransitionAnimator, which steps the filter's time and finally clears the transition.
 * stopTransition halts the animator and queues a task that restores the view's normal filter
 * group. Because one thread runs all these tasks, they run in the order they were queued.
 */
package mobi.alriro.ffplayerlib.player;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;
import player.PartPlayer;

/**
 *	视频转场播放器
 */

public class TransitionPlayer {

    public interface TransitionCallback {

    }

    /**
     * Set at the start of each setup task to the view's current show-video handler. The restore
     * task queued by stopTransition rebuilds that handler's filter group, reinstalls it on the
     * view and then clears this field.
     */
    private FrameRenderer videoPlayer;
    /**
     * Set true by startTransition when it queues the setup task, and set false only at the end of
     * the animator's cleanup. startTransition returns false while it is true.
     */
    private boolean transitioning;
    private TimelineData videoParts;
    private OESPlayView playView;
    /**
     * Created by the first startTransition call that gets past the early checks. It has a single
     * thread, so setup, animation and restore tasks never overlap.
     */
    private ExecutorService executor;
    private GPUImageRenderer renderer;
    private PartPlayer editListener;
    private TransitionAnimator transitionAnimator;

    public TransitionPlayer(TimelineData videoParts, OESPlayView playView, PartPlayer editListener) {
        this.videoParts = videoParts;
        this.playView = playView;
        this.editListener = editListener;

        // This renderer also draws the play view, so transition state set on it shows up on
        // screen.
        renderer = playView.getShowVideoHandler().getRenderer();
    }

    /**
     * Builds a renderer sized to the play view and configured from the part's geometry, crop,
     * transform, timeline background, vignette flag and filters. A blur background turns on
     * blurring; any other background supplies its bitmap instead.
     */
    private FrameRenderer createPlayer(GPUImageRenderer renderer, VideoPart part, boolean chaseFrames) {
        FrameRenderer frameRenderer = new FrameRenderer(renderer,null);

        frameRenderer.setValidWidthScale(part.getValidWidthScale());
        frameRenderer.setValidHeightScale(part.getValidHeightScale());
        frameRenderer.setVideoParams(part.getVideoWidth(), part.getVideoHeight(),
                playView.getWidth(), playView.getHeight(), part.getVideoSource().getRotation(), part.getRotate(), part.isMirror(), part.isFlip());

        frameRenderer.setCropParams(part.getScaleCrop(), part.getTranslateXCrop(), part.getTranslateYCrop(),
                part.getRotateZCrop(), part.getRotateXCrop(), part.getRotateYCrop());

        frameRenderer.setVideoTransform(part.getTranslateXVideo(), part.getTranslateYVideo(), part.getScaleVideo(),
                part.getRotateVideo());

        if (videoParts.getBackground() instanceof BlurBackgroundRes) {
            frameRenderer.setBlurBackground(true);
        } else {
            frameRenderer.setBlurBackground(false);
            frameRenderer.setBackgroundBitmap(videoParts.getBackground().getLocalImageBitmap());
        }

        frameRenderer.setUseVignette(videoParts.isUseVignette());

        VideoPartFilters videoPartFilters = part.getVideoPartFilters();
        // Filters are built before they are read, so the renderer gets the part's current chain,
        // which buildFilterGroup then composes.
        videoPartFilters.buildFilters();
        frameRenderer.setVideoFilter(videoPartFilters.getVideoFilter());
        frameRenderer.buildFilterGroup();
        frameRenderer.getFilterGroup().setClearTexture(true);
        frameRenderer.getFilterGroup().setDestroyChild(true);
        return frameRenderer;
    }

    /**
     * Decodes one frame of the part into three planar arrays: Y at full size, U and V at a quarter
     * each. Their buffers are then handed to the renderer. For a 640x360 frame that is 230400
     * bytes for Y and 57600 each for U and V.
     */
    private void uploadFrames(FrameRenderer frameRenderer, VideoPart part, boolean chaseFrames) {
        BasePlayer videoSource = part.getVideoSource();
        int width = videoSource.getDisplayWidth();
        int height = videoSource.getHeight();
        int len = width * height;
        byte[][] yuv = new byte[3][];

        if (chaseFrames) {
            // 片段足够长时跳过一段偏移，否则使用片段起始帧
            int millisecond = Math.round(videoSource.getPlaybackRate());
            // Example: a playback rate of 2.6 rounds to 3, so a 10-frame part seeks to its start
            // plus 3, while a 3-frame part stays on its start frame.
            if (part.getFrameLength() > millisecond) {
                videoSource.seekToFrame(part.getStartFrameIndex() + millisecond);
            } else {
                videoSource.seekToFrame(part.getStartFrameIndex());
            }
        } else {
            // Without chasing, the part's last frame is used. The setup task uses this for the
            // outgoing previous part.
            videoSource.seekToFrame(part.getEndFrameIndex());
        }
        yuv[0] = new byte[len];
        float r = len / 4.0f;
        yuv[1] = new byte[Math.round(r)];
        yuv[2] = new byte[Math.round(r)];

        videoSource.feedFrames(yuv);
        ByteBuffer yBuffer = ByteBuffer.wrap(yuv[0]);
        ByteBuffer uBuffer = ByteBuffer.wrap(yuv[1]);
        ByteBuffer vBuffer = ByteBuffer.wrap(yuv[2]);
        frameRenderer.uploadYuv(new ByteBuffer[]{yBuffer, uBuffer, vBuffer}, width, videoSource.getDisplayWidth(), height);
    }


    /**
     * Stops and drops the animator at once. If an executor exists, it also queues a restore behind
     * any pending setup or animation: rebuild the handler's filter group, put it back on the view,
     * release the renderer's transition and redraw.
     */
    public void stopTransition() {
        if (transitionAnimator != null) {
            // The animator checks this flag on each step, so it leaves its loop and still runs its
            // own cleanup.
            transitionAnimator.setRunning(false);
            transitionAnimator=null;
        }

        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (videoPlayer != null) {
                        videoPlayer.buildFilterGroup();
                        playView.setFilter(videoPlayer.getFilterGroup());
                        renderer.releaseTransition();
                        playView.mGPUImage.requestRender();
                    }
                    videoPlayer = null;
                }
            });
        }
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    /**
     * 开始播放视频片段转场效果
     *
     * @param part         片段
     * @param callback     回调
     */
    public boolean startTransition(final VideoPart part, TransitionCallback callback) {
        // Returns false if a transition is pending, the part is null, its index is at most zero
        // (which includes the first part), or it has no head transition or filter. The executor is
        // created and a previous animator is stopped before the last two checks, so those effects
        // remain even when the call then returns false.
        if (transitioning){
            return false;
        }

        if (part == null) {
            return false;
        }
        final int index = videoParts.indexOfVideoPart(part);
        if (index <= 0){
            return false;
        }

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (transitionAnimator!=null) {
            transitionAnimator.setRunning(false);
        }

        final VideoPart prevPart = videoParts.getVideoPart(index-1);


        final VideoTransition transition = part.getHeadTransition();
        if (transition == null){
            return false;
        }

        final GPUImageTransitionFilter transitionFilter = transition.getTransitionFilter();
        if (transitionFilter == null){
            return false;
        }

        // Created now, but only queued by the setup task after both frames are uploaded, so it
        // starts after setup returns.
        final TransitionAnimator animator = new TransitionAnimator(renderer, transition, transitionFilter);
        transitionAnimator = animator;

        Runnable transitionTask=new Runnable() {
            @Override
            public void run() {
                // Setup order: upload the incoming part's frame and show it alone with preview
                // turned on, pause, upload the previous part's last frame, then hand the renderer
                // the transition filter plus the previous part's filter group and redraw.
                videoPlayer = playView.getShowVideoHandler();
                final FrameRenderer playerA = createPlayer(renderer, prevPart, true);
                final FrameRenderer playerB = createPlayer(renderer, part, false);
                final GPUImageFilterGroup oldFilter = playerA.getFilterGroup();
                uploadFrames(playerB, part, true);

                renderer.setPreviewTrans(true);
                playView.setFilter(playerB.getFilterGroup());
                playView.mGPUImage.requestRender();

                try {
                    // The executor thread waits 50 ms between showing the incoming frame and
                    // uploading the outgoing one. If it is interrupted, the exception is printed
                    // and setup continues.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                uploadFrames(playerA, prevPart, false);

                renderer.setTransition(transitionFilter, oldFilter);
                playView.mGPUImage.requestRender();

                executor.execute(animator);
            }
        };

        // Set before queueing, so a second call is refused straight away rather than after setup
        // runs.
        transitioning=true;
        executor.execute(transitionTask);

        return true;
    }

    /**
     * Runs on the executor thread after setup. Each step sets the filter time, requests a render,
     * adds 10 to the time and sleeps 8 ms. A duration of 1000 gives 101 steps, from 0 through
     * 1000. Cleanup runs whether the loop finished or was stopped.
     */
    private class TransitionAnimator implements Runnable {
        private GPUImageRenderer renderer;
        private GPUImageTransitionFilter transitionFilter;
        private VideoTransition transitionInfo;
        /**
         * Written from the caller's thread and read on the executor thread, hence volatile.
         */
        private volatile boolean running=true;

        public TransitionAnimator(GPUImageRenderer renderer, VideoTransition transitionInfo, GPUImageTransitionFilter transitionFilter) {
            this.renderer = renderer;
            this.transitionInfo = transitionInfo;
            this.transitionFilter=transitionFilter;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            int time = 0;
            while (time <= transitionInfo.getDuration() && running) {
                transitionFilter.setTime(time);
                playView.mGPUImage.requestRender();

                time += 10;

                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Turns preview off, releases the transition and requests two renders, then reports
            // the transition as no longer pending.
            renderer.setPreviewTrans(false);
            renderer.releaseTransition();
            playView.mGPUImage.requestRender();
            playView.mGPUImage.requestRender();
            transitioning=false;
        }

    }

}
