/*
 * Background resource that paints a horizontal linear gradient of two or three colors. The colors
 * are nullable and saved to and restored from a memento. drawInCanvas, the 150-pixel icon and the
 * 800-pixel local bitmap each build a fresh gradient from the current colors and fill the whole
 * target with it. A gradient is built only when both the start and end colors are set; the center
 * color is optional.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.ffplayerlib.mementos.BgShaderColorBackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class BgShaderColorImageRes extends BackgroundRes {
	private Integer startColor= null;
	private Integer centerColor= null;
	private Integer endColor= null;
	/**
	 * Kept between calls. When the start or end color is null, no new shader is built, and the one
	 * from an earlier call, if any, is used.
	 */
	private Shader mShader;
	private Paint paint=new Paint();

	public void setCenterColor(Integer centerColor) {
		this.centerColor = centerColor;
	}

	public void setEndColor(Integer endColor) {
		this.endColor = endColor;
	}

	public void setStartColor(Integer startColor) {
		this.startColor = startColor;
	}

	@Override
	public ObjectMemento createMemento() {
		BgShaderColorBackgroundMemento memento=new BgShaderColorBackgroundMemento();
		memento.setStartColor(startColor);
		memento.setCenterColor(centerColor);
		memento.setEndColor(endColor);
		return memento;
	}

	@Override
	public long getOriginatorMark() {
		return 0;
	}

	@Override
	public void restoreFromMemento(ObjectMemento m) {
		// Mementos of other types are ignored, so the colors keep their current values.
		if (m instanceof BgShaderColorBackgroundMemento){
			BgShaderColorBackgroundMemento memento= (BgShaderColorBackgroundMemento) m;
			setStartColor(memento.getStartColor());
			setCenterColor(memento.getCenterColor());
			setEndColor(memento.getEndColor());
		}
	}

	public void drawInCanvas(Canvas canvas) {
		// The gradient spans the canvas's longer side at a fixed y, so it runs horizontally. On a
		// 1080x1920 canvas it goes from x 0 to 1920 at y 1440, and only the first 1080 pixels of
		// the ramp fall on the canvas.
		int length = Math.max(canvas.getWidth(), canvas.getHeight());

		if (startColor != null && centerColor != null && endColor != null) {
			mShader = new LinearGradient(0,length * 0.75f,  length, length * 0.75f, new int[]{startColor , centerColor , endColor}, null, Shader.TileMode.REPEAT);

		} else if (startColor != null && endColor != null) {
			mShader = new LinearGradient(0, length * 0.75f, length , length * 0.75f, new int[]{startColor , endColor}, null, Shader.TileMode.REPEAT);
		}


		paint.setShader(mShader);
		canvas.drawPaint(paint);
	}

	@Override
	public Bitmap getIconBitmap() {
		Bitmap b=Bitmap.createBitmap(150,150, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		if(startColor!=null && centerColor!=null && endColor!=null) {
			mShader = new LinearGradient(0, 100, 150, 100, new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.REPEAT);
		} else if(startColor!=null && endColor!=null) {
			mShader = new LinearGradient(0, 100, 150, 100, new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);

		}
		paint.setShader(mShader);
		c.drawPaint(paint);
		return b;
	}

	@Override
	public Bitmap getLocalImageBitmap() {
		Bitmap b=Bitmap.createBitmap(800,800, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		if(startColor!=null && centerColor!=null && endColor!=null) {
			mShader = new LinearGradient(0, 15, 800, 15, new int[]{startColor, centerColor, endColor}, null, Shader.TileMode.REPEAT);
		} else if(startColor!=null && endColor!=null) {
			mShader = new LinearGradient(0, 15, 800, 15, new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);

		}

		paint.setShader(mShader);
		c.drawPaint(paint);
		return b;

	}
}
