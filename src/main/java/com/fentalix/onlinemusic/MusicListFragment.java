/*
 * Lists tracks from MediaStore (NATIVE) or MusicManager (ASSETS), plays the chosen row, and hands
 * it back to the activity. The adapter drives everything through its listener. Choosing a row
 * loads its path into MusicPlayService, the play button starts or resumes, and seek-bar tracking
 * pauses and then seeks. use stops playback and stores a clone in
 * FindOnlineMusicActivity.musicRes. Playback state is kept in isPlay, isStart, isfirst and
 * pauseTime, and play always seeks to pauseTime. A 500 ms timer posts to the main handler to
 * update the shown time and loop back to startTime near endTime.
 */
package com.fentalix.onlinemusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.MusicManager;
import com.fentalix.onlinemusic.service.MusicPlayService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.widgets.adapter.MusicInfoProvider;
import com.fentalix.onlinemusic.widgets.adapter.MusicListNewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * "My music": the device's audio (NATIVE, from MediaStore, with a header row that scans again) or the
 * bundled tracks (ASSETS). A row plays in place between the trim handles; "use" hands the trimmed
 * track back through FindOnlineMusicActivity.musicRes, as the downloaded list does.
 */
public class MusicListFragment extends Fragment {

    public enum MusicType {NATIVE, ASSETS}

    /** Result code passed to setResult when a track is chosen. */
    public static final int AUDIO = 1;

    /**
     * Must be set through setMusicType before onCreateView, where the adapter and loadList read
     * it.
     */
    private MusicType musicType = MusicType.NATIVE;
    private final List<MusicRes> musicResList = new ArrayList<>();
    private MusicListNewAdapter adapter;
    private RelativeLayout no_music;
    private MusicPlayService playService;
    private Handler handler;
    private Timer timer;
    /**
     * True from play until pause or stop; the timer and the adapter's isPlay read it.
     */
    private boolean isPlay;
    /**
     * Set once the service has really been started; stop calls playService.stop only when it is
     * set.
     */
    private boolean isStart;
    /**
     * True from choosing a row until the first play click starts the service, and it selects the
     * delayed first-start path.
     */
    private boolean isfirst = true;
    private long startTime;
    /**
     * The play window: startTime is reset to 0 and endTime to the track's total time whenever a
     * row is chosen.
     */
    private long endTime;
    /**
     * The position play seeks to. It is taken on pause and after a seek-bar release, and reset to
     * 0 on first start.
     */
    private long pauseTime;

    public void setMusicType(MusicType musicType) {
        this.musicType = musicType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        TextView tv_no_music = view.findViewById(R.id.tv_no_music);
        tv_no_music.setTypeface(MusicSysConfig.TextFont);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        no_music = view.findViewById(R.id.no_music);
        LinearLayout loading_linear = view.findViewById(R.id.loading_linear);
        loading_linear.setVisibility(View.GONE);
        LockLinearLayoutManager layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The handler is created in onCreateView, so the timer's posted work runs on this thread.
        handler = new Handler();
        adapter = new MusicListNewAdapter(getContext(), musicResList, musicType);
        recyclerView.setAdapter(adapter);
        loadList();
        initListener();
        return view;
    }

    /** Reads the list again: MediaStore's audio for NATIVE, the bundled tracks for ASSETS. */
    private void loadList() {
        // Clearing first makes a rescan replace the rows rather than add to them.
        musicResList.clear();
        if (musicType == MusicType.NATIVE) {
            List<MusicRes> list = new MusicInfoProvider(getContext()).getList();
            // A null result leaves the list empty, which shows the no-music view.
            if (list != null) {
                musicResList.addAll(list);
            }
        } else {
            musicResList.addAll(MusicManager.getInstance(getContext()).getResList());
        }
        adapter.notifyDataSetChanged();
        no_music.setVisibility(musicResList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        adapter.setListener(new MusicListNewAdapter.MusicAdapterListener() {
            @Override
            public void startPlayMusicRes(MusicRes musicRes) {
                if (playService == null) {
                    // One service is reused for all rows; choosing another row stops the current
                    // track first.
                    playService = new MusicPlayService(getContext());
                } else {
                    playService.stop();
                }
                startTime = 0;
                endTime = musicRes.getMusicTotalTime();
                adapter.setTotalTimeStr(musicRes.getMusicTotalTime());
                playService.setCurrentMusicPath(musicRes.getMusicNativePath());
                isPlay = false;
                // Resetting isfirst sends the next play click through the delayed first-start path
                // for the new track.
                isfirst = true;
            }

            @Override
            public void stopPlayMusicRes(MusicRes musicRes) {
                if (playService != null) {
                    playService.stop();
                }
            }

            @Override
            public boolean isPlay() {
                return isPlay;
            }

            @Override
            public void clickPlayButton(View v) {
                if (playService == null || playService.getCurrentMusicPath() == null) {
                    return;
                }
                if (playService.isPlaying()) {
                    pause();
                } else if (isfirst) {
                    // The first start runs 200 ms later; pauseTime is reset to 0 there, so play
                    // seeks to the beginning.
                    handler.postDelayed(() -> {
                        playService.start();
                        isStart = true;
                        isfirst = false;
                        pauseTime = 0;
                        play();
                    }, 200);
                } else {
                    play();
                }
            }

            @Override
            public void use(MusicRes musicRes) {
                // Playback stops before the hand-over so nothing keeps playing once the activity
                // finishes.
                stop();
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    // If cloning fails, the static field keeps its previous value, but the result
                    // is still set and the activity finishes.
                    e.printStackTrace();
                }
                if (getActivity() != null) {
                    getActivity().setResult(AUDIO, new Intent());
                    getActivity().finish();
                }
            }

            @Override
            public void onSearchMusic() {
                loadList();
            }
        });
        adapter.setMusicLocalSeekBarListener(new MusicListNewAdapter.MusicLocalSeekBarListener() {
            @Override
            public void startTracking() {
                pause();
            }

            @Override
            public void stopTracking(int progress) {
                // The seek-bar progress is used as the position, and pauseTime is read back so
                // play resumes where the service actually is.
                playService.seekTo(progress);
                pauseTime = playService.getPlayTime();
                play();
            }
        });
        // Cancelling an earlier timer keeps repeated calls from stacking timers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the adapter and service work is
                // posted to the handler.
                handler.post(() -> {
                    if (adapter != null && isPlay && playService != null) {
                        adapter.setNowPlayTime(playService.getPlayTime());
                        // This loops 550 ms before endTime: with endTime 30000, reaching 29450
                        // seeks back to startTime.
                        if (playService.getPlayTime() >= (endTime - 550)) {
                            playService.seekTo(startTime);
                        }
                    }
                });
            }
        }, 0, 500);
    }

    public void pause() {
        if (playService != null) {
            playService.pause();
            // Saved so the next play resumes from here.
            pauseTime = playService.getPlayTime();
        }
        if (adapter != null) {
            adapter.setPlayImg();
        }
        isPlay = false;
    }

    public void play() {
        playService.keepOn();
        // Resuming is keepOn followed by a seek to the saved position.
        playService.seekTo(pauseTime);
        if (adapter != null) {
            adapter.setPauseImg();
        }
        isPlay = true;
    }

    /** Stops playback (if it was started) and resets the rows' play state. */
    public void stop() {
        // A track that was only chosen and never started is not stopped here.
        if (isStart && playService != null) {
            playService.stop();
        }
        isStart = false;
        isPlay = false;
        if (adapter != null) {
            adapter.cancelPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the timer keeps posting updates after the fragment is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (playService != null) {
            playService.stop();
        }
    }
}
