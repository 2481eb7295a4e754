/*
 * Pairs a list of image strings with a single imageSet string; the setter stores the caller's list
 * reference rather than copying it.
 */
package com.example.solnenex.bean;

import java.util.List;

public class StickerDetail {
    private List<String> imageList;
    private String imageSet;

    public List<String> getImageList() {
        return this.imageList;
    }

    public String getImageSet() {
        return this.imageSet;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setImageSet(String imageSet) {
        this.imageSet = imageSet;
    }
}
