package analytics;

/** Counts of one collage view's use; nothing is reported from them. */
public class StatsTracker {
}
