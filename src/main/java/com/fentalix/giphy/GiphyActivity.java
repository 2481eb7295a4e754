/*
 * Lets the user search the Giphy API for stickers or GIFs, shows the results in a paged
 * three-column grid, and hands the chosen item back to the calling activity. A search goes through
 * getDataForNet, which takes the newest search-history line as the keyword, fetches JSON with
 * OkHttp on a background thread and posts the body to the main thread. There jsonAnalysis parses
 * it with Gson into dataBeans and initRecycler rebuilds the grid. Paging and pull-to-refresh only
 * slice the already-fetched dataBeans into 18-item pages and send no new request. Picking a cell
 * stores a GifStickerRes in GifSwap.resList, sets WhetherShowGif.ShowGif, sets
 * GIPHY_STICKER_RESULT and finishes.
 */
package com.fentalix.giphy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fentalix.giphy.bean.JsonData;
import mobi.alriro.magovideo.utils.GifSwap;
import com.fentalix.giphy.utils.GiphySysConfig;
import com.fentalix.giphy.utils.GiphyUrlKey;
import com.fentalix.giphy.utils.UITextFont;
import com.fentalix.giphy.utils.WhetherShowGif;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.fentalix.giphy.widgets.adpter.SearchGiphyAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;

import app.util.DensityUtil;
import player.AppGlobals;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GiphyActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Items added per page: the first slice and each scroll-triggered slice hold up to 18 entries,
     * which is six rows of the three-column grid.
     */
    private final int PAGE_COUNT = 18;
    /**
     * Adapter position of the last visible cell, refreshed in onScrolled and compared with the
     * item count when scrolling stops to decide whether to append a page.
     */
    private int lastVisibleItem = 0;
    private SearchGiphyAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Full result list of the latest response; every page is sliced from it by getDatas, and cell
     * clicks index into it by adapter position.
     */
    private List<JsonData.DataBean> dataBeans;

    private TextView textView;

    private RelativeLayout rl_net_reload, rl_recyler, not_fount, loading_pro, searchImage;

    private Button btn_net_icon;

    private TextView tv_stk, tv_meme;

    private EditText et_entry;

    /**
     * Result code passed to setResult on each exit path below, whether or not a GIF was chosen.
     */
    public static final int GIPHY_STICKER_RESULT = 0x2002;

    /**
     * Holder reused on each pick: cleared, filled with the single chosen resource, then copied
     * into GifSwap.resList.
     */
    private List<GifStickerRes> list = new ArrayList<GifStickerRes>();

    /**
     * Search term used when no history line replaces it; the search handlers overwrite it with the
     * typed text.
     */
    private String keyWord = "Mother's Day";

    /**
     * Path segment of the API URL, either "stickers" or "gifs", switched by the two tab labels and
     * kept for later searches.
     */
    private String selectionPattern = "stickers";

    private FrameLayout giphy_back;

    private OkHttpClient client;
    private JsonData jsonData;
    private Gson gson;
    private Request request;
    /**
     * Built from the initial field values; getDataForNet rebuilds it with the encoded keyword
     * before every request, so only that later value reaches the network.
     */
    private String uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giphy);

        // In Arabic mode the back arrow is mirrored so it points the other way in the
        // right-to-left layout.
        if (GiphySysConfig.isArabic) {
            setScaleBack();
        }

        // Chooses the endpoint from which key is configured; with any other key the "stickers"
        // default stays in place.
        if (GiphyUrlKey.key.equals("YOUR_GIPHY_STICKERS_API_KEY")) {
            selectionPattern = "stickers";
            uri = "https://api.giphy.com/v1/" + "stickers" + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
        } else if (GiphyUrlKey.key.equals("YOUR_GIPHY_GIFS_API_KEY")) {
            selectionPattern = "gifs";
            uri = "https://api.giphy.com/v1/" + "gifs" + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
        }

        Log.v("zzzzz", keyWord);
        findView();
        initRefreshLayout();
        checkNetWork();
        // Starts the first request at once; if the device is offline it ends in onFailure and the
        // reload panel set up below takes over.
        getDataForNet();


        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        // The progress animation starts one second later through startAnimationThreadStuff.
        startAnimationThreadStuff(1000);

        // Offline start: hides the grid and the spinner and shows the reload panel, whose button
        // retries the whole fetch.
        if (!checkNetWork()) {
            rl_recyler.setVisibility(View.GONE);
            loading_pro.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            rl_net_reload.setVisibility(View.VISIBLE);
            btn_net_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner is shown only when a connection exists now; the fetch is
                    // attempted either way, and without a connection it ends in onFailure.
                    if (checkNetWork()) {
                        loading_pro.setVisibility(View.VISIBLE);
                    } else {
                        loading_pro.setVisibility(View.GONE);
                    }
                    getDataForNet();
                }
            });
        }

    }

    /**
     * Flips the back-arrow bitmap horizontally into a new bitmap of the same size: scaling by -1
     * moves x into [-w, 0] and the translate by w brings it back, so a pixel at x=0 lands at x=w
     * and one at x=w lands at x=0.
     */
    private void setScaleBack() {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_back);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(dstbmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        matrix.setScale(-1f, 1f);
        matrix.postTranslate(bitmap.getWidth(), 0f);
        canvas.drawBitmap(bitmap, matrix, paint);
        btnBack.setImageBitmap(dstbmp);
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * returns false.
     */
    private boolean checkNetWork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {

            return true;
        } else {

            return false;
        }

    }

    private void findView() {
        textView = (TextView) findViewById(R.id.logo_txt);
        textView.setTypeface(UITextFont.UIFont);

        rl_net_reload = (RelativeLayout) findViewById(R.id.rl_net_reload);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        not_fount = (RelativeLayout) findViewById(R.id.not_fount);
        rl_recyler = (RelativeLayout) findViewById(R.id.fl_recyler);
        loading_pro = (RelativeLayout) findViewById(R.id.loading_pro);
        btn_net_icon = (Button) findViewById(R.id.btn_net_icon);
        tv_stk = (TextView) findViewById(R.id.tv_stk);
        tv_meme = (TextView) findViewById(R.id.tv_meme);
        et_entry = (EditText) findViewById(R.id.et_entry);
        searchImage = (RelativeLayout) findViewById(R.id.search_image);

        // Search button: appends the typed text to the history file before fetching, so
        // getDataForNet reads it back as the newest line and searches for it.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.GONE);
                keyWord = String.valueOf(et_entry.getText());
                initData();
                // getDataForNet rebuilds uri with the encoded keyword, so this raw value is
                // replaced before the request.
                uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
                loading_pro.setVisibility(View.VISIBLE);
                not_fount.setVisibility(View.GONE);
                getDataForNet();
            }
        });
        et_entry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Same search flow for the keyboard's search action; returning false lets the
                // editor run its default handling too.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    recyclerView.setVisibility(View.GONE);
                    keyWord = String.valueOf(et_entry.getText());
                    initData();
                    uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
                    loading_pro.setVisibility(View.VISIBLE);
                    not_fount.setVisibility(View.GONE);
                    getDataForNet();
                    return false;
                }
                return false;
            }
        });

        et_entry.setOnKeyListener(new View.OnKeyListener() {
            @Override

            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // A delete key press with the cursor at position 0 is consumed by returning true,
                // so nothing further handles it.
                int index = et_entry.getSelectionStart();
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && index == 0)
                    return true;//this is for backspace
                // Back pressed while the field has focus closes the screen directly, without the
                // setResult call the back button and onKeyDown make.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                }
                return false;
            }
        });
        // Tab switch to stickers: swaps the highlight colours and fetches again with the current
        // keyword; getDataForNet may still replace that keyword with the newest history line.
        tv_stk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                tv_stk.setTextColor(getResources().getColor(R.color.meme_press));
                tv_meme.setTextColor(getResources().getColor(R.color.meme));
                selectionPattern = "stickers";
                uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
                loading_pro.setVisibility(View.VISIBLE);
                not_fount.setVisibility(View.GONE);
                getDataForNet();
            }
        });
        // Tab switch to GIFs, mirroring the sticker tab above with the "gifs" segment.
        tv_meme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                tv_meme.setTextColor(getResources().getColor(R.color.meme_press));
                tv_stk.setTextColor(getResources().getColor(R.color.meme));
                selectionPattern = "gifs";
                uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
                loading_pro.setVisibility(View.VISIBLE);
                not_fount.setVisibility(View.GONE);
                getDataForNet();
            }
        });

        giphy_back = (FrameLayout) findViewById(R.id.giphy_back);
        // Back button: clears the show flag and sets the result with an empty intent so the caller
        // knows nothing was picked.
        giphy_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhetherShowGif.ShowGif = false;
                Intent intent = new Intent();
                setResult(GIPHY_STICKER_RESULT, intent);
                GiphyActivity.this.finish();
            }
        });

        String mSystemLanguage = Locale.getDefault().getLanguage();
        // Korean UI gets smaller tab labels, 12 scaled pixels, presumably to fit the longer text.
        if ("ko".equals(mSystemLanguage)) {
            tv_stk.setTextSize(12);
            tv_meme.setTextSize(12);
        }

    }

    private void getDataForNet() {
        String fileName = "SearchHistory.txt";

        // When the history file exists its last line becomes the keyword and the hint: a file
        // holding "cats\r\ndogs\r\n" splits into ["cats", "dogs"], since split drops trailing
        // empty strings, so the search uses "dogs".
        File file = new File("/sdcard/History/" + fileName);
        if (file.exists()) {
            String history = loadFile();
            String[] list = history == null ? new String[0] : history.split("\r\n");
            if (list.length > 0) {
                keyWord = list[list.length - 1];
                et_entry.setHint(list[list.length - 1]);
                uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + keyWord + "&api_key=" + GiphyUrlKey.key + "&limit=100";
            }
        }

        if (!checkNetWork()) {
            rl_net_reload.setVisibility(View.VISIBLE);
        } else {
            rl_net_reload.setVisibility(View.GONE);
        }

        // A new client with 5-second connect and read timeouts is built for each request; a
        // timeout reaches onFailure.
        client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        // Uri.encode percent-encodes the keyword, so spaces and apostrophes in it, like those of
        // the default keyword, cannot break the query string.
        uri = "https://api.giphy.com/v1/" + selectionPattern + "/search?q=" + Uri.encode(keyWord) + "&api_key=" + GiphyUrlKey.key + "&limit=100";
        request = new Request.Builder()
                .url(uri)
                .build();

        // enqueue runs the call off the main thread, so both callbacks post their view work
        // through handler to the main thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    public void run() {
                        loading_pro.setVisibility(View.GONE);
                        Toast.makeText(GiphyActivity.this, "Network request failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful response is handled like onFailure.
                if (response.isSuccessful()) {
                    // If reading the body throws, body stays "" and is still passed on; any
                    // exception while parsing it is caught in jsonAnalysis and shown as a
                    // parse-error toast.
                    String body = "";
                    try {
                        ResponseBody resbody = response.body();
                        body = inputStream2String(resbody.byteStream());
                        resbody.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String finalBodyInfo = body;
                    handler.post(new Runnable() {
                        public void run() {
                            jsonAnalysis(finalBodyInfo);
                        }
                    });
                } else {
                    response.close();
                    // Calls this callback's own onFailure so error responses share the toast and
                    // spinner handling of network failures.
                    onFailure(call, new IOException("HTTP " + response.code()));
                }

            }
        });
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then decodes all bytes at once as
     * UTF-8, so a multi-byte character split across two chunks is still decoded whole.
     */
    public String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int i = 0;
        while ((i = in.read(buffer)) > 0) {
            out.write(buffer, 0, i);
        }
        out.flush();
        out.close();
        return out.toString("UTF-8");
    }

    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.start_up_back_color, R.color.start_up_back_color, R.color.start_up_back_color, R.color.start_up_back_color);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper; the
     * network callbacks depend on that.
     */
    private Handler handler = new Handler();


    private Thread updateThread;

    /**
     * Runs on the main thread; a null string is ignored, and any exception from Gson or from a
     * missing field hides the spinner and shows a toast instead of the grid.
     */
    private void jsonAnalysis(String strLoadData) {
        if (strLoadData != null) {
            try {
                gson = new Gson();
                jsonData = gson.fromJson(strLoadData, JsonData.class);
                dataBeans = jsonData.getData();
                // The grid is rebuilt from the new list before the empty check below.
                initRecycler();
                loading_pro.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The not-found panel replaces the grid when the total count is zero or the meta
                // message says "User Not Found"; otherwise the grid is shown.
                if (jsonData.getPagination().getTotal_count() == 0 || jsonData.getMeta().getMsg().equals("User Not Found")) {
                    not_fount.setVisibility(View.VISIBLE);
                    rl_recyler.setVisibility(View.GONE);
                } else {
                    not_fount.setVisibility(View.GONE);
                    rl_recyler.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                loading_pro.setVisibility(View.GONE);
                Toast.makeText(this, "Data parsing exception", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Returns the items from firstIndex up to but not including lastIndex, clamped to the list
     * size: with 40 items, getDatas(36, 54) returns the four at 36 to 39 and getDatas(40, 58)
     * returns an empty list.
     */
    private List<JsonData.DataBean> getDatas(int firstIndex, int lastIndex) {
        List<JsonData.DataBean> resList = new ArrayList<>();
        for (int i = firstIndex; i < lastIndex; i++) {
            if (i < dataBeans.size()) {
                resList.add(dataBeans.get(i));

            }
        }
        return resList;
    }

    /**
     * Appends the current keyword as a new history line; callers run this before getDataForNet so
     * that line becomes the searched keyword.
     */
    private void initData() {

        String filepath = "/sdcard/History/";
        String filename = "SearchHistory.txt";
        writeTxtToFile(keyWord, filepath, filename);
    }

    /**
     * Reads the whole history file into a buffer sized to its length with one read and decodes it
     * as UTF-8; on any exception it logs and returns null, which getDataForNet treats as no
     * history.
     */
    private String loadFile() {
        String filenamekey = null;
        try {
            String filepath = "/sdcard/History/";
            String filename = "SearchHistory.txt";
            File filekey = new File(filepath + filename);
            byte[] buffer = new byte[(int) filekey.length()];

            FileInputStream in = new FileInputStream(filekey);
            in.read(buffer);
            in.close();
            filenamekey = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            Log.e("TestFile", "Not Found File:" + ex);
        }

        return filenamekey;
    }

    private void writeTxtToFile(String strcontent, String filePath, String fileName) {
        // Create the folder first, then the file
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;
        // The trailing CRLF matches the "\r\n" split in getDataForNet, so each keyword is its own
        // line.
        String strContent = strcontent + "\r\n";// every write ends with a line break
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                // mkdirs creates every missing parent directory, unlike the single-level mkdir in
                // makeRootDirectory.
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes each content update synchronously to storage; seeking to the
            // current length makes the write an append.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    /**
     * Makes the directory and an empty file if they are missing; on failure it prints the stack
     * trace and returns the File object anyway.
     */
    private File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Creates only the last path segment, so it fails quietly if the parent is missing;
     * writeTxtToFile creates parents again with mkdirs.
     */
    private void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    private void initRecycler() {
        // Three columns; the adapter receives the first page and a flag that is true only when
        // that page has at least one item.
        layoutManager = new GridLayoutManager(this, 3);
        final List<JsonData.DataBean> dataBeanSub = getDatas(0, PAGE_COUNT);
        adapter = new SearchGiphyAdapter(dataBeanSub, layoutManager, this, getDatas(0, PAGE_COUNT).size() > 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only once scrolling stops: when the last visible position reaches the
                // end of the list, the next page is appended from adapter.getRealLastPosition().
                // The two checks differ only in how far from the end that position must be,
                // depending on adapter.isFadeTips().
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        updateRecyclerView(adapter.getRealLastPosition(), (adapter.getRealLastPosition() + PAGE_COUNT));
                    }
                    if (adapter.isFadeTips() && lastVisibleItem + 2 == adapter.getItemCount()) {
                        updateRecyclerView(adapter.getRealLastPosition(), (adapter.getRealLastPosition() + PAGE_COUNT));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
        adapter.setUseGifListener(new SearchGiphyAdapter.UseGifListener() {
            @Override
            public void onclick(View view, int position, SearchGiphyAdapter.MyHolder holder) {
                // Display width is one sixth of the screen, rounded: a 1080-pixel-wide screen
                // gives 180.
                int showWidth = Math.round(DensityUtil.getScreenWidth(getApplicationContext()) / 6f);
                // Clears the previous list in place, so any other holder of that reference sees it
                // emptied, before the new copy below replaces it.
                if (GifSwap.resList != null && GifSwap.resList.size() > 0) {
                    GifSwap.resList.clear();
                }
                String strAppName = AppGlobals.storagePath;
                String path = "";
                // From Android 11 on the path points under the public Downloads folder; older
                // versions use a hidden ".giphy" folder in external storage root; both sit under
                // AppGlobals.storagePath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + strAppName + "/giphy";

                } else {
                    path = Environment.getExternalStorageDirectory().getPath() + "/" + strAppName + "/.giphy";
                }

                // The file name joins the item id and its grid position, so the same GIF picked at
                // two positions gets two names.
                String filename = path + "/" + dataBeans.get(position).getId() + "_" + position + ".gif";
                String imagePath = new File(filename).getAbsolutePath();
                GifStickerRes res = new GifStickerRes();
                res.setContext(getApplicationContext());
                res.setName(position + ".gif");
                res.setGroupName("giphy");
                res.setGifPath(imagePath);
                res.setImageType(WBRes.LocationType.CACHE);
                res.setImageFileName(imagePath);
                res.setShowWidth(showWidth);
                list.clear();
                list.add(res);

                // A fresh copy is published, so later clears of the local list do not touch what
                // the caller reads.
                GifSwap.resList = new ArrayList<>(list);
                WhetherShowGif.ShowGif = true;
                Intent intent = new Intent();
                setResult(GIPHY_STICKER_RESULT, intent);
                adapter.notifyDataSetChanged();
                GiphyActivity.this.finish();

            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Interrupts any running updater, then after the delay resets a determinate progress view to 0
     * and starts a thread that posts +10 every 250 ms until the maximum; with a maximum of 100
     * that is ten steps, about 2.5 seconds. An indeterminate view only gets startAnimation.
     */
    private void startAnimationThreadStuff(long delay) {
        if (updateThread != null && updateThread.isAlive()) {
            updateThread.interrupt();
        }
        final Handler h = new Handler();
        Runnable delayedThreadStartTask = new Runnable() {
            @Override
            public void run() {
                if (!progressView.isIndeterminate()) {
                    progressView.setProgress(0);
                    updateThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (progressView.getProgress() < progressView.getMaxProgress() && !Thread.interrupted()) {
                                h.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setProgress(progressView.getProgress() + 10f);
                                    }
                                });
                                SystemClock.sleep(250);
                            }
                        }
                    });
                    updateThread.start();
                }
                progressView.startAnimation();
            }
        };
        h.postDelayed(delayedThreadStartTask, delay);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Lets the adapter release its resources before dropping it; the null checks in onRefresh
        // and the scroll listener then skip their work.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Any key press marks nothing as picked and sets the result; only the back key also
        // finishes.
        WhetherShowGif.ShowGif = false;
        Intent intent = new Intent();
        setResult(GIPHY_STICKER_RESULT, intent);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private CircularProgressView progressView;

    /**
     * Pull-to-refresh reslices the already-fetched list from index 0 after resetting the adapter;
     * it sends no request and does nothing when offline. The spinner is switched on and off within
     * this one call.
     */
    @Override
    public void onRefresh() {
        boolean navWork = checkNetWork();
        if (navWork) {
            refreshLayout.setRefreshing(true);
            if (adapter != null) {
                adapter.resetDatas();
                updateRecyclerView(0, PAGE_COUNT);
            }
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * A non-empty slice is appended; an empty one is sent as null with false, which the adapter
     * receives as the end of the data.
     */
    private void updateRecyclerView(int fromIndex, int toIndex) {
        List<JsonData.DataBean> newDatas = getDatas(fromIndex, toIndex);
        if (newDatas.size() > 0) {
            adapter.updateList(newDatas, true);
        } else {
            adapter.updateList(null, false);
        }
    }
}
