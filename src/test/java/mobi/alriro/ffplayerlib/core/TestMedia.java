package mobi.alriro.ffplayerlib.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Media files for the engine tests, made once per run by Debian's ffmpeg CLI.
 */
public final class TestMedia {
    private static File dir;

    private TestMedia() {
    }

    /**
     * A clip of testsrc video and a sine tone: size, frame rate and seconds as given.
     */
    public static synchronized File video(int width, int height, int fps, int seconds) throws IOException, InterruptedException {
        File file = new File(dir(), "clip_" + width + "x" + height + "_" + fps + "_" + seconds + ".mp4");
        if (!file.exists()) {
            run("ffmpeg", "-loglevel", "error", "-y",
                    "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=" + fps + ":duration=" + seconds,
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getAbsolutePath());
        }
        return file;
    }

    /**
     * A tone of the given length, as music.
     */
    public static synchronized File music(int seconds) throws IOException, InterruptedException {
        File file = new File(dir(), "music_" + seconds + ".m4a");
        if (!file.exists()) {
            run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds,
                    "-c:a", "aac", file.getAbsolutePath());
        }
        return file;
    }

    /**
     * Registers the host's H.264 decoder with Robolectric's codec list: the editor's project asks for it when it
     * sizes the canvas, and a device always has one.
     */
    public static void addHostAvcDecoder() {
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("host.avc.decoder").setIsEncoder(false)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(android.media.MediaFormat.createVideoFormat("video/avc", 4096, 2160))
                        .setIsEncoder(false)
                        .setColorFormats(new int[]{android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    private static File dir() throws IOException {
        if (dir == null) {
            dir = Files.createTempDirectory("engine-media").toFile();
            dir.deleteOnExit();
        }
        return dir;
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + String.join(" ", command));
        }
    }
}
