/*
 * Shows the online tracks of one banner inside a fragment, fetched by id from the network. The
 * title and id arrive as fragment arguments and are read in onCreate. initData uses them when the
 * view is built, and each response is appended to a shared track list and handed to the adapter on
 * the handler's thread as a fresh OnlineJsonManage. Adapter callbacks lock or unlock list
 * scrolling, copy a track's name to the clipboard, or store a trimmed clone of the chosen track in
 * FindOnlineMusicActivity.musicRes and close the host activity with DownloadMusicFragment.AUDIO as
 * its result.
 */
package com.fentalix.onlinemusic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.NetWorkRequestUtil;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class BannerDetailFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate, so the arguments written by one are read
     * back by the other.
     */
    private static String DETAIL_NAME = "detailsName";
    private static String DETAIL_ID = "detailsId";
    private String pageTitle;
    /**
     * Kept as text because it is appended straight to UrlService.musicItemUrl; for example, id 42
     * becomes "42".
     */
    private String pageId;
    private TextView title;
    private ImageView add_music;
    private FrameLayout music_back;
    private RecyclerView details_rv;
    private LockLinearLayoutManager layoutManager;
    private OnlineMusicAdapter onlineMusicAdapter;
    private OnlineJsonManage onlineMusicManager;
    /**
     * Bound to the looper of the thread that creates the fragment, so posted runnables touch the
     * adapter on that thread and not in the network callback.
     */
    private Handler handler=new Handler();
    /**
     * The same list object is wrapped by every OnlineJsonManage built here, and responses are
     * appended to it rather than replacing it.
     */
    private List<OnlineMusicData.DataBean> tracksBeans=new ArrayList<>();

    /**
     * Packs title and id into arguments so that onCreate can read them again when the system
     * recreates the fragment.
     */
    public static BannerDetailFragment newInstance(String title,int id) {
        BannerDetailFragment fragment = new BannerDetailFragment();
        Bundle args = new Bundle();
        args.putString(DETAIL_NAME, title);
        args.putInt(DETAIL_ID,id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep whatever setData stored. setData must therefore run
        // before onCreateView, because initData reads pageId there.
        if (getArguments()!=null){
            pageTitle=getArguments().getString(DETAIL_NAME);
            pageId=getArguments().getInt(DETAIL_ID)+"";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initAdapter needs details_rv from initView, initListener needs the
        // adapter, and initData's callback refreshes that adapter.
        View view = inflater.inflate(R.layout.fragment_banner_detail, container, false);
        initView(view);
        initAdapter();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView(View view) {
        add_music = view.findViewById(R.id.add_music);
        music_back = view.findViewById(R.id.music_back);
        title = view.findViewById(R.id.title);
        details_rv = view.findViewById(R.id.details_rv);
        music_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initAdapter(){
        // Built over the still empty tracksBeans, so the list starts with no rows until the first
        // response arrives.
        onlineMusicManager=new OnlineJsonManage(tracksBeans,pageTitle);
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        details_rv.setLayoutManager(layoutManager);
        onlineMusicAdapter = new OnlineMusicAdapter(getContext(),layoutManager,onlineMusicManager);
        details_rv.setAdapter(onlineMusicAdapter);
        details_rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Only updates the fields, so it changes which banner is loaded only if called before
     * onCreateView runs initData.
     */
    public void setData(String title, int id) {
        pageTitle=title;
        pageId=id+"";
    }

    private void initData(){
        NetWorkRequestUtil requestUtil=new NetWorkRequestUtil(getContext());
        requestUtil.connectNetWork(UrlService.musicItemUrl+pageId,null);
        requestUtil.setNetWorkRequestUtil(new NetWorkRequestUtil.MyNetWorkInterface() {
            @Override
            public void dataCallback(OnlineMusicManagerBean dataBeans) {
                OnlineMusicData onlineMusicData = dataBeans.getOnlineMusicData();
                if (onlineMusicData!=null){
                    // Appended before posting, so the runnable wraps a list that already holds the
                    // new tracks.
                    tracksBeans.addAll(onlineMusicData.getData());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onlineMusicManager=new OnlineJsonManage(tracksBeans,pageTitle);
                            // If no adapter exists yet, the null branch builds the layout manager
                            // and adapter from scratch instead of refreshing.
                            if (onlineMusicAdapter!=null){
                                onlineMusicAdapter.refresh(onlineMusicManager);
                            }else {
                                initAdapter();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDataCallFailure() {

            }
        });
    }

    private void initListener() {
        onlineMusicAdapter.setListener(new OnlineMusicAdapter.onlineMusicListener() {
            @Override
            public void leftThumb() {
                // Dragging either thumb locks list scrolling so the drag does not also scroll the
                // rows, and scroll() unlocks it again.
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
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("online",
                        "Music:" + musicRes.getMusicName() + "\nURL:https://icons8.com/music/");
                cm.setPrimaryClip(clipData);
            }

            @Override
            public void useMusic(MusicRes musicRes,long startTime, long endTime) {
                // The total time is set to the end time, so start 2000 and end 9000 give a total
                // of 9000.
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    // The clone in the static field is what the host reads after the AUDIO result.
                    // If cloning throws, the field keeps its previous value and the activity still
                    // finishes.
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Adapter cleanup and finishing happen only while the fragment is attached to an
                // activity.
                if (getActivity()!=null){
                    onlineMusicAdapter.rcycMusic();
                    Intent intent = new Intent();
                    getActivity().setResult(DownloadMusicFragment.AUDIO, intent);
                    getActivity().finish();
                }
            }
        });
    }

}
