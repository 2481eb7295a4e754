package rating;

/**
 * What the rate dialog is set up with: where the feedback typed in it goes. The rate tracker hands
 * the screen's FeedbackListener to the dialog as its config.
 */
public interface RateConfig {
    default void startFeedback(String feedback) {
    }
}
