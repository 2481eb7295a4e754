// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.core.models;

/** The renditions of a Media that the app reads. */
public class Images {
    private final Image original;
    private final Image downsized;
    private final Image fixedWidthStill;

    public Images(Image original, Image downsized, Image fixedWidthStill) {
        this.original = original;
        this.downsized = downsized;
        this.fixedWidthStill = fixedWidthStill;
    }

    public Image getOriginal() {
        return original;
    }

    public Image getDownsized() {
        return downsized;
    }

    public Image getFixedWidthStill() {
        return fixedWidthStill;
    }
}
