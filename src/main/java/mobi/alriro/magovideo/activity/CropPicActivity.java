/*
 * Runs the photo-slideshow editing screen. It builds or restores a static TimelineData from picked
 * image URIs or from the held draft, then plays it in CropPicPlayView. The user can reorder, add,
 * copy, delete, mirror, flip and rotate pictures, and change per-picture or global durations,
 * canvas scale and background. onCreate reads the intent and wires the views. The first onResume
 * either loads the project on a worker thread (runLoad) or reuses the existing static project, and
 * both paths end in initPlayer, which binds the player, list adapter and seek bar. The time, scale
 * and background panels share one secondaryMenu container, each closing restores the default
 * bottom bar and saves a memento, and the exit prompt leads to destroyVideoProject, which releases
 * the project's parts off the main thread and then finishes.
 */
package mobi.alriro.magovideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import bitmap.BitmapCropListener;
import bitmapcrop.BitmapCropLoader;
import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.bg.BgImageManager;
import mobi.alriro.magovideo.view.CropPicPlayView;
import mobi.alriro.magovideo.widgets.CropPicBgBottomView;
import mobi.alriro.magovideo.widgets.CropPicScaleBottomView;
import mobi.alriro.magovideo.widgets.CropTimeAdjustView;
import mobi.alriro.magovideo.widgets.ExitDialog;
import mobi.alriro.magovideo.widgets.PicSeekView;
import mobi.alriro.magovideo.widgets.PlaySeekListener;
import mobi.alriro.magovideo.widgets.SinglePhotoEditView;
import mobi.alriro.magovideo.widgets.adapters.CropPicSelectedListAdapter;

import player.PlayerCallbackAdapter;

import storage.bitmap.BitmapCache;

import app.util.DensityUtil;

import media.TempFiles;

/**
 * The screen keeps two modes of selection state: pos points at the picture being edited (-1 for
 * none), and isAllDuration decides whether the time panel edits one picture or every picture.
 */
public class CropPicActivity extends BaseActivity {
    /**
     * Built in onCreate with pattern mm:ss.SSS in a zero-offset zone, so a millisecond count
     * prints as elapsed time; for example 2500 ms prints as 00:02.500.
     */
    private SimpleDateFormat formatter;
    //帧列表控件
    private RecyclerView recyclerView;
    private CropPicSelectedListAdapter selectedListAdapter;
    private ItemTouchHelper touchHelper;
    //视频播放控件
    private CropPicPlayView picPlayView;
    private TextView nowTimeTxt;
    private TextView totalTimeTxt;
    /**
     * True until the first onResume, which is the only call that starts loading or binding the
     * player.
     */
    private boolean isCreate=true;
    private PicSeekView seekView;
    private RelativeLayout pic_view_rl;
    private RelativeLayout secondary_rl;
    //截取保存按钮
    private FrameLayout btnCutDone;
    private FrameLayout btnCutBack;
    private FrameLayout bgOKBtnfl;
    //帧处理控件
    private SinglePhotoEditView singlePhotoEditView;
    private CropPicScaleBottomView scaleBottomView;
    private CropTimeAdjustView timeAdjustView;
    private RelativeLayout bottom_bar;
    //多功能帧的显示RL
    private RelativeLayout selected_bottom_bar_rl;
    //背景控件
    private CropPicBgBottomView bgBottomView;
    /**
     * Last playback position in milliseconds, reported by the player's playTime callback.
     */
    private long playNowTime;
    /**
     * Created with the no-argument constructor while the activity is constructed, so posted
     * runnables run on the main thread; worker threads use it to get back to the UI.
     */
    private Handler handler = new Handler();
    /**
     * Request code passed to startActivityForResult when adding a picture, and checked again in
     * onActivityResult.
     */
    public static int ADD_PICK_IMAGE = 1;
    private ImageView playImage;
    /**
     * Tracks the play state set by play and pause; the play button's own listener is swapped on
     * each call.
     */
    private boolean isPlay = true;
    //已经选中的图片帧LL
    private LinearLayout selectedListll;
    //底部选中Menu合集，包含时间，背景，大小
    private RelativeLayout secondaryMenu;
    //时间，大小，背景基础按钮合集
    private LinearLayout bottomBtnll;
    //时间动态添加的布局
    private LinearLayout timeBtnll;
    //当前选中的背景
    private BackgroundRes curRes;
    //全部图片统一使用的时长
    private static long allDurTime = 2000;
    /**
     * Duration in milliseconds currently shown in the time panel; onStopTouch on the seek bar
     * rewrites it and clickDurOkBtn applies it.
     */
    private long durTime = 2000;
    /**
     * Snapshot of durTime taken when the time panel opens, so the OK button can tell whether the
     * user changed anything.
     */
    private long tempDurTime = 2000;
    //是否修改全部图片的时长
    private boolean isAllDuration=true;
    /**
     * Index of the selected picture in the project's picture list, or -1 when none is selected;
     * set by the adapter's item callbacks and reset by setNoSelected.
     */
    private int pos= -1;
    /**
     * Canvas scale passed to the project on load and whenever a scale button is pressed.
     */
    private float curScale = 1f;
    //工程（时间，图片详细信息，贴画等信息）
    private static TimelineData videoProject;
    //图片列表
    private ArrayList<Uri> imageUris;
    /**
     * Defaults to 5 when the intent has no project_type_key; 5 loads pictures from the uris extra,
     * and 4 restores from the held draft (see runLoad).
     */
    private int projectType = 5;
    //图片列表拖动监听
    private ItemTouchHelper.Callback touchHelperCallback = new ItemTouchHelper.Callback() {
        //拖动的图片的起始和结束位置
        private int fromPosition = 0;
        // Both positions come from the last onMove step, so clearView restarts playback whenever
        // that step moved an item.
        private int toPosition = 0;

        // Only drag directions are returned and the swipe directions are zero, so no swipe ever
        // happens even though isItemViewSwipeEnabled returns true.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //关于拖动手势的配置，只允许左右拖动
            if (viewHolder instanceof CropPicSelectedListAdapter.SelectedListHolder) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return 0;
            }
        }
        //能不能移动
        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            //能不能达到可以移动的条件
            return current instanceof CropPicSelectedListAdapter.SelectedListHolder && target instanceof CropPicSelectedListAdapter.SelectedListHolder;
        }

        // Called once per slot crossed while dragging, so a drag from index 0 to 2 arrives as two
        // swaps, (0,1) then (1,2).
        @Override
        //监听拖动过程中
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //拖动从position移动到position ，进行list 和position的处理    toPosition是拖动松开时replace的viewHolder
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = target.getAdapterPosition();
            // The swap is made directly on the project's picture list, which is the same list the
            // adapter was built with in initPlayer.
            Collections.swap(videoProject.getPicParts(), fromPosition, toPosition);
            selectedListAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        // Returning false leaves drags to start only through touchHelper.startDrag, which the
        // adapter's onItemLongClick callback calls.
        @Override
        public boolean isLongPressDragEnabled() {
            //拖动操作有两种触发，一是长按，二是移动（需要重写isLongPressDragEnabled）这里是是否可以长按开启；
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }
        //侧滑删除，这里用不到，但是是必须重写的
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
        //拖动控件松开
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The cast below assumes every dragged holder is a SelectedListHolder, which
            // getMovementFlags guarantees by allowing drags only for that type.
            super.clearView(recyclerView, viewHolder);
            //恢复 拖动是添加的颜色
            ((CropPicSelectedListAdapter.SelectedListHolder) viewHolder).imageGary.setBackgroundColor(Color.TRANSPARENT);
            //图片是否移动了位置
            if (fromPosition != toPosition) {
                // After a reorder the whole list is rebound and playback restarts from the
                // beginning, because later pictures now start at different times.
                selectedListAdapter.notifyDataSetChanged();
                pause();
                if (picPlayView != null) {
                    picPlayView.playBack();
                    play();
                }
                // Resetting both to 0 keeps a later tap-and-release without movement from
                // restarting playback.
                fromPosition = 0;
                toPosition = 0;
            }
        }
        //控制拖动期间的背景
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The holder is null when the state goes back to idle, so the highlight is applied
            // only for the non-idle (dragging) state; clearView removes it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((CropPicSelectedListAdapter.SelectedListHolder) viewHolder).imageGary.setBackgroundColor(Color.parseColor("#99CCCCCC"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    };
    //背景重置
    private void resetBottomView(){
            // Restores the default bottom bar: the time, scale and background buttons plus the
            // picture list, with the time and OK button rows hidden.
            bottomBtnll.setVisibility(View.VISIBLE);
            timeBtnll.setVisibility(View.GONE);
            bgOKBtnfl.setVisibility(View.GONE);
            selectedListll.setVisibility(View.VISIBLE);
    }
    //颜色变灰，f4f4f4
    private void changeColorGray() {
        // Panel mode: grey backgrounds and a 60 dp bottom bar; changeColorWhite reverses both and
        // sets the bar to 75 dp.
        pic_view_rl.setBackgroundColor(Color.parseColor("#F4F4F4"));
        secondary_rl.setBackgroundColor(Color.parseColor("#F4F4F4"));
        bottom_bar.getLayoutParams().height=DensityUtil.dpToPx(CropPicActivity.this,60f);
    }
    //变成白色，ffffff
    private void changeColorWhite() {
        pic_view_rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        secondary_rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Called by every del...BottomView method, so closing any panel restores the white layout.
        bottom_bar.getLayoutParams().height=DensityUtil.dpToPx(CropPicActivity.this,75f);
    }

    /**
     * True until the first playTime callback, which then schedules a pause; this happens once per
     * activity instance.
     */
    private boolean isFastPlay = true;
    /**
     * Reads the project type and, for type 5, converts the uris string extra into Uri objects
     * before the views are wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);
        setStatusBar(activity);
        // For Arabic the back arrow is mirrored so it points the other way.
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        // 初始化播放时间
        formatter = new SimpleDateFormat("mm:ss.SSS");
        // Using a zero-offset zone stops the device time zone from adding hours to the formatted
        // durations.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        Intent intent = getIntent();
        // The project type defaults to 5 when the extra is missing.
        this.projectType = intent.getIntExtra("project_type_key", 5);
        imageUris = new ArrayList<>();
        // A missing uris extra simply leaves imageUris empty, which the next check then handles.
        if (projectType == 5) {
            ArrayList<String> uriStrings = intent.getStringArrayListExtra("uris");
            if (uriStrings != null) {
                for (String path : uriStrings) {
                    imageUris.add(Uri.parse(path));
                }
            }
        }
        // finish() does not return from onCreate, so iniActivity below still runs before the
        // activity closes.
        if (projectType == 5 && imageUris.isEmpty()){
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            finish();
        }
        // The view lookups and listeners are set up here, but the player is bound later from
        // onResume, once the project exists.
        iniActivity();
    }

    /**
     * set to lang of Arabic
     */
    private void setScaleBack() {
        // Copies the back-arrow bitmap into a new bitmap of the same size and config, drawn
        // through a horizontal mirror matrix.
        ImageView back = (ImageView) findViewById(R.id.btn_back);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.img_arrow_back);
        Bitmap b1 = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        Canvas c = new Canvas(b1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        Matrix matrix = new Matrix();
        // Scaling by -1 on x maps every point to negative x; translating by the width afterwards
        // moves x back into 0..width, so a pixel at x=0 lands at x=width.
        matrix.setScale(-1, 1);
        matrix.postTranslate(b.getWidth(), 0);
        c.drawBitmap(b, matrix, p);
        back.setImageBitmap(b1);
    }

    /**
     * Applies the application's shared typeface to the TextView with the given id.
     */
    private void setTextface(int id) {
        TextView tx = (TextView) findViewById(id);
        tx.setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * When returning from another activity, such as the gallery, the list is rebound so its
     * thumbnails match the shared project.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
            // The check is skipped when there is no project or no pictures, or when initPlayer has
            // not yet created the adapter.
            if (videoProject != null && videoProject.getPicPartCount() > 0 ) {
                if (selectedListAdapter != null) {
                    selectedListAdapter.notifyDataSetChanged();
                }
            }
    }

    /**
     * Only the first resume does work, guarded by isCreate; later resumes leave the player and
     * project as they are.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The progress dialog shown here is dismissed by initPlayer or by runLoad's posted
        // callbacks.
        if (isCreate){
            isCreate = false;
            picPlayView.setVisibility(View.VISIBLE);
            showProcessDialog();
            // videoProject is static, so it can still hold a project from an earlier instance; in
            // that case it is reused and only the player is bound, 500 ms later.
            if (videoProject==null){
                runLoad();
            }else {
                // The 500 ms delay runs on the main thread through handler, and the project is
                // null-checked again because the static field can be cleared in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlayer();
                        if (videoProject!=null){
                            totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                        }
                    }
                },500);
            }
        }
    }
    /**
     * Set while a teardown is running, so a second exit request during the one-second wait does
     * nothing.
     */
    private boolean isDestruction=false;
    /**
     * 销毁工程
     */
    private void destroyVideoProject() {
        // Releases the player and panel views at once, then frees the project on a background
        // thread and finishes with RESULT_CANCELED.
        if (isDestruction){
            return;
        }
        isDestruction=true;
        // The dialog stays up until the posted runnable at the end of the worker thread dismisses
        // it.
        showProcessDialog();
        if (picPlayView != null) {
            picPlayView.stop();
            picPlayView.release();
        }
        picPlayView = null;
        if (secondaryMenu!=null) {
            secondaryMenu.removeAllViews();
        }
        if (singlePhotoEditView !=null){
            selected_bottom_bar_rl.removeView(singlePhotoEditView);
            singlePhotoEditView =null;
        }
        if (scaleBottomView!=null){
            scaleBottomView=null;
        }
        if (timeAdjustView!=null){
            timeAdjustView=null;
        }
        if (bgBottomView !=null) {
            bgBottomView.release();
            bgBottomView = null;
        }
        // The worker waits one second before touching the project, then holds the project's lock
        // while releasing parts, so initPlayer (which locks the same object) cannot bind to a
        // half-released project.
        new Thread(() -> {
            try {
                // An interrupt only prints the trace; the release still runs afterwards.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (videoProject!=null) {
                // Static selections shared with the panels are reset here so the next screen
                // starts from the 2000 ms default, scale position 2 and the default background
                // index.
                synchronized (videoProject) {
                    // allDurTime goes back to the 2000 ms default that loadPicPart also uses.
                    allDurTime = 2000;
                    CropPicScaleBottomView.selectedPos = 2;
                    CropPicBgBottomView.resetPos();
                    TempFiles.clearCache();
                    // Each picture releases its resources and drops its cached bitmap by name;
                    // null entries and parts without a bitmap name are skipped.
                    for (PicPart p : videoProject.getPicParts()) {
                        if (p != null) {
                            p.release();
                            String bmpName = p.getBmpName();
                            if (bmpName != null) {
                                BitmapCache.deleteBitmap(bmpName);
                            }
                        }
                    }
                    // For each music track only the first audio part's source is released, and
                    // only when the track has parts, before the list is cleared.
                    if (videoProject.getMusicPartCount() > 0) {
                        for (MusicPart a : videoProject.getMusicParts()) {
                            if (a.getParts() != null && a.getParts().size() > 0) {
                                ((AudioPart) a.getParts().get(0)).getAudioSource().release();
                            }
                        }
                        videoProject.getMusicParts().clear();
                    }
                    if (videoProject.getVideoStickers() != null) {
                        if (videoProject.getVideoStickers().size() > 0) {
                            for (VideoSticker v : videoProject.getVideoStickers()) {
                                v.release();
                            }
                        }
                        videoProject.getVideoStickers().clear();
                    }
                    if (videoProject.getTouchAnimParts() != null) {
                        if (videoProject.getTouchAnimParts().size() > 0) {
                            for (TimeRange t : videoProject.getTouchAnimParts()) {
                                if (t instanceof AbsTouchAnimPart) {
                                    ((AbsTouchAnimPart) t).release();
                                }
                            }
                        }
                        videoProject.getTouchAnimParts().clear();
                    }
                    if (videoProject.getFrameParts() != null) {
                        if (videoProject.getFrameParts().size() > 0) {
                            for (TimeRange f : videoProject.getFrameParts()) {
                                if (f instanceof FramePart) {
                                    ((FramePart) f).release();
                                }
                            }
                        }
                        videoProject.getFrameParts().clear();
                    }
                }
            }
            // The static project is cleared outside the lock, so the next instance of this screen
            // takes the runLoad path.
            videoProject = null;
           isDestruction=false;
            // Finishing is posted back to the main thread because dialogs and activity calls must
            // not run on the worker thread.
            handler.post(()->{
                dismissProcessDialog();
                setResult(RESULT_CANCELED);
                finish();
            });
        }).start();
    }
    //初始化界面控件
    private void iniActivity() {
        // Looks up views and installs all click listeners; it must run before onResume because
        // initPlayer and the panels read these fields.
        pic_view_rl = findViewById(R.id.pic_view_rl);
        secondary_rl = findViewById(R.id.secondary_rl);
        bottom_bar=findViewById(R.id.bottom_bar);
        //点击后的图片，添加到这个viewGroup
        selected_bottom_bar_rl = findViewById(R.id.selected_bottom_bar_rl);
        recyclerView=findViewById(R.id.recycler_view);
        // The list scrolls horizontally; reordering is handled by touchHelper attached just below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RightVideoApplication.context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The helper uses the callback declared above, and the adapter starts drags through it on
        // long click.
        touchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        nowTimeTxt = findViewById(R.id.now_time_txt);
        totalTimeTxt = findViewById(R.id.total_time_txt);
        nowTimeTxt.setTypeface(RightVideoApplication.TextFont);
        totalTimeTxt.setTypeface(RightVideoApplication.TextFont);
        btnCutDone = findViewById(R.id.btn_cut_done);
        btnCutBack = findViewById(R.id.btn_cut_back);
        setTextface(R.id.txt_time_bottom);
        setTextface(R.id.txt_scale_bottom);
        setTextface(R.id.txt_background_bottom);
        seekView = (PicSeekView) findViewById(R.id.pic_seek_view);
        picPlayView=findViewById(R.id.pic_play_view);
        // The player is made square, its height set to the screen width, and its container is 21
        // dp taller to leave room below it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picPlayView.getLayoutParams();
        params.height = DensityUtil.getScreenWidth(this);
        picPlayView.setLayoutParams(params);
        findViewById(R.id.pic_view_rl).getLayoutParams().height = DensityUtil.getScreenWidth(this)+DensityUtil.dpToPx(this,21f);
        playImage = findViewById(R.id.btn_play);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });
        TextView doneTx = findViewById(R.id.txt_next);
        doneTx.setTypeface(RightVideoApplication.TextFont);
        // For Chinese the Next label is bold and set to size 20.
        if(SysConfig.isChina) {
            doneTx.getPaint().setFakeBoldText(true);
            doneTx.setTextSize(20);
        }
        // Next pauses, saves the current state into the draft, then releases the player and drops
        // the panel views; the project itself stays in the static field.
        findViewById(R.id.btn_cut_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the memento is saved so the player is not changing the
                // project while it is captured.
                pause();
                saveMementosToDraft();
                if (picPlayView != null) {
                    picPlayView.stop();
                    picPlayView.release();
                }
                picPlayView = null;
                secondaryMenu.removeAllViews();
                if (singlePhotoEditView !=null){
                    selected_bottom_bar_rl.removeView(singlePhotoEditView);
                    singlePhotoEditView =null;
                }
                if (scaleBottomView!=null){
                    scaleBottomView=null;
                }
                if (timeAdjustView!=null){
                    timeAdjustView=null;
                }
                if (bgBottomView !=null) {
                    bgBottomView.release();
                    bgBottomView = null;
                }
            }
        });
        // The on-screen back button uses the same exit prompt as the hardware back key when no
        // panel is open.
        findViewById(R.id.btn_cut_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCancel();
            }
        });
        // These four containers are switched by showView and resetBottomView; the panels are added
        // into secondaryMenu.
        bottomBtnll=findViewById(R.id.crop_pic_bottom_btn_ll);
        timeBtnll=findViewById(R.id.crop_bottom_time_btn_ll);
        bgOKBtnfl=findViewById(R.id.btn_crop_bg_ok);
        selectedListll = (LinearLayout) findViewById(R.id.selected_list_ll);
        secondaryMenu=findViewById(R.id.secondary_menu);
        //点击时间
        findViewById(R.id.crop_time_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global time panel hides the Next and Back buttons until the panel closes
                // through OK or cancel.
                btnCutDone.setVisibility(View.GONE);
                btnCutBack.setVisibility(View.GONE);
                isAllDuration = true;
                addTimeBottomView();
                // The panel starts from the shared duration; tempDurTime keeps the starting value
                // so OK can detect a change.
                durTime=allDurTime;
                tempDurTime = durTime;
                // Seek bar steps are tenths of a second, so 2000 ms becomes 2000 / 1000 / 0.1 =
                // 20.
                final float seekProgress=durTime / 1000.0f / 0.1f;
                if (timeAdjustView!=null){
                    timeAdjustView.setDurTimeTxt(formatterTime(durTime));
                    timeAdjustView.setTitle(R.string.all_duration);
                    // Setting the progress is posted so it runs after the current click has been
                    // handled and the panel has been added.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeAdjustView.setDurSeekbarProgress((int)seekProgress);
                        }
                    });
                }
            }
        });
        //大小界面
        findViewById(R.id.crop_scale_bottom_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addScaleBottomView();
            }
        });
        //添加背景
        findViewById(R.id.crop_scale_bg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBgBottomView();
            }
        });
        //时间界面取消
        findViewById(R.id.btn_crop_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delTimeBottomView();
            }
        });
        //时间界面确定
        findViewById(R.id.btn_crop_time_ok).setOnClickListener(new View.OnClickListener() {
            // OK only applies a duration when the value differs from the one the panel opened
            // with; otherwise it just closes the panel.
            @Override
            public void onClick(View view) {
                btnCutDone.setVisibility(View.VISIBLE);
                btnCutBack.setVisibility(View.VISIBLE);
                // Changing the global duration asks for confirmation first, because it overwrites
                // every picture's own length.
                if (durTime != tempDurTime) {
                    // Only global changes are confirmed; single-picture changes apply at once in
                    // the else branch.
                    if (isAllDuration) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(CropPicActivity.this);
                        dialog.setMessage(R.string.dialog_duration_message);
                        // Cancel in the confirm dialog leaves the time panel open with the changed
                        // value.
                        dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                clickDurOkBtn();
                                delTimeBottomView();
                            }
                        });
                        dialog.create().show();
                    }else {
                        clickDurOkBtn();
                        delTimeBottomView();
                    }
                }else {
                    delTimeBottomView();
                }
            }
        });
    }
    /**
     * Applies durTime either to every picture (also becoming the new default for added pictures)
     * or to the selected one, then refreshes totals, restarts playback and saves.
     */
    private void clickDurOkBtn(){
        pause();
        showProcessDialog();
        // In global mode allDurTime changes too, so pictures added later from the gallery get the
        // same length.
        if (isAllDuration){
            allDurTime=durTime;
            List<PicPart> all=videoProject.getPicParts();
            if (all.size()>0){
                for (PicPart a:all){
                    a.setLengthInTime(durTime);
                }
                selectedListAdapter.notifyDataSetChanged();
            }
        }else {
            // The bounds check skips the change when pos is -1 or past the end of the list.
            if (pos<videoProject.getPicPartCount()){
                if (pos>=0) {
                    videoProject.getPicPart(pos).setLengthInTime(durTime);
                    selectedListAdapter.notifyDataSetChanged();
                }
            }
        }
        // The total is recomputed from the project, so a change from 2000 to 3000 ms across four
        // pictures moves it from 8000 to 12000 ms.
        totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
        seekView.setTotalTime(Math.round(videoProject.getDuration()));
        // Playback restarts from the start because earlier pictures' lengths may have shifted
        // every later start time.
        if (picPlayView != null) {
            picPlayView.playBack();
            play();
        }
        saveMementosToDraft();
        dismissProcessDialog();
    }
    /**
     * Clears the highlight in the list and resets pos to -1, so the single-picture tools no longer
     * target a picture.
     */
    private void setNoSelected(){
        if (selectedListAdapter!=null){
            selectedListAdapter.setSeletPos(-1);
            selectedListAdapter.notifyDataSetChanged();
        }
        pos=-1;
    }
    /**
     * Binds the static project to the player, builds the list adapter and seek bar listeners, and
     * dismisses the progress dialog.
     */
    private void initPlayer() {
        if (videoProject == null) {
            return;
        }
        // The lock is the same one destroyVideoProject holds while releasing parts; the checks
        // inside finish the activity when there is nothing left to show.
        synchronized (videoProject) {
            if (videoProject == null) {
                finish();
                return;
            }
            if (picPlayView==null){
                finish();
                return;
            }
            // An empty picture list finishes the screen, because the list and seek bar need at
            // least one picture.
            if (videoProject.getPicParts().size() <= 0) {
                finish();
                return;
            }
            // Music stays muted while editing in this screen.
            videoProject.setMusicMuted(true);
            //视频播放控件
            picPlayView.setVideoProject(videoProject);
            // The playTime callback feeds the time label and seek bar; while the player is in
            // preview mode the seek bar is left alone so a user seek is not overwritten.
            picPlayView.setVideoPlayListener(new PlayerCallbackAdapter() {
                //播放到某段时间。。。
                //time为播放的时间
                @Override
                public void playTime(long time, String strMsg) {
                    playNowTime = time;
                    nowTimeTxt.setText(formatterTime(playNowTime));
                    // The seek bar follows only normal playback, not preview frames set by
                    // setPreviewFrameNumber.
                    if (picPlayView != null && !picPlayView.isPreview()) {
                        if (seekView != null) {
                            seekView.setProgress(time);
                        }
                    }
                    // The first playback tick schedules a pause 110 ms later, so the screen opens
                    // on a shown frame rather than playing on.
                    if (isFastPlay){
                        isFastPlay=false;
                        handler.postDelayed(()->{
                            pause();
                        },110);
                    }
                }

                // When playback ends the player rewinds; it is not restarted here.
                @Override
                public void stop() {
                    if (picPlayView!=null){
                        picPlayView.playBack();
                    }}
            });
            // The adapter shares the project's picture list, so swaps, removals and inserts on the
            // project show up after a notify call.
            selectedListAdapter=new CropPicSelectedListAdapter(RightVideoApplication.context,videoProject.getPicParts());
            // Selecting an item seeks to that picture and opens the single-picture tools; tapping
            // it again clears pos and closes those tools.
            selectedListAdapter.setItemClickListener(new CropPicSelectedListAdapter.OnItemClickListener() {
                @Override
                public void onItemClickSelected(int mpos) {
                    // onClickItem runs before pos is updated, so it works from the tapped index
                    // mpos.
                    onClickItem(mpos);
                    pos=mpos;
                    //开启
                    if (singlePhotoEditView ==null){
                        addSinglePhotoEditView();
                    }
                }
                @Override
                public void onItemClickNoSelected() {
                    pos=-1;
                    if (singlePhotoEditView !=null){
                        selected_bottom_bar_rl.removeView(singlePhotoEditView);
                        singlePhotoEditView =null;
                    }
                    bottomBtnll.setVisibility(View.VISIBLE);
                }
                @Override
                public void onDelButtonClick(int pos) {
                    // The last picture cannot be deleted; a toast explains this and nothing
                    // changes.
                    if (videoProject.getPicPartCount() == 1) {
                        Toast.makeText(RightVideoApplication.context, getResources().getString(R.string.del_pic_part_prompt), Toast.LENGTH_SHORT).show();
                    } else if (videoProject.getPicPartCount() > pos) {
                        pause();
                        // The adapter slot is removed before the project part so both lists stay
                        // the same length.
                        selectedListAdapter.removeData(pos);
                        recyclerView.scrollToPosition(pos);
                        videoProject.removePicPart(pos);
                        totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                        seekView.setTotalTime(Math.round(videoProject.getDuration()));
                        saveMementosToDraft();
                        if (picPlayView != null) {
                            picPlayView.playBack();
                            play();
                        }
                    }
                }
                // Opens the gallery with start_activity_key 3; the chosen picture comes back in
                // onActivityResult with result code 2.
                @Override
                public void onAddPicClick() {
                    try {
                        Intent startActivity = new Intent(CropPicActivity.this, GalleryPicActivity.class);
                        startActivity.putExtra("start_activity_key", 3);
                        startActivityForResult(startActivity, ADD_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Long press is the only way to start a drag, since the touch callback disables
                // drag on long press itself.
                @Override
                public void onItemLongClick(CropPicSelectedListAdapter.SelectedListHolder item, int mpos) {
                    // drag;
                    touchHelper.startDrag(item);
                }
            });
            recyclerView.setAdapter(selectedListAdapter);
            // A seek converts milliseconds to a frame index using the project's frame wait time,
            // and pauses.
            seekView.setSeekListener(new PlaySeekListener() {
                @Override
                public void onPlaySeek(long value) {
                    // With a 50 ms frame wait, seeking to 3000 ms shows frame 3000 / 50 = 60.
                    picPlayView.setPreviewFrameNumber((int) (value / videoProject.getFrameWaitTime()));
                    pause();
                }

                @Override
                public void onDelButtonState(int state) {
                }
            });
            // The total time is rounded to whole milliseconds for the seek bar.
            seekView.setTotalTime(Math.round(videoProject.getDuration()));
        }
        // Dismisses the dialog even on the early-return paths above, which only return out of the
        // synchronized block.
        dismissProcessDialog();
    }
    /**
     * Starts playback and rebinds the play button so the next tap pauses.
     */
    public void play() {
        isPlay = true;
        if (picPlayView != null) {
            picPlayView.play();
        }
        if (playImage != null) {
            playImage.setImageResource(R.mipmap.edit_homepage_icon2);
            // A new listener is set each time, so the button always does the opposite of the
            // current state.
            playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pause();
                }
            });
        }
    }

    /**
     * Pauses and rebinds the play button to play; playImage is used without a null check, so it
     * must already be set by iniActivity.
     */
    public void pause() {
        isPlay = false;
        if (picPlayView != null) {
            picPlayView.pause();
        }
        playImage.setImageResource(R.mipmap.edit_homepage_icon1);
        // The next tap on the play button resumes playback through play().
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
    }

    /**
     * The double goes to DateFormat.format(Object) as a Number, which is read as milliseconds
     * since the epoch and cut down to a long.
     */
    public String formatterTime(double timeMs) {
        return formatter.format(timeMs);
    }

    /**
     * For a type 5 project the user chooses between keeping and discarding the draft; other types
     * tear down at once.
     */
    protected void dialogCancel() {
        if (projectType == 5) {
            ExitDialog dialog = new ExitDialog(this);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both buttons end in destroyVideoProject; only cancel deletes the held draft first.
            dialog.setOnClickListener(v -> {
                switch (v.getId()) {
                    // Exiting with OK keeps the held draft and only releases the project.
                    case R.id.btn_exit_ok:
                        destroyVideoProject();
                        break;
                    case R.id.btn_exit_cancel:
                        // The held draft deletes its own data and is also removed from the draft
                        // manager before teardown.
                        ProjectDraft d = ProjectDraftHolder.GetProjectDraft();
                        if (d != null) {
                            d.delProjectDraft();
                        }
                        ProjectDraftManager.getInstance().delProjectDraft(d);
                        destroyVideoProject();
                        break;
                }
            });
        } else {
            destroyVideoProject();
        }
    }

    /**
     * Only result code 2 with ADD_PICK_IMAGE is handled; the returned uri string is loaded off
     * screen and added as a new picture at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, including a cancelled pick, leave the project unchanged.
        if (resultCode == 2) {
            if (data != null && requestCode == ADD_PICK_IMAGE) {
                String iPath = data.getStringExtra("uri");
                Uri uri = Uri.parse(iPath);
                if (uri != null) {
                    showProcessDialog();
                    // The cropped bitmap only confirms the image can be decoded; the new PicPart
                    // is built from the uri itself.
                    BitmapCropLoader.load(this, uri, SysConfig.getImageQuality(), new BitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap cropBitmap) {
                            if (selectedListAdapter != null && cropBitmap != null) {
                                pause();
                                // The adapter gets a slot at the current count before the part is
                                // added, so with 3 pictures the new slot is index 3, matching the
                                // part appended next.
                                selectedListAdapter.addData(videoProject.getPicPartCount());
                                recyclerView.scrollToPosition(videoProject.getPicPartCount());
                                // New pictures use the shared duration allDurTime, not the 2000 ms
                                // that loadPicPart uses.
                                PicPart part=new PicPart(allDurTime);
                                part.setUri(uri);
                                part.synPicPartState();
                                videoProject.addPicPart(part);
                                totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                                seekView.setTotalTime(Math.round(videoProject.getDuration()));
                                if (picPlayView != null) {
                                    picPlayView.playBack();
                                    play();
                                }
                            }
                            dismissProcessDialog();
                            }
                    });
                } else {
                    // Shown when the returned uri string does not parse to a uri.
                    Toast.makeText(RightVideoApplication.context, "The image does not exist!", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Back closes at most one panel per press, in the order background, scale, time,
     * single-picture tools, and opens the exit prompt only when none is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is never called, so the activity's default back
        // handling does not start from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bgBottomView != null) {
                delBgBottomView();
            }
            else if (scaleBottomView!=null){
                delScaleBottomView();
            } else if (timeAdjustView!=null){
                delTimeBottomView();
            } else if (singlePhotoEditView !=null){
                delSinglePhotoEditView();
            }else {
                dialogCancel();
            }
            // Returning false here is the result for every back press, whichever branch ran.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    //添加时间界面
    private void addTimeBottomView() {
        // Opens the time panel in either mode; the caller sets isAllDuration before calling and
        // loads durTime after.
        pause();
        changeColorGray();
        // Single-picture mode hides the selected-picture tools and the list but keeps the time
        // button row; global mode uses showView to show only that row.
        if (!isAllDuration){
            selected_bottom_bar_rl.setVisibility(View.GONE);
            timeBtnll.setVisibility(View.VISIBLE);
            bgOKBtnfl.setVisibility(View.GONE);
            selectedListll.setVisibility(View.GONE);
        }else {
            showView(timeBtnll);
        }
        secondaryMenu.removeAllViews();
        timeAdjustView =new CropTimeAdjustView(RightVideoApplication.context);
        secondaryMenu.addView(timeAdjustView);
        timeAdjustView.setOnSeekBarListener(new CropTimeAdjustView.OnSeekBarListener() {
            @Override
            public void onStopTouch(int progressInt) {
                // Progress counts tenths of a second and 0 is raised to the minimum of 0.1 s, so 0
                // gives 100 ms and 25 gives 2500 ms.
                float progress=(progressInt==0)?0.1f:(progressInt*0.1f);
                // The value is kept in durTime only; it is applied when OK is pressed, through
                // clickDurOkBtn.
                durTime = (long) (progress * 1000);
                timeAdjustView.setDurTimeTxt(formatterTime(durTime));
            }
            @Override
            public void onBack() {
            }
            @Override
            public void onDone() {
            }
        });
    }
    //删除时间界面
    private void delTimeBottomView(){
        // Closes the time panel without applying durTime; applying happens in clickDurOkBtn before
        // this is called.
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        changeColorWhite();
        secondaryMenu.removeAllViews();
        if (timeAdjustView !=null){
            timeAdjustView =null;
        }
        // Single-picture mode returns to the selected-picture tools, while global mode restores
        // the default bar and clears the selection.
        if (!isAllDuration){
            selected_bottom_bar_rl.setVisibility(View.VISIBLE);
            timeBtnll.setVisibility(View.GONE);
            bgOKBtnfl.setVisibility(View.GONE);
            selectedListll.setVisibility(View.VISIBLE);
        }else {
            resetBottomView();
            setNoSelected();
        }
        saveMementosToDraft();
    }
    //隐藏所有，只显示传入的控件
    private void showView(View v){
        // Hides all four bottom rows, then shows the one passed in.
        bottomBtnll.setVisibility(View.GONE);
        timeBtnll.setVisibility(View.GONE);
        bgOKBtnfl.setVisibility(View.GONE);
        selectedListll.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }
    //添加大小界面
    private void addScaleBottomView() {
        // Pauses playback, switches to the grey panel layout and puts the scale panel into
        // secondaryMenu.
        btnCutDone.setVisibility(View.GONE);
        btnCutBack.setVisibility(View.GONE);
        pause();
        changeColorGray();
        showView(bgOKBtnfl);
        // The shared OK button is rebound on each open, so it closes whichever panel last set it.
        bgOKBtnfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delScaleBottomView();
            }
        });
        secondaryMenu.removeAllViews();

        // The panel's clicks come through one listener and are told apart by button id.
        scaleBottomView =new CropPicScaleBottomView(RightVideoApplication.context);
        secondaryMenu.addView(scaleBottomView);
        scaleBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original-size button copies the first picture's own scale into the project.
                if (v.getId() == R.id.btn_canvas_ori) {
                    pause();
                    // Only picture 0 is used, whichever picture is selected.
                    curScale = videoProject.getPicPart(0).getPicScale();
                    videoProject.setVideoScale(curScale);
                    picPlayView.updateVideoShowScale();
                    saveMementosToDraft();

                } else if (v.getId() == R.id.btn_canvas_11) {
                    pause();
                    curScale = 1;
                    videoProject.setVideoScale(curScale);
                    picPlayView.updateVideoShowScale();
                    saveMementosToDraft();

                } else if (v.getId() == R.id.btn_canvas_45) {
                    pause();
                    curScale = 0.8f;
                    videoProject.setVideoScale(curScale);
                    picPlayView.updateVideoShowScale();
                    saveMementosToDraft();

                } else if (v.getId() == R.id.btn_canvas_169) {
                    pause();
                    // Each fixed-ratio button sets a constant, updates the player's canvas and
                    // saves a memento.
                    curScale = 1.7777778f;
                    videoProject.setVideoScale(curScale);
                    picPlayView.updateVideoShowScale();
                    saveMementosToDraft();

                }
            }
        });
    }
    //删除大小界面
    private void delScaleBottomView(){
        // Closes the scale panel, restores the default bar and saves the current scale to the
        // draft.
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        changeColorWhite();
        secondaryMenu.removeAllViews();
        if (scaleBottomView !=null){
            scaleBottomView =null;
        }
        resetBottomView();
        saveMementosToDraft();
    }
    //添加背景
    private void addBgBottomView() {
        // Opens the background panel the same way as the scale panel, sharing the OK button and
        // secondaryMenu.
        btnCutDone.setVisibility(View.GONE);
        btnCutBack.setVisibility(View.GONE);
        pause();
        changeColorGray();
        showView(bgOKBtnfl);
        // Rebinding here makes OK close the background panel instead of the scale panel.
        bgOKBtnfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delBgBottomView();
            }
        });
        secondaryMenu.removeAllViews();
        bgBottomView =new CropPicBgBottomView(RightVideoApplication.context);
        secondaryMenu.addView(bgBottomView);
        bgBottomView.setOnItemClickListener(new CropPicBgBottomView.OnItemClickListener() {
            @Override
            public void itemClick(WBRes res) {
                pause();
                // The chosen resource is kept in curRes and shown by the player at once; the draft
                // is saved when the panel closes.
                curRes = (BackgroundRes) res;
                picPlayView.changeBackground(curRes);
            }
        });
    }
    //删除背景
    private void delBgBottomView(){
        // Releases the background panel before dropping it, then restores the default bar and
        // saves.
        btnCutDone.setVisibility(View.VISIBLE);
        btnCutBack.setVisibility(View.VISIBLE);
        changeColorWhite();
        secondaryMenu.removeAllViews();
        if (bgBottomView !=null) {
            bgBottomView.release();
            bgBottomView = null;
        }
        resetBottomView();
        saveMementosToDraft();
    }
    //添加单张编辑
    private void addSinglePhotoEditView(){
        // Shows the single-picture tools in place of the default buttons; every action uses pos,
        // which must be a valid index set by item selection.
        bottomBtnll.setVisibility(View.GONE);
        singlePhotoEditView=new SinglePhotoEditView(CropPicActivity.this);
        selected_bottom_bar_rl.addView(singlePhotoEditView);
        singlePhotoEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time action switches to single-picture mode, loads the selected picture's
                // length into the panel and marks where the edit started.
                if (v.getId() == R.id.crop_selected_time_btn) {
                    pause();
                    isAllDuration = false;
                    addTimeBottomView();
                    // addTimeBottomView runs first, so timeAdjustView exists when its text and
                    // progress are set below.
                    durTime = videoProject.getPicPart(pos).getLengthInTime();
                    tempDurTime = durTime;
                    // A 3500 ms picture gives 3500 / 1000 / 0.1 = 35 steps on the seek bar.
                    final float seekProgress=durTime / 1000.0f / 0.1f;
                    if (timeAdjustView!=null){
                        timeAdjustView.setDurTimeTxt(formatterTime(durTime));
                        timeAdjustView.setTitle(R.string.dur_selected);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                timeAdjustView.setDurSeekbarProgress((int)seekProgress);
                            }
                        });
                    }
                    onClickItem(pos);
                }else if (v.getId() == R.id.crop_selected_mirror_btn) {
                    pause();
                    PicPart part = videoProject.getPicPart(pos);
                    part.setMirror(!part.isMirror());
                    onClickItem(pos);
                    // The size is taken from the part after the change, since the part reports the
                    // new width and height.
                    picPlayView.playingChangeContextSize(part.getImageWidth(), part.getImageHeight());
                } else if (v.getId() == R.id.crop_selected_filp_btn) {
                    pause();
                    PicPart part = videoProject.getPicPart(pos);
                    part.setFlip(!part.isFlip());
                    onClickItem(pos);
                    picPlayView.playingChangeContextSize(part.getImageWidth(), part.getImageHeight());
                } else if (v.getId() == R.id.crop_selected_rotate_btn) {
                    pause();
                    PicPart part = videoProject.getPicPart(pos);
                    part.setRotate(part.getRotate() + 90);
                    onClickItem(pos);
                    picPlayView.playingChangeContextSize(part.getImageWidth(), part.getImageHeight());
                } else if (v.getId() == R.id.crop_selected_copy_btn) {
                    // The copy needs the adapter to insert the new slot; without it nothing is
                    // done.
                    if (selectedListAdapter == null) {
                        return;
                    }
                    pause();
                    // The clone is inserted right after the source, so copying index 1 puts the
                    // copy at 2 and moves the old index 2 to 3.
                    PicPart part = videoProject.getPicPart(pos).clone();
                    videoProject.insertPicPart(pos + 1, part);
                    selectedListAdapter.addData(pos + 1);
                    selectedListAdapter.notifyDataSetChanged();
                    // Scrolling one step past the copy brings it fully into view.
                    recyclerView.scrollToPosition(pos + 2);
                    totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                    seekView.setTotalTime(Math.round(videoProject.getDuration()));
                    // onClickItem also saves a memento, which records the copy in the draft.
                    onClickItem(pos);
                }
            }
        });
    }
    //删除单张编辑
    private void delSinglePhotoEditView(){
        // Closes the single-picture tools, clears the selection and saves the current state.
        pause();
        if (singlePhotoEditView !=null){
            selected_bottom_bar_rl.removeView(singlePhotoEditView);
            singlePhotoEditView =null;
        }
        bottomBtnll.setVisibility(View.VISIBLE);
        setNoSelected();
        saveMementosToDraft();
    }
    //处理图片显示
    private void onClickItem(int pos){
        // Seeks the preview to the selected picture's start and moves the seek bar there.
        pause();
        PicPart part=videoProject.getPicPart(pos);
        // The start is the sum of the lengths of every picture before the selected one, found by
        // identity; with lengths 2000 and 3000 before it, the sum is 5000.
        long startFrameNumber=0;
        for (PicPart p:videoProject.getPicParts()){
            // Comparing by reference keeps copied pictures apart even when a clone has equal
            // content.
            if (p==part){
                break;
            }else {
                startFrameNumber+=p.getLengthInTime();
            }
        }
        //稍微向后偏移一点
        startFrameNumber+=50;
        // The 50 ms offset lands inside the picture, so 5000 + 50 = 5050 ms becomes frame 5050 /
        // 50 = 101 with a 50 ms frame wait.
        picPlayView.setPreviewFrameNumber((int) (startFrameNumber/videoProject.getFrameWaitTime()));
        seekView.setProgress(startFrameNumber);
        saveMementosToDraft();
    }
    /**
     * Builds the static project on a new thread, then posts back to the main thread to bind the
     * player and show the total time.
     */
    private void runLoad() {

        new Thread() {

            @Override
            public void run() {

                // A fresh project replaces any previous static value before the type check.
                videoProject = new TimelineData();
                if (imageUris==null){
                    return;
                }
                // Type 5 builds pictures from the intent's uris, sets slideshow mode, a 50 ms
                // frame wait, the current scale and background 0, and starts a new draft holding
                // the initial memento.
                if (projectType == 5) {
                    loadPicPart();
                    videoProject.setSlideshow(true);
                    // The frame wait set here is the divisor that turns milliseconds into preview
                    // frames in onPlaySeek and onClickItem.
                    videoProject.setFrameWaitTime(50.0);
                    videoProject.setVideoScale(curScale);
                    BgImageManager bg = BgImageManager.getInstance(CropPicActivity.this);
                    curRes = (BackgroundRes) bg.getRes(0);
                    videoProject.setBackground(curRes);
                    // The draft must exist before any saveMementosToDraft call, which the later
                    // edits all rely on.
                    ProjectDraftHolder.SetProjectDraft(ProjectDraft.CreateNewDraft());
                    ProjectDraftHolder.GetProjectDraft().pushMemento(videoProject.createMemento());
                } else if (projectType == 4) {
                    ProjectDraft draft = ProjectDraftHolder.GetProjectDraft();
                    if (draft != null && draft.getDraftCount() > 0) {
                        if (videoProject == null) {
                            videoProject = new TimelineData();
                        }
                        // Restoring into a new project copies pictures, scale and other state from
                        // the saved memento.
                        ProjectMemento memento = draft.getNowMemento();
                        videoProject.restoreFromMemento(memento);
                    }
                }
                if (videoProject==null){
                    return;

                }
                // With no pictures only the dialog is dismissed; the player is never bound in this
                // case.
                if (videoProject.getPicPartCount()==0){
                    handler.post(() -> dismissProcessDialog());
                    return;
                }
                // Called after all parts are added and before the main thread reads durations.
                videoProject.updateTimeFormat();
                // Binding runs on the main thread because initPlayer touches views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        initPlayer();
                        // The total-time label is set 70 ms after binding, and the dialog is
                        // dismissed again there.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                                dismissProcessDialog();
                            }
                        },70);
                    }
                });
            }
        }.start();
    }
    /**
     * Adds one picture per uri in order, each 2000 ms long and with its state synced from the uri
     * before it is added.
     */
    private void loadPicPart() {
            if (imageUris!=null) {
                for (int i = 0; i < imageUris.size(); i++) {
                    // Each new part starts at 2000 ms, the same value as allDurTime's default.
                    PicPart startPart = new PicPart(2000L);
                    startPart.setUri(imageUris.get(i));
                    startPart.synPicPartState();
                    if (videoProject != null) {
                        videoProject.addPicPart(startPart);
                    }
                }
            }
    }

    /**
     * Re-syncs every picture's state from its uri on a background thread, without locking the
     * project.
     */
    private void reLoadPics() {
        new Thread(() -> {
            for (PicPart picPart : videoProject.getPicParts()) {
                picPart.synPicPartState();
            }
        }).start();
    }

    /**
     * Pushes the project's current state into the held draft; every panel close and most edits
     * call this so the draft follows the screen.
     */
    private void saveMementosToDraft() {
        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);
    }


    /**
     * A null material is ignored; otherwise its look flag is cleared and the background panel, if
     * open, refreshes its items.
     */
    private void buy(BuyMaterial buyMaterial) {
        if (null != buyMaterial) {
            buyMaterial.setLook(false);
            if (bgBottomView !=null) {
                bgBottomView.update();
            }
        }

    }

    /**
     * When the material is still marked for look, the player goes back to background 0 and the
     * panel selects index 0; nothing happens when the panel is closed.
     */
    private void cancelBuy(BuyMaterial buyMaterial) {

        // buyMaterial is dereferenced here without a null check, so callers must pass a non-null
        // value.
        if (buyMaterial.isLook()) {

            if (bgBottomView != null){
                BgImageManager bg = BgImageManager.getInstance(RightVideoApplication.context);
                BackgroundRes defItem = (BackgroundRes) bg.getRes(0);
                picPlayView.changeBackground(defItem);
                bgBottomView.setselectBg(0);
            }
        }

    }
}
