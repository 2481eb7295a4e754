/*
 * Plays 16-bit stereo PCM through an Android AudioTrack in streaming mode, at 44100 Hz unless the
 * constructor gets a nonzero rate. The constructor builds and starts the track. writeAudio pushes
 * raw bytes only if that start succeeded. After release nulls the track, writes are skipped.
 */
package mobi.alriro.ffplayerlib.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioDevice {
	private AudioTrack audioTrack;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int sampleRate= 44100;
	private int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int minBufferSize = 0;
	private int mode = AudioTrack.MODE_STREAM;
	private short[] shortBuffer= new short[1024];
	private float[] floatBuffer= new float[1024];
	private boolean initialized;

	public AudioDevice(int stype, int fm) {
		// The first argument is taken as the sample rate in Hz; zero keeps the 44100 default.
		if (stype!=0) sampleRate = stype;
		audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code when the rate or format is unsupported,
		// so non-positive results fall back to 1024 bytes.
		if(minBufferSize<=0){
			minBufferSize = 1024;
		}
		audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, minBufferSize, mode);
		try {
			audioTrack.play();
			initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
			initialized = false;
		}
	}

	public void release(){
		if (audioTrack != null) {
			try {
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioTrack = null;
		}
	}

	public void writeAudio(byte[] samples) {
		if(!initialized) return;
		try {
			// The whole array is written as one block of interleaved 16-bit stereo bytes.
			if(audioTrack!=null)audioTrack.write(samples, 0, samples.length);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "AudioDevice{" +
				"streamType=" + streamType +
				", sampleRateInHz=" + sampleRate +
				", channelConfig=" + channelConfig +
				", audioFormat=" + audioFormat +
				", minBufSize=" + minBufferSize +
				", mode=" + mode +
				'}';
	}
}
