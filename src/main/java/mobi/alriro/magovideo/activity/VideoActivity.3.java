package mobi.alriro.magovideo.activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.solnenex.base.BaseActivity;
import com.fentalix.giphy.utils.GifInstance;

import vip.VipManager;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.EditTextDialog;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.ffplayerlib.resource.stickerborder.AbsStickerSelectBorder;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.stickerborders.MagoStickerSelectBorder;
import mobi.alriro.magovideo.stickerborders.MagoTextSelectBorder;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.tracks.StickerMultipleTracksView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.BgGroupView;
import mobi.alriro.magovideo.widgets.EditorStickerView;
import mobi.alriro.magovideo.widgets.MusicView;
import mobi.alriro.magovideo.widgets.PhotoEditBottomView;
import mobi.alriro.magovideo.widgets.ScaleView;
import mobi.alriro.magovideo.widgets.SpeedView;
import mobi.alriro.magovideo.widgets.StickerSelectGridFragment;
import mobi.alriro.magovideo.widgets.StickerSelectView;
import mobi.alriro.magovideo.widgets.TouchGroupView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.VideoBottomView;
import mobi.alriro.magovideo.widgets.VideoEditBottomView;
import mobi.alriro.magovideo.widgets.VideoExportView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.magovideo.widgets.VolumeView;
import mobi.alriro.shimmer.ShimmerFrameLayout;

/**
 * 视频编辑页面
 */
public class VideoActivity extends BaseActivity{
    /**
     * 播放视图，负责所有的视频处理
     */
    private VideoPlayView playView;
    /**
     * 播放按钮
     */
    private ImageView playImage;
    /**
     * 删除按钮
     */
    private ImageView delButton;
    /**
     * 二级菜单确认按钮
     */
    private ImageView imgSecondMenuOk;
    /**
     * True while the paid sticker prompt is shown for a locked sticker; it blocks the back button
     * of the sticker picker.
     */
    private boolean isFree;
    /**
     * 当前选中的付费贴纸所属分组
     */
    private long groupId;
    /**
     * 轨道编辑视图
     */
    private MainMultipleTracksView multipleTracksView;
    /**
     * 显示现在播放时间
     */
    private TextView playtime;
    /**
     * 显示总时间
     */
    private TextView totalTime;
    /**
     * 底部一级菜单
     */
    private VideoBottomView videoBottomView;
    /**
     * 容纳单个项目编辑的视图
     */
    private VideoEditBottomView videoEditBottomView;
    /**
     * 增加图片编辑的视图
     */
    private PhotoEditBottomView photoEditBottomView;
    /**
     * 容纳片段编辑视图的布局
     */
    private FrameLayout bottomlayout2;
    /**
     * 二级菜单内容布局
     */
    private FrameLayout secondaryContent;
    /**
     * 加添加声音和滤镜等功能的布局
     */
    private FrameLayout bottomLayout;
    private View secondaryMenu;
    private FrameLayout bottomLayoutSticker;
    private FrameLayout txtLayout;
    private ScaleView scaleView;
    private VolumeView volumeView;
    private MusicView musicView;
    private TouchGroupView touchGroupView;
    private BgGroupView bgGroupView;
    private SpeedView speedView;
    private TouchMagicSwipeWarnView frameSwipeWarnView;
    private StickerSelectView stickerSelectView;
    private EditorStickerView editStickerView;
    /**
     * 视频导出界面
     */
    private VideoExportView videoExportView;
    private FrameLayout exportLayout;
    private RelativeLayout rootLayout;
    private FrameLayout controlbottomLayout;
    /**
     * 付费素材的获取提示
     */
    private ShimmerFrameLayout freeGetRl;
    private VideoTouchProgressView videoTouchProgressView;
    private FrameLayout flTouchProgressView;


    /**
     * Static, so one project is shared by every instance of this screen.
     */
    public static TimelineData videoProject = null;

    /**
     * Created on the thread that builds the activity, so delayed tasks posted here run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * Current playback position, passed to the tracks and the touch progress view when menus open.
     */
    private long playNowTime;
    private EventManager eventManager;
    /**
     * 添加音乐布局
     */
    private void addMusicBar() {
        pause();
        delButton.setVisibility(View.VISIBLE);
        delButton.setImageResource(R.mipmap.float_sound);
        hideBottomBar();
        playImage.setVisibility(View.GONE);
        playView.setStickerLockTouch(true);
        hideTopBar();
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        musicView = new MusicView(VideoActivity.this);

        secondaryContent.addView(musicView);

        // The secondary menu is shown only if it is not already visible and a project exists; the
        // music view is added either way.
        if (secondaryMenu.getVisibility() != View.VISIBLE) {
            if (videoProject != null) {
                videoTouchProgressView.setData(videoProject, playNowTime);
                showSecondaryMenu();
            }
        }
        // Picking music, or pressing the delete button, swaps the music view for the volume view;
        // a null selection records no audio event.
        musicView.setOnMusicListener(musicRes -> {
            if (musicView != null) {
                secondaryContent.removeView(musicView);
                musicView = null;
                if(musicRes!=null){
                eventManager.setAudioEvent(musicRes.getName());}
            }
            addVolumeView();
        });

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(musicView!=null){
                secondaryContent.removeView(musicView);
                musicView = null;}
                addVolumeView();
            }
        });
    }

    /**
     * 添加画布比例布局
     */
    private void addScaleView() {
        pause();
        hideBottomBar();
        hideTopBar();
        flTouchProgressView.setVisibility(View.VISIBLE);
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(true);
        scaleView = new ScaleView(this);
        scaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These clicks use videoProject directly, so it must be set while this view is
                // open.
                switch (v.getId()) {
                    // Ratios are width over height: 9:16 is 0.5625, 16:9 is about 1.78, and 4:5 is
                    // 0.8.
                    case R.id.btn_canvas_916:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(9f / 16f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_169:

                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(16f / 9f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_11:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(1f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_45:
                        videoProject.setCanvasScaleFollowVideo(false);
                        videoProject.setVideoScale(4f / 5f);
                        playView.updateVideoShowScale();
                        break;
                    case R.id.btn_canvas_ori:
                        // Follows the first video part's aspect ratio, so the project needs at
                        // least one video part.
                        videoProject.setCanvasScaleFollowVideo(true);
                        videoProject.setVideoScale(videoProject.getVideoPart(0).getVideoSource().getAspectRatio());
                        playView.updateVideoShowScale();
                        break;
                }
            }
        });
        secondaryContent.addView(scaleView);
        showSecondaryMenu();
        if (videoProject != null) {
            videoTouchProgressView.setData(videoProject, playNowTime);
        }


    }

    /**
     * 加变速功能布局
     */
    private void addSpeedView(VideoPart editbarVideoPart) {
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        // Built with the application context, not the activity.
        speedView = new SpeedView(RightVideoApplication.context);
        txtLayout.addView(speedView);
        txtLayout.setVisibility(View.VISIBLE);
        speedView.setData(videoProject, editbarVideoPart, 0);
        speedView.setListener(new SpeedView.SpeedViewListener() {
            @Override
            public void adjustSpeed(int progress) {
                // Turns the frame position inside the current part into a position on the whole
                // timeline by adding the lengths of every part before it. Parts are compared by
                // identity and the sum stops at the current part. With parts of 120 and 90 frames
                // and frame 30 of the third part, the preview goes to 240.
                int frameNumber = playView.getNowPartFrameNumber();
                for (VideoPart part : videoProject.getVideoParts()) {
                    if (part == playView.getNowPart()) break;
                    frameNumber += part.getFrameLength();
                }
                videoProject.updateTimes(0);
                playView.setPreviewFrameNumber(frameNumber);
                eventManager.setPlaySpeedAnalysis(progress);
            }

            @Override
            public void moveFrameNumber(int frameNumber) {
                playView.setPreviewFrameNumber(frameNumber);
                pause();
            }

            @Override
            public void moveNowTime(String nowTime) {

            }
        });
    }

    /**
     * 添加贴纸选择布局
     */
    private void addStickerSeletView() {
        pause();
        hideTopBar();
        hideBottomBar();
        playImage.setVisibility(View.GONE);
        stickerSelectView = new StickerSelectView(this);
        bottomLayoutSticker.addView(stickerSelectView);
        bottomLayoutSticker.setVisibility(View.VISIBLE);

        stickerSelectView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the paid sticker prompt is shown, back does nothing; choosing another
                // group clears both the prompt and the flag.
                if (isFree) return;
                freeGetRl.setVisibility(View.GONE);
                delStickerSelectView();
            }
        });

        stickerSelectView.setOnStickerChangeListener(new StickerSelectView.OnStickerChangeListener() {
            @Override
            public void onStickerGroupChange() {
                if (isFree) {
                    isFree = false;
                    freeGetRl.setVisibility(View.GONE);
                }
            }
        });

        stickerSelectView.setStickerOnClickListener(new StickerSelectGridFragment.OnStickerIconItemClickListener() {
            @Override
            public void onItemDelBtnClick(int position) {
                if (stickerSelectView != null) {
                    showProcessDialog();
                    stickerSelectView.removeDataDiySticker(position);
                    // The progress dialog closes after a fixed 500 ms, not when the removal
                    // reports completion.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProcessDialog();
                        }
                    }, 500);
                }
            }

            @Override
            public void onTemplateIconItemClick(WBRes item) {
                VideoStickerRes videoStickerRes = (VideoStickerRes) item;

                // A sticker with a buy name is locked for users who are not VIP. Only the prompt
                // is shown and its group is kept in groupId; nothing is added to the video.
                if (!TextUtils.isEmpty(item.getBuyName()) && !VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    Log.e("tag", " onTemplateIconItemClick = 2 ");
                    groupId = videoStickerRes.getGroupId();
                    freeGetRl.setVisibility(View.VISIBLE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                    isFree = true;
                } else {
                    Log.e("tag", " onTemplateIconItemClick = 3 ");
                    freeGetRl.setVisibility(View.GONE);
                    imgSecondMenuOk.setVisibility(View.GONE);
                    VideoSticker sticker = addVideoSticker(videoStickerRes);
                    if (sticker != null) {
                        multipleTracksView.addVideoSticker(sticker);
                        // After a sticker is added, the picker is disposed and replaced by the
                        // edit view for that sticker, and the draft is saved.
                        bottomLayoutSticker.removeAllViews();
                        if (stickerSelectView != null) stickerSelectView.dispose();
                        stickerSelectView = null;
                        addEditStickerView(sticker, StickerMultipleTracksView.ViewType.STICKER);
                        saveMementosToDraft();
                    }
                    eventManager.addSticker(sticker);
                }
            }


            @Override
            public void onGiphySearchClick() {
                    GifInstance.getInstance().show(getSupportFragmentManager(), () -> addGiphySticker());

            }

            @Override
            public void onItemAddClick() {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // The picked image comes back through onActivityResult with request code 3.
                    startActivityForResult(intent, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 一级菜单添加文字菜单被点击的响应
     */
    private void addTextView(final AnimTextSticker sticker) {
        pause();
        final EditTextDialog editTextDialog = new EditTextDialog(this, R.style.dialog);
        // The dialog cannot be cancelled, so it closes only through its own click listener below.
        editTextDialog.setCancelable(false);
        editTextDialog.show();
        if (sticker != null && !sticker.getCharSequence().equals("")) {
            editTextDialog.setText(sticker.getCharSequence());
        }
        editTextDialog.setOnClickListener(view -> {

            CharSequence text = editTextDialog.getText();
            // Empty text, whitespace, or the placeholder prompt just closes the dialog; an
            // existing sticker keeps its old text.
            if (text == null || text.toString().trim().equals("") || text.toString().trim().equals(getResources().getString(R.string.animtext_enter_txt))) {
                editTextDialog.dismiss();
                return;
            }

            if (sticker == null) {
                VideoStickerRes item = new VideoStickerRes();
                // The default image is referenced by its resource id written as a string.
                item.setAssetPath("" + R.drawable.magic_text_default_image);
                item.setType(VideoStickerRes.Type.DYNAMIC_TEXT);

                final VideoSticker videoSticker = addVideoSticker(item);
                if (videoSticker == null) {
                    editTextDialog.dismiss();
                } else {
                    multipleTracksView.addVideoSticker(videoSticker);
                    videoProject.setVideoRatio(videoProject.getVideoRatio());
                    videoProject.updateTimes(0);
                    // The text is applied 100 ms after the sticker is added, with the dialog still
                    // open. If the sticker has no anim text sticker by then, the dialog closes
                    // without setting any text.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimTextSticker textSticker = videoSticker.getAnimTextSticker();
                            if (textSticker != null) {
                                textSticker.setEditTxt(editTextDialog.getText().toString());
                                textSticker.setCharSequence(editTextDialog.getText());

                                textSticker.setTextRightToLeft(editTextDialog.isRightToLeft());
                                editTextDialog.dismiss();
                                bottomLayoutSticker.setVisibility(View.GONE);
                                addEditStickerView(videoSticker, StickerMultipleTracksView.ViewType.TEXT);
                                saveMementosToDraft();
                            } else {
                                editTextDialog.dismiss();
                            }
                        }
                    }, 100);
                }
            } else {
                sticker.setEditTxt(editTextDialog.getText().toString());
                sticker.setCharSequence(text);

                sticker.setTextRightToLeft(editTextDialog.isRightToLeft());
                editTextDialog.dismiss();
                // Redraw the sticker, restart its head time and refresh the tracks and the
                // timeline times, so the edited text shows on screen and in the tracks.
                sticker.upDate();
                sticker.getStickerView().invalidate();
                sticker.resetHeadStartTime();
                multipleTracksView.updateMultipleTracks();
                videoProject.updateTimes(0);
                saveMementosToDraft();
            }
        });
    }

    /**
     * 显示底部一级菜单，首次显示时创建并绑定各按钮的响应
     */
    private void addVideoBottomView() {
        if (multipleTracksView != null) multipleTracksView.setProgress(playNowTime);
        imgSecondMenuOk.setVisibility(View.GONE);
        // The bottom menu is built once; later calls only replay its show animation and make it
        // visible again.
        if (videoBottomView != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(anim);
            videoBottomView.setVisibility(View.VISIBLE);
            controlbottomLayout.setVisibility(View.VISIBLE);
        } else {
            // The first build clears whatever else is in bottomLayout.
            bottomLayout.removeAllViews();
            videoBottomView = new VideoBottomView(this, false);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
            videoBottomView.clearAnimation();
            videoBottomView.startAnimation(anim);
            bottomLayout.addView(videoBottomView);
            controlbottomLayout.setVisibility(View.VISIBLE);
            videoBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.btn_touch) {
                        addGroupTouchView();
                    } else if (view.getId() == R.id.btn_sticker) {
                        // The sticker and text buttons open the picker or the text dialog only
                        // when none has been added yet; otherwise they toggle the edit view.
                        if (!isAddSticker()) {
                            addStickerSeletView();
                        } else    //是否添加了贴纸
                            if (editStickerView == null) {
                                addEditStickerView(null, StickerMultipleTracksView.ViewType.STICKER);
                            } else {
                                delEditStickerView();
                            }
                    } else if (view.getId() == R.id.btn_music) {
                        addMusicBar();
                    } else if (view.getId() == R.id.btn_text) {
                        if (!isAddStickerText()) {
                            addTextView(null);
                        } else
                            if (editStickerView == null) {
                                addEditStickerView(null, StickerMultipleTracksView.ViewType.TEXT);
                            } else {
                                delAnimTextStyleView();
                            }
                    } else if (view.getId() == R.id.btn_edit) {
                        if (playView.getNowPart() != null) {
                            multipleTracksView.selectVideoPart(playView.getNowPart());
                            addEditBottomView(playView.getNowPart());
                        }
                    } else if (view.getId() == R.id.btn_effect) {
                        addEffectGroupView();
                    } else if (view.getId() == R.id.btn_bg) {
                        addBgView();
                    } else if (view.getId() == R.id.btn_scale) {
                        addScaleView();
                    }
                }
            });
        }
    }

    private AbsStickerSelectBorder createStickerTouchBorder(final VideoSticker sticker) {
        MagoStickerSelectBorder selectBorder = new MagoStickerSelectBorder(RightVideoApplication.context, sticker);
        Drawable drawRotate = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_1);
        Drawable cantMoveDrawable = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_2);

        selectBorder.setDrawRotate(drawRotate);
        selectBorder.setCantMoveDrawable(cantMoveDrawable);
        return selectBorder;
    }

    /**
     * The text border adds a resize handle on top of the rotate and locked icons used for
     * stickers.
     */
    private MagoTextSelectBorder createTextTouchBorder(final VideoSticker sticker) {

        Drawable drawRSize = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1);
        Drawable drawRotate = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_1);
        Drawable cantMoveDrawable = RightVideoApplication.context.getResources().getDrawable(R.mipmap.text_icon1_2);

        MagoTextSelectBorder selectBorder = new MagoTextSelectBorder(RightVideoApplication.context, sticker);
        selectBorder.setDrawSize(drawRSize);
        selectBorder.setDrawRotate(drawRotate);
        selectBorder.setCantMoveDrawable(cantMoveDrawable);

        return selectBorder;
    }

    /**
     * 显示视频导出界面
     */
    private void addVideoExportView() {
        pause();

        // Built only once; while it exists, repeated calls just pause playback.
        if (videoExportView == null) {
            videoExportView = new VideoExportView(this, videoProject);
            View exportMaskView = exportLayout.findViewById(R.id.view_export_mask);
            setShowAnimToView(exportMaskView);
            exportMaskView.setVisibility(View.VISIBLE);
            setUpShowAnimToView(videoExportView);
            exportLayout.addView(videoExportView);
            // Closing the export view hands control back through delShareButton.
            videoExportView.setonDismissListener(() -> {
                delShareButton();
            });
        }
    }

    /**
     * 音量调节布的局被添加
     */
    private void addVolumeView() {
        imgSecondMenuOk.setVisibility(View.VISIBLE);
        volumeView = new VolumeView(this);
        secondaryContent.addView(volumeView);
        volumeView.setVideoProject(videoProject);
        delButton.setVisibility(View.GONE);
        imgSecondMenuOk.setImageResource(R.mipmap.float_yes2);
        volumeView.addOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeView.setImgSounds(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volumes are applied only when the drag ends; while dragging, only the icon
                // follows the progress.
                int progress = seekBar.getProgress();

                float audioVolume = 1f;
                float videoVolume = 1f;

                // Splits one slider between two sources. Below 50 only the video parts get quieter
                // (progress / 50). Above 50 only the added audio parts do ((100 - progress) / 50).
                // Exactly 50 leaves both at 1. For example, 25 gives video 0.5 with audio 1, and
                // 80 gives audio 0.4 with video 1.
                if (progress <= 49) {
                    videoVolume = progress / 50f;
                } else if (progress >= 51) {
                    audioVolume = (50 - (progress - 50)) / 50f;
                }

                // Every audio part and every video part gets the same value, so per-part volumes
                // set elsewhere are overwritten here.
                for (int i = 0; i < videoProject.getAudioPartCount(); i++) {
                    videoProject.getAudioPart(i).setAudioVolume(audioVolume);
                }
                for (VideoPart part : videoProject.getVideoParts()) {
                    part.setAudioVolume(videoVolume);
                }
            }
        });
    }

    /**
     * 将贴纸/文字贴入编辑区域
     */
    private void buildSticker(VideoSticker sticker, float scale, float w, float h) {
        // Scale first, then move the scaled centre of the sticker to the centre of the w by h
        // area. For a 200x100 sticker at scale 2 in a 1080x1920 area, the centre (100,50) maps to
        // (200,100), so the translation is (340,860) and the centre lands on (540,960).
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        float[] pt = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        matrix.mapPoints(pt);
        matrix.postTranslate(w / 2f - pt[0], h / 2f - pt[1]);

        // A copy of the matrix is stored as the sticker's starting transform before the play view
        // takes the sticker.
        sticker.setOriMatrix(new Matrix(matrix));
        playView.addVideoSticker(sticker);
    }

    private void buy(BuyMaterial material) {
        if (material != null) {
            material.setLook(false);
        }
    }

    private void cancelBuy(BuyMaterial material) {
        if (videoProject != null) {
            material.isLook();
        }
    }

    private void clearAllErrorMaterial() {
        showProcessDialog();
    }

    /**
     * 移除贴纸编辑视图
     */
    private void delEditStickerView() {
        playImage.setVisibility(View.VISIBLE);
        multipleTracksView.setVisibility(View.VISIBLE);
        multipleTracksView.updateMultipleTracks();
        multipleTracksView.setProgress(playNowTime);
        restShareButton();
        addVideoBottomView();
        bottomLayoutSticker.setVisibility(View.GONE);
        bottomLayoutSticker.removeAllViews();
        // Release the edit view before dropping the reference, and clear the play view's sticker
        // selection.
        if (editStickerView != null) editStickerView.release();
        if (playView != null) {
            playView.cancelSelectVideoSticker();
            playView.invalidate();
        }
        editStickerView = null;
        saveMementosToDraft();

    }

    private void delFrameWarn() {
        if (frameSwipeWarnView != null) {
            rootLayout.removeView(frameSwipeWarnView);
            frameSwipeWarnView.release();
            frameSwipeWarnView = null;
        }
    }

    /**
     * 删除特效布局
     */
    private void delGroupTouchView() {
        restShareButton();
        playView.setStickerLockTouch(false);
        imgSecondMenuOk.setVisibility(View.GONE);
        freeGetRl.setVisibility(View.GONE);
        flTouchProgressView.setVisibility(View.GONE);
        videoTouchProgressView.release();
        playView.setTouchAnim(null);
        addVideoBottomView();
        hideSecondaryMenu();
        // The touch view is released and removed 300 ms after the menu starts hiding; the null
        // check covers a run that finds it already gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (touchGroupView != null) {
                    touchGroupView.release();
                    secondaryContent.removeView(touchGroupView);
                    touchGroupView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除一级功能添背景
     */
    private void delBgView() {
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);
        restShareButton();
        addVideoBottomView();
        hideSecondaryMenu();
        freeGetRl.setVisibility(View.GONE);
        // Same delayed removal as the touch view, 300 ms after the menu starts hiding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bgGroupView != null) {
                    bgGroupView.release();
                    secondaryContent.removeView(bgGroupView);
                    bgGroupView = null;
                }
            }
        }, 300);
        saveMementosToDraft();
    }

    /**
     * 删除视频时间编辑布局
     */
    private void delEditBottomView() {
        // With no project, nothing is reset and the edit views stay in place.
        if (videoProject == null) {
            return;
        }
        totalTime.setVisibility(View.VISIBLE);
        playtime.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);
        playView.setStickerLockTouch(false);

        multipleTracksView.IsShowTime(false);
        multipleTracksView.unSelectPart();
        hideBottomLayout();

        if (videoEditBottomView != null) {
            bottomlayout2.removeView(videoEditBottomView);
            videoEditBottomView = null;
        }
        if (photoEditBottomView != null) {
            bottomlayout2.removeView(photoEditBottomView);
            photoEditBottomView = null;
        }
        // The draft is saved before the bottom menu returns.
        saveMementosToDraft();
        addVideoBottomView();
    }
}
