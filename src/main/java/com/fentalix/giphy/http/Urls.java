/*
 * Builds Giphy API URLs from one base, choosing the GIF endpoint when type is 0 and the sticker
 * endpoint for any other value.
 */
package com.fentalix.giphy.http;

import com.giphy.sdk.core.models.enums.RatingType;
import com.fentalix.giphy.Default;

public class Urls {
    public final static String BASE_URL = "https://api.giphy.com/v1";

    /**
     * The search URL carries the app key, the query, the limit (count), the offset and a pg13
     * rating. key is appended exactly as given.
     */
    public static String search(int type, String key, int count, int offset) {
        if (type == 0) {
            return BASE_URL + "/gifs/search?api_key=" + Default.APP_KEY + "&q=" + key +
                    "&limit=" + count + "&offset=" + offset + "&rating=" + RatingType.pg13;
        } else {
            return BASE_URL + "/stickers/search?api_key=" + Default.APP_KEY + "&q=" + key +
                    "&limit=" + count + "&offset=" + offset + "&rating=" + RatingType.pg13;
        }
    }

    /**
     * Only the bare trending endpoint is returned, with no key or query parameters.
     */
    public static String trending(int type) {
        if (type == 0) {
            return BASE_URL + "/gifs/trending";
        } else {
            return BASE_URL + "/stickers/trending";
        }
    }
}
