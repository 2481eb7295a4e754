// Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers, its repository is gone): only the members the
// app calls. Events are kept in memory and sent nowhere.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getCustomType() {
        return eventName;
    }
}
