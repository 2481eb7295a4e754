/*
 * Holds at most one MediaPlayer at a time for the chosen path. Each start() tears down the
 * previous player and builds a fresh one, so player is null whenever nothing is loaded or loading
 * failed. Every query treats that null as stopped at position 0.
 */
package com.fentalix.onlinemusic.service;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one track of the music lists with a MediaPlayer: setCurrentMusicPath chooses it, start()
 * prepares and plays it from the beginning, pause()/keepOn() pause and resume, seekTo and
 * getPlayTime work in milliseconds, stop() releases the player.
 */
public class MusicPlayService {
    private final Context context;
    private MediaPlayer player;
    private String currentMusicPath;

    public MusicPlayService(Context context) {
        this.context = context;
    }

    public void setCurrentMusicPath(String path) {
        this.currentMusicPath = path;
    }

    public String getCurrentMusicPath() {
        return currentMusicPath;
    }

    public void start() {
        // Releases any earlier player first, so a second start() restarts the track instead of
        // leaving the old player running.
        stop();
        if (currentMusicPath == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(currentMusicPath);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failed setDataSource, prepare or start leaves no half-built player behind; later
            // calls find null and do nothing.
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void keepOn() {
        // After a failed start player is null, so resuming does nothing; only an existing,
        // non-playing player is restarted.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void seekTo(long time) {
        if (player != null) {
            player.seekTo((int) time);
        }
    }

    public long getPlayTime() {
        // MediaPlayer reports milliseconds as an int; it is widened to long here to match seekTo.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
