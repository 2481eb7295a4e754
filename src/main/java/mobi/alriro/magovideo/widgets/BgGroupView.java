/*
 * Shows background resource groups from BgGroupManager as expandable groups in a horizontal list
 * (frameList), kept in step with a horizontal strip of group titles (group_list). Construction
 * inflates the layout, shows the loading state and calls bgGroupManager.initData(this).
 * refreshData and showErrorData rebuild both adapters from the manager's current groups, reattach
 * listeners and restore the last chosen group. Item positions in frameList are flattened: each
 * group takes one header slot plus one slot per child, and the scroll and title-click code
 * computes positions from this. Clicks report a needPay flag, based on the resource's free-use
 * flag and on bgGroupWBResList. setVIPPro fills that list, saves the selected resource's group as
 * bought, and marks the group's resources free.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.material.MaterialGroupHelper;

import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.loading.BgLoadingView;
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
import mobi.alriro.magovideo.group.StickyHeaderLayout;
import mobi.alriro.magovideo.resources.BgGroupManager;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.widgets.adapters.LockLinearLayoutManager;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;

import app.util.DensityUtil;

import common.AppConfig;
import common.AppDataManager;
import common.ClickFilter;
import common.ToastUtils;

public class BgGroupView extends FrameLayout {

    private ExpandableAdapter adapter;

    private BgLoadingView bgLoadingView;
    private StateView stateView;

    private BgGroupManager bgGroupManager;
    private WBRes selectedRes;

    private  OnClickResListener listener;
    private RecyclerView frameList;
    private RecyclerView group_list;
    private View btn_material_shop;

    private LockLinearLayoutManager lockLinearLayoutManager;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the view. It runs
     * the delayed expand and title-highlight actions.
     */
    private Handler handler=new Handler();
    private StickyHeaderLayout stickyLayout;
    /**
     * Index of the group header tapped last, or -1 if none. It is used to collapse that group when
     * another header is tapped, and again in release.
     */
    private int lastPosition = -1;
    /**
     * Title index clicked last. It decides whether a title click scrolls frameList forward or
     * backward.
     */
    private int previousPosition = 0;
    /**
     * Resources unlocked through setVIPPro. onClick treats a paid resource as owned when it is in
     * this list.
     */
    private List<WBRes> bgGroupWBResList = new ArrayList<>();
    private GroupTitleAdapter groupTitleAdapter;
    // 滑动时是否需要联动滚动栏目标题
    private boolean isTitleNeedScroll = true;
    public BgGroupView(Context context) {
        this(context, null);
    }

    public BgGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }
    /**
     * Returns true when wbRes is not yet in bgGroupWBResList (compared with equals), that is, when
     * it may be added. It returns false for a resource already present.
     */
    private boolean duplicate(WBRes wbRes){
        //已经添加到列表
        for (int i=0;i<bgGroupWBResList.size();i++){
            if(bgGroupWBResList.get(i).equals(wbRes)){
                return false;
            }
        }
        return true;
    }

    /**
     * Index of the group whose name matches AppConfig.lastBgGroupName. It keeps its previous
     * value, -1 at first, when a refresh finds no match.
     */
    int lastSelectTitleIndex = -1;
    private void initAdapterListener(){
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter groupedAdapter,  BaseViewHolder holder, int groupPosition) {
                ExpandableAdapter adapter=(ExpandableAdapter)groupedAdapter;
                // Sticky headers are turned off before the group is toggled, and again after the
                // delayed toggle.
                stickyLayout.setSticky(false);
                // The tapped header's own group resource is reported to the outer listener with
                // needPay false.
                WBRes res=BgGroupManager.getInstance(getContext()).getRes(groupPosition);
                listener.onClick(res,false);
                //隐藏或显示子视图

                if (lastPosition != groupPosition && lastPosition >= 0) {
                    adapter.collapseGroup(lastPosition, lastPosition);
                }
                lastPosition = groupPosition;

                final LinearLayoutManager manager = ((LinearLayoutManager)frameList.getLayoutManager());


                // After 100 ms the tapped group is toggled open or closed. Its header is then
                // scrolled to sit 70 dp from the list's start.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter.isExpand(groupPosition)) {
                            adapter.collapseGroup(groupPosition,lastPosition);
                        } else {
                            adapter.expandGroup(groupPosition);
                        }
                        manager.scrollToPositionWithOffset(groupPosition, DensityUtil.dpToPx(getContext(), 70));
                        //防止锁定
                        stickyLayout.setSticky(false);
                    }
                },100);
            }

            @Override
            public void setTabSelect(int groupPosition, int childPosition) {
            }
        });


        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean needPay) {
                if (res != null){
                    selectedRes = res;
                    boolean freeUse = res.isFreeUse();
                    // Works out needPay. A free resource never needs payment, and a paid one needs
                    // payment unless it is in bgGroupWBResList. Example: a paid resource that is
                    // not in the list gives contains false, which is then inverted to true, so
                    // needPay is true.
                    boolean contains = false;

                    for (int i=0;i<bgGroupWBResList.size();i++){
                        if(bgGroupWBResList.get(i).equals(res)){
                            contains=true;
                            break;
                        }
                    }
                    if (freeUse) {
                        //免费
                        contains = false;
                    } else {
                        //未购买则需付费
                        contains = !contains;
                    }

                    if (listener != null) {
                        listener.onClick(res,contains);
                    }
                }
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup mg) {
                // Only MaterialBgGroup updates are passed on to the manager, and any other
                // MaterialGroup is ignored.
                if(mg instanceof MaterialBgGroup){
                    bgGroupManager.updateMaterialGroup((MaterialBgGroup)mg);
                }
            }
        });
    }

    public void setScrollEnabled(boolean enabled){
        lockLinearLayoutManager.setScrollEnabled(enabled);
    }
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_frame_list_bar, this, true);
        frameList = (RecyclerView) findViewById(R.id.frame_list);
        group_list = (RecyclerView) findViewById(R.id.group_list);
        btn_material_shop = findViewById(R.id.btn_material_shop);
        lockLinearLayoutManager = new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(lockLinearLayoutManager);
        stickyLayout = (StickyHeaderLayout) findViewById(R.id.sticky_layout);
        stateView = findViewById(R.id.stateView);

        // Moves the title strip to follow frameList. isTitleNeedScroll is false during a scroll
        // started by a title click, so that scroll does not move the highlight back. It is reset
        // to true once scrolling becomes idle.
        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTitleNeedScroll = true;
                }
                if (!isTitleNeedScroll) return;
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager == null) return;
                //获取最后一个完全显示的itemPosition
                int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();

                int groupSum = 0;
                int mPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                // groupSum is the flattened end of group i. With groups of 3 and 5 children, group
                // 0 fills positions 0 to 3 (sum 4) and group 1 fills 4 to 9 (sum 10). If the first
                // fully visible item is 2 and the last is 6, only i=0 matches: 2<4 and 6>2. For
                // i=1 the test 6>8 fails. A later match overrides an earlier one.
                for (int i = 0; i < bgGroupManager.getCount(); i++) {
                    EffectGroupRes temp = (EffectGroupRes) bgGroupManager.getRes(i);
                    groupSum += (temp.getEffectManager().getCount() + 1);
                    if ((mPosition < groupSum && lastItemPosition > (groupSum - 2)) ||
                            lastItemPosition == itemCount - 1) {
                        group_list.smoothScrollToPosition(i);
                        groupTitleAdapter.textState(i);
                    }
                    // When the list is at its start, title 0 is selected on every pass of the
                    // loop, so it wins over any match.
                    if (mPosition == 0) {
                        group_list.smoothScrollToPosition(0);
                        groupTitleAdapter.textState(0);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
        // The loading state stays on screen until refreshData or showErrorData calls
        // stateView.showContent().
        bgLoadingView = new BgLoadingView(getContext());
        stateView.showLoading();
        bgGroupManager = BgGroupManager.getInstance(getContext());
        bgGroupManager.initData(this);
        btn_material_shop.setVisibility(View.VISIBLE);
        btn_material_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps before opening the home activity at page index 3.
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                SolneNexHomeActivity.startAtPage(getContext(), 3);
            }
        });
    }

    /**
     * Saves a bought background group. It keeps the stored insert time when one is positive, and
     * otherwise uses the current time plus 100 ms. The group is inserted when no record exists for
     * its group id and updated otherwise. If the stored JSON is non-empty, it is parsed back into
     * a MaterialBgGroup with the same insert time and pushed to the manager.
     */
    private void insertMaterialBgGroup(MaterialBgGroup mg) {
        if (mg == null) return;

        mg.setBuy(true);
        mg.setTimeOut(false);
        long insertTime = System.currentTimeMillis();
        mg.setStartTime(insertTime);

        MaterialGroup old = AppDataManager.getInstance().load(MaterialGroup.class,mg.getGroupId());
        long bb = 0;
        if(old != null && old.getInsertTime() > 0){
            bb = old.getInsertTime();
        }else{
            bb = insertTime + 100;
        }

        mg.setInsertTime(bb);

        MaterialGroup mmg = MaterialGroupHelper.toStoredGroup(mg);
        mmg.setInsertTime(bb);

        if(old  == null){
            AppDataManager.getInstance().insert(mmg);
        }else{
            AppDataManager.getInstance().update(mmg);
        }

        if(!TextUtils.isEmpty(mmg.getJson())){
            MaterialBgGroup mgg =  GsonHelper.fromJson(mmg.getJson(), MaterialBgGroup.class);
            mgg.setInsertTime(bb);
            BgGroupManager.getInstance(getContext()).updateMaterialGroup(mgg);
        }
    }
    /**
     * True once any resource has been clicked, because selectedRes is set only in the item click
     * handler.
     */
    public boolean getSelectedResState() {
        return selectedRes != null;
    }

    public void setClickListener(OnClickResListener lis) {
        listener = lis;
    }

    String lastBgGroupName = "";
    /**
     * Restores the last chosen group. If a saved group name matched, the title strip scrolls to it
     * and highlights it after 500 ms, and previousPosition is reset to 0. Otherwise it falls back
     * to AppConfig's saved group and child indices, but only when both are non-negative.
     */
    private void selectLastBgGroup() {
        int lastGroupIndex = AppConfig.lastGroupIndex;
        int lastChildIndex = AppConfig.lastChildIndex;
        if (lastSelectTitleIndex >= 0) {
            group_list.smoothScrollToPosition(lastSelectTitleIndex);
            previousPosition = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupTitleAdapter.setSelectTitle(lastSelectTitleIndex);
                }
            }, 500);
        } else if (lastGroupIndex >= 0 && lastChildIndex >= 0) {
            adapter.setSelectGroup(lastGroupIndex, lastChildIndex);
        }
    }

    /**
     * A new title adapter and layout manager are built on every call. The item animator is removed
     * from the title list.
     */
    private void setGroupTitle(List<GroupTitle> titles, boolean mIsNeedFooterView) {
        LinearLayoutManager _layoutManager = new LinearLayoutManager(getContext());
        _layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        group_list.setLayoutManager(_layoutManager);
        group_list.setItemAnimator(null);
        groupTitleAdapter = new GroupTitleAdapter(titles);
        group_list.setAdapter(groupTitleAdapter);

        groupTitleAdapter.setIsNeedFooterView(mIsNeedFooterView, "01");
        groupTitleAdapter.setListener(new GroupTitleAdapter.ItemOnClick() {
            @Override
            public void setItemOnClick(int selectId) {
                // Suppresses scroll-driven title updates until frameList becomes idle again.
                isTitleNeedScroll = false;
                int scrollPosition = 0;
                int groupSum = 0;
                // scrollPosition ends just past the selected group, and groupSum ends as the size
                // of the selected group. With groups of 3 and 5 children and selectId 1:
                // scrollPosition = 4 + 6 = 10 and groupSum = 6. Moving forward scrolls to 11, and
                // moving back scrolls to 10 − 6 = 4, group 1's header.
                for (int i = 0; i < selectId + 1; i++) {
                    EffectGroupRes temp = (EffectGroupRes) bgGroupManager.getRes(i);
                    groupSum = temp.getEffectManager().getCount() + 1;
                    scrollPosition += groupSum;
                }
                if (previousPosition < selectId) {
                    frameList.smoothScrollToPosition(scrollPosition + 1);

                } else {
                    frameList.smoothScrollToPosition(scrollPosition - groupSum);
                }
                previousPosition = selectId;
            }
        });
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
    public void refreshView(){
        if(adapter!=null){
            adapter.notifyDataChanged();
        }
    }
    /**
     * Rebuilds the lists like refreshData, after showing a no-network toast. It differs in three
     * ways: lastSelectTitleIndex is not reset to 0 when there is no saved name, two blank titles
     * are appended, and the title footer is off.
     */
    public void showErrorData() {
        ToastUtils.show(getContext(), R.string.no_net_work_connection);
        stateView.showContent();
        resList.clear();
        groupTitles.clear();
        adapter=null;
        groupTitleAdapter=null;
        lastBgGroupName = AppConfig.lastBgGroupName;
        int count=bgGroupManager.getCount();
        for (int i=0;i<count;i++){
            WBRes res=bgGroupManager.getRes(i);
            resList.add(res);
            if (!TextUtils.isEmpty(lastBgGroupName) && lastBgGroupName.equals(res.getName())) {
                lastSelectTitleIndex = i;
            }

            // Only the first group's title starts selected.
            if(i==0){
                GroupTitle groupTitle = new GroupTitle(res.getName(), true);
                groupTitles.add(groupTitle);
            }else{
                GroupTitle groupTitle = new GroupTitle(res.getName(), false);
                groupTitles.add(groupTitle);
            }
        }
        adapter = new ExpandableAdapter(getContext(),resList);
        adapter.setSetFirst(false);
        frameList.setAdapter(adapter);
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        GroupTitle groupTitle = new GroupTitle("", false);
        groupTitles.add(groupTitle);
        groupTitle = new GroupTitle("", false);
        groupTitles.add(groupTitle);
        setGroupTitle(groupTitles, false);
        // Listeners are reattached because the adapter was just replaced.
        initAdapterListener();
        selectLastBgGroup();
    }

    List<WBRes> resList = new ArrayList<>();
    List<GroupTitle> groupTitles= new ArrayList<>();
    /**
     * Rebuilds both adapters from the manager's current groups. With no saved group name,
     * lastSelectTitleIndex becomes 0, so selectLastBgGroup scrolls to the first title. With a
     * saved name that matches nothing, it keeps its old value.
     */
    public void refreshData() {
        stateView.showContent();
        resList.clear();
        groupTitles.clear();
        adapter=null;
        groupTitleAdapter=null;
        lastBgGroupName = AppConfig.lastBgGroupName;
        int count=bgGroupManager.getCount();
        for (int i=0;i<count;i++){
            WBRes res=bgGroupManager.getRes(i);
            resList.add(res);
            if (!TextUtils.isEmpty(lastBgGroupName) && lastBgGroupName.equals(res.getName())) {
                lastSelectTitleIndex = i;
            } else if (TextUtils.isEmpty(lastBgGroupName)) {
                lastSelectTitleIndex = 0;
            }

            if(i==0){
                GroupTitle groupTitle = new GroupTitle(res.getName(), true);
                groupTitles.add(groupTitle);
            }else{
                GroupTitle groupTitle = new GroupTitle(res.getName(), false);
                groupTitles.add(groupTitle);
            }
        }
        adapter = new ExpandableAdapter(getContext(),resList);
        adapter.setSetFirst(false);
        frameList.setAdapter(adapter);
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // One blank trailing title is added, and the title footer is on.
        GroupTitle groupTitle = new GroupTitle("", false);
        groupTitles.add(groupTitle);
        setGroupTitle(groupTitles, true);
        initAdapterListener();
        selectLastBgGroup();
    }

    /**
     * Collapses the open group and drops the adapter. lastPosition keeps its value.
     */
    public void release() {
        if(adapter!=null){
            if(lastPosition!=-1){
                adapter.collapseGroup(lastPosition);
            }
            adapter=null;
        }
    }

    /**
     * Marks every child resource of every group as not free, then refreshes the list. After this,
     * onClick's needPay depends only on bgGroupWBResList membership.
     */
    public void update() {
        EffectGroupRes temp = null;
        for (int i = 0; i < bgGroupManager.getCount(); i++) {
            temp = (EffectGroupRes) bgGroupManager.getRes(i);
            WBManager effectManager = temp.getEffectManager();
            for (int j = 0; j < effectManager.getCount(); j++) {
                WBRes res = effectManager.getRes(j);
                res.setFreeUse(false);
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the group that contains selectedRes. The break leaves only the inner loop, so if
     * several groups match, the last one scanned is used.
     */
    public void setVIPPro() {
        EffectGroupRes temp = null;
        EffectGroupRes picked = null;
        for (int i = 0; i < bgGroupManager.getCount(); i++) {
            temp = (EffectGroupRes) bgGroupManager.getRes(i);
            WBManager effectManager = temp.getEffectManager();
            for (int j = 0; j < effectManager.getCount(); j++) {
                WBRes res = effectManager.getRes(j);
                if (res.equals(selectedRes)) {
                    picked = temp;
                    break;
                }
            }
        }
        if (picked != null) {
            // The group is saved as bought before its resources are marked free.
            insertMaterialBgGroup(picked.getMaterialBgGroup());

            WBManager effectManager = picked.getEffectManager();
            for (int j = 0; j < effectManager.getCount(); j++) {
                WBRes res = effectManager.getRes(j);
                res.setFreeUse(true);

                if(res instanceof BgImageRes){
                    BgImageRes imageRes = (BgImageRes)res;
                    int state = imageRes.getState();
                    // For image resources, the state is changed to 3 unless it is 0 or 6.
                    if(state != 0
                            && state != 6){
                        imageRes.setState(3);
                    }
                }

                // Only resources with a non-null buy name are recorded as unlocked, each at most
                // once.
                if(null != res.getBuyName()){
                    if (duplicate(res))
                        bgGroupWBResList.add(res);
                }
            }
        }
        if (null != adapter) {
            adapter.notifyDataChanged();
        }
    }
}
