package options;

/** Extra display options of the rate dialog; none are set by the app. */
public class RateOptions {
}
