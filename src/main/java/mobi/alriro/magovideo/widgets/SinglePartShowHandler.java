/*
 * Builds a filmstrip thumbnail for a group of video parts and reports the pixel sizes the strip
 * takes on screen. The constructor converts the dp sizes, then update picks the thumbnail count
 * from the total length and queues drawPart on the given executor. drawPart samples frames from
 * the first part's source, or repeats one image for image sources. It writes the strip into
 * BitmapCache under a name derived from the part list and then calls the listener. getThumbBitmap
 * reads the strip back and release deletes it. The listener is called on the executor's thread,
 * not the caller's.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import storage.bitmap.BitmapCache;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.ImagePlayer;
import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

import app.util.DensityUtil;

public class SinglePartShowHandler {
	private Context context;
	private List<VideoPart> videoPartList;
	private ExecutorService executorService;

	/**
	 * Starts as a dp value; the constructor replaces it with the drawn thumbnail size in pixels.
	 */
	private int thumbWidth = 40;//缩略图的宽度
	private int thumbHeight = 50;//缩略图的高度
	private int showWidth;//显示出来的宽度
	private int showHeight;//显示出来的高度
	private int thumbCount;//显示的缩略图个数

	/**
	 * Also dp at first, overwritten with pixels in the constructor.
	 */
	private int transWidth = 30;//转场按钮的宽度

	private boolean isUseTrans = true;//是否使用转场

	private String iconFileName;
	private LoadListener loadListener;

	public SinglePartShowHandler(Context context, List<VideoPart> vps, ExecutorService exec, LoadListener l){
		this.context = context;
		this.videoPartList = vps;
		this.executorService = exec;

		// toString returns the part list's text here, so the cache name depends on the parts and
		// must be built after videoPartList is set.
		this.iconFileName = "icons"+toString()+"jpg";

		showWidth = DensityUtil.dpToPx(context, thumbWidth);
		showHeight = DensityUtil.dpToPx(context, thumbHeight);
		transWidth = DensityUtil.dpToPx(context, transWidth);

		// Thumbnails are drawn at 80% of the shown size. On a density-2 screen showWidth is 80 px
		// and thumbWidth is 64 px.
		thumbWidth = Math.round(showWidth*0.8f);
		thumbHeight = Math.round(showHeight*0.8f);

		this.loadListener = l;

		// Runs last because update needs the list, the sizes and the listener set above.
		update();
	}


	public BasePlayer getVideoSource(){
		return videoPartList.get(0).getVideoSource();
	}

	public void release(){
		BitmapCache.deleteBitmap(iconFileName);
	}

	//绘制缩略图
	private void  drawPart(){
		Bitmap bm;
		// One bitmap holds all thumbnails side by side, each in its own thumbWidth-wide slot.
		bm = Bitmap.createBitmap(
				thumbWidth*thumbCount, 
				thumbHeight, Bitmap.Config.RGB_565);

		if(videoPartList.get(0).getVideoSource() instanceof ImagePlayer){
			ImagePlayer videoSource = (ImagePlayer) videoPartList.get(0).getVideoSource();
			int w = videoSource.getWidth();
			int h = videoSource.getHeight();

			// Each early return in this method leaves nothing cached and skips the listener.
			if(w<=0||h<=0){
				return;
			}

			Bitmap source = videoSource.loadBitmap(thumbWidth, thumbHeight);
			if(source==null){
				return;
			}
			int sourceW = source.getWidth();
			int sourceH = source.getHeight();

			Canvas canvas = new Canvas(bm);

			float canvasW = thumbWidth;
			float canvasH = thumbHeight;

			float sX, sY;
			// Picks the larger of the two fit scales so the image covers the slot and the overflow
			// is clipped. A 64×80 slot and a 100×100 image give scale 0.8, which makes it 80×80,
			// centered with 8 px cut from each side.
			if (canvasW / canvasH > sourceW / (float) sourceH) {
				sX = sY = canvasW / sourceW;
			} else {
				sX = sY = canvasH / sourceH;
			}

			for(int k=0;k<thumbCount;k++){
				Matrix m = new Matrix();
				m.setScale(sX, sY);
				// Moves the image into slot k and centers it there; clipRect below keeps the
				// overflow out of neighboring slots.
				m.postTranslate(k*thumbWidth+(canvasW-sX*sourceW)/2, (canvasH-sY*sourceH)/2);

				int sc = canvas.save();
				canvas.clipRect(k*thumbWidth, 0, (k+1)*thumbWidth, thumbHeight);
				canvas.drawBitmap(source, m, null);
				canvas.restoreToCount(sc);
			}

			if(!source.isRecycled()){
				source.recycle();
			}

			BitmapCache.saveBitmap(iconFileName, bm);

			if(loadListener!=null){
				loadListener.loadedFinish();
			}
		}else{
			VideoGrabber grabber = videoPartList.get(0).getVideoSource().getDisplayVideo();

			if(grabber==null){
				return;
			}

			int w = grabber.getImageWidth();
			int h =grabber.getImageHeight();

			if(w<=0||h<=0){
				return;
			}
			// Two bytes per pixel, matching the RGB_565 bitmap the frame is copied into.
			byte[] d = new byte[w*h*2];
			Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

			int frameCount = 0;
			for(int i=0;i<videoPartList.size();i++){
				frameCount += videoPartList.get(i).getFrameLength();
			}

			// Frames are spread evenly over the combined frame count. 300 frames and 3 thumbnails
			// give gap 100, so the first part's start, start+100 and start+200 are read.
			int gap = frameCount/thumbCount;

			Canvas canvas = new Canvas(bm);

			float canvasW = thumbWidth;
			float canvasH = thumbHeight;

			int dgress = grabber.getVideoRotate();

			//旋转后宽高互换
			if(dgress==90||dgress==270){
				w = source.getHeight();
				h = source.getWidth();
			}

			float sX,sY;

			if (canvasW / canvasH > w / (float) h) {
				sX = sY = (dgress!=90&&dgress!=270 ? canvasW : canvasH) / w;
			} else {
				sX = sY = canvasH / h;
			}

			for(int k=0;k<thumbCount;k++){
				grabber.setFrameNumber(videoPartList.get(0).getStartFrameIndex() + gap * k);
				grabber.readFrameToArray(d);
				source.copyPixelsFromBuffer(ByteBuffer.wrap(d));
				Matrix m = new Matrix();
				m.setScale(sX, sY);
				// Rotation is applied about the slot's center after scaling, then the result is
				// moved into slot k.
				m.postRotate(dgress,thumbWidth/2,thumbHeight/2);
				m.postTranslate(k*thumbWidth+(canvasW-sX*w)/2, (canvasH-sY*h)/2);

				int sc = canvas.save();
				canvas.clipRect(k*thumbWidth, 0, (k+1)*thumbWidth, thumbHeight);
				canvas.drawBitmap(source, m, null);
				canvas.restoreToCount(sc);
			}
			// Rewinds the grabber to frame 0 after sampling.
			grabber.setFrameNumber(0);

			if(!source.isRecycled()){
				source.recycle();
			}

			BitmapCache.saveBitmap(iconFileName, bm);

			if(loadListener!=null){
				loadListener.loadedFinish();
			}
		}
	}

	//重新加载显示
	public void update() {
		double length = 0;
		for(int i=0;i<videoPartList.size();i++){
			length += videoPartList.get(i).getLengthInTime();
		}


		// The summed length is divided by 1000 before the thresholds; for example 45000 becomes 45
		// and yields 4 thumbnails.
		length = length/1000d;

		// Only the first part's type is checked; an image part gives 2 thumbnails whatever the
		// length.
		if(videoPartList.get(0) instanceof ImageVideoPart){
			thumbCount = 2;
		}else if(length<=30){
			thumbCount = 3;
		}else if(length<=60){
			thumbCount = 4;
		}else if(length<=120){
			thumbCount = 5;
		}else if(length<240){
			thumbCount = 6;
		}else{
			thumbCount = 8;
		}

		// With no usable executor, thumbCount is still updated but no strip is drawn.
		if(executorService==null||executorService.isShutdown()){
			return;
		}

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				drawPart();
			}
		});
	}

	public Bitmap getThumbBitmap() {
		return BitmapCache.loadBitmap(iconFileName);
	}

	//获得显示出来的宽度
	public int getWidth() {
		// Content width plus 6 dp, plus the transition width when transitions are used. At density
		// 2 with 3 thumbnails that is 240 + 12 + 60 = 312 px, or 252 px without transitions.
		return (isUseTrans? showWidth*thumbCount+DensityUtil.dpToPx(context, 6.0f):showWidth*thumbCount)+(isUseTrans?transWidth:DensityUtil.dpToPx(context, 6.0f));
	}

	//获得内容的宽度
	public int getContentWidth() {
		return showWidth*thumbCount;
	}

	//获得转场的宽度
	public int getTransWidth() {
		return isUseTrans? transWidth:0;
	}

	//获得显示出来的高度
	public int getHeight() {
		return showHeight;
	}

	//获得视频块
	public List<VideoPart> getVideoPart() {
		return videoPartList;
	}

	public interface LoadListener{
		public void loadedFinish();
	}

	@Override
	public String toString() {
		if(videoPartList!=null){
			return videoPartList.toString();
		}
		return "part_show_handler_def";
	}

	public boolean isUseTrans() {
		return isUseTrans;
	}

	public void setUseTrans(boolean useTrans) {
		this.isUseTrans = useTrans;
	}


	/**
	 * Sums getLengthInTime over all parts in the parts' own units; update divides the same sum by
	 * 1000.
	 */
	public double getLengthInTime() {
		double s = 0;
		for(int k=0;k<videoPartList.size();k++){
			s+=videoPartList.get(k).getLengthInTime();
		}

		return s;
	}

	public int getFrameLength() {
		int frameCount = 0;
		for(int i=0;i<videoPartList.size();i++){
			frameCount += videoPartList.get(i).getFrameLength();
		}
		return frameCount;
	}
}
