/*
 * Shows project drafts as cards with a thumbnail, a time and a creation date, or a single "no
 * draft" placeholder row when the list is empty. A long press on a healthy draft toggles an edit
 * state in which each card shows a check box instead of its edit button. In edit state, taps
 * toggle a draft's checked flag; outside it, taps open the draft through the listener. Edit state
 * and checked flags are redrawn by partial rebinds that carry a payload and touch only the buttons
 * and check box. Thumbnails load asynchronously, from IconBitmapPool or ThumbnailCache, and unless
 * told to draw directly the callback checks that the holder still shows the same position.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

import player.AppGlobals;

import media.ThumbnailCache;

public class WorksDraftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only DRAFT_HOLDER and PLACE_HOLDER are returned by getItemViewType.
     */
    private static final int DRAFT_HOLDER = 1;
    private static final int AD_HOLDER = 2;
    private static final int STUDIO_HOLDER = 3;
    public static final int PLACE_HOLDER = 4;

    private Context context;
    private List<ProjectDraft> drafts;
    private SimpleDateFormat formatter;
    private SimpleDateFormat bigFormatter;
    /**
     * Position of the last valid long-pressed draft, reset to -1 when the same draft is
     * long-pressed again.
     */
    private int selectDraftPosition =-1;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * When true, cards show the check box, and taps toggle checks instead of opening the draft.
     */
    private boolean isEditState =false;
    private WorksDraftsAdapterListener worksDraftsAdapterListener;
    /**
     * Must equal DRAFT_HOLDER for getItemCount to report any rows; any other value makes the list
     * empty.
     */
    private int type = 1;

    public WorksDraftsAdapter(Context context, RecyclerView.LayoutManager layoutManager) {
        this.drafts =new ArrayList<>();
        this.context = context;
        this.layoutManager = layoutManager;
        initDateFormat();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any other view type, in practice PLACE_HOLDER, gets the placeholder layout.
        if (viewType == DRAFT_HOLDER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_works_draft, viewGroup, false);
            return new WorksDraftHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_activity_home_placeholder, viewGroup, false);
            return new PlaceHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // With no drafts, the only row is the placeholder, which needs no binding.
        if (drafts.size() > 0) {
            if (viewHolder instanceof WorksDraftHolder) {
                WorksDraftHolder holder = (WorksDraftHolder) viewHolder;

                // Positions map directly to draft indexes, because the placeholder only appears
                // when the list is empty.
                ProjectDraft draft = drafts.get(position);
                if (draft == null) return;

                // Both formatters use UTC, so a millisecond count reads as a clock value. Example:
                // 3,725,000 ms is at least one hour, so the result is 01:02:05, while 125,000 ms
                // gives 02:05.
                long drafTime = draft.getTime();
                if (drafTime >= 1000 * 60 * 60){
                    String times = bigFormatter.format(drafTime);
                    holder.time.setText(times);
                }else{
                    String time = formatter.format(drafTime);
                    holder.time.setText(time);
                }
                String dateStr;
                // The draft name is parsed as epoch milliseconds for the date; a non-numeric name
                // leaves the date blank instead of failing the bind.
                try {
                    dateStr = getDate(Long.parseLong(draft.getDraftName()));
                } catch (NumberFormatException e) {
                    Log.e("DraftsAdapter", "DraftsAdapter类中类型转换错误：" + e.getMessage());
                    dateStr = "";
                }
                holder.draftDate.setText(dateStr);

                if (isEditState) {
                    holder.draft_edit_img.setVisibility(View.GONE);
                    holder.draft_pressed_img.setVisibility(View.VISIBLE);
                } else {
                    holder.draft_edit_img.setVisibility(View.VISIBLE);
                    holder.draft_pressed_img.setVisibility(View.GONE);
                }

                if (draft.isChecked()) {
                    holder.draft_pressed_img.setSelected(true);
                } else {
                    holder.draft_pressed_img.setSelected(false);
                }

                 // Damaged or invalid drafts go to their own callbacks and leave edit state
                 // unchanged. A valid draft toggles edit state and the stored position, and then
                 // every card is rebound. In all three cases the listener is then asked to show
                 // its bottom selection and is given the draft, its position and the live list.
                 holder.itemView.setOnLongClickListener(view -> {
                    if (draft.checkDamage()) {
                        //出现坏的工程
                        if (worksDraftsAdapterListener != null) {
                            worksDraftsAdapterListener.onClickDamageDraft(draft);
                        }
                    } else if (!draft.getNowMemento().checkValid()) {
                        if (worksDraftsAdapterListener != null) {
                            worksDraftsAdapterListener.onClickInvalidDraft(draft);
                        }
                    } else {
                        if (selectDraftPosition != position) {
                            selectDraftPosition = position;
                        }else {
                            selectDraftPosition = -1;
                        }
                        if(isEditState){
                            isEditState =false;
                        }else {
                            isEditState =true;
                        }
                        // The payload routes to the three-argument onBindViewHolder, which only
                        // updates buttons and checks, so thumbnails are not reloaded.
                        notifyItemRangeChanged(0, drafts.size(), "payload");
                    }
                    if (worksDraftsAdapterListener != null) {
                        worksDraftsAdapterListener.setShowWorksBottomSelect();
                        worksDraftsAdapterListener.onClickDraftDel(draft,position,drafts);
                    }

                    return true;
                });

                // Unlike the long press, these taps call the listener without a null check, so
                // setWorksDraftsAdapterListener must be called before the user can tap.
                holder.draft_edit_img.setOnClickListener(view -> {
                    worksDraftsAdapterListener.onClickDraftEdit(draft);
                });

                // Taps on invalid drafts do nothing. Valid drafts fade from 70% to full opacity
                // over one second and then either open for editing or, in edit state, flip their
                // checked flag.
                holder.itemView.setOnClickListener(view -> {
                    ProjectMemento memento = draft.getNowMemento();
                    if (memento.checkValid()) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
                        alphaAnimation.setDuration(1000);
                        view.startAnimation(alphaAnimation);
                        if (!isEditState) {
                            worksDraftsAdapterListener.onClickDraftEdit(draft);
                        } else {
                            // The check box's selected state and the draft's checked flag are
                            // flipped together so they stay in step, and then the listener
                            // recomputes its select-all state.
                            if (holder.draft_pressed_img.isSelected()) {
                                holder.draft_pressed_img.setSelected(false);
                                draft.setChecked(false);
                            } else {
                                holder.draft_pressed_img.setSelected(true);
                                draft.setChecked(true);
                            }
                            worksDraftsAdapterListener.onUpdateSelectAllState();
                        }
                    }
                });

                // The same toggle as a tap on the card in edit state, but without the validity
                // check.
                holder.draft_pressed_img.setOnClickListener(view -> {
                    if (holder.draft_pressed_img.isSelected()) {
                        holder.draft_pressed_img.setSelected(false);
                        draft.setChecked(false);
                    } else {
                        holder.draft_pressed_img.setSelected(true);
                        draft.setChecked(true);
                    }
                    worksDraftsAdapterListener.onUpdateSelectAllState();
                });

                // The thumbnail is requested last and may arrive after this holder has been reused
                // for another position.
                buildDraftIcon(draft, holder,position);

            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; any payload gets only the partial update below.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            // 只需要局部刷新了
            if (drafts.size() <= 0) return;

            if (viewHolder instanceof WorksDraftHolder) {
                WorksDraftHolder holder = (WorksDraftHolder) viewHolder;

                ProjectDraft draft = drafts.get(position);
                if (draft == null) return;

                if (isEditState) {
                    holder.draft_edit_img.setVisibility(View.GONE);
                    holder.draft_pressed_img.setVisibility(View.VISIBLE);
                } else {
                    // Outside edit state, the edit button stays hidden for damaged or invalid
                    // drafts, as buildDraftIcon sets it, so a partial rebind does not reveal it
                    // again.
                    holder.draft_edit_img.setVisibility(draft.checkDamage() || !draft.getNowMemento().checkValid() ? View.GONE : View.VISIBLE);
                    holder.draft_pressed_img.setVisibility(View.GONE);
                }

                if (draft.isChecked()) {
                    holder.draft_pressed_img.setSelected(true);
                } else {
                    holder.draft_pressed_img.setSelected(false);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives the single placeholder row that getItemCount reports.
        if (drafts.size() == 0) {
            return PLACE_HOLDER;
        } else {
            return DRAFT_HOLDER;
        }
    }

    @Override
    public int getItemCount() {
        // Example: with type 1 and no drafts this returns 1 for the placeholder row; with 5 drafts
        // it returns 5.
        if (type == DRAFT_HOLDER) {
            if (drafts == null || drafts.size() == 0){
                return 1;
            }
            return drafts.size();
        } else {
            return 0;
        }
    }

    /**
     * Clears every check and leaves edit state without notifying the view, so the caller must
     * refresh it.
     */
    public void clearAllSelectState() {
        for (int i = 0; i < drafts.size(); i++) {
            drafts.get(i).setChecked(false);
        }
        isEditState =false;
    }

    public boolean isExistSelectItem() {
        if (drafts != null) {
            for (int i = 0; i < drafts.size(); i++) {
                if (drafts.get(i).isChecked()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only if the list is non-empty and every draft is checked; an empty list gives false.
     */
    public boolean getSelectAllState() {
        boolean isSelectAll = false;
        if (drafts != null && drafts.size() > 0) {
            isSelectAll = true;
            for (int i = 0; i < drafts.size(); i++) {
                if (!drafts.get(i).isChecked()){
                    isSelectAll = false;
                }
            }
        }
        return isSelectAll;
    }

    @SuppressLint("SimpleDateFormat")
    private void initDateFormat() {
        // UTC keeps a millisecond count from being shifted by the device's local offset.
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        bigFormatter = new SimpleDateFormat("HH:mm:ss");
        bigFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * Formats epoch milliseconds as a UTC calendar date; for example, 0 gives 1970-01-01.
     */
    private String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(time);
    }

    /**
     * Damaged drafts, and drafts whose current memento is invalid, get the damage image and no
     * edit button. Valid drafts load a thumbnail of the memento's first video, and a null path
     * leaves the icon as it was.
     */
    private void buildDraftIcon(ProjectDraft draft, WorksDraftHolder draftHolder,int position) {
        if (draft.checkDamage()) {
            draftHolder.draftIcon.setImageResource(R.mipmap.studio_video_damage);
            draftHolder.draft_edit_img.setVisibility(View.GONE);
        } else {
            final ProjectMemento memento = draft.getNowMemento();
            if (!memento.checkValid()) {
                draftHolder.draftIcon.setImageResource(R.mipmap.studio_video_damage);
                draftHolder.draft_edit_img.setVisibility(View.GONE);
            } else {
                String iconPath = memento.firstVideoPath();
                if (iconPath == null) return;

                ThumbnailCache.CropCallback callback = new ThumbnailCache.CropCallback() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap, boolean directDraw) {
                        if (null == bitmap || bitmap.isRecycled()) return;
                        // With directDraw the bitmap goes straight into the captured holder.
                        // Otherwise it is drawn only if the layout manager still shows this holder
                        // at the position, or the holder still reports that adapter position, so a
                        // recycled card does not get another draft's thumbnail.
                        if (directDraw) {
                            draftHolder.draftIcon.setImageBitmap(bitmap);
                        } else {
                            WorksDraftHolder workHolder = findHolderByPosition();
                            if (workHolder != null) {
                                workHolder.draftIcon.setImageBitmap(bitmap);
                            } else if (draftHolder.getAdapterPosition() == position) {
                                draftHolder.draftIcon.setImageBitmap(bitmap);
                            }
                        }
                    }

                    // Returns the captured holder only when the layout manager's view at the bound
                    // position is its item view; out-of-range positions and lookup exceptions give
                    // null.
                    private WorksDraftHolder findHolderByPosition() {
                        WorksDraftHolder workHolder = null;
                        if (layoutManager == null || position < 0 || position >= getItemCount()) return null;
                        synchronized (layoutManager) {
                            try {
                                View ncView = layoutManager.findViewByPosition(position);
                                if (draftHolder.itemView == ncView) {
                                    workHolder = draftHolder;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return workHolder;
                    }
                };
                if (iconPath.contains("file://")) {
                    IconBitmapPool.getSingleton().getBitmap(context, Uri.parse(iconPath), (bitmap -> {
                        callback.onBitmapCropFinish(bitmap, false);
                    }));
                } else {
                    ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, iconPath, callback);
                }

            }
        }
    }

    /**
     * Refills the existing list object, which is also the list passed to the listener on long
     * press; newData must not be null.
     */
    public void refresh(List<ProjectDraft> newData) {
        drafts.clear();
        drafts.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Removes the first draft equal to the given one and rebinds all rows; removing the last draft
     * brings back the placeholder.
     */
    public void refreshData(ProjectDraft newData) {
        drafts.remove(newData);
        notifyDataSetChanged();
    }

    /**
     * Clears every check and flips edit state, then partially rebinds so only the buttons and
     * checks change.
     */
    public void refreshReduction() {
        for (int i = 0; i < drafts.size(); i++) {
            drafts.get(i).setChecked(false);
        }
        if(isEditState){
            isEditState =false;
        }else {
            isEditState =true;
        }
        notifyItemRangeChanged(0, drafts.size(), "payload");
    }

    /**
     * Checks or unchecks every draft and partially rebinds; with an empty list only a zero-length
     * notify runs.
     */
    public void refreshItem(boolean isAllSelect) {
        if (drafts != null && drafts.size() > 0) {
            if (isAllSelect) {
                for (int i = 0; i < drafts.size(); i++) {
                    drafts.get(i).setChecked(true);
                }
            } else {
                for (int i = 0; i < drafts.size(); i++) {
                    drafts.get(i).setChecked(false);
                }
            }
        }
        notifyItemRangeChanged(0, drafts.size(), "payload");
    }

    public void setType(int type) {
    }

    /**
     * The field initializers run after super(itemView) has set itemView, so the local findViewById
     * can already use it.
     */
    private class WorksDraftHolder extends RecyclerView.ViewHolder {
        CircleImageView draftIcon = (CircleImageView) findViewById(R.id.draft_icon);
        RelativeLayout draft_share_img = (RelativeLayout) findViewById(R.id.draft_share_img);
        RelativeLayout draft_edit_img = (RelativeLayout) findViewById(R.id.draft_edit_img);
        ImageView draft_pressed_img = (ImageView) findViewById(R.id.draft_pressed_img);
        TextView time = (TextView) findViewById(R.id.draft_time_txt);
        TextView draftDate = (TextView) findViewById(R.id.draft_date_txt);

        View shadowView;

        public WorksDraftHolder(View itemView) {
            super(itemView);
            draftIcon.setClipOutLines(true);
            // Turns on outline clipping with a 2 dp radius converted to pixels.
            draftIcon.setClipRadius(DensityUtil.dpToPx(context, 2.0F));
            // draft_share_img目前没有使用
            draft_share_img.setVisibility(View.GONE);
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

    }

    private class PlaceHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public PlaceHolder(View itemView) {
            super(itemView);
            textView = (TextView) findViewById(R.id.home_text_no_video);
            textView.setTypeface(RightVideoApplication.TextFont);
            textView.setText(R.string.no_draft_has_been_created_yet);
        }

        private View findViewById(int id) {
            return itemView.findViewById(id);
        }

    }

    public void setWorksDraftsAdapterListener(WorksDraftsAdapterListener listener) {
        this.worksDraftsAdapterListener = listener;
    }

    /**
     * The number of real drafts, unlike getItemCount, which reports 1 for the placeholder.
     */
    public int getCount() {
        if (drafts !=null) {
            return drafts.size();
        } else {
            return 0;
        }
    }

    public interface WorksDraftsAdapterListener {
        void onUpdateSelectAllState();
        void setShowWorksBottomSelect();
        void onClickDraftEdit(ProjectDraft draft);
        void onClickDraftDel(ProjectDraft draft,int position,List<ProjectDraft> drafts);
        void onClickInvalidDraft(ProjectDraft draft);
        void onClickDamageDraft(ProjectDraft draft);
    }
}
