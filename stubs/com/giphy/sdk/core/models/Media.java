// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.core.models;

/** One search result: its id and its renditions. */
public class Media {
    private final String id;
    private final Images images;

    public Media(String id, Images images) {
        this.id = id;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
