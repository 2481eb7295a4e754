package bitmapcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import bitmap.BitmapCropListener;
import media.BitmapLoader;

/**
 * Decodes a picked picture at the editor's image size off the main thread and hands it back on
 * the main thread.
 */
public abstract class BitmapCropLoader {

    public static void load(final Context context, final Uri uri, final int size, final BitmapCropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapLoader.loadBitmap(context, uri, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
