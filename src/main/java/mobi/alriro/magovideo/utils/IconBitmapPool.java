/*
 * Caches thumbnails loaded from uris, with the pool size and on/off switch chosen from the screen
 * width. Cache misses load on a new thread per request. Hits and fresh loads both reach the
 * listener through a handler post, never synchronously. When a map grows past the limit, the next
 * request empties both maps and returns true instead of delivering a bitmap.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import bitmap.BitmapCropListener;

import java.util.LinkedHashMap;

import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

import media.BitmapLoader;

/**
 * Thumbnail cache keyed by uri string: map holds the default size, sizedMap holds caller-given sizes.
 * Loads run on new threads and results are posted through handler. That handler uses the Looper of
 * the thread that first calls getSingleton, which must therefore have one.
 */
public class IconBitmapPool {
	private static IconBitmapPool pool;
	/**
	 * Past this many entries, the next request empties both maps. For example, with 129 entries
	 * the call returns true.
	 */
	private int poolSize=128;
	private boolean isCache = true;
	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>();
	private final LinkedHashMap<String, Bitmap> sizedMap = new LinkedHashMap<>();
	private Handler handler=new Handler();
	private int bitmapSize;
	/**
	 * A screen width of 1080 or more raises the limit to 256. A width of 540 or less turns caching
	 * off, and every request then loads again. Widths in between keep 128.
	 */
	private IconBitmapPool(){
		bitmapSize=galleryMaxSize();
		int dip = DensityUtil.getScreenWidth(RightVideoApplication.context);
		if (dip >= 1080) {
			poolSize = 256;
		}else if (dip <= 540){
			isCache = false;
		}
	}
	/**
	 * Width is capped at 1080 and then divided by 4. For example, 1440 gives 270 and 720 gives
	 * 180.
	 */
	private int galleryMaxSize(){
		int size = DensityUtil.getScreenWidth(RightVideoApplication.context);
		if(size>1080){
			size=1080;
		}
		size /= 4;
		return size;
	}
	public static IconBitmapPool getSingleton(){
		if (pool == null) {
			pool = new IconBitmapPool();
		}
		return pool;
	}
	/**
	 * Recycles every bitmap in both maps. Any view still showing one of them must stop drawing it.
	 */
	public void clear() {
		synchronized (map) {
			for (Bitmap b : map.values()) {
				if (null != b && !b.isRecycled()) {
					b.recycle();
				}
			}
			map.clear();
		}
		synchronized (sizedMap) {
			for (Bitmap b : sizedMap.values()) {
				if (null != b && !b.isRecycled()) {
					b.recycle();
				}
			}
			sizedMap.clear();
		}
	}
	/**	清空map */
	public void clearMap() {
		// Unlike clear, this leaves the sized map and its bitmaps untouched.
		synchronized (map) {
			for (Bitmap b : map.values()) {
				if (null != b && !b.isRecycled()) {
					b.recycle();
				}
			}
			map.clear();
		}
	}
	/**	获取缩略图
	 *
	 * @return 返回true表示缓存已满并已清空
	 * */
	public synchronized boolean getBitmap(final Context context, final Uri uri, final BitmapCropListener listener) {
		if (isCache) {
			// The size is checked before loading, so a map can exceed poolSize. Going over
			// empties both maps without recycling, since their bitmaps may still be drawn, and
			// returns true with no listener callback for this request.
			final Bitmap bitmap;
			synchronized (map) {
				if(map.size()>poolSize){
					map.clear();
					synchronized (sizedMap) {
						sizedMap.clear();
					}
					return true;
				}
				bitmap = map.get(uri.toString());
			}
			// A miss or a recycled entry starts a load. Two requests for the same uri before the
			// first finishes each load separately, and the later one overwrites the map entry.
			if (null == bitmap || bitmap.isRecycled()) {
				Thread load = new Thread() {
					@Override
					public void run() {
						final Bitmap b = BitmapLoader.loadBitmap(context, uri, bitmapSize);
						synchronized (map) {
							map.put(uri.toString(), b);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onBitmapCropFinish(b);
							}
						});
					}
				};
				load.start();
			} else {
				// A hit is also posted, so the listener always runs on the handler's thread after
				// this method returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapCropFinish(bitmap);
					}
				});
			}
		} else {
			// With caching off, nothing is stored, so every call loads from the uri again.
			new Thread() {
				@Override
				public void run() {
					final Bitmap b = BitmapLoader.loadBitmap(context, uri, bitmapSize);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBitmapCropFinish(b);
						}
					});
				}
			}.start();
		}
		return false;
	}
	/**	按指定尺寸获取缩略图，使用单独的缓存
	 *
	 * @return 返回true表示缓存已满并已清空
	 * */
	public synchronized boolean getBitmap(final Context context, final Uri uri, final BitmapCropListener listener, final int size) {
		if (isCache) {
			final Bitmap bitmap;
			synchronized (sizedMap) {
				// Overflow here also empties the default-size map, and the other method does the
				// same in return.
				if(sizedMap.size()>poolSize){
					sizedMap.clear();
					synchronized (map) {
						map.clear();
					}
					return true;
				}
				bitmap = sizedMap.get(uri.toString());
			}
			if (null == bitmap || bitmap.isRecycled()) {
				Thread load = new Thread() {
					@Override
					public void run() {
						final Bitmap b = BitmapLoader.loadBitmap(context, uri, size);
						synchronized (sizedMap) {
							sizedMap.put(uri.toString(), b);
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onBitmapCropFinish(b);
							}
						});
					}
				};
				load.start();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapCropFinish(bitmap);
					}
				});
			}
		} else {
			new Thread() {
				@Override
				public void run() {
					final Bitmap b = BitmapLoader.loadBitmap(context, uri, size);
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onBitmapCropFinish(b);
						}
					});
				}
			}.start();
		}
		return false;
	}

	public boolean isCache() {
		return isCache;
	}
}
