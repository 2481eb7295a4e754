/*
 * Hosts a volume seek bar with sound and music icons, inflated from view_music_volume.
 * setVideoProject stores a non-null TimelineData and sets the bar from the first video part's
 * volume and, when music is present, from the first audio part's volume; the caller supplies the
 * seek bar listener.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;

public class VolumeView extends FrameLayout {

    private TimelineData videoProject;
    private ImageView imgSounds,imgMusicSounds;
    private SeekBar seekBar;

    public VolumeView(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_music_volume, this, true);
        seekBar = findViewById(R.id.sounds_seek_bar);
        imgSounds = findViewById(R.id.img_sounds);
        imgMusicSounds = findViewById(R.id.img_music_sounds);
    }

    public void addOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Below 5 only the sound icon changes and above 95 only the music icon does; for 5..95 both
     * return to their normal icons.
     */
    public void setImgSounds(int i){
        if (i < 5) {
            imgSounds.setImageResource(R.mipmap.sound_icon2);
            return;
        }
        if (i > 95){
            imgMusicSounds.setImageResource(R.mipmap.music_icon2);
            return;
        }
        imgSounds.setImageResource(R.mipmap.sound_icon1);
        imgMusicSounds.setImageResource(R.mipmap.music_icon1);
    }

    public void setShowVolumeProgress() {
        int finalVolume;
        VideoPart p;
        // Example mapping: with no music, volume 0.8 gives 80; with music, video volume 0.6 gives
        // 30; at video volume 1 or more, music volume 0.4 gives 50+30 = 80.
        if (videoProject != null && (p = videoProject.getVideoPart(0)) != null) {
            // 找到当前音量
            float volume = p.getAudioVolume();
            if (videoProject.getAudioPartCount() == 0) { // 没有音乐
                finalVolume = Math.round(volume * 100);
            } else if (volume < 1) { // 有音乐，音乐比较大
                finalVolume = Math.round(50 * volume); // 0--50%
            } else { // 有音乐，视频比较大
                float musicVolume = videoProject.getAudioPart(0).getAudioVolume();
                finalVolume = 50 + Math.round(50 * (1-musicVolume)); // 50--100%
            }
        } else { // 默认值
            finalVolume = 100;
        }
        seekBar.setProgress(finalVolume);
    }

    public void setVideoProject(TimelineData videoProject) {
        if (videoProject == null) {
            return;
        }
        this.videoProject = videoProject;
        setShowVolumeProgress();

    }
}
