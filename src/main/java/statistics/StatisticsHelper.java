package statistics;

/**
 * Passes what the user does in the material shop's detail screens to the listeners Home and the
 * editor set. With no listener set, the events are dropped.
 */
public class StatisticsHelper {

    private static StatisticsHelper instance;

    private StatisticsListener listener;
    private StatisticsCallback callback;
    /** The sticker list was scrolled since the sticker screen last reported. */
    private boolean stickerScrolled;

    public static synchronized StatisticsHelper getInstance() {
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    public void setListener(StatisticsListener listener) {
        this.listener = listener;
    }

    public void setListener(StatisticsCallback callback) {
        this.callback = callback;
    }

    // Stickers

    public void reportDownloaded(String name) {
        if (listener != null) {
            listener.materialToUse(name);
        }
    }

    public void reportScroll() {
        stickerScrolled = true;
    }

    /** Leaving a sticker group: reported as viewed once its list was scrolled. */
    public void reportExit(String name) {
        if (stickerScrolled && listener != null) {
            listener.scrollComplete(name);
        }
        stickerScrolled = false;
    }

    // Effects

    public void recordDownload(String name) {
        if (listener != null) {
            listener.effectDownload(name);
        }
    }

    public void recordExit(String name) {
        if (listener != null) {
            listener.effectBrowse(name);
        }
    }

    // Fonts

    public void logDownload(String name) {
        if (listener != null) {
            listener.fontUse(name);
        }
    }

    public void fontLook(String name) {
        if (listener != null) {
            listener.fontLook(name);
        }
    }

    public void fontUseName(String name) {
        if (callback != null) {
            callback.fontUseName(name);
        }
    }

    // Backgrounds

    public void logDownloadComplete(String name) {
        if (listener != null) {
            listener.bgDownload(name);
        }
    }

    public void bgDetailPages(String name) {
        if (listener != null) {
            listener.bgDetailPages(name);
        }
    }

    public void bgUseName(String name) {
        if (callback != null) {
            callback.bgUseName(name);
        }
    }

    // Touch effects

    public void logDownloadSuccess(String name) {
        if (listener != null) {
            listener.touchDownload(name);
        }
    }

    public void touchBrowse(String name) {
        if (listener != null) {
            listener.touchBrowse(name);
        }
    }
}
