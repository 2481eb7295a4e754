/*
 * RecyclerView adapter for a list of downloaded music, where at most one row, the one at playPos,
 * is expanded with play, use, copy and delete controls and a progress bar. Clicks are passed to a
 * DownloadAdapterListener, which starts, stops, deletes, uses or copies the track, and the adapter
 * tracks which row is expanded. Playback time arrives through setNowPlayTime and setTotalTimeStr,
 * which write it into every holder this adapter has created and store it for later binds. Seek bar
 * drags are reported to a DownloadSeekBarListener, which the holders call without a null check, so
 * it must be set before the user touches a seek bar.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.OnlineMusicManager;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private DownloadAdapterListener listener;
    /**
     * Adapter position of the expanded, playing row; -1 means no row is expanded, which is why the
     * click, delete and cancelPlay paths reset it to -1.
     */
    private int playPos = -1;                                                                   //播放位置
    /**
     * Holder last bound at playPos, so setPlayImg and setPauseImg can change its icons without a
     * rebind; it is dropped when that holder is rebound to a different position.
     */
    private MusicHolder seletedHolder;
    private List<MusicRes> musicResList;
    /**
     * One-shot flag. A delete click sets it, and the next bind of the row at playPos collapses
     * that row and clears it. Starting a row also clears it.
     */
    private boolean isDeleteClick = false;                                                      //是否删除了列表
    /**
     * Formats millisecond values as minutes and seconds, for example 65000 gives "01:05"; because
     * the pattern has no hour field, 3725000 gives "02:05".
     */
    private SimpleDateFormat formatter;
    private String nowTimeStr;
    private String totalTimeStr;
    /**
     * Every holder ever created, in creation order and never pruned, so time updates reach
     * recycled and off-screen rows as well as the expanded one.
     */
    private List<MusicHolder> musicHolderList;
    /**
     * Last reported position and duration in milliseconds, reused when a row is bound between
     * updates.
     */
    private long nowTime;
    private long totalTime;

    public DownloadListAdapter(Context context, List<MusicRes> optionsList) {
        this.context = context;
        this.musicResList = optionsList;
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // GMT keeps a duration formatted as a date from being shifted by the device's time zone
        // offset.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        musicHolderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return musicResList != null ? musicResList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_download_music_list, null);
        MusicHolder musicHolder = new MusicHolder(inflate);
        // Recorded here because setNowPlayTime and setTotalTimeStr update holders through this
        // list, not through bind.
        musicHolderList.add(musicHolder);
        return musicHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MusicHolder vh = (MusicHolder) holder;
        final MusicRes musicRes = musicResList.get(position);

        // A preformatted duration string is used when present; otherwise the raw millisecond total
        // goes through the mm:ss formatter.
        String musicTotalTimeMMSS = musicRes.getMusicTotalTimeMMSS();
        if (musicTotalTimeMMSS != null) {
            vh.tv_time.setText(musicTotalTimeMMSS);
        }else {
            vh.tv_time.setText(formatter.format(musicRes.getMusicTotalTime()));
        }

        //设置音乐的名字
        String musicResName = musicRes.getMusicName();
        // The name is cut at the first ".mp3" when it occurs, so "a.mp3" shows "a".
        int idx = musicResName.indexOf(".mp3");
        if (idx != -1) {
            musicResName = musicResName.substring(0, idx);
        }
        vh.nameText.setText(musicResName);

        vh.nameText.setSelected(false);                                                         //文字跑马灯
        vh.iconImage.setImageResource(R.mipmap.ic_music_icon2);                                 //音乐小图标
        vh.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);                            //音乐旋转圈

        // Expanded state: spinning icon, scrolling name, and the detail controls shown; the
        // matching else branch restores every one of these views, because holders are recycled
        // between positions.
        if (playPos == position) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);            //动画
            vh.iconImage.clearAnimation();
            vh.iconImage.startAnimation(anim);
            vh.iconImage.setImageResource(R.mipmap.ic_music_icon2);
            vh.nameText.setSelected(true);
            seletedHolder = vh;


            vh.img_mark.setVisibility(View.VISIBLE);

            vh.second_info.setVisibility(View.VISIBLE);
            vh.dividing_line.setVisibility(View.GONE);                                          //分割线
            vh.playButton.setVisibility(View.VISIBLE);                                          //播放暂停列表
            vh.del.setVisibility(View.VISIBLE);                                                 //删除图片
            vh.use.setVisibility(View.VISIBLE);
            // The listener decides whether the expanded row shows the animated playing icon or the
            // static play image; without a listener neither icon is touched here.
            if (listener != null) {
                if (listener.isPlay()) {
                    setPlayIconAnim(vh);
                } else {
                    vh.iconImage.clearAnimation();
                    setPlayIconAnimStop(vh);
                }
            }
            //已经删除了一个
            if (isDeleteClick) {
                vh.nameText.setSelected(false);                                                 //文字跑马灯
                vh.iconImage.clearAnimation();
                vh.second_info.setVisibility(View.GONE);
                vh.dividing_line.setVisibility(View.VISIBLE);
                vh.img_mark.setVisibility(View.GONE);

                vh.playButton.setVisibility(View.GONE);                                         //播放暂停列表
                vh.del.setVisibility(View.GONE);
                vh.use.setVisibility(View.GONE);
                vh.iconImage.clearAnimation();
                setPlayIconAnimStop(vh);
                isDeleteClick = false;
            }
        } else {
            vh.nameText.setSelected(false);
            // Only cleared when this exact holder was the selected one, since another position may
            // already own the reference.
            if (seletedHolder == vh) {
                seletedHolder = null;
            }

            vh.iconImage.clearAnimation();
            vh.second_info.setVisibility(View.GONE);
            vh.dividing_line.setVisibility(View.VISIBLE);
            vh.img_mark.setVisibility(View.GONE);
            vh.playButton.setVisibility(View.GONE);                                             //播放暂停列表
            vh.del.setVisibility(View.GONE);
            vh.use.setVisibility(View.GONE);
            vh.iconImage.clearAnimation();
            setPlayIconAnimStop(vh);
        }

        // The total comes from the last setTotalTimeStr call, while the left label restarts at
        // "0:00" until the next setNowPlayTime even though the bar is set from nowTime.
        vh.timeRightText.setText(totalTimeStr);
        vh.timeLeftText.setText("0:00");
        vh.playMusicControllerView.setMax((int) totalTime);
        vh.playMusicControllerView.setProgress((int) nowTime);

        //列表点击
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Tapping the playing row stops it and collapses it; tapping another row
                    // refreshes the old playPos first so it rebinds collapsed, then marks and
                    // refreshes the new row.
                    if (playPos == position) {
                        listener.stopPlayMusicRes(musicRes);
                        playPos = -1;
                        notifyItemChanged(position);
                    } else {
                        notifyItemChanged(playPos);
                        listener.startPlayMusicRes(musicRes);
                        // Progress is reset so the newly expanded row binds with an empty bar
                        // until the next time update.
                        nowTime = 0;
                        isDeleteClick = false;
                        playPos = position;
                        notifyItemChanged(position);
                    }
                }
            }
        });

        //删除
        vh.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The flag is set after the listener call, and the deleted row no longer
                    // counts as playing.
                    listener.delete(position);
                    isDeleteClick = true;
                    playPos = -1;
                }
            }
        });

        //使用
        vh.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Use passes the track object while copy and delete pass the bound position.
                    listener.use(musicRes);
                }
            }
        });

        //暂停和播放
        vh.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only the clicked view is passed on; the adapter does not toggle any state
                    // itself, the icons change through setPlayImg and setPauseImg.
                    listener.clickPlayButton(v);
                }

            }
        });

        vh.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.copy(position);
                }
            }
        });
    }

    /**
     * Callbacks for row actions; isPlay is queried during bind to pick the icon of the expanded
     * row.
     */
    public interface DownloadAdapterListener {
        void startPlayMusicRes(MusicRes musicRes);

        void stopPlayMusicRes(MusicRes musicRes);

        void delete(int position);

        void use(MusicRes musicRes);

        void clickPlayButton(View view);

        boolean isPlay();

        void copy(int position);
    }

    /**
     * Swaps the static play image for the animated playing indicator and starts it.
     */
    private void setPlayIconAnim(MusicHolder vh) {
        vh.playImage.setVisibility(View.GONE);
        vh.voicePlayingIcon.setVisibility(View.VISIBLE);
        vh.voicePlayingIcon.start();

    }

    /**
     * Reverse of setPlayIconAnim: stops and hides the animated indicator and shows the static play
     * image.
     */
    private void setPlayIconAnimStop(MusicHolder vh) {
        vh.playImage.setImageResource(R.mipmap.ic_music_icon4);
        vh.playImage.setVisibility(View.VISIBLE);
        vh.voicePlayingIcon.setVisibility(View.GONE);
        vh.voicePlayingIcon.stop();
    }

    /**
     * Holds one row's views; fonts and the seek bar listener are set once here, not on each bind.
     */
    public class MusicHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        TextView nameText;
        ImageView iconImage;

        View playLayout;
        SeekBar playMusicControllerView;
        TextView timeLeftText;
        TextView timeRightText;

        View playButton;
        ImageView playImage;
        private FrameLayout del;
        private View second_info;
        private View dividing_line;
        private ImageView img_mark;
        private VoicePlayingIcon voicePlayingIcon;
        private TextView tv_time;
        private TextView use;
        private TextView tv_name;
        private final TextView copy;
        private TextView tvMusicName;

        public MusicHolder(View itemView) {
            super(itemView);
            dividing_line = itemView.findViewById(R.id.view_line);

            voicePlayingIcon = itemView.findViewById(R.id.voice_play);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_mark = itemView.findViewById(R.id.img_mark);

            itemLayout = itemView.findViewById(R.id.item_layout);
            iconImage = itemView.findViewById(R.id.img_music_icon);
            nameText = itemView.findViewById(R.id.txt_music_name);
            nameText.setTypeface(MusicSysConfig.TextFont);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setTypeface(MusicSysConfig.TextFont);
            tvMusicName = itemView.findViewById(R.id.tv_music_name_mark);
            tvMusicName.setTypeface(MusicSysConfig.TextFont);

            TextView urlName = itemView.findViewById(R.id.tv_url);
            urlName.setTypeface(MusicSysConfig.TextFont);

            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            playMusicControllerView = itemView.findViewById(R.id.view_play_music_controller);
            timeLeftText = itemView.findViewById(R.id.txt_play_left);
            timeLeftText.setTypeface(MusicSysConfig.TextFont);
            timeRightText = itemView.findViewById(R.id.txt_play_right);
            timeRightText.setTypeface(MusicSysConfig.TextFont);

            // Applied after TextFont, so in this configuration the time labels end up with
            // TimeFont.
            if (MusicSysConfig.isVlogu) {
                timeLeftText.setTypeface(MusicSysConfig.TimeFont);
                timeRightText.setTypeface(MusicSysConfig.TimeFont);
            }

            playButton = itemView.findViewById(R.id.btn_music_play);
            playImage = itemView.findViewById(R.id.img_music_play);
            use = itemView.findViewById(R.id.music_use);
            use.setTypeface(MusicSysConfig.TextFont);
            copy = itemView.findViewById(R.id.use_music_copy);
            copy.setTypeface(MusicSysConfig.TextFont);
            del = itemView.findViewById(R.id.download_music_del);
            second_info = itemView.findViewById(R.id.second_info);
            // For a German default locale the copy and use labels get smaller fixed text sizes.
            if ("de".equals(Locale.getDefault().getLanguage())) {
                copy.setTextSize(10f);
                use.setTextSize(14f);
            }
            // Moving the thumb is not reported; only the start of a drag and its final progress
            // are passed on, in the same milliseconds used by setMax and setProgress.
            playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    downloadSeekBarListener.startTracking();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    downloadSeekBarListener.stopTracking(seekBar.getProgress());
                }
            });
        }
    }

    /**
     * Replaces the list with the manager's current list and rebinds every row; playPos is left as
     * it is.
     */
    public void addMusicResList() {
        musicResList = OnlineMusicManager.getInstance().getResList();
        notifyDataSetChanged();
    }

    /**
     * Same reload as addMusicResList; because playPos is not adjusted, it may now point at a
     * different track after a removal.
     */
    public void deletMusicResList() {
        musicResList = OnlineMusicManager.getInstance().getResList();
        notifyDataSetChanged();
    }

    /**
     * The old position is kept so that row can be rebound collapsed; when nothing was playing no
     * refresh is requested.
     */
    public void cancelPlay() {
        int playTemp = playPos;
        playPos = -1;
        if (playTemp != -1) {
            notifyItemChanged(playTemp);
        }
    }

    public void setListener(DownloadAdapterListener listener) {
        this.listener = listener;
    }

    private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;

    public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Shows the paused look on the selected row: rotation stopped and the static play image shown;
     * does nothing if no row is selected.
     */
    public void setPlayImg() {
        if (null != seletedHolder) {
             //需要结束旋转动画
            seletedHolder.iconImage.clearAnimation();
            setPlayIconAnimStop(seletedHolder);
        }
    }


    /**
     * Shows the playing look on the selected row by restarting the rotation from the start and
     * showing the animated indicator.
     */
    public void setPauseImg() {
        if (null != seletedHolder) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.id_rotate);           //动画
            //需要开始旋转动画
            seletedHolder.iconImage.clearAnimation();
            seletedHolder.iconImage.startAnimation(anim);
            setPlayIconAnim(seletedHolder);
        }
    }

    public interface DownloadSeekBarListener{
        void startTracking();
        void stopTracking(int progress);
    }

    private DownloadSeekBarListener downloadSeekBarListener;

    public void setDownloadSeekBarListener(DownloadSeekBarListener downloadSeekBarListener) {
        this.downloadSeekBarListener = downloadSeekBarListener;
    }

    /**
     * Writes the position into every created holder, including collapsed ones, and stores it for
     * later binds; 83000 ms shows "01:23".
     */
    public void setNowPlayTime(long nowTime) {
        this.nowTime = nowTime;
        nowTimeStr = formatter.format(nowTime);
        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setProgress((int) nowTime);
            holder.timeLeftText.setText(nowTimeStr);
        }
    }

    /**
     * Sets the bar maximum and the right label on every created holder; the millisecond total is
     * cast to int for the SeekBar.
     */
    public void setTotalTimeStr(long totalTime) {
        this.totalTime = totalTime;
        totalTimeStr = formatter.format(totalTime);
        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setMax((int) totalTime);
            holder.timeRightText.setText(totalTimeStr);
        }
    }
}
