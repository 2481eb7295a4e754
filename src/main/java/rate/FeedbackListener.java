package rate;

import rating.RateConfig;

/** Sends the user's feedback on (the screens build a mail intent from it). */
public interface FeedbackListener extends RateConfig {
    @Override
    void startFeedback(String feedback);
}
