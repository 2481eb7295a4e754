package com.fentalix.giphy.mementos;

/** The kind of GIPHY sticker group. */
public enum GiphyType {
    GIPHY
}
