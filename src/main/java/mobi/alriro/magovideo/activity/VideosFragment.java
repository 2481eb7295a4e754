/*
 * Shows the device's videos in a three-column grid inside MixGalleryActivity and hands picks back
 * to that activity. onCreateView inflates the root; onActivityCreated then casts the host and
 * calls initView, which sets up the grid and queries videos on a background thread. That thread
 * posts a runnable through the fragment's handler, and the runnable builds the GalleryAdAdapter,
 * shows the empty message when nothing was found, and wires selection, scroll and search
 * listeners. The search listener opens a system content picker, and the chosen video's uri goes to
 * the host's searchVideo.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.core.VideoInfoProvider;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.widgets.adapters.GalleryAdAdapter;

import app.util.DensityUtil;

public class VideosFragment extends Fragment {


    /**
     * Cast in onActivityCreated, which throws if the fragment is hosted by any other activity.
     */
    private MixGalleryActivity activity;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private GalleryAdAdapter galleryAdapter;

    /**
     * Filled by the worker thread in initView and read by the runnable.
     */
    private List<Object> infoList;
    private VideoInfoProvider videoInfoProvider;
    private View root;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returns without building anything if the list was never created.
            if (infoList == null) return;
            if (infoList.size() == 0) {
                View v = root.findViewById(R.id.no_video_text_layout);
                v.setVisibility(View.VISIBLE);
                TextView tv = (TextView) root.findViewById(R.id.no_video_text);
                tv.setTypeface(RightVideoApplication.TextFont);
            }
            galleryAdapter = new GalleryAdAdapter(activity, infoList, layoutManager);
            recyclerView.setAdapter(galleryAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Passes every scroll state to the adapter, and calls executeRunnable only
                    // once the list is idle.
                    galleryAdapter.setScrollState(newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        galleryAdapter.executeRunnable();
                    }
                }
            });
            galleryAdapter.setListener(videoItemInfo -> activity.onSelectedVideos(videoItemInfo));
            galleryAdapter.setSearchListener(new GalleryAdAdapter.SearchVideoListener() {
                @Override
                public void onSearchVideo() {
                    scanVideo();
                }
            });

        }
    };

    private void initView(View v) {
        layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all 3 columns, so it fills a full row; every other cell takes
                // one column.
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        // Uses 3 columns with 4dp spacing, matching the grid span count.
        recyclerView.addItemDecoration(new StudioActivity.GridSpacingItemDecoration(3, DensityUtil.dpToPx(activity, 4.0f)));

        videoInfoProvider = new VideoInfoProvider(activity);
        new Thread() {
            @Override
            public void run() {
                // The list is created and filled on this thread before posting, so the runnable
                // sees it complete. A null or empty query still posts, which leads to the empty
                // message.
                infoList = new ArrayList<Object>();
                List<VideoItemInfo> list = videoInfoProvider.queryVideos();
                if (list != null && list.size() > 0) {
                    infoList.addAll(list);
                }
                handler.post(runnable);
            }
        }.start();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MixGalleryActivity) getActivity();

        // root was set by onCreateView, which runs before this callback.
        initView(root);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (galleryAdapter != null) {
            // The adapter exists only if the runnable has already run.
            galleryAdapter.release();
        }
    }

    /**
     * 从本地选取视频
     */
    public static final int SEARCH_VIDEO = 5;

    private void scanVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // SEARCH_VIDEO (5) is the request code that onActivityResult matches.
            startActivityForResult(intent, SEARCH_VIDEO);
        } catch (Exception e) {
            // Reached when starting the picker throws, for example when no app handles
            // ACTION_GET_CONTENT.
            e.printStackTrace();
            Toast.makeText(activity, "Please install a File Manager！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case SEARCH_VIDEO:
                    Log.i("MyData", " SEARCH_VIDEO " + requestCode);
                    Uri uri = data.getData();
                    activity.searchVideo(uri);
                    break;
            }
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_videos, container, false);
        return root;
    }
}
