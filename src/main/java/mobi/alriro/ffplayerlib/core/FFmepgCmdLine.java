package mobi.alriro.ffplayerlib.core;

/**
 * Runs an ffmpeg-style command in the native player library. The trim screen uses it to cut a
 * clip without re-encoding: {"ffmpeg", "-i", in, "-vcodec", "copy", "-acodec", "copy", "-ss",
 * "hh:mm:ss", "-to", "hh:mm:ss", out, "-y"}.
 */
public class FFmepgCmdLine {

    static {
        System.loadLibrary("avutil");
        System.loadLibrary("swscale");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avfilter");
        System.loadLibrary("ffplayer");
    }

    private FFmepgCmdLine() {
    }

    /**
     * @return 0 when the command ran to its end
     */
    public static synchronized int run(String[] args) {
        return jniRun(args);
    }

    private static native int jniRun(String[] args);
}
