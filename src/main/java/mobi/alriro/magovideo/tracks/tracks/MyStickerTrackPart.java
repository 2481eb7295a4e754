/*
 * Draws one sticker segment of a touch track. Each draw places the two drag thumbs around the
 * segment's location and lets the superclass paint. Unless the part is in small mode, it then
 * paints the sticker's bitmap scaled to the track height and, while selected, arrow images inside
 * both thumbs. setPart must supply a TouchVideoSticker before draw reads its bitmap, and setAlpha
 * and setHideIcon decide which paint that bitmap uses.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import bitmap.BitmapLoader;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.magovideo.R;
import mobi.alriro.videotracks.VideoTrackConfig;

import app.util.DensityUtil;

public class MyStickerTrackPart extends MyTouchTrackPartHolder {
	protected Context context= VideoTrackConfig.context;
	private TouchVideoSticker sticker;
	private RectF clipRect;
	private RectF iconRect;
	private float iconWidth;
	protected RectF leftIconRect;
	protected RectF rightIconRect;
	private Paint bmpPaint;//要画sticker但是可能要设置alpha
	private boolean isHideIcon;
	private Paint hidePaint ;//isHideIcon==true
	/**
	 * All sizes are dp converted to pixels through the context taken from VideoTrackConfig, so
	 * that context must exist before a part is built.
	 */
	public MyStickerTrackPart() {
		paint.setColor(Color.parseColor("#FFE4EC"));

		leftIconRect =new RectF();
		rightIconRect=new RectF();
		thumbLinePaint.setColor(Color.parseColor("#FF6190"));
		thumbLinePaint.setStrokeWidth(DensityUtil.dpToPx(context,3));
		thumbPaint.setColor(Color.parseColor("#FF6190"));
		thumbRound=DensityUtil.dpToPx(context, 4);
		thumbWidth=DensityUtil.dpToPx(context, 18);
		thumbHeight=DensityUtil.dpToPx(context, 36);
		trackHeight=DensityUtil.dpToPx(context, 30);
		thumbLineHeight=DensityUtil.dpToPx(context, 12);
		clipRect =new RectF();
		iconRect =new RectF();
		iconWidth=DensityUtil.dpToPx(context,21);
		bmpPaint =new Paint();
		hidePaint =new Paint();
		hidePaint.setAlpha(100);
	}

	@Override
	public void setPart(TimeRange part) {
		super.setPart(part);
		// The sticker is only replaced when the part is a TouchVideoSticker; any other part leaves
		// the previous value in place.
		if(part instanceof TouchVideoSticker){
			sticker = (TouchVideoSticker) part;

		}
	}

	@Override
	public void draw(Canvas canvas) {
		float top=location.top;
		float bottom=location.bottom;
		float thumbSH=DensityUtil.dpToPx(context,1.5f);

		// The left thumb sits just outside the segment's left edge, moved inward by leftPadding
		// plus 1.5 dp. The right thumb starts that same distance left of the right edge, and both
		// reach 1.5 dp above and below the segment.
		float drawLeftThumbX=leftPadding+thumbSH;
		float drawLeftThumbY=location.left-thumbWidth+drawLeftThumbX;
		float drawRightThumbX= location.right-drawLeftThumbX;
		leftThumbRect.set(drawLeftThumbY,top-thumbSH,drawLeftThumbY+thumbWidth,bottom+thumbSH);
		rightThumbRect.set(drawRightThumbX,top-thumbSH,drawRightThumbX+thumbWidth,bottom+thumbSH);
		super.draw(canvas);
		if(!isSmall){
			Bitmap bitmap=sticker.getStickerBmp();
			if(bitmap!=null && !bitmap.isRecycled()){
				int save =canvas.save();
				float iconW=iconWidth;
				// Example: a 100x200 bitmap at 21 dp wide would be 42 dp high, which exceeds a 30
				// dp track less 2 dp. It is clamped to 28 dp, and the width shrinks to 14 dp.
				float iconH=((float)bitmap.getHeight())/bitmap.getWidth()*iconW;
				if(iconH>trackHeight -DensityUtil.dpToPx(context,2)){//太高
					iconH=trackHeight -DensityUtil.dpToPx(context,2);
					iconW=iconH*bitmap.getWidth()/bitmap.getHeight();
				}
				// The clip keeps the icon inside the segment and off its last 5 dp. restoreToCount
				// lifts it again before the arrows are drawn in the thumbs.
				clipRect.set(location.left,location.top,location.right-DensityUtil.dpToPx(context,5),location.bottom);
				canvas.clipRect(clipRect);
				float magin=0;
				if(isSelect) magin= iconLeftMagin;
				float l=location.left+DensityUtil.dpToPx(context,8)+magin;
				float t= location.top+DensityUtil.dpToPx(context,3);
				float b= location.bottom-DensityUtil.dpToPx(context,3);
				// The rect fits the icon between 3 dp insets and keeps its aspect ratio. With 24
				// dp between t and b and the 28x14 dp icon above, the width is 24/28*14 = 12 dp.
				iconRect.set((int)l,(int)t,((b-t)/iconH)*iconW+l,b);

				// hidePaint keeps its fixed alpha of 100, so a hidden icon ignores setAlpha.
				if(isHideIcon){
					canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),iconRect,hidePaint);
				}else{
					canvas.drawBitmap(bitmap,new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),iconRect,bmpPaint);
				}

				canvas.restoreToCount(save);
			}
			// Each arrow is 8 dp wide and thumbLineHeight tall, centred in its thumb; its rect
			// stays in the protected icon fields.
			float leftThumbCenterX=leftThumbRect.left+leftThumbRect.width()/2;
			float leftThumbCenterY=leftThumbRect.top+(leftThumbRect.height() -thumbLineHeight )/2;

			float rightThumbCenterX=rightThumbRect.left+rightThumbRect.width()/2;
			float rightThumbCenterY=rightThumbRect.top+(rightThumbRect.height() -thumbLineHeight )/2;


			if(isSelect){
				Bitmap bitmapLeft= BitmapLoader.loadBitmap(context.getResources(),R.mipmap.thumbleft);
				if(bitmapLeft!=null && !bitmapLeft.isRecycled()){
					Rect rect=new Rect(0,0,bitmapLeft.getWidth(),bitmapLeft.getHeight());
					leftIconRect.set(
							(leftThumbCenterX-DensityUtil.dpToPx(context,4)),
							leftThumbCenterY,
							(leftThumbCenterX +DensityUtil.dpToPx(context,4)),
							leftThumbCenterY + thumbLineHeight);
					canvas.drawBitmap(bitmapLeft,rect,leftIconRect,null);
				}

				Bitmap bitmapRight=  BitmapLoader.loadBitmap(context.getResources(), R.mipmap.thumbright);
				if(bitmapRight!=null && !bitmapRight.isRecycled()){
					Rect rect=new Rect(0,0,bitmapRight.getWidth(),bitmapRight.getHeight());
					rightIconRect.set(
							(rightThumbCenterX-DensityUtil.dpToPx(context,4)),
							rightThumbCenterY,
							(rightThumbCenterX +DensityUtil.dpToPx(context,4)),
							rightThumbCenterY + thumbLineHeight);
					canvas.drawBitmap(bitmapRight,rect,rightIconRect,null);
				}
			}

		}
	}


	@Override
	public void update() {
		super.update();
	}


	@Override
	public void setSmall(boolean small) {
		// The argument is ignored, so this setter never puts the part into small mode.
		super.setSmall(false);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		bmpPaint.setAlpha(alpha);
	}

	public void setHideIcon(boolean hideIcon) {
		isHideIcon = hideIcon;
	}
}
