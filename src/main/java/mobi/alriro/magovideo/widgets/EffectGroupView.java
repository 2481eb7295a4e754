/*
 * Shows effect groups as a horizontal, expandable list (frameList), with a row of group titles
 * (group_list) kept in step with it. Construction inflates the layout, shows the loading state,
 * wires both adapters, and then hands this view to the EffectGroupManager singleton to load data.
 * Once the manager has entries, refreshData rebuilds resList and groupTitles from it, and
 * showErrorData offers a retry that reloads. Scrolling the list highlights the matching title, and
 * tapping a title scrolls the list to that group. Item clicks are forwarded with an ad flag kept
 * in VideoActivity.effectGroupIsShowAd; setVIPPro unlocks the group holding selectedRes and update
 * locks every item again.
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

import app.util.NetworkUtil;

import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.loading.BgLoadingView;
import com.example.solnenex.views.loading.TouchRetryView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.group.BaseViewHolder;
import mobi.alriro.magovideo.group.ExpandableAdapter;
import mobi.alriro.magovideo.group.GroupTitle;
import mobi.alriro.magovideo.group.GroupTitleAdapter;
import mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter;
import mobi.alriro.magovideo.group.StickyHeaderLayout;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.utils.PromptPopup;
import mobi.alriro.magovideo.widgets.adapters.EffectGroupListAdapter;
import mobi.alriro.magovideo.widgets.adapters.LockLinearLayoutManager;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;

import app.util.DensityUtil;

import common.AppConfig;
import common.AppDataManager;
import common.ClickFilter;

public class EffectGroupView extends FrameLayout {

    private RecyclerView group_list;
    private RecyclerView frameList;
    private View btn_material_shop;

    private LockLinearLayoutManager lockLinearLayoutManager;
    private EffectGroupListAdapter adapter;
    private EffectGroupRes effectGroupRes;
    private WBRes selectedRes;
    private OnClickItemListener clickListener;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Group whose header was tapped last, or -1 before any tap; the next header tap collapses it,
     * and release collapses it too.
     */
    private int lastPosition=-1;
    private GroupTitleAdapter groupTitleAdapter;
    private Handler handler=new Handler();
    /**
     * Title index tapped before the current one; comparing the two picks the scroll direction in
     * the title click handler.
     */
    private int previousPosition=0;//存放上一次点击的已经是第几个组合
    private OnClickResListener listener;
    private StickyHeaderLayout stickyLayout;
    private EffectGroupManager effectGroupManager;
    /**
     * Names of items unlocked by setVIPPro that have a buy name; duplicate() keeps each name in it
     * once, and long-click ad checks search it.
     */
    private List<String> effectGroupNames=new ArrayList<>();
    public boolean effectGroupFlag=false;
    //标签标题
    List<GroupTitle> groupTitles = new ArrayList<>();
    /**
     * Filled in place by refreshData instead of being replaced, so it stays the same list object
     * that was handed to the adapter's constructor.
     */
    private List<WBRes> resList=new ArrayList<>();
    /** 浮层的显示提示框 */
    private PromptPopup promptPopup;
    private EffectGroupView effectGroupView;
    TouchRetryView retryView=null;
    private StateView stateView;

    private BgLoadingView bgLoadingView;
    /**
     * Copied from AppConfig on each refreshData and compared with group names to choose the title
     * to select.
     */
    String lastEffectGroupName = "";
    int lastSelectTitleIndex = -1;

    public EffectGroupView(Context context) {
        this(context,null);
    }

    public EffectGroupView(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The other constructors chain here, so initLayout runs exactly once per instance.
     */
    public EffectGroupView(Context context,AttributeSet attrs,int i){
        super(context,attrs,i);
        initLayout();
    }
    /**
     * Returns true only when name is not yet in effectGroupNames, so a true result means it is safe
     * to add.
     */
    private boolean duplicate(String name){
        for (int i=0;i<effectGroupNames.size();i++){
             String effectgorupName=effectGroupNames.get(i);
            if (effectgorupName.equals(name)){
                return false;
            }
        }
        return true;
    }
    public void hidePromptPopup() {
        /** 隐藏浮层 */
        if (promptPopup != null)
            promptPopup.hidePopup();
    }
    /**
     * Wires the long-press popup, item clicks, header taps and scroll-to-title sync; it needs
     * adapter, frameList and stickyLayout, which initLayout sets first.
     */
    private void initAdapterListener() {

        adapter.setRemindListener(new EffectGroupListAdapter.LongTouchRemindListener() {
            @Override
            public void onShowRemind(View view) {
                promptPopup.showPopup(view, false, true, R.string.effect_warnt, DensityUtil.dpToPx(getContext(), 0));
            }

            @Override
            public void onClick(WBRes res) {

            }
        });
        adapter.setListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes res, boolean needWatchAd) {
                if (res!=null) {
                    selectedRes = res;
                    // An ad is needed unless res equals an entry of resList; a free-use res never
                    // needs one. For example, a paid item that is not a resList entry gives true.
                    boolean isNeed = true;
                    for(int i=0; i<resList.size(); i++) {
                        if(resList.get(i).equals(res)) {
                            isNeed = false;
                            break;
                        }
                    }
                    VideoActivity.effectGroupIsShowAd = res.isFreeUse() ? false : isNeed;
                    if (clickListener != null) {
                        clickListener.onClick(res,VideoActivity.effectGroupIsShowAd);
                    }

                }
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup bg) {
                // Only MaterialEffectGroup refreshes are passed to the manager; other
                // MaterialGroup types are ignored.
                if(bg instanceof MaterialEffectGroup){
                    MaterialEffectGroup material= (MaterialEffectGroup) bg;
                    effectGroupManager.updateMaterialGroup(material);
                }
            }
        });
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void setTabSelect(int position, int oldPosition) {

            }

            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, final int groupPosition) {
                final ExpandableAdapter expandableAdapter = (ExpandableAdapter) adapter;
                // The sticky header is switched off here and again after the delayed toggle; the
                // scroll listener turns it back on whenever the scroll state changes.
                stickyLayout.setSticky(false);
                if(lastPosition!=groupPosition&&lastPosition>=0){
                    expandableAdapter.collapseGroup(lastPosition, lastPosition);
                }
                // Tapping a header makes the group's first item the selected resource.
                if (effectGroupManager.getRes(groupPosition) instanceof EffectGroupRes) {
                    EffectGroupRes gr = (EffectGroupRes) effectGroupManager.getRes(groupPosition);
                    selectedRes = gr.getEffectManager().getRes(0);
                }
                lastPosition=groupPosition;
                final LinearLayoutManager manager= (LinearLayoutManager) frameList.getLayoutManager();
                // The toggle runs 100 ms later. By then lastPosition already equals groupPosition,
                // so collapseGroup gets the same index twice, and the header is scrolled to a 70
                // dp offset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (expandableAdapter.isExpand(groupPosition)) {
                            expandableAdapter.collapseGroup(groupPosition, lastPosition);
                            selectedRes = effectGroupManager.getRes(groupPosition);
                        } else {
                            expandableAdapter.expandGroup(groupPosition);
                        }
                        manager.scrollToPositionWithOffset(groupPosition, DensityUtil.dpToPx(getContext(), 70));
                        stickyLayout.setSticky(false);
                    }
                },100);
            }
        });
        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True when the latest scroll step moved toward later items (dx greater than 0).
            boolean upOrDown=false;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx>0){
                    upOrDown=true;
                }else {
                    upOrDown=false;
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                stickyLayout.setSticky(true);
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager!=null){
                    int lastItem=layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount=layoutManager.getItemCount();//列表项的总数
                    int firstVisiableItem=layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Each group takes one header position plus one per item, and toatlPosition
                    // becomes the end of group i, exclusive. Every manager entry must be an
                    // EffectGroupRes, or the cast below throws.
                    int toatlPosition=0;

                    for (int i=0;i<effectGroupManager.getCount();i++){
                        EffectGroupRes effectGroupR = (EffectGroupRes) effectGroupManager.getRes(i);
                        int size=effectGroupR.getEffectManager().getCount();
                        int phoneTitleGroups=1;
                        int position=phoneTitleGroups+size;
                        toatlPosition=toatlPosition+position;
                        // Since && binds tighter than ||, group i matches when the first fully
                        // visible item lies before its end and the last one passes end-2 (size
                        // under 4) or end-4. For groups of 3 and 6 items, the ends are 4 and 11,
                        // and first=2, last=3 selects title 0. At the list's last item every group
                        // matches, so the last group's title is the one left selected.
                        if (firstVisiableItem<toatlPosition&&(lastItem>(position<5?toatlPosition-2:toatlPosition-4))||lastItem==totalItemCount-1){
                            centerLayoutManager.smoothScrollToPosition(group_list,new RecyclerView.State(),i);
                            groupTitleAdapter.textState(i);
                        }
                        // This runs after the range check in every pass, so being at position 0
                        // always leaves the first title selected.
                        if (firstVisiableItem==0) {
                            group_list.smoothScrollToPosition(0);
                            groupTitleAdapter.textState(0);
                        }
                    }

                }
            }
        });
    }

    public void setOnItemClick(OnClickItemListener listener){
        clickListener=listener;
    }

    /**
     * Inflates the layout first, because every view lookup and adapter setup below depends on it.
     * The manager gets this view only at the end, so any callback into it finds both adapters
     * ready.
     */
    private void initLayout() {
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_frame_list_bar,this,true);
        frameList= (RecyclerView) findViewById(R.id.frame_list);
        stickyLayout= (StickyHeaderLayout) findViewById(R.id.sticky_layout);
        group_list= findViewById(R.id.group_list);
        btn_material_shop = findViewById(R.id.btn_material_shop);

        stateView = (StateView) this.findViewById(R.id.stateView);
        bgLoadingView = new BgLoadingView(getContext());
        stateView.showLoading();

        lockLinearLayoutManager=new LockLinearLayoutManager(getContext());
        lockLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(lockLinearLayoutManager);
        btn_material_shop.setVisibility(VISIBLE);
        promptPopup = new PromptPopup(getContext());
        btn_material_shop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped; otherwise the home activity opens at page 4.
                if (ClickFilter.isFastClick(v))
                    return;
                SolneNexHomeActivity.startAtPage(getContext(), 4);
            }
        });
        adapter=new EffectGroupListAdapter(getContext(),resList);
        adapter.setSetFirst(false);
        frameList.setAdapter(adapter);
        frameList.setOverScrollMode(View.OVER_SCROLL_NEVER);


        setGroupTitle(groupTitles);

        initAdapterListener();

        effectGroupView = this;
        effectGroupManager = EffectGroupManager.getInstance(getContext());
        effectGroupManager.initData(getContext(),effectGroupView);
    }
    /**
     * Receives groupTitles, which refreshData later refills in place before notifying the title
     * adapter.
     */
    private void setGroupTitle(List<GroupTitle> title){
        centerLayoutManager=new CenterLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        group_list.setLayoutManager(centerLayoutManager);
        groupTitleAdapter=new GroupTitleAdapter(title);
        group_list.setAdapter(groupTitleAdapter);
        groupTitleAdapter.setIsNeedFooterView(true,"12");
        groupTitleAdapter.setListener(new GroupTitleAdapter.ItemOnClick() {
            @Override
            public void setItemOnClick(int position) {
                // Sums header plus items for groups 0..position, leaving size as the tapped
                // group's span. For groups of 3 and 6 items, tapping title 1 gives 11 with size 7:
                // going forward scrolls to 12, one past the group's end, and going back scrolls to
                // 4, its header.
                int size=0;
                int toatlPosition=0;
                for (int i=0;i<position+1;i++){
                    EffectGroupRes effectGroupR = (EffectGroupRes) effectGroupManager.getRes(i);
                    size=effectGroupR.getEffectManager().getCount()+1;
                    toatlPosition=size+toatlPosition;
                }
                if (previousPosition<position){
                    frameList.smoothScrollToPosition(toatlPosition+1);
                }else {
                    frameList.smoothScrollToPosition(toatlPosition-size);
                }
                previousPosition=position;
            }
        });
    }

    /** 更新数据集中在这里 */
    public void refreshData() {
        // If AppConfig's name is empty, the selection is title 0. If it is set but matches no
        // group, lastSelectTitleIndex keeps its previous value, which starts at -1, and nothing is
        // selected.
        stateView.showContent();
        resList.clear();
        groupTitles.clear();
        lastEffectGroupName = AppConfig.lastEffectGroupName;
        for (int i=0;i<effectGroupManager.getCount();i++) {
            WBRes effectGroupR = effectGroupManager.getRes(i);
            resList.add(effectGroupR);
            if(!TextUtils.isEmpty(lastEffectGroupName) && lastEffectGroupName.equals(effectGroupR.getName())) {
                lastSelectTitleIndex = i;
            } else if(TextUtils.isEmpty(lastEffectGroupName)) {
                lastSelectTitleIndex = 0;
            }
            // Only the first title starts highlighted; selectLastEffectGroup can move the
            // highlight afterwards.
            if (i==0){
                groupTitles.add(new GroupTitle(effectGroupR.getName(),true));
            }else {
                groupTitles.add(new GroupTitle(effectGroupR.getName(),false));
            }
        }
        // A trailing empty title is appended, so groupTitles holds one more entry than the manager
        // has groups.
        groupTitles.add(new GroupTitle("",false));
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(groupTitleAdapter != null) {
            groupTitleAdapter.notifyDataSetChanged();
            selectLastEffectGroup();
        }


    }
    public void refreshView(){

        if (adapter!=null){
            adapter.notifyDataChanged();
        }

    }
    /**
     * Installs a wrapper that forwards item clicks and item-up events to listener, records
     * selectedRes on item-up, and turns child long-clicks into effectItenLongClick calls after
     * setting the ad flag.
     */
    public void setEffectOnItemTouchListener(final OnItemClickListener listener){
        if (adapter!=null) {
            adapter.setOnItemTouchListener(listener);
            adapter.setOnItemTouchListener(new OnItemClickListener() {

                @Override
                public void effectChildItemLongClick(WBRes res, int groupPosition, int childPosition) {
                    if (effectGroupManager.getRes(groupPosition) instanceof EffectGroupRes) {
                        effectGroupRes=(EffectGroupRes)effectGroupManager.getRes(groupPosition);
                        WBRes res2=effectGroupRes.getEffectManager().getRes(childPosition);
                        boolean isNew = true;
                        // Names are matched as substrings, so any unlocked name that contains
                        // res2's name counts as a match.
                        for (int i=0;i<effectGroupNames.size();i++){
                            String effectGroupName=effectGroupNames.get(i);
                            if (effectGroupName.contains(res2.getName())){
                                isNew = false;
                                break;
                            }
                        }
                        VideoActivity.effectGroupIsShowAd = res2.isFreeUse() ? true : isNew;
                        listener.effectItenLongClick(res);
                    }
                }

                @Override
                public void effectItenLongClick(WBRes res) {

                }

                @Override
                public void itemClick(WBRes res) {
                    listener.itemClick(res);
                }

                @Override
                public void itemUp(WBRes res) {
                    selectedRes=res;
                    listener.itemUp(res);
                }
            });
        }
    }



    /**
     * Finds the group that holds selectedRes. The break only leaves the inner loop, so when
     * several groups match, the last one wins. With no match, or a null selectedRes, only the
     * adapter refresh runs.
     */
    public void setVIPPro(){
        EffectGroupRes res1=null;
        for (int i=0;i<effectGroupManager.getCount();i++){
            EffectGroupRes effctGroup = (EffectGroupRes) effectGroupManager.getRes(i);
            WBManager vipGroupManager = effctGroup.getEffectManager();
            int size=vipGroupManager.getCount();
            for (int j=0;j<size;j++){
                WBRes wbRes=vipGroupManager.getRes(j);
                if (wbRes.equals(selectedRes)){
                    res1=effctGroup;
                    break;
                }
            }
        }
        if (res1!=null) {
            WBManager em = res1.getEffectManager();
            if (em instanceof EffectGroupItemManager) {
                EffectGroupItemManager effectGroupItemManager = (EffectGroupItemManager) em;
                // Records the group's material as bought before its items are unlocked.
                insertMaterialEffectGroup(effectGroupItemManager.getMaterialEffectGroup());
            }
            // Each item becomes free to use, and any state other than 0 or 6 is set to 3, for
            // touch animations, filters and gif frames alike.
            for (int i=0;i<em.getCount();i++){
                    WBRes re=em.getRes(i);
                    re.setFreeUse(true);
                    if (re instanceof TouchAnimRes){
                        TouchAnimRes glt=(TouchAnimRes) re;
                        int netState=glt.getState();
                        if (netState==0||netState==6){
                            ;
                        }else {
                            glt.setState(3);
                        }
                    }else if (re instanceof FilterRes){
                        WBRes glt= re;
                        int netState=glt.getState();
                        if (netState==0||netState==6){
                            ;
                        }else {
                            glt.setState(3);
                        }
                    }else if (re instanceof GifFrameRes){
                        GifFrameRes glt=(GifFrameRes) re;
                        int netState=glt.getState();
                        if (netState==0 || netState==6){
                            ;
                        }else {
                            glt.setState(3);
                        }
                    }
                    // Only items that carry a buy name are recorded for the long-click ad check.
                    if (re.getBuyName()!=null){
                        String re1=re.getName();
                        if (duplicate(re1)) {
                            effectGroupNames.add(re1);
                        }
                    }
                }


        }

        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    /**
     * Scrolls the title list to the remembered group and resets previousPosition. The title is
     * marked selected 500 ms later, after the smooth scroll has started.
     */
    private void selectLastEffectGroup() {
        if(lastSelectTitleIndex >= 0) {
            group_list.smoothScrollToPosition(lastSelectTitleIndex);
            previousPosition=0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    groupTitleAdapter.setSelectTitle(lastSelectTitleIndex);
                }
            }, 500);
        }
    }
    /**
     * Null input is ignored. Otherwise the group is marked bought and started now, and its insert
     * time is taken from a stored record whose insert time is positive, or else set to now plus
     * 100 ms (now=1000 gives 1100). The store is inserted into or updated depending on whether a
     * record exists, and the stored JSON, if any, is parsed back and passed to the manager with
     * the same insert time.
     */
    private void insertMaterialEffectGroup(MaterialEffectGroup materialGroup) {
        if(materialGroup == null) {
            return;
        }

        materialGroup.setBuy(true);
        materialGroup.setTimeOut(false);
        long materialTime = System.currentTimeMillis();
        materialGroup.setStartTime(materialTime);
        MaterialGroup oldMaterial = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialGroup.getGroupId());
        long inertTime = 0;
        if(oldMaterial != null && oldMaterial.getInsertTime() > 0) {
            inertTime = oldMaterial.getInsertTime();
        } else {
            inertTime = materialTime + 100;
        }

        materialGroup.setInsertTime(inertTime);

        MaterialGroup materialGroup1 = MaterialGroupHelper.toStoredGroup(materialGroup);
        materialGroup1.setInsertTime(inertTime);
        if (oldMaterial == null) {
            AppDataManager.getInstance().insert(materialGroup1);
        } else {
            AppDataManager.getInstance().update(materialGroup1);
        }
        if (!TextUtils.isEmpty(materialGroup1.getJson())) {
            MaterialEffectGroup effectGroup = (MaterialEffectGroup) GsonHelper.fromJson(materialGroup1.getJson(), MaterialEffectGroup.class);
            effectGroup.setInsertTime(inertTime);
            EffectGroupManager.getInstance(getContext()).updateMaterialGroup(effectGroup);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public WBRes getSelectedRes() {
        return selectedRes;
    }

    /**
     * Collapses the open group and drops the adapter; afterwards refreshData, refreshView and
     * update skip the adapter through their null checks.
     */
    public void release() {
        if(adapter != null) {
            if(lastPosition != -1)
                adapter.collapseGroup(lastPosition);
            adapter = null;
        }
    }

    public interface OnClickItemListener{
        /**
         * needShowAd carries the value just written to VideoActivity.effectGroupIsShowAd.
         */
        void onClick(WBRes res, boolean needShowAd);
    }

    /**
     * Clears free use on every item of every group, undoing setVIPPro's flag; item states and
     * effectGroupNames stay as they are.
     */
    public void update(){
        for (int i=0;i<effectGroupManager.getCount();i++) {
            EffectGroupRes effectGroupR= (EffectGroupRes) effectGroupManager.getRes(i);
            WBManager effectManager=effectGroupR.getEffectManager();
            for (int j=0;j<effectManager.getCount();j++){
                WBRes res=effectManager.getRes(j);
                res.setFreeUse(false);
            }
        }
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The retry view is created and added to stateView only once. A reload happens only with a
     * network connection; without one the tap does nothing and the retry stays shown.
     */
    public void showErrorData() {
        if(retryView == null) {
            retryView = new TouchRetryView(getContext());
            retryView.setOnRelodListener(new TouchRetryView.OnReloadListener() {
                @Override
                public void onReload() {
                    if(NetworkUtil.isNetworkAvailable(getContext())) {
                        stateView.showLoading();
                        effectGroupManager.initData(getContext(),effectGroupView);
                    }
                }
            });
            stateView.addView(retryView);
        }
        stateView.showRetry();
    }

    /**
     * Turns scrolling of the effect list on or off through its lock-capable layout manager.
     */
    public void setScrollEnabled(boolean selected) {
        lockLinearLayoutManager.setScrollEnabled(selected);
    }
}
