/*
 * Carries a parsed server answer in two independent slots, the group list and one group's tracks.
 * Nothing in the class ties them together, so a caller may fill either slot or both, and a slot
 * never set reads as null.
 */
package com.fentalix.onlinemusic.bean;

/** One server answer: either the group list or the tracks of one group. */
public class OnlineMusicManagerBean {
    private OnlineMusicGroupData onlineMusicGroupData;
    private OnlineMusicData onlineMusicData;

    public OnlineMusicGroupData getOnlineMusicGroupData() {
        return onlineMusicGroupData;
    }

    public void setOnlineMusicGroupData(OnlineMusicGroupData onlineMusicGroupData) {
        this.onlineMusicGroupData = onlineMusicGroupData;
    }

    public OnlineMusicData getOnlineMusicData() {
        return onlineMusicData;
    }

    public void setOnlineMusicData(OnlineMusicData onlineMusicData) {
        this.onlineMusicData = onlineMusicData;
    }
}
