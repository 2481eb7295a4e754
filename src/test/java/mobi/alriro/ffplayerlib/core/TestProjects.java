package mobi.alriro.ffplayerlib.core;

import java.io.File;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * Projects built the way the editor builds them: clips opened with VideoDecoder and added to a
 * TimelineData, music as an AudioPart over the project.
 */
public final class TestProjects {

    private TestProjects() {
    }

    public static VideoPart clip(File file) {
        BasePlayer source = new VideoDecoder();
        source.setDataSource2(file.getAbsolutePath());
        return new VideoPart(source, 0, source.getTotalFrames());
    }

    /**
     * Two clips (320x240 at 25 fps for 2 s, 640x360 at 30 fps for 1 s) and music under both.
     */
    public static TimelineData twoClipsAndMusic() throws Exception {
        TimelineData project = new TimelineData();
        project.addVideoPart(clip(TestMedia.video(320, 240, 25, 2)));
        project.addVideoPart(clip(TestMedia.video(640, 360, 30, 1)));
        AudioClip music = new AudioClip();
        music.load(TestMedia.music(4).getAbsolutePath());
        AudioPart musicPart = new AudioPart(music);
        musicPart.setStartTime(0);
        musicPart.setEndTime(project.getDuration());
        project.addAudioPart(musicPart);
        return project;
    }
}
