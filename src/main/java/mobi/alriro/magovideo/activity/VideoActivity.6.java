package mobi.alriro.magovideo.activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.solnenex.base.BaseActivity;
import com.example.solnenex.bean.ErrorMaterial;
import com.example.solnenex.bean.MaterialInfo;
import com.google.gson.Gson;

import download.dialog.DownLoadFailedDialog;
import download.dialog.DownLoadMaterialDialog;
import download.dialog.DownLoadingDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.storage.FileUtils3;
import app.storage.StorageDirs;
import app.util.DensityUtil;
import app.util.SharedPrefsUtil;

import app.util.NetworkUtil;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.VideoDecoder;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.TouchWebpVideoStickerMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.tracks.MainMultipleTracksView;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.SpeedView;
import mobi.alriro.magovideo.widgets.TouchMagicSwipeWarnView;
import mobi.alriro.magovideo.widgets.VideoTouchProgressView;
import mobi.alriro.shimmer.ShimmerFrameLayout;
import org.json.JSONException;
import org.json.JSONObject;

import q5.g_2;

import common.ToastUtils;

public class VideoActivity extends BaseActivity {

    private boolean isReleaseRes;



    /**
     * Selects how runLoad builds the project: 5 and 20 start from selectMedias, 4 restores from
     * the draft.
     */
    private int projectType = 5;
    /**
     * Static, so the project outlives this activity instance and is shared with other classes.
     */
    public  static TimelineData videoProject = null;
    private List<MediaItemInfo> selectMedias;

    private RelativeLayout rootLayout;



    private TextView totalTime;
    private Handler handler = new Handler();
    private VideoPlayView playView;
    private long playNowTime;
    private ImageView imgSecondMenuOk;

    private FrameLayout txtLayout;
    private FrameLayout bottomLayoutSticker;
    private FrameLayout bottomlayout2;

    private ImageView delButton;
    private VideoTouchProgressView videoTouchProgressView;


    private SimpleDateFormat formatter;

    /**
     * Cleared again in restShareButton.
     */
    private boolean isPlayEndPauseFlag = false;

    private ShimmerFrameLayout freeGetRl;
    private RewardedHandler rewardedHandler; //激励视频

    private TouchMagicSwipeWarnView frameSwipeWarnView;
    private MainMultipleTracksView multipleTracksView;

    private SpeedView speedView;
    private AnimTextThread animTextThread;
    private DownLoadMaterialDialog downLoadMaterialDialog;
    private List<ErrorMaterial> errorMaterialList = new ArrayList<>();
    private EventManager eventManager;

    /**
     * Rewarded video button click; needs a network connection
     */
    private void onRewardedClick(View view) {
        boolean isWiFiEnable = RightVideoApplication.isWiFiEnable(this);
        boolean isMobileEnable = RightVideoApplication.isMobileEnable(this);

        if (!isWiFiEnable && !isMobileEnable) {
            ToastUtils.show(this, R.string.open_net_work);
        } else {
            // With the network up, the first tap only initialises rewarded video. The dialog shows
            // on a later tap.
            if (rewardedHandler == null) {
                //init激励视频
                iniRewarded();
            } else {

                rewardedHandler.showUesRewardedDialog();
            }
        }
    }

    /**
     * Recommend Pro
     */
    private void onRecommendProClick(View view) {
        Intent intent = new Intent(VideoActivity.this, RecommendProActivity.class);
        startActivity(intent);
    }



    private void onFreeGetClick(View view) {
        // While the free-get banner is visible, a tap only shows the tips. Otherwise it marks
        // resources for release and cancels.
        if (freeGetRl != null && freeGetRl.getVisibility() == View.VISIBLE) {
            FreeTips();
        } else {
            isReleaseRes = true;//需要释放资源了
            dialogCancel();

        }
    }

    /**
     * 删除导出界面
     */
    private void onDelExportClick(View view) {
        delVideoExportView();
    }


    /**
     * 将新添加的视频添加到列表，并从sharedpreference中删除
     */
    private void loadGalleryVideos() {
        int position = SharedPrefsUtil.getInt2(this, "Tag",
                "gallery_video_info_number_key_1_");
        MediaItemInfo videoItemInfo;
        VideoPart videoPart = null;
        ImageVideoPart imageVideoPart;
        Gson gson = new Gson();
        for (int i = 0; i < position; i++) {
            String json = SharedPrefsUtil.getString2(this, "Tag",
                    "gallery_select_video_info_key_1" + i);
            // Every entry is first read as MediaItemInfo just to get its type. Videos are parsed a
            // second time as VideoItemInfo to get the fields specific to video.
            videoItemInfo = gson.fromJson(json, MediaItemInfo.class);
            if (videoItemInfo != null) {
                // type 1 is an image
                if (videoItemInfo.getType() == 1) {
                    imageVideoPart = loadPhoto(videoItemInfo);
                    multipleTracksView.addVideoPartTrack(imageVideoPart);
                } else {
                    videoPart = loadVideo(gson.fromJson(json, VideoItemInfo.class));
                    multipleTracksView.addVideoPartTrack(videoPart);
                }
                if (videoProject != null) {
                    // A project that does not use the from-texture path has its texture released,
                    // here after each added part.
                    if (!videoProject.isUseFromTexture()) {
                        if (playView.checkFromTextureExist()) {
                            playView.releaseFromTexture();
                        }
                    }
                }
                // This runs again after each added part, with the music resource of the project.
                if (videoProject.getMusicRes() != null) {
                    adjustTime(videoProject.getMusicRes());
                    eventManager.musicAdd( videoProject.getMusicRes().getMusicType());
                }
            }
        }
        // The count key and every indexed entry are removed, so the same gallery selection is not
        // added again on the next load.
        SharedPrefsUtil.remove(this, "Tag",
                "gallery_video_info_number_key_1_");
        for (int i = 0; i < position; i++) {
            SharedPrefsUtil.remove(this, "Tag",
                    "gallery_select_video_info_key_1" + i);
        }
        saveMementosToDraft();
        setTotaltime();
    }

    private void loadAddedVideo() {
        String json = SharedPrefsUtil.getString2(this, "Tag",
                "add_one_video_info_key");
        if (json != null) {
            Gson gson = new Gson();
            try {

                JSONObject jsonObject = new JSONObject(json);
                int type = jsonObject.getInt("type");
                VideoPart videoPart = null;
                // 1 = image, 2 = video
                if (type == 1) {
                    videoPart = loadPhoto(gson.fromJson(json, MediaItemInfo.class));
                } else if (type == 2) {
                    videoPart = loadVideo(gson.fromJson(json, VideoItemInfo.class));
                }
                if (multipleTracksView != null) {
                    multipleTracksView.addVideoPartTrack(videoPart);
                }
                if (videoProject != null) {
                    if (!videoProject.isUseFromTexture()) {
                        if (playView.checkFromTextureExist()) {
                            playView.releaseFromTexture();
                        }
                    }
                }
                if (videoProject.getMusicRes() != null) {
                    adjustTime(videoProject.getMusicRes());
                    eventManager.musicAdd( videoProject.getMusicRes().getMusicType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key is removed even after a JSONException, so a broken entry is not read again.
            SharedPrefsUtil.remove(this, "Tag", "add_one_video_info_key");
            saveMementosToDraft();
        }
        // This runs even when nothing was stored under the key.
        setTotaltime();
    }

    private void startAnimTextThread(AnimTextSticker ast) {
        animTextThread = new AnimTextThread("anim_thread", ast);
        animTextThread.start();
    }

    private void runAnimTextThread(AnimTextSticker ast) {
        if (animTextThread != null) {
            // The old thread only gets a flag, and the new one starts 100 ms later. This gives the
            // old loop time to see isRun before the next thread starts.
            animTextThread.isRun = false;
        }
        handler.postDelayed(() -> startAnimTextThread(ast), 100);
    }


    /**
     * 照片添加到列表
     */
    private ImageVideoPart loadPhoto(MediaItemInfo videoItemInfo) {
        ImageVideoPart imageVideoPart = null;
        // Without a project this returns null. loadVideo, by contrast, creates the project itself.
        if (videoProject != null) {

            String imgPath = videoItemInfo.getPath();

            ImagePlayer imagePlayer = new ImagePlayer();
            imagePlayer.setDataSource2("file://" + imgPath);

            System.gc();

            // Every photo becomes a fixed 5000 ms part.
            int duration = 5000;
            imageVideoPart = new ImageVideoPart(imagePlayer, duration);
            if (videoProject != null) {
                videoProject.addVideoPart(imageVideoPart);
            }
        }
        return imageVideoPart;
    }

    private VideoPart loadVideo(VideoItemInfo videoItemInfo) {

        if (videoProject == null) {
            videoProject = new TimelineData();
        }

        VideoPart videoPart = null;
        BasePlayer player = new VideoDecoder();
        // High quality decoding is chosen only on screens at least 1080 px wide.
        player.setHighQuality(DensityUtil.getScreenWidth(this) >= 1080);
        String srcPath = videoItemInfo.getPath();
        player.setDataSource2(srcPath);

        int start = 0;
        // The whole clip is used: frames 0 to the total frame count.
        int end = player.getTotalFrames();
        videoPart = new VideoPart(player, start, end);
        if (videoProject != null) {
            videoProject.addVideoPart(videoPart);
        }
        return videoPart;
    }

    private void reduceEffect() {
        TimeRange delTimeRange = videoTouchProgressView.getSeletDelPart();
        // remove the time segment
        eventManager.delEffectType();
        if (delTimeRange instanceof FilterPart) {
            videoProject.removeFilterPart((FilterPart) delTimeRange);
            playView.invalidate();
            videoTouchProgressView.invalidate();
            // Removing a filter part also resets the preview to no filter.
            playView.setVideoEffect(GPUFilterType.NOFILTER);

            if (videoTouchProgressView.getSeletDelPart() == null) {
                delButton.setVisibility(View.GONE);
            }
        } else {

            videoProject.removeFramePart(delTimeRange);

            // A touch animation part is removed both as a frame part and from the touch animation
            // list.
            if (delTimeRange instanceof AbsTouchAnimPart) {
                videoProject.removeTouchAnimPart((AbsTouchAnimPart) delTimeRange);
            }

        }

        playView.invalidate();
        videoTouchProgressView.invalidate();

        // The delete button stays visible while another part is still selected.
        if (videoTouchProgressView.getSeletDelPart() == null) {
            delButton.setVisibility(View.GONE);
        }
    }


    private void removeSpeedView() {
        imgSecondMenuOk.setVisibility(View.GONE);
        txtLayout.removeAllViews();
        txtLayout.setVisibility(View.GONE);
        // Track widths and the progress position are rebuilt because a speed change alters part
        // durations. The total time and the draft follow for the same reason.
        multipleTracksView.updateMultipleTracks();
        multipleTracksView.setProgress(playNowTime);
        speedView = null;
        setTotaltime();
        saveMementosToDraft();
    }

    private void restShareButton() {
        isPlayEndPauseFlag = false;
        showTopBar();
        delButton.setVisibility(View.GONE);
    }

    private void runLoad() {
        showProcessDialog();

        q5.c_2.c(new q5.e_2() {
            @Override
            public void subscribe(q5.d_2 emitter) throws Exception {

                videoProject = new TimelineData();
                // new project built from the selected media
                if (projectType == 5 ||
                        projectType == 20) {
                    if (selectMedias == null) {
                        return;
                    }

                    for (MediaItemInfo item : selectMedias) {
                        if (item instanceof VideoItemInfo) {
                            VideoItemInfo videoItemInfo = (VideoItemInfo) item;
                            loadVideo(videoItemInfo);
                        } else {
                            loadPhoto(item);
                        }
                    }
                    if (videoProject == null) {
                        return;
                    }
                    initVideoProject();
                    // A new project starts a fresh draft whose first memento is the initial state,
                    // so undo begins from here.
                    ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
                    if (videoProject != null) {
                        ProjectDraftHolder.GetProjectDraft().pushMemento(videoProject.createMemento());
                        emitter.onComplete();
                    }
                } else if (projectType == 4) {
                    // project restored from a draft: collect stickers whose material is missing
                    ProjectDraft projectDraft = ProjectDraftHolder.GetProjectDraft();
                    if (projectDraft != null && projectDraft.getDraftCount() > 0) {

                        if (videoProject == null) {
                            videoProject = new TimelineData();
                        }

                        errorMaterialList.clear();
                        List<VideoStickerMemento> videoStickerMementos = projectDraft.getNowMemento()
                                .getVideoStickerMementos();
                        int touchCount = videoStickerMementos.size();
                        for (int i = 0; i < touchCount; i++) {
                            VideoStickerMemento videoStickerMemento = videoStickerMementos.get(i);
                            // Animated text stickers have no material file, so they are never
                            // checked.
                            if (videoStickerMemento instanceof AnimTextStickerMemento) {
                                continue;
                            }

                            String newPath = "";
                            if (videoStickerMemento instanceof TouchWebpVideoStickerMemento) {

                                if (TextUtils.isEmpty(videoStickerMemento.getSrcFilePath())) {
                                    newPath = ((TouchWebpVideoStickerMemento) videoStickerMemento).getPath();
                                    // The fallback path is written back into the current draft
                                    // memento, so later saves of this draft already carry a source
                                    // path.
                                    projectDraft.getNowMemento().getVideoStickerMementos().get(i).setSrcFilePath(newPath);
                                } else {
                                    newPath = videoStickerMemento.getSrcFilePath();
                                }

                            } else {
                                newPath = videoStickerMementos.get(i).getSrcFilePath();
                            }
                            if (TextUtils.isEmpty(newPath)) {
                                continue;
                            }

                            // Only paths under "stickers/" are looked up in the APK assets; any
                            // other path is checked as a file on storage.
                            if (newPath.substring(0, 9).equals("stickers/")) {

                                // gif_emoji and gif_qmoji stickers are never reported as missing.
                                if (newPath.contains("gif_emoji") || newPath.contains("gif_qmoji")) {
                                    continue;
                                }

                                InputStream filePath = null;
                                try {
                                    AssetManager am = getAssets();
                                    filePath = am.open(newPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ErrorMaterial errorMaterial = new ErrorMaterial();
                                // A failed open leaves the stream null, which marks the material
                                // as not present.
                                if (filePath == null) {
                                    errorMaterial.setExist(false);
                                } else {
                                    errorMaterial.setExist(true);
                                }
                                String[] split = newPath.split("/");
                                StringBuffer resId = new StringBuffer();
                                for (int s = 0; s < split.length; s++) {
                                    resId.append(split[s] + "_");
                                }
                                // Every segment is joined with '_', and then the leading
                                // "stickers_" (9 characters) and the trailing '_' are cut. For
                                // example, "stickers/gif/x.webp" becomes "stickers_gif_x.webp_"
                                // and then "gif_x.webp".
                                errorMaterial.setResourceName(resId.substring(9, resId.lastIndexOf("_")));
                            errorMaterial.setMaterialId(videoStickerMemento.getMaterialId());
                            errorMaterial.setOldPath(newPath);
                            // Every asset sticker is added to the list, found or not; the exist
                            // flag tells the dialogs which ones are present. File-based stickers,
                            // below, are added only when their file is missing.
                            errorMaterialList.add(errorMaterial);

                            } else {

                               if (!FileUtils3.exists(newPath)){
                                   ErrorMaterial errorMaterial = new ErrorMaterial();
                                   // A resource name is derived only when the memento has no
                                   // material id; otherwise the id alone identifies the material.
                                   if (TextUtils.isEmpty(videoStickerMemento.getMaterialId())) {
                                       String resId = "";
                                       if (newPath.contains(".image/assets/stickers/")) {
                                           // The first '.' in the path is taken as the start of
                                           // ".image/assets/stickers/", which is 23 characters
                                           // long, so the name runs from after that prefix to the
                                           // last '.', with '/' turned into '_'. For example,
                                           // "/x/.image/assets/stickers/a/b.webp" gives "a_b".
                                           resId = newPath.substring(newPath.indexOf(".") + 23, newPath.lastIndexOf(".")).replaceAll("/", "_");
                                       } else {
                                           resId = newPath;
                                       }
                                       errorMaterial.setResourceName(resId);
                                   }
                                   errorMaterial.setOldPath(newPath);
                                   errorMaterial.setMaterialId(videoStickerMemento.getMaterialId());
                                   errorMaterialList.add(errorMaterial);
                               }

                            }

                        }


                        StringBuffer path = new StringBuffer(StorageDirs.getMediaDirs().getPath(RightVideoApplication
                                .context));

                        if (errorMaterialList != null && errorMaterialList.size() > 0) {
                            // When anything is missing, onNext is emitted instead of onComplete,
                            // so the project is then shown from the download dialog callbacks and
                            // not from onComplete.
                            emitter.onNext(errorMaterialList);
                        } else {
                            emitter.onComplete();
                        }
                    }
                }
            }
        }).i(f6.a_2.a())
                .f(s5.a_2.a())
                .a(new g_2() {
                    @Override
                    public void onSubscribe(t5.b_2 d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The only value ever emitted through onNext is errorMaterialList, so this
                        // unchecked cast holds.
                        onNext((List<ErrorMaterial>) o);
                    }

                    public void onNext(List<ErrorMaterial> o) {
                        dismissProcessDialog();
                        // 显示素材下载窗口
                        if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {
                            // Style 1 is the prompt shown when online, and style 3 the prompt
                            // shown when offline.
                            showDownLoadMaterialDialog(1);
                        }else {
                            showDownLoadMaterialDialog(3);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        showVideoProject();
                    }
                });
    }

    private void saveMementosToDraft() {
        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);
    }

    private void setScaleBack() {
        ImageView img_back = findViewById(R.id.img_back);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_mago_top_back);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap btp = Bitmap.createBitmap(w, h, bitmap.getConfig());
        Canvas canvas = new Canvas(btp);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // mirror the back icon horizontally
        Matrix m = new Matrix();
        m.setScale(-1, 1);
        // Scaling x by -1 maps it to -x, and adding w maps it back into 0..w. For example, with w
        // = 40, x = 0 goes to 40 and x = 40 goes to 0.
        m.postTranslate(w, 0);
        canvas.drawBitmap(bitmap, m, p);
        img_back.setImageBitmap(btp);
    }

    private void setTotaltime() {


        if (videoProject != null) {
            // Nothing is shown while no project exists.
            totalTime.setText(formatter.format((videoProject.getDuration())));
        }

    }

    private void showDownLoadFailedDialog() {
        isReleaseRes = true;//需要释放资源了
        DownLoadFailedDialog downLoadFailedDialog = new DownLoadFailedDialog();
        downLoadFailedDialog.setStyle(0, R.style.ActionSheetDialogStyle);
        downLoadFailedDialog.show(getSupportFragmentManager(), "");
        downLoadFailedDialog.setListener(new DownLoadFailedDialog.Listener() {
            @Override
            public void onClick() {
                // Confirming the failure drops the missing materials; simply dismissing shows the
                // project with them still in place.
                clearAllErrorMaterial();
                showVideoProject();
            }

            @Override
            public void onDismiss() {
                showVideoProject();
            }
        });
    }

    /**
     * 下载素材的弹窗
     */
    private void showDownLoadMaterialDialog(int type) {
        downLoadMaterialDialog = new DownLoadMaterialDialog();
        downLoadMaterialDialog.setStyle(0, R.style.ActionSheetDialogStyle);
        Bundle bundle = new Bundle();
        bundle.putInt("dialogStyle", type);
        downLoadMaterialDialog.setArguments(bundle);
        downLoadMaterialDialog.show(getSupportFragmentManager(), "");
        downLoadMaterialDialog.setCallback(new DownLoadMaterialDialog.Callback2() {
            @Override
            public void clearAll() {

                clearAllErrorMaterial();
                showVideoProject();
                saveMementosToDraft();
                eventManager.clearMaterial();

            }

            @Override
            public void downloadAll() {
                        // Style 1 (first prompt, online) drops to style 2 if the network went away
                        // meanwhile. Styles 2 and 3 go to the failure dialog instead.
                        if(type==1){
                            if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {

                                showDownLoadingDialog(type, errorMaterialList);
                            } else {
                                showDownLoadMaterialDialog(2);
                }
                        }
                 else if (type == 2||type == 3) {
                    if (NetworkUtil.isNetworkAvailable(RightVideoApplication.context)) {
                        showDownLoadingDialog(type, errorMaterialList);
                    } else {

                        showDownLoadFailedDialog();
                    }

                }
                // Both of these run whichever dialog branch was taken, even before any download
                // has finished.
                videoProject.updateCanvasSize();
                 eventManager.downLoadMaterial();
            }

            @Override
            public void onDismiss() {
                showVideoProject();
            }
        });
    }

    /**
     * 下载素材的弹窗
     */
    private void showDownLoadingDialog(int Type, List<ErrorMaterial> list) {
        DownLoadingDialog dialog = new DownLoadingDialog();
        dialog.setStyle(0, R.style.ActionSheetDialogStyle);
        Bundle bundle = new Bundle();
        // errorMaterialList is an ArrayList, so this cast holds for the list passed in by this
        // class.
        bundle.putSerializable("list", (Serializable) list);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
        dialog.setListener(new DownLoadingDialog.DownloadListener2() {
            @Override
            public void downLoadSuccess(List<ErrorMaterial> downErrorMaterialList, List<ErrorMaterial>
                    removeErrorMaterialList, List<MaterialInfo> SystemMaterialList) {
                // Style 2 is already the retry prompt, so it always ends by showing the project.
                // Styles 1 and 3 reopen the prompt as style 2 when some downloads failed, which
                // allows at most one retry round from this path.
                if (Type == 2) {
                    updateVideoStickMementos(downErrorMaterialList);
                    showVideoProject();
                } else if (Type == 1 || Type == 3) {
                    updateVideoStickMementos(downErrorMaterialList);
                    if (removeErrorMaterialList != null && removeErrorMaterialList.size() > 0) {
                        dismissProcessDialog();
                        showDownLoadMaterialDialog(2);

                    } else {
                        showVideoProject();
                    }

                }
                // Newly fetched system materials only show up in the sticker menu after this
                // refresh.
                if (SystemMaterialList != null && SystemMaterialList.size() > 0) {
                    StickerMenuManager.getInstance(RightVideoApplication.context).refreshSystemData();
                }
                // The callback may arrive after the activity state was saved;
                // dismissAllowingStateLoss does not throw in that case.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCancel(List<ErrorMaterial> removeErrorMaterialList, List<MaterialInfo> SystemMaterialList) {
                dialog.dismissAllowingStateLoss();
                if (removeErrorMaterialList != null && removeErrorMaterialList.size() > 0) {
                    // Materials the user gave up on are still applied to the sticker mementos
                    // before the project is shown.
                    updateVideoStickMementos(removeErrorMaterialList);
                }
                showVideoProject();

                if (SystemMaterialList != null && SystemMaterialList.size() > 0) {
                    StickerMenuManager.getInstance(RightVideoApplication.context).refreshSystemData();
                }
            }
        });
    }


    private void setUpShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }


    private void setDownHideAnimToView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_show_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setHideAnimToView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void setShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }

    }

    private void showBottomLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_show_anim);
        bottomlayout2.clearAnimation();
        bottomlayout2.startAnimation(animation);
        bottomlayout2.setVisibility(View.VISIBLE);
    }

    private void showLayoutSticker() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_alpha_show_anim);
        bottomLayoutSticker.clearAnimation();
        bottomLayoutSticker.startAnimation(animation);
        bottomLayoutSticker.setVisibility(View.VISIBLE);
    }

    private void showFrameWarn(String key, int frameWidth) {
        // The warning shows only when the width stored under this key differs. The new width is
        // stored first, so each width value triggers it once.
        if (SharedPrefsUtil.getInt2(this, "frame",
                key) != frameWidth) {
            SharedPrefsUtil.putInt(this, "frame",
                    key, frameWidth);
            frameSwipeWarnView = new TouchMagicSwipeWarnView(this, "home/img_touch_prompt2.png");
            frameSwipeWarnView.setWarnText(R.string.effect_warnt);
            // -1 for both sizes is MATCH_PARENT, so the warning covers the whole root layout.
            rootLayout.addView(frameSwipeWarnView, -1, -1);
            frameSwipeWarnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delFrameWarn();
                }
            });
        }
    }
}
