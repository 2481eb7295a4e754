// Stand-in for the GIPHY UI SDK (com.giphy.sdk:ui, not served): the members the app calls.
package com.giphy.sdk.ui;

public enum GPHContentType {
    gif, sticker
}
