/*
 * Draws one text segment of a touch track. Each draw places the two drag thumbs around the segment
 * and lets the superclass paint. Unless the part is in small mode, it then draws an edit icon
 * followed by the part's text on one line, clipped to the segment, and, while selected, arrow
 * images inside both thumbs. setAlpha stores an alpha that draw reapplies, while setHideIcon makes
 * draw dim the icon and text to 100 until it is cleared.
 */
package mobi.alriro.magovideo.tracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import bitmap.BitmapLoader;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.magovideo.R;
import mobi.alriro.videotracks.VideoTrackConfig;

import app.util.DensityUtil;

public class MyTextTrackPart extends MyTouchTrackPartHolder {
	/**
	 * Starts opaque at 255 and is kept so draw can restore it after the icon stops being hidden.
	 */
	private int  alpha=255;
	private Drawable textIcon;
	protected Context context= VideoTrackConfig.context;
	private RectF clipRect;
	private Rect iconRect;
	private int iconWidth;
	private int iconHeight;
	protected RectF leftIconRect;
	protected RectF rightIconRect;
	private Paint textPaint;
	private String text;
	private boolean isHideIcon;
	public MyTextTrackPart() {
		paint.setColor(Color.parseColor("#FFE4EC"));
		thumbLinePaint.setColor(Color.parseColor("#FF6190"));
		thumbLinePaint.setStrokeWidth(DensityUtil.dpToPx(context,3));

		leftIconRect =new RectF();
		rightIconRect=new RectF();
		thumbPaint.setColor(Color.parseColor("#FF6190"));
		thumbRound=DensityUtil.dpToPx(context, 4);
		thumbWidth=DensityUtil.dpToPx(context, 20);
		thumbHeight=DensityUtil.dpToPx(context, 38);
		trackHeight=DensityUtil.dpToPx(context, 32);
		thumbLineHeight=DensityUtil.dpToPx(context, 12);
		smallPaint.setColor(Color.parseColor("#CCFFA8A8"));
		textPaint =new Paint();
		textPaint.setTypeface(VideoTrackConfig.typeface);
		textPaint.setColor(Color.parseColor("#535353"));
		textPaint.setTextSize(DensityUtil.dpToPx(context,12));
		clipRect =new RectF();
		iconRect =new Rect();
		textIcon=context.getResources().getDrawable(R.mipmap.img_text_edittop);
		iconWidth =DensityUtil.dpToPx(context,10);
		iconHeight=DensityUtil.dpToPx(context,12);
	}

	@Override
	public void setPart(TimeRange part) {
		super.setPart(part);
	}

	@Override
	public void draw(Canvas canvas) {

		float top=location.top;
		float bottom=location.bottom;
		float thumbSH= DensityUtil.dpToPx(context,1.5f);

		float drawLeftThumbX=leftPadding+thumbSH;
		float drawLeftThumbY=location.left-thumbWidth+drawLeftThumbX;
		float drawRightThumbX= location.right-drawLeftThumbX;
		// These thumbs reach 3 dp, twice 1.5 dp, above and below the segment, and sit leftPadding
		// plus 1.5 dp inside its edges.
		leftThumbRect.set(drawLeftThumbY,top-thumbSH*2,drawLeftThumbY+thumbWidth,bottom+thumbSH*2);
		rightThumbRect.set(drawRightThumbX,top-thumbSH*2,drawRightThumbX+thumbWidth,bottom+thumbSH*2);
		super.draw(canvas);
		if(!isSmall){
			if(part instanceof AnimTextSticker){
				// Text is read from an AnimTextSticker on every draw, with carriage returns and
				// line feeds removed. Other part types keep the last text, which is null until one
				// is seen, and then no text is drawn.
				text=""+((AnimTextSticker) part).getCharSequence();
				text=text.replaceAll("[\r\n]", "");
			}
			// The drawable and the paint keep whatever alpha they were last given. The else branch
			// is therefore what undoes the dimming once the icon is shown again.
			if(isHideIcon){
				textIcon.setAlpha(100);
				textPaint.setAlpha(100);

			}else{
				textIcon.setAlpha(alpha);
				textPaint.setAlpha(alpha);
			}
			int save =canvas.save();
			// The clip keeps the icon and text inside the segment and off its last 3 dp. It is
			// lifted before the thumb arrows are drawn.
			clipRect.set(location.left,location.top,location.right-DensityUtil.dpToPx(context,3),location.bottom);
			canvas.clipRect(clipRect);
			float magin=0;
			if(isSelect) magin= iconLeftMagin;
			float l=location.left+DensityUtil.dpToPx(context,8)+magin;
			// The 10x12 dp icon is centred vertically and starts 8 dp from the left edge, plus
			// iconLeftMagin while selected.
			float t= location.top+(location.height() -iconHeight)/2;

			iconRect.set((int)l,(int)t,(int)l+iconWidth,(int)t+iconHeight);
			textIcon.setBounds(iconRect);
			textIcon.draw(canvas);

			if(text!=null) {
				Rect rect = new Rect();
				textPaint.getTextBounds(text, 0, text.length(), rect);
				// Subtracting the bounds' left makes the visible text start 22 dp from the edge,
				// past the icon, which ends at 18 dp.
				float x = location.left -rect.left + DensityUtil.dpToPx(context, 22)+magin;
				// Bounds top is negative above the baseline, so subtracting it centres the text
				// box. Example: with height 96, bounds height 34 and top -27, the baseline lands
				// at 31 + 27 px below the top, then 2 dp lower.
				float y = location.top + (location.height() - rect.height()) / 2
						- rect.top+DensityUtil.dpToPx(context, 2);
				canvas.drawText(text, x, y, textPaint);
			}
			canvas.restoreToCount(save);


			float leftThumbCenterX=leftThumbRect.left+leftThumbRect.width()/2;
			float leftThumbCenterY=leftThumbRect.top+(leftThumbRect.height() -thumbLineHeight )/2;

			float rightThumbCenterX=rightThumbRect.left+rightThumbRect.width()/2;
			float rightThumbCenterY=rightThumbRect.top+(rightThumbRect.height() -thumbLineHeight )/2;

			if(isSelect){

				// Arrow bitmaps are requested on each draw while selected; a null or recycled one
				// is skipped. Each is 8 dp wide and thumbLineHeight tall, centred in its thumb.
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
	public void setSmall(boolean small) {
		// The argument is ignored, so this setter never puts the part into small mode.
		super.setSmall(false);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		// Storing alpha lets draw restore it after setHideIcon(false).
		textIcon.setAlpha(alpha);
		this.alpha=alpha;
	}

	public void setHideIcon(boolean hideIcon) {
		isHideIcon = hideIcon;
	}
}
