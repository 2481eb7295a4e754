/*
 * Contract through which BasePlayer exposes three integer audio queries and byte reads.
 */
package mobi.alriro.ffplayerlib.core;

public interface FrameSource {
    int getPosition();

    int getSampleRate();

    int getChannelCount();

    byte[] readAudio(int length);
}
