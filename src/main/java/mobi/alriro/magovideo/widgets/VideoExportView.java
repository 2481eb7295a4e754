/*
 * Builds an export panel whose three pickers are filled once, in the order resolution, bitrate,
 * frame rate. An encoder capability object is created before this and released afterwards. Each
 * picker is a horizontal RecyclerView driven by ExportAdapter. A tap moves that picker's single
 * selection and calls an ExportClick, which writes the value onto the project and refreshes the
 * parameter label and the size estimate. Locked resolutions and the watermark button go through
 * clickToPro, where a granted reward leads to updateVIP unlocking entries. Saving needs init to
 * have finished, and hands the project to the share screen before finishing the activity.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util.DensityUtil;
import app.util.SerialExecutor;
import media.VideoEncoderCapabilities;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.core.ResolutionLevel;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.RecommendProActivity;
import mobi.alriro.magovideo.activity.RewardedHandler;
import mobi.alriro.magovideo.activity.ShareActivity;
import mobi.alriro.magovideo.activity.VideoActivity;
import vip.VipManager;

/**
 * Export settings panel with three horizontal pickers: resolution, bitrate and frame rate. The
 * encoder capability probe and the list building run on a background executor, and every view
 * update is posted back to the main thread. Choices are written onto the TimelineData. Canvas
 * width is read back as bits per second for the bitrate label and the size estimate, and the
 * frame-rate picker writes canvas height.
 */
public class VideoExportView extends FrameLayout {
    private RecyclerView dipRecycler, fpsRecycler, mpsRecycler;
    private RewardedHandler.RewardedHandlerListener showRewardListener;
    private TextView fpsAndMBPSText;
    private TextView estimatedText, estimated2Text;
    /**
     * Project being exported; every picker reads and writes its resolution, canvas width, canvas
     * height and frame rate.
     */
    private TimelineData projectX;
    private VideoActivity activity;

    private View settingLayout, exportLayout;
    /**
     * Resolution choices left after filtering by encoder support and applying the fallback rules
     * in iniDIP.
     */
    private List<ResolutionLevel> outputSizes;
    private List<Integer> outputFPS = new ArrayList<>();
    /**
     * Bitrates in bits per second, ascending until trimmed; iniMBPS replaces the list.
     */
    private List<Integer> outputMbps;
    /**
     * Must be set through setonDismissListener before toSave runs, because toSave calls it without
     * a null check.
     */
    private onDismissListener listener;
    /**
     * Root of the inflated layout; iniView gives it an empty click listener.
     */
    private View ll_root;
    private int nowFPS = 24;

    private ResolutionLevel nowDPI;

    /**
     * Exists only while the background init runs: it is created before iniDIP and released after
     * iniFPS.
     */
    VideoEncoderCapabilities mediaCodecSupport;

    /**
     * Set at the end of iniDIP on the background thread; toSave refuses to export until it is
     * true.
     */
    private boolean isInit;

    public VideoExportView(@NonNull VideoActivity context, TimelineData projectX) {
        super(context);
        activity = context;
        this.projectX = projectX;
        // Inflates the layout, wires the buttons and starts the background picker setup.
        iniView();
    }

    /**
     * Bound to the looper of the thread that constructs the view; the background init posts its
     * adapter and label work through it.
     */
    private Handler handler = new Handler();

    private void iniDIP() {
        try {
            // Candidate resolutions in ascending order; the order matters because the items are
            // reversed later for display.
            outputSizes = new ArrayList<>(Arrays.asList(
                    ResolutionLevel.DPI_480,
                    ResolutionLevel.DPI_560,
                    ResolutionLevel.DPI_640,
                    ResolutionLevel.DPI_720,
                    ResolutionLevel.DPI_960,
                    ResolutionLevel.DPI_1080,
                    ResolutionLevel.DPI_1440
            ));

            Iterator<ResolutionLevel> resolutionLevelIterator = outputSizes.iterator();
            while (resolutionLevelIterator.hasNext()) {
                ResolutionLevel next = resolutionLevelIterator.next();
                // Drops each resolution the encoder reports it cannot produce at that width and
                // height.
                if (!mediaCodecSupport.isSizeSupported(next.width, next.height)) {
                    resolutionLevelIterator.remove();
                }
            }

            // With fewer than three supported sizes the probe is ignored and a fixed four-size
            // list is used instead.
            if (outputSizes.size() < 3) {
                outputSizes = new ArrayList<>(Arrays.asList(
                        ResolutionLevel.DPI_480,
                        ResolutionLevel.DPI_560,
                        ResolutionLevel.DPI_720,
                        ResolutionLevel.DPI_1080));
            }
            /* 处理一下 1440 720 */
            if (!outputSizes.contains(ResolutionLevel.DPI_1440)) {
                // Appended at the end, so after the later reverse this entry shows first in the
                // picker. For example, if the filter leaves 480 up to 1080 without 1440, 1440 is
                // appended and 2K appears leftmost.
                outputSizes.add(ResolutionLevel.DPI_1440);
            }
            if (!outputSizes.contains(ResolutionLevel.DPI_720)) {
                // Sizes added here join the end of the list whatever their value, so the list is
                // not kept sorted in this case.
                outputSizes.add(ResolutionLevel.DPI_720);
            }

        } catch (Exception e) {
            // On an exception the list keeps whatever state the filtering reached.
            e.printStackTrace();
        }

        boolean isVIP = isAllowVIPExport();
        // The default is always 720, whether or not the encoder reported it, since it is forced
        // into the list above.
        nowDPI = ResolutionLevel.DPI_720;
        projectX.setResolution(nowDPI);
        // Canvas width first holds the resolution width; the bitrate picker later reuses it as
        // bits per second.
        projectX.setCanvasWidth(nowDPI.width);

        exportDPIItems = new ArrayList<>();
        // Without VIP or pro-export rights, the 1440, 2160 and 1080 entries are locked and their
        // taps open the upgrade dialog.
        boolean lockFlag = !isVIP;
        for (ResolutionLevel outputSize : outputSizes) {
            ExportItem exportItem = new ExportItem();
            if (outputSize == ResolutionLevel.DPI_1440) {
                exportItem.name = "2K";
                exportItem.lock = lockFlag;
            } else if (outputSize == ResolutionLevel.DPI_2160) {
                exportItem.name = "4K";
                exportItem.lock = lockFlag;
            } else if (outputSize == ResolutionLevel.DPI_1080) {
                exportItem.lock = lockFlag;
                exportItem.name = outputSize.height + "P";
            } else {
                exportItem.name = outputSize.height + "P";
            }
            exportItem.data = outputSize;
            if (outputSize.equals(nowDPI)) {
                exportItem.isSelect = true;
            }
            this.exportDPIItems.add(exportItem);
        }
        // Reversed so the largest resolutions come first, in the same order as the other two
        // pickers.
        Collections.reverse(exportDPIItems);
        // RecyclerView and TextView calls must run on the looper thread, so the adapter setup is
        // posted instead of done on the executor.
        handler.post(() -> {
            setAdapter(this.dipRecycler, new ExportAdapter(exportDPIItems, new Size(
                    DensityUtil.dpToPx(getContext(), 65f), DensityUtil.dpToPx(getContext(), 60f)
            ), new ExportClick() {
                @Override
                public void onLockItem(ExportItem exportItem) {
                    clickToPro(getContext().getString(R.string.get_move_quality_video));
                }

                @Override
                public void onSelectItem(ExportItem exportItem) {
                    ResolutionLevel data = (ResolutionLevel) exportItem.data;
                    projectX.setResolution(data);
                    // Once the user has picked a bitrate, changing resolution no longer overwrites
                    // the canvas width with the resolution width.
                    if (!isUseChangeMBPS) {
                        projectX.setCanvasWidth(data.width);
                    }
                    updateOutParam();
                    updateOutSize();
                }
            }));
            updateOutParam();
            updateOutSize();
        });
        // This runs right after posting, so isInit can be true before the adapter is actually
        // attached.
        isInit = true;
    }

    private void iniFPS() {
        // Canvas height starts as the first clip's source frame rate, truncated by the int cast
        // (29.97 becomes 29), or 30 when the project has no video parts.
        if (projectX.getVideoPartCount() > 0) {
            float frameRate = projectX.getVideoPart(0).getVideoSource().getFrameRate();
            projectX.setCanvasHeight((int) frameRate);
        } else {
            projectX.setCanvasHeight(30);
        }

        outputFPS.add(24);
        outputFPS.add(25);
        outputFPS.add(30);
        outputFPS.add(50);
        outputFPS.add(60);

        List<ExportItem> exportItems = new ArrayList<>();
        ExportItem nowselected = null;
        for (Integer integer : outputFPS) {
            ExportItem exportItem = new ExportItem();
            exportItem.name = integer + "";
            exportItem.data = integer;
            exportItems.add(exportItem);
            // Choices are ascending, so the last value not above the project frame rate wins. A
            // frame rate of 30 selects 30, 29 selects 25, and below 24 nothing is selected.
            if (projectX.getFrameRate() >= integer) {
                nowselected = exportItem;
            }
        }
        Collections.reverse(exportItems);
        if (nowselected != null) {
            nowselected.isSelect = true;
        }
        handler.post(() -> {
            setAdapter(this.fpsRecycler, new ExportAdapter(exportItems, new Size(
                    DensityUtil.dpToPx(getContext(), 60f), DensityUtil.dpToPx(getContext(), 60f)
            ), new ExportClick() {
                @Override
                public void onLockItem(ExportItem exportItem) {

                }

                @Override
                public void onSelectItem(ExportItem exportItem) {
                    // The frame-rate picker stores its value in canvas height; the parameter label
                    // reads getFrameRate instead.
                    projectX.setCanvasHeight((Integer) exportItem.data);
                    isUseChangeFPS = true;
                    updateOutParam();
                    updateOutSize();
                }
            }));
        });
    }

    /**
     * isUseChangeMBPS stays true after the first bitrate tap and stops resolution taps from
     * resetting canvas width.
     */
    private boolean isUseChangeFPS, isUseChangeMBPS;

    private void iniMBPS() {
        outputMbps = new ArrayList<>(Arrays.asList(
                (int) (0.3 * 1000 * 1000),
                (int) (0.5 * 1000 * 1000),
                (int) (0.7 * 1000 * 1000),
                (int) (0.9 * 1000 * 1000),
                1 * 1000 * 1000,
                3 * 1000 * 1000,
                5 * 1000 * 1000,
                7 * 1000 * 1000,
                10 * 1000 * 1000,
                15 * 1000 * 1000,
                20 * 1000 * 1000,
                25 * 1000 * 1000,
                35 * 1000 * 1000,
                45 * 1000 * 1000
        ));

        Iterator<Integer> outputMbpsItor = outputMbps.iterator();
        // Encoder bitrate limits; every candidate outside this range is dropped.
        Range<Integer> bitrateRange1 = mediaCodecSupport.getBitrateRange2();
        List<Integer> removeItems = new ArrayList<>();
        try {
            while (outputMbpsItor.hasNext()) {
                Integer next = outputMbpsItor.next();
                if (!bitrateRange1.contains(next)) {
                    // Removed from the list at once and also recorded in removeItems, so the later
                    // removeAll sees it again with no other effect.
                    outputMbpsItor.remove();
                    removeItems.add(next);
                    continue;
                }
                // estimated output size in MB; drop bitrates that would reach 4096 MB
                double outSize = next / 1E06 * (projectX.getDuration() / 1000L) / 8.0;
                if (outSize >= 4096.0) {
                    removeItems.add(next);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The size-based removals are applied here because they were only collected during
        // iteration.
        outputMbps.removeAll(removeItems);

        if (outputMbps.size() > 8) {
            // Keeps the eight highest bitrates, since the list is ascending; subList returns a
            // view over the filtered list.
            outputMbps = outputMbps.subList(outputMbps.size() - 8, outputMbps.size());
        }

        List<ExportItem> exportItems = new ArrayList<>();
        ExportItem nowselected = null;
        for (Integer integer : outputMbps) {
            ExportItem exportItem = new ExportItem();
            // Bits per second converted to Mbps for the label: 300000 becomes "0.3", 5000000
            // becomes "5.0" and 15000000 becomes "15".
            float mhzIn = integer.floatValue() / 1000000;
            if (mhzIn > 0) {
                if (mhzIn < 10) {
                    exportItem.name = String.format(Locale.US, "%.1f", mhzIn);
                } else {
                    exportItem.name = String.format(Locale.US, "%.0f", mhzIn);
                }
            }
            exportItem.data = integer;
            exportItems.add(exportItem);
            // Canvas width still holds the resolution width set by iniDIP here, so an entry is
            // preselected only if some bitrate is at or below that number; otherwise nothing is
            // selected.
            if (projectX.getCanvasWidth() >= integer) {
                nowselected = exportItem;
            }
        }
        Collections.reverse(exportItems);
        if (nowselected != null) {
            nowselected.isSelect = true;
        }
        handler.post(() -> {
            setAdapter(this.mpsRecycler, new ExportAdapter(exportItems, new Size(
                    DensityUtil.dpToPx(getContext(), 42f), DensityUtil.dpToPx(getContext(), 60f)
            ), new ExportClick() {
                @Override
                public void onLockItem(ExportItem exportItem) {
                }

                @Override
                public void onSelectItem(ExportItem exportItem) {
                    // Bitrate is stored in canvas width, which updateOutParam and updateOutSize
                    // read back as bits per second.
                    projectX.setCanvasWidth((Integer) exportItem.data);
                    isUseChangeMBPS = true;
                    updateOutParam();
                    updateOutSize();
                }
            }));
        });
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_export, this, true);
        ll_root = findViewById(R.id.ll_root);
        dipRecycler = findViewById(R.id.dip_recycler);
        fpsRecycler = findViewById(R.id.fps_recycler);
        mpsRecycler = findViewById(R.id.mbps_recycler);

        fpsAndMBPSText = findViewById(R.id.txt_export_fps_mbps_data);
        estimatedText = findViewById(R.id.txt_estimated);
        estimated2Text = findViewById(R.id.txt_estimated_2);

        exportLayout = findViewById(R.id.layout_export);
        settingLayout = findViewById(R.id.layout_setting);
        // Switches from the export layout to the settings layout with fade animations.
        findViewById(R.id.btn_to_export).setOnClickListener(v -> {
            setFadeShowAnimToView(settingLayout);
            setFadeHideAnimToView(exportLayout);
            settingLayout.setVisibility(VISIBLE);
            exportLayout.setVisibility(GONE);
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBackExport();
            }
        });

        View shareBtnView = findViewById(R.id.btn_share);
        shareBtnView.setAlpha(1);

        shareBtnView.setOnClickListener(v -> toSave());
        // An empty listener makes the root clickable, so taps on the panel's background are
        // absorbed and do not reach views behind it.
        ll_root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.btn_remove_watermark).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no effect filter the watermark counts as already removed and only a toast
                // is shown; otherwise the upgrade dialog opens.
                if (VideoExportView.this.projectX.getEffectFilter() == null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.watermark_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    clickToPro(getContext().getString(R.string.remove_watermark));
                }
            }
        });
        if (VideoExportView.this.projectX.getEffectFilter() == null) {
            ((ImageView) findViewById(R.id.img_watermark)).setImageResource(R.mipmap.img_ex_removed_wm);
        }
        // With export rights the plain share button is hidden and the pro button takes the export
        // title.
        if (isAllowVIPExport()) {
            findViewById(R.id.fl_btn_share).setVisibility(GONE);
            TextView shareProTv = (TextView) findViewById(R.id.btn_share_pro);
            if (shareProTv != null) {
                shareProTv.setText(R.string.export_title);
            }
        }
        findViewById(R.id.btn_share_pro).setOnClickListener(v -> {
            if (isAllowVIPExport()) {
                toSave();
            } else {
                clickToPro(getContext().getString(R.string.get_move_quality_video));
            }
        });
        // Order matters: iniDIP sets canvas width, which iniMBPS uses for its preselection, and
        // the capability object is released only after both have used it.
        new SerialExecutor().execute(() -> {
            mediaCodecSupport = new VideoEncoderCapabilities();
            iniDIP();
            iniMBPS();
            iniFPS();
            try {
                mediaCodecSupport.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * True when the user is VIP or the activity has granted pro export, for example after a
     * rewarded ad.
     */
    private boolean isAllowVIPExport() {
        return VipManager.getInstance().isVip() || activity.isAllowProExport();
    }

    /**
     * Gives the picker a horizontal layout and spacing: the first item is offset 19 dp from the
     * left, and each later item has 4 dp on both sides, so neighbours are 8 dp apart.
     */
    private void setAdapter(RecyclerView recyclerView, ExportAdapter adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int start = DensityUtil.dpToPx(getContext(), 19f);
            int paddingLR = DensityUtil.dpToPx(getContext(), 4f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                super.getItemOffsets(outRect, view, parent, state);

                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = start;
                } else {
                    outRect.left = paddingLR;
                }
                outRect.right = paddingLR;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }


    public interface onDismissListener {
        void onDismiss();
    }

    /**
     * Clears any running animation before attaching the new one, so repeated toggles don't stack
     * animations.
     */
    private void setFadeHideAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void setFadeShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void toSave() {
        // Before iniDIP finishes there are no resolution choices, so a waiting toast is shown
        // instead.
        if (isInit) {
            listener.onDismiss();
            showShareAct();
        } else {
            Toast.makeText(getContext(), R.string.waiting, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateOutParam() {
        // Canvas width is read as bits per second: 5000000 gives "24fps, 5.0mbps" at 24 fps. A
        // width of zero or less leaves the number out.
        double mbps = ((double) projectX.getCanvasWidth() / 1000) / 1000;
        String s = projectX.getFrameRate() + "fps, ";
        if (mbps > 0) {
            if (mbps < 10) {
                s += String.format(Locale.US, "%.1f", mbps);
            } else {
                s += String.format(Locale.US, "%.0f", mbps);
            }
        }
        fpsAndMBPSText.setText(s + "mbps");
    }

    private void updateOutSize() {
        double mbps = ((double) projectX.getCanvasWidth() / 1000) / 1000;
        if (projectX != null) {
            // Size in MB is Mbps times the duration divided by 1000, over 8. For example, 5 Mbps
            // and a duration of 60000 give 5 × 60 / 8 = 37.50MB.
            double size = mbps * (double) (projectX.getDuration() / 1000) / 8;
            String ss = getContext().getString(R.string.estimated_size) + " " + String.format(Locale.US, "%.2f", size) + "MB";
            estimatedText.setText(ss);
            estimated2Text.setText(ss);
        }
    }

    /**
     * Shows the upgrade dialog with the given headline. It does nothing if the activity has no
     * rewarded handler, and the reward listener is created once and reused.
     */
    public void clickToPro(String str) {
        RewardedHandler rewardedHandler = activity.getRewardedHandler();
        if (rewardedHandler == null) {
            return;
        }
        if (showRewardListener == null) {
            showRewardListener = new RewardedHandler.RewardedHandlerListener() {
                @Override
                public void buy() {

                }

                @Override
                public void cancelWatermark() {
                    activity.setAllowProExport(true);
                    handler.post(() -> {
                        updateVIP();
                    });
                }

                @Override
                public void buy(BuyMaterial material) {

                }

                @Override
                public void cancelBuy(BuyMaterial buyMaterial) {
                }
            };
        }
        // The listener is registered with the handler on every call.
        rewardedHandler.addRewardedHandlerListener(showRewardListener);
        WaterDialog dialog = new WaterDialog(activity);
        // Texts and click handling are set when the dialog is shown.
        dialog.setOnShowListener(dialog1 -> {
            dialog.setTopText(str);
            dialog.setBodyText(getContext().getString(R.string.unlock_premium));
            dialog.setOnClickListener(view -> {
                Log.i("MyData", " view  " + view.getId());
                if (view.getId() == R.id.txt_cancel_agree) {
                } else if (view.getId() == R.id.get_water_pro_rl) {
                    // The pro row starts a rewarded ad and the VIP button opens the purchase
                    // screen; any tap in the dialog then dismisses it.
                    rewardedHandler.showCancelWatermarkRewardedAd();
                } else if (view.getId() == R.id.get_water_free_rl) {

                } else if (view.getId() == R.id.btn_get_vip) {
                    activity.startActivity(new Intent(activity, RecommendProActivity.class));
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        });
        // Posted so the dialog opens after the current event finishes.
        post(dialog::show);
    }

    public RewardedHandler.RewardedHandlerListener getShowRewardListener() {
        return showRewardListener;
    }

    public void setonDismissListener(onDismissListener listener) {
        this.listener = listener;
    }

    public void showShareAct() {
        activity.dismissProcessDialog();
        // The project is passed through a static field rather than the intent, and this activity
        // finishes after starting the share screen.
        ShareActivity.videoProject = projectX;
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("coding_type_key", ShareActivity.CODING_TYPE_EDIT_VIDEO);
        intent.putExtra("project_type_key", activity.getProjectType());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns true when it switched from settings back to the export layout, so the caller can
     * treat the back press as consumed; returns false when the export layout already shows.
     */
    public boolean toBackExport() {
        if (VideoExportView.this.exportLayout.getVisibility() != View.VISIBLE) {
            setFadeShowAnimToView(VideoExportView.this.exportLayout);
            setFadeHideAnimToView(VideoExportView.this.settingLayout);
            VideoExportView.this.settingLayout.setVisibility(GONE);
            VideoExportView.this.exportLayout.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Resolution entries, kept so updateVIP can clear their locks later.
     */
    List<ExportItem> exportDPIItems;

    /**
     * Refreshes the watermark image and, once export rights exist, unlocks every resolution entry,
     * redraws the picker and swaps the share buttons as iniView does.
     */
    public void updateVIP() {
        if (projectX.getEffectFilter() == null)
            ((ImageView) findViewById(R.id.img_watermark)).setImageResource(R.mipmap.img_ex_removed_wm);
        boolean allowVIPExport = isAllowVIPExport();
        if (allowVIPExport) {
            for (ExportItem exportItem : exportDPIItems) {
                if (exportItem.lock) {
                    exportItem.lock = false;
                }
            }
            RecyclerView.Adapter adapter = dipRecycler.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            findViewById(R.id.fl_btn_share).setVisibility(GONE);
            TextView shareProTv = (TextView) findViewById(R.id.btn_share_pro);
            if (shareProTv != null) {
                shareProTv.setText(R.string.export_title);
            }
        }
    }

    /**
     * One picker entry. data holds a ResolutionLevel for resolutions or an Integer for frame rate
     * or bits per second; lock makes a tap call onLockItem instead of selecting.
     */
    public static class ExportItem {
        private String name;
        private Object data;
        private boolean isSelect;
        private boolean lock;
    }

    public interface ExportClick {
        void onLockItem(ExportItem exportItem);

        void onSelectItem(ExportItem exportItem);
    }

    /**
     * Shared adapter for all three pickers; each tap keeps at most one selected item in its list.
     */
    public class ExportAdapter extends RecyclerView.Adapter<MyExportHolder> {

        private ExportClick exportClick;

        private List<ExportItem> exportItems;
        private Size itemSize;

        public ExportAdapter(List<ExportItem> exportItems, Size itemSize, ExportClick click) {
            this.exportItems = exportItems;
            this.itemSize = itemSize;
            this.exportClick = click;
        }

        @Override
        public int getItemCount() {
            return exportItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyExportHolder holder, int position) {
            ExportItem exportItem = exportItems.get(position);
            holder.name.setText(exportItem.name);
            holder.select.setVisibility(exportItem.isSelect ? VISIBLE : GONE);
            // Only the 2160, 1440 and 1080 entries get a corner badge, with a different image
            // depending on whether they are locked. Other rows clear the image because holders are
            // recycled.
            if (exportItem.data == ResolutionLevel.DPI_2160) {
                if (!exportItem.lock)
                    holder.mackImage.setImageResource(R.mipmap.img_ex_uhd_pre);
                else
                    holder.mackImage.setImageResource(R.mipmap.img_ex_uhd);
            } else if (exportItem.data == ResolutionLevel.DPI_1440) {
                if (!exportItem.lock)
                    holder.mackImage.setImageResource(R.mipmap.img_ex_qhd_pre);
                else
                    holder.mackImage.setImageResource(R.mipmap.img_ex_qhd);
            } else if (exportItem.data == ResolutionLevel.DPI_1080) {
                if (!exportItem.lock)
                    holder.mackImage.setImageResource(R.mipmap.img_ex_fhd_pre);
                else
                    holder.mackImage.setImageResource(R.mipmap.img_ex_fhd);
            } else {
                holder.mackImage.setImageBitmap(null);
            }
            // Uses the position captured at bind time to refresh the tapped row.
            holder.itemView.setOnClickListener(v -> {
                if (exportClick != null) {
                    if (!exportItem.lock) {
                        int nowIsSelectInex = -1;
                        // Clears the first selected item found and remembers its index so that row
                        // can be redrawn as unselected.
                        for (ExportItem item : exportItems) {
                            if (item.isSelect) {
                                nowIsSelectInex = exportItems.indexOf(item);
                                item.isSelect = false;
                                break;
                            }
                        }
                        // The callback runs before the new item is marked selected, so it cannot
                        // see the new selection in the list.
                        exportClick.onSelectItem(exportItem);
                        exportItem.isSelect = true;
                        notifyItemChanged(position);
                        if (nowIsSelectInex != -1) {
                            notifyItemChanged(nowIsSelectInex);
                        }
                    } else {
                        // Locked entries keep the current selection unchanged.
                        exportClick.onLockItem(exportItem);
                    }
                }
            });
        }

        @NonNull
        @Override
        public MyExportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export_select_rect, parent, false);
            MyExportHolder myExportHolder = new MyExportHolder(view);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each picker passes its own item size: 65×60 dp for resolution, 60×60 dp for frame
            // rate and 42×60 dp for bitrate, all with a 14 dp top margin.
            layoutParams.height = itemSize.getHeight();
            layoutParams.width = itemSize.getWidth();
            layoutParams.topMargin = DensityUtil.dpToPx(getContext(), 14f);
            view.setLayoutParams(layoutParams);
            return myExportHolder;
        }

        public void setExportClick(ExportClick exportClick) {
            this.exportClick = exportClick;
        }
    }

    public static class MyExportHolder extends RecyclerView.ViewHolder {
        View select;
        TextView name;
        ImageView mackImage;

        public MyExportHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            select = itemView.findViewById(R.id.select);
            mackImage = itemView.findViewById(R.id.img_corner_mark);
        }
    }
}
