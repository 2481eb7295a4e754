package com.fentalix.giphy.utils;

import com.fentalix.giphy.Default;

/** The GIPHY API key the search screen sends. */
public class GiphyUrlKey {
    public static String key = Default.APP_KEY;
}
