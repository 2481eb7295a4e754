/*
 * Keeps raw frames in a ".tmpb" folder under the app's external cache directory. saveBitmapAsYuv
 * converts a bitmap to an I420 YUV file named by a key and writes a sidecar "<key>.yuvsize" text
 * file holding "width:height". readYuv reads that sidecar first to size its buffer and then loads
 * the frame. deleteYuv removes both files, and clearCache empties the whole folder recursively.
 */
package media;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.libyuv.util.YuvUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import player.AppGlobals;

public abstract class TempFiles
{
	public static void clearCache() {
		deleteDirectoryContents(AppGlobals.appContext.getExternalCacheDir() + "/.tmpb");
	}

	public static String getTempDir()
	{
		// The folder is created on first use, so every path built from this method points inside
		// it.
		File f = new File(AppGlobals.appContext.getExternalCacheDir() + "/.tmpb");
		if (!f.exists())
			f.mkdir();
		return f.getAbsolutePath();
	}

	/**
	 * Returns true only when at least one subdirectory was found and removed. A missing path, or
	 * one that is not a directory, returns false, and plain files are deleted without affecting
	 * the result.
	 */
	private static boolean deleteDirectoryContents(String filePath) {
		boolean sign = false;
		File file = new File(filePath);
		if (!file.exists()) {
			return sign;
		}
		if (!file.isDirectory()) {
			return sign;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (filePath.endsWith(File.separator)) {
				temp = new File(filePath + tempList[i]);
			} else {
				temp = new File(filePath + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				// File.delete cannot remove a non-empty directory, so the subdirectory is emptied
				// before deleteRecursively deletes it.
				deleteDirectoryContents(filePath + "/" + tempList[i]);
				deleteRecursively(filePath + "/" + tempList[i]);
				sign = true;
			}
		}
		return sign;
	}

	private static void deleteRecursively(String filePath) {
		try {
			deleteDirectoryContents(filePath);
			String path = filePath.toString();
			File file = new File(path);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * size is an optional out-parameter that receives the stored dimensions; null is returned when
	 * the sidecar is missing, malformed or unreadable.
	 */
	public static byte[] readYuv(String yuvKey, Point size)
	{
		String yuvPath = getTempDir() + "/" + yuvKey;
		String yuvSizePath = getTempDir() + "/" + yuvKey + ".yuvsize";
		try
		{
			FileReader fr = new FileReader(yuvSizePath);
			BufferedReader br = new BufferedReader(fr);
			String sizeStr = br.readLine();
			String[] parts = sizeStr.split(":");
			if (parts.length == 2)
			{
				int width = Integer.valueOf(parts[0]);
				int height = Integer.valueOf(parts[1]);

				if (size != null)
				{
					size.x = width;
					size.y = height;
				}
				// I420 holds a full luma plane plus two quarter-size chroma planes: 640x480 gives
				// 307200 + 2 x 76800 = 460800 bytes.
				int yuvSize = Math.round(width * height * 3.0f / 2.0f);

				byte[] yuvData = new byte[yuvSize];

				FileInputStream fis = new FileInputStream(yuvPath);
				fis.read(yuvData);
				fis.close();
				br.close();

				return yuvData;
			}
			fr.close();
			br.close();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		return null;
	}

	public static String saveBitmapAsYuv(String yuvKey, Bitmap bitmap)
	{
		try
		{
			// Holding the bitmap's monitor keeps other code that locks the same bitmap from
			// running while its pixels are copied.
			synchronized (bitmap)
			{

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				byte[] rgba = new byte[bitmap.getByteCount()];
				ByteBuffer buf = ByteBuffer.wrap(rgba);

				((Buffer) buf).position(0);
				bitmap.copyPixelsToBuffer(buf);

				int yuvSize = Math.round(width * height * 3.0f / 2.0f);

				byte[] yuvData = new byte[yuvSize];
				// The row-byte stride is passed so the converter can walk the rows of the raw
				// pixel copy.
				YuvUtil.rgb565ToI420(rgba, yuvData, bitmap.getRowBytes(), width, height);

				String yuvPath = getTempDir() + "/" + yuvKey;
				FileOutputStream fos = new FileOutputStream(yuvPath);
				fos.write(yuvData);
				fos.close();

				String yuvSizePath = getTempDir() + "/" + yuvKey + ".yuvsize";
				// This must match the colon split in readYuv.
				String sizeStr = width + ":" + height;
				FileOutputStream fos2 = new FileOutputStream(yuvSizePath);
				fos2.write(sizeStr.getBytes());
				fos2.close();

				((Buffer) buf).clear();

				return yuvPath;
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		return null;
	}

	/**
	 * Each file is deleted only if it exists, so a key that was never saved is ignored.
	 */
	public static void deleteYuv(String yuvKey)
	{
		String yuvPath = getTempDir() + "/" + yuvKey;
		File file = new File(yuvPath);
		if (file.exists())
			file.delete();

		String yuvSizePath = getTempDir() + "/" + yuvKey + ".yuvsize";
		File sizeFile = new File(yuvSizePath);
		if (sizeFile.exists())
			sizeFile.delete();
	}
}
