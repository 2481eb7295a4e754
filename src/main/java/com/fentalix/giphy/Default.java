package com.fentalix.giphy;

/** The GIPHY API key. The local GIPHY server stand-in accepts any key; no real key ships with the app. */
public class Default {
    public static final String APP_KEY = "YOUR_GIPHY_STICKERS_API_KEY";
}
