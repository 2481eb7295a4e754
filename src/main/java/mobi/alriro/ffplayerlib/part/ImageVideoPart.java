/*
 * A video part for a still image, played through a player as a range of frames with minTime set to
 * 500.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.mementos.ImageVideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;

public class ImageVideoPart extends VideoPart {
	public ImageVideoPart(BasePlayer videoSource,long time) {
		// The end frame index is the requested time divided by the player's frame duration,
		// truncated, so 3000 with a duration of 40 gives frame 75.
		super(videoSource,0,(int) (time/videoSource.getFrameDurationMs()));
		minTime=500;
	}
	public ImageVideoPart(ImagePlayer videoSource) {
		super(videoSource);
		minTime=500;
	}

	@Override
	public VideoPart clone() {
		// The copy shares this part's player, aloneFilter and videoAnimBuilder objects but gets a
		// clone of videoPartFilters. Its frame range is set from this part's indexes.
		VideoPart part = new ImageVideoPart((ImagePlayer)videoSource);
		part.aloneFilter=aloneFilter;
		part.setPlaySpeedMultiple(playSpeedMultiple);
		part.setMirror(mirror);
		part.setFlip(flip);
		part.setRotate(rotate);
		part.setVideoPartFilters(videoPartFilters.clone());
		
		part.setScaleCrop(scaleCrop);
		part.setTranslateXCrop(translateXCrop);
		part.setTranslateYCrop(translateYCrop);
		part.setRotateZCrop(rotateZCrop);
		part.setRotateXCrop(rotateXCrop);
		part.setRotateYCrop(rotateYCrop);
		
		part.translateXVideo=translateXVideo;
		part.translateYVideo=translateYVideo;
		part.scaleVideo=scaleVideo;
		
		part.videoAnimBuilder=videoAnimBuilder;
		part.setFrameRange(startFrameIndex,endFrameIndex);
		part.endTransSeekFrameSum = endTransSeekFrameSum;
		return part;
	}

	@Override
	protected VideoPartMemento createMementoObject() {
		return new ImageVideoPartMemento();
	}
}
