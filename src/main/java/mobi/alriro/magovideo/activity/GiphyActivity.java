/*
 * Searches the Giphy HTTP API for GIFs or stickers and shows the results in a three-column grid.
 * The user can download one result to external storage and hand it back as a GifStickerRes.
 * onCreate wires the views, then getDataForNet sends an OkHttp request built from uriList. The
 * response is parsed on the main thread into jsonData and dataBeans, and initRecycler rebuilds the
 * adapter from them. keyWord, selectionPattern, uri and uriList together describe the current
 * query, so every change to the keyword or tab rebuilds uri and uriList before fetching. The
 * download and use handlers both derive the file path from gifFileName, so the file the use
 * handler reads is the one the download handler saved.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;
import app.util.DensityUtil;
import mobi.alriro.magovideo.R;
import com.fentalix.giphy.bean.JsonData;
import mobi.alriro.magovideo.progressbar.CustomProgress;
import mobi.alriro.magovideo.utils.GifSwap;
import mobi.alriro.magovideo.widgets.adapters.SearchGiphyAdapter;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registered as the pull-to-refresh listener in initRefreshLayout.
 */
public class GiphyActivity extends Activity  implements SwipeRefreshLayout.OnRefreshListener {
    private SearchGiphyAdapter adapter;
    /**
     * After each use click this holds exactly one sticker, because it is cleared before the add.
     */
    private List<GifStickerRes> list = new ArrayList<>();
    public static final int Giphy_STICKER_RESULT = 0x1002;
    private RecyclerView recyclerView;
    private JsonData jsonData;
    private GridLayoutManager layoutManager;
    /**
     * Replaced by every parsed response; the position an adapter click reports is used as an index
     * into this list.
     */
    private List<JsonData.DataBean> dataBeans;
    private Gson gson;
    private CustomProgress customProgress;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Number appended to uri as the result limit, so each search asks for 24 items.
     */
    private int addNew = 24;
    private String keyWord = "cat";
    private String selectionPattern = "gifs";
    /**
     * Ends with "limit=" so the count can be appended; keyword and pattern are fixed into the
     * string when it is built, so changing either one means rebuilding this string.
     */
    private String uri = "http://api.giphy.com/v1/"+selectionPattern+"/search?q="+keyWord+"&api_key=YOUR_GIPHY_API_KEY&limit=";
    /**
     * Created while the activity is constructed on the main thread, so posting to it moves OkHttp
     * callbacks back onto the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Relies on uri being declared above it; field initializers run in order, so moving this line
     * earlier would yield "null24".
     */
    private String uriList =uri+addNew;
    private OkHttpClient client;
    private Request request;
    private String dir;
    private File file;
    private RelativeLayout not_fount,fl_recyler;
    private ImageView iv_net_icon;
    private TextView tv_stk,tv_meme,tv_net_icon;
    private EditText et_entry;
    private FrameLayout giphy_back;
    private Button btn_net_icon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giphy);
        // Must run first, since initRefreshLayout and the offline check use views assigned here.
        findView();
        initRefreshLayout();
        checkNetWork();
        // Returns at once; results arrive later through the OkHttp callback.
        getDataForNet();
        // When offline, hides the grid and shows the network icon, message and button.
        if(!checkNetWork()){
            recyclerView.setVisibility(View.GONE);
            iv_net_icon.setVisibility(View.VISIBLE);
            tv_net_icon.setVisibility(View.VISIBLE);
            btn_net_icon.setVisibility(View.VISIBLE);
        }
    }
    // 初始化下拉布局
    private void initRefreshLayout(){
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Clears the adapter's data and stops the spinner after 1000 ms; no new request is sent
        // from here.
        refreshLayout.setRefreshing(true);
        if (adapter != null) {
            adapter.resetDatas();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },1000);
    }
    /**
     * True only when an active network exists and reports connected; a null NetworkInfo means no
     * network and gives false.
     */
    private boolean checkNetWork(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null && info.isConnected()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 查找布局
     */
    private void findView(){
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        not_fount = (RelativeLayout) findViewById(R.id.not_fount);
        fl_recyler = (RelativeLayout)findViewById(R.id.fl_recyler);
        iv_net_icon = (ImageView)findViewById(R.id.iv_net_icon);
        tv_net_icon = (TextView) findViewById(R.id.tv_net_icon);
        btn_net_icon = (Button) findViewById(R.id.btn_net_icon);

        tv_stk = (TextView)findViewById(R.id.tv_stk);
        tv_meme = (TextView) findViewById(R.id.tv_meme);

        et_entry = (EditText) findViewById(R.id.et_entry);
        et_entry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action runs a query; returning false leaves the event
                // unconsumed, so the default editor handling still happens.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // Uri.encode escapes characters for the query string, e.g. "funny cat" becomes
                // "funny%20cat".
                keyWord = Uri.encode(String.valueOf(et_entry.getText()));
                uri = "http://api.giphy.com/v1/"+selectionPattern+"/search?q="+keyWord+"&api_key=YOUR_GIPHY_API_KEY&limit=";
                uriList = uri+addNew;
                getDataForNet();
                }
                return false;
            }
        });

        tv_stk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_meme.setTextColor(Color.parseColor("#CACACA"));
                tv_stk.setTextColor(Color.parseColor("#FF00CA"));
                // Switching tabs changes the path segment but keeps the current keyWord.
                selectionPattern = "stickers";
                uri = "http://api.giphy.com/v1/"+selectionPattern+"/search?q="+keyWord+"&api_key=YOUR_GIPHY_API_KEY&limit=";
                uriList = uri+addNew;
                getDataForNet();
            }
        });

        tv_meme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_meme.setTextColor(Color.parseColor("#FF00CA"));
                tv_stk.setTextColor(Color.parseColor("#CACACA"));
                selectionPattern = "gifs";
                uri = "http://api.giphy.com/v1/"+selectionPattern+"/search?q="+keyWord+"&api_key=YOUR_GIPHY_API_KEY&limit=";
                uriList = uri+addNew;
                getDataForNet();
            }
        });

        giphy_back = (FrameLayout) findViewById(R.id.giphy_back);
        giphy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wrapping the id in a File and taking getName keeps only the part after the last '/'; id
     * "abc" at position 5 gives "abc_5.gif".
     */
    private String gifFileName(int i) {
        String id = new File(String.valueOf(dataBeans.get(i).getId())).getName();
        return id + "_" + i + ".gif";
    }

    /**
     * Copies positions fromIndex to toIndex and skips any past the end; asking for 20 to 30 with
     * 24 items returns 4.
     */
    private List<JsonData.DataBean> getDatas(int fromIndex, int toIndex) {
        List<JsonData.DataBean> moreList = new ArrayList<>();

        for (int i = fromIndex; i < toIndex; i++) {
            if (i < dataBeans.size()) {
                moreList.add(dataBeans.get(i));
            }
        }
        return moreList;
    }

    /**
     * Called after each successful response, so every search installs a new adapter with its own
     * click handlers.
     */
    private void initRecycler() {

        adapter = new SearchGiphyAdapter(this, dataBeans.size(), false);
        adapter.setDataBeans(dataBeans);
        // Three columns per row.
        layoutManager = new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.buttonSetOnclick(new SearchGiphyAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, final int i, final SearchGiphyAdapter.MyHolder holder) {
                 // The folder is created if it is missing, before the save path is set on the
                 // request.
                 dir = Environment.getExternalStorageDirectory().toString() + "/renvania/gif/";
                 file = new File(dir);
                if(!file.exists()){
                    file.mkdir();
                }
                // Downloads the fixed_width_small rendition of the tapped result.
                RequestParams params = new RequestParams(dataBeans.get(i).getImages().getFixed_width_small().getUrl());
                params.setSaveFilePath(dir + gifFileName(i));
                params.setAutoRename(true);
                x.http().get(params, new Callback.ProgressCallback<File>() {
                    // Set by onError so that onFinished, which runs after the outcome callbacks,
                    // can choose which button to restore.
                    private boolean failed;

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                            holder.btn_download.setVisibility(View.GONE);
                        holder.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        if (customProgress != null) {
                        // Percentage uses long arithmetic so large byte counts do not overflow;
                        // 512 of 2048 bytes gives 25.
                        customProgress.setmProgress((int) (current * 100L / total));
                        customProgress.setmProgress((int) (current * 100L / total));
                        }
                    }

                    @Override
                    public void onSuccess(File result) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        failed = true;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // The spinner is hidden either way; a failure brings back the download
                        // button for a retry, and a success reveals the use button.
                        holder.progress_bar.setVisibility(View.GONE);
                        if (failed) {
                            holder.btn_download.setVisibility(View.VISIBLE);
                            return;
                        }
                        holder.btn_download.setVisibility(View.GONE);
                        holder.btn_use.setVisibility(View.VISIBLE);
                    }
                });

            }


        });

        // Second overload of buttonSetOnclick, selected by the ButtonUse listener type.
        adapter.buttonSetOnclick(new SearchGiphyAdapter.ButtonUse() {
            @Override
            public void onclick(View view, int i, SearchGiphyAdapter.MyHolder holder) {
                int width = DensityUtil.getScreenWidth(getApplicationContext());
                // Sticker display width is one sixth of the screen, rounded; a 1080 px screen
                // gives 180.
                int p = Math.round(width / 6.0f);
                // Rebuilt from the same folder and gifFileName(i) so it names the file the
                // download saved.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/renvania/gif/"+gifFileName(i));
                String path = file.getAbsolutePath();
                GifStickerRes stickerResource = new GifStickerRes();
                stickerResource.setContext(getApplicationContext());
                stickerResource.setName(i+".gif");
                stickerResource.setMaterialId("giphy_"+i+".gif");
                stickerResource.setGifPath(path);
                stickerResource.setIconType(WBRes.LocationType.CACHE);
                stickerResource.setIconFileName(path);
                stickerResource.setShowWidth(p);
                list.clear();
                list.add(stickerResource);
                // Hands over a fresh copy of the single-entry list through the static
                // GifSwap.resList.
                GifSwap.resList = new ArrayList<>(list);
                // Closes the picker once the sticker has been placed in GifSwap.resList.
                GiphyActivity.this.finish();


            }
        });
        adapter.notifyDataSetChanged();
    }

    private void getDataForNet() {
        // A new client is built for every query, with 5-second connect and read timeouts.
        client = new OkHttpClient.Builder().connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        request = new Request.Builder().url(uriList).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeout and connection failures reach the same toast as any other IOException.
                if (e instanceof SocketTimeoutException) {//判断超时异常
                }
                if (e instanceof ConnectException) {//判断连接异常
                }
                // onFailure runs on an OkHttp worker thread, so the toast is posted to the
                // main-thread handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GiphyActivity.this, "Network error, please try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if(response.isSuccessful()){
                    // The body is read on the worker thread; only the parsed string is passed to
                    // the UI thread.
                    final String stringJson = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing must come before initRecycler, which reads dataBeans.size().
                            jsonAnalysis(stringJson);
                            initRecycler();
                            // A zero total_count, or a meta message of "User Not Found", shows the
                            // not-found view; otherwise the grid is shown.
                            if(jsonData.getPagination().getTotal_count() !=0){
                                if(!jsonData.getMeta().getMsg().equals("User Not Found")){
                                    not_fount.setVisibility(View.GONE);
                                    fl_recyler.setVisibility(View.VISIBLE);
                                }else{
                                    not_fount.setVisibility(View.VISIBLE);
                                    fl_recyler.setVisibility(View.GONE);
                                }
                            }else{
                                not_fount.setVisibility(View.VISIBLE);
                                fl_recyler.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // An unsuccessful response is closed and leaves the screen unchanged.
                    response.close();
                }
            }
        });
    }

    /**
     * A null string leaves the previous jsonData and dataBeans in place.
     */
    private void jsonAnalysis(String stringJson) {
       if(stringJson !=null){
           gson = new Gson();
           jsonData = gson.fromJson(stringJson, JsonData.class);
           dataBeans = jsonData.getData();
       }
    }
}
