/*
 * Builds a horizontal strip of thumbnails for one video part in the background, then stores it in
 * BitmapCache under a per-part file name. The constructor converts the dp sizes to pixels and
 * calls update. update picks the thumb count and queues drawPart on the shared executor. drawPart
 * draws either one still image repeated or frames sampled evenly from the grabber, saves the strip
 * and calls loadedFinish. Callers read the result through getThumbBitmap and must call release to
 * delete the cached file.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import storage.bitmap.BitmapCache;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

import app.util.DensityUtil;

public class VideoShowHandler {
	private Context context;
	private VideoPart videoPart;
	private ExecutorService executorService;
	private String iconFileName;
	
	private int thumbWidth=40,thumbHeight=50;
	private int transWidth=30;
	private int showWidth,showHeight;
	
	private int thumbCount;
	
	public VideoShowHandler(Context context,VideoPart videoPart
			,ExecutorService executorService,LoadListener loadListener){
		this.context=context;
		this.videoPart=videoPart;
		this.executorService=executorService;
		// Built after videoPart is assigned, so the overridden toString yields the part's own
		// string and each part gets its own cache entry.
		this.iconFileName="icons"+this.toString()+"jpg";
		// Display cells use the full dp size, while the drawn thumbs are 80% of it; at a density
		// of 2, showWidth is 80px and thumbWidth is round(64.0) = 64px.
		showWidth=DensityUtil.dpToPx(context, thumbWidth);
		showHeight=DensityUtil.dpToPx(context, thumbHeight);
		// transWidth starts as 30 dp and is replaced here by its pixel value.
		transWidth=DensityUtil.dpToPx(context, transWidth);
		thumbWidth=Math.round(showWidth*0.8f);
		thumbHeight=Math.round(showHeight*0.8f);
		this.loadListener=loadListener;
		// Starts the first background draw; the listener must already be set above, or the finish
		// call would be lost.
		update();
	}
	
	public void release(){
		BitmapCache.deleteBitmap(iconFileName);
	}
	public interface LoadListener{
		public void loadedFinish();
	}
	
	public String toString(){
		if(videoPart!=null){
			return videoPart.toString();
		}else{
			return "part_show_handler_def";
		}
	}
	
	
	private LoadListener loadListener;
	private void drawPart(){
	
		// One RGB_565 strip holds thumbCount cells side by side; update sets thumbCount before it
		// queues this method.
		Bitmap bitmap=Bitmap.createBitmap(thumbWidth*thumbCount, thumbHeight, Bitmap.Config.RGB_565);
		
		
		if(videoPart.getVideoSource() instanceof ImagePlayer){
			ImagePlayer player=(ImagePlayer) videoPart.getVideoSource();
			
			int vw=player.getWidth();
			int vh=player.getHeight();
			// Any early return here or below skips both saving and loadedFinish, so the listener
			// never hears about a failed load.
			if(vw<=0||vh<=0)return;
			
			Bitmap orgiBitmap=player.loadBitmap(thumbWidth,thumbHeight);
			if(orgiBitmap==null) return;
			
			int iw=orgiBitmap.getWidth();
			int ih=orgiBitmap.getHeight();
			
			Canvas canvas=new Canvas(bitmap);
			
			float scale;
			// Takes the larger of the two fit scales so the image covers the cell and the overflow
			// is clipped. For a 64x80 cell and a 100x50 image, 0.8 > 2 is false, so scale is 80/50
			// = 1.6.
			if((float)thumbWidth/thumbHeight>(float)iw/ih){
				scale=(float)thumbWidth/iw;
			}else{
				scale=(float)thumbHeight/ih;
			}
			
			for(int i=0;i<thumbCount;i++){
				Matrix matrix=new Matrix();
				matrix.setScale(scale, scale);
				// Centres the scaled image in cell i; with the numbers above, the x offset is 64*i
				// + (64-160)/2 = 64*i - 48.
				matrix.postTranslate(thumbWidth*i+(thumbWidth-iw*scale)/2.0f, (thumbHeight-ih*scale)/2.0f);
				int sc=canvas.save();
				
				// Clipping to cell i keeps an overflowing image from painting into the
				// neighbouring cells.
				canvas.clipRect(thumbWidth*i, 0, thumbWidth*(i+1), thumbHeight);
				
				canvas.drawBitmap(orgiBitmap, matrix, null);
				
				canvas.restoreToCount(sc);
			}
			
			if(!orgiBitmap.isRecycled()){
				orgiBitmap.recycle();
			}
			
			// The strip reaches callers only through this cache entry, which getThumbBitmap loads
			// and release deletes.
			BitmapCache.saveBitmap(iconFileName, bitmap);
			
			if(loadListener!=null){
				loadListener.loadedFinish();
			}
		}else{
			
			
			VideoGrabber grabber=videoPart.getVideoSource().getDisplayVideo();
			if(grabber==null)return;
			
			int vw=grabber.getImageWidth();
			int vh=grabber.getImageHeight();

			if(vw<=0||vh<=0)return;
			
			// RGB_565 uses 2 bytes per pixel, so the buffer matches orgiBitmap exactly for
			// copyPixelsFromBuffer.
			byte[] bytes=new byte[vw*vh*2];
			Bitmap orgiBitmap=Bitmap.createBitmap(vw, vh, Bitmap.Config.RGB_565);
			
			int frameLenth=videoPart.getFrameLength();
			// Integer division spreads the samples evenly; 400 frames with 4 thumbs gives frames
			// start, start+100, start+200 and start+300. Fewer frames than thumbs gives an
			// interval of 0, so every cell shows the start frame.
			int frameinterval=frameLenth/thumbCount;
			
			Canvas canvas=new Canvas(bitmap);
			
			float scale;
			
			float scaleW=(float)thumbWidth/thumbHeight;
			
			int rotation=grabber.getVideoRotate();
			// For a quarter-turn rotation, the width and height used for fitting and centring are
			// swapped, while the bitmap itself keeps the decoded size.
			if(rotation==90||rotation==270){
				vw=orgiBitmap.getHeight();
				vh=orgiBitmap.getWidth();
			}
			
			if(scaleW>(float)vw/vh){
				if(rotation==90||rotation==270){
					scale=(float)thumbWidth/vw;
				}else{
					scale=(float)thumbWidth/vw;
				}
			}else{
				scale=(float)thumbHeight/vh;
			}
			
			for(int i=0;i<thumbCount;i++){
				grabber.setFrameNumber(videoPart.getStartFrameIndex()+frameinterval*i);
				
				grabber.readFrameToArray(bytes);
				orgiBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
							
				Matrix matrix=new Matrix();
				matrix.setScale(scale, scale);
				// Rotates by the video's rotation about the point (thumbWidth/2, thumbHeight/2)
				// before shifting into cell i.
				matrix.postRotate(rotation, thumbWidth/2, thumbHeight/2);
				matrix.postTranslate(thumbWidth*i+(thumbWidth-vw*scale)/2.0f, (thumbHeight-vh*scale)/2.0f);
				int sc=canvas.save();
				canvas.clipRect(thumbWidth*i, 0, thumbWidth*(i+1), thumbHeight);
				
				canvas.drawBitmap(orgiBitmap, matrix, null);
				
				canvas.restoreToCount(sc);
			}

			// Moves the grabber back to frame 0 after sampling has moved it.
			grabber.setFrameNumber(0);
		
			if(!orgiBitmap.isRecycled()){
				orgiBitmap.recycle();
			}
			
			BitmapCache.saveBitmap(iconFileName, bitmap);
			
			if(loadListener!=null){
				loadListener.loadedFinish();
			}
		}
	}

	/**
	 * @return the video's total show width, not including the transition width.
	 */
	public int getContentWidth() {
		// Uses the display cell width, not the 80% drawn width.
		return showWidth*thumbCount;
	}

	public int getFrameLength() {
		return videoPart.getFrameLength();
	}
	
	/**
	 * @return the videoPart's transition in the head.
	 */
	public VideoTransition getHeadTransition() {
		if(videoPart!=null){
			return videoPart.getHeadTransition();
		}else{
			return null;
		}
	}

	public int getHeight() {
		return showHeight;
	}

	public double getLengthInTime() {
		return this.videoPart.getLengthInTime();
	}
	
	public Bitmap getThumbBitmap(){
		return BitmapCache.loadBitmap(iconFileName);
	}

	public long getTransTime(){
		VideoTransition transition=videoPart.getHeadTransition();
		if(transition!=null){
			return transition.getDuration();
		}else{
			return 0;
		}
	}
	/**
	 * 
	 * @return the videoPart's transition width in the head, or 0 when the head transition is not used.
	 */
	public int getTransWidth() {
		if(isUseTrans){
			return transWidth;
		}else{
			return 0;
		}
	}	

	/**
	 * 
	 * @return the handled videoPart.
	 */
	public VideoPart getVideoPart() {
		return videoPart;
	}
	
	/**
	 * 
	 * @return the width of all thumbs plus a 6dp padding.
	 */
	public int getWidth() {
		// Same as the content width plus a fixed 6dp.
		return showWidth*thumbCount+DensityUtil.dpToPx(context, 6);
	}
	
	private boolean isUseTrans=true;
	/**
	 * @return whether the head transition is used.
	 */
	public boolean isUseTrans(){
		return isUseTrans;
	}
	/**
	 * use or not use head trans in video cut
	 * @param userTrans: if need trans, userTrans=true, otherwise userTrans = false.
	 */
	public void setUseTrans(boolean userTrans){
		isUseTrans = userTrans;
	}
	


	public void update(){
		// Divides the part's length by 1000 before comparing it with the band limits below.
		double len=videoPart.getLengthInTime()/1000.0;

		// Image parts get 2 thumbs; each length band for other parts yields 4.
		if (videoPart instanceof ImageVideoPart){
			thumbCount=2;
		}else{
			if(len<=30.0f){
				thumbCount=4;
			}else if(len<=60.0f){
				thumbCount=4;
			}else if(len<=120.0f){
				thumbCount=4;
			}else if(len<240.0f){
				thumbCount=4;
			}else{
				thumbCount=4;
			}
		}

		// Without a live executor nothing is drawn, the cache entry is never written and
		// loadedFinish never fires. When it does run, loadedFinish is called on the executor's
		// thread.
		if(executorService!=null && !executorService.isShutdown()){
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					drawPart();
				}
			});
		}
	}
}
