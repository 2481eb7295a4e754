package mobi.alriro.magovideo.activity;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.MaterialGroup;
import com.fentalix.giphy.utils.GifSwap;
import com.fentalix.giphy.utils.WhetherShowGif;

import vip.VipManager;
import filterpart.ConfigurableFilterPart;
import java.util.List;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.TouchEventView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.EffectGroupView;
import mobi.alriro.magovideo.widgets.OnItemClickListener;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;
import mobi.alriro.magovideo.widgets.adapters.OnLongClickResListener;
import mobi.alriro.shimmer.ShimmerFrameLayout;

/**
 * Editing screen for a video project. The effect and touch-magic modes share the same progress
 * view, delete button and OK/free-get banner, and each mode installs its own listeners on them.
 */
public class VideoActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private VideoPlayView playView;
    private ImageView playImage;
    private FrameLayout flTouchProgressView;
    private VideoTouchProgressView videoTouchProgressView;
    private ImageView delButton;

   /**
     * 主要功能的当前时间
     */
    private long playNowTime;

    // 贴纸
    private StickerSelectView stickerSelectView;

    /**
     * Static project shared with other code. Every use re-checks it for null, because it can be
     * cleared between callbacks.
     */
    public static TimelineData videoProject;
    // 触屏特效
    private TouchGroupView touchGroupView;
    private FrameLayout secondaryContent;
    private EffectGroupView effectGroupView;
    private ImageView imgSecondMenuOk;
    private ShimmerFrameLayout freeGetRl;

    private TouchMagicSwipeWarnView touchMagicSwipeWarnView;

    private EventManager eventManager;

    private Handler handler = new Handler();

    /**
     * Static flag, set when an effect item is picked, telling whether that item was shown with an
     * ad.
     */
    public static boolean effectGroupIsShowAd ;
    private WBRes touchGroupWbRes;
    private boolean touchGroupIsShowAd;
    private boolean isPlay = true;
    private boolean touchGroupIsClear = false;
    private boolean effectGroupIsClear = false;

    /**
     * Opens the effect panel. Touches on the player create filter, frame or touch-animation parts
     * from press to release.
     */
    private void addEffectGroupView() {
        showFrameWarn("touch_frame_swipe_key", 20201);
        playView.setStickerLockTouch(true);
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        // Effect mode takes touches on the player and turns off project touch notification.
        // addGroupTouchView does the reverse.
        playView.setTouchEventEnabled(true);
        // Clears any touch animation left selected by touch-magic mode.
        playView.setTouchAnim(null);
        if (videoProject != null) {
            videoProject.setNotifyOnTouch(false);
        }
        hideTopBar();
        pause();
        effectGroupView = new EffectGroupView(this);
        effectGroupView.setOnItemClick(new EffectGroupView.OnClickItemListener() {
            @Override
            public void onClick(WBRes wbRes, boolean isShowAd) {
                effectGroupIsShowAd = isShowAd;
                if (effectGroupView != null) {
                    effectGroupView.refreshView();
                }
            }
        });
        effectGroupView.setEffectOnItemTouchListener(new OnItemClickListener() {
            private FramePart newPart;
            private boolean doLongClick = false;
            private boolean isTouchAnim = false;
            private long filterStartTime;
            private FilterPart filterPart;

            @Override
            public void effectChildItemLongClick(WBRes res, int position, int notifyLogType) {
            }

            @Override
            public void itemClick(WBRes wbRes) {
            }

            @Override
            public void effectItenLongClick(WBRes wbRes) {
                if (wbRes == null){
                    return;
                }
                // A paid, non-free resource for a non-VIP user shows the free-get banner in place
                // of the OK button. A VIP with a paid resource matches neither branch, so
                // visibility stays as it was.
                if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                        && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                    freeGetRl.setVisibility(View.VISIBLE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                }
                if (wbRes.getBuyName() == null || wbRes.isFreeUse()){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                // A paid effect left by an earlier release (effectGroupIsClear) is removed before
                // the new one starts.
                if (effectGroupIsShowAd && effectGroupIsClear) {
                    reduceEffect();
                    effectGroupIsClear = false;
                }
                if (videoProject == null){
                    return;
                }
                // Starting an effect needs at least 100 time units left before the end of the
                // project. With a duration of 5000 and playNowTime 4950, only 50 remain, so
                // nothing is created.
                long endTime = videoProject.getDuration() - playNowTime;
                if (effectGroupView == null ){
                    return;
                }
                if (endTime < 100) {
                    return;
                }
                this.doLongClick = true;

                effectGroupView.setScrollEnabled(false);
                if (!isPlay) {
                    play();
                }

                // A press within the first 100 units snaps the effect start to 0. playNowTime 80
                // starts at 0, and 250 starts at 250.
                if (playNowTime > 100) {
                    filterStartTime = playNowTime;
                } else {
                    filterStartTime = 0;
                }
                if (playView == null) {
                    return;
                }
                if (wbRes instanceof FilterRes) {
                    FilterRes filterRes = (FilterRes) wbRes;
                    GPUFilterType filterType = filterRes.getGpuFilterType();
                    isTouchAnim = false;
                    if (playView != null) {
                        // Long.MAX_VALUE leaves the part open-ended while the finger is down.
                        // itemUp closes it at the release time through setEndTime.
                        filterPart = playView.createFilterPart(filterType, filterStartTime, Long.MAX_VALUE);
                    }
                } else if (wbRes instanceof GifFrameRes) {
                    GifFrameRes gif = (GifFrameRes) wbRes;
                    // The frame part is kept in newPart so that itemUp can set its end time on
                    // release.
                    newPart = playView.createFramePart(gif, filterStartTime, Long.MAX_VALUE);
                    isTouchAnim = false;
                } else if (wbRes instanceof TouchAnimRes) {
                    TouchAnimRes touchAnimRes = (TouchAnimRes) wbRes;
                    newPart = null;
                    Class<? extends AbsTouchAnimPart> aClass = touchAnimRes.getaClass();
                    if (aClass != null) {
                        AbsTouchAnimPart absTouchAnimPart = playView.startFrameAnim(aClass);
                        // A touch animation part joins the project at once. The release stops it
                        // through stopFrameAnim.
                        videoProject.addFramePart(absTouchAnimPart);
                        isTouchAnim = true;
                    }
                }
            }

            @Override
            public void itemUp(WBRes wbRes) {
                // Playback pauses on every release, even when no long click was started.
                pause();
                // doLongClick is set only after every guard in effectItenLongClick passed. Without
                // it, no part was created and scrolling was never disabled, so there is nothing to
                // close.
                if (!doLongClick) {
                    return;
                }
                if (playView == null || videoProject == null || effectGroupView == null) {
                    return;
                }
                effectGroupView.setScrollEnabled(true);
                long endTime;
                // On release, an end within 100 units of the project end is stretched to the full
                // duration. With duration 5000, release at 4950 ends at 5000 and release at 3000
                // ends at 3000.
                if (videoProject.getDuration() - playNowTime < 100) {
                    endTime = videoProject.getDuration();
                } else {
                    endTime = playNowTime;
                }

                // A release with no resource still records the selected track part, if there is
                // one, with a null resource.
                if (wbRes == null){
                    if (videoTouchProgressView.getSeletDelPart() != null) {
                        eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                    }
                    return;
                }
                // A paid effect laid down by a non-VIP user is flagged here. The next press then
                // removes it through reduceEffect before a new one starts.
                if (effectGroupIsShowAd) {
                    if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                            && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                        freeGetRl.setVisibility(View.VISIBLE);
                        imgSecondMenuOk.setVisibility(View.GONE);
                        effectGroupIsClear = true;
                    }
                }
                if (wbRes instanceof FilterRes) {
                    FilterPart part = playView.getNowFilterPart();
                    if (part != null) {
                        part.setEndTime(endTime);
                        playView.changeEffectPart(part);
                    }
                }
                this.doLongClick = false;
                if (newPart != null) {
                    newPart.setEndTime(endTime);
                }
                if (isTouchAnim) {
                    playView.stopFrameAnim();
                }

                if (filterPart != null) {
                    filterPart.setEndTime(endTime);
                    playView.changeEffectPart(filterPart);
                }
                // The filter handler type is reset after each gesture so that later touches do not
                // keep driving the last filter.
                playView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);

                if (videoTouchProgressView.getSeletDelPart() != null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                    delButton.setVisibility(View.VISIBLE);
                } else {
                    delButton.setVisibility(View.GONE);
                }
                //特效操作事件的记录
                if (videoTouchProgressView.getSeletDelPart() != null) {
                    eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                }
            }


        });
        playView.setTouchEventViewListener(new TouchEventView.TouchListener() {
            private boolean isTouchAnim = false;
            private FramePart newPart;
            private FilterPart filterPart;

            @Override
            public void onDown() {
                if (effectGroupView == null || videoProject == null) {
                    return;
                }
                // Unlike the long-click path, playback resumes before the end-of-project check. A
                // press near the end still starts playing but adds no effect.
                long endTime = videoProject.getDuration() - playNowTime;
                if (!isPlay) {
                    play();
                }
                if (endTime < 100) {
                    return;
                }

                long filterStartTime;
                if (playNowTime > 100) {
                    filterStartTime = playNowTime;
                } else {
                    filterStartTime = 0;
                }
                long frameStartTime;
                // Frame parts use >= while filters use >. At exactly 100, a frame starts at 100
                // and a filter starts at 0.
                if (playNowTime >= 100) {
                    frameStartTime = playNowTime;
                } else {
                    frameStartTime = 0;
                }

                WBRes wbRes = effectGroupView.getSelectedRes();
                if (wbRes == null){
                    return;
                }
                if (wbRes.getBuyName() == null || wbRes.isFreeUse()){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                if (effectGroupIsShowAd && effectGroupIsClear) {
                    reduceEffect();
                    effectGroupIsClear = false;
                }
                if (playView == null) {
                    return;
                }
                if (wbRes instanceof FilterRes) {
                    // The selected resource is read again here. It is the same object as wbRes,
                    // already checked for null.
                    FilterRes filterRes = (FilterRes) effectGroupView.getSelectedRes();
                    GPUFilterType filterType = filterRes.getGpuFilterType();
                    if (playView != null) {
                        playView.createFilterPart(filterType, filterStartTime, Long.MAX_VALUE);
                    }
                }
                if (wbRes instanceof GifFrameRes) {
                    GifFrameRes gif = (GifFrameRes) wbRes;
                    newPart = playView.createFramePart(gif, frameStartTime, Long.MAX_VALUE);
                    isTouchAnim = false;
                }
                if (wbRes instanceof TouchAnimRes) {
                    TouchAnimRes touchAnimRes = (TouchAnimRes) wbRes;
                    newPart = null;
                    Class<? extends AbsTouchAnimPart> aClass = touchAnimRes.getaClass();
                    AbsTouchAnimPart absTouchAnimPart = playView.startFrameAnim(aClass);
                    videoProject.addFramePart(absTouchAnimPart);
                    isTouchAnim = true;
                }
            }

            @Override
            public void onMove(float x, float y) {
                if (playView == null) {
                    return;
                }
                if (filterPart instanceof ConfigurableFilterPart) {
                    float pw = playView.getShowWidth();
                    float ph = playView.getShowHeight();
                    // This maps touch coordinates to a normalized position. With pw =
                    // showVideoWidth = 1080, x becomes x / 1080.
                    x = (x - (pw - playView.getShowVideoWidth()) / 2) / pw;
                    // y is flipped so that 0 is at the bottom, then scaled by ph / pw. With ph =
                    // showVideoHeight = 1920 and pw = 1080, y becomes (1920 - y) / 1080.
                    y = (ph - y - (playView.getShowVideoHeight() - ph) / 2) / ph * (ph / pw);
                    ((ConfigurableFilterPart) filterPart).moveTo(x, y, playNowTime + 10);
                    playView.updateTouchFilterPart(playNowTime);
                }
            }

            @Override
            public void onUp() {
                pause();

                if (effectGroupView == null) {
                    return;
                }
                WBRes wbRes = effectGroupView.getSelectedRes();
                if (wbRes == null) {
                    return;
                }
                if (effectGroupIsShowAd) {
                    if (wbRes.getBuyName() != null && !wbRes.isFreeUse()
                            && !VipManager.getInstance(RightVideoApplication.context).isVip()){
                        freeGetRl.setVisibility(View.VISIBLE);
                        imgSecondMenuOk.setVisibility(View.GONE);
                        effectGroupIsClear = true;
                    }
                }
                if (videoProject == null) {
                    return;
                }
                long endTime;
                if (videoProject.getDuration() - playNowTime < 100) {
                    endTime = videoProject.getDuration();
                } else {
                    endTime = playNowTime;
                }

                WBRes res = effectGroupView.getSelectedRes();
                if (playView == null) {
                    return;
                }
                if (res instanceof FilterRes) {
                    FilterPart part = playView.getNowFilterPart();
                    if (part != null) {
                        part.setEndTime(endTime);
                        playView.changeEffectPart(part);
                    }
                    playView.setFilterPartHandlerType(GPUFilterType.MAGOVIDEO_NONE);

                } else if (res instanceof TouchAnimRes || res instanceof GifFrameRes) {
                    if (newPart != null) {
                        newPart.setEndTime(endTime);
                    }
                    if (isTouchAnim) {
                        playView.stopFrameAnim();
                    }

                }
                //特效操作事件的记录
                if (videoTouchProgressView.getSeletDelPart() != null) {
                    eventManager.addEffectType(wbRes, videoTouchProgressView.getSeletDelPart());
                }
            }
        });

        // Listeners are attached before the panel is added and the secondary menu is shown.
        secondaryContent.addView(effectGroupView);
        hideBottomBar();
        showSecondaryMenu();
        // The delete button listener is replaced each time a mode opens, so it always acts on the
        // current mode.
        delButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                freeGetRl.setVisibility(View.GONE);
                imgSecondMenuOk.setVisibility(View.VISIBLE);
                reduceEffect();
                pause();
            }
        });

        if (videoProject != null) {
            if (videoProject == null) {
                return ;
            }
            // The progress view is loaded with the project and current time before the delete
            // button's visibility is chosen from its selection.
            videoTouchProgressView.setData(videoProject,playNowTime);
            videoTouchProgressView.setFilter();
            if (videoTouchProgressView.getSeletDelPart() != null) {
                delButton.setVisibility(View.VISIBLE);
            } else {
                delButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the first GIF chosen in the Giphy picker as a sticker and opens its editor.
     */
    private void addGiphySticker() {
        hideTopBar();
        playImage.setVisibility(View.GONE);

        if (stickerSelectView != null) {
            //添加giphy
            stickerSelectView.addDataGiphySticker();
            // GifSwap.resList is static. Only its first entry is used, and the list is then set to
            // null so the same pick is not added twice.
            if (GifSwap.resList != null && WhetherShowGif.ShowGif) {
                if (GifSwap.resList.size() > 0) {
                    //加入贴纸
                    VideoSticker videoSticker = addVideoSticker(GifSwap.resList.get(0));
                    delStickerSeletView();

                    if (videoSticker != null ){
                        addEditStickerView(videoSticker,StickerMultipleTracksView.ViewType.STICKER);
                    }

                }
                GifSwap.resList = null;
            }
        }
    }

    /**
     * Opens touch-magic mode. The project gets touch notifications, and the player itself does not
     * handle touch events.
     */
    private void addGroupTouchView() {
        showTouchMagicWarn("touch_magic_swipe_key", 20203);
        playView.setStickerLockTouch(true);
        playView.setTouchEventEnabled(false);
        if (videoProject != null) {
            videoProject.setNotifyOnTouch(true);
        }
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);

        hideTopBar();
        touchGroupView = new TouchGroupView(this);
        secondaryContent.addView(touchGroupView);
        hideBottomBar();
        showSecondaryMenu();
        touchGroupView.setClickListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean isShowAd) {
                if (!(res instanceof TouchAnimRes)) {
                    return;
                }
                if (playView == null) {
                    return;
                }
                if (videoTouchProgressView == null) {
                    return;
                }
                // Final copies let the removal loop below use the player and progress view.
                final VideoPlayView view = playView;
                final VideoTouchProgressView progressView = videoTouchProgressView;

                touchGroupWbRes = res;
                touchGroupIsShowAd = isShowAd;

                TouchAnimRes r = (TouchAnimRes) res;
                Class<? extends AbsTouchAnimPart> found = r.getaClass();
                if (found != null) {
                    view.setTouchAnim(found);
                }
                pause();
                if (res.getBuyName() == null){
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.VISIBLE);
                }
                // A VIP user returns here, before the panel refresh and addTouchType run.
                if (isShowAd && touchGroupIsClear){
                    if (VipManager.getInstance(RightVideoApplication.context).isVip()){
                        return;
                    }
                    eventManager.delTouchType();
                    eventManager.delTouchAnimParts();
                    List<TimeRange> timeRanges = progressView.getSelectPartList();
                    if (timeRanges != null && timeRanges.size() > 0) {
                        int size = timeRanges.size();
                        // Each selected range is removed from the frame parts. Touch animation
                        // parts are also removed from the touch-animation list.
                        for (int i = 0; i < size; i++) {
                            TimeRange range = timeRanges.get(i);
                            if (videoProject != null) {
                                videoProject.removeFramePart(range);
                                if (range instanceof AbsTouchAnimPart) {
                                    videoProject.removeTouchAnimPart((AbsTouchAnimPart) range);
                                }
                            }
                        }
                    }
                    view.invalidate();
                    progressView.invalidate();
                    touchGroupIsClear = false;
                    // The delete button is hidden once no track part is selected. It is not shown
                    // again from here.
                    if (progressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                        delButton.setVisibility(View.GONE);
                    }
                }
                if (touchGroupView != null){
                    touchGroupView.refreshView();
                }
                eventManager.addTouchType(res);
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup group) {

            }
        });

        touchGroupView.setLongClickListener(new OnLongClickResListener() {
            @Override
            public void onLongClickRes(int position) {
                // Width and height of -1 are MATCH_PARENT, so the hint covers the whole root
                // layout.
                touchMagicSwipeWarnView = new TouchMagicSwipeWarnView(VideoActivity.this,"home/img_touch_prompt1.png");
                touchMagicSwipeWarnView.setWarnText(R.string.swipe_on_the_screen);
                rootLayout.addView(touchMagicSwipeWarnView, -1, -1);
                touchMagicSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTouchMagicWarn();
                    }
                });
            }
        } );
        // While videoProject is non-null, the block below replaces this listener.
        delButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                eventManager.delTouchType();
                eventManager.delTouchAnimParts();
                TimeRange part = videoTouchProgressView.getSeletDelPart();
                videoProject.removeFramePart(part);
                if (part instanceof AbsTouchAnimPart) {
                    videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                }
                playView.invalidate();
                videoTouchProgressView.invalidate();

                if (videoTouchProgressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                    delButton.setVisibility(View.GONE);
                }
                pause();
            }
        });
        if (videoProject != null) {
            pause();
            if (videoProject == null) {
                return ;
            }
            videoTouchProgressView.setData(videoProject,playNowTime);
            videoTouchProgressView.setPartList(videoProject.getTouchAnimParts());
            if (videoTouchProgressView.getSeletDelPart() != null) {
                delButton.setVisibility(View.VISIBLE);
            } else {
                delButton.setVisibility(View.GONE);
            }
            // Only AbsTouchAnimPart selections are deleted here. Any other selected part is left
            // in place, but the touch event records are still cleared.
            delButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deleting the part also drops the free-get banner and brings back the OK
                    // button.
                    if (freeGetRl.getVisibility() == View.VISIBLE){
                        freeGetRl.setVisibility(View.GONE);
                        imgSecondMenuOk.setVisibility(View.VISIBLE);
                    }
                    eventManager.delTouchType();
                    eventManager.delTouchAnimParts();
                    TimeRange part = videoTouchProgressView.getSeletDelPart();
                    if (part instanceof AbsTouchAnimPart) {
                        videoProject.removeTouchAnimPart((AbsTouchAnimPart) part);
                        videoTouchProgressView.delPart(part);
                        videoTouchProgressView.invalidate();
                        playView.invalidate();
                        if (videoTouchProgressView.getSeletDelPart() == null) {//如果选中有特效轨迹，显示删除按钮，反之隐藏
                            delButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }


    /**
     * Adds background music. Playback rewinds to 0 and pauses, and after 320 units of delay the
     * music is fitted, recorded, played and saved to the draft.
     */
    private void addMusic(final MusicRes musicRes) {
        if (videoProject == null) {
            return ;
        }
        playView.setPlayProgress(0);
        pause();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The project is checked again because it can be cleared during the delay.
                if (videoProject != null) {
                    adjustTime(musicRes);
                    //背景音乐添加的记录
                    eventManager.musicAdd(musicRes.getMusicType());
                    play();
                    saveMementosToDraft();
                }
            }
        }, 320);
    }

}
