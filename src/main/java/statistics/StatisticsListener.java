package statistics;

/** Material shop events, reported by Home to the event log. */
public interface StatisticsListener {
    void materialToUse(String fileName);

    void scrollComplete(String viewType);

    void effectBrowse(String fileName);

    void effectDownload(String fileName);

    void fontUse(String fileName);

    void fontLook(String fileName);

    void bgDetailPages(String fileName);

    void bgDownload(String fileName);

    void touchBrowse(String fileName);

    void touchDownload(String fileName);
}
