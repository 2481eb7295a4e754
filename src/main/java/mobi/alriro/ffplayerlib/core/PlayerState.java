package mobi.alriro.ffplayerlib.core;

/**
 * Playback flags shared by players: frame index, position, playing and enabled; pause and stop
 * both only clear playing.
 */
public abstract class PlayerState   {
    protected int frameIndex = 0;
    protected long position = 0;
    protected boolean playing = false;
    protected boolean enabled = true;

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void start() {
        playing = true;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void pause() {
        playing = false;
    }

}
