/*
 * Shows a list of online music tracks as rows that expand one at a time. A single shared
 * MediaPlayer previews the expanded row, from the local file if it exists and from the track URL
 * otherwise. Tracks can be downloaded into an onlineMusic folder, and "use" and "copy" actions are
 * reported to a listener. Playback state (selectPos, isPlay, isFirstPlay, nowTime) lives in the
 * adapter, and onBindViewHolder redraws each row from it. A Timer fires every 500 ms and posts
 * progress to every holder kept in myHolderList. It also loops playback inside the
 * startTime–endTime window. rcycMusic releases the player and the timer, and startMusic recreates
 * them when next needed.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.OnlineJsonManage;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.utils.Network;
import com.fentalix.onlinemusic.utils.OnlineMusicSwap;
import com.fentalix.onlinemusic.view.DYLoadingView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;
import com.fentalix.onlinemusic.widgets.ConnectWifiDialog;
import com.fentalix.onlinemusic.widgets.FlowTipsDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.util.NetworkUtil;

import player.AppGlobals;

/**
 * 在线音乐列表适配器
 */
public class OnlineMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the item count and the MusicRes at each position; refresh swaps it for a new one.
     */
    private OnlineJsonManage manager;
    private Context mContext;
    /**
     * Formats millisecond values as minutes:seconds in GMT so durations never shift with the
     * device time zone; e.g. 83000 ms becomes "01:23".
     */
    private SimpleDateFormat formatter;
    private onlineMusicListener listener;
    /**
     * Adapter position of the single expanded row, or -1 when none is selected.
     */
    public int selectPos = -1;
    /**
     * One player shared by every row; rcycMusic releases it and sets it to null, and startMusic
     * creates a new one lazily.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Runs the repeating progress task; rcycMusic cancels it and sets it to null, and startMusic
     * creates a new one lazily.
     */
    private Timer timer;
    /**
     * Last playback position in milliseconds, stored by setNowPlayTime and restored into the
     * controller seek bar when the selected row is rebound.
     */
    private long nowTime;
    /**
     * Loop window in milliseconds: onPrepared sets it to 0..duration, the timer jumps back to
     * startTime near endTime, and both values are passed to useMusic.
     */
    private long startTime;
    private long endTime;
    /**
     * Created without a Looper argument, so it binds to the constructing thread; timer tasks post
     * here so view updates run on that thread and not on the Timer thread.
     */
    private Handler handler = new Handler();
    private Handler handlerIcon = new Handler();
    /**
     * Becomes true once the selected track is prepared; until then the selected row shows
     * prepare_progress instead of times and seek bars.
     */
    private boolean isFirstPlay = false;// 开始播放的
    /**
     * Drives the rotate animation, which play/stop icon shows, and whether the timer pushes
     * progress at all.
     */
    private boolean isPlay = false;
    /**
     * Every holder ever created, kept so progress can be pushed to all rows and download callbacks
     * can map an on-screen view back to its holder.
     */
    private List<MyHolder> myHolderList;
    private RecyclerView.LayoutManager layoutManager;
    private String nowTimeStr = "0:00";
    /**
     * Download folder computed by the last download click; onSuccess reads it to build the saved
     * file path.
     */
    private String dir;
    private File file;
    /**
     * Set by the use button and consumed once by the next rebind of the selected row while
     * playing.
     */
    private boolean isUseClick;
    private String fileName;
    /**
     * The currently shown Wi-Fi dialog; it is set to null again when that dialog is dismissed or
     * when the user opens settings.
     */
    private ConnectWifiDialog connectWifiDialog;

    /**
     * The layout manager is kept only so download callbacks can find the view currently shown at a
     * position.
     */
    public OnlineMusicAdapter(Context context, RecyclerView.LayoutManager layoutManager, OnlineJsonManage manager) {
        this.mContext = context;
        this.manager = manager;
        this.layoutManager = layoutManager;
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        myHolderList = new ArrayList<>();
        timer = new Timer();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myHolder = null;
        View view = LayoutInflater.from(mContext).inflate(R.layout.online_muisc_item, parent, false);
        myHolder = new MyHolder(view);
        // Registering each new holder lets progress updates and download lookups reach recycled
        // rows too; entries are never removed.
        myHolderList.add(myHolder);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        MusicRes musicRes = (MusicRes) manager.getRes(position);
        String musicName;
        // Holders are recycled, so icons, times, seek bars and play/stop icons are reset on every
        // bind before this row's state is applied.
        myHolder.musicIcon.setImageResource(R.mipmap.ic_music_icon2);
        myHolder.musicIcon.setBackgroundResource(R.mipmap.ic_music_icon1);
        musicName = musicRes.getMusicName().trim();
        // Cuts the name at the first ".mp3", so "Song.mp3" shows as "Song" and "a.mp3.b" shows as
        // "a".
        if (musicName.contains(".mp3")) {
            myHolder.musicName.setText(musicName.substring(0, musicName.indexOf(".mp3")));
        } else {
            myHolder.musicName.setText(musicName);
        }
        myHolder.musicTime.setText(musicRes.getMusicTotalTimeMMSS());
        myHolder.fl_download_progress.setTag(position);
        myHolder.progress.setProgress(0);
        myHolder.progress.setSecondaryProgress(0);
        myHolder.rightTime.setText("0:00");
        myHolder.leftTime.setText("0:00");
        myHolder.useLeftTime.setText("0:00");
        myHolder.useRightTime.setText("0:00");
        myHolder.playIcon.setVisibility(View.GONE);
        myHolder.stopIcon.setVisibility(View.GONE);
        myHolder.download_done.setVisibility(View.GONE);
        final String storagePath = AppGlobals.storagePath;
        String musicDir;
        // On API 30 (R) and up the folder sits under the public Downloads directory, and before
        // that under the external storage root. The download click uses the same rule, so this
        // existence check matches the saved path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                    + "/" + storagePath + "/onlineMusic";
        } else {
            musicDir = Environment.getExternalStorageDirectory().getPath() + "/"
                    + storagePath + "/onlineMusic";
        }
        // The expected local copy is folder + "/" + music name + ".mp3". Whether it exists picks
        // the use button over the download button, and the local path over the URL for playback.
        fileName = musicDir + "/" + musicRes.getMusicName() + ".mp3";
        final File file = new File(fileName);
        boolean isOk = file.exists();
        if (selectPos == position) {// 已选中
            // A downloaded track shows the use button and hides the download button.
            if (isOk) {
                myHolder.fl_music_download.setVisibility(View.GONE);
                myHolder.fl_music_use.setVisibility(View.VISIBLE);
                myHolder.secondInfo.setVisibility(View.VISIBLE);
                myHolder.musicIcon.setImageResource(R.mipmap.ic_music_icon2);
                myHolder.playLayout.setVisibility(View.GONE);
            } else {
                // A track not yet downloaded shows the loading spinner while downloading and the
                // download button otherwise.
                if (musicRes.isDownloadIng()) {// 正在下载中
                    myHolder.fl_music_download.setVisibility(View.GONE);
                    myHolder.fl_download_progress.setVisibility(View.VISIBLE);
                    myHolder.dy_loading.start();
                } else {// 未下载
                    myHolder.fl_music_download.setVisibility(View.VISIBLE);
                    myHolder.fl_download_progress.setVisibility(View.GONE);
                    myHolder.dy_loading.stop();
                }
                myHolder.fl_music_use.setVisibility(View.GONE);
                myHolder.secondInfo.setVisibility(View.VISIBLE);
                myHolder.playLayout.setVisibility(View.GONE);
                myHolder.musicIcon.setImageResource(R.mipmap.ic_music_icon2);
            }
            myHolder.btn_mark.setVisibility(View.VISIBLE);
            // The reset above zeroed the times, so once the track is prepared they are restored
            // from the player duration and the stored position.
            if (isFirstPlay && mediaPlayer != null) {
                myHolder.useLeftTime.setText(nowTimeStr);
                myHolder.useRightTime.setText(formatter.format(mediaPlayer.getDuration()));
                myHolder.rightTime.setText(formatter.format(mediaPlayer.getDuration()));
                myHolder.leftTime.setText(nowTimeStr);
                myHolder.musicControllerView.setMax(mediaPlayer.getDuration());
                myHolder.musicControllerView.setProgress((int) nowTime);// 已播放时间
                myHolder.prepare_progress.setVisibility(View.GONE);
                // While playing, the view named playIcon is visible (tapping it pauses) and the
                // icon rotates; when paused, stopIcon is visible instead.
                if (isPlay) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.id_rotate);
                    myHolder.musicIcon.clearAnimation();
                    myHolder.musicIcon.startAnimation(animation);
                    myHolder.playIcon.setVisibility(View.VISIBLE);
                    myHolder.stopIcon.setVisibility(View.GONE);
                } else {
                    myHolder.musicIcon.clearAnimation();
                    myHolder.playIcon.setVisibility(View.GONE);
                    myHolder.stopIcon.setVisibility(View.VISIBLE);
                    myHolder.musicIcon.setImageResource(R.mipmap.ic_music_icon2);
                }
            } else {
                // Until onPrepared sets isFirstPlay, the selected row shows the preparing spinner.
                myHolder.prepare_progress.setVisibility(View.VISIBLE);
            }
            // The use button sets isUseClick and triggers a full rebind, which arrives here:
            // playback pauses and the listener receives the track with its loop window. The flag
            // is cleared so the hand-off happens once.
            if (isPlay && isUseClick) {// 使用
                if (listener != null) {
                    if (mediaPlayer != null) {
                        pauseMusic(myHolder);
                    }
                    listener.useMusic(musicRes, startTime, endTime);
                }
                myHolder.dy_loading.stop();
                isUseClick = false;
            }
        } else {
            // Unselected rows collapse, and only an in-progress download keeps its spinner
            // visible.
            if (musicRes.isDownloadIng()) {// 正在下载中
                myHolder.fl_music_download.setVisibility(View.GONE);
                myHolder.fl_download_progress.setVisibility(View.VISIBLE);
                myHolder.dy_loading.start();
            } else {
                myHolder.fl_music_download.setVisibility(View.GONE);
                myHolder.fl_download_progress.setVisibility(View.GONE);
                myHolder.dy_loading.stop();
            }
            myHolder.prepare_progress.setVisibility(View.GONE);
            myHolder.playLayout.setVisibility(View.GONE);
            myHolder.btn_mark.setVisibility(View.GONE);
            myHolder.secondInfo.setVisibility(View.GONE);
            myHolder.fl_music_use.setVisibility(View.GONE);
            myHolder.musicName.setSelected(false);
        }
        final MyHolder holder1 = myHolder;
        myHolder.musicPlay.setOnClickListener(new View.OnClickListener() {// 正面的播放图标

            @Override
            public void onClick(View v) {
                // 1：没有网络切有网络，提示连接wifi   2：有wifi但是没有连接，弹出网络提示   3：点击缓存正在使用，不显示网络提示
                if (!NetworkUtil.isNetworkAvailable(mContext) && !file.exists()) {
                    showConnWifiDialog();
                    return;
                } else if (Network.isMobileEnableFlow && !Network.isWiFiEnable(mContext) && !file.exists()) {// 网络提示
                    final FlowTipsDialog exitDialog = new FlowTipsDialog(mContext);
                    exitDialog.show();
                    exitDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.btn_exit_cancel) {
                                Network.isMobileEnableFlow = true;
                                exitDialog.dismiss();
                            } else if (id == R.id.btn_exit_ok) {
                                Network.isMobileEnableFlow = false;
                                exitDialog.dismiss();
                            }
                        }
                    });
                    return;
                } else {
                    holder1.musicName.setSelected(true);
                    // Tapping the expanded row again collapses it and stops playback.
                    if (selectPos == position) {// 再次点击重置
                        selectPos = -1;
                        isPlay = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                        }
                        notifyItemChanged(position);
                    } else {
                        // The old source's prepare and buffering listeners are detached before
                        // stopping, so they cannot fire for the track being left. The old row is
                        // rebound to collapse before selectPos moves.
                        if (mediaPlayer != null) {// 切换音乐
                            mediaPlayer.setOnPreparedListener(null);// 解除监听
                            mediaPlayer.setOnBufferingUpdateListener(null);
                            mediaPlayer.stop();
                        }
                        notifyItemChanged(selectPos);
                        selectPos = position;
                        isPlay = false;
                        isFirstPlay = false;
                        notifyItemChanged(position);
                        holder1.prepare_progress.setVisibility(View.VISIBLE);
                        // The local copy is preferred over streaming from the URL.
                        if (file.exists()) {
                            startMusic(file.getAbsolutePath(), holder1, position);
                        } else {
                            startMusic(musicRes.getUrLPath(), holder1, position);
                        }
                    }
                }
            }
        });
        // Pauses the preview and swaps to the stopped icon; the timer stops pushing progress
        // because pauseMusic clears isPlay.
        myHolder.playIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseMusic(holder1);
                holder1.playIcon.setVisibility(View.GONE);
                holder1.stopIcon.setVisibility(View.VISIBLE);
            }
        });
        // Resumes from the current position and swaps back to the playing icon.
        myHolder.stopIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rePlayMusic(holder1);
                holder1.playIcon.setVisibility(View.VISIBLE);
                holder1.stopIcon.setVisibility(View.GONE);
            }
        });
        // Hides the use button and shows the spinner until the rebind in onBindViewHolder hands
        // the track to the listener.
        myHolder.fl_music_use.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder1.fl_music_use.setVisibility(View.GONE);
                holder1.dy_loading.start();
                isUseClick = true;// 即将结束播放
                // If paused, the flag stays set, and the hand-off happens at the next rebind of
                // the selected row while playing.
                if (isPlay) {
                    notifyDataSetChanged();
                }
            }
        });
        // Dragging pauses playback. Releasing seeks to the thumb position, which is in
        // milliseconds because max is set to the duration, then resumes playing.
        myHolder.progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                rePlayMusic(holder1);
                holder1.playIcon.setVisibility(View.VISIBLE);
                holder1.stopIcon.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseMusic(holder1);
                holder1.playIcon.setVisibility(View.GONE);
                holder1.stopIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Same pause-seek-resume behaviour as the row seek bar, for the seek bar in the use panel.
        myHolder.musicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                rePlayMusic(holder1);
                holder1.playIcon.setVisibility(View.VISIBLE);
                holder1.stopIcon.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseMusic(holder1);
                holder1.playIcon.setVisibility(View.GONE);
                holder1.stopIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // Copy is only forwarded; with no listener set the tap does nothing.
        myHolder.copy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.copy(musicRes);
                }
            }
        });
        // 下载
        btnDownloadClick(position, myHolder, musicRes);
        // 动画判断
        if (myHolder.playIcon.getVisibility() == View.VISIBLE) {
            myHolder.voicePlayingIcon.start();
        } else {
            myHolder.voicePlayingIcon.stop();
        }
    }

    /**
     * 点击下载UI更新
     */
    private void btnDownloadClick(int position, MyHolder holder, MusicRes musicRes) {
        final int pos = position;
        final MyHolder holder1 = holder;
        final MusicRes musicRes1 = musicRes;
        // Marks the track as downloading at once so a rebind during the request keeps showing the
        // spinner.
        holder.fl_music_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder1.fl_music_download.setVisibility(View.GONE);
                holder1.fl_download_progress.setVisibility(View.VISIBLE);
                holder1.dy_loading.start();
                musicRes1.setDownloadIng(true);
                final String storagePath = AppGlobals.storagePath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/"
                            + storagePath + "/onlineMusic";
                } else {
                    dir = Environment.getExternalStorageDirectory().getPath() + "/"
                            + storagePath + "/onlineMusic";
                }
                // Creates the onlineMusic folder when it is missing before the request writes into
                // it.
                file = new File(dir);
                if (!file.exists()) {
                    file.mkdir();
                }
                RequestParams params = new RequestParams(musicRes1.getUrLPath());
                // Saves to the same folder + name + ".mp3" path that onBindViewHolder checks;
                // auto-rename is turned on for the request.
                params.setSaveFilePath(dir + "/" + musicRes1.getMusicName() + ".mp3");
                params.setAutoRename(true);
                x.http().get(params, new Callback.ProgressCallback<File>() {// 后台下载

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // The row may have scrolled away or been recycled, so the holder is looked
                        // up by position on each callback rather than using the captured one.
                        MyHolder holder = findHolderByPosition();
                        musicRes1.setDownloadIng(true);
                        if (holder != null) {
                            holder.fl_music_download.setVisibility(View.GONE);
                            holder.fl_download_progress.setVisibility(View.VISIBLE);
                            holder.dy_loading.start();
                        }
                    }

                    @Override
                    public void onSuccess(File result) {// 下载后刷新界面
                        // resList is emptied so it holds only an entry for this new file: name,
                        // author "unknown", the saved path, and the duration read from the file.
                        // OnlineMusicManager's addListdata is called after that.
                        if (OnlineMusicSwap.resList != null) {
                            OnlineMusicSwap.resList.clear();
                        }
                        musicRes1.setMusicNativePath(dir + "/" + musicRes1.getMusicName() + ".mp3");
                        musicRes1.setDownloadIng(false);
                        MyHolder holder = findHolderByPosition();
                        // Rebinds only when the row is on screen; an off-screen row reads the
                        // file's existence the next time it binds anyway.
                        if (holder != null) {
                            notifyItemChanged(pos);
                        }
                        MusicRes musicRes = new MusicRes();
                        musicRes.setMusicName(musicRes1.getMusicName());
                        musicRes.setMusicAuthor("unknown");
                        musicRes.setMusicNativePath(dir + "/" + musicRes1.getMusicName() + ".mp3");
                        // Falls back to 0 when the file's duration cannot be read.
                        musicRes.setMusicTotalTime(readDuration(result));
                        musicRes.setMusicTotalTimeMMSS(musicRes1.getMusicTotalTimeMMSS());
                        OnlineMusicSwap.resList.add(musicRes);
                        OnlineMusicManager.getInstance().addListdata();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Clears the downloading flag and rebinds so the download button comes
                        // back.
                        musicRes1.setDownloadIng(false);
                        MyHolder holder = findHolderByPosition();
                        if (holder != null) {
                            notifyItemChanged(pos);
                        }
                    }

                    // Asks the layout manager for the view now laid out at pos, which is null when
                    // it is off screen. Returns the registered holder whose itemView is that exact
                    // view, or null.
                    private MyHolder findHolderByPosition() {
                        if (layoutManager != null) {
                            View findViewByPosition = layoutManager.findViewByPosition(pos);
                            synchronized (myHolderList) {
                                for (MyHolder myHolder : myHolderList) {
                                    if (myHolder.itemView == findViewByPosition) {
                                        return myHolder;
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success or error, so the downloading flag ends cleared either
                        // way.
                        musicRes1.setDownloadIng(false);
                        Log.i("music", "Finished: ");
                    }
                });
            }
        });
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. It returns 0 when the key is
     * missing or when reading or parsing throws. The retriever is released in every case, and any
     * error from release is ignored.
     */
    private long readDuration(File f) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d != null ? Long.parseLong(d) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /**
     * Caches every view a row needs so binds and progress updates avoid repeated lookups; text
     * fonts come from MusicSysConfig.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView musicIcon;
        private ImageView download;
        private final ImageView download_done;
        private TextView musicName;
        private TextView musicTime;
        private View musicPlay;
        private View playLayout;
        private LinearLayout secondInfo;
        private TextView musicNameInfo;
        private TextView copy;
        private TextView use;
        private View playIcon;
        private View stopIcon;
        private TextView leftTime; // 左边时间
        private TextView rightTime;
        private SeekBar progress;// 进度条
        private FrameLayout prepare_progress;
        private TextView useLeftTime;
        private TextView useRightTime;
        private SeekBar musicControllerView;
        private FrameLayout fl_music_use;
        private DYLoadingView dy_loading;
        private VoicePlayingIcon voicePlayingIcon;
        private final FrameLayout fl_music_download;
        private FrameLayout fl_download_progress;
        private FrameLayout btn_mark;

        public MyHolder(View itemView) {
            super(itemView);
            voicePlayingIcon = itemView.findViewById(R.id.voice_play);
            dy_loading = itemView.findViewById(R.id.dy_loading);
            btn_mark = itemView.findViewById(R.id.btn_mark);
            musicIcon = (ImageView) itemView.findViewById(R.id.img_music_icon);
            musicName = (TextView) itemView.findViewById(R.id.tv_music_name);
            musicName.setTypeface(MusicSysConfig.TextFont);
            musicTime = (TextView) itemView.findViewById(R.id.tv_music_time);
            musicTime.setTypeface(MusicSysConfig.TextFont);
            musicPlay = itemView.findViewById(R.id.btn_item_download);
            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            download = (ImageView) itemView.findViewById(R.id.music_download);
            secondInfo = (LinearLayout) itemView.findViewById(R.id.second_info);
            musicNameInfo = (TextView) itemView.findViewById(R.id.tv_music_name_mark);
            musicNameInfo.setTypeface(MusicSysConfig.TextFont);
            copy = (TextView) itemView.findViewById(R.id.use_music_copy);
            copy.setTypeface(MusicSysConfig.TextFont);
            use = (TextView) itemView.findViewById(R.id.music_use);
            use.setTypeface(MusicSysConfig.TextFont);
            playIcon = itemView.findViewById(R.id.btn_play);
            stopIcon = itemView.findViewById(R.id.btn_stop);
            leftTime = (TextView) itemView.findViewById(R.id.txt_play_left);
            leftTime.setTypeface(MusicSysConfig.TextFont);
            progress = (SeekBar) itemView.findViewById(R.id.view_play_music_controller);
            rightTime = (TextView) itemView.findViewById(R.id.txt_play_right);
            rightTime.setTypeface(MusicSysConfig.TextFont);
            // With isVlogu set, the two preview times use TimeFont in place of TextFont.
            if (MusicSysConfig.isVlogu) {
                rightTime.setTypeface(MusicSysConfig.TimeFont);
                leftTime.setTypeface(MusicSysConfig.TimeFont);
            }
            prepare_progress = (FrameLayout) itemView.findViewById(R.id.prepare_progress);
            useLeftTime = (TextView) itemView.findViewById(R.id.use_play_left);
            useLeftTime.setTypeface(MusicSysConfig.TextFont);
            useRightTime = (TextView) itemView.findViewById(R.id.use_play_right);
            useRightTime.setTypeface(MusicSysConfig.TextFont);
            musicControllerView = (SeekBar) itemView.findViewById(R.id.view_use_play_music_controller);
            fl_music_use = (FrameLayout) itemView.findViewById(R.id.fl_music_use);
            fl_music_download = (FrameLayout) itemView.findViewById(R.id.fl_music_download);
            fl_download_progress = (FrameLayout) itemView.findViewById(R.id.fl_download_progress);
            download_done = (ImageView) itemView.findViewById(R.id.img_download_done);

            // For a German locale the copy and use labels shrink to 10 and 14 sp.
            if ("de".equals(Locale.getDefault().getLanguage())) {
                copy.setTextSize(10);
                use.setTextSize(14);
            }
        }

    }

    /**
     * useMusic receives the chosen track with its loop window in milliseconds, and copy receives
     * the tapped track.
     */
    public interface onlineMusicListener {

        // 音乐被使用
        void useMusic(MusicRes musicRes, long startTime, long endTime);

        // 拷贝音乐
        void copy(MusicRes musicRes);

        void rightThumb();

        void leftThumb();

        void scroll();

    }

    /**
     * Cancels the timer and releases the player, setting both to null so startMusic recreates
     * them. It also clears playback and selection but does not notify, so callers must refresh the
     * rows themselves.
     */
    public void rcycMusic() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isPlay = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectPos = -1;
    }

    /**
     * Replaces the data source and rebinds every row; selection and playback state are kept.
     */
    public void refresh(OnlineJsonManage manager) {
        this.manager = manager;
        notifyDataSetChanged();
    }

    public void setListener(onlineMusicListener listener) {
        this.listener = listener;
    }

    /**
     * Restarts the rotate animation and sets isPlay so the timer resumes pushing progress.
     */
    private void rePlayMusic(MyHolder holder) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.id_rotate);
        holder.musicIcon.clearAnimation();
        holder.musicIcon.startAnimation(animation);
        isPlay = true;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Clearing isPlay also stops the timer task from updating times and seek bars.
     */
    private void pauseMusic(MyHolder holder) {
        isPlay = false;
        holder.musicIcon.clearAnimation();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void startMusic(String url, MyHolder holder, final int pos) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (timer == null) {
                timer = new Timer();
            }
            // reset returns the player to its idle state, so a new data source can be set even
            // after a previous track was stopped.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs asynchronously; playback only starts in onPrepared, and only if
            // this row is still the selection.
            mediaPlayer.prepareAsync();
            // 获得缓冲进度
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Converts the buffered percentage into milliseconds for every row's secondary
                    // progress; e.g. 40% of a 200000 ms track marks 80000.
                    for (MyHolder myHolder : myHolderList) {
                        myHolder.progress.setMax(mp.getDuration());
                        myHolder.progress.setSecondaryProgress((int) ((percent / 100f) * mediaPlayer.getDuration()));
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A prepare that finishes after the user switched rows is ignored. Otherwise
                    // playback starts, the loop window covers the whole track, and the row is
                    // rebound to show times in place of the spinner.
                    if (selectPos == pos) {
                        mp.start();
                        startTime = 0;
                        isPlay = true;
                        isFirstPlay = true;
                        notifyItemChanged(pos);
                        endTime = mp.getDuration();
                    }
                }
            });
            // Schedules a repeating task on the shared timer, first after 500 ms and then every
            // 500 ms, that does its work through handler on the adapter's thread.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isPlay) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mediaPlayer != null) {
                                    setNowPlayTime(mediaPlayer.getCurrentPosition());
                                    // Loops inside the window: with endTime 180000 the player
                                    // jumps back to startTime once the position reaches 179450.
                                    if (mediaPlayer.getCurrentPosition() >= (endTime - 550)) {
                                        mediaPlayer.seekTo((int) startTime);
                                    }
                                }
                            }
                        });
                    }
                }
            }, 500, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the position and its text, then writes both into every registered holder; e.g. 65000
     * ms shows as "01:05". The player must not be null, since its duration is read here.
     */
    public void setNowPlayTime(long nowTimeInfo) {
        this.nowTime = nowTimeInfo;
        nowTimeStr = formatter.format(nowTime);
        final int duration = mediaPlayer.getDuration();
        for (MyHolder myHolder : myHolderList) {
            myHolder.progress.setMax(duration);
            myHolder.leftTime.setText(nowTimeStr);
            myHolder.progress.setProgress((int) nowTime);
            myHolder.musicControllerView.setMax(duration);
            myHolder.musicControllerView.setProgress((int) nowTime);
            myHolder.useLeftTime.setText(nowTimeStr);
        }
    }

    /**
     * The context must be an Activity because the dialog is built from it. The image is loaded by
     * path from resources through BitmapLoader.
     */
    public void showConnWifiDialog() {
        Bitmap img = BitmapLoader.loadBitmap(mContext.getResources(), "ad/img_no_internet_mymovie.png");
        connectWifiDialog = new ConnectWifiDialog(((Activity) mContext), R.style.Theme_AppCompat_Dialog, img);
        connectWifiDialog.show();
        connectWifiDialog.setConnWifiListener(new ConnectWifiDialog.ConnWifiInterface() {

            // The dismiss listener is removed first so dismissing does not run it. The field is
            // set to null here before the Wi-Fi settings screen opens.
            @Override
            public void onClickConnWifi() {
                connectWifiDialog.setOnDismissListener(null);
                connectWifiDialog.dismiss();
                connectWifiDialog = null;
                mContext.startActivity(new Intent().setAction(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }

            @Override
            public void onClickCancel() {
                if (connectWifiDialog != null) {
                    connectWifiDialog.dismiss();
                }
            }
        });
        // Clears the field whenever the dialog closes, so cancel and back both leave it null.
        connectWifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                connectWifiDialog = null;
            }
        });
    }

}
