package com.fentalix.onlinemusic.utils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/** Hands the track just downloaded to the downloaded-music list. */
public class OnlineMusicSwap {
    public static List<MusicRes> resList = new ArrayList<>();
}
