package mobi.alriro.ffplayerlib.core;

import android.content.ContentValues;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.RecorderAudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.SpotlightFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.MediaPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.magovideo.resources.TransRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import playback.PlaybackMode;
import playback.ReverseMode;
import player.AppGlobals;
import app.util.DensityUtil;

/**
 * Holds every timeline track and acts as the originator for ProjectMemento snapshots. On restore
 * it reuses live parts, players and clips that a memento matches, and releases the ones left over.
 */
public class TimelineData implements ObjectOriginator {
    private List videoParts;
    private List trimBackup;
    private List picParts;
    private List filterParts;
    private List musicParts;
    private List audioParts;
    private List touchAnimParts;
    private List frameParts;
    private List videoStickers;

    private TransRes transRes;

    private int frameRate;
    private boolean slideshow;
    private PartListener listener;
    private long startTime;
    /**
     * 是否镜像背景
     */
    private boolean bgMirrorFlag;
    /**
     * 画布缩放是否跟随画面
     */
    private boolean canvasScaleFollowVideo;
    private MusicRes music;
    private boolean musicMuted;
    private boolean followVideo;
    private boolean followEnabled;
    private boolean touchAnimDisabled;
    private int selectedIndex;
    private int offset;
    private int effectIndex;
    private boolean notifyOnTouch;
    private int trackIndex;
    private Uri outputUri;

    private BackgroundRes background;
    private int canvasWidth;
    private int canvasHeight;

    private ImageOverlay effect;
    //保存完成后的视频路径
    protected String saveVideoPath = "";
    // 分辨率级别
    private ResolutionLevel resolution = ResolutionLevel.DPI_1080;
    //每帧停留时间
    private double frameWaitTime;
    // 画面旋转
    private VideoRotation rotation = VideoRotation.ROTATE_0;
    // 视频声音
    private float videoVolume = 1.0F;
    // 背景音乐声音
    private float musicVolume = 1.0F;

    // 视频缩放
    private float videoScale = -1;
    private boolean useVignette;
    private boolean highResSupported;

    private PlaybackMode playbackMode = PlaybackMode.NONE;
    private ReverseMode reverseMode = ReverseMode.REVERSE;
    /**
     * 128000 bits per second, that is 128 kbps.
     */
    private int audioBitrate = 128000;
    private long duration;
    private int exportWidth, exportHeight;
    private int performanceLevel;

    public interface PartListener {
        void onAddPart(TimeRange part);

        void onDelPart(TimeRange part);
    }

    public TimelineData() {
        videoParts = new ArrayList();
        trimBackup = new ArrayList();
        // Pic parts use a copy-on-write list, so iteration sees a snapshot while unlocked adds and
        // removes happen.
        picParts = new CopyOnWriteArrayList<>();
        filterParts = new ArrayList();
        musicParts = new ArrayList();
        audioParts = new ArrayList();
        touchAnimParts = new ArrayList();
        frameParts = new ArrayList();
        videoStickers = new ArrayList();
        // -1 means nothing is selected.
        selectedIndex = -1;
        offset = 0;
        frameRate = 6;
        slideshow = false;
        effectIndex = 0;
        musicMuted = false;
        canvasScaleFollowVideo = true;
        followVideo = true;
        followEnabled = true;
        notifyOnTouch = false;
        touchAnimDisabled = false;
        dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // GMT keeps a millisecond count formatted as elapsed time, without any local-zone offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Creation time in ms, returned as the originator mark.
        startTime = System.currentTimeMillis();
    }

    /**
     * A null memento list leaves the current filters untouched. The new list is built in full
     * before the live list is cleared.
     */
    private void restoreFilterParts(ProjectMemento pm) {
        synchronized (filterParts) {
            List<FilterPartMemento> filtersMementos = pm.getFilterPartMementos();
            if (filtersMementos != null) {
                List filterParts = new ArrayList();
                for (FilterPartMemento mementos : filtersMementos) {
                    // The specific memento types must be tested before the plain FilterPart
                    // fallback.
                    if (mementos instanceof SpotlightFilterPartMemento) {
                        SpotlightFilterPart spf = new SpotlightFilterPart(GPUFilterType.NOFILTER, 0, 0, TimelineData.this);
                        spf.restoreFromMemento(mementos);
                        filterParts.add(spf);
                    } else if (mementos instanceof MultipleFilterPartMemento) {
                        MultiFilterPart mfp = new MultiFilterPart();
                        mfp.restoreFromMemento(mementos);
                        filterParts.add(mfp);
                    } else {
                        FilterPart filterPart = new FilterPart();
                        filterPart.restoreFromMemento(mementos);
                        filterParts.add(filterPart);
                    }
                }

                this.filterParts.clear();
                this.filterParts.addAll(filterParts);
                Iterator iterator = this.filterParts.iterator();
                while (iterator.hasNext()) {
                    TimeRange timeRange = (TimeRange) iterator.next();
                    updateFollowParts(timeRange);
                }
            }
        }
    }

    /**
     * A null frame memento list leaves the current parts untouched. Otherwise every old part is
     * released, then FrameParts are rebuilt, followed by touch-anim parts, from two separate
     * memento lists. Types the factories do not know return null and are skipped.
     */
    private void restoreFrameParts(ProjectMemento pm) {
        List<FramePartMemento> framePartMementoList = pm.getFramePartMementos();
        if (framePartMementoList != null) {
            List<TouchAnimPartMemento> frameTouchAnimPartMementos = pm.getFrameTouchAnimPartMementos();

            synchronized (frameParts) {
                if (frameParts.size() > 0) {
                    for (Object o : frameParts) {
                        TimeRange timeRange = (TimeRange) o;
                        if (timeRange instanceof FramePart) {
                            ((FramePart) timeRange).release();
                        }
                        if (timeRange instanceof AbsTouchAnimPart) {
                            ((AbsTouchAnimPart) timeRange).release();
                        }
                    }
                }

                frameParts.clear();
                for (FramePartMemento framePartMemento : framePartMementoList) {
                    FramePart framePart = FramePart.CreateFramePartFromType(
                            framePartMemento.getFramePartType());
                    if (framePart != null) {
                        framePart.restoreFromMemento(framePartMemento);
                        frameParts.add(framePart);
                    }
                }

                for (TouchAnimPartMemento t : frameTouchAnimPartMementos) {
                    AbsTouchAnimPart framePart = AbsTouchAnimPart.CreateTouchAnimPartFromType(
                            AppGlobals.appContext, t.getTouchStickerAnimType());
                    if (framePart != null) {
                        framePart.restoreFromMemento(t);
                        frameParts.add(framePart);
                    }
                }

                Iterator iterator = frameParts.iterator();
                while (iterator.hasNext()) {
                    TimeRange timeRange = (TimeRange) iterator.next();
                    updateFollowParts(timeRange);
                }
            }
        }
    }

    /**
     * The list is always cleared, so a null memento list leaves no pic parts. Old parts are
     * released before the clear.
     */
    private void restorePicParts(ProjectMemento pm) {
        synchronized (picParts) {
            List<PicPartMemento> picPartMementos = pm.getPicPartMementos();
            if (picParts.size() > 0) {
                for (Object actionObject : picParts) {
                    ((PicPart) actionObject).release();
                }
            }
            picParts.clear();
            if (picPartMementos != null) {
                for (PicPartMemento mementos : picPartMementos) {
                    PicPart part = new PicPart(0);
                    part.restoreFromMemento(mementos);
                    picParts.add(part);
                }
            }
        }
    }

    /**
     * A null list leaves the current parts. Follow parts are updated after the lock is released.
     */
    private void restoreTouchAnimParts(ProjectMemento pm) {
        List<TouchAnimPartMemento> mementoList = pm.getTouchAnimPartMementos();
        if (mementoList != null) {
            synchronized (touchAnimParts) {
                if (touchAnimParts.size() > 0) {
                    for (Object actionObject : touchAnimParts) {
                        TimeRange timeRange = (TimeRange) actionObject;
                        if (timeRange instanceof AbsTouchAnimPart) {
                            ((AbsTouchAnimPart) timeRange).release();
                        }
                    }
                }

                touchAnimParts.clear();
                for (TouchAnimPartMemento touchAnimPartMemento : mementoList) {
                    AbsTouchAnimPart touchAnimPart = AbsTouchAnimPart.CreateTouchAnimPartFromType(
                            AppGlobals.appContext, touchAnimPartMemento.getTouchStickerAnimType());
                    if (touchAnimPart != null) {
                        touchAnimPart.restoreFromMemento(touchAnimPartMemento);
                        touchAnimParts.add(touchAnimPart);
                    }
                }
            }

            for (Object o : touchAnimParts) {
                TimeRange timeRange = (TimeRange) o;
                updateFollowParts(timeRange);
            }
        }
    }

    /**
     * Expects a non-null memento list. The result follows the memento order. Parts matched by
     * vm.contains are reused and restored in place; new parts reuse an existing player with the
     * same path. Mementos whose file is missing, and images with no cache key, are skipped.
     */
    private void restoreVideoParts(ProjectMemento pm) {
        synchronized (videoParts) {
            if (videoParts.size() > 0) {
                List<BasePlayer> players = new ArrayList<>();
                List<VideoPart> remainVideoParts = new ArrayList<>();
                for (Object o : videoParts) {
                    VideoPart videoPart = (VideoPart) o;
                    if (!players.contains(videoPart.getVideoSource())) {
                        players.add(videoPart.getVideoSource());
                    }
                }

                List<VideoPartMemento> videoPartMementos = pm.getVideoPartMementos();
                for (VideoPartMemento vm : videoPartMementos) {
                    VideoPart target = null;
                    for (Object o : videoParts) {
                        VideoPart videoPart = (VideoPart) o;
                        if (vm.contains(videoPart)) {
                            target = videoPart;
                            break;
                        }
                    }

                    if (target != null) {
                        remainVideoParts.add(target);
                        target.restoreFromMemento(vm);
                    } else {
                        BasePlayer source = null;
                        String path = vm.getVideoSourcePath();
                        if (!fileExists(path)) {
                            continue;
                        }
                        for (Object o : players) {
                            BasePlayer player = (BasePlayer) o;
                            if (player.getPath().equals(path)) {
                                source = player;
                                break;
                            }
                        }

                        if (source == null) {
                            if (vm instanceof ImageVideoPartMemento) {
                                ImagePlayer imageSource = new ImagePlayer();
                                imageSource.setDataSource2(path);
                                if (imageSource.getCacheKey() == null) {
                                    continue;
                                }
                                players.add(source = imageSource);
                            } else {
                                VideoDecoder videoDecoder = new VideoDecoder();
                                // Decoding uses high resolution only on screens at least 1080 px
                                // wide.
                                videoDecoder.setHighRes(DensityUtil.getScreenWidth(AppGlobals.appContext) >= 1080);
                                videoDecoder.setUseSubVideo(true);
                                videoDecoder.setDataSource2(path);
                                players.add(source = videoDecoder);
                            }
                        }

                        if (source != null) {
                            VideoPart videoPart;
                            if (vm instanceof ImageVideoPartMemento) {
                                videoPart = new ImageVideoPart((ImagePlayer) source);
                            } else {
                                videoPart = new VideoPart(source);
                            }
                            videoPart.restoreFromMemento(vm);
                            remainVideoParts.add(videoPart);
                        }
                    }
                }

                // The list is swapped before players are released, so no part left in the list
                // points at a released player.
                videoParts.clear();
                videoParts.addAll(remainVideoParts);
                List<BasePlayer> usedPlayers = new ArrayList<>();
                for (Object o : videoParts) {
                    VideoPart videoPart = (VideoPart) o;
                    if (usedPlayers.indexOf(videoPart.getVideoSource()) < 0) {
                        usedPlayers.add(videoPart.getVideoSource());
                    }
                }

                List<BasePlayer> unusedPlayers = new ArrayList<>();
                for (BasePlayer player : players) {
                    if (!usedPlayers.contains(player)) {
                        unusedPlayers.add(player);
                    }
                }

                for (BasePlayer player : unusedPlayers) {
                    player.release();
                }
            } else {
                List<VideoPartMemento> videoPartMementos = pm.getVideoPartMementos();
                List<BasePlayer> players = new ArrayList<>();
                if (videoPartMementos.size() > 0) {
                    for (VideoPartMemento mementos : videoPartMementos) {
                        BasePlayer target = null;
                        String path = mementos.getVideoSourcePath();
                        if (!fileExists(path)) {
                            continue;
                        }

                        for (Object obj : players) {
                            BasePlayer player = (BasePlayer) obj;
                            if (path.equals(player.getPath())) {
                                target = player;
                                break;
                            }
                        }

                        if (target == null) {
                            if (mementos instanceof ImageVideoPartMemento) {
                                ImagePlayer imageSource = new ImagePlayer();
                                imageSource.setDataSource2(path);
                                if (imageSource.getCacheKey() == null) {
                                    continue;
                                }
                                players.add(target = imageSource);
                            } else {
                                VideoDecoder videoDecoder = new VideoDecoder();
                                videoDecoder.setHighRes(DensityUtil.getScreenWidth(AppGlobals.appContext) >= 1080);
                                videoDecoder.setUseSubVideo(true);
                                videoDecoder.setDataSource2(path);
                                players.add(target = videoDecoder);
                            }
                        }
                        if (target != null) {
                            VideoPart videoPart;
                            if (mementos instanceof ImageVideoPartMemento) {
                                videoPart = new ImageVideoPart((ImagePlayer) target);
                            } else {
                                videoPart = new VideoPart(target);
                            }
                            videoPart.restoreFromMemento(mementos);
                            videoParts.add(videoPart);
                        }
                    }
                }
            }

            updateTimes(0);
        }
    }

    /**
     * A part that enters by a head transition gets its own cloned decoder if an earlier part
     * already uses the same source, so it shares no decoder instance with that earlier part. Image
     * players are left shared.
     */
    private void fixSharedVideoSources() {
        List<BasePlayer> reverseVideoSources = new ArrayList<>();
        for (Object o : videoParts) {
            VideoPart videoPart = (VideoPart) o;
            if (videoPart.getHeadTransition() != null && reverseVideoSources.contains(videoPart.getVideoSource())) {
                BasePlayer oldSource = videoPart.getVideoSource();
                if (oldSource instanceof VideoDecoder) {
                    videoPart.replaceVideoSource(((VideoDecoder) oldSource).clone());
                }
            }
            reverseVideoSources.add(videoPart.getVideoSource());
        }
    }

    /**
     * Expects a non-null memento list. When several current stickers match a memento, the last
     * match is reused. Old stickers that were not reused are released after the swap; in the
     * empty-list branch, null mementos are skipped.
     */
    private void restoreVideoStickers(ProjectMemento pm) {
        List<VideoStickerMemento> stickerMementoList = pm.getVideoStickerMementos();
        synchronized (videoStickers) {
            if (videoStickers.size() > 0) {
                List newStickers = new ArrayList();
                for (VideoStickerMemento videoStickerMemento : stickerMementoList) {
                    VideoSticker target = null;
                    for (Object o : videoStickers) {
                        VideoSticker sticker = (VideoSticker) o;
                        if (videoStickerMemento.contains(sticker)) {
                            target = sticker;
                        }
                    }
                    if (target == null) {
                        target = videoStickerMemento.createVideoSticker();
                    }

                    if (target != null) {
                        target.restoreFromMemento(videoStickerMemento);
                        newStickers.add(target);
                    }
                }

                List cleanStickers = new ArrayList();
                for (Object o : videoStickers) {
                    VideoSticker sticker = (VideoSticker) o;
                    if (!newStickers.contains(sticker)) {
                        cleanStickers.add(sticker);
                    }
                }

                videoStickers.clear();
                videoStickers.addAll(newStickers);
                for (Object o : cleanStickers) {
                    ((VideoSticker) o).release();
                }
            } else {
                for (VideoStickerMemento videoStickerMemento : stickerMementoList) {
                    if (videoStickerMemento != null) {
                        VideoSticker target = videoStickerMemento.createVideoSticker();
                        if (target != null) {
                            target.restoreFromMemento(videoStickerMemento);
                            videoStickers.add(target);
                        }
                    }
                }
            }

            Iterator iterator = videoStickers.iterator();
            while (iterator.hasNext()) {
                TimeRange timeRange = (TimeRange) iterator.next();
                updateFollowParts(timeRange);
            }
        }
    }

    private boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        if ("".equals(path)) {
            return false;
        }
        if (path.contains("file://")) {
            String assets_name = path.substring(7, path.length());
            File file = new File(assets_name);
            return file.exists();
        } else {
            if (!(new File(path)).exists()) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Walks the parts in order and mirrors each part's head transition onto the previous part's
     * end. If a pair fails needsTransition, both of its sides are cleared.
     */
    private void updateTransitions() {
        for (int i = 0; i < videoParts.size(); i++) {
            VideoPart videoPart = (VideoPart) videoParts.get(i);
            VideoPart lastPart;
            if (i > 0) {
                lastPart = (VideoPart) videoParts.get(i - 1);
                // needsTransition reads the previous part's end transition as earlier passes left
                // it, because this iteration only sets it further down. A pair that has no end
                // transition yet must pass the 2200 ms rule.
                if (needsTransition(videoPart)) {
                    VideoTransition tran = videoPart.getHeadTransition();
                    if (tran != null) {
                        lastPart.setEndTransition(tran, highResSupported);
                    } else {
                        lastPart.setEndTransition(null, highResSupported);
                    }
                } else {
                    lastPart.setEndTransition(null, highResSupported);
                    videoPart.setHeadTransition(null);
                }
            } else {
                // The first part never keeps a head transition, because nothing precedes it.
                videoPart.setHeadTransition(null);
            }
        }
    }

    private AudioClip createAudioSource(String path) {
        AudioClip result = new AudioClip();
        result.load(path);
        // The label is the file name without its extension. For example, "/music/song.mp3" gives
        // "song". There is no label when the name has no dot, or when the last dot comes before
        // the last slash.
        int from = path.lastIndexOf("/") + 1;
        int range = path.lastIndexOf(".");
        if (from < range && from < path.length() && range < path.length()) {
            String label = path.substring(from, range);
            result.setLabel(label);
        }
        return result;
    }

    /**
     * Appends to audioParts without clearing it and leaves musicParts untouched. The MusicPart is
     * used only to read the restored start, end and length. Files that are missing are skipped,
     * and clips are shared by path within this call.
     */
    private void restoreMusicParts(ProjectMemento pm) {
        List<AddMusicPartMemento> addMusicPartMementoList = pm.getAddMusicPartMementos();
        List<AudioClip> audioClipList = new ArrayList<>();

        synchronized (audioParts) {
            if (addMusicPartMementoList.size() > 0) {
                for (AddMusicPartMemento mementos : addMusicPartMementoList) {
                    AudioClip ad = null;
                    String musicPartMementoPath = mementos.getAudioPartMemento().getAuidoPath();
                    if (!(new File(musicPartMementoPath)).exists()) {
                        continue;
                    }
                    for (Object o : audioClipList) {
                        AudioClip audioSource = (AudioClip) o;
                        if (musicPartMementoPath.equals(audioSource.path)) {
                            ad = audioSource;
                            break;
                        }
                    }
                    if (ad == null) {
                        ad = new AudioClip();
                        ad.load(musicPartMementoPath);
                        audioClipList.add(ad);
                    }

                    AudioPart audioPart = new AudioPart(ad);
                    MusicPart musicPart = new MusicPart(audioPart);
                    musicPart.restoreFromMemento(mementos);
                    long mementoStartTime = musicPart.getStartTime();
                    long mementoEndTime = musicPart.getEndTime();
                    long mementoTimeLength = musicPart.getLengthInTime();
                    long sourceTimeLength = ad.getDuration();
                    if (sourceTimeLength > 0 && sourceTimeLength < mementoTimeLength) {
                        // 音乐比片段短时，循环拼接多段
                        long count = (mementoTimeLength / sourceTimeLength) + 1;
                        for (int i = 0; i < count; i++) {
                            long start = mementoStartTime + (i * sourceTimeLength);
                            long end;
                            if (start + sourceTimeLength > mementoEndTime) {
                                end = mementoEndTime;
                            } else {
                                end = start + sourceTimeLength;
                            }
                            AudioPart ap = new AudioPart(ad, start, end);
                            // Every piece plays its source from the beginning for the piece's own
                            // length.
                            ap.setStartSourceTime(0);
                            ap.setEndSourceTime((long) ap.getLengthInTime());
                            audioParts.add(ap);
                        }
                    } else {
                        AudioPart ap = new AudioPart(ad, mementoStartTime, mementoEndTime);
                        ap.setStartSourceTime(0);
                        ap.setEndSourceTime((long) ap.getLengthInTime());
                        audioParts.add(ap);
                    }
                }
            }
        }
    }

    /**
     * A null memento list leaves the current audio parts as they are. Otherwise this follows
     * restoreVideoParts: matched parts are reused, new parts share a clip by path, and clips no
     * longer used are released after the swap.
     */
    private void restoreAudioParts(ProjectMemento pm) {
        List<AudioPartMemento> audioPartMementoList = pm.getAudioPartMementos();
        if (audioPartMementoList == null) {
            return;
        }
        synchronized (audioParts) {
            if (audioParts.size() > 0) {
                List<AudioClip> audioClipList = new ArrayList<>();
                List<AudioPart> remainAudioParts = new ArrayList<>();

                for (Object o : audioParts) {
                    AudioPart audioPart = (AudioPart) o;
                    if (!audioClipList.contains(audioPart.getAudioSource())) {
                        audioClipList.add(audioPart.getAudioSource());
                    }
                }

                for (AudioPartMemento mementos : audioPartMementoList) {
                    AudioPart target = null;
                    for (Object o : audioParts) {
                        AudioPart audioPart = (AudioPart) o;
                        if (mementos.contains(audioPart)) {
                            target = audioPart;
                            break;
                        }
                    }

                    if (target != null) {
                        remainAudioParts.add(target);
                        target.restoreFromMemento(mementos);
                    } else {
                        AudioClip source = null;
                        String path = mementos.getAuidoPath();
                        if (!(new File(path)).exists()) {
                            continue;
                        }
                        for (Object o : audioClipList) {
                            AudioClip audioClip = (AudioClip) o;
                            if (audioClip.path.equals(path)) {
                                source = audioClip;
                                break;
                            }
                        }

                        if (source == null) {
                            source = createAudioSource(path);
                        }

                        AudioPart audioPart;
                        // The subclass is chosen from the memento type so that restoreFromMemento
                        // and createMemento keep the same kind of part.
                        if (mementos instanceof RecorderAudioPartMemento) {
                            audioPart = new RecorderAudioPart(source);
                        } else if (mementos instanceof ExtractedAudioPartMemento) {
                            audioPart = new ExtractedAudioPart(source);
                        } else if (mementos instanceof AudioEffectPartMemento) {
                            audioPart = new AudioEffectPart(source);

                        } else {
                            audioPart = new AudioPart(source);
                        }

                        audioPart.restoreFromMemento(mementos);
                        remainAudioParts.add(audioPart);
                    }
                }

                synchronized (audioParts) {
                    audioParts.clear();
                    audioParts.addAll(remainAudioParts);
                    List<AudioClip> usedClips = new ArrayList<>();
                    for (Object o : audioParts) {
                        AudioPart audioPart = (AudioPart) o;
                        if (!usedClips.contains(audioPart.getAudioSource())) {
                            usedClips.add(audioPart.getAudioSource());
                        }
                    }

                    List<AudioClip> unusedClips = new ArrayList<>();
                    for (AudioClip audioClip : audioClipList) {
                        if (!usedClips.contains(audioClip)) {
                            unusedClips.add(audioClip);
                        }
                    }

                    for (AudioClip audioClip : unusedClips) {
                        audioClip.release();
                    }
                }
            } else {
                List<AudioClip> audioClipList = new ArrayList<>();
                synchronized (audioParts) {
                    if (audioPartMementoList.size() > 0) {
                        for (AudioPartMemento mementos : audioPartMementoList) {
                            AudioClip target = null;
                            String path = mementos.getAuidoPath();
                            if (!(new File(path)).exists()) {
                                continue;
                            }
                            for (Object o : audioClipList) {
                                AudioClip audioClip = (AudioClip) o;
                                if (path.equals(audioClip.path)) {
                                    target = audioClip;
                                    break;
                                }
                            }
                            if (target == null) {
                                target = createAudioSource(path);
                            }
                            AudioPart audioPart = null;
                            if (mementos instanceof RecorderAudioPartMemento) {
                                audioPart = new RecorderAudioPart(target);
                            } else if (mementos instanceof ExtractedAudioPartMemento) {
                                audioPart = new ExtractedAudioPart(target);
                            } else if (mementos instanceof AudioEffectPartMemento) {
                                audioPart = new AudioEffectPart(target);
                            } else {
                                audioPart = new AudioPart(target);
                            }
                            audioPart.restoreFromMemento(mementos);
                            audioParts.add(audioPart);
                        }
                    }
                }
            }
        }
    }


    public VideoRotation getRotation() {
        return this.rotation;
    }

    public BackgroundRes getBackground() {
        return this.background;
    }

    /**
     * A time equal to a part's cumulative end belongs to that part. For example, with pics of 3000
     * ms each, time 3000 gives index 0. Times past the end give the last index, and an empty list
     * gives 0.
     */
    public int getPicIndexAtTime(long timeInTime) {
        long x = 0;
        for (int j = 0; j < picParts.size(); j++) {
            PicPart part = (PicPart) picParts.get(j);
            x += part.getLengthInTime();
            if (timeInTime <= x) {
                return j;
            } else if (j == picParts.size() - 1) {
                return j;
            }
        }
        return 0;
    }

    public FilterPart getFilterPart(int index) {
        // Out-of-range indexes, including negative ones, give null.
        if (filterParts != null && filterParts.size() > index && index >= 0) {
            return (FilterPart) filterParts.get(index);
        }
        return null;
    }

    public List getFilterParts() {
        return this.filterParts;
    }

    public int getFilterCount() {
        if (filterParts != null) {
            return filterParts.size();
        }
        return 0;
    }

    public int getFrameIndexAtTime(long time) {
        // A time past the end returns the total frame count. In slideshow mode the global
        // frameWaitTime is used and the result is truncated, not rounded.
        if (!slideshow) {
            long currentTotal = 0; //当前毫秒数叠加
            int result = 0;//毫秒对应的帧索引
            List<VideoPart> videoPartList = getVideoParts();
            for (int j = 0; j < videoPartList.size(); j++) {//遍历所有段落
                VideoPart part = videoPartList.get(j);
                currentTotal += part.getLengthInTime();//叠加总时长
                if (currentTotal > time) {//找到位于哪一段落的毫秒时间
                    double start = currentTotal - part.getLengthInTime();//当前段落的开始时间
                    double timeInPart = time - start; //当前段的毫秒数
                    // Rounds to the nearest frame of this part. For example, with parts of 2000 ms
                    // at 40 ms per frame (50 frames each), time 2500 falls 500 ms into the second
                    // part, and round(12.5) is 13, giving 50 + 13 = 63.
                    int frameIndex = (int) Math.round(timeInPart / part.getFrameWaitTime()); //取出段落中帧的索引
                    result += frameIndex;
                    return result;//返回索引
                }
                result += part.getFrameLength();
            }
            return result;
        } else {
            //图片滑动
            return (int) (time / getFrameWaitTime());
        }
    }

    public List<TimeRange> getFrameParts() {
        return this.frameParts;
    }

    public int getFramePartCount() {
        if (frameParts != null) {
            return frameParts.size();
        }
        return 0;
    }

    public TimelineData setBackground(BackgroundRes background) {
        this.background = background;
        return this;
    }

    public double getFrameWaitTime() {
        return this.frameWaitTime;
    }

    public void setBgMirrorFlag(boolean bgMirrorFlag) {
        this.bgMirrorFlag = bgMirrorFlag;
    }

    public int getFrameCount() {
        if (slideshow) {
            int time = 0;
            List<PicPart> picParts = getPicParts();
            for (PicPart part : picParts) {
                time += part.getFrameLength();
            }
            return time;
        } else {
            int count = 0;
            List<VideoPart> videoParts = this.videoParts;
            for (VideoPart part : videoParts) {
                count += part.getFrameLength();
            }
            return count;
        }
    }

    public void setCanvasScaleFollowVideo(boolean canvasScaleFollowVideo) {
        this.canvasScaleFollowVideo = canvasScaleFollowVideo;
    }

    private SimpleDateFormat dateFormat;

    public long getDuration() {
        if (slideshow) {
            long x = 0;
            for (PicPart part : (List<PicPart>) picParts) {
                x += part.getLengthInTime();
            }
            return x;
        } else {
            long duration = 0;
            if (playbackMode != PlaybackMode.NONE) {
                for (Object videoPartObject : videoParts) {
                    VideoPart videoPart = (VideoPart) videoPartObject;
                    duration += videoPart.getLengthInTime();
                }
                // Only the two combined modes play the clip twice. For example, 5000 ms of parts
                // gives 10000. Every other mode except NONE counts the parts once, the same as
                // NONE.
                if (playbackMode == PlaybackMode.ORIGINAL_REVERSE || playbackMode == PlaybackMode.REVERSE_ORIGINAL)
                    duration *= 2;
            } else {
                for (Object videoPartObject : videoParts) {
                    VideoPart videoPart = (VideoPart) videoPartObject;
                    duration += videoPart.getLengthInTime();
                }
            }
            return duration;
        }
    }

    public TimelineData setFrameWaitTime(double frameWaitTime) {
        this.frameWaitTime = frameWaitTime;
        return this;
    }

    public int getFrameRate() {
        return this.frameRate;
    }


    public void setMusicMuted(boolean musicMuted) {
        this.musicMuted = musicMuted;
    }

    public MusicPart getMusicPart(int index) {
        if (musicParts != null && musicParts.size() > index) {
            return (MusicPart) musicParts.get(index);
        }
        return null;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public List<MusicPart> getMusicParts() {
        return this.musicParts;
    }

    public void setMusic(MusicRes music) {
        this.music = music;
    }

    public int getMusicPartCount() {
        if (musicParts != null) {
            return musicParts.size();
        }
        return 0;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public MusicRes getMusic() {
        return this.music;
    }

    public MusicRes getMusicRes() {
        return this.music;
    }

    /**
     * Width over height of the canvas: the ratio chosen (videoScale), else that of the first clip,
     * else 1.
     */
    public float getAspectRatio() {
        if (videoScale > 0) {
            return videoScale;
        }
        VideoPart first = getVideoPart(0);
        if (first != null && first.getVideoSource() != null && first.getVideoSource().getAspectRatio() > 0) {
            return first.getVideoSource().getAspectRatio();
        }
        return 1f;
    }

    public float getVideoRatio() {
        return videoScale;
    }

    public void setVideoRatio(float videoRatio) {
        this.videoScale = videoRatio;
    }

    /**
     * The frame rate chosen in the export panel, which stores it with setCanvasHeight; 0 or less
     * means none was chosen.
     */
    public float getCustomFrameRate() {
        return canvasHeight;
    }

    /**
     * True when playback needs the second decoder texture: some clip starts with a transition and
     * the device decodes two videos at once.
     */
    public boolean isUseFromTexture() {
        if (!highResSupported) {
            return false;
        }
        synchronized (videoParts) {
            for (Object o : videoParts) {
                if (((VideoPart) o).getHeadTransition() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * How much work the device can take (4 low, 6 medium, 10 high).
     */
    public void setPerformanceLevel(int performanceLevel) {
        this.performanceLevel = performanceLevel;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasWidth() {
        return this.canvasWidth;
    }

    public int getCanvasHeight() {
        return this.canvasHeight;
    }

    public TimelineData setResolution(ResolutionLevel resolution) {
        this.resolution = resolution;
        return this;
    }

    public void setListener(PartListener listener) {
        this.listener = listener;
    }

    public ResolutionLevel getResolution() {
        return this.resolution;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public PicPart getPicPart(int index) {
        if (picParts != null && picParts.size() > index && index >= 0) {
            return (PicPart) picParts.get(index);
        }
        return null;
    }

    public void addOffset(int offset) {
        this.offset += offset;
    }

    public List<PicPart> getPicParts() {
        return this.picParts;
    }

    public void setSlideshow(boolean slideshow) {
        this.slideshow = slideshow;
    }

    public int getPicPartCount() {
        if (picParts != null) {
            return picParts.size();
        }
        return 0;
    }

    public void setNotifyOnTouch(boolean notifyOnTouch) {
        this.notifyOnTouch = notifyOnTouch;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public TimelineData setRotation(VideoRotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setEffect(ImageOverlay effect) {
        this.effect = effect;
    }

    public int getTrackIndex() {
        return this.trackIndex;
    }

    /**
     * Returns false for the first part and for a part that is not in the list.
     */
    public boolean needsTransition(VideoPart videoPart) {
        boolean result = false;
        int index = indexOfVideoPart(videoPart);
        if (index > 0) {
            VideoPart lastVideoPart = getVideoPart(index - 1);
            VideoTransition endTransition = lastVideoPart.getEndTransition();
            VideoTransition headTransition = videoPart.getHeadTransition();
            // A transition is allowed when both sides already carry one and both parts last at
            // least 1100 ms, or when both parts last at least 2200 ms whether or not they carry
            // one. For example, parts of 1500 ms and 1200 ms with transitions set qualify; the
            // same pair without transitions does not.
            if (endTransition != null && lastVideoPart.getLengthInTime() >= 1100.0d
                    && headTransition != null && videoPart.getLengthInTime() >= 1100.0d) {
                result = true;
            } else if (lastVideoPart.getLengthInTime() >= 2200.0d && videoPart.getLengthInTime() >= 2200.0d) {
                result = true;
            }
        }
        return result;
    }

    public int getEffectIndex() {
        return this.effectIndex;
    }

    public void addAudioPart(AudioPart audioPart) {
        synchronized (audioParts) {
            audioParts.add(audioPart);
        }
    }

    /**
     * This is the inverse of getFrameIndexAtTime, truncated to whole ms. In the example above,
     * frame 63 maps to 2000 + 13 × 40 = 2520, not back to 2500. A frame past the end returns the
     * total length.
     */
    public long getTimeForFrame(long frameIndex) {
        if (!slideshow) {
            long previousFrameIndex = 0; //当前帧的索引
            long previousTotal = 0;

            List<VideoPart> videoParts = getVideoParts();
            for (VideoPart videoPart : videoParts) {
                previousFrameIndex += videoPart.getFrameLength();
                if (previousFrameIndex > frameIndex) {
                    previousFrameIndex -= videoPart.getFrameLength();
                    return (long) (previousTotal + (frameIndex - previousFrameIndex) * videoPart.getFrameWaitTime());
                }
                previousTotal += videoPart.getLengthInTime();
            }
            return previousTotal;
        } else {
            return (long) (frameIndex * getFrameWaitTime());
        }
    }

    /**
     * Rebuilds the backed-up parts around the frame window chosen on the single merged part. This
     * needs videoParts to be non-empty whenever trimBackup holds parts. Returns false when there
     * is no pending trim.
     */
    public synchronized boolean applyTrim() {
        if (trimBackup.size() > 0) {
            VideoPart currentVideoPart = (VideoPart) videoParts.get(0);
            int start = currentVideoPart.getStartFrameIndex();
            int end = currentVideoPart.getEndFrameIndex();

            videoParts.clear();
            videoParts.addAll(trimBackup);
            trimBackup.clear();

            List remainVideoParts = new ArrayList();
            boolean isFirst = false;
            for (Object videoPartObject : this.videoParts) {
                VideoPart videoPart = (VideoPart) videoPartObject;
                // Parts before the one that holds the start frame are dropped. If no part holds
                // it, the first part is clipped to it instead.
                if (videoPart.containsByFrame(start)) {
                    isFirst = true;
                    videoPart.setStartFrameIndex(start);
                    break;
                } else {
                    remainVideoParts.add(videoPart);
                }
            }

            if (isFirst) {
                for (Object o : remainVideoParts) {
                    videoParts.remove(o);
                }
            } else {
                ((VideoPart) videoParts.get(0)).setStartFrameIndex(start);
            }

            int endIndex = -1;
            for (int i = 0; i < videoParts.size(); i++) {
                VideoPart videoPart = (VideoPart) this.videoParts.get(i);
                int videoPartStart = videoPart.getStartFrameIndex();
                int videoPartEnd = videoPart.getEndFrameIndex();
                // Parts after the one that holds the end frame are dropped. If no part holds it,
                // the last part takes the end frame.
                if (videoPartStart <= end && end <= videoPartEnd) {
                    videoPart.setEndFrameIndex(end);
                    endIndex = i;
                    break;
                }
            }

            if (endIndex != -1) {
                remainVideoParts.clear();
                for (int j = endIndex + 1; j < videoParts.size(); j++) {
                    remainVideoParts.add(this.videoParts.get(j));
                }
                for (Object o : remainVideoParts) {
                    videoParts.remove(o);
                }
            } else {
                ((VideoPart) videoParts.get(videoParts.size() - 1)).setEndFrameIndex(end);
            }

            // Rotation, mirror and flip set on the merged part carry over to every restored part.
            for (Object videoPartObject : this.videoParts) {
                VideoPart videoPart = (VideoPart) videoPartObject;
                videoPart.setRotate(currentVideoPart.getRotate());
                videoPart.setMirror(currentVideoPart.isMirror());
                videoPart.setFlip(currentVideoPart.isFlip());
            }
            return true;
        } else {
            return false;
        }
    }

    public void addFilterPart(FilterPart filterPart) {
        synchronized (filterParts) {
            // The listener is called while the filterParts lock is held.
            filterParts.add(filterPart);
            if (listener != null) {
                listener.onAddPart(filterPart);
            }
        }
    }

    public List<TimeRange> getTouchAnimParts() {
        return this.touchAnimParts;
    }

    public void updateTimeFormat() {
        // Integer division, so HH:mm:ss is used from 3600 whole seconds (one hour) on.
        if (getDuration() / 1000 >= 3600) {
            dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        } else {
            dateFormat = new SimpleDateFormat("mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }
    }

    /**
     * Media parts never follow. The range is first detached from every video part and then
     * attached to each part that contains its start time, so calling this again after the range
     * moves does not leave it on its old part.
     */
    public void updateFollowParts(TimeRange newTimeRange) {
        if (followEnabled && newTimeRange != null && !(newTimeRange instanceof MediaPart)) {
            for (Object videoPartObject : videoParts) {
                VideoPart videoPart = (VideoPart) videoPartObject;
                videoPart.delFollowPart(newTimeRange);
                if (videoPart.contains(newTimeRange.getStartTime())) {
                    videoPart.addFollowPart(newTimeRange);
                }
            }
        }
    }

    public int getTouchAnimPartCount() {
        if (touchAnimParts != null) {
            return touchAnimParts.size();
        }
        return 0;
    }

    public void addFramePart(TimeRange framePart) {
        synchronized (frameParts) {
            frameParts.add(framePart);
            if (listener != null) {
                listener.onAddPart(framePart);
            }
        }
    }

    public TransRes getTransRes() {
        return this.transRes;
    }

    public void insertPicPart(int index, PicPart picPart) {
        // Index may equal size, which appends. A null part or an index outside 0..size is ignored.
        if (picPart != null && index >= 0 && index <= picParts.size()) {
            picParts.add(index, picPart);
        }
    }

    public String getSaveVideoPath() {
        return this.saveVideoPath;
    }

    public void addPicPart(PicPart picPart) {
        picParts.add(picPart);
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    /**
     * This only notifies the listener, and only when notifyOnTouch is set. It does not add the
     * part to touchAnimParts.
     */
    public void addTouchAnimPart(AbsTouchAnimPart touchAnimPart) {
        if (listener != null && notifyOnTouch) {
            listener.onAddPart(touchAnimPart);
        }
    }

    public VideoPart getVideoPart(int index) {
        if (videoParts != null && videoParts.size() > index && index >= 0) {
            return (VideoPart) videoParts.get(index);
        }
        return null;
    }

    @Override
    public long getOriginatorMark() {
        return startTime;
    }

    public void insertVideoPart(int index, VideoPart videoPart) {
        if (videoPart != null && index >= 0 && index <= videoParts.size()) {
            videoParts.add(index, videoPart);
        }
        // This runs even when the insert was rejected. A part that is not in the list gives
        // indexOf -1, which becomes a full recompute, and a null part starts from 0.
        updateTimesFrom(videoPart);
    }

    /**
     * Returns the live list, not a copy.
     */
    public synchronized List<VideoPart> getVideoParts() {
        return this.videoParts;
    }

    public void addVideoPart(VideoPart videoPart) {
        synchronized (videoParts) {
            videoParts.add(videoPart);
        }
        updateTimesFrom(videoPart);
    }

    public int getVideoPartCount() {
        if (videoParts != null) {
            return videoParts.size();
        }
        return 0;
    }

    /**
     * This does not set canvasWidth or canvasHeight. It only refreshes highResSupported, which
     * updateTransitions passes on to setEndTransition.
     */
    public void updateCanvasSize() {
        int maxWidth = 0;
        int maxHeight = 0;
        for (Object videoPartObject : videoParts) {
            VideoPart videoPart = (VideoPart) videoPartObject;
            int videoWidth = videoPart.getVideoWidth();
            int videoHeight = videoPart.getVideoHeight();
            if (videoWidth > maxWidth) {
                maxWidth = videoWidth;
            }
            if (videoHeight > maxHeight) {
                maxHeight = videoHeight;
            }
        }
        // If no AVC decoder can be created, highResSupported keeps its previous value.
        try {
            // 检查解码器是否支持两倍宽度的画面
            MediaCodec codec = MediaCodec.createDecoderByType("video/avc");
            // The width asked for is twice the widest part. For example, parts of 1920x1080 and
            // 1080x1920 give a max of 1920x1920, so 3840x1920 is tested. The largest width and the
            // largest height may come from different parts.
            highResSupported = codec.getCodecInfo().getCapabilitiesForType("video/avc").getVideoCapabilities().isSizeSupported(maxWidth * 2, maxHeight);
            codec.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public float getVideoVolumeScale() {
        return this.videoScale;
    }

    public void clearAudioParts() {
        synchronized (audioParts) {
            audioParts.clear();
        }
    }

    public List<VideoSticker> getVideoStickers() {
        return this.videoStickers;
    }

    public int getVideoStickerCount() {
        if (videoStickers != null) {
            return videoStickers.size();
        }
        return 0;
    }

    public ImageOverlay getEffectFilter() {
        return this.effect;
    }

    public int indexOfVideoPart(VideoPart videoPart) {
        return this.videoParts.indexOf(videoPart);
    }

    /**
     * Each list is copied under its own lock. Touch-anim parts are skipped while disabled.
     * frameParts is split into FramePart and touch-anim mementos, matching the two lists
     * restoreFrameParts reads. The saved duration includes any playback-mode doubling.
     */
    @Override
    public ProjectMemento createMemento() {
        ProjectMemento pm = new ProjectMemento();
        pm.setBgMirrorFlag(bgMirrorFlag);
        pm.setCanvasScaleFollowVideo(canvasScaleFollowVideo);
        pm.setUseVignette(useVignette);
        pm.setVideoScale(videoScale);
        pm.setDuration(getDuration());
        pm.setSaveVideoPath(saveVideoPath);
        pm.setFrameWaitTime(frameWaitTime);
        pm.setMusicVolume(musicVolume);
        pm.setVideoVolume(videoVolume);
        pm.setSlideshow(slideshow);
        if (background != null) {
            pm.setBackgroundMemento((BackgroundMemento) background.createMemento());
        }

        synchronized (videoParts) {
            for (Object videoPartObject : videoParts) {
                VideoPart videoPart = (VideoPart) videoPartObject;
                pm.addVideoPartMemento(videoPart.createMemento());
            }
        }
        synchronized (picParts) {
            for (Object picPartObject : picParts) {
                PicPart picPart = (PicPart) picPartObject;
                pm.addPicPartMemento(picPart.createMemento());
            }
        }
        synchronized (filterParts) {
            for (Object filterPartObject : filterParts) {
                FilterPart filterPart = (FilterPart) filterPartObject;
                pm.addFilterPartMemento(filterPart.createMemento());
            }
        }
        synchronized (audioParts) {
            for (Object audioPartObject : audioParts) {
                AudioPart audioPart = (AudioPart) audioPartObject;
                if (audioPart instanceof RecorderAudioPart) {
                    pm.addAudioPartMemento(((RecorderAudioPart) audioPart).createMemento());
                } else if (audioPart instanceof ExtractedAudioPart) {
                    pm.addAudioPartMemento(((ExtractedAudioPart) audioPart).createMemento());
                } else if (audioPart instanceof AudioEffectPart) {
                    pm.addAudioPartMemento(((AudioEffectPart) audioPart).createMemento());
                } else {
                    pm.addAudioPartMemento(audioPart.createMemento());
                }
            }
        }
        synchronized (videoStickers) {
            for (Object videoStickerObject : videoStickers) {
                VideoSticker videoSticker = (VideoSticker) videoStickerObject;
                if (videoSticker != null) {
                    pm.addVideoStickerMemento(videoSticker.createMemento());
                }
            }
        }

        if (!touchAnimDisabled) {
            synchronized (touchAnimParts) {
                for (Object touchAnimPartObject : touchAnimParts) {
                    TimeRange timeRange = (TimeRange) touchAnimPartObject;
                    if (timeRange instanceof AbsTouchAnimPart) {
                        pm.addTouchAnimPartMementos(((AbsTouchAnimPart) timeRange).createMemento());
                    }
                }
            }
        }
        synchronized (frameParts) {
            for (Object o : frameParts) {
                TimeRange frameTimeRange = (TimeRange) o;
                if (frameTimeRange instanceof FramePart) {
                    pm.addFramePartMemento(((FramePart) frameTimeRange).createMemento());
                } else if (frameTimeRange instanceof AbsTouchAnimPart) {
                    pm.addFrameTouchAnimPartMementos(((AbsTouchAnimPart) frameTimeRange).createMemento());
                }
            }
        }
        return pm;
    }

    /**
     * The name has one-second resolution, so two calls within the same second produce the same
     * file name. duration is computed only while it is still 0 and is kept afterward.
     */
    public void createOutputFile() {
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date(System.currentTimeMillis()));
        String fileName = "video_" + timeStamp + ".mp4";

        if (duration == 0) {
            duration = getDuration();
        }

        // From API 30 the file is created through MediaStore under Movies plus storagePath, and
        // saveVideoPath is built to the matching absolute path. IS_PENDING 0 leaves the entry
        // visible at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + AppGlobals.storagePath);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            values.put(MediaStore.Video.Media.WIDTH, exportWidth);
            values.put(MediaStore.Video.Media.HEIGHT, exportHeight);
            outputUri = AppGlobals.appContext.getContentResolver().insert(uri, values);
            saveVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + AppGlobals.storagePath + "/" + fileName;
        } else {
            // Before API 30, an empty or null exportPath falls back to external storage plus
            // storagePath. The directory and an empty file are created, and the file is registered
            // through the DATA column.
            final File crunchFile = Environment.getExternalStorageDirectory();
            String path = "";
            if (AppGlobals.exportPath == null || AppGlobals.exportPath.equals("")) {
                path = crunchFile.getAbsolutePath() + "/" + AppGlobals.storagePath;
            } else {
                path = AppGlobals.exportPath;
            }
            final String outputDirPath = path + "";
            final String outputFilePath = path + "/" + fileName;

            // 创建文件夹
            final File crunchDir = new File(outputDirPath);
            if (!crunchDir.exists()) {
                crunchDir.mkdirs();
            }

            // 创建输出的视频文件
            final File outputFile = new File(outputFilePath);
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            saveVideoPath = outputFilePath;
            outputUri = Uri.fromFile(outputFile);
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, outputFilePath);
                values.put(MediaStore.Video.Media.DURATION, duration);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                AppGlobals.appContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBgMirrorFlag() {
        return this.bgMirrorFlag;
    }

    public void removeAudioPart(AudioPart audioPart) {
        synchronized (audioParts) {
            audioParts.remove(audioPart);
        }
    }

    public boolean isHighResSupported() {
        return this.highResSupported;
    }

    public void removeFilterPart(FilterPart filterPart) {
        synchronized (filterParts) {
            filterParts.remove(filterPart);
            if (listener != null) {
                listener.onDelPart(filterPart);
            }
        }
    }

    public boolean isCanvasScaleFollowVideo() {
        return this.canvasScaleFollowVideo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof ProjectMemento) {
            ProjectMemento pm = (ProjectMemento) memento;
            bgMirrorFlag = pm.isBgMirrorFlag();
            canvasScaleFollowVideo = pm.isCanvasScaleFollowVideo();
            musicVolume = pm.getMusicVolume();
            videoVolume = pm.getVideoVolume();
            useVignette = pm.isUseVignette();
            videoScale = pm.getVideoScale();
            saveVideoPath = pm.getSaveVideoPath();
            slideshow = pm.isSlideshow();
            frameWaitTime = pm.getFrameWaitTime();
            if (pm.getBackgroundMemento() != null) {
                BackgroundMemento backgroundRes = pm.getBackgroundMemento();
                background = backgroundRes.createBackgroundRes();
                background.setContext(AppGlobals.appContext);
                background.restoreFromMemento(backgroundRes);
            }
            // Video parts are restored first. updateFollowParts in the later steps attaches ranges
            // to video parts by start time, so it needs their times, which updateTimes(0) sets at
            // the end of restoreVideoParts.
            restoreVideoParts(pm);
            restorePicParts(pm);
            restoreFilterParts(pm);
            restoreMusicParts(pm);
            restoreAudioParts(pm);
            restoreVideoStickers(pm);
            if (!touchAnimDisabled) {
                restoreTouchAnimParts(pm);
            }
            restoreFrameParts(pm);
            // This must run last, once head transitions have been restored and refreshed by
            // updateTimes.
            fixSharedVideoSources();
        }
    }

    /**
     * Detaches from every video part, using the same conditions as updateFollowParts.
     */
    public void removeFollowParts(TimeRange newTimeRange) {
        if (followEnabled && newTimeRange != null && !(newTimeRange instanceof MediaPart)) {
            Iterator iterator = videoParts.iterator();
            while (iterator.hasNext()) {
                VideoPart videoPart = (VideoPart) iterator.next();
                videoPart.delFollowPart(newTimeRange);
            }
        }
    }

    public boolean isMusicMuted() {
        return this.musicMuted;
    }

    public void removeFramePart(TimeRange framePart) {
        synchronized (frameParts) {
            // The part is removed, then released, and the listener is told last.
            frameParts.remove(framePart);
            if (framePart instanceof FramePart) {
                ((FramePart) framePart).release();
            }

            if (framePart instanceof AbsTouchAnimPart) {
                ((AbsTouchAnimPart) framePart).release();
            }

            if (listener != null) {
                listener.onDelPart(framePart);
            }
        }
    }

    public boolean isUseVignette() {
        return this.useVignette;
    }

    public void removeMusicPart(MusicPart musicPart) {
        synchronized (musicParts) {
            musicParts.remove(musicPart);
        }
    }

    public String formatTime(double timeInMillis) {
        // DateFormat accepts a Number as epoch milliseconds, so any fractional part of the value
        // is dropped.
        return dateFormat.format(timeInMillis);
    }

    public void removePicPart(int index) {
        picParts.remove(index);
    }

    /**
     * Merging happens only when there are at least two parts and they all hold the very same
     * BasePlayer instance. The originals are kept in trimBackup so applyTrim can rebuild from
     * them.
     */
    public synchronized boolean trimVideoParts() {
        if (videoParts.size() > 1) {
            boolean allSame = true;
            BasePlayer checkedVideoSource = ((VideoPart) videoParts.get(0)).getVideoSource();
            for (Object videoPartObject : videoParts) {
                VideoPart videoPart = (VideoPart) videoPartObject;
                if (videoPart.getVideoSource() != checkedVideoSource) {
                    allSame = false;
                    break;
                }
            }
            if (allSame) {
                trimBackup.clear();
                trimBackup.addAll(videoParts);

                int frameLength = 0;
                VideoPart firstVideoPart = (VideoPart) trimBackup.get(0);
                int startFrameIndex = firstVideoPart.getStartFrameIndex();
                for (Object o : trimBackup) {
                    frameLength += ((VideoPart) o).getFrameLength();
                }

                VideoPart newVideoPart = ((VideoPart) videoParts.get(0)).clone();
                // The merged range starts at the first part's start and spans the sum of all frame
                // lengths. For example, first start 20 with lengths 100 and 150 gives frames
                // 20..270, played at speed 1.
                newVideoPart.setFrameRange(startFrameIndex, startFrameIndex + frameLength);
                newVideoPart.setPlaySpeedMultiple(1);

                videoParts.clear();
                videoParts.add(newVideoPart);
                return true;
            }
        }
        return false;
    }

    /**
     * When touch animations are disabled, the whole list is cleared but only the passed part is
     * released. Otherwise this removes and releases the last stored part of the same runtime
     * class, which need not be the passed instance.
     */
    public void removeTouchAnimPart(AbsTouchAnimPart touchAnimPart) {
        synchronized (touchAnimParts) {
            if (touchAnimDisabled) {
                if (touchAnimPart != null) {
                    touchAnimParts.clear();
                    touchAnimPart.release();
                }
                return;
            }
            boolean hasSameClass = false;
            int deleteIndex = -1;
            int index = 0;
            for (Object touchAnimPartObject : touchAnimParts) {
                TimeRange timeRange = (TimeRange) touchAnimPartObject;
                hasSameClass = timeRange.getClass() == touchAnimPart.getClass();
                if (hasSameClass) {
                    deleteIndex = index;
                }
                index++;

            }
            if (deleteIndex != -1) {
                TimeRange range = (TimeRange) touchAnimParts.remove(deleteIndex);
                if (range instanceof AbsTouchAnimPart) {
                    ((AbsTouchAnimPart) range).release();
                }
            }
        }
    }

    public void updateTimes(int startIndex) {
        // Transitions are refreshed first, so any later timing work sees the final head and end
        // settings. This call runs before the videoParts lock is taken.
        updateTransitions();
        synchronized (videoParts) {
            // An index out of range, including the -1 that indexOf returns for a missing part,
            // falls back to a full recompute from 0.
            if (startIndex < 0 || startIndex >= videoParts.size()) {
                startIndex = 0;
            }
            long duration = 0;

            if (startIndex == 0) {
                duration = 0;
            } else {
                duration = ((VideoPart) videoParts.get(startIndex - 1)).getEndTime();
            }

            // Start and end times are packed back to back. For example, parts of 3000 ms and 2000
            // ms get [0,3000] and [3000,5000]. A partial pass continues from the end time of the
            // part before startIndex.
            for (int i = startIndex; i < videoParts.size(); i++) {
                VideoPart videoPart = (VideoPart) videoParts.get(i);
                videoPart.setStartTime(duration);
                duration += videoPart.getLengthInTime();
                videoPart.setEndTime(duration);
            }
        }
    }

    public void removeVideoPart(VideoPart videoPart) {
        synchronized (videoParts) {
            // The index is taken before removal, so the recompute starts at the part that slides
            // into the freed slot. If the removed part was last, the index equals the new size and
            // updateTimes recomputes from 0.
            int index = videoParts.indexOf(videoPart);
            videoParts.remove(videoPart);
            updateTimes(index);
        }
    }

    /**
     * A null part means recompute from the first part.
     */
    public void updateTimesFrom(VideoPart videoPart) {
        int index = 0;
        if (videoPart != null) {
            index = videoParts.indexOf(videoPart);
        }
        updateTimes(index);
    }

    public AudioPart getAudioPart(int index) {
        if (this.audioParts != null && audioParts.size() > index) {
            return (AudioPart) this.audioParts.get(index);
        }
        return null;
    }

    public int getAudioPartCount() {
        if (audioParts != null) {
            return audioParts.size();
        }
        return 0;
    }

}
