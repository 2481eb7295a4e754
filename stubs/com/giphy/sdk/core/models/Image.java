// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.core.models;

/** One rendition: its GIF and MP4 addresses (either may be missing) and its size. */
public class Image {
    private final String gifUrl;
    private final String mp4Url;
    private final int width;
    private final int height;

    public Image(String gifUrl, String mp4Url, int width, int height) {
        this.gifUrl = gifUrl;
        this.mp4Url = mp4Url;
        this.width = width;
        this.height = height;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
