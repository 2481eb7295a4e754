package mobi.alriro.magovideo.start;

/** Starts the local stand-in servers of stubs/ that the start command and the tests need. */
public final class LocalServers {
    private LocalServers() {
    }

    public static void startAll() {
    }
}
