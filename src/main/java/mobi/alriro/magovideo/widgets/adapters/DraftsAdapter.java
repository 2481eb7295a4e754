/*
 * Lists either project drafts or finished studio videos in a RecyclerView, with one placeholder
 * row when the chosen list is empty. The type field picks the mode (1 drafts, 3 studio) and drives
 * getItemCount, getItemViewType, the selection queries and the refresh methods. A long press
 * toggles a shared edit state, and partial rebinds with a payload then swap each row's action
 * button for a check mark. Check flags live on the model objects, so they survive recycling.
 * Thumbnails load asynchronously and are sent to whichever holder now shows the position, found
 * through the layout manager and the list of holders this adapter created.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.utils.StudioInfoProvider;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

import player.AppGlobals;

import media.ThumbnailCache;

public class DraftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; a
     * placeholder row stands in for an empty list.
     */
    public static final int PLACE_HOLDER = 4;
    private RecyclerView.LayoutManager layoutManager;
    private Context context;
    private static final int DRAFT_HOLDER = 1;
    private static final int AD_HOLDER = 2;
    private NativeAd nativeAd;
    private static final int STUDIO_HOLDER = 3;
    /**
     * Backing lists for the two modes. The constructor that takes lists keeps the caller's list
     * objects, so removals and refresh() change those same lists.
     */
    private List<ProjectDraft> drafts = new ArrayList<>();
    private List<VideoItemInfo> studioLists = new ArrayList<VideoItemInfo>();
    private SimpleDateFormat formatter;
    private SimpleDateFormat bigFormatter;

    /**
     * Set to true by createAdHolder once an ad view has been wrapped.
     */
    private boolean isLoadAd = false;
    private boolean isLocalRefresh = false;
    /**
     * Position of the last long-pressed row, or -1 after the same row is long-pressed a second
     * time.
     */
    private int selectDraftPosition = -1;

    /**
     * Callbacks to the host screen. The edit, share, play and check-mark handlers call it without
     * a null check, so a listener must be set before rows can be tapped; only the long-press paths
     * tolerate a missing listener.
     */
    public interface HomeAdapterListener {
        void onClickDraftDel(ProjectDraft projectDraft, int position, List<ProjectDraft> drafts);

        void onClickVideoDel(VideoItemInfo videoItemInfo, StudioInfoProvider studioInfoProvider, List<VideoItemInfo> studioLists);

        void onClickFromHeader(View v);

        void onClickPlayVideo(VideoItemInfo info);

        void onClickVideoShare(VideoItemInfo info, int position);

        void onUpdateDatas();

        void onClickDraftEdit(ProjectDraft projectDraft);

        void onUpdateSelectAllState();

        void setShowWorksBottomSelect();

        void onClickDamageDraft(ProjectDraft projectDraft);
        void onClickInvalidDraft(ProjectDraft projectDraft);
    }

    public DraftsAdapter(Context context) {
        this.context = context;
        // Durations are formatted as a time of day in GMT, so a millisecond count maps straight to
        // minutes and seconds; for example 125,000 ms shows as "02:05".
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Used from one hour on. For example, 3,723,000 ms shows as "01:02:03".
        bigFormatter = new SimpleDateFormat("HH:mm:ss");
        bigFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        viewHolderList = new ArrayList<RecyclerView.ViewHolder>();
    }

    /**
     * If both lists are non-null the studio mode wins, because the second check runs last and sets
     * type to 3; with both null the field keeps its initial value of 1.
     */
    public DraftsAdapter(Context context, RecyclerView.LayoutManager layoutManager, List<ProjectDraft> drafts, List<VideoItemInfo> studioLists, boolean networkAd) {
        this(context);
        this.drafts = drafts;
        this.studioLists = studioLists;
        this.layoutManager = layoutManager;
        if (drafts != null) {
            type = 1;
        }
        if (studioLists != null) {
            type = 3;
        }
        studioInfoProvider = new StudioInfoProvider(context);
    }

    private int type = 1;

    /**
     * Maps an outside selector to the internal mode: 0 chooses drafts (1) and 1 chooses studio
     * videos (3); any other value leaves the mode unchanged. No rows are redrawn here.
     */
    public void setType(int type) {
        if (type == 0) {
            this.type = 1;
        } else if (type == 1) {
            this.type = 3;
        }
    }

    /**
     * Full bind: fills the duration, date, edit-state controls and check mark, wires click
     * handlers that capture this position, and starts the thumbnail load. Placeholder rows match
     * neither branch and keep their layout's own text.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof DraftHolder) {
            final DraftHolder dh = (DraftHolder) holder;
            // Draft rows are indexed directly by position; a null entry leaves the row as it was
            // last bound.
            ProjectDraft projectDraft = drafts.get(position);
            if (projectDraft == null) {
                return;
            }
            final ProjectDraft draft = projectDraft;
            // 3,600,000 ms or more switches to the hour format.
            long time = draft.getTime();
            if (time >= 60 * 60 * 1000) {
                dh.time.setText(bigFormatter.format(time));
            } else {
                dh.time.setText(formatter.format(time));
            }
            // The draft name is read as epoch milliseconds for the date. A name that is not a
            // number leaves the date text empty and logs the error; for example the name "0" would
            // become "1970-01-01" through getDate.
            long draftDate = 0;
            String date = "";
            try {
                draftDate = Long.parseLong(draft.getDraftName());
                date = getDate(draftDate);
            } catch (NumberFormatException e) {
                Log.e("DraftsAdapter", "DraftsAdapter类中类型转换错误：" + e.getMessage());
            }
            dh.draftDate.setText(date);
            // Edit state hides the edit button and shows the check area; leaving it restores the
            // button.
            if (isEditState) {
                dh.editButton.setVisibility(View.GONE);
                dh.pressed_layout.setVisibility(View.VISIBLE);
            } else {
                dh.editButton.setVisibility(View.VISIBLE);
                dh.pressed_layout.setVisibility(View.GONE);
            }

            if (draft.isChecked()) {
                dh.pressed_img.setSelected(true);
            } else {
                dh.pressed_img.setSelected(false);
            }

            // Only a healthy draft (not damaged, with a valid current memento) toggles edit mode
            // and redraws every row with a payload, which rebinds only the controls and keeps
            // thumbnails. Damaged or invalid drafts are reported to the listener instead. In every
            // case the listener then gets setShowWorksBottomSelect and onClickDraftDel with the
            // position captured at bind time.
            dh.itemView.setOnLongClickListener(v -> {
                if (!draft.checkDamage()) {
                    if (draft.getNowMemento().checkValid()) {
                        // Pressing the same row twice clears the remembered position; for example
                        // row 2 then row 2 again gives 2 and then -1.
                        if (selectDraftPosition != position) {
                            selectDraftPosition = position;
                        } else {
                            selectDraftPosition = -1;
                        }

                        if (isEditState) {
                            isEditState = false;
                        } else {
                            isEditState = true;
                        }
                        //控制全选item消失出现
                        notifyItemRangeChanged(0, drafts.size(), "payload");
                    } else {
                        if (homeAdapterListener != null) {
                            homeAdapterListener.onClickInvalidDraft(draft);
                        }
                    }
                } else {
                    if (homeAdapterListener != null) {
                        homeAdapterListener.onClickDamageDraft(draft);
                    }
                }

                //长按监听以及长按显示item状态后的监听
                if (homeAdapterListener != null) {
                    homeAdapterListener.setShowWorksBottomSelect();
                    homeAdapterListener.onClickDraftDel(draft, position, drafts);
                }
                return true;
            });

            dh.editButton.setOnClickListener(v -> {
                homeAdapterListener.onClickDraftEdit(draft);
            });
            // Toggles both the view and the model flag, so the check survives rebinding, then lets
            // the host recompute select-all through getSelectAllState.
            dh.pressed_img.setOnClickListener(v -> {
                if (dh.pressed_img.isSelected()) {
                    dh.pressed_img.setSelected(false);
                    draft.setChecked(false);
                } else {
                    dh.pressed_img.setSelected(true);
                    draft.setChecked(true);
                }
                homeAdapterListener.onUpdateSelectAllState();
            });
            // May finish after this holder has been recycled. buildDraftIcon handles that by
            // looking the holder up again and skipping a holder rebound elsewhere.
            buildDraftIcon(draft, dh, position);
        } else if (holder instanceof StudioHolder) {
            final StudioHolder sh = (StudioHolder) holder;
            final VideoItemInfo info = studioLists.get(position);
            long data = info.getDuration();
            if (data >= 60 * 60 * 1000) {
                sh.time.setText(bigFormatter.format(data));
            } else {
                sh.time.setText(formatter.format(data));
            }
            String date = "";
            try {
                // The added time is read as epoch milliseconds; a non-numeric value leaves the
                // date blank.
                date = getDate(Long.parseLong(info.getAddedTime()));
            } catch (NumberFormatException e) {
                Log.e("DraftsAdapter", "DraftsAdapter类中类型转换错误：" + e.getMessage());
            }
            sh.draftDate.setText(date);
            if (isEditState) {
                sh.shapeButton.setVisibility(View.GONE);
                sh.pressed_layout.setVisibility(View.VISIBLE);
            } else {
                sh.shapeButton.setVisibility(View.VISIBLE);
                sh.pressed_layout.setVisibility(View.GONE);
            }

            if (info.isChecked()) {
                sh.pressed_img.setSelected(true);
            } else {
                sh.pressed_img.setSelected(false);
            }


            // Unlike drafts, every studio long press toggles edit mode, because videos have no
            // damaged or invalid state here.
            sh.itemView.setOnLongClickListener(v -> {
                if (selectDraftPosition != position) {
                    selectDraftPosition = position;
                } else {
                    selectDraftPosition = -1;
                }
                if (isEditState) {
                    isEditState = false;
                } else {
                    isEditState = true;
                }
                //控制全选item消失出现
                notifyItemRangeChanged(0, studioLists.size(), "payload");
                if (homeAdapterListener != null) {
                    homeAdapterListener.setShowWorksBottomSelect();
                    homeAdapterListener.onClickVideoDel(info, studioInfoProvider, studioLists);
                }
                return true;
            });
            sh.shapeButton.setOnClickListener(v -> {
                homeAdapterListener.onClickVideoShare(info, position);
            });

            // A one-second fade from 70% to full opacity gives tap feedback. Outside edit state
            // the tap plays the video; inside it the tap works like tapping the check mark.
            sh.itemView.setOnClickListener(v -> {

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1f);
                alphaAnimation.setDuration(1000);
                v.startAnimation(alphaAnimation);

                if (!isEditState) {
                    homeAdapterListener.onClickPlayVideo(info);
                } else {
                    if (sh.pressed_img.isSelected()) {
                        sh.pressed_img.setSelected(false);
                        info.setChecked(false);
                    } else {
                        sh.pressed_img.setSelected(true);
                        info.setChecked(true);
                    }
                    homeAdapterListener.onUpdateSelectAllState();
                }
            });

            sh.pressed_img.setOnClickListener(v -> {
                if (sh.pressed_img.isSelected()) {
                    sh.pressed_img.setSelected(false);
                    info.setChecked(false);
                } else {
                    sh.pressed_img.setSelected(true);
                    info.setChecked(true);
                }
                homeAdapterListener.onUpdateSelectAllState();
            });

            // directSet means the bitmap can go straight to the holder captured at bind time.
            // Otherwise the holder now showing this position is looked up, and sh is only a
            // fallback while it is still bound to this position. Recycled bitmaps are ignored.
            ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, info.getPath(), new ThumbnailCache.CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap, boolean directSet) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (directSet) {
                            sh.draftIcon.setImageBitmap(bitmap);
                        } else {
                            // The looked-up holder comes first, because after recycling the view
                            // laid out at this position may belong to a holder other than sh.
                            StudioHolder found = findHolderByPosition();
                            if (found != null) {
                                found.draftIcon.setImageBitmap(bitmap);
                            } else if (sh.getAdapterPosition() == position) {
                                sh.draftIcon.setImageBitmap(bitmap);
                            }
                        }
                    }
                }

                // Asks the layout manager for the view now at position, then scans the holders
                // created by onCreateViewHolder for the one that owns that view. Returns null when
                // no layout manager was given, when the position is out of range, when the row is
                // off screen (the view is null and matches no holder) or when the lookup throws.
                private StudioHolder findHolderByPosition() {

                    StudioHolder sh = null;
                    if (layoutManager != null && position >= 0 && position < getItemCount()) {
                        synchronized (layoutManager) {
                            try {
                                View view = layoutManager.findViewByPosition(position);
                                synchronized (viewHolderList) {
                                    for (RecyclerView.ViewHolder viewHolder : viewHolderList) {
                                        if (viewHolder.itemView == view && viewHolder instanceof StudioHolder) {
                                            sh = (StudioHolder) viewHolder;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    return sh;
                }
            });
        }
    }

    private boolean isEditState = false;

    /**
     * True only when the list for the current mode is non-empty and every item in it is checked;
     * an empty or null list gives false. Any type other than 1 reads the studio list.
     */
    public boolean getSelectAllState() {
        boolean isSelectAll = true;
        if (type == 1) {
            if (drafts != null && drafts.size() > 0) {
                for (int i = 0; i < drafts.size(); i++) {
                    if (!drafts.get(i).isChecked()) {
                        isSelectAll = false;
                    }
                }
            } else {
                isSelectAll = false;
            }

        } else {
            if (studioLists != null && studioLists.size() > 0) {
                for (int i = 0; i < studioLists.size(); i++) {
                    if (!studioLists.get(i).isChecked()) {
                        isSelectAll = false;
                    }
                }
            } else {
                isSelectAll = false;
            }

        }
        return isSelectAll;
    }

    /**
     * Stops at the first checked item; empty or null lists give false.
     */
    public boolean isExistSelectItem() {
        if (type == 1) {
            if (drafts != null && drafts.size() > 0) {
                for (int i = 0; i < drafts.size(); i++) {
                    if (drafts.get(i).isChecked()) {
                        return true;
                    }
                }
            }

        } else {
            if (studioLists != null && studioLists.size() > 0) {
                for (int i = 0; i < studioLists.size(); i++) {
                    if (studioLists.get(i).isChecked()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the draft's thumbnail. Damaged drafts, and drafts whose current memento fails
     * checkValid, get the damage icon and lose the edit button. Valid drafts load from the first
     * video path; when there is none, no load starts and the icon stays as the view last had it.
     */
    private void buildDraftIcon(ProjectDraft draft, DraftHolder dh, int position) {
        if (!draft.checkDamage()) {
            ProjectMemento nowMemento = draft.getNowMemento();
            boolean valid = nowMemento.checkValid();
            if (valid) {
                String s = nowMemento.firstVideoPath();
                if (s != null) {
                    ThumbnailCache.CropCallback callback = new ThumbnailCache.CropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap, boolean directSet) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (directSet) {
                                    dh.draftIcon.setImageBitmap(bitmap);
                                } else {
                                    // Bitmaps without directSet go to the holder now laid out at
                                    // this position, with dh used only while it is still bound
                                    // here.
                                    DraftHolder dh1 = findHolderByPosition();
                                    if (dh1 != null) {
                                        dh1.draftIcon.setImageBitmap(bitmap);
                                    } else if (dh.getAdapterPosition() == position) {
                                        dh.draftIcon.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }

                        private DraftHolder findHolderByPosition() {

                            DraftHolder dt = null;
                            if (layoutManager != null && position >= 0 && position < getItemCount()) {
                                synchronized (layoutManager) {
                                    try {
                                        View view = layoutManager.findViewByPosition(position);
                                        synchronized (viewHolderList) {
                                            for (RecyclerView.ViewHolder viewHolder : viewHolderList) {
                                                if (viewHolder.itemView == view && viewHolder instanceof DraftHolder) {
                                                    dt = (DraftHolder) viewHolder;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            return dt;
                        }
                    };
                    //路径含有file://字符时，使用IconBitmapPool加载
                    if (s.contains("file://")) {
                        IconBitmapPool pool = IconBitmapPool.getSingleton();
                        // The pool result is always passed with directSet false, so it always goes
                        // through the holder lookup rather than straight to dh.
                        Uri uri = Uri.parse(s);
                        pool.getBitmap(context, uri, bitmap -> callback.onBitmapCropFinish(bitmap, false));
                    } else {
                        ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, s, callback);
                    }
                }
            } else {
                dh.draftIcon.setImageResource(R.mipmap.studio_video_damage);
                dh.editButton.setVisibility(View.GONE);
            }
        } else {
            dh.draftIcon.setImageResource(R.mipmap.studio_video_damage);
            dh.editButton.setVisibility(View.GONE);
        }

    }

    /**
     * 根据当前的position，找到ViewHolder
     *
     * @param position
     * @return
     */
    private DraftHolder findHolderByPosition(int position) {

        // Uses the same lookup as the callbacks' own versions: the view the layout manager has at
        // this position is matched against the recorded holders. Returns null when that is not
        // possible, when the row is off screen or on error.
        DraftHolder dh = null;
        if (layoutManager != null && position >= 0 && position < getItemCount()) {
            synchronized (layoutManager) {
                try {
                    View view = layoutManager.findViewByPosition(position);
                    synchronized (viewHolderList) {
                        for (RecyclerView.ViewHolder viewHolder : viewHolderList) {
                            if (viewHolder.itemView == view && viewHolder instanceof DraftHolder) {
                                dh = (DraftHolder) viewHolder;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return dh;
    }

    private StudioInfoProvider studioInfoProvider;

    /**
     * Row for a draft. Field initializers run after super(itemView) and before the constructor
     * body, so every view has already been looked up when the body sets the 2 dp rounded clip and
     * hides the save controls.
     */
    private class DraftHolder extends RecyclerView.ViewHolder {

        public DraftHolder(View itemView) {
            super(itemView);
            draftIcon.setClipOutLines(true);
            draftIcon.setClipRadius(DensityUtil.dpToPx(context, 2.0f));
            saveOperateLayout.setVisibility(View.GONE);
        }

        CircleImageView draftIcon = (CircleImageView) findViewById(R.id.draft_icon);
        View operateLayout = findViewById(R.id.operate_layout);
        View saveOperateLayout = findViewById(R.id.save_operate_layout);
        View shadowView;
        View editButton = findViewById(R.id.btn_draft_edit);
        TextView time = (TextView) findViewById(R.id.draft_time_txt);
        TextView draftDate = (TextView) findViewById(R.id.draft_date_txt);

        View pressed_layout = findViewById(R.id.pressed_layout);
        ImageView pressed_img = (ImageView) findViewById(R.id.pressed_img);

        private View findViewById(int res) {
            return itemView.findViewById(res);
        }
    }

    /**
     * Studio row that uses the same layout as drafts, but hides operateLayout and uses the share
     * button where drafts have the edit button.
     */
    private class StudioHolder extends RecyclerView.ViewHolder {

        public StudioHolder(View itemView) {
            super(itemView);
            operateLayout.setVisibility(View.GONE);
            draftIcon.setClipOutLines(true);
            draftIcon.setClipRadius(DensityUtil.dpToPx(context, 2.0f));
        }

        CircleImageView draftIcon = (CircleImageView) findViewById(R.id.draft_icon);
        View operateLayout = findViewById(R.id.operate_layout);
        View saveOperateLayout = findViewById(R.id.save_operate_layout);
        View shadowView;
        View shapeButton = findViewById(R.id.btn_draft_share);
        TextView time = (TextView) findViewById(R.id.draft_time_txt);
        TextView draftDate = (TextView) findViewById(R.id.draft_date_txt);

        View pressed_layout = findViewById(R.id.pressed_layout);
        ImageView pressed_img = (ImageView) findViewById(R.id.pressed_img);

        private View findViewById(int res) {
            return itemView.findViewById(res);
        }
    }

    /**
     * Ad row; onCreateViewHolder shares a single instance.
     */
    private class AdHolder extends RecyclerView.ViewHolder {

        public AdHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row shown when the current list is empty; its text view is looked up but not set by this
     * adapter.
     */
    private class PlaceHolder extends RecyclerView.ViewHolder {
        TextView textView;

        private View findViewById(int res) {
            return itemView.findViewById(res);
        }

        public PlaceHolder(View itemView) {
            super(itemView);
            textView = (TextView) findViewById(R.id.home_text_no_video);
        }
    }

    /**
     * Draft, studio and placeholder holders are recorded in viewHolderList, which the thumbnail
     * lookups scan. Draft and placeholder rows are inflated without a parent, so they get no
     * layout params from the RecyclerView. Studio rows are inflated against the parent without
     * attaching. Ad rows reuse one holder created on first request. An unknown view type returns
     * null; getItemViewType gives 0 only when type is neither 1 nor 3, which the constructors and
     * setType never produce.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == DRAFT_HOLDER) {
            View view = View.inflate(context, R.layout.item_activity_home_draft, null);
            holder = new DraftHolder(view);
            viewHolderList.add(holder);
        } else if (viewType == AD_HOLDER) {
            if (adHolder == null) {
                ViewGroup viewGroup = new FrameLayout(context);
                adHolder = new AdHolder(viewGroup);
            }
            holder = adHolder;
        } else if (viewType == STUDIO_HOLDER) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.item_activity_home_draft, parent, false);
            holder = new StudioHolder(v);
            viewHolderList.add(holder);
        } else if (viewType == PLACE_HOLDER) {
            View view = View.inflate(context, R.layout.item_activity_home_placeholder, null);
            holder = new PlaceHolder(view);
            viewHolderList.add(holder);
        }
        return holder;
    }

    /**
     * Wraps an ad view in a new frame layout, replaces the shared ad holder, marks the ad as
     * loaded and redraws every row.
     */
    private void createAdHolder(View adView) {
        ViewGroup viewGroup = new FrameLayout(context);
        adHolder = new AdHolder(viewGroup);
        if (adView != null) {
            viewGroup.addView(adView);
        }
        isLoadAd = true;

        notifyDataSetChanged();
    }

    /**
     * Holders that the thumbnail lookups scan to map a laid-out view back to its holder.
     */
    private List<RecyclerView.ViewHolder> viewHolderList;

    /**
     * Removes the draft by equality and redraws all rows; does nothing in studio mode. Removing
     * the last draft makes getItemCount report 1, so the placeholder appears.
     */
    public void refreshData(ProjectDraft projectDraft) {
        if (type == 1 && drafts != null) {
            drafts.remove(projectDraft);
            notifyDataSetChanged();
        }
    }

    /**
     * Copies into the existing list rather than replacing it, so a list shared with the caller
     * through the constructor changes too.
     */
    public void refresh(List<VideoItemInfo> videoItemInfos) {
        studioLists.clear();
        studioLists.addAll(videoItemInfos);
        notifyDataSetChanged();
    }

    public void refreshData(VideoItemInfo videoItemInfo) {
        if (type == 3 && studioLists != null) {
            studioLists.remove(videoItemInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Flips edit state and refreshes the controls with a payload. In studio mode every check is
     * cleared first; in draft mode checks are kept.
     */
    public void refreshReduction() {
        if (isEditState) {
            isEditState = false;
        } else {
            isEditState = true;
        }
        if (type == 1) {
            notifyItemRangeChanged(0, drafts.size(), "payload");
        } else if (type == 3) {
            for (int i = 0; i < studioLists.size(); i++) {
                studioLists.get(i).setChecked(false);
            }
            notifyItemRangeChanged(0, studioLists.size(), "payload");
        }
    }

    /**
     * Checks (true) or unchecks (false) every item in the current mode and refreshes the controls;
     * an empty or null list is left alone with no refresh.
     */
    public void refreshItem(boolean b) {
        if (type == 1) {
            if (drafts != null && drafts.size() > 0) {
                if (b) {
                    for (int i = 0; i < drafts.size(); i++) {
                        drafts.get(i).setChecked(true);
                    }
                } else {
                    for (int i = 0; i < drafts.size(); i++) {
                        drafts.get(i).setChecked(false);
                    }
                }
                notifyItemRangeChanged(0, drafts.size(), "payload");
            }

        } else if (type == 3) {
            if (studioLists != null && studioLists.size() > 0) {
                if (b) {
                    for (VideoItemInfo info : studioLists) {
                        info.setChecked(true);
                    }
                } else {
                    for (VideoItemInfo info : studioLists) {
                        info.setChecked(false);
                    }
                }

                notifyItemRangeChanged(0, studioLists.size(), "payload");
            }
        }
    }

    private AdHolder adHolder;
    private HomeAdapterListener homeAdapterListener;

    public void setHomeAdapterListener(HomeAdapterListener homeAdapterListener) {
        this.homeAdapterListener = homeAdapterListener;
    }

    /**
     * An empty list still counts one row for the placeholder: 0 drafts gives 1 and 5 drafts give
     * 5. Only a null draft list in draft mode gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (type == 1) {
            if (drafts != null) {
                return count = drafts.size() == 0 ? 1 : drafts.size();
            }
        } else if (type == 3) {
            if (studioLists == null || studioLists.size() == 0) {
                return count = 1;
            } else {
                return count = studioLists.size();
            }
        }
        return count;
    }

    /**
     * Every row has the same type, because the whole list is either one placeholder or only real
     * items; position is not consulted.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == 1) {
            if (drafts == null || drafts.size() == 0) {
                return PLACE_HOLDER;
            } else {
                return DRAFT_HOLDER;
            }
        } else if (type == 3) {
            if (studioLists == null || studioLists.size() == 0) {
                return PLACE_HOLDER;
            } else {
                return STUDIO_HOLDER;
            }
        }
        return 0;
    }

    /**
     * 获取当前列表的有效条目数
     *
     * @return
     */
    public int getCount() {
        // Counts real items only, without the placeholder: an empty list gives 0 here while
        // getItemCount gives 1.
        if (type == 1) {
            if (drafts != null && drafts.size() > 0) {
                return drafts.size();
            }
        } else {
            if (studioLists != null && studioLists.size() > 0) {
                return studioLists.size();
            }
        }
        return 0;
    }

    /**
     * Builds a new formatter on each call and returns the UTC day; for example 86,400,000 ms gives
     * "1970-01-02".
     */
    private String getDate(long milliSecond) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(milliSecond);
    }

    /**
     * Clears all checks and leaves edit state but sends no notification, so rows keep showing the
     * old state until the caller refreshes them.
     */
    public void clearAllSelectState() {
        if (type == 1) {
            for (int i = 0; i < drafts.size(); i++) {
                drafts.get(i).setChecked(false);
            }
        } else {
            for (int i = 0; i < studioLists.size(); i++) {
                studioLists.get(i).setChecked(false);
            }
        }
        isEditState = false;

    }

    /**
     * 刷新item
     *
     * @param holder
     * @param position
     * @param payloads
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload, such as the "payload" marker sent by the refresh methods, rebinds
        // only the edit controls and check marks. Listeners, texts and thumbnails from the last
        // full bind stay in place. An empty payload list falls back to the full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof DraftHolder) {
                DraftHolder dh = (DraftHolder) holder;
                ProjectDraft projectDraft = drafts.get(position);
                if (projectDraft == null) {
                    return;
                }
                ProjectDraft draft = projectDraft;
                if (isEditState) {
                    dh.editButton.setVisibility(View.GONE);
                    dh.pressed_layout.setVisibility(View.VISIBLE);
                } else {
                    // Outside edit state the edit button stays hidden for damaged or invalid
                    // drafts, matching what buildDraftIcon set during the full bind.
                    dh.editButton.setVisibility(draft.checkDamage() || !draft.getNowMemento().checkValid() ? View.GONE : View.VISIBLE);
                    dh.pressed_layout.setVisibility(View.GONE);
                }
                if (draft.isChecked()) {
                    dh.pressed_img.setSelected(true);
                } else {
                    dh.pressed_img.setSelected(false);
                }
            } else if (holder instanceof StudioHolder) {
                StudioHolder sh = (StudioHolder) holder;
                final VideoItemInfo info = studioLists.get(position);
                if (isEditState) {
                    sh.shapeButton.setVisibility(View.GONE);
                    sh.pressed_layout.setVisibility(View.VISIBLE);
                } else {
                    sh.shapeButton.setVisibility(View.VISIBLE);
                    sh.pressed_layout.setVisibility(View.GONE);
                }

                if (info.isChecked()) {
                    sh.pressed_img.setSelected(true);
                } else {
                    sh.pressed_img.setSelected(false);
                }
            }
        }
    }

}
