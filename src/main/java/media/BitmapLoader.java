/*
 * Loads an image from a Uri, downsampled toward a square target size, and turns it upright.
 * loadBitmap first works out the rotation. For file Uris it reads the EXIF orientation. For
 * content Uris it asks the media store and falls back to EXIF on a resolved path. It then reads
 * the image bounds from one stream and decodes from a second stream through decodeSampled. A
 * failed orientation lookup only skips rotation, while a failure in decoding or rotating returns
 * null.
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public abstract class BitmapLoader  
{		
    public static Bitmap loadBitmap(Context context, Uri uri, int size) {

    	// -1 means the rotation is unknown; both -1 and 0 skip the rotation step further down.
    	int rotation = -1;
        String scheme = uri.getScheme();
        if (scheme != null) {
            if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                try {
                    ExifInterface exifReader = new ExifInterface(uri.getPath());
                    rotation = (int) imaging.BitmapUtils.orientationToDegrees(
                            exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                } catch (Exception x) {
                    rotation = -1;
                }
            }
            else
	        if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT))
	        {
	            // The media-store rotation is tried first; only if it throws is the Uri resolved
	            // to a file path and its EXIF read instead.
	            try {
	                rotation = imaging.BitmapUtils.getMediaRotation(context, uri);
	            }  catch (Exception x) {
	                try
	                {
	                	String path = imaging.BitmapUtils.getRealPathFromUri(context, uri);
	                	ExifInterface exifReader = new ExifInterface(path);
	                    rotation = (int) imaging.BitmapUtils.orientationToDegrees(
	                            exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
	                }
	                catch (Exception xx)
	                {
	                	xx.printStackTrace();
	                    rotation = -1;
	                }
	            }
	        }
        }

        Bitmap bitmap = null;
        try
        {
            ContentResolver resolver = context.getContentResolver();

            InputStream inStream = resolver.openInputStream(uri);
            // The bounds pass consumes its stream, so the image is reopened for the full decode
            // and the sampled read starts from the first byte.
            BitmapFactory.Options options = imaging.BitmapUtils.getBitmapOptions(context.getContentResolver().openInputStream(uri));
            inStream.close();
            inStream = resolver.openInputStream(uri);

            bitmap = decodeSampled(inStream, options, size, size);            
            inStream.close();

            if (bitmap == null)
                return null;

            if (rotation == -1 || rotation == 0)
                return bitmap;

            Matrix matrix = new Matrix();
            // createBitmap sizes its output to the transformed bounds, so turning a 400x300 bitmap
            // by 90 degrees gives 300x400.
            matrix.setRotate(rotation, bitmap.getWidth(), bitmap.getHeight());
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same instance when no change is needed, so the source
            // is recycled only when a new bitmap was made.
            if (rotated != bitmap && !bitmap.isRecycled())
            {
            	bitmap.recycle();
            }
            bitmap = rotated;
        }
        catch (Exception x)
        {
            x.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
       
    /**
     * Expects options already filled by the bounds pass, so calculateInSampleSize can compare the
     * image's outWidth/outHeight with reqWidth x reqHeight before the real decode is switched on.
     */
    private static Bitmap decodeSampled(InputStream inStream, BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        options.inJustDecodeBounds = true;
        options.inSampleSize = imaging.BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);

		options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		options.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		options.inJustDecodeBounds = false;

        // ARGB_8888 stores four bytes per pixel, so a 1000x1000 result takes about 4 MB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(inStream, null, options);
        
    }
       
}
