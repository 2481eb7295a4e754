/*
 * Add-part button sized to 24 dp square that draws the inherited button only when constructed with
 * true; otherwise draw does nothing.
 */
package mobi.alriro.magovideo.tracks;

import android.graphics.Canvas;

import mobi.alriro.videotracks.AddPartButton;

import app.util.DensityUtil;

public class MyAddPartButton extends AddPartButton {
    boolean isShowAdd;
    public MyAddPartButton(boolean isShowAdd) {
        super();
        this.isShowAdd = isShowAdd;
        width = DensityUtil.dpToPx(context, 24);
        height = DensityUtil.dpToPx(context, 24);
    }

    @Override
    public void draw(Canvas canvas) {
        if (isShowAdd) {
            super.draw(canvas);
        }
    }
}
