/*
 * Wraps a native audio source held as an int handle, which the constructor gets from the ffplayer
 * native library. Every public method is synchronized and forwards to a native call with that
 * handle. Once release() has run, each method returns without touching native code: getters give
 * 0, the two FIFO queries give -1, sample reads give null and compareMixAudios gives false.
 * Grabbers are combined for mixing by passing another grabber's handle to this one, either singly
 * through addMixGrabber or as a list through compareMixAudios.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.List;

public class AudioGrabber {
	/**
	 * Opaque value returned by the native create call. It is passed to every native method and
	 * handed to other grabbers when they mix this one in.
	 */
	private int nativeHandle;
	/**
	 * Set by release and never cleared. It keeps every later call away from the freed native
	 * handle.
	 */
	private boolean released;
	
	static {
		// The FFmpeg libraries are loaded ahead of ffplayer, so its dependencies are already in
		// the process when it is linked.
		System.loadLibrary("avutil");
		System.loadLibrary("swscale");
		System.loadLibrary("swresample");
		System.loadLibrary("avcodec");
		System.loadLibrary("avformat");
		System.loadLibrary("avfilter");
		System.loadLibrary("ffplayer");
	}
	
	private int sourceIndex = -1;


	public AudioGrabber(String audioSourcePath) {
		// Only the literal "track" selects the path-less native constructor. Any other string is
		// passed on as a path, and so is null, because "track".equals(null) is false.
		if ("track".equals(audioSourcePath)) {
			nativeHandle = jniCreateTrack();
		} else
			nativeHandle = jniCreateDefault(audioSourcePath);
	}
	
	private native int jniCreateDefault(String audioSourcePath);
	private native int jniCreateTrack();

	public synchronized void setPlayTime(long time) {
		if(released) return;
		// The boolean that comes back from the native seek is discarded, so callers cannot tell
		// whether it took effect.
		jniSetPlayAudioTime(nativeHandle, time);
	}

	private native boolean jniSetPlayAudioTime(int handle, long time);

	public synchronized void setTimestamp(long timestamp) {
		if(released) return;

		jniSetTimestamp(nativeHandle, timestamp);
	}
	private native void jniSetTimestamp(int handle, long timestamp);

	public synchronized void setVolume(float volume) {
		if(released) return;

		jniSetVolume(nativeHandle, volume);
	}
	private native void jniSetVolume(int handle, float volume);

	public synchronized void play() {
		if(released) return;

		// play and startPlayback do the same thing; play simply delegates.
		startPlayback();
	}

	public synchronized void startPlayback() {
		if(released) return;

		jniStartUnsafe(nativeHandle);
	}
	private native void jniStartUnsafe(int handle);

	/**
	 * Add an mixing grabber to this audio grabber to be mixed with the main audio stream  
	 */
	public synchronized void addMixGrabber(AudioGrabber mixGrabber) {
		if(released) return;

		// A null grabber is ignored. A released one contributes handle 0, because getNativeHandle
		// returns 0 after release.
		if (null != mixGrabber)
			jniAddMixGrabber(nativeHandle, mixGrabber.getNativeHandle());
	}
	private native void jniAddMixGrabber(int handle, int mixGrabberHandle);

	public synchronized void clearMixGrabbers() {
		if(released) return;

		jniClearMixGrabber(nativeHandle);
	}
	private native void jniClearMixGrabber(int handle);

	public synchronized boolean compareMixAudios(List<AudioGrabber> anotherRenderList) {
		if(released) return false;

		// A null list returns false without any native call. An empty list sends null with a size
		// of 0. Otherwise one handle per list slot is collected, and null entries leave 0 in their
		// slot. For example, [a, null, b] becomes [ha, 0, hb] with a size of 3.
		if(null != anotherRenderList){
			if(anotherRenderList.size() > 0){
				int[] anotherRenderArray = new int[anotherRenderList.size()];
				for(int i = 0; i < anotherRenderList.size(); i++){
					if(null != anotherRenderList.get(i)){
						anotherRenderArray[i] = anotherRenderList.get(i).getNativeHandle();
					}
				}
				return jniComparisonMixAudios(nativeHandle, anotherRenderArray, anotherRenderList.size());
			}else{
				return jniComparisonMixAudios(nativeHandle, null, 0);
			}
		}
		return false;
	}
	private native boolean jniComparisonMixAudios(int handle, int[] anotherRenderArray, int arraySize);

	public synchronized void configureFilters() {
		if(released) return;

		jniConfigureFilters(nativeHandle);
	}
	private native void jniConfigureFilters(int handle);


    public synchronized float getStartFadeInTime() {
		// Like the other float and int getters, this returns 0 once released, so 0 is ambiguous
		// with a real zero.
		if(released) return 0;

        return jniGetStartFadeInTime(nativeHandle);
    }
    private native float jniGetStartFadeInTime(int handle);

    public synchronized float getFadeInTime() {
		if(released) return 0;

        return jniGetFadeInTime(nativeHandle);
    }
    private native float jniGetFadeInTime(int handle);

    public synchronized void setFadeInTime(float startFadeInTime, float FadeInTime) {
		if(released) return;

        // Both values go to native code unchanged: the fade-in start and its length. There is no
        // range check here.
        jniSetFadeInTime(nativeHandle, startFadeInTime, FadeInTime);
    }
    private native void jniSetFadeInTime(int handle, float startFadeInTime, float FadeInTime);

    public synchronized float getStartFadeOutTime() {
		if(released) return 0;

        return jniGetStartFadeOutTime(nativeHandle);
    }
    private native float jniGetStartFadeOutTime(int handle);

    public synchronized float getFadeOutTime() {
		if(released) return 0;

        return jniGetFadeOutTime(nativeHandle);
    }
    private native float jniGetFadeOutTime(int handle);

    public synchronized void setFadeOutTime(float startFadeOutTime, float fadeOutTime) {
		if(released) return;

        jniSetFadeOutTime(nativeHandle, startFadeOutTime, fadeOutTime);
    } 
    private native void jniSetFadeOutTime(int handle, float startFadeOutTime, float fadeOutTime);

    public synchronized int getAudioChannels() {
		if(released) return 0;

		return jniGetAudioChannels(nativeHandle);
	}
	private native int jniGetAudioChannels(int handle);

	public synchronized float getAudioSpeed() {
		if(released) return 0;

		return jniGetAudioSpeed(nativeHandle);
	}
	private native float jniGetAudioSpeed(int handle);

    public synchronized void setAudioSpeed(float audioSpeed) {
		if(released) return;

        jniSetAudioSpeed(nativeHandle, audioSpeed);
    }
    private native void jniSetAudioSpeed(int handle, float audioSpeed);
    

	public synchronized int getNativeHandle() {
		if(released) return 0;

		// After release this returns 0, which is also what addMixGrabber and compareMixAudios pass
		// on for a released grabber.
		return nativeHandle;
	}


	public synchronized int getLengthInSamples() {
		if(released) return 0;

        return jniGetLengthInSamples(nativeHandle);
	}
	private native int jniGetLengthInSamples(int handle);


	public synchronized long getLengthInTime() {
		if(released) return 0;

        return jniGetLengthInTime(nativeHandle);
	}
	private native long jniGetLengthInTime(int handle);


    public synchronized double getNowPlayTime() {
		if(released) return 0;

        return jniGetNowPlayTime(nativeHandle);
    }
    private native double jniGetNowPlayTime(int handle);


	public synchronized int getOutBuffSize() {
		if(released) return 0;

		return jniGetOutBuffSize(nativeHandle);
	}
	private native int jniGetOutBuffSize(int handle);

	public synchronized int getReadFifoSampleSize() {
		// -1 rather than 0 marks the released state, so it stays distinct from an empty FIFO.
		if(released) return -1;

        return jniGetReadFifoSampleSize(nativeHandle);
	}
	private native int jniGetReadFifoSampleSize(int handle);


	public synchronized int getReadSampleFifoFlag() {
		if(released) return -1;

		return jniGetReadSampleFifoFlag(nativeHandle);
	}
	private native int jniGetReadSampleFifoFlag(int handle);


	public synchronized int getSampleRate() {
		if(released) return 0;

        return jniGetSampleRate(nativeHandle);
	}
	private native int jniGetSampleRate(int handle);

	/**
	 * 获取动态数组中的音频，可以进行进一步处理
	 */
	public synchronized byte[] readSample() {
		// Returns null once released, so callers must be ready for a null array.
		if(released) return null;

        return jniReadSample(nativeHandle);
	}
	private native byte[] jniReadSample(int handle);

    public synchronized byte[] readSampleFromFifo(int needReadIntoFifoSize) {
		if(released) return null;

        return jniReadSampleFromFifo(nativeHandle, needReadIntoFifoSize);
    }
    private native byte[] jniReadSampleFromFifo(int handle, int needReadIntoFifoSize);

	public synchronized float getVolume() {
		if(released) return 0;

		return jniGetVolume(nativeHandle);
	}
	private native float jniGetVolume(int handle);
	
	public synchronized void release() {
		// Repeated calls are harmless: the native release runs only the first time, and the flag
		// stays true from then on.
		if(!released) {
			jniRelease(nativeHandle);
		}
		released = true;
	}
	private native void jniRelease(int handle);


    public synchronized void resetSysReadSamplesTime() {
		if(released) return;

        jniResetSysReadSamplesTime(nativeHandle);
    }
    private native void jniResetSysReadSamplesTime(int handle);

}
