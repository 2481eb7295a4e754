package mobi.alriro.magovideo.start;

/** Starts the local stand-in servers of stubs/ that the start command and the tests need. */
public final class LocalServers {
    private LocalServers() {
    }

    private static shopserver.ShopServer shopServer;

    public static synchronized void startAll() {
        if (shopServer == null) {
            // The material shop's server on the port network.ApiUrls points at.
            shopServer = new shopserver.ShopServer(shopserver.ShopServer.defaultDataDir());
            try {
                shopServer.start(shopserver.ShopServer.DEFAULT_PORT);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("shop server", e);
            }
        }
    }

    /** Stops the shop server (to test downloads that fail); startAll starts it again. */
    public static synchronized void stopShop() {
        if (shopServer != null) {
            shopServer.stop();
            shopServer = null;
        }
    }
}
