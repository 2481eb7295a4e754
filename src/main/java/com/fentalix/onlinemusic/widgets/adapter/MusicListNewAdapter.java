/*
 * Shows a list of MusicRes tracks in a RecyclerView. Unless the type is ASSETS, adapter position 0
 * uses view type 1, a search header that calls onSearchMusic; for NATIVE, getItemCount adds one
 * for that header and every list index is the adapter position minus one. Tapping a row toggles
 * playPos, calls the listener to start or stop, and redraws the old and new rows with
 * notifyItemChanged. The row bound at playPos expands its controls and is remembered in
 * seletedHolder, so setPlayImg and setPauseImg can switch its icons without a rebind. Every
 * created MusicHolder is kept so that setNowPlayTime and setTotalTimeStr can push shared progress
 * and time text into all rows at once.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.MusicListFragment;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;
import com.fentalix.onlinemusic.view.VoicePlayingIcon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;

import app.util.DensityUtil;

public class MusicListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MusicRes> musicResList;
    private Context context;
    private MusicAdapterListener listener;
    private MusicLocalSeekBarListener musicLocalSeekBarListener;
    /**
     * List index (not adapter position) of the playing track, or -1 for none; for NATIVE every
     * notify adds 1 to skip the header row.
     */
    private int playPos = -1;
    /**
     * Every song holder ever created, in creation order and never removed; the time setters loop
     * over it instead of waiting for a rebind.
     */
    private List<MusicHolder> musicHolderList;
    /**
     * Latest time text and values, cached so that a freshly bound or recycled row shows the
     * current playback state.
     */
    private String nowTimeStr, totalTimeStr;
    private long nowTime, totalTime;

    public void setListener(MusicAdapterListener l) {
        this.listener = l;
    }

    /**
     * Formats milliseconds as minutes:seconds, e.g. 83000 gives "01:23"; only the minute field is
     * printed, so 3723000 (1h 2m 3s) shows "02:03".
     */
    private SimpleDateFormat formatter;

    private MusicListFragment.MusicType musicType;

    private PlayMusicControllerNewView.OnMusicPlayControllerListener controllerListener;

    public void setOnMusicPlayControllerListener(PlayMusicControllerNewView.OnMusicPlayControllerListener l) {
        controllerListener = l;
    }


    public MusicListNewAdapter(Context context, List<MusicRes> musicResList, MusicListFragment.MusicType musicType) {
        this.context = context;
        this.musicResList = musicResList;
        this.musicType = musicType;
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // GMT keeps the value as elapsed time; a local zone with a half-hour offset such as +05:30
        // would add 30 to the minutes.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        musicHolderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (musicResList != null) {
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                return musicResList.size() + 1;
            } else {
                return musicResList.size();
            }
        } else {
            return 0;
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (musicType == MusicListFragment.MusicType.ASSETS) {
            return 0;
        } else {
            if (position == 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Holder currently bound to playPos; it is set to null whenever playPos changes and set again
     * by the next bind of that row, and the icon setters ignore it while null.
     */
    private MusicHolder seletedHolder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, final int pos) {

        if (viewHolder1 instanceof MusicHolder) {
            int position = pos;
            // Drops the header offset, e.g. adapter position 3 maps to list index 2.
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                position -= 1;
            }
            MusicHolder holder = (MusicHolder) viewHolder1;
            final MusicRes musicRes = musicResList.get(position);
            // Holders are recycled, so the icon, hidden extras and selection state are reset on
            // every bind before the playing state is applied.
            holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
            holder.iconImage.setBackgroundResource(R.mipmap.ic_music_icon1);
            holder.use_info.setVisibility(View.GONE);
            holder.rl_copy.setVisibility(View.GONE);
            holder.nameText.setSelected(false);
            holder.tv_time.setText(formatter.format(musicRes.getMusicTotalTime()));

            holder.nameText.setText(musicRes.getMusicName());


            holder.del.setVisibility(View.GONE);
            // Only the playing row shows the use button, the second info block, the play button
            // and the mark, and its name is selected.
            if (playPos == position) {
                Animation animation = AnimationUtils.loadAnimation(context,
                        R.anim.id_rotate);
                holder.iconImage.clearAnimation();
                holder.iconImage.startAnimation(animation);
                holder.iconImage.setImageResource(R.mipmap.ic_music_icon2);
                holder.nameText.setSelected(true);

                seletedHolder = holder;
                holder.use.setVisibility(View.VISIBLE);

                holder.second_info.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);


                // isPlay picks the animated playing icon or the static play image; without a
                // listener neither call is made.
                if (listener != null) {
                    if (listener.isPlay()) {
                        setPlayIconAnim(holder);
                    } else {
                        holder.iconImage.clearAnimation();
                        setPlayIconAnimStop(holder);
                    }
                }
                holder.img_mark.setVisibility(View.VISIBLE);
            } else {
                // A recycled holder that used to show the playing row must not stay selected, or
                // setPlayImg and setPauseImg would change a row that now shows another track.
                if (seletedHolder == holder) {
                    seletedHolder = null;
                }
                holder.iconImage.clearAnimation();
                holder.use.setVisibility(View.GONE);

                holder.second_info.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.iconImage.clearAnimation();

                setPlayIconAnimStop(holder);
                holder.img_mark.setVisibility(View.GONE);
            }


            // The cached times are written to every row, including rows whose controls are hidden;
            // the long values are cast to int for the SeekBar.
            holder.timeRightText.setText(totalTimeStr);
            holder.timeLeftText.setText(nowTimeStr);
            holder.playMusicControllerView.setMax((int) totalTime);
            holder.playMusicControllerView.setProgress((int) nowTime);


            // Captures the list index at bind time for the click handler; a later rebind installs
            // a new handler with the new index.
            final int finalPosition = position;
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        // Tapping the playing row stops it and clears playPos; tapping another row
                        // starts it and redraws both rows, e.g. NATIVE with playPos 2, tapping
                        // index 4 notifies positions 3 and 5.
                        if (playPos == finalPosition) {
                            listener.stopPlayMusicRes(musicRes);
                            playPos = -1;
                            seletedHolder = null;
                            if (musicType == MusicListFragment.MusicType.NATIVE) {
                                notifyItemChanged(finalPosition + 1);
                            } else {
                                notifyItemChanged(finalPosition);
                            }
                        } else {
                            listener.startPlayMusicRes(musicRes);
                            if (playPos != -1) {
                                if (musicType == MusicListFragment.MusicType.NATIVE) {
                                    notifyItemChanged(playPos + 1);
                                } else {
                                    notifyItemChanged(playPos);
                                }
                            }
                            // playPos is updated before the new row is notified, so its rebind
                            // sees itself as playing and sets seletedHolder.
                            playPos = finalPosition;
                            seletedHolder = null;
                            if (musicType == MusicListFragment.MusicType.NATIVE) {
                                notifyItemChanged(finalPosition + 1);
                            } else {
                                notifyItemChanged(finalPosition);
                            }
                        }
                    }
                }
            });
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickPlayButton(v);
                    }

                }
            });

            holder.use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.use(musicRes);
                }
            });
        } else if (viewHolder1 instanceof HeadHolder) {
            //搜索已添加音乐
            viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                // Tapping anywhere on the header row asks the listener to open the music search.
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSearchMusic();
                    }
                }
            });

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Song rows are added to musicHolderList here so the time setters reach them.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_download_music_list, null);
            MusicHolder musicHolder = new MusicHolder(view);
            musicHolderList.add(musicHolder);
            return musicHolder;
        } else {
            // With a null root nothing gets attached, so the header gets explicit RecyclerView
            // params: full width and a fixed 74dp height.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_scan, null, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 74.0F)));
            return new HeadHolder(view);
        }
    }


    /**
     * Holder for the search header; it keeps no view references because binding only sets a click
     * listener.
     */
    class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMusicLocalSeekBarListener(MusicLocalSeekBarListener musicLocalSeekBarListener) {
        this.musicLocalSeekBarListener = musicLocalSeekBarListener;
    }

    /**
     * Callbacks from the rows to the host; isPlay is also queried during binding to pick the icon
     * state.
     */
    public interface MusicAdapterListener {
        void startPlayMusicRes(MusicRes musicRes);

        void stopPlayMusicRes(MusicRes musicRes);

        boolean isPlay();

        void clickPlayButton(View v);

        void use(MusicRes musicRes);

        void onSearchMusic();
    }

    /**
     * Receives the start of a user drag on any row's seek bar, and its end with the final
     * progress, which uses the same units as the values given to setNowPlayTime and
     * setTotalTimeStr.
     */
    public interface MusicLocalSeekBarListener {

        void startTracking();

        void stopTracking(int progress);
    }


    /**
     * Views of one track row, looked up once in the constructor so binding does not search the
     * tree again.
     */
    public class MusicHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView iconImage;
        TextView nameText;
        View playLayout;
        SeekBar playMusicControllerView;
        TextView timeLeftText;
        TextView timeRightText;
        View playButton;
        private TextView tv_time, use_info;
        private VoicePlayingIcon voicePlayingIcon;
        ImageView playImage;
        private FrameLayout del;
        private RelativeLayout rl_copy;
        private TextView use;
        private View dividing_line;
        private ImageView img_mark;
        private View second_info;

        public MusicHolder(View itemView) {
            super(itemView);
            dividing_line = itemView.findViewById(R.id.view_line);
            voicePlayingIcon = (VoicePlayingIcon) itemView.findViewById(R.id.voice_play);
            // The divider with id dividing_line is hidden for every row; view_line is kept in
            // dividing_line.
            itemView.findViewById(R.id.dividing_line).setVisibility(View.GONE);
            img_mark = (ImageView) itemView.findViewById(R.id.img_mark);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            use_info = (TextView) itemView.findViewById(R.id.use_info);
            rl_copy = (RelativeLayout) itemView.findViewById(R.id.rl_copy);
            itemLayout = itemView.findViewById(R.id.item_layout);
            iconImage = (ImageView) itemView.findViewById(R.id.img_music_icon);
            nameText = (TextView) itemView.findViewById(R.id.txt_music_name);
            playLayout = itemView.findViewById(R.id.view_play_music_controller_layout);
            playMusicControllerView = (SeekBar) itemView.findViewById(R.id.view_play_music_controller);
            timeLeftText = (TextView) itemView.findViewById(R.id.txt_play_left);
            timeRightText = (TextView) itemView.findViewById(R.id.txt_play_right);
            playButton = itemView.findViewById(R.id.btn_music_play);
            playImage = (ImageView) itemView.findViewById(R.id.img_music_play);
            use = (TextView) itemView.findViewById(R.id.music_use);
            del = (FrameLayout) itemView.findViewById(R.id.download_music_del);

            nameText.setTypeface(MusicSysConfig.TextFont);
            timeLeftText.setTypeface(MusicSysConfig.TextFont);
            timeRightText.setTypeface(MusicSysConfig.TextFont);
            second_info = itemView.findViewById(R.id.second_info);

            // For German the use button text is set to 14, which setTextSize reads as sp.
            String language = Locale.getDefault().getLanguage();
            if ("de".equals(language)) {
                use.setTextSize(14);
            }


            // Only the start and end of a drag are forwarded; onProgressChanged is empty, so
            // setProgress calls from the time setters report nothing.
            playMusicControllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.startTracking();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (musicLocalSeekBarListener != null) {
                        musicLocalSeekBarListener.stopTracking(seekBar.getProgress());
                    }
                }
            });

            // Fixes the second info block at 60dp; LinearLayout params are used for its parent
            // layout.
            int height = DensityUtil.dpToPx(context, 58 + 2);
            second_info.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        }
    }


    /**
     * Playing state: hides the static play image and runs the VoicePlayingIcon animation.
     */
    private void setPlayIconAnim(MusicHolder holder) {

        holder.playImage.setVisibility(View.GONE);
        holder.voicePlayingIcon.setVisibility(View.VISIBLE);
        holder.voicePlayingIcon.start();
    }

    /**
     * Stopped state: shows the static play image and hides and stops the VoicePlayingIcon.
     */
    private void setPlayIconAnimStop(MusicHolder holder) {
        holder.playImage.setImageResource(R.mipmap.ic_music_icon4);
        holder.playImage.setVisibility(View.VISIBLE);
        holder.voicePlayingIcon.setVisibility(View.GONE);
        holder.voicePlayingIcon.stop();
    }

    /**
     * Clears the playing state without calling the listener, and redraws the old row only if one
     * was playing.
     */
    public void cancelPlay() {
        int oldPos = playPos;
        playPos = -1;
        seletedHolder = null;
        if (oldPos != -1) {
            if (musicType == MusicListFragment.MusicType.NATIVE) {
                notifyItemChanged(oldPos + 1);
            } else {
                notifyItemChanged(oldPos);
            }
        }
    }

    /**
     * The field and the text keep the given value; values below 1000 become 999 only for the seek
     * bars updated in this loop, e.g. 500 stores 500, shows "00:00" and sets progress 999.
     */
    public void setNowPlayTime(long nowTime) {
        this.nowTime = nowTime;
        nowTimeStr = formatter.format(nowTime);
        if (nowTime < 1000) {
            nowTime = 999;
        }

        // Every holder gets the update, whether or not it currently shows the controls.
        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setProgress((int) nowTime);
            holder.timeLeftText.setText(nowTimeStr);
        }
    }

    /**
     * Sets the seek bar maximum and right-hand time text of every holder and caches them for later
     * binds, e.g. 215000 shows "03:35".
     */
    public void setTotalTimeStr(long totalTime) {
        this.totalTime = totalTime;
        totalTimeStr = formatter.format(totalTime);
        for (MusicHolder holder : musicHolderList) {
            holder.playMusicControllerView.setMax(
                    (int) totalTime
            );
            holder.timeRightText.setText(totalTimeStr);
        }
    }

    /**
     * Puts the selected row into the stopped look: no rotation and the static play image.
     */
    public void setPlayImg() {
        if (seletedHolder != null) {
            seletedHolder.iconImage.clearAnimation();

            setPlayIconAnimStop(seletedHolder);
        }

    }

    /**
     * Restarts the rotation on the selected row's icon and switches it to the playing animation.
     */
    public void setPauseImg() {
        if (seletedHolder != null) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.id_rotate);
            seletedHolder.iconImage.clearAnimation();
            seletedHolder.iconImage.startAnimation(animation);
            setPlayIconAnim(seletedHolder);
        }
    }

    /**
     * Marks a track as playing without calling the listener; only the row for pos is notified, and
     * seletedHolder is set again when that row rebinds.
     */
    public void setPlayPos(int pos) {
        playPos = pos;
        seletedHolder = null;

        if (musicType == MusicListFragment.MusicType.NATIVE) {
            notifyItemChanged(pos + 1);
        } else {
            notifyItemChanged(pos);
        }
    }
}
