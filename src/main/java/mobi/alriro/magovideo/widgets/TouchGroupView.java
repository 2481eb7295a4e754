/*
 * A horizontal strip of touch effect groups: frameList shows each group as an expandable header
 * with its effects, and group_list shows one title per group. The two lists are kept in step, so
 * scrolling frameList moves and highlights the matching title, and tapping a title scrolls
 * frameList to that group. initLayout passes the view to TouchGroupManager.initData. refreshData
 * then fills the lists from the manager, or showErrorData shows a retry view that calls initData
 * again. setVIPPro unlocks and saves the group holding the selected effect, and update locks every
 * effect again.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.MaterialGroupHelper;

import app.util.DensityUtil;

import app.util.NetworkUtil;

import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.loading.BgLoadingView;
import com.example.solnenex.views.loading.TouchRetryView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.group.BaseViewHolder;
import mobi.alriro.magovideo.group.ExpandableAdapter;
import mobi.alriro.magovideo.group.GroupTitle;
import mobi.alriro.magovideo.group.GroupTitleAdapter;
import mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchEffectItemManager;
import mobi.alriro.magovideo.resources.TouchGroupManager;
import mobi.alriro.magovideo.utils.PromptPopup;
import mobi.alriro.magovideo.widgets.adapters.LockLinearLayoutManager;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;
import mobi.alriro.magovideo.widgets.adapters.OnLongClickResListener;
import mobi.alriro.magovideo.widgets.adapters.TouchGroupAdapter;
import mobi.alriro.magovideo.widgets.adapters.TouchGroupListAdapter;

import common.AppConfig;
import common.AppDataManager;
import common.ClickFilter;

/**
 * 神笔滑动列表
 */
public class TouchGroupView extends FrameLayout {
    private PromptPopup promptPopup;
    private TouchGroupListAdapter adapter;
    private OnClickResListener listener;
    /**
     * Group whose header was tapped last, or -1 before any tap; used to collapse the previous
     * group and, in release, the open one.
     */
    private int lastPosition = -1;
    private RecyclerView frameList;
    private RecyclerView group_list;
    private Handler handler = new Handler();
    private LockLinearLayoutManager lockLinearLayoutManager;
    private WBRes selectedRes;
    private GroupTitleAdapter groupTitleAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Title index tapped last; the title click handler compares it with the new index to pick the
     * scroll target.
     */
    private int previousPosition = 0;
    private TouchGroupManager touchGroupManager;
    /**
     * Names of items already unlocked by setVIPPro, so a name counts as new only once.
     */
    private List<String> touchGroupNames = new ArrayList<>();
    List<GroupTitle> groupTitles = new ArrayList<>();
    /**
     * The same list instance is handed to TouchGroupListAdapter, so refreshData only has to refill
     * it and notify the adapter.
     */
    private List<WBRes> resList = new ArrayList<>();
    TouchRetryView retryView = null;
    String lastTouchGroupName = "";
    /**
     * Title to restore after refreshData; it stays -1, so nothing is restored, until a group
     * matches the saved name or the saved name is empty.
     */
    int lastSelectTitleIndex = -1;

    private StateView stateView;
    private View btn_material_shop;

    public TouchGroupView(Context context) {
        this(context, null);
    }

    public TouchGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Returns true while name is absent from touchGroupNames and false once it appears; setVIPPro
     * records a name only on true.
     */
    private boolean duplicate(String name) {
        for (int i = 0; i < touchGroupNames.size(); i++) {
            if (touchGroupNames.get(i).equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Wires the list scroll to the title row and sets the header and child click handlers; it runs
     * before touchGroupManager is assigned, which works because these callbacks read the field
     * only when they fire.
     */
    private void initAdapterListener() {
        //子列表滑动监听
        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取最后一个完全显示的ItemPosition
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Running end position of the groups seen so far, counting each group as its
                    // effects plus one header; with groups of 4 and 3 effects it is 5 after the
                    // first and 9 after the second.
                    int mGroupTitleCount = 0;
                    for (int i = 0; i < touchGroupManager.getCount(); i++) {
                        mGroupTitleCount += ((EffectGroupRes) touchGroupManager.getRes(i)).getEffectManager().getCount() + 1;
                        // A title is chosen when the visible range starts before a group's end and
                        // reaches past end minus 3. Several groups can match, and the last one
                        // processed wins. When the last item is fully visible, every group
                        // matches, so the last title ends up selected.
                        if ((firstVisibleItem < mGroupTitleCount && lastVisibleItem > mGroupTitleCount - 3) || lastVisibleItem == totalItemCount - 1) {
                            centerLayoutManager.smoothScrollToPosition(group_list, new RecyclerView.State(), i);
                            groupTitleAdapter.textState(i);
                        }
                        // Checked after each group's test, so reaching the first item always
                        // leaves title 0 selected.
                        if (firstVisibleItem == 0) {
                            group_list.smoothScrollToPosition(0);
                            groupTitleAdapter.textState(0);
                        }
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx>0则表示右滑，dx<0表示左滑，dy>0表示向下滑动，dy<0表示向上滑动
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }
        });

        // Tapping a header reports that group to the outer listener with false, collapses the
        // previously opened group, and 100 ms later toggles the tapped group and scrolls it to a
        // 70 dp offset.
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, final int groupPosition) {
                final
                ExpandableAdapter expandableAdapter = (ExpandableAdapter) adapter;
                listener.onClick(TouchGroupManager.getInstance(getContext()).getRes(groupPosition), false);
                if (lastPosition != groupPosition && lastPosition >= 0) {
                    expandableAdapter.collapseGroup(lastPosition, lastPosition);
                }
                // lastPosition is updated before the delayed task runs, so the collapse inside it
                // gets groupPosition for both arguments.
                lastPosition = groupPosition;

                final LinearLayoutManager manager = (LinearLayoutManager) frameList.getLayoutManager();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean expand = expandableAdapter.isExpand(groupPosition);
                        if (expand) {
                            expandableAdapter.collapseGroup(groupPosition, lastPosition);
                        } else {
                            expandableAdapter.expandGroup(groupPosition);
                        }
                        manager.scrollToPositionWithOffset(groupPosition, DensityUtil.dpToPx(getContext(), 70.0F));
                    }
                }, 100);
            }

            @Override
            public void setTabSelect(int groupPosition, int childGroupPosition) {

            }
        });

        // Child tap: remembers the item as selectedRes and reports it with a flag that is true
        // only when the item is not free to use and is not one of the group entries in resList.
        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean b) {
                if (res != null) {
                    selectedRes = res;
                    boolean isfree = false;
                    boolean notInList = true;
                    for (int i = 0; i < resList.size(); i++) {
                        if (resList.get(i).equals(res)) {
                            notInList = false;
                            break;
                        }
                    }
                    if (!res.isFreeUse()) {
                        isfree = notInList;
                    }
                    if (listener != null) {
                        listener.onClick(res, isfree);
                    }
                }
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup materialGroup) {
                if (materialGroup instanceof MaterialTouchGroup) {
                    touchGroupManager.updateMaterialGroup((MaterialTouchGroup) materialGroup);
                }
            }
        });
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(mobi.alriro.magovideo.R.layout.layout_frame_list_bar, this, true);

        frameList = (RecyclerView) findViewById(mobi.alriro.magovideo.R.id.frame_list);
        group_list = (RecyclerView) findViewById(mobi.alriro.magovideo.R.id.group_list);
        stateView = findViewById(R.id.stateView);
        btn_material_shop = findViewById(R.id.btn_material_shop);

        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(lockLinearLayoutManager);

        promptPopup = new PromptPopup(getContext());
        bgLoadingView = new BgLoadingView(getContext());

        // The loading state stays up until refreshData switches to content or showErrorData
        // switches to retry.
        stateView.showLoading();

        btn_material_shop.setVisibility(VISIBLE);
        btn_material_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped; otherwise the shop button opens the home activity
                // at page 5.
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                SolneNexHomeActivity.startAtPage(getContext(), 5);
            }
        });

        adapter = new TouchGroupListAdapter(getContext(), resList);
        adapter.setSetFirst(false);
        frameList.setAdapter(adapter);
        frameList.setOverScrollMode(OVER_SCROLL_NEVER);

        // The title row is bound to the groupTitles list here, while it is still empty;
        // refreshData fills it later.
        setGroupTitle(groupTitles, true);
        initAdapterListener();

        // initData receives this view, so the manager can report back once its data is ready.
        touchGroupManager = TouchGroupManager.getInstance(getContext());
        touchGroupManager.initData(getContext(), this);
    }

    /**
     * Marks a bought group as owned and saves it. It keeps the insert time already stored for that
     * group id if it is positive, and otherwise uses now plus 100 ms (start time 1000 gives insert
     * time 1100). It inserts a new record or updates the existing one, then pushes the stored
     * JSON, parsed back, to TouchGroupManager.
     */
    private void insertMaterialTouchGroup(MaterialTouchGroup group) {
        if (group == null) {
            return;
        }
        group.setBuy(true);
        group.setTimeOut(false);
        long now = System.currentTimeMillis();
        group.setStartTime(now);
        long insertTime = now + 100L;

        MaterialGroup storedGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, group.getGroupId());
        if (storedGroup != null && storedGroup.getInsertTime() > 0) {
            insertTime = storedGroup.getInsertTime();
        }
        group.setInsertTime(insertTime);

        MaterialGroup materialGroup = MaterialGroupHelper.toStoredGroup(group);
        materialGroup.setInsertTime(insertTime);
        if (storedGroup == null) {
            AppDataManager.getInstance().insert(materialGroup);
        } else {
            AppDataManager.getInstance().update(materialGroup);
        }
        if (!TextUtils.isEmpty(materialGroup.getJson())) {
            MaterialTouchGroup touchGroup = (MaterialTouchGroup) GsonHelper.fromJson(materialGroup.getJson(), MaterialTouchGroup.class);
            touchGroup.setInsertTime(insertTime);
            TouchGroupManager.getInstance(getContext()).updateMaterialGroup(touchGroup);
        }
    }

    /**
     * Scrolls the title row to the remembered group, then selects that title 500 ms later.
     * previousPosition is reset to 0, so the next tap on a title with a higher index scrolls
     * forward.
     */
    private void selectLastTouchGroup() {
        if (lastSelectTitleIndex >= 0) {
            group_list.smoothScrollToPosition(lastSelectTitleIndex);
            previousPosition = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (groupTitleAdapter != null) {
                        groupTitleAdapter.setSelectTitle(lastSelectTitleIndex);
                    }
                }
            }, 500);
        }
    }

    /**
     * 设置分组标题
     */
    private void setGroupTitle(List<GroupTitle> mGroupTitle, boolean isNeedFooterView) {
        // A new layout manager and adapter are created on each call, replacing any bound before.
        centerLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        group_list.setLayoutManager(centerLayoutManager);
        groupTitleAdapter = new GroupTitleAdapter(mGroupTitle);
        group_list.setAdapter(groupTitleAdapter);
        groupTitleAdapter.setIsNeedFooterView(isNeedFooterView, "10");
        groupTitleAdapter.setListener(new GroupTitleAdapter.ItemOnClick() {
            @Override
            public void setItemOnClick(int position) {
                // Sums effects plus header for groups 0 to position, so mFirstItemPosition ends
                // just past the tapped group. With groups of 4 and 3 effects, tapping title 1
                // gives 9, with mGroupTitleCount 4 from the last group.
                int mFirstItemPosition = 0;
                int mGroupTitleCount = 0;
                for (int i = 0; i < position + 1; i++) {
                    mGroupTitleCount = ((EffectGroupRes) touchGroupManager.getRes(i)).getEffectManager().getCount() + 1;
                    mFirstItemPosition += mGroupTitleCount;
                }
                // Moving forward scrolls to 10 in that example. Moving back or re-tapping scrolls
                // to 9 - 4 = 5, the header of group 1; re-tapping title 0 gives 5 - 5 = 0.
                if (previousPosition < position) {
                    frameList.smoothScrollToPosition(mFirstItemPosition + 1);
                } else {
                    frameList.smoothScrollToPosition(mFirstItemPosition - mGroupTitleCount);
                }
                previousPosition = position;
            }
        });
    }

    public WBRes getSelectedRes() {
        return selectedRes;
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    /**
     * 刷新数据集
     */
    public void refreshData() {
        // Rebuilds resList and groupTitles from the manager's groups. The first title starts
        // selected, and the saved last group name picks the title to restore.
        stateView.showContent();
        resList.clear();
        groupTitles.clear();
        //设置上次选中的神笔分组
        lastTouchGroupName = AppConfig.LAST_TOUCH_GROUP_NAME;
        int count = touchGroupManager.getCount();
        for (int i = 0; i < count; i++) {
            WBRes res = touchGroupManager.getRes(i);
            resList.add(res);
            // A saved name selects the matching group. An empty saved name selects 0, and a name
            // with no match leaves the previous index.
            if (!TextUtils.isEmpty(lastTouchGroupName) && lastTouchGroupName.equals(res.getName())) {
                lastSelectTitleIndex = i;
            } else if (TextUtils.isEmpty(lastTouchGroupName)) {
                lastSelectTitleIndex = 0;
            }
            if (i == 0) {
                groupTitles.add(new GroupTitle(res.getName(), true));
            } else {
                groupTitles.add(new GroupTitle(res.getName(), false));
            }
        }
        // Trailing title with an empty name, added after all group titles.
        groupTitles.add(new GroupTitle("",false));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (groupTitleAdapter != null) {
            groupTitleAdapter.notifyDataSetChanged();
            // Restores the saved title only when the title adapter exists, which is after
            // initLayout.
            selectLastTouchGroup();
        }
    }

    public void refreshView() {
        if (adapter != null)
            adapter.notifyDataChanged();
    }

    private BgLoadingView bgLoadingView;

    /**
     * Hides the prompt, collapses the open group and drops the adapter; afterwards refreshView,
     * setGroupListener and setLongClickListener do nothing.
     */
    public void release() {
        if (promptPopup != null) {
            promptPopup.hidePopup();
        }
        if (adapter != null) {
            if (lastPosition != -1) {
                adapter.collapseGroup(lastPosition);
            }
            adapter = null;
        }
    }

    public void setClickListener(OnClickResListener listener) {
        this.listener = listener;

    }

    /**
     * Installs another header handler that does not toggle groups itself. It selects the group's
     * first effect, and 100 ms later clears that selection if the group is expanded. It then
     * scrolls the group to a 70 dp offset and reports the index through groupClick.
     */
    public void setGroupListener(final TouchGroupAdapter.OnGroupClickListener listener) {
        if (adapter == null)
            return;

        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, final int groupPosition) {
                final ExpandableAdapter expandableAdapter = (ExpandableAdapter) adapter;
                if (lastPosition != groupPosition) {
                    int lastPosition = TouchGroupView.this.lastPosition;
                }
                if (touchGroupManager.getRes(groupPosition) instanceof EffectGroupRes) {
                    EffectGroupRes res = (EffectGroupRes) touchGroupManager.getRes(groupPosition);
                    selectedRes = res.getEffectManager().getRes(0);
                    Log.e("TAG", "onHeaderClick: " + selectedRes);
                }
                lastPosition = groupPosition;

                final LinearLayoutManager manager = (LinearLayoutManager) frameList.getLayoutManager();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean expand = expandableAdapter.isExpand(groupPosition);
                        if (expand) {
                            selectedRes = null;
                            Log.e("TAG", "run:1 ");
                        }
                        manager.scrollToPositionWithOffset(groupPosition, DensityUtil.dpToPx(getContext(), 70.0F));
                        if (listener != null) {
                            listener.groupClick(groupPosition);
                        }
                    }
                }, 100);


            }

            @Override
            public void setTabSelect(int groupPosition, int childGroupPosition) {

            }
        });
    }

    /**
     * A long press on an effect shows the swipe-on-screen prompt anchored to the pressed view.
     */
    public void setLongClickListener(final OnLongClickResListener listener) {
        if (adapter != null) {
            adapter.setOnChildLongClickListener(new GroupedRecyclerViewAdapter.OnChildLongClickListener() {
                @Override
                public void onChildLongClick(View v, int groupPosition, int childPosition) {
                    promptPopup.showPopup(v, false, true, mobi.alriro.magovideo.R.string.swipe_on_the_screen, DensityUtil.dpToPx(getContext(), 0.0F));
                }
            });
        }
    }

    /**
     * 设置是否允许滑动
     *
     * @param ss 是否允许滑动
     */
    public void setScrollEnabled(boolean ss) {
        lockLinearLayoutManager.setScrollEnabled(ss);
    }

    /**
     * Finds the group containing selectedRes; the inner break stops only that group's scan, so
     * with several matches the last group wins. It saves that group when its manager is a
     * TouchEffectItemManager, then unlocks each of its items that has a buy name. It returns false
     * if any unlocked item's name was not recorded before, and true if there is no such name or no
     * group was found.
     */
    public boolean setVIPPro() {
        EffectGroupRes selectedGroup = null;
        for (int i = 0; i < touchGroupManager.getCount(); i++) {
            EffectGroupRes res = (EffectGroupRes) touchGroupManager.getRes(i);
            WBManager effectManager = res.getEffectManager();
            int count = effectManager.getCount();
            for (int j = 0; j < count; j++) {
                WBRes wbRes = effectManager.getRes(j);
                if (wbRes.equals(selectedRes)) {
                    selectedGroup = res;
                    break;
                }
            }
        }
        boolean allowCombined = true;
        if (selectedGroup != null) {
            WBManager effectManager = selectedGroup.getEffectManager();
            if (effectManager instanceof TouchEffectItemManager) {
                MaterialTouchGroup materialTouchGroup = ((TouchEffectItemManager) effectManager).getMaterialTouchGroup();
                insertMaterialTouchGroup(materialTouchGroup);
            }
            int count = effectManager.getCount();
            for (int j = 0; j < count; j++) {
                WBRes wbRes = effectManager.getRes(j);
                if (wbRes.getBuyName() != null) {
                    wbRes.setFreeUse(true);
                    if (wbRes instanceof TouchAnimRes) {
                        TouchAnimRes res = (TouchAnimRes) wbRes;
                        int state = res.getState();
                        // Only states other than 0 and 6 are changed to 3; items in those two
                        // states keep them.
                        if (state != 0 && state != 6) {
                            res.setState(3);
                        }
                    }
                    String name = wbRes.getName();
                    if (duplicate(name)) {
                        touchGroupNames.add(name);
                        allowCombined = false;
                    }
                }
            }
        }

        if (adapter != null)
            adapter.notifyDataChanged();
        return allowCombined;
    }

    /**
     * The retry view is created and attached once, and later errors reuse it. Reload does nothing
     * without a network; with one it shows loading and runs initData again, which ends in
     * refreshData or showErrorData.
     */
    public void showErrorData() {
        if (retryView == null) {
            retryView = new TouchRetryView(getContext());
            retryView.setOnRelodListener(new TouchRetryView.OnReloadListener() {
                @Override
                public void onReload() {
                    if (stateView != null) {
                        if (NetworkUtil.isNetworkAvailable(getContext())) {
                            stateView.showLoading();
                            touchGroupManager.initData(getContext(), TouchGroupView.this);
                        }
                    }
                }
            });
            stateView.addView(retryView);
        }
        stateView.showRetry();
    }

    /**
     * Reverses the unlocking done by setVIPPro: every effect of every group is marked not free.
     * Each entry of resList is expected to be an EffectGroupRes.
     */
    public void update() {
        for (int i = 0; i < resList.size(); i++) {
            EffectGroupRes res = (EffectGroupRes) resList.get(i);
            WBManager effectManager = res.getEffectManager();
            int count = effectManager.getCount();
            for (int j = 0; j < count; j++) {
                effectManager.getRes(j).setFreeUse(false);
            }
        }
        adapter.notifyDataChanged();
    }
}
