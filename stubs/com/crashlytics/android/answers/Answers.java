// Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers, its repository is gone): only the members the
// app calls. Events are kept in memory and sent nowhere.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
