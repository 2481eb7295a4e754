package statistics;

/** Material used from the shop in the editor (a background, a font), reported by the editor. */
public interface StatisticsCallback {
    void bgUseName(String name);

    void fontUseName(String name);
}
