/*
 * Queries the default H.264 ("video/avc") encoder, which the constructor creates once. If creation
 * failed, or after release, getBitrateRange2 returns null and isSizeSupported returns false. Call
 * release to free the codec.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.util.Range;

public class VideoEncoderCapabilities {
	
	public VideoEncoderCapabilities() {
		try {
			codec = MediaCodec.createEncoderByType("video/avc");
		} catch (Exception x) {x.printStackTrace();}
	}
	
	public Range getBitrateRange2() {
		try {				
			if (codec != null)
			return codec.getCodecInfo().getCapabilitiesForType("video/avc").getVideoCapabilities().getBitrateRange();
		} catch (Exception x) {x.printStackTrace();}	
		return null;
	}
	
	public boolean isSizeSupported(int width, int heigth) {
		boolean suported = false;
		try {				
			if (codec != null) {
				MediaCodecInfo.VideoCapabilities vc = codec.getCodecInfo().getCapabilitiesForType("video/avc").getVideoCapabilities(); 
				suported = vc.isSizeSupported(width, heigth);
				Range bitrateRange = vc.getBitrateRange();
			}
		} catch (Exception x) {x.printStackTrace();}	
		return suported;
	}

	private MediaCodec codec;

	public void release() {
		if (codec != null)
			try {codec.release();} catch (Exception x) {x.printStackTrace();}
		codec = null;
	}

}
