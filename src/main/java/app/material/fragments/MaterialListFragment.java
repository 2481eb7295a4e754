/*
 * Shows a paged two-column grid of material groups, with a horizontal strip of labels above it for
 * filtering. onCreateView builds the footer prompt and the views, reads the channel name and
 * attaches the scroll listener; onLazyLoad then starts loadLabels and loadList after a delay. Both
 * loaders first show any cached JSON and then send a request that carries the cached md5. Replies
 * go through showList or showError, which keep one FootPromptBean at the end of items; its type
 * drives paging. page, label, isRequesting and listRequestSeq are shared by the scroll listener,
 * label clicks and the network callbacks.
 */
package app.material.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.R;
import com.example.solnenex.adapters.paging.FootPromptBean;
import com.example.solnenex.adapters.paging.FreedomAdapter;
import com.example.solnenex.adapters.paging.FreedomCallback;
import com.example.solnenex.adapters.paging.ManagerBamboy;
import com.example.solnenex.adapters.paging.ViewHolderManager;
import com.example.solnenex.base.BaseFragment;
import com.example.solnenex.bean.LabelsEntity;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.SolneNexListEntity;
import com.example.solnenex.ui.activity.FontDetailActivity;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.loading.FontListLoadingView;
import com.github.nukc.stateview.StateView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.gallery.LabelAdapter;

import network.ApiUrls;
import app.util.NetworkUtil;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import cache.CacheManager;

public class MaterialListFragment extends BaseFragment implements FreedomCallback {

    /**
     * Read from the host activity's startPage in onCreateView and passed to the detail page when
     * an item is clicked.
     */
    public String groupTag = "";
    private View rootView2;
    private RecyclerView listView;
    private FreedomAdapter adapter;
    private RecyclerView labelsView;
    private LabelAdapter labelAdapter;
    private FontListLoadingView loadingView;//加载动画
    private StateView stateView;
    private TextView reloadButton;
    private View emptyView;
    private String channelName = "";
    /**
     * Holds the group entries and, once a page has been shown, a single FootPromptBean as the last
     * element; the adapter renders this same list.
     */
    private List items = new ArrayList<>();
    /**
     * Index 0 is always "Popular", which the label click handler treats as no filter.
     */
    private List labels = new ArrayList<>();
    private FootPromptBean footPrompt;
    private String listUrl;
    private String listUrlBase = "";
    private String labelsUrl;
    private String labelsMd5;
    /**
     * Comes from the cached, unfiltered first page. It is sent as md5 only when no label is set.
     * While it is empty, showError treats a failure on page 1 as having nothing to show.
     */
    private String listMd5= "";
    private String labelsCacheKey;
    private Handler handler = new Handler();
    private String label;
    private boolean isAllLabel = true;
    /**
     * Page numbers start at 1, and a label click sets the page back to 1.
     */
    private int page = 1;
    private int pageSize = 18;
    private boolean isLoadingMore = false;//是否正在加载
    /**
     * Blocks overlapping list requests. loadList and loadMoreDelayed set it; it is cleared only by
     * a reply whose sequence number is still current.
     */
    private boolean isRequesting = false;
    // Raised for each list request and each label click; a reply whose number no longer matches is dropped.
    private int listRequestSeq = 0;

    /**
     * The channel name goes through the bundle, and initData reads it back.
     */
    public static MaterialListFragment newInstance(String channelName) {
        Bundle args = new Bundle();
        args.putString("channel_name", channelName);
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadLabels() {
        // The "NEW" channel shows no label strip and sends no label request.
        if (!channelName.equals("NEW")) {
            HashMap<String, String> params = new HashMap<String, String>();
            labelsUrl = ApiUrls.LABELS_URL;
            params.put("groupType", "03");
            // The cache key is the URL with the fixed query appended, for example LABELS_URL
            // followed by "?groupType=03".
            labelsCacheKey = new StringBuffer().append(labelsUrl).append("?groupType=").append("03").toString();
            String labelJson = CacheManager.getInstance(getActivity()).get(labelsCacheKey);
            // Cached labels are shown at once, and their md5 is then added to the request.
            if (!TextUtils.isEmpty(labelJson)) {
                LabelsEntity labelsEntity = GsonHelper.fromJson(labelJson, LabelsEntity.class);
                labelsMd5 = labelsEntity.getMd5();
                showLabels(labelsEntity.getGroupLabels());
            }
            if (!TextUtils.isEmpty(labelsMd5)) {
                params.put("md5", labelsMd5);
            }

            GetRequest request = OkGo.get(labelsUrl).params(params);
            request.execute(new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    LabelsEntity labelsEntity = GsonHelper.fromJson(response.body(), LabelsEntity.class);
                    // Only a "200" reply with a non-empty label list replaces the cache and the
                    // strip; any other reply leaves the cached labels in place.
                    if (labelsEntity != null && "200".equals(labelsEntity.getCode())) {
                        if (labelsEntity.getGroupLabels() != null && labelsEntity.getGroupLabels().size() > 0) {
                            CacheManager.getInstance(getActivity()).put(labelsCacheKey, response.body());
                            showLabels(labelsEntity.getGroupLabels());
                        }
                    }
                }
            });
        }
    }

    private void loadList() {
        // Set before the request is built, so scroll triggers cannot start another page while this
        // one is pending.
        isRequesting = true;
        HashMap<String, String> params = new HashMap();
        params.put("groupType", "03");
        listUrlBase = ApiUrls.MATERIAL_LIST_URL;
        // listUrl only serves as the cache key; the request itself goes to listUrlBase.
        listUrl = new StringBuffer().append(listUrlBase).append("?groupType=").append("03").toString();
        // The cache is read only for the unfiltered first page, which is the only case in which
        // onSuccess writes it. Label results and later pages therefore never replace it.
        if(page==1&&TextUtils.isEmpty(label)){
            String cache = CacheManager.getInstance(getActivity()).get(listUrl);
            if (!TextUtils.isEmpty(cache)) {
                SolneNexListEntity solneNexListEntity = GsonHelper.fromJson(cache, SolneNexListEntity.class);
                if (solneNexListEntity != null && "200".equals(solneNexListEntity.getCode())) {
                    listMd5 = solneNexListEntity.getMd5();
                    showList(solneNexListEntity);
                }
            }
        }

        // With a label set, md5 is left out, because listMd5 belongs to the unfiltered list.
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        } else if (!TextUtils.isEmpty(listMd5)) {
            params.put("md5", listMd5);
        }
        params.put("limit", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));

        // The params are also serialised to JSON and attached as the request body through
        // upRequestBody.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonHelper.toJson(params));
        PostRequest request = OkGo.<String>post(listUrlBase).params(params);
        // The number is fixed when this request starts. A label click or a newer loadList raises
        // listRequestSeq, so a reply to this request then returns without touching any state.
        final int requestSeq = ++listRequestSeq;
        request.upRequestBody(body).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (requestSeq != listRequestSeq) {
                    return;
                }
                showError();
                isRequesting = false;
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                SolneNexListEntity solneNexListEntity = GsonHelper.fromJson(response.body(), SolneNexListEntity.class);
                if (solneNexListEntity != null && "200".equals(solneNexListEntity.getCode())) {
                    // A 200 reply with no groups only clears the loading view: no list update, no
                    // error, footer unchanged.
                    if (solneNexListEntity.getGroups() != null && solneNexListEntity.getGroups().size() > 0) {//网络数据返回成功

                        // Only the unfiltered first page is written to the cache, which matches
                        // the read in loadList.
                        if(page==1&&TextUtils.isEmpty(label)) {
                            CacheManager.getInstance(getActivity()).put(listUrl, response.body());
                        }

                        showList(solneNexListEntity);
                    } else {
                        stateView.showContent();
                    }
                } else {

                    // A reply that is not "200", or cannot be parsed, is handled the same way as a
                    // network failure.
                    showError();
                }
                isRequesting = false;
            }
        });
    }


    // Footer types: 1 can load more, 2 loading, 3 last page reached, 4 load failed
    private void initFootPrompt() {
        footPrompt = new FootPromptBean(getActivity());
        footPrompt.setType(1);
    }


    /**
     * Shows the loading footer at once and requests again after one second. If page is still 1 it
     * first moves to 2; otherwise the current page is requested again, which is the page that
     * failed, because tryLoadNextPage had already raised it.
     */
    private void loadMoreDelayed() {
        if(isRequesting){
            return;
        }
        isRequesting = true;
        footPrompt.setType(2);
        // The footer is the last item, so its position is items.size() - 1.
        adapter.notifyItemChanged(items.size() - 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(page==1){
                    page++;
                }
                loadList();
            }
        }, 1000);
    }

    private void tryLoadNextPage() {
        try {
            // Proceeds only when the footer type is 1 and no request is pending. page is raised
            // before loadList reads it.
            if (footPrompt.getType() != 1||isRequesting) {
                return;
            }
            footPrompt.setType(2);
            page++;
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
            if (footPrompt != null) {
                // A thrown exception marks the footer as failed (type 4), so the scroll listener
                // can retry it through loadMoreDelayed.
                footPrompt.setType(4);
            }
        }
    }


    private void showLabels(List groupLabels) {
        emptyView.setVisibility(View.GONE);
        stateView.showContent();

        labels.clear();
        labels.add("Popular");
        // "Popular" is put in front, so the labels from the server start at index 1.
        labels.addAll(groupLabels);
        labelAdapter.notifyDataSetChanged();
    }

    private void showList(SolneNexListEntity solneNexListEntity) {
        emptyView.setVisibility(View.GONE);
        stateView.showContent();
        // Page 1 replaces the list, while later pages are appended after the old footer is
        // removed, so only one footer remains at the end.
        if(page==1){
            items.clear();
        }

        if(items.size()>=1&&items.get(items.size()-1) instanceof FootPromptBean){
            items.remove(items.size()-1);
        }

        items.addAll(solneNexListEntity.getGroups());
        items.add(footPrompt);
        adapter.notifyDataSetChanged();

        // For example, page 2 of a total of 2 sets type 3 (no more pages), and page 1 of a total
        // of 3 sets type 1 (more can be loaded).
        if (page >= solneNexListEntity.getTotalPage()) { //判断是否到最后一页
            footPrompt.setType(3);
        } else {
            footPrompt.setType(1);
        }

    }



    private void showError() {
        Log.e("MM","pageNum="+page);

        // With no cached unfiltered list, a failure on page 1 shows the empty view; filtered
        // results are cleared first.
        if(page==1&&TextUtils.isEmpty(listMd5)){
            if(!TextUtils.isEmpty(label)){
                items.clear();
                adapter.notifyDataSetChanged();
            }
            stateView.showContent();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else  if(page==1&&!TextUtils.isEmpty(label)){
            items.clear();
            adapter.notifyDataSetChanged();
            stateView.showContent();
            emptyView.setVisibility(View.VISIBLE);
        }else {
            // On later pages, the footer becomes 2 (loading) until the user has reached the footer
            // once, which lets onScrolled start a retry. After that it becomes 4 (failed), and a
            // retry waits for the idle check in onScrollStateChanged.
            if (!isLoadingMore) {
                footPrompt.setType(2);
                adapter.notifyItemChanged(items.size() - 1);
            } else {
                footPrompt.setType(4);
                adapter.notifyItemChanged(items.size() - 1);
            }

        }
    }

    private void showLoadingState() {
        // isAllLabel chooses between the two loading animations after a label click.
        if (isAllLabel) {
            loadingView.showAllLoading();
        } else {
            loadingView.showLabelLoading();
        }
        stateView.showLoading();
    }

    private void initListener() {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent onScrolled delta, so it can be checked when
            // scrolling stops.
            private boolean isScrollingDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast relies on the GridLayoutManager that initViews installs.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // 判断是否滚动到底部并且是向下滚动
                    if (lastCompletelyVisibleItemPosition == itemCount - 1 && isScrollingDown) {
                        //加载更多...
                        if (footPrompt.getType() == 4) {
                            loadMoreDelayed();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isScrollingDown = dy > 0; // dy > 0 表示向下滚动
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    // If the footer is visible and shows loading, a delayed retry starts, once per
                    // isLoadingMore. Otherwise, coming within 7 items of the end starts the next
                    // page early: with 18 items plus the footer (19), any last visible index of 12
                    // or more calls tryLoadNextPage.
                    if (lastVisibleItemPosition >= items.size() - 1&& footPrompt.getType() == 2) {
                        if (!isLoadingMore) {
                            //加载更新数据
                            if(NetworkUtil.isNetworkAvailable(getActivity())){
                                isLoadingMore=true;
                                loadMoreDelayed();
                            }
                        }
                    } else if (lastVisibleItemPosition >= items.size() - 7) {
                        tryLoadNextPage();
                    }
                }
            }
        });
    }

    public void initViews() {
        listView = (RecyclerView) rootView2.findViewById(R.id.rv_list);
        // The adapter shares the items list, so changes made here show up after a notify call.
        adapter = new FreedomAdapter(this, getActivity(), items);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer prompt fills the whole row of 2 columns; every other type takes one
                // column.
                return adapter.getItemViewType(position) == ManagerBamboy.ITEM_TYPE_FOOT_PROMPT? gridLayoutManager.getSpanCount() : 1;
            }
        });
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        // With no item animator, footer changes made through notifyItemChanged redraw without the
        // change animation.
        listView.setItemAnimator(null);

        labelsView = (RecyclerView) rootView2.findViewById(R.id.rv_labels);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelsView.setLayoutManager(manager);
        labelAdapter = new LabelAdapter(getActivity(), labels);
        labelsView.setAdapter(labelAdapter);
        labelAdapter.setOnLabelClickListener(new LabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position, String label) {
                // Position 0 is "Popular", which clears the label filter.
                if (position == 0) {
                    MaterialListFragment.this.label = "";
                    isAllLabel = true;
                } else {
                    MaterialListFragment.this.label = label;
                    isAllLabel = false;
                }
                page = 1;
                // Raising the number here drops any reply still on its way for the previous label
                // during the 500 ms before the new request starts.
                listRequestSeq++;
                showLoadingState();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList();
                    }
                }, 500);
            }
        });

        stateView = (StateView) rootView2.findViewById(R.id.stateView);
        reloadButton = (TextView) rootView2.findViewById(R.id.btn_reload);
        emptyView = rootView2.findViewById(R.id.empty_view);
        loadingView = new FontListLoadingView(getActivity());

        // The loading state stays until a load result calls showContent.
        stateView.showLoading();

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateView.showLoading();
                // A reload runs the whole label and list load again, including the 1.5 second
                // delay.
                onLazyLoad();
            }
        });
    }

    public void initData() {
        if (getArguments() != null) {
            // channelName stays "" when the fragment has no arguments.
            channelName = getArguments().getString("channel_name");
        }
    }

    @Override
    public void onLazyLoad() {

        // After 1.5 seconds, both requests start. When the device is offline, content is shown one
        // second later, with the empty view if nothing, not even cached data, was shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLabels();
                loadList();

                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stateView.showContent();
                            if (items == null || items.size() < 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000);
                }
            }
        }, 1500);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClickCallback(View view, int pos, ViewHolderManager.ViewHolder holder) {
        // Only SolneNexList entries open the detail page; the footer and other items ignore
        // clicks.
        if (items.get(pos) instanceof SolneNexList) {
            // Opens the detail page with the clicked group and groupTag.
            FontDetailActivity.start(getActivity(), (SolneNexList) items.get(pos),groupTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_material_list, container, false);
        // The host activity must be a SolneNexHomeActivity, or this cast throws
        // ClassCastException.
        groupTag = ((SolneNexHomeActivity)getActivity()).startPage;
        // footPrompt is created first because showList and the scroll listener both read it.
        initFootPrompt();
        initViews();
        initData();
        initListener();
        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing callbacks cancels delayed loads that are still pending once the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
