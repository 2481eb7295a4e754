/*
 * Represents a still picture shown for a fixed time as a timeline part. synPicPartState loads the
 * picture from its Uri at a quality based on screen width, crops it to multiples of 16 and saves
 * it as a YUV temp file under a generated name. getYuvImage later reads that file back lazily and
 * caches the bytes and size until release clears them. The memento methods save the settings, and
 * restoring them rebuilds the temp file through synPicPartState.
 */
package mobi.alriro.ffplayerlib.part;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import app.util.DensityUtil;

import media.BitmapLoader;
import media.TempFiles;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.PicPartMemento;

import player.AppGlobals;

public class PicPart implements ObjectOriginator{

    /**
     * Milliseconds per frame, assuming lengthInTime is in milliseconds; getFrameLength divides by
     * it.
     */
    private double frameWaitTime = 50;
    private String bmpName;
    private int imageWidth, imageHeight;
    private boolean mirror;
    private boolean flip;
    private float scale = 1;
    private int rotate = 0;
    private long lengthInTime;

    private byte[] yuvImage;
    private Uri uri;
    /**
     * Shared by all instances so two parts made from the same Uri get different temp file names.
     */
    private static final AtomicInteger NAME_COUNTER = new AtomicInteger();

    public PicPart(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    @Override
    public PicPart clone(){
        // The cached YUV bytes and the image width and height are not copied; the copy shares
        // bmpName and fills them on its first getYuvImage call.
        PicPart copy = new PicPart(lengthInTime);
        copy.setUri(uri);
        copy.setBmpName(bmpName,scale);
        copy.setMirror(mirror);
        copy.setFlip(flip);
        copy.setRotate(rotate);
        return copy;
    }


    /**
     * Screens up to 540 wide get 480, up to 640 get 540, up to 720 get 640, up to 960 get 720 and
     * wider screens get 800.
     */
    public static int getImageQuality(){
        int imageQuality;
        if(DensityUtil.getScreenWidth(AppGlobals.appContext)<=540){
            imageQuality = 480;
        }else if(DensityUtil.getScreenWidth(AppGlobals.appContext)<=640){
            imageQuality = 540;
        }else if(DensityUtil.getScreenWidth(AppGlobals.appContext)<=720){
            imageQuality = 640;
        }else if(DensityUtil.getScreenWidth(AppGlobals.appContext)<=960){
            imageQuality = 720;
        }else if(DensityUtil.getScreenWidth(AppGlobals.appContext)<=540){
            imageQuality = 320;
        }else{
            imageQuality = 800;
        }
        return imageQuality;
    }

    /**
     * scale is the picture's width divided by its height, as synPicPartState passes it.
     */
    public void setBmpName(String bmpName,float scale) {
        this.bmpName = bmpName;
        this.scale = scale;
    }
    public String getBmpName() {
        return bmpName;
    }

    public int getFrameLength() {
        // The division is done in double and then rounded: 3025 / 50 = 60.5 becomes 61 frames.
        return (int) Math.round(this.lengthInTime / frameWaitTime);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }
    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public float getPicScale() {
        return scale;
    }

    public int getRotate() {
        return rotate;
    }
    public void setRotate(int rotate) {
        // Only one 360 step is applied: 450 becomes 90 and -90 becomes 270.
        if (rotate >= 360) {
            rotate = rotate - 360;
        }
        if (rotate < 0) {
            rotate = rotate + 360;
        };
        this.rotate = rotate;
    }


    public Uri getUri() {
        return uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public void setLengthInTime(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    /**
     * Synchronized with synPicPartState so a read cannot interleave with the file being deleted
     * and rewritten on the same instance.
     */
    public synchronized byte[] getYuvImage() {
        if(yuvImage == null){
            Point size = new Point();
            // readYuv is handed the Point and the image size is then taken from it, so width and
            // height are only valid after the first load.
            yuvImage = TempFiles.readYuv(bmpName,size);
            imageWidth = size.x;
            imageHeight = size.y;
        }
        return yuvImage;
    }

    public void setYuvImage(byte[] yuvImage) {
        this.yuvImage = yuvImage;
    }

    /**
     * Drops only the cached bytes; the temp file stays, so the next getYuvImage reads it again.
     */
    public void release() {
        yuvImage = null;
        Log.i("MyData","  yuvImage release");
    }

    public synchronized void synPicPartState(){
        // The old YUV file is removed before the new one is generated.
        TempFiles.deleteYuv(bmpName);
        int imageQuality = PicPart.getImageQuality();

        Uri uri = getUri();
        setUri(uri);
        Bitmap bitmap = BitmapLoader.loadBitmap(AppGlobals.appContext, uri, imageQuality);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Shrink dimensions that are not multiples of 16 to a multiple of 16
        if (w % 16 > 0) {
            // Example: 1010 becomes (1010 / 16) * 16 = 1008, and 20 becomes (20 / 16) * 16 =
            // 16.
            w = (w / 16) * 16;
        }
        if (h % 16 > 0) {
            h = (h / 16) * 16;
        }
        // A side under 16 pixels rounds to 0, for example 20x10 gives 16x0, and such a picture is
        // discarded.
        if (h <= 0 || w <= 0) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        // Drawing the source at 0,0 into the smaller bitmap crops the extra right and bottom
        // pixels.
        Bitmap render_src = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas render_canvas = new Canvas(render_src);
        render_canvas.drawBitmap(bitmap, 0, 0, null);
        // The source bitmap is recycled as soon as it has been copied, since only render_src is
        // needed from here on.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        String filename = uri.toString();
        if(filename==null||filename.length()<=1){
            // A Uri string of one character or less falls back to the bitmap's hash code as the
            // name.
            filename = String.valueOf(render_src.hashCode());
        }else{
            // The substring keeps the leading slash and a per-part number is appended, so
            // ".../img.jpg" yields "/img.jpg_" followed by that number.
            int start = filename.lastIndexOf("/");
            if(start<0){
                start = 0;
            }
            filename = filename.substring(start,filename.length()) + "_" + NAME_COUNTER.incrementAndGet();
        }
        TempFiles.saveBitmapAsYuv(filename, render_src);
        setImageWidth(render_src.getWidth());
        setImageHeight(render_src.getHeight());
        // For a 1008x720 result the scale stored is 1.4.
        setBmpName(filename,(float)render_src.getWidth()/(float)render_src.getHeight());
        if (!render_src.isRecycled()) {
            render_src.recycle();
        }
        // Clears bytes cached from the previous file so the next read picks up the new one.
        release();
    }


    @Override
    public PicPartMemento createMemento() {
        // The Uri is stored as a string and is omitted when it is null.
        PicPartMemento picPartMemento = new PicPartMemento();
        picPartMemento.setBmpName(bmpName);
        picPartMemento.setLengthInTime(lengthInTime);
        picPartMemento.setFrameWaitTime(frameWaitTime);
        picPartMemento.setScale(scale);
        picPartMemento.setRotate(rotate);
        picPartMemento.setMirror(mirror);
        picPartMemento.setFlip(flip);
        if(getUri()!=null){
            picPartMemento.setUri(getUri().toString());
        }
        return picPartMemento;
    }
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof PicPartMemento) {
            PicPartMemento data = (PicPartMemento) memento;
            setLengthInTime(data.getLengthInTime());
            setRotate(data.getRotate());
            setMirror(data.isMirror());
            setFlip(data.isFlip());
            String string = data.getUri();
            if(string!=null){
                setUri(Uri.parse(string));
            }
            synPicPartState();
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
