/*
 * Shows one channel's material groups as a paged vertical list, with a horizontal label filter,
 * loaded over HTTP. onCreateView maps the channel name to a groupType and builds both lists; after
 * a delay, onLazyLoad fetches the labels and the first page. loadList draws the cached first
 * unfiltered page at once, then posts the request, and showGroups appends the reply while keeping
 * the footer item last. The scroll listener, footer click and label click share the page,
 * requesting, footer type and listRequestSeq to decide when a next page or a retry is requested.
 */
package app.material.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.R;
import com.example.solnenex.adapters.paging.FootPromptBean;
import com.example.solnenex.adapters.paging.FreedomAdapter;
import com.example.solnenex.adapters.paging.FreedomCallback;
import com.example.solnenex.adapters.paging.ViewHolderManager;
import com.example.solnenex.base.BaseFragment;
import com.example.solnenex.bean.LabelsEntity;
import com.example.solnenex.bean.SolneNexList;
import com.example.solnenex.bean.SolneNexListEntity;
import com.example.solnenex.ui.activity.BackGroundDetailActivity;
import com.example.solnenex.ui.activity.EffectDetailActivity;
import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.ui.activity.StickerDetailActivity;
import com.example.solnenex.ui.activity.TouchDetailActivity;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.views.loading.MaterialShopLoadingView;
import com.github.nukc.stateview.StateView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gallery.LabelAdapter;

import vip.VipManager;
import network.ApiUrls;
import app.util.NetworkUtil;
import utils.AppContext;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import cache.CacheManager;

public class MaterialListFragment2 extends BaseFragment implements FreedomCallback {

    /**
     * Bundle key under which newInstance stores the channel name that initData reads back.
     */
    static final String argument_channel = "channel_name";
    private View rootView3;
    /**
     * Filled from the host activity's startPage in onCreateView and passed to every detail screen.
     */
    public String source = "";
    private RecyclerView listView;
    private RecyclerView labelsView;
    /**
     * Adapter rows: an optional VIP banner at index 0, then the loaded groups, then footPrompt as
     * the last element once any page has been shown.
     */
    private List items = new ArrayList<>();
    private FreedomAdapter adapter;
    private FootPromptBean footPrompt;
    private String groupType = "";
    private LabelAdapter labelAdapter;
    private List labels = new ArrayList<>();
    private String selectedLabel;
    private String channelName = "";
    private String labelsUrl;
    private String listUrl = "";
    private String listCacheKey;
    private String labelsCacheKey;
    /**
     * Taken from the cached first page and sent with unfiltered requests. While it is empty, a
     * failed page 1 shows the empty view instead of keeping cached rows.
     */
    private String listMd5 = "";
    private String labelsMd5;
    /**
     * Page index starting at 1. A label click resets it to 1, preloadNextPage raises it, and
     * loadMoreDelayed only moves it from 1 to 2.
     */
    private int page = 1;
    private int pageSize = 9;
    private Handler handler = new Handler();
    /**
     * Set true the first time onScrolled starts a delayed load and not reset in this class. After
     * that, a failure past page 1 marks the footer failed (4) rather than loading (2).
     */
    private boolean autoLoadPending = false;
    /**
     * True while a list request is in flight. loadMoreDelayed and preloadNextPage skip work while
     * it is set, and only replies that pass the sequence check clear it.
     */
    private boolean requesting = false;
    /**
     * Raised for each list request and each label click. A reply whose number no longer matches
     * is dropped.
     */
    private int listRequestSeq = 0;
    /**
     * True for the first load: updateLoadingState uses the initial loading style and onLazyLoad
     * also fetches labels. A label click sets it false.
     */
    private boolean showLoading = true;
    private SolneNexList vipBanner;
    private MaterialShopLoadingView loadingView;
    private StateView stateView;
    private View emptyView;
    private TextView reloadButton;

    public static MaterialListFragment2 newInstance(String channelName) {
        Bundle bundle = new Bundle();
        bundle.putString(argument_channel, channelName);
        MaterialListFragment2 ExploreFragment2 = new MaterialListFragment2();
        ExploreFragment2.setArguments(bundle);
        return ExploreFragment2;
    }

    /**
     * Skipped for the news channel. A cached reply is shown at once and its md5 is added to the
     * request. A fresh reply replaces both the cache and the strip only when its code is "200" and
     * it has at least one label, so errors and empty replies leave the cached labels shown.
     */
    private void loadLabels() {
        if (!channelName.equals(getResources().getString(R.string.news))) {
            Map params = new HashMap();
            labelsUrl = ApiUrls.labelsUrl;
            params.put("groupType", groupType);
            // For example, a groupType of "14" gives labelsUrl followed by "?groupType=14".
            labelsCacheKey = new StringBuffer().append(labelsUrl).append("?groupType=").append(groupType).toString();
            String cacheContent = CacheManager.getInstance(getActivity()).get(labelsCacheKey);
            if (!TextUtils.isEmpty(cacheContent)) {
                LabelsEntity labelsResponse = GsonHelper.fromJson(cacheContent, LabelsEntity.class);
                labelsMd5 = labelsResponse.getMd5();
                showLabels(labelsResponse.getGroupLabels());
            }

            if (!TextUtils.isEmpty(labelsMd5)) {
                params.put("md5", labelsMd5);
            }

            OkGo.<String>get(labelsUrl)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            LabelsEntity labelsResponse = GsonHelper.fromJson(response.body(), LabelsEntity.class);
                            if (labelsResponse != null && "200".equals(labelsResponse.getCode())) {
                                if (labelsResponse.getGroupLabels() != null && labelsResponse.getGroupLabels().size() > 0) {
                                    CacheManager.getInstance(getActivity()).put(labelsCacheKey, response.body());
                                    showLabels(labelsResponse.getGroupLabels());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Requests the current page for the channel and label. The news channel posts versionCode to
     * its own URL and caches under the bare URL; other channels send groupType and cache under the
     * URL plus that query.
     */
    private void loadList() {
        requesting = true;
        Map params = new HashMap();
        if (channelName.equals(getResources().getString(R.string.news))) {
            listUrl = ApiUrls.newsListUrl;
            params.put("versionCode", ApiUrls.versionCode);
            listCacheKey = listUrl;
        } else {
            params.put("groupType", groupType);
            listUrl = ApiUrls.listUrl;
            listCacheKey = new StringBuffer().append(listUrl).append("?groupType=").append(groupType).toString();
        }

        // Only the first unfiltered page is read from cache, and it is drawn before the network
        // reply. showGroups on page 1 clears items, so the later reply replaces these rows instead
        // of adding to them.
        if (page == 1 && TextUtils.isEmpty(selectedLabel)) {
            String cacheContent = CacheManager.getInstance(getActivity()).get(listCacheKey);
            if (!TextUtils.isEmpty(cacheContent)) {
                SolneNexListEntity listResponse = GsonHelper.fromJson(cacheContent, SolneNexListEntity.class);
                if (listResponse != null && "200".equals(listResponse.getCode())) {
                    listMd5 = listResponse.getMd5();
                    showGroups(listResponse);
                }
            }
        }

        // Filtered requests never send the md5, which belongs to the cached unfiltered page.
        if (!TextUtils.isEmpty(selectedLabel)) {
            params.put("label", selectedLabel);
        } else {
            if (!TextUtils.isEmpty(listMd5)) {
                params.put("md5", listMd5);
            }
        }
        params.put("limit", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        // The same params are also serialized into a JSON request body.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, GsonHelper.toJson(params));
        // Captured after the increment, so a later loadList or label click makes this reply stale.
        // For example, request 3 is in flight, a label click raises the counter to 4, and the
        // following loadList sends 5, so the reply to 3 returns early.
        final int requestSeq = ++listRequestSeq;

        OkGo.<String>post(listUrl)
                .params(params)
                .upRequestBody(body)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A stale failure returns before it touches the views or requesting.
                        if (requestSeq != listRequestSeq) {
                            return;
                        }
                        showLoadError();
                        requesting = false;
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
                        SolneNexListEntity listResponse = GsonHelper.fromJson(response.body(), SolneNexListEntity.class);
                        if (listResponse != null && "200".equals(listResponse.getCode())) {
                            // A "200" reply with no groups only clears the loading view and shows
                            // no error. The footer keeps its type.
                            if (listResponse.getGroups() != null && listResponse.getGroups().size() > 0) {
                                // Writes only the first unfiltered page to cache, matching the
                                // read above.
                                if (page == 1 && TextUtils.isEmpty(selectedLabel)) {
                                    CacheManager.getInstance(getActivity()).put(listCacheKey, response.body());
                                }
                                showGroups(listResponse);
                            } else {
                                stateView.showContent();
                            }
                        } else {
                            // A non-"200" or unparsable body is handled the same way as a network
                            // failure.
                            showLoadError();
                        }
                        requesting = false;
                    }
                });
    }

    private void initFootPrompt() {
        // footer types: 1 idle, 2 loading, 3 all loaded, 4 load failed
        footPrompt = new FootPromptBean(getActivity());
        // Starts idle, so the first scroll near the end or a footer tap can request page 2.
        footPrompt.setType(1);
    }

    /**
     * Retry path for the footer. It marks a request in flight, redraws the footer row, and loads
     * again after one second. Page 1 is bumped to 2, but a later page is requested again
     * unchanged, because preloadNextPage already advanced it before the failed attempt. For
     * example, page 3 fails, the footer turns failed (4), the user scrolls to the end, and page 3
     * is fetched again.
     */
    private void loadMoreDelayed() {
        if (requesting) {
            return;
        }

        requesting = true;
        adapter.notifyItemChanged(items.size() - 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (page == 1) {
                    page++;
                }
                loadList();
            }
        }, 1000);
    }

    /**
     * Advances to the next page only when the footer is idle (1) and no request is in flight. It
     * sets the footer to loading (2) first, so repeated scroll events do not request twice. An
     * exception marks the footer failed (4).
     */
    private void preloadNextPage() {
        try {
            if ((footPrompt.getType() == 1) && !requesting) {
                footPrompt.setType(2);
                page += 1;
                loadList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (footPrompt != null) {
                footPrompt.setType(4);
            }
        }
    }

    /**
     * Rebuilds the label strip with a fixed "Popular" entry at index 0, which a label click treats
     * as no filter.
     */
    private void showLabels(List data) {
        emptyView.setVisibility(View.GONE);
        stateView.showContent();
        labels.clear();
        labels.add("Popular");
        labels.addAll(data);
        labelAdapter.notifyDataSetChanged();
    }

    private void showGroups(SolneNexListEntity listResponse) {
        emptyView.setVisibility(View.GONE);
        stateView.showContent();
        if (page == 1) {
            items.clear();
            footPrompt.setType(1);
        }

        // Drops the old footer before appending, so footPrompt appears exactly once, at the end.
        if (items.size() >= 1 && items.get(items.size() - 1) instanceof FootPromptBean) {
            items.remove(items.size() - 1);
        }

        items.addAll(listResponse.getGroups());
        items.add(footPrompt);

        // The VIP banner appears only in the news channel and only for non-VIP users. The single
        // vipBanner object is reused and checked with indexOf, so it sits at index 0 once and is
        // re-added after page 1 clears items.
        boolean showVip = isAdded()
                && TextUtils.equals(channelName, getResources().getString(R.string.news))
                && !VipManager.getInstance(AppContext.get()).isVip();
        if (showVip) {
            if (vipBanner == null) {
                vipBanner = new SolneNexList();
                vipBanner.setShowVip(true);
                vipBanner.setItemType(4);
            }
            if (items.indexOf(vipBanner) <= -1) {
                items.add(0, vipBanner);
            }
        }

        adapter.notifyDataSetChanged();
        // For example, with getTotalPage() 2, page 2 sets all loaded (3), while page 1 sets idle
        // (1) so paging can go on.
        if (page >= listResponse.getTotalPage()) {
            footPrompt.setType(3);
        } else {
            footPrompt.setType(1);
        }
    }

    /**
     * Decides how a failed list load is shown. On page 1 the empty view appears, and the list is
     * cleared when a label is selected. The exception is an unfiltered page 1 with a cached md5:
     * there, as on later pages, the shown rows stay and only the footer row changes, to loading
     * (2) or, once autoLoadPending is set, to failed (4).
     */
    private void showLoadError() {
        if (page == 1 && TextUtils.isEmpty(listMd5)) {
            if (!TextUtils.isEmpty(selectedLabel)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            stateView.showContent();
            emptyView.setVisibility(View.VISIBLE);
        } else if (page == 1 && !TextUtils.isEmpty(selectedLabel)) {
            items.clear();
            adapter.notifyDataSetChanged();
            stateView.showContent();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (!autoLoadPending) {
                footPrompt.setType(2);
                adapter.notifyItemChanged(items.size() - 1);
            } else {
                footPrompt.setType(4);
                adapter.notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * Shows the loading state, using the initial style before the first label click and the
     * refresh style after it.
     */
    private void updateLoadingState() {
        if (showLoading) {
            loadingView.showInitialLoading();
        } else {
            loadingView.showRefreshLoading();
        }
        stateView.showLoading();
    }

    /**
     * The materialType codes match the groupType codes set in initData; any other code opens
     * nothing.
     */
    private void openDetail(SolneNexList data) {
        switch (data.getMaterialType()) {
            case "14":
                StickerDetailActivity.start(getActivity(), data, source);
                break;
            case "01":
                BackGroundDetailActivity.launch(getActivity(), data, source);
                break;
            case "10":
                TouchDetailActivity.start(getActivity(), data, source);
                break;
            case "12":
                EffectDetailActivity.start(getActivity(), data, source);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Whether the latest onScrolled moved down; it lets the idle-state retry fire only
            // after a downward scroll.
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView listView, int scrollState) {
                super.onScrollStateChanged(listView, scrollState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Retries only a failed footer (4), and only when scrolling stops with the last
                // row fully visible after a downward scroll.
                if ((scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (layoutManager.getItemCount() - 1)) && scrolledDown) { // last items
                    if (footPrompt.getType() == 4) {
                        loadMoreDelayed();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView listView, int dx, int dy) {
                super.onScrolled(listView, dx, dy);
                boolean firstScrollDown = dy > 0;
                scrolledDown = firstScrollDown;
                RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    // At the very end, with the footer loading (2) and the network available, this
                    // starts one delayed load, and autoLoadPending blocks any further one from
                    // this branch. Otherwise, being within five rows of the end preloads the next
                    // page: with 20 rows and the last visible at 15, 15 >= 15 triggers it.
                    if (lastVisiblePosition >=  layoutManager.getItemCount() - 1 && footPrompt.getType() == 2) {
                        if (!autoLoadPending && NetworkUtil.isNetworkAvailable(getActivity())) {
                            autoLoadPending = true;
                            loadMoreDelayed();
                        }
                    } else if (lastVisiblePosition >= layoutManager.getItemCount() - 5) {
                        preloadNextPage();
                    }
                }
            }
        });
    }

    public void initViews() {
        listView = (RecyclerView) rootView3.findViewById(R.id.rv_list);
        adapter = new FreedomAdapter(this,getActivity(), items);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        // Disables item change animations for the list.
        listView.setItemAnimator(null);

        labelsView = (RecyclerView) rootView3.findViewById(R.id.rv_labels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labelsView.setLayoutManager(linearLayoutManager);
        labelAdapter = new LabelAdapter(getActivity(), labels);
        labelsView.setAdapter(labelAdapter);
        labelAdapter.setOnLabelClickListener(new LabelAdapter.OnLabelClickListener () {
            @Override
            public void onLabelClick(int position, String label) {
                // Position 0 is the "Popular" entry and clears the filter. Either way, the refresh
                // loading style is used from now on.
                if (position == 0) {
                    selectedLabel = "";
                    showLoading = false;
                } else {
                    selectedLabel = label;
                    showLoading = false;
                }

                // Resetting page and raising listRequestSeq makes any reply still in flight stale,
                // so it cannot draw the old label's rows. The new request follows after 500 ms.
                page = 1;
                listRequestSeq++;
                updateLoadingState();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadList();
                    }
                }, 500);
            }
        });

        stateView = (StateView) rootView3.findViewById(R.id.stateView);
        loadingView = new MaterialShopLoadingView(getActivity());
        showLoading = true;
        updateLoadingState();
        emptyView = rootView3.findViewById(R.id.empty_view);
        reloadButton = (TextView) rootView3.findViewById(R.id.btn_reload);
        // Reload repeats the lazy load. After a label click showLoading is false, so the labels
        // are not fetched again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showLoading();
                onLazyLoad();
            }
        });
    }

    /**
     * Maps the channel name to the groupType code sent to the server. The news channel and
     * unmatched names keep the empty groupType.
     */
    public void initData() {
        if (getArguments() != null) {
            channelName = getArguments().getString(argument_channel);
            if (channelName.equals(getString(R.string.sticker))) {
                groupType = "14";
            } else if (channelName.equals(getString(R.string.background))) {
                groupType = "01";
            } else if (channelName.equals(getString(R.string.touch))) {
                groupType = "10";
            } else if (channelName.equals(getString(R.string.effect))) {
                groupType = "12";
            }
        }
    }

    /**
     * Runs 1.5 s later and only while attached. The list is requested even when offline; in that
     * case, one second later the loading view is replaced by content, and the empty view is shown
     * if no rows exist yet.
     */
    @Override
    public void onLazyLoad() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                if (showLoading) {
                    loadLabels();
                }
                loadList();
                boolean isOnNetwork = NetworkUtil.isNetworkAvailable(getActivity());
                if (!isOnNetwork) {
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

    /**
     * position indexes items, which includes the banner and footer, so it matches the adapter row.
     * A footer click on idle (1) loads the next page and on failed (4) retries the same page; all
     * loaded (3) and loading (2) ignore it.
     */
    @Override
    public void onClickCallback(View v, int position, ViewHolderManager.ViewHolder holder) {
        int i = v.getId();
        if (i == R.id.tv_foot_prompt) {
            if (footPrompt.getType() == 1) {
                preloadNextPage();
            } else if (footPrompt.getType() == 4) {
                footPrompt.setType(1);
                loadList();
            }
        } else if (i == R.id.ll_bg || i == R.id.card_view) {
            openDetail((SolneNexList) items.get(position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_material_list, container, false);
        // The host must be SolneNexHomeActivity, or this cast throws.
        source = ((SolneNexHomeActivity)getActivity()).startPage;
        // footPrompt must exist before initViews and any reply, because showGroups and the scroll
        // listener read it. initData must set groupType before onLazyLoad builds requests.
        initFootPrompt();
        initData();
        initViews();
        initListener();
        return rootView3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending delayed load and retry, so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
