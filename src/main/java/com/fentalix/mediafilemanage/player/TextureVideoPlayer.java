/*
 * Plays one video file onto this view's surface texture through a MediaPlayer. openPlayer builds
 * the player only when both a path and a Surface exist. setVideoPath opens it at once if the
 * surface is already there; otherwise onSurfaceTextureAvailable opens it later. Preparation is
 * asynchronous, so play, pause, stop and setVolume touch the player only once prepared is set.
 * Before that they just record the request (playWhenPrepared and the two volumes), and the
 * prepared callback applies it. Destroying the surface or calling release drops both the player
 * and the Surface.
 */
package com.fentalix.mediafilemanage.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video file on a TextureView with a MediaPlayer. The player is prepared once the view's
 * surface exists; play before that starts it as soon as it is prepared.
 */
public class TextureVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Built by openPlayer and set to null by releasePlayer; null means no file is open or no
     * surface exists yet.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private int position;
    /**
     * True only from the prepared callback until the next releasePlayer, and it guards every
     * start, pause, seek and volume call on the player.
     */
    private boolean prepared = false;
    /**
     * Set by play and cleared by pause, stop and release; the prepared callback reads it, so a
     * play request made while preparing still starts playback.
     */
    private boolean playWhenPrepared = false;
    /**
     * Both volumes are kept here so a value set before preparation is applied in the prepared
     * callback.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private PreparedListener preparedListener;

    public TextureVideoPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * position is the pager page the video belongs to.
     */
    public void setVideoPath(String path, int position) {
        this.videoPath = path;
        this.position = position;
        // With no surface yet, opening waits for onSurfaceTextureAvailable, which reads the
        // videoPath stored above.
        if (surface != null) {
            openPlayer();
        }
    }

    public void setOnPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    private void openPlayer() {
        // Any previous player is released first, so switching paths never leaves two players
        // decoding onto the same surface.
        releasePlayer();
        if (videoPath == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Volume is applied before start so playback begins at the level last passed
                    // to setVolume.
                    mp.setVolume(leftVolume, rightVolume);
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    if (playWhenPrepared) {
                        mp.start();
                    }
                }
            });
            // This returns at once; the listener above runs when the file is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            // A failed setup drops the half-built player and leaves prepared false, so play only
            // records the request until a new path or surface runs openPlayer again.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        // The flag is cleared before release so no guarded call reaches a released player.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play() {
        playWhenPrepared = true;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops and goes back to the first frame.
     */
    public void stop() {
        playWhenPrepared = false;
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // The prepared player is kept and rewound rather than released, so the next play
            // starts from the first frame without preparing again.
            mediaPlayer.seekTo(0);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void release() {
        playWhenPrepared = false;
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface wraps the texture and is what MediaPlayer renders into.
        surface = new Surface(surfaceTexture);
        openPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player goes before the surface it draws into. Returning true lets TextureView
        // release the SurfaceTexture. playWhenPrepared is kept, unlike in release, so a returning
        // surface resumes playback.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface PreparedListener {
        void onPrepared(MediaPlayer player);
    }
}
