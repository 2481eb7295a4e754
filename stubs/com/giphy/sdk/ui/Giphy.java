// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.ui;

import android.content.Context;

/** The SDK's entry: configure() keeps the API key and the context that the picker uses. */
public final class Giphy {
    public static final Giphy INSTANCE = new Giphy();

    private String apiKey;
    private Context context;

    private Giphy() {
    }

    public void configure(Context context, String apiKey, boolean verificationMode) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
