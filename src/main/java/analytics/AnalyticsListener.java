package analytics;

/** Receives the collage view's usage events; the app sets none. */
public interface AnalyticsListener {
}
