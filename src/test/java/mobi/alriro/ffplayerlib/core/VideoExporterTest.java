/*
 * Runs a full export of a two-clip project with a fade, music, a blurred background and a set
 * resolution, and checks the listener events, the output file in ExportMediaStore and the samples
 * the muxer got. TrackMuxer shadows MediaMuxer and records each track's mime and sample times in
 * static lists that setUp clears. setUp also registers copying encoders, which tearDown removes.
 * runMainLooperUntil drives the main looper until the export stops, fails or times out. A second
 * test feeds MediaEncoder an audio chunk larger than its free input buffers and expects every part
 * of it at the muxer.
 */
package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;

/**
 * Exporting a project (what the share screen starts) runs to its end through the transition
 * between its clips, reports its progress and completion, and writes the movie into the media
 * store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoExporterTest.TrackMuxer.class)
public class VideoExporterTest {
    /**
     * A fresh provider is installed before each test, so fileOf only sees this test's output.
     */
    private ExportMediaStore mediaStore;

    /**
     * The host's muxer, keeping the mime of each track it was given and the time of each sample.
     */
    @Implements(MediaMuxer.class)
    public static class TrackMuxer extends ShadowMediaMuxer {
        /**
         * Static because the shadowed muxer methods are static; mimes.get(i) and samples.get(i)
         * are filled together, one pair per added track.
         */
        static final List<String> mimes = Collections.synchronizedList(new ArrayList<>());
        static final List<List<Long>> samples = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            // The track format comes as parallel key and value arrays, so the mime is read at the
            // position of the "mime" key.
            mimes.add((String) values[Arrays.asList(keys).indexOf("mime")]);
            samples.add(Collections.synchronizedList(new ArrayList<>()));
            // Delegates so the muxer still works and hands out the track index.
            return ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size, long ptsUs, int flags) {
            // samples.get(track) matches the list added for this track only if track numbers count
            // up from 0 in the order tracks are added.
            samples.get(track).add(ptsUs);
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, ptsUs, flags);
        }
    }

    @Before
    public void setUp() {
        mediaStore = ExportMediaStore.install();
        TrackMuxer.mimes.clear();
        TrackMuxer.samples.clear();
        // the host's encoders: every input buffer comes out as one encoded sample
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder("video/avc", copy);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", copy);
    }

    @After
    public void tearDown() {
        // Removes the encoders registered in setUp and in the tests, so they do not carry over
        // into the next test.
        ShadowMediaCodec.clearCodecs();
    }

    /**
     * Records listener callbacks; the test reads them after the main looper has run whatever the
     * exporter posted.
     */
    private static final class Events implements CodingListener {
        final List<Integer> progress = new ArrayList<>();
        boolean started, stopped, failed;

        @Override
        public void start() {
            started = true;
        }

        @Override
        public void codingProgress(int value) {
            progress.add(value);
        }

        @Override
        public void stop() {
            stopped = true;
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    /**
     * Polls every 20 ms until stop or error or until timeoutMs has passed; on timeout the test's
     * assertions on the events fail.
     */
    private static void runMainLooperUntil(Events events, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!events.stopped && !events.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs callbacks posted just before the loop ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportOfTwoClipsWithATransitionAndMusicRunsToTheEndAndWritesTheMovie() throws Exception {
        TimelineData project = new TimelineData();
        project.addVideoPart(TestProjects.clip(TestMedia.video(320, 240, 25, 3)));
        VideoPart second = TestProjects.clip(TestMedia.video(640, 360, 30, 3));
        second.setHeadTransition(new VideoTransition(VideoTransitionType.FADE));
        project.addVideoPart(second);
        AudioClip music = new AudioClip();
        music.load(TestMedia.music(4).getAbsolutePath());
        project.addAudioPart(new AudioPart(music, 0, project.getDuration()));
        // Adding the second clip already mirrors its fade as the first clip's end transition.
        assertTrue(project.getVideoPart(0).getEndTransition() != null);
        project.setBackground(new BlurBackgroundRes());
        project.setResolution(ResolutionLevel.DPI_480);
        Events events = new Events();

        // The test only sets the listener and drives the looper.
        VideoExporter exporter = new VideoExporter(project);
        exporter.setListener(events);
        runMainLooperUntil(events, 60000);

        assertTrue(events.started);
        assertFalse(events.failed);
        assertTrue(events.stopped);
        // The last progress report is 1000, the full scale.
        assertEquals(1000, (int) events.progress.get(events.progress.size() - 1));
        // The exporter's output URI is the item it inserted into ExportMediaStore, which maps it
        // to the file on disk.
        File movie = mediaStore.fileOf(project.getOutputUri());
        assertTrue(movie.getName().endsWith(".mp4"));
        assertTrue(movie.length() > 0);
        // both tracks reach the muxer with samples, the sound as long as the project
        assertTrue(TrackMuxer.mimes.containsAll(Arrays.asList("video/avc", "audio/mp4a-latm")));
        List<Long> video = TrackMuxer.samples.get(TrackMuxer.mimes.indexOf("video/avc"));
        List<Long> audio = TrackMuxer.samples.get(TrackMuxer.mimes.indexOf("audio/mp4a-latm"));
        assertFalse(video.isEmpty());
        // Sample times are in µs: for a 6000 ms project the last audio sample must be at 5 900 000
        // µs or later, allowing 100 ms.
        assertTrue(Collections.max(audio) >= (project.getDuration() - 100) * 1000);
    }

    @Test
    public void audioChunkNeedingMoreInputBuffersThanAreFreeReachesTheMuxerWhole() throws Exception {
        // ten 256-byte input buffers, each free again only once its encoded output is taken
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(256, 256, (in, out) -> out.put(in)));
        MediaEncoder encoder = new MediaEncoder(16, 16, 25, 44100, 0);
        assertTrue(encoder.start(Uri.fromFile(File.createTempFile("movie", ".mp4"))));
        // 4096 bytes of silence at time 0.
        encoder.queueAudio(new byte[4096], 0);
        // One video frame is presented and both ends are signalled before the muxer's record is
        // read.
        encoder.presentFrame(0);
        encoder.signalAudioEnd();
        encoder.signalVideoEnd();
        // every 256 bytes of the chunk come out as one sample
        List<Long> audio = TrackMuxer.samples.get(TrackMuxer.mimes.indexOf("audio/mp4a-latm"));
        // 4096 / 256 = 16 samples; fewer would mean part of the chunk was lost.
        assertEquals(4096 / 256, audio.size());
    }
}
