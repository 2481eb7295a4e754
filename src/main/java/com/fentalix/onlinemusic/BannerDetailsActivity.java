/*
 * A full-screen activity that lists the online tracks of one banner, started with a title and id
 * through getBannerDetailsInstance. onCreate builds the views with a running loader, reads the
 * extras and starts the request, and then wires the adapter and its listener. The network callback
 * posts to the handler, which either hides the error panel and refreshes the adapter or shows the
 * no-internet panel, and stops the loader in both cases. Choosing a track stores a trimmed clone
 * in FindOnlineMusicActivity.musicRes, posts a MusicUse event, and closes both this activity and
 * the finder activity.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.NotchUtil;

import com.google.gson.Gson;
import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.MusicUse;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.utils.ToastUtil;
import com.fentalix.onlinemusic.view.DYLoadingView;
import com.fentalix.onlinemusic.widgets.FlowTipsDialog;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.activity.FragmentActivityTemplate;

import org.greenrobot.eventbus.EventBus;

import mobi.alriro.ffplayerlib.core.TimelineData;

public class BannerDetailsActivity extends FragmentActivityTemplate {
    private String pageTitle;
    private int pageId;
    private TextView title;
    private ImageView add_music;
    private FrameLayout music_back;
    private RecyclerView details_rv;
    private LockLinearLayoutManager layoutManager;
    private TimelineData ok;
    private OnlineMusicGroupData musicData;
    private Gson gson;
    private String TAG="BannerDetailsActivity";
    /**
     * Extra keys shared by getBannerDetailsInstance, which writes them, and initData, which reads
     * them.
     */
    public static String detailsId="detailsId";
    public static String detailsName="detailsName";
    private OnlineMusicAdapter onlineMusicAdapter;
    private FlowTipsDialog exitDialog;
    private LinearLayout no_internet;
    /**
     * Created during activity construction on the main thread, so the posted runnables change
     * views on the main thread.
     */
    private Handler handler=new Handler();
    /**
     * Filled by the network callback and wrapped again by each OnlineJsonManage passed to the
     * adapter.
     */
    private List<OnlineMusicData.DataBean> tracksBeans=new ArrayList<>();
    private OnlineJsonManage onlineMusicManager;
    private LinearLayout loading_linear;
    private DYLoadingView loading;

    /**
     * Static launcher. The id travels as an int extra, and initData falls back to 0 if it is
     * absent.
     */
    public static void getBannerDetailsInstance(Context context, String title, int id) {
        Intent intent=new Intent(context,BannerDetailsActivity.class);
        intent.putExtra(detailsName,title);
        intent.putExtra(detailsId,id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window's insets controller exists once the content view is set.
        setContentView(R.layout.activity_banner_details);
        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions use the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // initData starts the request before initAdapter runs. Its success path only calls refresh
        // inside a posted runnable, and a post always waits for a later turn of the main loop, so
        // by then onCreate has built the adapter.
        initView();
        initData();
        initAdapter();
        initListener();
    }

    private void initView() {
        add_music = findViewById(R.id.add_music);
        music_back = findViewById(R.id.music_back);
        title = findViewById(R.id.title);
        details_rv = findViewById(R.id.details_rv);
        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        no_internet = findViewById(R.id.no_internet);
        loading_linear = findViewById(R.id.loading_linear);
        loading=findViewById(R.id.loading);
        // The loader starts at once, and loadStop halts it whether the request succeeds or fails.
        loading.start();
    }

    private void initAdapter(){
        onlineMusicManager=new OnlineJsonManage(tracksBeans,pageTitle);
        layoutManager = new LockLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        details_rv.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(this,layoutManager,onlineMusicManager);
        details_rv.setAdapter(onlineMusicAdapter);
        details_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initData() {
        Intent intent=getIntent();
        pageTitle=intent.getStringExtra(detailsName);
        // Defaults to 0 when the extra is missing, and in that case id 0 is what gets requested.
        pageId=intent.getIntExtra(detailsId,0);

        // The header is set here rather than in initView because pageTitle is only known once the
        // extras are read.
        title.setText(pageTitle);
        NetWorkRequestUtil requestUtil=new NetWorkRequestUtil(this);
        requestUtil.connectNetWork(UrlService.musicItemUrl+pageId,null);
        requestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
            @Override
            public void dataCallback(OnlineMusicManagerBean dataBeans) {
                OnlineMusicData onlineMusicData = dataBeans.getOnlineMusicData();
                if (onlineMusicData!=null){
                    // Appended before the post, so the runnable's new OnlineJsonManage already
                    // holds these tracks.
                    tracksBeans.addAll(onlineMusicData.getData());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            no_internet.setVisibility(View.GONE);
                            onlineMusicManager=new OnlineJsonManage(tracksBeans,pageTitle);
                            onlineMusicAdapter.refresh(onlineMusicManager);
                            loadStop();
                        }
                    });
                } else {
                    // A response without music data takes the same path as a failed request and
                    // shows the no-internet panel.
                    onDataCallFailure();
                }
            }

            @Override
            public void onDataCallFailure() {
                // View changes go through the handler so they run on the main thread, whichever
                // thread delivers the failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        no_internet.setVisibility(View.VISIBLE);
                        loadStop();
                    }
                });
            }
        });
    }

    private void initListener() {
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {
            @Override
            public void leftThumb() {
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void rightThumb() {
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void scroll() {
                layoutManager.setScrollEnabled(true);
            }

            @Override
            public void copy(MusicRes musicRes) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("online",
                        "Music:" + musicRes.getMusicName() + "\nSource:Audionautix.com\nMusician:Jason Shaw");
                cm.setPrimaryClip(clipData);
                // A toast confirms the copy, using a custom layout and fixed text.
                new ToastUtil(BannerDetailsActivity.this,R.layout.copy_success_toast,"MyMovie\uff1aCopy success\uff01").show();
            }

            @Override
            public void useMusic(MusicRes musicRes,long startTime, long endTime) {
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                // The total time equals the end time, so start 2000 and end 9000 give a total of
                // 9000.
                musicRes.setMusicTotalTime(endTime);
                try {
                    // If cloning throws, the static field keeps its old value, yet the event is
                    // still posted and both activities still close.
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                onlineMusicAdapter.rcycMusic();
                MusicUse musicRes1=new MusicUse();
                // The event carries no track; receivers find the choice in
                // FindOnlineMusicActivity.musicRes, so that field must be assigned before this
                // post.
                EventBus.getDefault().post(musicRes1);
                // Closes the finder screen through its static reference, which must be set by now,
                // because a null reference here would throw.
                FindOnlineMusicActivity.findOnlineMusicActivity.finish();
                BannerDetailsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The common end of both callback paths: it hides the loader's container and stops the
     * animation if the view was found.
     */
    private void loadStop() {
        loading_linear.setVisibility(View.GONE);
        if (loading!=null){
            loading.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls rcycMusic on every pause, and the null check skips this if the activity pauses
        // before initAdapter has built the adapter.
        if (onlineMusicAdapter!=null){
            onlineMusicAdapter.rcycMusic();
        }
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout status_bar=findViewById(R.id.status_bar);
        status_bar.setVisibility(View.VISIBLE);
        status_bar.setPadding(0, NotchUtil.getStatusBarHeight(this),0,0);
    }
}
