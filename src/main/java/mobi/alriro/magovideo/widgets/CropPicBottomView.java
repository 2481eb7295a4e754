/*
 * A bottom editing panel for a picture slideshow: it lists the timeline's picture parts in a
 * horizontal list that can be reordered by dragging, and opens sub-panels for per-picture edits, a
 * global or single duration, the canvas aspect ratio and the background. The constructor runs
 * iniView to inflate and find the views, and iniData must then supply the TimelineData and
 * PicPlayView before any handler touches the project. Each edit changes the shared TimelineData
 * directly, then refreshes the total-time text and seek bar, restarts the preview through
 * picPlayView.playBack with listener.onPlay, and stores a draft through ProjectDraftHolder. The
 * host hears pause, play, back, add-picture and rewarded-dialog events through
 * CropPicBottomListener.
 */
package mobi.alriro.magovideo.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapCropListener;
import bitmapcrop.BitmapCropLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.view.PicPlayView;
import mobi.alriro.magovideo.widgets.adapters.CropPicSelectedListAdapter;

public class CropPicBottomView extends FrameLayout{
    private TimelineData videoProject;
    private PicPlayView picPlayView;
    private RecyclerView recyclerView;

    private RelativeLayout secondaryMenu,selected_bottom_bar_rl;
    private FrameLayout secondaryContent;
    private TextView totalTimeTxt,nowTimeTxt;
    private PicSeekView seekView;
    private SinglePhotoEditView singlePhotoEditView;
    private CropPicScaleBottomView scaleBottomView;
    private CropPicBgBottomView bgBottomView;
    private CropTimeAdjustView timeAdjustView;
    private Handler handler = new Handler();
    private CropPicBottomListener listener;
    private BackgroundRes curRes;
    private SimpleDateFormat formatter;
    /**
     * Static, so the value is shared by every instance and outlives this panel, in milliseconds.
     * It seeds the all-duration editor and gives the length of each picture added in addResultPic,
     * and only clickDurOkBtn in all-duration mode changes it.
     */
    private static long allDurTime = 2000;//所有图片的时长
    /**
     * Duration being edited in the time panel, in milliseconds; onStopTouch sets it and
     * clickDurOkBtn applies it.
     */
    private long durTime  = 2000;
    /**
     * Snapshot of durTime taken when the time panel opens, so onDone can close without applying
     * anything if the value never changed.
     */
    private long tempDurTime = 2000;

    /**
     * Every per-picture action returns early while this is -1.
     */
    private int pos = -1;//选中的位置
    private CropPicSelectedListAdapter selectedListAdapter;
    private ItemTouchHelper touchHelper;
    private float curScale = 1;
    /**
     * Chooses what the time panel edits: true writes durTime to every picture after a confirmation
     * dialog, false writes only to the picture at pos and hides the per-picture bar while the
     * panel is open.
     */
    private boolean isAllDuration = true;
    private long playNowTime;
    private boolean isFastPlay = true;

    /**
     * Drag-to-reorder for the picture list. Drag starts only from the adapter's long-click
     * callback, because long-press drag is disabled here. Swipe flags are zero, so no item can be
     * swiped away even though swiping is reported as enabled.
     */
    private ItemTouchHelper.Callback touchHelperCallback = new ItemTouchHelper.Callback() {

        // Updated on every move step and compared in clearView to tell a real reorder from a drag
        // that went nowhere.
        private int fromPosition= 0;
        private int toPosition= 0;
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView p1, RecyclerView.ViewHolder p2) {
            // Only SelectedListHolder items can move, and only sideways; any other holder gets no
            // flags, which also keeps the cast in clearView and onSelectedChanged valid.
            if(p2 instanceof CropPicSelectedListAdapter.SelectedListHolder){
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView p1, RecyclerView.ViewHolder fromHodler, RecyclerView.ViewHolder toHodler) {
            // Adapter positions are used directly as indexes into the project's picture list, so
            // both must hold the same order and count.
            fromPosition = fromHodler.getAdapterPosition();
            toPosition = toHodler.getAdapterPosition();

            // Called once per slot crossed, so a long drag becomes a chain of adjacent swaps.
            // Dragging item 0 to slot 2 calls (0,1) and then (1,2), leaving from=1 and to=2. Those
            // still differ, which is all that clearView checks.
            Collections.swap(videoProject.getPicParts(), fromPosition, toPosition);
            selectedListAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder p1, int p2) {

        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return current instanceof CropPicSelectedListAdapter.SelectedListHolder && target instanceof CropPicSelectedListAdapter.SelectedListHolder;
        }

        @Override
        public void clearView(RecyclerView p1, RecyclerView.ViewHolder p2) {
            // Runs when the drag ends and removes the grey tint that onSelectedChanged applied.
            super.clearView(p1, p2);
            ((CropPicSelectedListAdapter.SelectedListHolder)p2).imageGary.setBackgroundColor(Color.TRANSPARENT);
            // Only a real reorder refreshes the list and restarts playback, so the preview follows
            // the new picture order. Resetting both positions to 0 stops a later drag with no move
            // from triggering a restart.
            if(fromPosition != toPosition){
                selectedListAdapter.notifyDataSetChanged();

                if(listener != null) listener.onPause();
                if(picPlayView != null){
                    picPlayView.playBack();
                    if(listener != null) listener.onPlay();
                }
                fromPosition = 0;
                toPosition = 0;
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder p1, int p2) {
            // Tints the item when it becomes active (dragging). Idle transitions are skipped
            // because the tint is cleared in clearView.
            if(p2 != ItemTouchHelper.ACTION_STATE_IDLE){
                ((CropPicSelectedListAdapter.SelectedListHolder)p1).imageGary.setBackgroundColor(Color.parseColor("#99CCCCCC"));
            }
            super.onSelectedChanged(p1, p2);
        }
    };


    public CropPicBottomView(Context context) {
        super(context);
        iniView();
    }

    /**
     * Replaces the content of the bottom bar with a fresh edit view. A single click listener on
     * that view tells the actions apart by the clicked view's id, and every action works on the
     * picture at pos.
     */
    private void addSinglePhotoEditView(){
        singlePhotoEditView = new SinglePhotoEditView(getContext());
        selected_bottom_bar_rl.removeAllViews();
        selected_bottom_bar_rl.setVisibility(View.VISIBLE);
        selected_bottom_bar_rl.addView(singlePhotoEditView);

        singlePhotoEditView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                if(listener != null) listener.onPause();

                // The pause happens even when nothing is selected.
                if(pos == -1)return;
                PicPart picpart = videoProject.getPicPart(pos);

                if(picpart == null)return;
                if(p1.getId() == R.id.crop_selected_time_btn){
                    isAllDuration  = false;
                    addTimeBottomView();
                    durTime = picpart.getLengthInTime();
                    tempDurTime = durTime;
                    // The duration seek bar counts tenths of a second: 2000 ms gives 2000 / 1000 /
                    // 0.1 = 20. onStopTouch does the reverse, 0.1 × 20 s = 2000 ms.
                    final float seekDur = durTime / 1000.0F / 0.1F;
                    if(timeAdjustView != null){
                        timeAdjustView.setDurTimeTxt(formatterTime(durTime));
                        timeAdjustView.setTitle(R.string.dur_selected);
                        // Posted to the handler, so the progress is set on a later main-thread
                        // pass, after addTimeBottomView has just attached the new panel.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                timeAdjustView.setDurSeekbarProgress((int) (seekDur));
                            }
                        });
                    }
                    // Moves the preview and the seek bar to the start of the picture being edited.
                    onClickItem(pos);
                }else if(p1.getId() == R.id.crop_selected_mirror_btn){
                    // Each transform toggles or changes the part, reselects it, and passes the
                    // image size to the player so it can lay out the changed picture again.
                    picpart.setMirror(!picpart.isMirror());
                    onClickItem(pos);
                    picPlayView.playingChangeContextSize(picpart.getImageWidth(),picpart.getImageHeight());
                }else if(p1.getId() == R.id.crop_selected_filp_btn){
                    picpart.setFlip(!picpart.isFlip());
                    onClickItem(pos);
                    picPlayView.playingChangeContextSize(picpart.getImageWidth(),picpart.getImageHeight());
                }else if(p1.getId() == R.id.crop_selected_rotate_btn){
                    // Adds 90 degrees on every tap.
                    picpart.setRotate(picpart.getRotate() + 90);
                    onClickItem(pos);
                    picPlayView.playingChangeContextSize(picpart.getImageWidth(),picpart.getImageHeight());
                }else if(p1.getId() == R.id.crop_selected_copy_btn){
                    if(selectedListAdapter != null){
                        // The clone goes right after the original, and the adapter is told the
                        // same index so both lists stay in line. Scrolling to pos + 2 brings the
                        // slot after the copy into view. Selection stays on the original, and the
                        // total grows by the copy's length.
                        videoProject.insertPicPart(pos + 1,picpart.clone());
                        selectedListAdapter.addData(pos + 1);
                        selectedListAdapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(pos + 2);
                        totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                        seekView.setTotalTime(Math.round(videoProject.getDuration()));
                        onClickItem(pos);
                    }
                }
            }
        });
    }

    /**
     * Closes the per-picture bar, clears the selection and stores a draft; the done button and
     * backView reach it first.
     */
    private void delSinglePhotoEditView(){
        if(listener != null) listener.onPause();
        selected_bottom_bar_rl.removeAllViews();
        selected_bottom_bar_rl.setVisibility(View.GONE);
        if(singlePhotoEditView != null){
            selected_bottom_bar_rl.removeView(singlePhotoEditView);
            singlePhotoEditView = null;
        }
        setNoSelected();
        saveMementosToDraft();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater)getContext(). getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pic_bottom_trim, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RightVideoApplication.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        // An empty listener makes the secondary menu clickable, so it takes the taps that land on
        // its empty space instead of passing them to the views below.
        secondaryMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

            }
        });
        secondaryContent = (FrameLayout) findViewById(R.id.fl_secondary_content);

        selected_bottom_bar_rl = (RelativeLayout) findViewById(R.id.selected_bottom_bar_rl);

        // Durations in milliseconds are formatted as if they were times, and GMT keeps the zone
        // offset out, so 2000 becomes "00:02.000". There is no hour field.
        formatter = new SimpleDateFormat("mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        totalTimeTxt = (TextView) findViewById(R.id.total_time_txt);
        // backView closes the innermost open panel first. onBack reaches the host only when no
        // panel was open.
        findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                if(!backView()){
                    if(listener != null)listener.onBack();
                }

            }
        });
        totalTimeTxt.setTypeface(RightVideoApplication.TextFont);
        // Opens the time panel in all-duration mode, starting from the shared allDurTime. Calling
        // setOnClickListener later replaces this listener and the two below it with ones that only
        // forward to the given listener.
        findViewById(R.id.crop_time_bottom_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAllDuration = true;
                addTimeBottomView();
                durTime = allDurTime;
                tempDurTime = durTime;
                final float seekDur = allDurTime / 1000.0F / 0.1F;
                if(timeAdjustView != null){
                    timeAdjustView.setDurTimeTxt(formatterTime(allDurTime));
                    timeAdjustView.setTitle(R.string.all_duration);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            timeAdjustView.setDurSeekbarProgress((int) (seekDur));
                        }
                    });
                }
            }
        });
        findViewById(R.id.crop_scale_bottom_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addScaleBottomView();
            }
        });
        findViewById(R.id.crop_scale_bg_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addBgBottomView();
            }
        });

        //拖动列表
        touchHelper = new ItemTouchHelper(touchHelperCallback);
        // Drag only starts through touchHelper.startDrag in onItemLongClick.
        touchHelper.attachToRecyclerView(recyclerView);

        nowTimeTxt = (TextView)findViewById(R.id.now_time_txt);

        seekView=(PicSeekView) findViewById(R.id.pic_seek_view);

        nowTimeTxt.setTypeface(RightVideoApplication.TextFont);

        ((TextView)findViewById(R.id.txt_scale_bottom)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.txt_background_bottom)).setTypeface(RightVideoApplication.TextFont);
        ((TextView)findViewById(R.id.txt_time_bottom)).setTypeface(RightVideoApplication.TextFont);
    }

    /**
     * Must be called once after construction and before any interaction; the adapter is built on
     * the project's picture list, and the seek bar total is set from the project's duration.
     */
    public void iniData(TimelineData project,PicPlayView picPlayView){

        videoProject = project;
        this.picPlayView = picPlayView;

        selectedListAdapter = new CropPicSelectedListAdapter(RightVideoApplication.context,videoProject.getPicParts());
        selectedListAdapter.setItemClickListener(new CropPicSelectedListAdapter.OnItemClickListener() {
            @Override
            public void onAddPicClick() {
                if(listener != null) listener.onAddPicClick();
            }
            @Override
            public void onDelButtonClick(int pos) {
                // At least one picture must stay. The scale panel's "original" option reads
                // picture 0 and depends on this.
                if(project.getPicPartCount() == 1){
                    Toast.makeText(RightVideoApplication.context,getResources().getString(R.string.del_pic_part_prompt),Toast.LENGTH_SHORT).show();
                }else{
                    // The adapter row is removed before the project part, then the totals, the
                    // draft and playback are refreshed for the shorter timeline.
                    if(project.getPicPartCount() > pos){
                        selectedListAdapter.removeData(pos);
                        recyclerView.scrollToPosition(pos);
                        project.removePicPart(pos);
                        totalTimeTxt.setText(formatterTime(project.getDuration()));
                        if(listener != null) listener.onPause();
                        saveMementosToDraft();
                        seekView.setTotalTime(Math.round(project.getDuration()));
                        if(picPlayView != null){
                            picPlayView.playBack();
                            if(listener != null) listener.onPlay();
                        }
                    }
                }
            }
            @Override
            public void onItemClickNoSelected() {
                // Clears the selection and drops the edit view reference. The bar's visibility is
                // not changed here.
                pos = -1;
                if(singlePhotoEditView != null){
                    selected_bottom_bar_rl.removeView(singlePhotoEditView);
                    singlePhotoEditView = null;
                }
            }
            @Override
            public void onItemClickSelected(int newPos) {
                onClickItem(newPos);
                pos = newPos;
                if(singlePhotoEditView == null){
                    addSinglePhotoEditView();

                }
            }
            @Override
            public void onItemLongClick(CropPicSelectedListAdapter.SelectedListHolder hodler, int newPos) {
                // Manual drag start, needed because isLongPressDragEnabled returns false.
                touchHelper.startDrag(hodler);
            }
        });
        recyclerView.setAdapter(selectedListAdapter);

        totalTimeTxt.setText(formatterTime(project.getDuration()));
        seekView.setSeekListener(new PlaySeekListener() {
            @Override
            public void onDelButtonState(int state) {

            }
            @Override
            public void onPlaySeek(long nowTime) {
                // Maps a time to a frame index, for example 1000 ms with a frame wait of 40 ms
                // gives frame 25. This local pos hides the selection field.
                int pos = (int) (nowTime/ project.getFrameWaitTime());
                picPlayView.setPreviewFrameNumber(pos);
                if(listener != null) listener.onPause();
            }
        });
        seekView.setTotalTime(Math.round(project.getDuration()));
    }

    /**
     * Applies durTime. All-duration mode also updates the static allDurTime, so pictures added
     * later get the new length. Single mode checks pos against the part count, so a stale or -1
     * selection changes nothing.
     */
    private void clickDurOkBtn(){
        if(listener != null) listener.onPause();
        if(isAllDuration){
            allDurTime = durTime;
            List<PicPart> list = videoProject.getPicParts();
            if(list.size() > 0){
                for(PicPart part : list){
                    part.setLengthInTime(durTime);
                }
                selectedListAdapter.notifyDataSetChanged();
            }
        }else{
            if(pos < videoProject.getPicPartCount() && pos >= 0){
                PicPart part = videoProject.getPicPart(pos);
                part.setLengthInTime(durTime);
                selectedListAdapter.notifyDataSetChanged();
            }
        }


        totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
        seekView.setTotalTime(Math.round(videoProject.getDuration()));
        if(picPlayView != null){
            picPlayView.playBack();
            if(listener != null) listener.onPlay();
        }
        saveMementosToDraft();
    }


    /**
     * The hardware back key closes only the background and scale panels. backView also handles the
     * per-picture bar.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(bgBottomView != null){
                delBgBottomView();
                return true;
            }
            if(scaleBottomView != null){
                delScaleBottomView();
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the highlight in the adapter and the selection field together, so the two cannot
     * disagree.
     */
    private void setNoSelected(){
        if(selectedListAdapter != null){
            selectedListAdapter.setSeletPos(-1);
            selectedListAdapter.notifyDataSetChanged();
        }
        pos = -1;
    }

    /**
     * The bitmap is loaded at SysConfig's image quality only to confirm the URI decodes. A null
     * URI or a failed decode adds nothing, and the new part itself keeps only the URI.
     */
    public void addResultPic(final Uri outputUri){
        if(outputUri != null){

            BitmapCropLoader.load(getContext(),outputUri, SysConfig.getImageQuality(), new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if(selectedListAdapter != null && bitmap != null){
                        if(listener != null) listener.onPause();
                        // The adapter is given the current count before addPicPart runs, which is
                        // exactly the index the new part will take.
                        selectedListAdapter.addData(videoProject.getPicPartCount());
                        recyclerView.scrollToPosition(videoProject.getPicPartCount());
                        // New pictures use the shared allDurTime, not any single picture's length.
                        PicPart picPart = new PicPart(allDurTime);
                        picPart.setUri(outputUri);
                        picPart.synPicPartState();
                        videoProject.addPicPart(picPart);
                        totalTimeTxt.setText(formatterTime(videoProject.getDuration()));
                        seekView.setTotalTime(Math.round(videoProject.getDuration()));
                        if(picPlayView != null){
                            picPlayView.playBack();
                            if(listener != null) listener.onPlay();
                        }
                    }
                }
            });
        }
    }

    public void setListener(CropPicBottomListener l){
        this.listener=l;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.crop_time_bottom_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
        findViewById(R.id.crop_scale_bottom_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
        findViewById(R.id.crop_scale_bg_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
    }

    /**
     * A background choice is applied to the preview at once, and the host may show a rewarded
     * dialog for it. The draft is stored only when the panel closes.
     */
    private void addBgBottomView(){
        if(listener != null)listener.onPause();
        secondaryMenu.removeAllViews();
        secondaryMenu.setVisibility(View.VISIBLE);
        bgBottomView= new CropPicBgBottomView(RightVideoApplication.context);
        secondaryMenu.addView(bgBottomView);
        bgBottomView.setOnItemClickListener(new CropPicBgBottomView.OnItemClickListener() {
            @Override
            public void itemClick(WBRes Res) {
                if(listener != null) listener.onPause();
                // The cast assumes the background panel only ever reports BackgroundRes items.
                curRes = (BackgroundRes) Res;
                picPlayView.changeBackground(curRes);
                if(listener != null)listener.showUesRewardedDialog(Res);
            }
        });

    }


    /**
     * release is called before the reference is dropped, then the chosen background is stored in
     * the draft.
     */
    private void delBgBottomView(){
        secondaryMenu.removeAllViews();
        secondaryMenu.setVisibility(View.GONE);
        if(bgBottomView != null){
            bgBottomView.release();
            bgBottomView = null;
        }
        saveMementosToDraft();
    }

    /**
     * Each button sets the project's video scale and redraws the preview, and the draft is stored
     * straight away.
     */
    private void addScaleBottomView(){
        secondaryMenu.removeAllViews();
        scaleBottomView = new CropPicScaleBottomView(RightVideoApplication.context);
        secondaryMenu.addView(scaleBottomView);
        secondaryMenu.setVisibility(View.VISIBLE);
        scaleBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                if(listener != null) listener.onPause();
                if(p1.getId() == R.id.btn_canvas_ori){
                    // Takes the scale of picture 0, which exists because deletion always keeps one
                    // picture.
                    curScale = videoProject.getPicPart(0).getPicScale();
                    videoProject.setVideoScale(curScale);
                }else if(p1.getId() == R.id.btn_canvas_11){
                    curScale = 1;
                    videoProject.setVideoScale(curScale);
                }else if(p1.getId() == R.id.btn_canvas_45){
                    // 4/5 gives 0.8, and 16/9 below gives about 1.778.
                    curScale = 4.0F / 5.0F;
                    videoProject.setVideoScale(curScale);
                }else if(p1.getId() == R.id.btn_canvas_169){
                    curScale = 16.0F / 9.0F;
                    videoProject.setVideoScale(curScale);
                }
                picPlayView.updateVideoShowScale();
                saveMementosToDraft();
            }
        });
    }

    private void delScaleBottomView(){
        secondaryMenu.removeAllViews();
        secondaryMenu.setVisibility(View.GONE);
        if(scaleBottomView != null){
            scaleBottomView = null;
        }
        saveMementosToDraft();
    }

    /**
     * Builds a fresh CropTimeAdjustView each time it opens. In single-picture mode the per-picture
     * bar is hidden so the two panels do not overlap.
     */
    private void addTimeBottomView(){
        if(listener != null)listener.onPause();
        // delTimeBottomView shows the bar again in this mode.
        if(!isAllDuration){
            selected_bottom_bar_rl.setVisibility(View.GONE);
        }
        secondaryContent.removeAllViews();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.up_alpha_show_anim);
        secondaryContent.clearAnimation();
        secondaryContent.startAnimation(animation);
        secondaryContent.setVisibility(View.VISIBLE);
        secondaryContent.setVisibility(View.VISIBLE);
        timeAdjustView = new CropTimeAdjustView(RightVideoApplication.context);
        secondaryContent.addView(timeAdjustView);
        timeAdjustView.setOnSeekBarListener(new CropTimeAdjustView.OnSeekBarListener() {
            @Override
            public void onBack() {
                delTimeBottomView();
            }

            @Override
            public void onDone() {
                // An unchanged value closes the panel without saving anything beyond the draft.
                if(durTime == tempDurTime){
                    delTimeBottomView();
                }else{
                    // Changing every picture's length needs confirmation; Cancel leaves the panel
                    // open with the edited value.
                    if(isAllDuration){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.dialog_duration_message);
                        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                clickDurOkBtn();
                                delTimeBottomView();
                            }
                        });
                        builder.create().show();
                    }else{
                        clickDurOkBtn();
                        delTimeBottomView();
                    }
                }
            }

            @Override
            public void onStopTouch(int timePos) {
                // Progress 0 counts as one step, so the shortest duration is 100 ms; progress 25
                // gives 2.5 s, which is 2500 ms.
                float currentDuration =  0.1f;
                if(timePos != 0){
                    currentDuration =  0.1f * timePos;
                }
                // Milliseconds are what PicPart.setLengthInTime and formatterTime receive.
                durTime = (long) (1000 * currentDuration);
                timeAdjustView.setDurTimeTxt(formatterTime(durTime));
            }
        });
    }

    /**
     * The panel is hidden at once, but its views are removed only 300 ms later, so the exit
     * animation has time to play.
     */
    private void delTimeBottomView(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.down_alpha_show_anim);
        secondaryContent.clearAnimation();
        secondaryContent.startAnimation(animation);
        secondaryContent.setVisibility(View.GONE);
        // The runnable clears secondaryContent as it is when it runs, not as it was when posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondaryContent.removeAllViews();
                if(timeAdjustView != null){
                    timeAdjustView = null;
                }
            }
        },300);
        // Single mode brings back the per-picture bar it hid; all mode has no bar to restore and
        // clears the selection instead.
        if(!isAllDuration){
            selected_bottom_bar_rl.setVisibility(View.VISIBLE);
        }else{

            setNoSelected();
        }
        saveMementosToDraft();
    }

    /**
     * 图片点击时调用
     * @param onclickPos 点击的图片在集合中的位置
     */
    private void onClickItem(int onclickPos){
        // Pauses, then jumps the preview to the clicked picture and stores a draft on every call.
        if(listener != null) listener.onPause();
        PicPart curPicture = videoProject.getPicPart(onclickPos);
        long allVideoTime = 0;
        // Adds up the lengths of the parts before the clicked one, found by identity, so a clone
        // counts as a separate picture.
        for (PicPart picPart:videoProject.getPicParts()) {
            if(picPart == curPicture){
                break;
            }
            allVideoTime += picPart.getLengthInTime();
        }
        // The 50 ms offset lands inside the picture, not on the boundary with the one before. With
        // lengths 2000 and 3000, clicking the third picture gives 5050 ms, and the frame index is
        // 5050 / frameWaitTime.
        allVideoTime += 50;
        picPlayView.setPreviewFrameNumber((int) (allVideoTime/ videoProject.getFrameWaitTime()));
        seekView.setProgress(allVideoTime);
        saveMementosToDraft();
    }

    /**
     * Called by the host with the playback time. The text always updates, but the seek bar moves
     * only when the player is not in preview, so a user's scrub position is not overwritten.
     */
    public void setSeekView(long nowTime,String nowTimeStr){
        playNowTime = nowTime;
        nowTimeTxt.setText(formatterTime(nowTime));
        if(picPlayView != null && !picPlayView.isPreview()){
            if(seekView != null){
                seekView.setProgress(nowTime);
            }
        }
    }

    private void saveMementosToDraft(){
        ProjectDraftHolder.SaveMementosToDraft(videoProject, null);
    }

    /**
     * SimpleDateFormat treats the number as epoch milliseconds. With no hour field, times of an
     * hour or more wrap, so 3,600,000 ms shows as 00:00.000.
     */
    public String formatterTime(double time) {
        return formatter.format(time);
    }

    public void setselectBg(int index) {
        if(bgBottomView != null){
            bgBottomView.setselectBg(index);
        }
    }

    /**
     * Closes at most one panel per call, in this order: per-picture bar, background, scale. It
     * returns true if something was closed.
     */
    public boolean backView(){
        if(singlePhotoEditView != null){
            delSinglePhotoEditView();
            return true;
        }
        if(bgBottomView != null){
            delBgBottomView();
            return  true;
        }
        if(scaleBottomView != null){
            delScaleBottomView();
            return true;
        }
        return false;
    }

    public void updateBuyBgView() {
        if (bgBottomView != null) {
            bgBottomView.update();
        }
    }

    /**
     * onPause is called before almost every edit, and onPlay right after picPlayView.playBack.
     */
    public interface CropPicBottomListener{
        void onAddPicClick();
        void onBack();
        void showUesRewardedDialog(WBRes res);
        void onPlay();
        void onPause();
    }
}
