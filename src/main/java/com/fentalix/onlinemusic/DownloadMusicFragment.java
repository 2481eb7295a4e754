/*
 * Lists downloaded tracks from the shared music manager in a RecyclerView and lets the user
 * preview, trim, seek, delete, copy or pick one. Adapter callbacks drive one MusicPlayService.
 * Selecting a track stops the previous one and loads its path. The first play press starts the
 * service after 200 ms, and later presses resume from pauseTime. startTime and endTime, set by the
 * trim controller, bound a loop kept by a 500 ms timer that updates the shown time on the main
 * thread, and choosing a track hands a clone with those bounds back through the activity result.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.service.MusicPlayService;
import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.widgets.ExitDialog;
import com.fentalix.onlinemusic.widgets.adapter.DownloadListAdapter;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class DownloadMusicFragment extends Fragment {

    /**
     * The list instance comes from OnlineMusicManager and is also the list given to the adapter,
     * so positions from adapter callbacks index into it.
     */
    private List<MusicRes> musicResList;     //下载列表的音乐数据
    private Context mcontext;
    private DownloadListAdapter adapter;

    private RecyclerView recyclerView;             //列表的Recyclerview
    private LinearLayout loading_linear;
    private TextView tv_no_music;
    private LockLinearLayoutManager layoutManager;

    private MusicPlayService playService;
    /**
     * True only between play() and pause() or stop(); the timer loop works only while it is set,
     * and the adapter reads it through isPlay().
     */
    private boolean isPlay;                //是否正在播放
    private Handler handler;
    /**
     * startTime and endTime bound the trimmed range that is looped and handed back on use;
     * pauseTime is the position play() seeks to when resuming.
     */
    private long startTime;
    private long endTime;
    private long pauseTime;

    private RelativeLayout no_music;//没有音乐时显示的提示文字

    private Timer timer;
    /**
     * Set once playService.start() has run, so stop() calls the service's stop only after a start.
     */
    private boolean isStart;            //判断服务是否被执行

    /**
     * Result code passed to setResult when a track is chosen.
     */
    public static final int AUDIO = 1;

    /**
     * Stays true until the service has been started for the loaded track, and each new selection
     * resets it so the next play press calls start() again.
     */
    private boolean isfirst=true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_music_list, container, false);
        tv_no_music= (TextView) view.findViewById(R.id.tv_no_music);
        recyclerView= (RecyclerView) view.findViewById(R.id.recycler_view);
        no_music= (RelativeLayout) view.findViewById(R.id.no_music);
        loading_linear= (LinearLayout) view.findViewById(R.id.loading_linear);
        // The list is built from local data, so the loading indicator stays hidden.
        loading_linear.setVisibility(View.GONE);
        // Trim handle drags turn this manager's scrolling off, and onScrollPlayAfter turns it back
        // on.
        layoutManager=new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Built in onCreateView on the main thread; timer ticks and delayed starts post here so
        // service and view calls run on that thread.
        handler=new Handler();
        inidata();
        return view;
    }

    private void inidata(){
        musicResList= OnlineMusicManager.getInstance().getResList();
        tv_no_music.setTypeface(MusicSysConfig.TextFont);
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler!=null){
            // Drops pending delayed starts and timer posts so none reach the service after the
            // fragment is gone; the Timer itself is cancelled in onStop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Needs the views bound in onCreateView and the list loaded by inidata, since it builds the
     * adapter and then registers three listeners on it.
     */
    private void getData(){
        //获得所有的数据
        adapter=new DownloadListAdapter(getContext(),musicResList);
        recyclerView.setAdapter(adapter);

        //判断是否有有 无音乐的提示
        onMusicTips();

        adapter.setListener(new DownloadListAdapter.DownloadAdapterListener() {
            @Override
            public void startPlayMusicRes(MusicRes musicRes) {  //开始播放
                //创建服务实例 或者 停止播放
                if(playService==null){
                    playService=new MusicPlayService(getContext());
                }else{
                    playService.stop();
                }
                // A new track loops over its whole length, 0 to total time, until the trim handles
                // move.
                startTime=0;
                endTime=musicRes.getMusicTotalTime();
                adapter.setTotalTimeStr(musicRes.getMusicTotalTime());
                playService.setCurrentMusicPath(musicRes.getMusicNativePath());

                // Nothing plays yet; isfirst makes the next play press start the service.
                isPlay=false;
                isfirst=true;
            }

            @Override
            public void stopPlayMusicRes(MusicRes musicRes) {
                playService.stop();
            }

            @Override
            public void use(MusicRes musicRes) {
                // Stops playback, then writes the trimmed range onto the resource, so its total
                // time becomes endTime.
                stop();
                musicRes.setStartTime(startTime);
                musicRes.setEndTime(endTime);
                musicRes.setMusicTotalTime(endTime);
                try {
                    // A clone is stored, not the list entry itself.
                    FindOnlineMusicActivity.musicRes = musicRes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if(getActivity()!=null){
                    Intent intent = new Intent();
                    stop();
                    getActivity().setResult(AUDIO, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void clickPlayButton(View view) {
                // Presses are ignored until startPlayMusicRes has loaded a path.
                if(playService.getCurrentMusicPath()!=null){
                    if(playService.isPlaying()){
                        pause();
                    }else{
                        // The first press waits 200 ms, calls start(), then zeroes pauseTime so
                        // play() seeks to the beginning.
                        if(isfirst){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //开启服务
                                    playService.start();
                                    isStart=true;
                                    isfirst=false;
                                    pauseTime=0;
                                    play();
                                }
                            },200);
                        }else{
                            // Later presses resume from the position pause() recorded.
                            play();
                            isfirst=false;
                        }
                    }
                }
            }

            @Override
            public void delete(final int pos) {
                // Playback is paused before the confirmation dialog opens.
                pause();
                if(getActivity()!=null){
                    final ExitDialog draftDelDialog= new ExitDialog(getActivity());
                    draftDelDialog.show();
                    draftDelDialog.setTitleContext(getString(R.string.delete_music_tips));
                    draftDelDialog.setReminderContext(getString(R.string.delete_music));
                    draftDelDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int id=view.getId();
                            if(id==R.id.btn_exit_cancel){
                                draftDelDialog.dismiss();
                            }else if(id==R.id.btn_exit_ok){
                                // Deletes only for a valid position whose file exists: the manager
                                // entry goes first, then the file, then the adapter refreshes and
                                // the empty tip updates. If the file is missing, the dialog stays
                                // open.
                                if(pos<musicResList.size()){
                                    File file=new File(musicResList.get(pos).getMusicNativePath());
                                    if(file.exists()){
                                        OnlineMusicManager.getInstance().deletListdata(pos);
                                        file.delete();
                                        adapter.deletMusicResList();
                                        draftDelDialog.dismiss();
                                        onMusicTips();
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void copy( int postion) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the track name and a fixed source line on the clipboard as plain text.
                cmb.setPrimaryClip(ClipData.newPlainText("online","Music:"+musicResList.get(postion).getMusicName()+ "\n"+"URL:https://icons8.com/music/"));
            }

            @Override
            public boolean isPlay() {
                return isPlay;
            }
        });

        //播放器的设置
        adapter.setOnMusicPlayControllerListener(new PlayMusicControllerNewView.OnMusicPlayControllerListener() {
            @Override
            public void onStartTime(long time) {
                // Moving the start handle moves both the loop start and the resume point, and the
                // list is locked so the drag doesn't scroll it.
                startTime=time;
                pauseTime=time;
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void onEndTime(long time) {
                endTime=time;
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void onScrollChangePlayTime(long time) {

            }

            @Override
            public void onScrollPlayBefore() {
                // Playback pauses while a trim handle is dragged.
                pause();
            }

            @Override
            public void onScrollPlayAfter() {
                layoutManager.setScrollEnabled(true);
                // After a drag, playback resumes from the new start, starting the service first if
                // this track has never been started.
                pauseTime=startTime;
                if(isfirst){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //开启服务
                            playService.start();
                            isStart=true;
                            isfirst=false;
                            play();
                        }
                    },200);
                }else{
                    play();
                    isfirst=false;
                }
            }
        });

        //进度条设置
        adapter.setDownloadSeekBarListener(new DownloadListAdapter.DownloadSeekBarListener() {
            @Override
            public void startTracking() {
                // Pausing during a seekbar drag records the current position.
                pause();
            }

            @Override
            public void stopTracking(int position) {
                // On release the service jumps to the seekbar position, and the time it reports
                // becomes the resume point that play() seeks to again.
                playService.seekTo(position);
                pauseTime=playService.getPlayTime();
                play();
            }
        });
    }

    private void onMusicTips() {
        // The no-music tip shows only when the adapter is empty.
        if(adapter.getItemCount()>0){
            no_music.setVisibility(View.GONE);
        }else{
            no_music.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new Timer is made each onStart because a cancelled java.util.Timer cannot schedule
        // again; onStop cancels it and stops playback.
        timer = new Timer();
        timer.schedule(new MyTimerTask(), 500, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
        stop();
    }

    /**
     * Runs on the Timer thread and only posts work to the main-thread handler.
     */
    public class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    if (adapter != null && isPlay && playService!=null) {
                        adapter.setNowPlayTime(playService.getPlayTime());
                        // Keeps the loop inside the trimmed range: for example, with startTime
                        // 10000 and endTime 30000, a reading of 29500 is at least 29450, so
                        // playback jumps back to 10000.
                        if (playService.getPlayTime() >= (endTime-550)) {
                            playService.seekTo(startTime);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records where playback stopped so the next play() resumes there, and shows the play icon.
     */
    public void pause(){
        playService.pause();
        pauseTime=playService.getPlayTime();
        if(adapter!=null){
            adapter.setPlayImg();
        }
        isPlay=false;
    }

    public void play(){
        // keepOn resumes output, then the seek puts the position back at pauseTime.
        playService.keepOn();
        playService.seekTo(pauseTime);
        if(adapter!=null){
            adapter.setPauseImg();
        }
        isPlay=true;
    }

    /**
     * Clears the play state and the adapter's playing row whether or not the service was started.
     */
    public void stop(){
        if(isStart){
            if(playService!=null){
                playService.stop();
            }
            isStart=false;
        }
        isPlay=false;
        if(adapter!=null){
            adapter.cancelPlay();
        }
    }

    /**
     * Reloads the adapter after new downloads and refreshes the empty tip; it does nothing before
     * onCreateView has built the adapter.
     */
    public void upData(){
        if(adapter!=null){
            adapter.addMusicResList();
            onMusicTips();
        }
    }

}
