/*
 * Lets the user pick a time window from the first of the chosen videos and prepares the project
 * for the editor. onResume starts runLoad, which builds the static videoProject on a worker
 * thread: one decoder per selected file for a new project, or a restore from the current draft
 * memento. It then posts initPlayer to the main thread, which wires looped playback, calls iniView
 * to lay out the trim control and seek bar, and 300 ms later builds the thumbnail strip. Strip
 * scrolling and handle drags go through changePreviewFrame, which keeps
 * videoTrimStart/videoTrimEnd in absolute milliseconds. Done writes that window back as a frame
 * range and hands the same static project to VideoActivity; back releases every source on a worker
 * thread.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.util.DensityUtil;
import permission.PermissionChecker;
import rate.RateTracker;
import player.AppGlobals;
import player.PlayerCallbackAdapter;
import mobi.alriro.ffplayerlib.core.FFmepgCmdLine;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.bg.BgImageManager;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.CropPicBgBottomView;
import mobi.alriro.magovideo.widgets.CropPicScaleBottomView;
import mobi.alriro.magovideo.widgets.CropVideoDirectionBottomView;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.magovideo.widgets.PicSeekView;
import mobi.alriro.magovideo.widgets.PlaySeekListener;
import mobi.alriro.magovideo.widgets.TickView;
import mobi.alriro.magovideo.widgets.TrimVideoControlView;
import mobi.alriro.magovideo.widgets.adapters.PreviewAllPartAdapter;

public class TrimVideoActivity extends BaseActivity {
    /**
     * Static, so VideoActivity receives the same instance through the done handler. runLoad sets
     * it, destroyVideoProject clears it, and onResume's null check decides whether to load afresh
     * or reuse it.
     */
    public static TimelineData videoProject;
    /**
     * Stays true until the first onResume has sized the layout and started loading. Later resumes
     * only rebuild the player's GPU resources.
     */
    private boolean isCreate = true;
    private VideoPlayView playView;
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private TickView tickView;
    private ImageView playImage;
    private VideoPart videoPart;
    private View toolLayout;
    private View okButton;
    private FrameLayout secondaryMenu;
    private FrameLayout btnCutDone, btnCutBack;
    private TrimVideoControlView trimVideoControlView;
    private PicSeekView seekView;

    private CropPicBgBottomView bgBottomView;
    private CropPicScaleBottomView scaleBottomView;
    private CropVideoDirectionBottomView directionBottomView;
    /**
     * Set while destroyVideoProject is running, so repeated back presses start only one release
     * thread.
     */
    private boolean isDestruction = false;
    private TextView allText;
    private View btnTime, btnAllTime;

    /**
     * Stops playback, then releases every decoder, audio source, sticker, touch animation and
     * frame part on a worker thread. It finishes with RESULT_CANCELED on the main thread.
     */
    private void destroyVideoProject() {
        if (isDestruction)
            return;
        isDestruction = true;

        showProcessDialog();
        playView.stop();
        CropPicBgBottomView.resetPos();
        // These static selections live on the bottom-view classes, not on this activity, so they
        // are reset here for the next time the screen is opened.
        CropPicScaleBottomView.selectedPos = 1;

        new Thread(() -> {
            try {
                // The release work starts one second after playView.stop() was called on the main
                // thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (videoProject != null) {
                // Locks the same object that runLoad and initPlayer lock, so a release cannot
                // interleave with loading or player setup on that instance.
                synchronized (videoProject) {
                    // Several parts may share one BasePlayer, so sources are collected without
                    // duplicates and each is released exactly once; for example, three parts cut
                    // from two files give two release calls.
                    List<BasePlayer> vs = new ArrayList<>();
                    for (VideoPart vp : videoProject.getVideoParts()) {
                        if (vs.indexOf(vp.getVideoSource()) < 0) {
                            vs.add(vp.getVideoSource());
                        }
                    }
                    for (BasePlayer videoSource : vs) {
                        videoSource.release();
                    }
                    videoProject.getVideoParts().clear();

                    if (videoProject.getMusicPartCount() > 0) {
                        for (MusicPart musicPart : videoProject.getMusicParts()) {
                            // Only the audio source of a music part's first sub-part is released,
                            // and only when that list is non-empty.
                            if (musicPart.getParts() != null && musicPart.getParts().size() > 0) {
                                ((AudioPart) musicPart.getParts().get(0)).getAudioSource().release();
                            }
                        }
                        videoProject.getMusicParts().clear();
                    }

                    if (videoProject.getVideoStickers() != null) {
                        if (videoProject.getVideoStickers().size() > 0) {
                            for (VideoSticker vs2 : videoProject.getVideoStickers()) {
                                vs2.release();
                            }
                        }
                        videoProject.getVideoStickers().clear();
                    }

                    if (videoProject.getTouchAnimParts() != null) {
                        if (videoProject.getTouchAnimParts().size() > 0) {
                            for (TimeRange timeRange : videoProject.getTouchAnimParts()) {
                                // The touch-anim list is typed as TimeRange; only AbsTouchAnimPart
                                // entries have a release method, and the list is cleared whatever
                                // its contents.
                                if (timeRange instanceof AbsTouchAnimPart) {
                                    ((AbsTouchAnimPart) timeRange).release();
                                }
                            }
                        }
                        videoProject.getTouchAnimParts().clear();
                    }

                    if (videoProject.getFrameParts() != null) {

                        if (videoProject.getFrameParts().size() > 0) {
                            for (TimeRange timeRange : videoProject.getFrameParts()) {
                                if (timeRange instanceof FramePart) {

                                    ((FramePart) timeRange).release();

                                }
                            }
                        }
                        videoProject.getFrameParts().clear();
                    }

                }
            }
            // Both are cleared only after the release finishes, so a later onResume sees a null
            // project and loads fresh.
            isDestruction = false;
            videoProject = null;

            // setResult and finish must run on the main thread, so they are posted back through
            // the handler.
            handler.post(() -> {
                dismissProcessDialog();
                setResult(RESULT_CANCELED);
                finish();
            });
        }).start();
    }

    /**
     * Pauses first, then either asks through ExitDialog (projectType 5) or releases the project
     * directly for any other type.
     */
    protected void dialogCancel() {
        pause();
        if (projectType == 5) {

            final ExitDialog exitDialog = new ExitDialog(TrimVideoActivity.this);
            exitDialog.show();
            exitDialog.setOnClickListener(v -> {
                switch (v.getId()) {
                    case R.id.btn_exit_cancel:
                        // The cancel button discards the draft in both places, the holder's
                        // current draft and the manager's copy, before releasing. The ok button
                        // releases but keeps the draft.
                        ProjectDraft projectDraft = ProjectDraftHolder.GetProjectDraft();
                        if (projectDraft != null) {
                            projectDraft.delProjectDraft();
                        }
                        exitDialog.dismiss();
                        ProjectDraftManager.getInstance().delProjectDraft(projectDraft);
                        destroyVideoProject();

                        break;
                    case R.id.btn_exit_ok:
                        exitDialog.dismiss();
                        destroyVideoProject();
                        break;
                }
            });

        } else {
            destroyVideoProject();
        }

    }

    /**
     * Cap in milliseconds for the short mode: 60 000 ms, one minute.
     */
    private long SHOT_VIDEO_TIME = 60 * 1000;
    /**
     * Length in ms that the trim control spans. iniView, useShotTime and useCutTimeFromVideo
     * switch it between the cap and the full source length; the thumbnail count scales with it.
     */
    private long limitVideoTime = SHOT_VIDEO_TIME;
    private int state;
    private PreviewAllPartAdapter previewAdapter;
    /**
     * Accumulated horizontal scroll of the thumbnail strip in pixels. changePreviewFrame turns it
     * into a frame offset into the source.
     */
    private int nowMove;
    private long videoSourceTime;
    /**
     * videoTrimStart/videoTrimEnd are the chosen window in absolute source ms. trimStart/trimEnd
     * are the handle positions inside the trim control, and trimTime holds whichever handle moved
     * last.
     */
    private long videoTrimStart, videoTrimEnd;
    private long trimStart, trimTime, trimEnd;
    private int nowFrameNumber;
    private boolean isPlay;
    private PowerManager.WakeLock wakeLock;
    /**
     * formatter gives HH:mm:ss for the ffmpeg command; minformatter gives mm:ss for the
     * total-length label.
     */
    private SimpleDateFormat formatter, minformatter;
    public String trimedPath;
    /**
     * Taken from GalleryActivity's static list in onCreate; runLoad and cut read it.
     */
    private List<VideoItemInfo> selectPaths;
    public static String START_TIME_KEY = "start_time_key";
    public static String END_TIME_KEY = "end_time_key";
    private int projectType = 5;



    /**
     * Runs on its own thread because opening decoders reads the files. It always ends by posting
     * initPlayer when at least one video part exists.
     */
    private void runLoad() {

        new Thread() {
            public void run() {

                // The new instance goes into the static field before it is locked, so
                // destroyVideoProject and initPlayer synchronize on this exact object.
                videoProject = new TimelineData();

                synchronized (videoProject) {

                    if (projectType == 5) {

                        // With no selection the thread ends here and initPlayer is never posted.
                        if (selectPaths == null)
                            return;

                        CropPicScaleBottomView.selectedPos = 0;

                        for(VideoItemInfo videoItemInfo:selectPaths){
                            loadVideo(videoItemInfo);
                        }

                        //首次化比例布局：增加适配视频的设置
                        if (videoProject.getVideoVolumeScale() <= 0 && videoProject.getVideoPartCount() > 0) {
                            // The first video's aspect ratio becomes the canvas scale only while
                            // the value from getVideoVolumeScale is not positive.
                            videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getAspectRatio());
                        }

                        videoProject.setBackground(new BlurBackgroundRes());

                        // A fresh draft is installed and the loaded state is pushed as its first
                        // memento.
                        ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
                        ProjectDraftHolder.GetProjectDraft().pushMemento(videoProject.createMemento());

                    } else if (projectType == 4) {

                        // For type 4 the state comes from the current draft's latest memento.
                        // Nothing is restored if the draft is missing or empty, which leaves the
                        // project without parts, so the return below skips initPlayer.
                        ProjectDraft projectDraft = ProjectDraftHolder.GetProjectDraft();
                        if (projectDraft != null && projectDraft.getDraftCount() > 0) {
                            if (videoProject == null) {
                                videoProject = new TimelineData();
                            }
                            ProjectMemento projectMemento = projectDraft.getNowMemento();
                            videoProject.restoreFromMemento(projectMemento);
                            videoProject.trimVideoParts();
                        }
                    }

                    videoProject.updateTimeFormat();

                    if (videoProject == null)
                        return;
                    if (videoProject.getVideoPartCount() == 0)
                        return;

                    // initPlayer touches views, so it is posted to the main thread instead of
                    // called from this worker.
                    handler.post(new Runnable() {
                        public void run() {
                            initPlayer();
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Opens one decoder per file and caps the new part at the first 60 s. endFrame becomes
     * min(totalFrames, SHOT_VIDEO_TIME / frameDuration); for example, 3000 frames at 40 ms is 120
     * 000 ms, above the cap, so endFrame = 1500 and the part spans frames 0 to 1498.
     */
    private VideoPart loadVideo(VideoItemInfo filePath) {

        if (videoProject == null) {
            videoProject = new TimelineData();
        }

        BasePlayer videoSource = new VideoDecoder();
        // High-resolution decoding is enabled only on screens at least 1080 px wide.
        videoSource.setHighRes(DensityUtil.getScreenWidth(this) >= 1080);
        // The thumbnails (here and in the editor's timeline) read frames through a grabber of
        // their own, not the player's.
        videoSource.setUseSubVideo(true);
        videoSource.setDataSource2(filePath.getPath());

        VideoPart videoPart;
        int endFrame;
        endFrame = videoSource.getTotalFrames();
        if (endFrame * videoSource.getFrameDurationMs() > SHOT_VIDEO_TIME) {
            endFrame = (int) (SHOT_VIDEO_TIME / videoSource.getFrameDurationMs());
        }

        // The same two-frame margin is used wherever the part is later widened back to the whole
        // source with setFrameRange.
        videoPart = new VideoPart(videoSource, 0, endFrame - 2);

        if (videoProject != null) {
            videoProject.addVideoPart(videoPart);
        }

        return videoPart;

    }

    /**
     * Must run on the main thread after runLoad. It attaches the project to the player and
     * installs the loop listener, then calls iniView, which sets videoPart. The thumbnail adapter
     * is built 300 ms later because it reads that field.
     */
    private void initPlayer() {

        if (videoProject == null)
            return;

        synchronized (videoProject) {
            if (videoProject == null) {
                finish();
                return;
            }

            if (playView == null) {
                finish();
                return;
            }

            playView.setPlayedStartPause(true);

            if (videoProject.getVideoPartCount() == 0)
                return;
            // Music is muted while trimming, so only the video's own sound plays.
            videoProject.setMusicMuted(true);
            playView.setVideoProject(videoProject);

            // Keeps playback looping inside the chosen window. Reaching the end or passing
            // videoTrimEnd seeks back to videoTrimStart. With a window of 5000 to 15000 ms, time
            // 15020 jumps to 5000; at time 14000 the seek bar had shown 9000.
            playView.setVideoPlayListener(new PlayerCallbackAdapter() {
                @Override
                public void stop() {
                    if (playView != null) {
                        playView.seekPlayTime(videoTrimStart);
                    }
                }

                @Override
                public void playTime(long time, String timeTxt) {

                    if (playView != null) {
                        // The seek bar shows progress relative to the window start, and is skipped
                        // while the player is in preview mode.
                        if (!playView.isPreview()) {
                            if (seekView != null) {
                                long seekTime = time - videoTrimStart;
                                seekView.setProgress(seekTime);
                            }
                        }
                        trimVideoControlView.setPlayTime(time);
                        if (time >= videoTrimEnd) {
                            playView.seekPlayTime(videoTrimStart);
                        }
                    }
                }
            });

        }

        // A first total for the seek bar. iniView, called next, replaces it with the window
        // length.
        seekView.setTotalTime(Math.round(videoProject.getDuration()));
        iniView();

        dismissProcessDialog();

        handler.postDelayed(new Runnable() {
            public void run() {
                iniPreviewAdapter();
            }
        }, 300);
    }

    /**
     * 重设预览适配器
     */
    private void reSetPreviewAdapter() {

        double f = videoPart.getFrameWaitTime();
        long totalTime = (long) (f * videoPart.getVideoSource().getTotalFrames());
        // times is the source length measured in window lengths. Seven thumbnails cover one screen
        // width; when the source is longer than the window, the count becomes 7 × (int)(times +
        // 1). Example: 150 s source with a 60 s window gives times 2.5 and 21 thumbnails; at times
        // ≤ 1 it stays 7.
        double times = totalTime / ((double)limitVideoTime);

        int size = 7;
        float itemW = DensityUtil.getScreenWidth(this) / (float) size;
        int thumbW = Math.round(itemW);
        if (times > 1) {
            size *= (int) (times + 1);
        }
        setThumbCount(size);
    }

    /**
     * 初始化预览适配器
     */
    private void iniPreviewAdapter() {

        // Same count rule as reSetPreviewAdapter, but it first creates the adapter, which
        // setThumbCount requires to be non-null.
        double f = videoPart.getFrameWaitTime();
        long totalTime = (long) (f * videoPart.getVideoSource().getTotalFrames());
        previewAdapter = new PreviewAllPartAdapter(this, videoProject);
        double times = totalTime / ((double)limitVideoTime);

        int size = 7;
        float itemW = DensityUtil.getScreenWidth(this) / (float) size;
        int thumbW = Math.round(itemW);
        if (times > 1) {
            size *= (int) (times + 1);
        }
        setThumbCount(size);
    }

    /**
     * 设置缩略图数量
     *
     * @param thumbCount  缩图数量
     */
    public void setThumbCount(int thumbCount) {
        previewAdapter.setThumbCount(thumbCount);
        recyclerView.setAdapter(previewAdapter);
        handler.post(() -> iniTickView());
    }

    /**
     * Lays the tick ruler under the strip and scrolls the strip to the current window start, then
     * previews that frame 300 ms later.
     */
    private void iniTickView() {
        // When the window is shorter than the source, the start is mapped to a strip offset.
        // Example: start 30 000 ms of a 120 000 ms source on a 2100 px strip gives nowMove = 525.
        if (limitVideoTime < videoSourceTime) {
            double mStartF = videoTrimStart / (videoPart.getVideoSource().getTotalFrames() * videoPart.getFrameWaitTime());
            nowMove = (int) (previewAdapter.getShowPartWidth() * mStartF);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tickView.getLayoutParams();
        // The ruler is as wide as the strip plus its text overhang. leftMargin restarts at 0
        // because the scroll listener shifts it by −dx on every scroll.
        params.width = previewAdapter.getShowPartWidth() + tickView.getTextOutWidth();
        params.leftMargin = 0;
        tickView.setLayoutParams(params);
        tickView.setTickWidth(previewAdapter.getThumbWidth());
        tickView.setViewWidth(previewAdapter.getShowPartWidth());

        handler.postDelayed(new Runnable() {
            public void run() {
                playView.setPreviewFrameNumber((int) (videoTrimStart / videoPart.getFrameWaitTime()));
                recyclerView.scrollBy(nowMove, 0);
            }
        }, 300);
    }

    /**
     * Runs once per load, from initPlayer. It chooses between the capped and the full-length mode
     * and sets all trim positions from the part's current frame range.
     */
    private void iniView() {

        View rl = findViewById(R.id.video_play_rl);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
        // The player area is made square, as tall as the screen is wide.
        rlParams.height = DensityUtil.getScreenWidth(this);
        rl.setLayoutParams(rlParams);

        videoPart = videoProject.getVideoPart(0);
        double f = videoPart.getFrameWaitTime();
        videoSourceTime = (long) (f * videoPart.getVideoSource().getTotalFrames());

        if (videoSourceTime > 0)
            allText.setText(minformatter.format(videoSourceTime));

        btnTime.setOnClickListener(v -> {
            btnTime.setSelected(true);
            btnAllTime.setSelected(false);
            useShotTime();
        });
        btnAllTime.setOnClickListener(v -> {
            btnTime.setSelected(false);
            btnAllTime.setSelected(true);
            useCutTimeFromVideo();
        });

        // If the project is longer than the 60 s cap, the full-length mode is preselected.
        // Otherwise the short mode is selected, and the mode buttons are hidden when the source
        // itself fits in 60 s. Example: a 45 s source hides both buttons and the window spans 45
        // 000 ms.
        if (videoProject.getDuration() > limitVideoTime) {
            limitVideoTime = videoSourceTime;

            btnTime.setVisibility(View.VISIBLE);
            btnAllTime.setVisibility(View.VISIBLE);
            btnAllTime.setSelected(true);
        } else {
            btnTime.setSelected(true);
            if (videoSourceTime <= SHOT_VIDEO_TIME) {
                btnTime.setVisibility(View.GONE);
                btnAllTime.setVisibility(View.GONE);
                limitVideoTime = videoSourceTime;
            } else {
                btnTime.setVisibility(View.VISIBLE);
                btnAllTime.setVisibility(View.VISIBLE);
                limitVideoTime = SHOT_VIDEO_TIME;
            }
        }

        tickView.setTotalTime(videoSourceTime);

        // The window comes from the part's frame range, which loadVideo capped. Example: frames 0
        // to 1498 at 40 ms give 0 to 59 920 ms.
        videoTrimStart = (long) (videoPart.getStartFrameIndex() * f);
        videoTrimEnd = (long) (videoPart.getEndFrameIndex() * f);
        /**
         * videoTrimstart videoTimstart 表示原有已剪切段视频的开始时间和结束时间
         * **/
        if (limitVideoTime >= videoSourceTime) {
            trimStart = videoTrimStart;
            trimEnd = videoTrimEnd;
        } else {
            trimStart = 0;
            trimEnd = videoTrimEnd - videoTrimStart;
        }

        trimVideoControlView.setViewWidth(DensityUtil.getScreenWidth(this));
        trimVideoControlView.setTotalTime(limitVideoTime);
        trimVideoControlView.setStartTime(trimStart);
        trimVideoControlView.setEndTime(trimEnd);

        seekView.setTotalTime(videoTrimEnd - videoTrimStart);
        seekView.setProgress(0);
        // After the window is read, the part is widened to the whole source so preview and seeking
        // can reach any frame. The chosen window is written back only when done is pressed.
        videoPart.setFrameRange(0, videoPart.getVideoSource().getTotalFrames() - 2);
        videoProject.getMusicParts();

        // Each drag stores the handle position and remembers which handle moved in trimTime, so
        // the preview shows the frame under that handle.
        trimVideoControlView.setListener(new TrimVideoControlView.TrimControlListener() {
            @Override
            public void onChangeStart(long time) {
                trimStart = time;
                trimTime = trimStart;

                changePreviewFrame();
            }

            @Override
            public void onChangeEnd(long time) {
                trimEnd = time;
                trimTime = trimEnd;

                changePreviewFrame();
            }
        });
    }

    /**
     * Turns the strip's scroll offset into a time shift and adds it to both handle positions.
     * Example: nowMove 525 of a 2100 px strip gives ratio 0.25. With 3000 frames that is frame
     * 750, or 30 000 ms at 40 ms per frame, so handles at 2000 and 62 000 become a window of 32
     * 000 to 92 000 ms.
     */
    private void changePreviewFrame() {

        if (previewAdapter == null)
            return;
        float ratio = nowMove / (float) previewAdapter.getShowPartWidth();
        float frameNum = ratio * videoPart.getFrameLength();
        // Clamps the offset so a strip scrolled fully to the end still points at a valid frame.
        if (frameNum >= videoPart.getFrameLength())
            frameNum = videoPart.getFrameLength() - 1;

        long time = Math.round(frameNum * videoPart.getVideoSource().getFrameDurationMs());
        videoTrimStart = trimStart + time;
        videoTrimEnd = trimEnd + time;
        // The preview frame is the scroll frame plus the last moved handle's offset in frames; in
        // the example above, trimTime 2000 gives 750 + 50 = 800.
        nowFrameNumber = (int) (frameNum + trimTime / videoPart.getVideoSource().getFrameDurationMs());
        playView.setPreviewFrameNumber(nowFrameNumber);
        trimVideoControlView.setPlayTime(0);
        seekView.setTotalTime(videoTrimEnd - videoTrimStart);
        seekView.setProgress(0);
        // Pausing after every change stops the loop listener from jumping back to an outdated
        // window.
        pause();
    }

    /**
     * Writes the window to tmp/tmp.mp4 inside the app's folder on external storage, copying the
     * audio and video streams without re-encoding. It first deletes any files already in tmp, then
     * opens VideoActivity. Because formatter is HH:mm:ss, times are cut to whole seconds: 59 920
     * ms becomes 00:00:59.
     */
    private void cut() {
        showProcessDialog();
        String filepath = "";
        filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + PermissionChecker.getDirName(AppGlobals.appContext.getPackageName());
        String trimedVideoPath = filepath;
        trimedVideoPath = trimedVideoPath + "/tmp";
        File trimedDir = new File(trimedVideoPath);
        if (!trimedDir.exists()) {
            trimedDir.mkdirs();
        } else {
            delAllFile(trimedVideoPath);
        }
        String name = selectPaths.get(0).getName();
        name.substring(name.indexOf("."), name.length());

        trimedPath = trimedVideoPath + "/tmp.mp4";
        // ffmpeg runs off the main thread; the dialog is dismissed and the next screen opened on
        // the main thread 100 ms after run returns.
        new Thread(new Runnable() {
            public void run() {
                String[] lines = new String[]{
                        "ffmpeg", "-i", videoPart.getVideoSource().getPath(), "-vcodec", "copy",
                        "-acodec", "copy", "-ss", formatter.format(videoTrimStart),
                        "-to", formatter.format(videoTrimEnd), trimedPath, "-y",
                        "-ss", "time_off"
                };

                android.util.Log.i("MyData", "lines " + Arrays.toString(lines));

                FFmepgCmdLine.run(lines);
                android.util.Log.i("MyData", "end ....");
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismissProcessDialog();
                        Intent intent = new Intent(TrimVideoActivity.this, VideoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 100);
            }
        }).start();
    }

    /**
     * Replaces any open secondary menu with the rotate/mirror/flip panel. Each button edits
     * videoPart directly, then the player's display scale is refreshed.
     */
    private void addDirectionBottomView() {
        toolLayout.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        directionBottomView = new CropVideoDirectionBottomView(RightVideoApplication.context);

        secondaryMenu.addView(directionBottomView);

        directionBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPart == null)
                    return;

                switch (v.getId()) {
                    case R.id.btn_direction_left:
                        videoPart.setRotate(videoPart.getRotate() - 90);

                        // With a single part whose canvas follows the video, a 90° turn swaps
                        // width and height, so the scale is inverted; for example 16:9 (about
                        // 1.78) becomes 0.5625.
                        if (videoProject.getVideoPartCount() == 1 && videoProject.isCanvasScaleFollowVideo()) {
                            videoProject.setVideoScale(1 / videoProject.getVideoVolumeScale());
                        }
                        break;
                    case R.id.btn_direction_right:
                        videoPart.setRotate(videoPart.getRotate() + 90);

                        if (videoProject.getVideoPartCount() == 1 && videoProject.isCanvasScaleFollowVideo()) {
                            videoProject.setVideoScale(1 / videoProject.getVideoVolumeScale());
                        }
                        break;
                    case R.id.btn_direction_mirror:
                        videoPart.setMirror(!videoPart.isMirror());

                        break;
                    case R.id.btn_direction_flip:
                        videoPart.setFlip(!videoPart.isFlip());

                        break;

                    default:
                        break;
                }

                // The scale update is posted instead of called inline, so the player re-reads the
                // part after this click handler has returned.
                handler.post(new Runnable() {
                    public void run() {
                        playView.updateVideoShowScale();
                    }
                });
            }
        });
    }

    private void delDirectionBottomView() {
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        toolLayout.setVisibility(View.GONE);
        if (directionBottomView != null) {
            directionBottomView = null;
        }
    }

    /**
     * Before a background is applied, the canvas is reset to 1:1 only if every part's aspect ratio
     * equals the project scale. If any part differs, the current scale is kept.
     */
    private CropPicBgBottomView.OnItemClickListener bgBottomClick = new CropPicBgBottomView.OnItemClickListener() {
        @Override
        public void itemClick(WBRes item) {
            pause();
            if (videoProject == null)
                return;

            float ext = videoProject.getVideoVolumeScale();
            boolean isOverScaleZone = false;
            for (VideoPart videoPart : videoProject.getVideoParts()) {
                if (ext != videoPart.getVideoSource().getAspectRatio()) {
                    isOverScaleZone = true;
                    break;
                }
            }

            if (!isOverScaleZone) {
                videoProject.setVideoScale(1f);
                playView.updateVideoShowScale();
            }

            playView.changeBackground((BackgroundRes) item);
        }
    };

    /**
     * The original option makes the canvas follow the first video, so later rotations flip it. The
     * fixed 1:1, 4:5 and 16:9 options turn following off, so rotation leaves them unchanged.
     */
    private View.OnClickListener scaleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_canvas_ori) {
                pause();
                videoProject.setCanvasScaleFollowVideo(true);
                videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getAspectRatio());

                playView.updateVideoShowScale();
            } else if (v.getId() == R.id.btn_canvas_11) {
                pause();
                videoProject.setCanvasScaleFollowVideo(false);
                videoProject.setVideoScale(1);
                playView.updateVideoShowScale();
            } else if (v.getId() == R.id.btn_canvas_45) {
                pause();
                videoProject.setCanvasScaleFollowVideo(false);
                videoProject.setVideoScale(4 / 5f);
                playView.updateVideoShowScale();
            } else if (v.getId() == R.id.btn_canvas_169) {
                pause();
                videoProject.setCanvasScaleFollowVideo(false);
                videoProject.setVideoScale(16 / 9f);
                playView.updateVideoShowScale();
            }

        }
    };

    private void addScaleBottomView() {
        toolLayout.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        scaleBottomView = new CropPicScaleBottomView(RightVideoApplication.context);

        secondaryMenu.addView(scaleBottomView);
        scaleBottomView.setOnClickListener(scaleClick);
    }


    private void addBgBottomView() {
        toolLayout.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        bgBottomView = new CropPicBgBottomView(RightVideoApplication.context);

        secondaryMenu.addView(bgBottomView);
        bgBottomView.setOnItemClickListener(bgBottomClick);
    }

    /**
     * Clears the material's look flag and redraws the background list if it is open.
     */
    private void buy(BuyMaterial material) {
        if (material != null) {
            material.setLook(false);
            if (bgBottomView != null) {
                bgBottomView.update();
            }
        }
    }

    /**
     * If the material is still only in look state, the background falls back to the manager's
     * first entry and the list selection returns to 0.
     */
    private void cancelBuy(BuyMaterial material) {
        if (material.isLook() && bgBottomView != null) {
            BgImageManager manager = BgImageManager.getInstance(RightVideoApplication.context);
            playView.changeBackground((BackgroundRes) manager.getRes(0));
            bgBottomView.setselectBg(0);
        }
    }

    /**
     * Unlike the scale and direction panels, the background panel has a release call that runs
     * before the reference is dropped.
     */
    private void delBgBottomView() {
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        toolLayout.setVisibility(View.GONE);
        if (bgBottomView != null) {
            bgBottomView.release();
            bgBottomView = null;
        }
    }

    private void delScaleBottomView() {
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        secondaryMenu.removeAllViews();
        toolLayout.setVisibility(View.GONE);
        if (scaleBottomView != null) {
            scaleBottomView = null;
        }
    }

    /**
     * Only wires views and listeners. Loading waits for onResume, which checks whether a project
     * already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_video);
        setStatusBar(activity);
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        // The selection comes from GalleryActivity's static list instead of the intent.
        selectPaths = GalleryActivity.OutVideoInfoList;

        Intent intent = getIntent();
        if (intent != null) {
            // projectType defaults to PROJECT_FROM_NEW when the extra is missing.
            projectType = intent.getIntExtra("project_type_key", VideoActivity.PROJECT_FROM_NEW);
        }

        TextView txtTime = (TextView) findViewById(R.id.time_txt);
        txtTime.setTypeface(RightVideoApplication.TextFont);
        allText = (TextView) findViewById(R.id.all_time_txt);
        allText.setTypeface(RightVideoApplication.TextFont);

        btnTime = findViewById(R.id.btn_time);
        btnAllTime = findViewById(R.id.btn_all_time);

        TextView txtNext = (TextView) findViewById(R.id.txt_next);
        txtNext.setTypeface(RightVideoApplication.TextFont);

        if (SysConfig.isChina) {
            txtNext.getPaint().setFakeBoldText(true);
            txtNext.setTextSize(20);
        }
        playView = (VideoPlayView) findViewById(R.id.video_play_view);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tickView = (TickView) findViewById(R.id.tick_view);
        playImage = (ImageView) findViewById(R.id.btn_play);
        toolLayout = findViewById(R.id.tool_layout);
        okButton = findViewById(R.id.btn_secondary_menu_ok);
        secondaryMenu = (FrameLayout) findViewById(R.id.secondary_menu);

        btnCutDone = (FrameLayout) findViewById(R.id.btn_cut_done);
        btnCutBack = (FrameLayout) findViewById(R.id.btn_cut_back);

        // Each tool button hides done and back while its panel is open. The shared ok button or
        // the back key closes whichever panel is open and shows them again.
        findViewById(R.id.btn_trim_direction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCutDone.setVisibility(View.GONE);
                btnCutBack.setVisibility(View.GONE);
                addDirectionBottomView();
            }
        });
        findViewById(R.id.btn_trim_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCutDone.setVisibility(View.GONE);
                btnCutBack.setVisibility(View.GONE);
                addScaleBottomView();
            }
        });
        findViewById(R.id.btn_trim_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCutDone.setVisibility(View.GONE);
                btnCutBack.setVisibility(View.GONE);
                addBgBottomView();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bgBottomView != null) {
                    delBgBottomView();
                }
                if (scaleBottomView != null) {
                    delScaleBottomView();
                }
                if (directionBottomView != null) {
                    delDirectionBottomView();
                }

            }
        });
        // swallows clicks so they do not reach the views beneath the tool layout
        toolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setTextface(R.id.text_crop_dire);
        setTextface(R.id.text_crop_bg);
        setTextface(R.id.text_crop_scale);

        trimVideoControlView = (TrimVideoControlView) findViewById(R.id.trim_video_control_view);
        seekView = (PicSeekView) findViewById(R.id.pic_seek_view);

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        findViewById(R.id.btn_cut_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The static project is handed over before the delay, so VideoActivity sees the
                // same instance that is trimmed below.
                VideoActivity.videoProject = TrimVideoActivity.videoProject;

                //视频裁剪预览
                playView.stop();
                showProcessDialog();
                handler.postDelayed(() -> {

                    if (videoProject == null || videoProject.getVideoPartCount() <= 0) {
                        return;
                    }

                    VideoPart videoPart = videoProject.getVideoPart(0);

                    if (videoPart != null) {
                        double f = videoPart.getFrameWaitTime();
                        // The window goes from ms back to frames with rounding. For example, 5000
                        // to 65 000 ms at 40 ms gives frames 125 to 1625, which replace the
                        // whole-source range set in iniView.
                        videoPart.setFrameRange((int) Math.round((videoTrimStart / f)), (int) Math.round((videoTrimEnd / f)));
                        Intent intent = new Intent(TrimVideoActivity.this, VideoActivity.class);
                        intent.putExtra("project_type_key", projectType);
                        startActivity(intent);
                        // applyTrim and the draft save run in this same main-thread callback,
                        // after the VideoActivity intent has been sent.
                        videoProject.applyTrim();
                        saveMementosToDraft();
                    }
                    dismissProcessDialog();
                    finish();
                }, 500);
            }
        });
        findViewById(R.id.btn_cut_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // This wake lock keeps the screen on: onResume acquires it and onPause releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Screen Lock");

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // nowMove grows only while the scroll state is not idle, that is, during user drags and
        // flings. The ruler still follows every scroll so it stays aligned with the thumbnails.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (state != RecyclerView.SCROLL_STATE_IDLE && videoProject != null) {
                    nowMove += dx;
                    changePreviewFrame();
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tickView.getLayoutParams();
                // Moving the ruler by −dx keeps it lined up with the thumbnails scrolling above
                // it.
                params.leftMargin -= dx;
                tickView.setLayoutParams(params);

            }
        });
        seekView.setSeekListener(new PlaySeekListener() {
            @Override
            public void onPlaySeek(long time) {
                // The seek time is relative to the window start, so both are converted to frames
                // and added. Example: 3000 ms into a window starting at 30 000 ms, at 40 ms per
                // frame, gives frame 75 + 750 = 825.
                int number = (int) ((int) (time / videoPart.getVideoSource().getFrameDurationMs())
                        + (videoTrimStart / videoPart.getVideoSource().getFrameDurationMs()));
                playView.setPreviewFrameNumber(number);
                pause();
            }

            @Override
            public void onDelButtonState(int state) {

            }
        });

        formatter = new SimpleDateFormat("HH:mm:ss");
        // The zone is GMT so millisecond durations format as elapsed time instead of clock time:
        // 59 920 ms gives 00:00:59, and with minformatter 00:59.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        minformatter = new SimpleDateFormat("mm:ss", Locale.US);
        minformatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

    }

    /**
     * Saves the current project state into the draft after the trim has been applied.
     */
    private void saveMementosToDraft() {

        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);

    }

    /**
     * For right-to-left layouts, draws the back arrow mirrored: scaling by −1 flips it about x =
     * 0, and translating by the width moves it back inside the bitmap.
     */
    private void setScaleBack() {
        ImageView image = (ImageView) findViewById(R.id.trim_back);

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.img_arrow_back);
        Bitmap mirrored = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mirrored);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        canvas.drawBitmap(bitmap, matrix, paint);
        image.setImageBitmap(mirrored);
    }

    private void setTextface(int id) {
        TextView txtCuttime = (TextView) findViewById(id);
        txtCuttime.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Deletes only the plain files directly inside path; subfolders and their contents are left
     * alone. The separator check avoids a doubled separator when path already ends with one.
     */
    public boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player and strip are released here, while the project's sources are freed only by
        // destroyVideoProject.
        playView.release();
        recyclerView.setAdapter(null);
        if (previewAdapter != null) {
            previewAdapter.release();
        }
        trimVideoControlView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel first, checked in the order background, scale, direction; only
        // with none open does it start the cancel flow. Returning false keeps the default back
        // handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (bgBottomView != null) {
                delBgBottomView();
            } else if (scaleBottomView != null) {
                delScaleBottomView();
            } else if (directionBottomView != null) {
                delDirectionBottomView();
            } else {
                dialogCancel();
            }
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
        // GPU resources are dropped on every pause and rebuilt by refactorGPUResource on any
        // resume after the first.
        playView.releaseGPUResource();
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume sizes the square player and shrinks the bottom bar to 60 dp on screens
        // at most 960 px tall. It then either loads a new project or reuses the one in the static
        // field.
        if (isCreate) {
            playView.getLayoutParams().width = DensityUtil.getScreenWidth(this);
            playView.getLayoutParams().height = DensityUtil.getScreenWidth(this);
            playView.setLayoutParams(playView.getLayoutParams());

            int pHeight = DensityUtil.getScreenHeight(this);
            int dWidth = DensityUtil.getScreenWidth(this);
            int dHeight = DensityUtil.dpToPx(this, 90);
            if (DensityUtil.getScreenHeight(RightVideoApplication.context) <= 960) {
                View layout = findViewById(R.id.bottom_bar);
                layout.getLayoutParams().height = DensityUtil.dpToPx(this, 60);
                layout.setLayoutParams(layout.getLayoutParams());
            }
            isCreate = false;
            playView.setVisibility(View.VISIBLE);

            if (videoProject == null) {
                showProcessDialog();

                //判定评论  启动 次数
                int clickCommentCount = 2;
                RateTracker.setLaunchCount(clickCommentCount);
                RateTracker.showRateDialog(TrimVideoActivity.this, feedback -> toMailFeedback(this));

                runLoad();

            } else {
                showProcessDialog();
                // An existing project has its parts trimmed, then the player is rebuilt on the
                // next main-loop pass.
                videoProject.trimVideoParts();
                handler.post(() -> initPlayer());

            }
        } else {
            playView.refactorGPUResource();
        }
        wakeLock.acquire();
    }

    /**
     * Swaps the play button's icon and click action, so the same button toggles between play and
     * pause.
     */
    public void pause() {
        isPlay = false;
        if (playView != null) {
            playView.pause();
        }

        playImage.setImageResource(R.mipmap.edit_homepage_icon1);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /**
     * Mirror of pause; here playImage is checked for null before use.
     */
    public void play() {
        isPlay = true;
        if (playView != null) {
            playView.play();
        }

        if (playImage != null) {
            playImage.setImageResource(R.mipmap.edit_homepage_icon2);
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                }
            });
        }
    }

    /**
     * 视频裁剪，使用部分视频
     */
    private void useShotTime() {

        trimTime = 0;
        limitVideoTime = SHOT_VIDEO_TIME;
        double f = videoPart.getFrameWaitTime();
        long lastTime = (long) (videoPart.getVideoSource().getTotalFrames() * f);
        if (lastTime >= limitVideoTime) {
            lastTime = limitVideoTime;
        }
        videoTrimStart = 0;
        videoTrimEnd = lastTime;
        // The part is widened to the whole source again so the strip can scroll through frames
        // outside the window.
        videoPart.setFrameRange(0, videoPart.getVideoSource().getTotalFrames() - 2);
        trimEnd = lastTime;
        trimVideoControlView.setViewWidth(DensityUtil.getScreenWidth(this));
        trimVideoControlView.setTotalTime(lastTime);
        trimVideoControlView.setStartTime(videoTrimStart);
        trimVideoControlView.setEndTime(videoTrimEnd);
        seekView.setTotalTime(videoTrimEnd - videoTrimStart);
        seekView.setProgress(0);
        reSetPreviewAdapter();
    }

    /**
     * 视频裁剪，使用全部视频
     */
    private void useCutTimeFromVideo() {
        double frameWaitTime = videoPart.getFrameWaitTime();
        trimTime = 0;
        limitVideoTime = (long) (videoPart.getVideoSource().getTotalFrames() * frameWaitTime);

        videoTrimStart = 0;
        videoTrimEnd = limitVideoTime;
        videoPart.setFrameRange(0, videoPart.getVideoSource().getTotalFrames() - 2);
        trimEnd = videoTrimEnd;
        trimVideoControlView.setViewWidth(DensityUtil.getScreenWidth(this));
        trimVideoControlView.setTotalTime(limitVideoTime);
        trimVideoControlView.setStartTime(0);
        trimVideoControlView.setEndTime(videoTrimEnd - videoTrimStart);
        tickView.requestLayout();
        trimVideoControlView.requestLayout();
        seekView.setTotalTime(videoTrimEnd - videoTrimStart);
        seekView.setProgress(0);
        reSetPreviewAdapter();
    }

    public void selectView(View view) {
        view.setSelected(true);
    }

    /**
     * 发送反馈邮件
     *
     * @param context 上下文
     */
    private void toMailFeedback(Activity context) {

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            String[] email = {"feedback@apps.example"};
            String[] cc = {};
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
            emailIntent.putExtra(Intent.EXTRA_CC, cc);
            String subject = "Feedback  from magovideo ";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            emailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
