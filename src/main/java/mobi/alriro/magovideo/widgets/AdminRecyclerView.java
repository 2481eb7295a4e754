/*
 * Builds one of two grid screens for managing saved work. Type 0 shows project drafts through
 * WorksDraftsAdapter; any other type shows studio videos through DraftsAdapter. getView passes
 * draftLists and studioLists to the new adapters, and those lists stay null until initData fills
 * them. Adapter callbacks store the list on screen so that a confirmed batch delete can later scan
 * it for checked entries. Edit, play, share and invalid-draft taps go to the external
 * DraftsAdapterListener. Each screen has its own bottom selection bar, select-all toggle and
 * cancel button.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.StudioInfoProvider;
import mobi.alriro.magovideo.widgets.adapters.DraftsAdapter;
import mobi.alriro.magovideo.widgets.adapters.WorksDraftsAdapter;

/**
 * 展示草稿
 */

public class AdminRecyclerView {
    private Context mContext;
    private RecyclerView recyclerView;
    private WorksDraftsAdapter worksDraftsAdapter;
    /**
     * Reassigned by each initView or initView2 call, as recyclerView is, so these fields belong to
     * whichever screen getView built most recently.
     */
    private GridLayoutManager layoutManager;
    private List<ProjectDraft> draftLists;
    private List<VideoItemInfo> studioLists;
    private DraftsAdapter draftsAdapter;
    /**
     * Shared by the select-all handlers of both screens, but each handler recomputes it from its
     * adapter before use, so no stale value carries over.
     */
    private boolean isSelect = false;
    private ImageView img_select_all,img_select_all2;
    private LinearLayout works_bottom_select,works_delete,works_select_all,works_img_cancel,works_bottom_select2,works_delete2,works_select_all2,works_img_cancel2;
    private DraftsAdapterListener draftsAdapterListener;
    private StudioInfoProvider callbackStudioInfoProvider;
    /**
     * Set only when DraftsAdapter reports onClickVideoDel. Until then delVideo finds no list and
     * deletes nothing, even after the dialog is confirmed.
     */
    private List<VideoItemInfo> callbackVideoItemInfoList;
    /**
     * Set only when WorksDraftsAdapter reports onClickDraftDel. setDraftDel does nothing while it
     * is null or empty.
     */
    private List<ProjectDraft> callbackProjectDraftList;
    private View view;

    public AdminRecyclerView(Context context) {
        this.mContext=context;
    }

    /**
     * type 0 builds the drafts screen and any other value builds the video screen. initView or
     * initView2 runs first because each adapter constructor takes the layoutManager it creates.
     */
    public View getView(ViewGroup container,int type) {
        View view;
        if (type==0){
            view = LayoutInflater.from(mContext).inflate(R.layout.works_drafts_admin_recycler,container,false);
            initView(view);
            worksDraftsAdapter = new WorksDraftsAdapter(mContext,layoutManager);
            recyclerView.setAdapter(worksDraftsAdapter);
            // The drafts adapter gets its data through refresh. The video adapter below receives
            // studioLists in its constructor instead.
            worksDraftsAdapter.refresh(draftLists);
            setListener(worksDraftsAdapter,type);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.works_drafts_admin_recycler2,container,false);
            initView2(view);
            draftsAdapter = new DraftsAdapter(mContext,layoutManager,null,studioLists,false);
            recyclerView.setAdapter(draftsAdapter);
            setListener();
        }
        return view;
    }

    private void setListener(WorksDraftsAdapter worksDraftsAdapter, int type) {
        worksDraftsAdapter.setWorksDraftsAdapterListener(new WorksDraftsAdapter.WorksDraftsAdapterListener() {
            @Override
            public void setShowWorksBottomSelect() {
                // Toggles the bottom bar. Hiding it also clears the adapter's selection and
                // unchecks the select-all icon, so a reopened bar starts with nothing selected.
                if (works_bottom_select.getVisibility()==View.VISIBLE){
                    works_bottom_select.setVisibility(View.GONE);
                    worksDraftsAdapter.clearAllSelectState();
                    img_select_all.setSelected(false);
                }else{
                    works_bottom_select.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickDraftEdit(ProjectDraft projectDraft) {
                if(null!=draftsAdapterListener){
                    draftsAdapterListener.onClickHomeDraftEdit(projectDraft);
                }
            }

            @Override
            public void onUpdateSelectAllState() {
                updateWorksDraftsAdapterSelectAllState();
            }

            @Override
            public void onClickDamageDraft(ProjectDraft projectDraft) {

            }

            @Override
            public void onClickInvalidDraft(ProjectDraft projectDraft) {
                if(null!=draftsAdapterListener){
                    draftsAdapterListener.onClicDelBadDraft(projectDraft);
                }
            }

            @Override
            public void onClickDraftDel(ProjectDraft projectDraft, int position, List<ProjectDraft> showDraftList) {
                // Only records the list on screen. Drafts are removed later, in setDraftDel, after
                // the dialog is confirmed.
                callbackProjectDraftList=showDraftList;
            }
        });

        works_delete.setOnClickListener(v -> draftBatchDel());

        works_select_all.setOnClickListener(v -> {
            // Sets the opposite of what getSelectAllState reports: a true report unchecks every
            // item, and a false report checks every item.
            isSelect=!worksDraftsAdapter.getSelectAllState();
            worksDraftsAdapter.refreshItem( isSelect);
            img_select_all.setSelected(isSelect);
        });
        // The icon sits inside the select-all row but has its own handler with the same body, so a
        // tap on the icon toggles the same way.
        img_select_all.setOnClickListener(v -> {
            isSelect=!worksDraftsAdapter.getSelectAllState();
            worksDraftsAdapter.refreshItem( isSelect);
            img_select_all.setSelected(isSelect);
        });
        // Cancel hides the bar and calls refreshReduction. Closing the bar through
        // setShowWorksBottomSelect calls clearAllSelectState instead.
        works_img_cancel.setOnClickListener(v -> {
            works_bottom_select.setVisibility(View.GONE);
            worksDraftsAdapter.refreshReduction();
            img_select_all.setSelected(false);
        });
    }

    //批量删除草稿
    private void draftBatchDel() {
        // The dialog opens only when the adapter reports at least one selected draft; otherwise
        // the delete tap has no effect.
        if(null!=worksDraftsAdapter&&worksDraftsAdapter.isExistSelectItem()){
            DraftDelDialog delDialog=new DraftDelDialog(mContext);
            delDialog.show();
            // The dialog's two buttons share one listener and are told apart by view id. Only the
            // OK button deletes.
            delDialog.setOnClickListener(v -> {
                switch (v.getId()){
                    case R.id.btn_exit_cancel:
                        delDialog.dismiss();
                        break;
                    case R.id.btn_exit_ok:
                        delDialog.dismiss();
                        setDraftDel();
                        break;
                }
            });
        }
    }

    //草稿删除
    private void setDraftDel() {
        if(null!=callbackProjectDraftList&&callbackProjectDraftList.size()>0){
            List<ProjectDraft> selecedList=new ArrayList<>();
            for(int i=0;i<callbackProjectDraftList.size();i++){
                ProjectDraft projectDraft=callbackProjectDraftList.get(i);
                // Each checked draft is deleted through its own delProjectDraft and through the
                // manager singleton, then collected so the adapter can drop it.
                if(projectDraft.isChecked()){
                    projectDraft.delProjectDraft();
                    ProjectDraftManager.getInstance().delProjectDraft(projectDraft);
                    selecedList.add(projectDraft);
                }
            }
            //选中的删除
            for(ProjectDraft projectDraft:selecedList){
                worksDraftsAdapter.refreshData(projectDraft);
            }
            selecedList.clear();
            // Once the last draft is gone there is nothing left to select, so the bar is hidden.
            if(worksDraftsAdapter.getCount()==0){
                works_bottom_select.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called after the adapter changes a selection itself, so that the icon matches the adapter's
     * all-selected state.
     */
    private void updateWorksDraftsAdapterSelectAllState() {
        boolean selectAll = worksDraftsAdapter.getSelectAllState();
        img_select_all.setSelected(selectAll);
    }

    private void setListener() {
        // Mirrors the drafts wiring for the video screen. Only this adapter's listener reports
        // video deletes, shares and plays.
        draftsAdapter.setHomeAdapterListener(new DraftsAdapter.HomeAdapterListener() {
            @Override
            public void onUpdateSelectAllState() {
                boolean selectAll = draftsAdapter.getSelectAllState();
                img_select_all2.setSelected(selectAll);
            }

            @Override
            public void onClickDraftEdit(ProjectDraft projectDraft) {
                if(null!=draftsAdapterListener){
                    draftsAdapterListener.onClickHomeDraftEdit(projectDraft);
                }
            }

            @Override
            public void onClickInvalidDraft(ProjectDraft projectDraft) {
                if(null!=draftsAdapterListener){
                    draftsAdapterListener.onClicDelBadDraft(projectDraft);
                }
            }

            @Override
            public void onClickDraftDel(ProjectDraft projectDraft, int position, List<ProjectDraft> showDraftList) {

            }

            @Override
            public void onClickDamageDraft(ProjectDraft projectDraft) {

            }

            @Override
            public void onClickVideoDel(VideoItemInfo videoItemInfo, StudioInfoProvider studioInfoProvider,List<VideoItemInfo> list) {
                // Keeps the provider together with the list, because delVideo deletes each checked
                // video through this provider.
                callbackVideoItemInfoList=list;
                callbackStudioInfoProvider=studioInfoProvider;
            }

            @Override
            public void onClickVideoShare(VideoItemInfo videoItemInfo, int position) {
                if(null!=draftsAdapterListener){
                    draftsAdapterListener.onClickShareVideo(videoItemInfo,position);
                }
            }

            //点击看视频
            @Override
            public void onClickPlayVideo(VideoItemInfo info) {
                if (null!=draftsAdapterListener){
                    draftsAdapterListener.onClickPlayVideo(info);
                }
            }

            @Override
            public void setShowWorksBottomSelect() {
                // The same bar toggle as the drafts screen, using this screen's bar, adapter and
                // icon.
                if (works_bottom_select2.getVisibility()==View.VISIBLE){
                    works_bottom_select2.setVisibility(View.GONE);
                    draftsAdapter.clearAllSelectState();
                    img_select_all2.setSelected(false);
                }else{
                    works_bottom_select2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickFromHeader(View view) {

            }

            @Override
            public void onUpdateDatas() {

            }
        });

        works_delete2.setOnClickListener(v -> delVideo());

        works_select_all2.setOnClickListener(v -> {
            isSelect=!draftsAdapter.getSelectAllState();
            draftsAdapter.refreshItem( isSelect);
            img_select_all2.setSelected(isSelect);
        });
        img_select_all2.setOnClickListener(v -> {
            isSelect=!draftsAdapter.getSelectAllState();
            draftsAdapter.refreshItem( isSelect);
            img_select_all2.setSelected(isSelect);
        });

        works_img_cancel2.setOnClickListener(v -> {
            works_bottom_select2.setVisibility(View.GONE);
            draftsAdapter.refreshReduction();
            img_select_all2.setSelected(false);
        });
    }

    private void delVideo() {
        if(null!=draftsAdapter&&draftsAdapter.isExistSelectItem()){
            DraftDelDialog delDialog=new DraftDelDialog(mContext);
            delDialog.show();
            // The video dialog replaces the title and reminder text after show. The drafts dialog
            // in draftBatchDel keeps the dialog's own texts.
            delDialog.setTitleContext(works_delete2.getResources().getString(R.string.dialog_video_del_title));
            delDialog.setReminderContext(works_delete2.getResources().getString(R.string.delete_work));
            delDialog.setOnClickListener(v -> {
                switch (v.getId()){
                    case R.id.btn_exit_cancel:
                        delDialog.dismiss();
                        break;
                    case R.id.btn_exit_ok:
                        delDialog.dismiss();
                        // Same two-pass delete as setDraftDel: the provider removes each checked
                        // video first, and the adapter drops the collected videos afterwards.
                        if(null!=callbackVideoItemInfoList&&callbackVideoItemInfoList.size()>0){
                            List<VideoItemInfo> selecedList=new ArrayList<>();
                            for(int i=0;i<callbackVideoItemInfoList.size();i++){
                                VideoItemInfo videoItemInfo=callbackVideoItemInfoList.get(i);
                                if(videoItemInfo.isChecked()){
                                    callbackStudioInfoProvider.deleteVideoItemInfo(videoItemInfo);
                                    selecedList.add(videoItemInfo);
                                }
                            }
                            //选中的删除
                            for(VideoItemInfo info:selecedList){
                                draftsAdapter.refreshData(info);
                            }
                            selecedList.clear();
                            // An empty grid hides this screen's selection bar.
                            if(draftsAdapter.getCount()==0){
                                works_bottom_select2.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            });
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(mContext, 3);
        // Spans are only asked for during layout, which runs after getView has assigned
        // worksDraftsAdapter, so the field is set when this lookup reads it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A placeholder item at position 0 fills a whole row. With 3 columns it returns
                // 3, and every other item takes 1 of the 3.
                if (position==0&&worksDraftsAdapter.getItemViewType(position) == WorksDraftsAdapter.PLACE_HOLDER) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        works_bottom_select=(LinearLayout)view.findViewById(R.id.works_bottom_select);
        works_delete=(LinearLayout)view.findViewById(R.id.works_delete);
        works_select_all=(LinearLayout)view.findViewById(R.id.works_select_all);
        works_img_cancel=(LinearLayout)view.findViewById(R.id.works_img_cancel);
        img_select_all=(ImageView) view.findViewById(R.id.img_select_all);
    }

    private void initView2(View view) {
        // The second layout uses its own ids, recycler_view2 and the *2 bar views, so the two
        // screens' views never share ids.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view2);
        layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This uses the same header rule as the drafts grid: a placeholder at position 0
                // spans all 3 columns.
                if (position==0&&draftsAdapter.getItemViewType(position) == DraftsAdapter.PLACE_HOLDER) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        works_bottom_select2=(LinearLayout)view.findViewById(R.id.works_bottom_select2);
        works_delete2=(LinearLayout)view.findViewById(R.id.works_delete2);
        works_select_all2=(LinearLayout)view.findViewById(R.id.works_select_all2);
        works_img_cancel2=(LinearLayout)view.findViewById(R.id.works_img_cancel2);
        img_select_all2=(ImageView)view.findViewById(R.id.img_select_all2);

    }

    /**
     * Replaces both lists with new ones on every call. searchNativeDrafts runs before getCount,
     * and each draft is then copied by index into draftLists.
     */
    public void initData() {
        draftLists=new ArrayList<>();
        studioLists=new ArrayList<>();
        //获取草稿
        ProjectDraftManager mDraftsManager = ProjectDraftManager.getInstance();
        mDraftsManager.searchNativeDrafts();
        for(int i=0;i<mDraftsManager.getCount();i++){
            draftLists.add(mDraftsManager.getDraft(i));
        }
        //获取工作室的数据
        StudioInfoProvider infoProvider = new StudioInfoProvider(mContext);
        // Videos come from a fresh StudioInfoProvider. The provider that video deletes use is
        // instead the one the adapter passes through onClickVideoDel.
        studioLists.addAll(infoProvider.getList());
        // Only the drafts adapter is refreshed here, and only once getView with type 0 has built
        // it.
        if (null!=worksDraftsAdapter)
        worksDraftsAdapter.refresh(draftLists);
    }

    /**
     * The matching getView must have run first. Until then draftsAdapter is null; likewise
     * worksDraftsAdapter in the overload below.
     */
    public void refreshData(VideoItemInfo videoItemInfo) {
        draftsAdapter.refreshData(videoItemInfo);
    }

    public void refreshData(ProjectDraft projectDraft) {
        worksDraftsAdapter.refreshData(projectDraft);
    }

    /**
     * Uses the same type rule as getView: 0 selects the drafts adapter, and any other value
     * selects the video adapter.
     */
    public void refreshItem(int type, boolean isSelect) {
        if (type==0){
            worksDraftsAdapter.refreshItem(isSelect);
        }else{
            draftsAdapter.refreshItem(isSelect);
        }
    }

    public void refreshReduction(int type) {
        if (type==0){
            worksDraftsAdapter.refreshReduction();
        }else{
            draftsAdapter.refreshReduction();
        }
    }


    public void setDraftsAdapterListener(DraftsAdapterListener draftsAdapterListener) {
        this.draftsAdapterListener = draftsAdapterListener;
    }

    /**
     * Forwarded only to the video adapter. Calls made before that adapter exists are ignored.
     */
    public void setType(int type) {
        if (null!=draftsAdapter)
            draftsAdapter.setType(type);
    }

    /**
     * Receives the taps this class passes on: invalid-draft delete, draft edit, video share and
     * video play.
     */
    public interface DraftsAdapterListener{
        void onClicDelBadDraft(ProjectDraft projectDraft);

        void onClickHomeDraftEdit(ProjectDraft projectDraft);

        void onClickHomeDraftDel(ProjectDraft projectDraft, int position, List<ProjectDraft> showDraftList);

        void onClickDelVideo(VideoItemInfo videoItemInfo, StudioInfoProvider studioInfoProvider, List<VideoItemInfo> showVideoList);

        void onClickShareVideo(VideoItemInfo videoItemInfo, int position);

        void onClickPlayVideo(VideoItemInfo videoItemInfo);

        void setShowWorksBottomSelect();
    }
}
