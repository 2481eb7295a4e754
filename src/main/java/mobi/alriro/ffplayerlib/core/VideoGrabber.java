/*
 * Wraps a native video decoder held as an int handle, created from a source path. Every method
 * except the constructor and onReady is synchronized, checks released first and then forwards to a
 * native call with the handle. After release, getters return 0 and the read methods leave the
 * caller's arrays unchanged. Decoded frames are written into arrays the caller allocates, either
 * as one buffer or as separate YUV planes.
 */
package mobi.alriro.ffplayerlib.core;

public class VideoGrabber {
	private int nativeHandle;
	private boolean released;
	
	static {
		// The same load order as AudioGrabber: the FFmpeg libraries come before ffplayer.
		System.loadLibrary("avutil");
		System.loadLibrary("swscale");
		System.loadLibrary("swresample");
		System.loadLibrary("avcodec");
		System.loadLibrary("avformat");
		System.loadLibrary("avfilter");
		System.loadLibrary("ffplayer");
	}
	
	public VideoGrabber(String videoSourcePath) {
		// The path goes straight to native creation, and the value returned is used for every
		// later native call.
		nativeHandle = jniCreateDefault(videoSourcePath);
	}

	private native int jniCreateDefault(String audioSourcePath);

	public synchronized void setFrameNumber(int frameNumber) {
		if(released) return;

		jniSetFrameNumber(nativeHandle, frameNumber);
	}
	private native void jniSetFrameNumber(int handle, int frameNumber);


	public synchronized void setTimestamp(long timestamp) {
		if(released) return;

		jniSetTimestamp(nativeHandle, timestamp);
	}
	private native void jniSetTimestamp(int handle, long timestamp);

	public synchronized void play() {
		if(released) return;

		startPlayback();
	}

	public synchronized void startPlayback() {
		if(released) return;

		jniStartUnsafe(nativeHandle);
	}
	private native void jniStartUnsafe(int handle);

	public synchronized void skipFrame() {
		if(released) return;

        jniSkipFrame(nativeHandle);
    }
    private native void jniSkipFrame(int handle);


	/**
	 * Empty, and not called anywhere in this class.
	 */
	public void onReady() {}


	public synchronized double getFrameRate() {
		if(released) return 0;

        return jniGetFrameRate(nativeHandle);
	}
	private native double jniGetFrameRate(int handle);


	/**
	 * Returns 0 once released, like the other dimension and length getters.
	 */
	public synchronized int getImageHeight() {
		if(released) return 0;

        return jniGetImageHeight(nativeHandle);
	}
	private native int jniGetImageHeight(int handle);


	public synchronized int getImageWidth() {
		if(released) return 0;

		return jniGetImageWidth(nativeHandle);
	}
	private native int jniGetImageWidth(int handle);


	public synchronized int getLengthInFrames() {
		if(released) return 0;

        return jniGetLengthInFrames(nativeHandle);
	}
	private native int jniGetLengthInFrames(int handle);

	private native int jniGetLineSizeWidth(int handle);

	public synchronized int getLineSizeWidth(){
	    if(released) return 0;

	    return jniGetLineSizeWidth(nativeHandle);
    }

	public synchronized long getLengthInTime() {
		if(released) return 0;

		return jniGetLengthInTime(nativeHandle);
	}
	private native long jniGetLengthInTime(int handle);


	public synchronized int getVideoRotate() {
		if(released) return 0;

		return jniGetVideoRotate(nativeHandle);
	}
	private native int jniGetVideoRotate(int handle);
	

	public synchronized void readFrameToArray(byte[] frameData) {
		if(released) return;

        // The caller owns and sizes frameData, and the native code fills it in place. No length
        // check is made here.
        jniReadFrameToArray(nativeHandle, frameData);
    }
    private native void jniReadFrameToArray(int handle, byte[] frameData);


	/**
	 * A null yuvParts is skipped. A failure in the native read reaches the caller: Errors as
	 * they are, anything else wrapped in a RuntimeException.
	 */
	public synchronized void readFrameYUV(byte[][] yuvParts) {
		if(released) return;

		if(yuvParts != null) {
			try {
				jniReadFrameYUV(nativeHandle, yuvParts);
			} catch (Throwable e) {
				if (e instanceof Error) throw (Error) e;
				throw new RuntimeException(e);
			}
		}
	}
	private native void jniReadFrameYUV(int handle, byte[][] yuvParts);

	
	public synchronized void release() {
		// Repeated calls are harmless: the native release runs only on the first call.
		if(!released) {
			jniRelease(nativeHandle);
		}
		released = true;	
	}
	private native void jniRelease(int handle);

}
