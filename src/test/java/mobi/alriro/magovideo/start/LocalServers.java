package mobi.alriro.magovideo.start;

/** Starts the local stand-in servers of stubs/ that the start command and the tests need. */
public final class LocalServers {
    private LocalServers() {
    }

    private static shopserver.ShopServer shopServer;
    private static boolean musicAndGiphyStarted;

    public static synchronized void startAll() {
        startMusicAndGiphy();
        if (shopServer == null) {
            // The material shop's server on the port network.ApiUrls points at.
            shopServer = new shopserver.ShopServer(shopserver.ShopServer.defaultDataDir());
            try {
                shopServer.start(shopserver.ShopServer.DEFAULT_PORT);
            } catch (java.net.BindException alreadyServedByAnotherClassLoader) {
                // Robolectric loads this class once per sandbox; the first one's server serves all.
            } catch (java.io.IOException e) {
                throw new IllegalStateException("shop server", e);
            }
        }
    }

    /** The online-music and GIPHY servers; one already bound by another class loader of this JVM serves too. */
    public static synchronized void startMusicAndGiphy() {
        if (musicAndGiphyStarted) {
            return;
        }
        try {
            new musicserver.MusicServer(musicserver.MusicServer.defaultDataDir()).start(musicserver.MusicServer.DEFAULT_PORT);
        } catch (java.net.BindException ignored) {
        } catch (java.io.IOException e) {
            throw new IllegalStateException("music server", e);
        }
        try {
            new giphyserver.GiphyServer(giphyserver.GiphyServer.defaultDataDir()).start(giphyserver.GiphyServer.DEFAULT_PORT);
        } catch (java.net.BindException ignored) {
        } catch (java.io.IOException e) {
            throw new IllegalStateException("giphy server", e);
        }
        musicAndGiphyStarted = true;
    }

    /** Stops the shop server (to test downloads that fail); startAll starts it again. */
    public static synchronized void stopShop() {
        if (shopServer != null) {
            shopServer.stop();
            shopServer = null;
        }
    }
}
