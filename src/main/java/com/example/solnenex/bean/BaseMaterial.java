/*
 * Serializable base for materials, which must supply an icon bitmap and download their file while
 * reporting through a DownloadCallback.
 */
package com.example.solnenex.bean;

import download.DownloadCallback;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public abstract class BaseMaterial implements Serializable {

  abstract Bitmap getIconBitmap();

  abstract void downLoadFile(Context context, DownloadCallback callback);
}
