package analytics;

/** The app-wide diagnostics entry the collage views touch; it records nothing. */
public class Diagnostics {

    private static Diagnostics instance;

    public static synchronized Diagnostics getInstance() {
        if (instance == null) {
            instance = new Diagnostics();
        }
        return instance;
    }
}
