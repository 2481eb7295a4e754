/*
 * Fetches the featured track list from the server and shows it through OnlineMusicAdapter. A
 * chosen track and its trim window go back through FindOnlineMusicActivity.musicRes. The request
 * callbacks post their view changes to the handler. Success appends tracks and refreshes the
 * adapter, while failure or missing data shows the no-internet view; both end the loading
 * animation. The adapter's thumb callbacks lock list scrolling while a trim handle is dragged, and
 * scroll unlocks it.
 */
package com.fentalix.onlinemusic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.view.DYLoadingView;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * "Featured": the recommended tracks (group 0 of the server, type "recom"), downloaded, played and
 * used through OnlineMusicAdapter like a banner group's tracks.
 */
public class OnlineMusicFragment extends Fragment {
    /**
     * Appended to musicItemUrl to pick the group; FEATURED_TYPE is passed to each
     * OnlineJsonManage.
     */
    private static final int FEATURED_GROUP_ID = 0;
    private static final String FEATURED_TYPE = "recom";

    /**
     * A field initialiser binds it to the looper of the thread that creates the fragment; the
     * request callbacks post their view work here.
     */
    private final Handler handler = new Handler();
    /**
     * The adapter is built over this list while it is still empty, and it is wrapped again on
     * refresh once data arrives.
     */
    private final List<OnlineMusicData.DataBean> tracksBeans = new ArrayList<>();
    private OnlineMusicAdapter onlineMusicAdapter;
    private LockLinearLayoutManager layoutManager;
    private LinearLayout loading_linear;
    private View no_internet;
    private DYLoadingView loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_music, container, false);
        RecyclerView details_rv = view.findViewById(R.id.details_rv);
        loading_linear = view.findViewById(R.id.loading_linear);
        no_internet = view.findViewById(R.id.no_internet);
        loading = view.findViewById(R.id.loading);
        // The animation runs until loadStop, which both the success and the failure paths call.
        loading.start();
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        details_rv.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(getContext(), layoutManager, new OnlineJsonManage(tracksBeans, FEATURED_TYPE));
        details_rv.setAdapter(onlineMusicAdapter);
        initListener();
        initData();
        return view;
    }

    private void initData() {
        NetWorkRequestUtil requestUtil = new NetWorkRequestUtil(getContext());
        requestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
            @Override
            public void dataCallback(OnlineMusicManagerBean managerData) {
                OnlineMusicData data = managerData.getOnlineMusicData();
                if (data != null && data.getData() != null) {
                    tracksBeans.addAll(data.getData());
                    handler.post(() -> {
                        no_internet.setVisibility(View.GONE);
                        onlineMusicAdapter.refresh(new OnlineJsonManage(tracksBeans, FEATURED_TYPE));
                        loadStop();
                    });
                } else {
                    // A response without data is treated like a failed request, so the no-internet
                    // view is shown.
                    onDataCallFailure();
                }
            }

            @Override
            public void onDataCallFailure() {
                handler.post(() -> {
                    no_internet.setVisibility(View.VISIBLE);
                    loadStop();
                });
            }
        });
        requestUtil.connectNetWork(UrlService.musicItemUrl + FEATURED_GROUP_ID, null);
    }

    private void initListener() {
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {
            @Override
            public void leftThumb() {
                // Vertical scrolling is locked while a trim thumb is dragged, so the list doesn't
                // move under the finger; scroll turns it back on.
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
            }

            @Override
            public void useMusic(MusicRes musicRes, long startTime, long endTime) {
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // The adapter's playback is stopped before the activity finishes.
                onlineMusicAdapter.rcycMusic();
                if (getActivity() != null) {
                    // The result code comes from DownloadMusicFragment.AUDIO, the same one the
                    // downloaded list returns.
                    getActivity().setResult(DownloadMusicFragment.AUDIO, new android.content.Intent());
                    getActivity().finish();
                }
            }
        });
    }

    private void loadStop() {
        loading_linear.setVisibility(View.GONE);
        loading.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (onlineMusicAdapter != null) {
            // Pausing the fragment stops the adapter's playback, so no preview keeps playing in
            // the background.
            onlineMusicAdapter.rcycMusic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts still queued are dropped so they don't run against views of a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }
}
