/*
 * Image background drawn as a repeating tile. getLocalImageBitmap loads the source image, paints
 * it with a repeating shader across a square bitmap and returns that square. Its snapshot type is
 * BgTileImageMemento, whose factory recreates this class on restore.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import bitmap.BitmapLoader;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.mementos.BgTileImageMemento;

public class BgTileImageRes extends BgImageRes {

    public BgTileImageRes() {

    }

    @Override
    public ObjectMemento createMemento() {
        BgTileImageMemento bgMemento = new BgTileImageMemento();
        bgMemento.setName(getName());
        bgMemento.setFitType(getFitType());
        bgMemento.setImageFileName(getImageFileName());
        bgMemento.setBgType(getBgType());
        bgMemento.setShowName(getShowName());
        bgMemento.setImageType(getImageType());
        return bgMemento;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Output side length: 600 on low-end phones, otherwise 800. For example, a 100-pixel tile
        // repeats 6 or 8 times along each side.
        int size;
        if (RightVideoApplication.isLowPhone) {
            size = 600;
        } else {
            size = 800;
        }

        Bitmap bmp = null;
        // Any type other than CACHE, including ASSERT, is read through the resources.
        if (imageType == LocationType.CACHE) {
            bmp = BitmapLoader.loadCacheBitmap(context, imageFileName);
        } else {
            bmp = BitmapLoader.loadBitmap(getResources(), imageFileName);
        }
        // ARGB_8888 square. If the source failed to load, the paint gets no shader, and drawPaint
        // fills the square with the paint's default colour.
        Bitmap alphaBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (bmp != null && !bmp.isRecycled()) {
            BitmapShader bitmapShader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(bitmapShader);
        }
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(alphaBmp);
        canvas.drawPaint(paint);
        // The source is recycled once drawn because the returned bitmap holds its own pixels; the
        // caller receives only alphaBmp.
        paint.setShader(null);
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return alphaBmp;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Only tile snapshots are accepted; a plain BgImageMemento is ignored here.
        if (memento instanceof BgTileImageMemento) {
            BgTileImageMemento mem = (BgTileImageMemento) memento;
            setName(mem.getName());
            setImageType(mem.getImageType());
            setImageFileName(mem.getImageFileName());
            setBgType(mem.getBgType());
            setShowName(mem.getShowName());
            setImageType(mem.getImageType());
        }
    }
}
