/*
 * Shows the videos or images of one folder in a three-column grid, grouped by the day each item
 * was added, with sticky day headers, nested year headers and a custom fading scroll bar.
 * onCreateView inflates the layout and calls setupRecyclerView. That method builds the adapter,
 * both decorations and the scroll listeners, then starts loadMedia. loadMedia queries on a
 * background thread, marks checked and in-selection items, stamps date strings on each item and
 * posts the result back through the handler into the shared mediaBeanList. selectGroup stores a
 * per-item tri-state that the header views read to set their transparency, and isDestroy stops
 * loads that finish after the view is gone.
 */
package app.media.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fentalix.mediafilemanage.AppConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.utils.MyGridLayoutManager;
import com.fentalix.mediafilemanage.view.MyRecyclerView;
import com.fentalix.mediafilemanage.view.ScrollBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;

import app.media.MediaQuery;
import app.util.DensityUtil;

import media.gallery.MediaGridAdapter;
import media.gallery.MediaSelectionAdapter;
import media.gallery.RotatedMediaItem;

import bean.FolderInfo;
import bean.ItemLocation;

import provider.GroupViewProvider;

import decoration.GroupClickListener;
import decoration.GroupDecoration;
import decoration.YearDecoration;

public class MediaListFragment extends Fragment {

    /**
     * Chooses between the video and image queries, picks the empty-list text, and decides whether
     * setup loads at once or after a delay.
     */
    public boolean isVideo = true;
    private TextView emptyView;
    private MyRecyclerView recyclerView;
    private ScrollBarView scrollBarView;
    /**
     * Raw list of RotatedMediaItem. The same instance is handed to the adapter and read by both
     * decoration providers, so later loads clear and refill it in place; only setupRecyclerView
     * creates a new one.
     */
    private List mediaBeanList;

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the fragment; load results, delayed loads and scroll-bar fades all run through it.
     */
    private Handler handler = new Handler();
    private MediaItemListener fragmentListener;
    private MediaGridAdapter adapter;
    /**
     * Paths whose items are marked checked during every load.
     */
    private List<String> projectSelectPath;
    private YearDecoration yearDecoration;
    private GroupDecoration decoration;
    private MyGridLayoutManager gridLayoutManager;
    /**
     * Set true in onDestroyView and reset in onCreateView; loadMedia checks it both before
     * starting and before applying results.
     */
    private boolean isDestroy = false;
    /**
     * Replaced with an empty FolderInfo on each onCreateView, then overwritten from the loading
     * thread with the folder actually loaded.
     */
    public FolderInfo selectFolder;

    /**
     * Pads single-digit values with a leading zero, so 7 gives "07" and 12 gives "12"; used for
     * month and day parts of the date strings.
     */
    public String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Repeats the query for whichever folder was loaded last.
     */
    public void reloadData() {
        loadMedia(selectFolder);
    }

    /**
     * Recomputes the tri-state of the group containing position; the boolean result of selectGroup
     * is dropped.
     */
    public void refreshGroupSelection(int position) {
        selectGroup(position);
    }

    /**
     * Does nothing until onCreateView has found the views. It must run before any load, because
     * loadMedia returns early while adapter is null.
     */
    private void setupRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        mediaBeanList = new ArrayList();
        int emptyTip = isVideo ? R.string.no_videos_yet : R.string.no_image_yet;
        emptyView.setText(emptyTip);
        adapter = new MediaGridAdapter(mediaBeanList, getContext(), fragmentListener);
        GroupDecoration.HeaderProvider headerProvider = new GroupDecoration.HeaderProvider() {
            // In debug mode the group title is the subtitle; otherwise it is the folder path.
            @Override public String getGroupTitle(int position) {
                if (mediaBeanList.size() > position) {
                    if (AppConfig.debugMode) {
                        return ((RotatedMediaItem)mediaBeanList.get(position)).getSubtitle();
                    } else {
                        return ((RotatedMediaItem)mediaBeanList.get(position)).getFolderPath();
                    }
                } else {
                    return null;
                }
            }

            // Reads the tri-state written by selectGroup: 0 (nothing selected) gives 0.4 alpha, 1
            // (partly selected) gives 0.75, and 2 (all selected) gives 1; any other value leaves
            // the alpha unchanged.
            private void applyGroupAlpha(View view, int position) {
                TextView monthText = view.findViewById(R.id.tv_month);
                TextView dayText = view.findViewById(R.id.tv_day);
                int idx = ((RotatedMediaItem)mediaBeanList.get(position)).getIndex();
                if (idx == 0) {
                    monthText.setAlpha(0.4f);
                    dayText.setAlpha(0.4f);
                } else if (idx == 1) {
                    monthText.setAlpha(0.75f);
                    dayText.setAlpha(0.75f);
                } else if (idx == 2) {
                    monthText.setAlpha(1f);
                    dayText.setAlpha(1f);
                }
            }

            @Override public View createHeaderView(int position) {
                if (mediaBeanList.size() > position) {
                    // Inflated with no parent because the decoration draws the header itself
                    // instead of adding it to a view group.
                    View view = getLayoutInflater().inflate(R.layout.item_group, null, false);
                    // The empty listener still matters: setOnClickListener makes the view
                    // clickable, and onGroupClick below reacts to this view id.
                    view.findViewById(R.id.btn_item_head_time).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                        }
                    });
                    // The subtitle is the two-digit month written by the load, for example "07". A
                    // leading zero is stripped before parsing, so "07" becomes 7 and "11" stays
                    // 11. A null subtitle reaches Integer.valueOf(null) and throws
                    // NumberFormatException.
                    String monthValue = ((RotatedMediaItem)mediaBeanList.get(position)).getSubtitle();
                    int monthNum;
                    if (monthValue != null && "0".equals(monthValue.substring(0, 1))) {
                        monthNum = Integer.valueOf(monthValue.substring(1));
                    } else {
                        monthNum = Integer.valueOf(monthValue);
                    }
                    String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
                            "Nov", "Dec"};
                    LinearLayout groupData = view.findViewById(R.id.ll);
                    TextView monthText = view.findViewById(R.id.tv_month);
                    TextView dayText = view.findViewById(R.id.tv_day);

                    // Month 1 to 12 maps to index 0 to 11, so 7 shows "Jul"; a value outside that
                    // range throws ArrayIndexOutOfBoundsException.
                    monthText.setText(monthNames[monthNum - 1]);
                    monthText.setTypeface(AppConfig.typefacePrimary);
                    // Shows the full "year.MM.dd" string that the load stores in the folder path.
                    dayText.setText(((RotatedMediaItem)mediaBeanList.get(position)).getFolderPath());
                    dayText.setTypeface(AppConfig.typefacePrimary);

                    // Debug mode hides the whole date block, leaving only the header's other
                    // content.
                    if (AppConfig.debugMode) {
                        groupData.setVisibility(View.GONE);
                        dayText.setVisibility(View.GONE);
                        monthText.setVisibility(View.GONE);
                    } else {
                        groupData.setVisibility(View.VISIBLE);
                        dayText.setVisibility(View.VISIBLE);
                        monthText.setVisibility(View.VISIBLE);
                    }
                    // Sets the initial transparency from the current group state.
                    applyGroupAlpha(view, position);
                    return view;
                } else {
                    return null;
                }
            }

            // Only the transparency is refreshed here; texts set in createHeaderView are not
            // rebound. That is why selection changes show up after selectGroup has run.
            @Override public void bindHeaderView(View view, int position) {
                if (mediaBeanList.size() > position) {
                    applyGroupAlpha(view, position);
                }
            }
        };
        // Year headers are 27dp tall in debug mode and 80dp otherwise, converted to pixels for the
        // builder.
        int groupYearHeight = AppConfig.debugMode ? DensityUtil.dpToPx(getContext(), 27f) : DensityUtil.dpToPx(getContext(), 80f);
        // The outer grouping level. Its titles come from the two-digit month subtitle, while the
        // inner day headers group by the full date string.
        yearDecoration = YearDecoration.Builder.create(new GroupViewProvider() {

            @Override public String getGroupTitle(int position) {
                String title;
                if (mediaBeanList.size() > position) {
                    title = ((RotatedMediaItem)mediaBeanList.get(position)).getSubtitle();
                } else {
                    title = null;
                }
                return title;
            }

            @Override public View createGroupView(int position) {
                if (mediaBeanList.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.item_group_year, null, false);
                    TextView tv = view.findViewById(R.id.tv_year);
                    TextView tvYear = view.findViewById(R.id.tv_month);
                    tv.setTypeface(AppConfig.typefaceTertiary);
                    tvYear.setTypeface(AppConfig.typefacePrimary);
                    if (AppConfig.debugMode) {
                        tvYear.setVisibility(View.VISIBLE);
                        tv.setVisibility(View.GONE);
                        // Debug mode shows "year.MM": the display name holds the year and the
                        // month is parsed and re-padded, so "07" becomes 7 and then "07" again. A
                        // subtitle that is not numeric throws NumberFormatException.
                        int month = Integer.parseInt(((RotatedMediaItem)mediaBeanList.get(position)).getSubtitle());
                        String monthStr = month < 10 ? "0" + month : String.valueOf(month);

                        tvYear.setText(new StringBuffer()
                                .append(((RotatedMediaItem)mediaBeanList.get(position)).getDisplayName())
                                .append(".")
                                .append(monthStr)
                                .toString()
                        );
                    } else {
                        tvYear.setVisibility(View.GONE);
                        tv.setVisibility(View.VISIBLE);
                        // Outside debug mode only the year text is shown.
                        tv.setText(((RotatedMediaItem)mediaBeanList.get(position)).getDisplayName());
                    }
                    return view;
                } else {
                    return null;
                }
            }
        }).height(groupYearHeight).build();

        // Height of the sticky day header, 60dp converted to pixels.
        int headHeight = DensityUtil.dpToPx(getContext(), 60f);
        decoration = GroupDecoration.Builder.create(headerProvider).yearDecoration(yearDecoration).headHeight(headHeight).sticky(true).
                clickListener(new GroupClickListener() {

                    // Forwards to the listener only when one was supplied and the click hit the
                    // header time button. The non-short-circuit & evaluates both flags, which is
                    // harmless because both are already plain booleans.
                    @Override public void onGroupClick(int position, int viewId) {
                        boolean exists = fragmentListener != null;
                        boolean b = viewId == R.id.btn_item_head_time;
                        if (exists & b) {
                            fragmentListener.onHeadTimeClicked(position);
                        }
                    }
                }).build();
        // Three columns; the same manager is given to the decoration and to the RecyclerView.
        gridLayoutManager = new MyGridLayoutManager(getContext(), 3);
        decoration.attach(recyclerView, gridLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The scroll bar starts invisible and only appears while the list or the bar is being
        // moved.
        scrollBarView.setAlpha(0);
        scrollBarView.setOnScrollBarListener(new ScrollBarView.ScrollBarListener() {
            @Override
            public void onTap() {
                // A tap on the bar smooth-scrolls back to the first item.
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onScrolling(float persent) {
                // Cancels any running fade and forces full opacity before moving the list to the
                // dragged fraction.
                scrollBarView.animate().cancel();
                scrollBarView.setAlpha(1);
                recyclerView.setScrollLocation(persent);
            }

            @Override
            public void onDragEnd(float persent) {
                // Applies the final fraction and releases the scroll lock, then starts a 600ms
                // fade after 1500ms. That delayed runnable is not cancelled by a later drag.
                recyclerView.setScrollLocation(persent);
                recyclerView.clearScrollLock();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollBarView.animate().alpha(0).setDuration(600).start();
                    }
                }, 1500);
            }
        });
        recyclerView.setChangedListener(new MyRecyclerView.ScrollChangeListener() {
            @Override
            public void onPositionChanged(float progress) {
                // Progress doubles as the bar's alpha. Zero is ignored. A value below 0.4, for
                // example 0.3, is shown and then faded to 0 over 600ms, while 0.8 is left visible
                // at 0.8.
                if (progress == 0) {
                    return;
                }
                scrollBarView.animate().cancel();
                scrollBarView.setAlpha(progress);

                if (progress < 0.4f) {
                    scrollBarView.animate().alpha(0).setDuration(600).start();
                }
            }

            @Override
            public void onScrollRatio(float ratio) {
                // Keeps the bar's thumb position in step with the list's scroll ratio.
                scrollBarView.setLocation(ratio);
            }

            @Override
            public void onStateChange(int newState) {

                // Any scroll-state change fades a visible bar; a bar that is already transparent
                // is left alone.
                if (scrollBarView.getAlpha() <= 0) {
                    return;
                }

                scrollBarView.animate().alpha(0).setDuration(600).start();
            }

            @Override
            public void onDragStart() {
                // Stops a fade in progress so the bar stays visible while the user drags the list.
                scrollBarView.animate().cancel();
            }
        });
        // Videos load right away, while images are loaded 150ms later through the handler; both
        // paths read selectFolder at the time they run.
        if (isVideo) {
            loadMedia(selectFolder);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMedia(selectFolder);
                }
            }, 150);

        }
    }

    /**
     * Fields are assigned directly rather than through an arguments Bundle. The listener may be
     * null, in which case header-time clicks are ignored.
     */
    public static MediaListFragment newInstance(boolean isVideo, List<String> projectSelectPath,
                                                MediaItemListener listener) {
        MediaListFragment fragment = new MediaListFragment();
        fragment.fragmentListener = listener;
        fragment.isVideo = isVideo;
        fragment.projectSelectPath = projectSelectPath;
        return fragment;
    }

    /**
     * Finds the group key of the item at index (subtitle in debug mode, date string otherwise) and
     * writes a tri-state to every member of that group: 0 when none are in selection, 2 when all
     * are, and 1 otherwise. Returns true only when all are selected. With a null list or fewer
     * than two items it returns false and changes nothing, and an index outside the list throws.
     */
    public boolean selectGroup(int index) {
        if (mediaBeanList == null || mediaBeanList.size() <= 1) {
            return false;
        }

        String groupName;
        if (AppConfig.debugMode) {
            groupName = ((RotatedMediaItem)mediaBeanList.get(index)).getSubtitle();
        } else {
            groupName = ((RotatedMediaItem)mediaBeanList.get(index)).getFolderPath();
        }
        boolean isAllSelected = true;
        int totalCount = 0;
        int unselectedInGroup = 0;

        // First pass counts the group. For example, a group of 3 with 1 unselected item gives
        // totalCount 3, unselectedInGroup 1 and isAllSelected false, which leads to state 1.
        for (Object obj : mediaBeanList) {
            RotatedMediaItem item = (RotatedMediaItem) obj;
            String itemGroupName;
            if (AppConfig.debugMode) {
                itemGroupName = item.getSubtitle();
            } else {
                itemGroupName = item.getFolderPath();
            }
            if (TextUtils.equals(groupName, itemGroupName)) {
                totalCount++;
                if (!item.isInSelection()) {
                    unselectedInGroup++;
                    isAllSelected = false;
                }
            }
        }

        // A second pass is needed because a member's state depends on counts from the whole group.
        // The none-selected test comes first, so a fully unselected group gets 0.
        for (Object obj : mediaBeanList) {
            RotatedMediaItem item = (RotatedMediaItem) obj;
            String itemGroupName;
            if (AppConfig.debugMode) {
                itemGroupName = item.getSubtitle();
            } else {
                itemGroupName = item.getFolderPath();
            }
            if (TextUtils.equals(groupName, itemGroupName)) {
                if (totalCount == unselectedInGroup) {
                    item.setIndex(0);
                } else if (isAllSelected) {
                    item.setIndex(2);
                } else {
                    item.setIndex(1);
                }
            }
        }
        return isAllSelected;
    }

    /**
     * Same as selectGroup, under a different name.
     */
    public boolean checkGroupSelection(int index) {
        return selectGroup(index);
    }

    /**
     * The end position is inclusive: (2, 5) rebinds 4 items. Nothing happens before setup has
     * created the adapter.
     */
    public void refreshItemRange(int positionStart, int positionEnd) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(positionStart, positionEnd - positionStart + 1);
        }
    }

    /**
     * Marks the item as in selection and stamps it with today's date from the device clock, not
     * with its added time. If the list is still empty, the item is stamped but not added.
     */
    public void insertNewMedia(final RotatedMediaItem bean) {
        if (bean == null) {
            return;
        }
        bean.setInSelection(true);
        Calendar cal = Calendar.getInstance();
        String dateStr = bean.getAddedTime();
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = "0";
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String displayTime = year + "." + formatTwoDigits(month) + "." + formatTwoDigits(day);
        bean.setFolderPath(displayTime);
        bean.setDisplayName("" + year);
        bean.setSubtitle(formatTwoDigits(month));
        bean.setFolderName(formatTwoDigits(day));
        if (mediaBeanList == null || mediaBeanList.size() < 1) {
            return;
        }
        int insertIndex = -1;
        // The scan keeps the last match by path. A match means the item is already shown and only
        // its state is refreshed.
        for (int i = 0; i < mediaBeanList.size(); i++) {
            if (TextUtils.equals(((RotatedMediaItem)mediaBeanList.get(i)).getPath(), bean.getPath())) {
                insertIndex = i;
            }
        }
        if (insertIndex < 0) {
            insertIndex = 0;
            // New items go to the top, which shifts every later position down by one.
            mediaBeanList.add(0, bean);
            adapter.notifyItemInserted(0);
        }
        // Recomputes the tri-state of the group the item now belongs to, then redraws the headers.
        refreshGroupSelection(insertIndex);
        decoration.refresh();
        // Rebinds from the insertion point to the end because every position after it has moved.
        refreshItemRange(insertIndex, mediaBeanList.size() - 1);
    }

    /**
     * Same steps as insertNewMedia but with no null check, so a null item fails at its first call.
     */
    public void insertMedia(final RotatedMediaItem bean) {
        bean.setInSelection(true);
        Calendar cal = Calendar.getInstance();
        String addDate = bean.getAddedTime();
        if (TextUtils.isEmpty(addDate)) {
            addDate = "0";
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String displayTime = year + "." + formatTwoDigits(month) + "." + formatTwoDigits(day);
        bean.setFolderPath(displayTime);
        bean.setDisplayName("" + year);
        bean.setSubtitle(formatTwoDigits(month));
        bean.setFolderName(formatTwoDigits(day));
        if (mediaBeanList == null || mediaBeanList.size() < 1) {
            return;
        }
        int insertIndex = -1;
        for (int i = 0; i < mediaBeanList.size(); i++) {
            if (TextUtils.equals(((RotatedMediaItem)mediaBeanList.get(i)).getPath(), bean.getPath())) {
                insertIndex = i;
            }
        }
        if (insertIndex < 0) {
            insertIndex = 0;
            mediaBeanList.add(0, bean);
            adapter.notifyItemInserted(0);
        }
        refreshGroupSelection(insertIndex);
        decoration.refresh();
        refreshItemRange(insertIndex, mediaBeanList.size() - 1);
    }

    /**
     * Returns early before setup or after the view is destroyed. Touch is disabled and the old
     * items are cleared and notified at once, so the grid is empty while the query runs.
     */
    public void loadMedia(final FolderInfo folder) {
        if (recyclerView == null || adapter == null) {
            return;
        } else if (isDestroy) {
            return;
        }

        recyclerView.setTouchEnabled(false, isVideo);
        mediaBeanList.clear();
        adapter.notifyDataSetChanged();
        new Thread() {
            @Override public void run() {
                List<RotatedMediaItem> resultList = new ArrayList<>();
                List<MediaItemInfo> fromDb;
                if (isVideo) {
                    // The folder is dereferenced on the worker thread, so a null folder throws
                    // there and no result is posted.
                    fromDb = MediaQuery.queryVideosInFolder(folder.getPath());
                } else {
                    fromDb = MediaQuery.queryImagesInFolder(folder.getPath());
                }
                if (fromDb != null) {
                    for (MediaItemInfo mb : fromDb) {
                        resultList.add(new RotatedMediaItem(mb));
                    }
                }

                // Written from the worker thread, so reloadData later uses this folder.
                selectFolder = folder;

                for (RotatedMediaItem bean : resultList) {
                    if (bean == null) {
                        continue;
                    }
                    // Marks items whose path appears in projectSelectPath as checked, comparing
                    // every item against every listed path.
                    if (projectSelectPath != null) {
                        for (String path : projectSelectPath) {
                            if (TextUtils.equals(bean.getPath(), path)) {
                                bean.setChecked(true);
                            }
                        }
                    }
                    // Restores the in-selection flag from the shared static selection list,
                    // matching by path.
                    for (RotatedMediaItem selectBean : MediaSelectionAdapter.selectedItems) {
                        if (TextUtils.equals(bean.getPath(), selectBean.getPath())) {
                            bean.setInSelection(true);
                        }
                    }
                }
                for (int i = 0; i < resultList.size(); i++) {
                    Calendar cal = Calendar.getInstance();
                    String timeStr = resultList.get(i).getAddedTime();
                    if (TextUtils.isEmpty(timeStr)) {
                        timeStr = "0";
                    }

                    // The added time is read as epoch milliseconds in the default time zone, and
                    // an empty value becomes time zero. A value that is not numeric throws here
                    // and ends the thread before anything is posted, so touch stays disabled.
                    cal.setTime(new Date(Long.parseLong(timeStr)));
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    // Each item gets "year.MM.dd" as folder path, the year as display name, the
                    // two-digit month as subtitle and the two-digit day as folder name. The
                    // decorations group and label by these fields.
                    String dateStr = year + "." + formatTwoDigits(month) + "." + formatTwoDigits(day);
                    resultList.get(i).setFolderPath(dateStr);
                    resultList.get(i).setDisplayName("" + year);
                    resultList.get(i).setSubtitle(formatTwoDigits(month));
                    resultList.get(i).setFolderName(formatTwoDigits(day));
                }
                // Results are applied through the handler so the shared list and the adapter
                // change on the handler's thread. The view may have been destroyed meanwhile, so
                // the guards are checked again.
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (recyclerView == null || adapter == null) {
                            return;
                        } else if (isDestroy) {
                            return;
                        }

                        mediaBeanList.addAll(resultList);
                        // Thumbnails, scroll position, recycled views and the stored scroll offset
                        // are all reset before the new data is announced, so nothing from the
                        // previous folder is reused.
                        adapter.hideThumbnails();
                        recyclerView.scrollToPosition(0);
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.resetScrollOffset();
                        if (mediaBeanList == null || mediaBeanList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        // Touch is restored only after the new items are in place.
                        recyclerView.setTouchEnabled(true, isVideo);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds a down event and an up event 10ms apart at the centre of the screen and feeds them
     * straight to the list's onTouchEvent. Both events are recycled afterwards.
     */
    public void simulateTapCenter() {
        if (recyclerView == null) {
            return;
        }
        Context appCtx = AppConfig.appContext;
        if (appCtx == null) {
            return;
        } else if (isDestroy) {
            return;
        }

        int x = DensityUtil.getScreenWidth(appCtx) / 2;
        int y = DensityUtil.getScreenHeight(appCtx) / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(now + 10, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        recyclerView.onTouchEvent(downEvent);
        recyclerView.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Pro mode uses the layout with a header. The flag and folder are reset before setup because
     * setup may call loadMedia immediately, which needs a non-null selectFolder.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        if (AppConfig.proMode) {
            layoutId = R.layout.fmt_media_list_with_header;
        } else {
            layoutId = R.layout.fmt_media_list;
        }
        View rootView = inflater.inflate(layoutId, container, false);
        emptyView = rootView.findViewById(R.id.tv_empty);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        scrollBarView = rootView.findViewById(R.id.scroll_bar_view);
        isDestroy = false;
        selectFolder = new FolderInfo();
        setupRecyclerView();
        return rootView;
    }

    /**
     * Pending handler work (delayed loads, posted results, fades) is removed first so none of it
     * runs after destruction. Then the adapter releases its holders.
     */
    @Override public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseHolders();
        }
    }

    /**
     * The flag is set before the view is torn down, so a load result that arrives later is
     * dropped.
     */
    @Override public void onDestroyView() {
        isDestroy = true;
        super.onDestroyView();
    }

    /**
     * Only positions with a view currently attached to the layout manager are reported, each with
     * the window coordinates of its thumbnail. It needs the adapter to exist.
     */
    public List collectItemLocations() {
        List<ItemLocation> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View childView = gridLayoutManager.findViewByPosition(i);
            if (childView != null) {
                View imgView = childView.findViewById(R.id.img_studio_icon);
                int[] loc = new int[2];
                imgView.getLocationInWindow(loc);
                int pixelX = loc[0];
                int pixelY = loc[1];
                ItemLocation itemLocation = new ItemLocation(pixelX, pixelY, i);
                positions.add(itemLocation);
            }
        }
        return positions;
    }

    @Override public String toString() {
        return "MediaListFragment{" +
                "isVideo=" + isVideo +
                ", tvEmpty=" + emptyView +
                ", mediaRecyclerView=" + recyclerView +
                ", scrollBarView=" + scrollBarView +
                ", mediaBeanList=" + mediaBeanList +
                ", handler=" + handler +
                ", fragmentListener=" + fragmentListener +
                ", mAdapter=" + adapter +
                ", projectSelectPath=" + projectSelectPath +
                ", yearDecoration=" + yearDecoration +
                ", decoration=" + decoration +
                ", gridlayoutManager=" + gridLayoutManager +
                ", isDestroy=" + isDestroy +
                ", selectFolder=" + selectFolder +
                '}';
    }

    /**
     * Returns the live list the adapter uses; changes made through it bypass adapter
     * notifications.
     */
    public List getMediaBeanList() {
        return mediaBeanList;
    }

    public void refreshItem(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * indexOf matches by equals. A selected item that is not in this list gives -1, and that -1 is
     * passed to notifyItemChanged unchanged.
     */
    public void refreshSelectedItems() {
        if (adapter != null) {
            for (MediaItemInfo selectBean : MediaSelectionAdapter.selectedItems) {
                int position = mediaBeanList.indexOf(selectBean);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Callbacks to the host. Only onHeadTimeClicked is called directly here; the listener is
     * otherwise passed into the adapter.
     */
    public interface MediaItemListener {

        void onItemClicked(View thumbView, RotatedMediaItem item, int position);

        void onHeadTimeClicked(int groupPosition);

        void onItemLongClicked(View view, int position);
    }
}
