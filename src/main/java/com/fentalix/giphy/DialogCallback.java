package com.fentalix.giphy;

/** Told when the picked GIPHY media is on disk and the picker can close. */
public interface DialogCallback {
    void onItemSelected();
}
