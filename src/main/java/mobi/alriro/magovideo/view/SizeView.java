/*
 * Previews an image over a background inside a box of a chosen aspect ratio, and renders the final
 * composite bitmap off-screen. setBgScale fits the box into the view and resizes the GPU
 * background layer and the top image to it. changeBackground, setBlurBgGPUImage and setImageBitmap
 * swap what the GPU layer shows, and changeScale then zooms that picture so it covers the box.
 * getResult builds the output from the same ratio and either the stored resource bitmap or a
 * blurred copy of the icon. Several updates are posted 100 ms later on the handler, and release
 * recycles both held bitmaps.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bitmap.BitmapUtil;
import bitmap.BitmapLoader;


import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.resources.bg.BgImageManager;

public class SizeView extends FrameLayout {
    private GPUImageView gpuImageView;
    private ImageView topImage;
    private GPUImageFilterGroup groupFilter;
    private GPUImageGaussianBlurFilter blurFilter;
    private GPUImageNoFilter noFilter;
    private BackgroundRes backgroundRes;
    /**
     * Target aspect ratio as width divided by height, set by setBgScale and read by changeScale
     * and getResult.
     */
    private float bgScale;

    private float imageScale;
    /**
     * Built with the constructing thread's looper, so the delayed runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Pixel size of the preview box computed by setBgScale; both stay zero until it runs.
     */
    private float bgWidth = 0f,
            bgHeight = 0f;
    private Bitmap imageBitmap;
    private Bitmap bgResBitmap;

    public SizeView(Context context) {
        super(context);
        iniView();
    }

    public SizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }


    /**
     * Builds a uniform scale, starting from the identity, that makes the bitmap cover the preview
     * box. If the bitmap is wider than the box ratio, the factor is the box height over the height
     * the bitmap gets when fitted to the box width, and the mirror case applies otherwise. For
     * example, a 1000x1000 box and a 2000x1000 bitmap give 1000 / (1000 * 0.5) = 2.
     */
    private void changeScale(Bitmap bitmap) {
        float[] trans = new float[]{
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
        };
        noFilter.setTransform(trans);
        float scale;
        if (bgScale < bitmap.getWidth() * 1.0f / bitmap.getHeight())
            scale = bgHeight / (bitmap.getHeight() * (bgWidth / bitmap.getWidth()));
        else
            scale = bgWidth / (bitmap.getWidth() * (bgHeight / bitmap.getHeight()));


        // scaleM changes trans in place and leaves z at 1, so the second setTransform passes the
        // scaled matrix.
        Matrix.scaleM(trans, 0, scale, scale, 1f);
        noFilter.setTransform(trans);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_size, this, true);

        gpuImageView = (GPUImageView) findViewById(R.id.gpu_image_view);
        blurFilter = new GPUImageGaussianBlurFilter(6.0f);
        noFilter = new GPUImageNoFilter();
        groupFilter = new GPUImageFilterGroup();
        groupFilter.addFilter(noFilter);
        groupFilter.addFilter(blurFilter);
        gpuImageView.setFilter(groupFilter);

        topImage = (ImageView) findViewById(R.id.top_image);
    }

    /**
     * Only non-blur resources are loaded here; a blur resource is only recorded, and the GPU layer
     * keeps its image until another method reloads it.
     */
    public void changeBackground(BackgroundRes bgRes) {
        this.backgroundRes = bgRes;
        if (!(bgRes instanceof BlurBackgroundRes)) {
            bgResBitmap = bgRes.getLocalImageBitmap();

            // The swap waits 100 ms and then rechecks bgResBitmap, which release may have cleared
            // in the meantime; it also drops the blur group for the plain filter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bgResBitmap != null) {
                        gpuImageView.mGPUImage.deleteImage();
                        gpuImageView.setImage(bgResBitmap);
                        gpuImageView.setFilter(noFilter);
                        changeScale(bgResBitmap);
                    }
                }
            }, 100);
        }
    }

    /**
     * Scales the image to 200 by 200, blurs it with radius 55 times value and tints it white. A
     * value of 0 skips the blur, and 0.5 gives (int) 27.5 = 27. If scaling runs out of memory, the
     * method returns null.
     */
    public Bitmap getBlurBackground(float value, Bitmap image) {
        Bitmap returnBitmap = null;
        try {
            returnBitmap = BitmapUtil.scaleBitmap(image, 200, 200);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
        if (value != 0 && returnBitmap != null) {
            int blur = (int) (55 * value);
            try {
                returnBitmap = BitmapLoader.fastBlur(returnBitmap, blur);
            } catch (Exception e) {
                // On failure the blur is retried with half the bitmap width as radius, for example
                // 100 if the copy is 200 pixels wide.
                try {
                    returnBitmap = BitmapLoader.fastBlur(returnBitmap, returnBitmap.getWidth() / 2);
                } catch (Exception e1) {
                    try {
                        returnBitmap = BitmapLoader.fastBlur(returnBitmap, returnBitmap.getWidth() / 2);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }

        if (returnBitmap != null && !returnBitmap.isRecycled()) {
            Canvas canvas = new Canvas(returnBitmap);
            // Overlays white at alpha 0x33, about 20 percent, to lighten the copy.
            canvas.drawColor(Color.argb(0x33, 0xff, 0xff, 0xff));
        }
        return returnBitmap;
    }

    /**
     * Renders at the SysConfig quality width and a height from bgScale, so 1080 with 0.5625 gives
     * 1920. The background is center-cropped to fill the canvas, and the icon is then fitted
     * inside and centered. With isBlurBg the background is a blurred copy of the icon; otherwise
     * it is the bitmap last loaded by changeBackground.
     */
    public Bitmap getResult(Bitmap iconBitmap, boolean isBlurBg) {
        Bitmap bgBitmap;
        if (isBlurBg) {
            bgBitmap = getBlurBackground(0.5f, iconBitmap);
        } else {
            bgBitmap = bgResBitmap;
        }
        float iconScale = 1f;
        if (iconBitmap != null) {
            iconScale = (float) iconBitmap.getWidth() / iconBitmap.getHeight();
        }

        float bgBitmapScale = 1f;
        if (bgBitmap != null) {
            bgBitmapScale = (float) bgBitmap.getWidth() / bgBitmap.getHeight();
        }

        int w = SysConfig.getImageQuality();
        int h = Math.round(w / bgScale);

        Bitmap resultBitmap;
        // RGB_565 has no alpha channel. On failure the size is halved once, and then a fixed 100
        // by 100 bitmap is tried; if all three fail, null is returned.
        try {
            resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            try {
                resultBitmap = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.RGB_565);
            } catch (Exception | OutOfMemoryError e1) {
                e1.printStackTrace();
                try {
                    resultBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
                } catch (Exception | OutOfMemoryError e2) {
                    e2.printStackTrace();
                    resultBitmap = null;
                }
            }
        }

        if (resultBitmap == null)
            return null;

        Canvas canvas = new Canvas(resultBitmap);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            int ca1 = 0, ca2 = 0, ca3 = bgBitmap.getWidth(), ca4 = bgBitmap.getHeight();
            // A relatively taller background keeps its full width and gives up a centered band;
            // otherwise the full height is kept. For example, a 1000x1000 background for 1080x1920
            // output takes width 1080 * 1000 / 1920 = 562.5, with left (int) 437.5 / 2 = 218 and
            // right 562 + 218 = 780.
            if (bgBitmapScale < bgScale) {

                float vh = h * (bgBitmap.getWidth() / (float) w);
                ca2 = (int) (bgBitmap.getHeight() - vh) / 2;
                ca4 = (int) vh + ca2;
            } else {

                float vw = w * ((bgBitmap.getHeight() / (float) h));
                ca1 = (int) (bgBitmap.getWidth() - vw) / 2;
                ca3 = (int) vw + ca1;
            }

            canvas.drawBitmap(bgBitmap, new Rect(ca1, ca2, ca3, ca4),
                    new RectF(0, 0, w, h), null);
        }

        // Fits the icon while keeping its ratio: a canvas wider than the icon keeps full height,
        // and a narrower one keeps full width. For example, a square icon on 1080x1920 becomes
        // 1080x1080, placed 420 pixels down.
        float iw = w;
        float ih = h;
        if (bgScale > iconScale) {
            iw = h * iconScale;
        } else if (bgScale < iconScale) {
            ih = w / iconScale;
        }

        if (iconBitmap != null)
            canvas.drawBitmap(iconBitmap, new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight()),
                    new RectF((w - iw) / 2, (h - ih) / 2, (w - iw) / 2 + iw, (h - ih) / 2 + ih),
                    null);
        return resultBitmap;
    }

    /**
     * imageBitmap is the same object passed to setImageBitmap, so that bitmap is recycled for its
     * caller too.
     */
    public void release() {
        if (bgResBitmap != null && !bgResBitmap.isRecycled()) {
            bgResBitmap.recycle();
        }
        bgResBitmap = null;
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        imageBitmap = null;
    }

    /**
     * Reads the view's current size, so it has to run after layout. For example, a 1080x1440 view
     * with ratio 1 is narrower than the box, which gives a 1080x1080 box.
     */
    public void setBgScale(float bgScale) {
        this.bgScale = bgScale;

        float scale = ((float) getWidth() / (float) getHeight());
        if (scale > bgScale) {
            bgHeight = getHeight();
            bgWidth = getHeight() * this.bgScale;
        } else if (scale < bgScale) {
            bgWidth = getWidth();
            bgHeight = getWidth() / this.bgScale;
        } else {
            bgWidth = getWidth();
            bgHeight = getHeight();
        }
        // These casts require both children to sit in a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = Math.round(bgWidth);
        layoutParams.height = Math.round(bgHeight);
        gpuImageView.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        layoutParams.width = Math.round(bgWidth);
        layoutParams.height = Math.round(bgHeight);
        topImage.setLayoutParams(layoutParams);

        // Reloads and rescales the GPU image for the new box: the user image for a blur resource,
        // and the resource bitmap otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (backgroundRes instanceof BlurBackgroundRes) {
                    if (imageBitmap != null) {
                        gpuImageView.mGPUImage.deleteImage();
                        gpuImageView.setImage(imageBitmap);
                        changeScale(imageBitmap);
                    }
                } else {
                    if (bgResBitmap != null) {
                        gpuImageView.mGPUImage.deleteImage();
                        gpuImageView.setImage(bgResBitmap);
                        changeScale(bgResBitmap);
                    }
                }
            }
        }, 100);
    }


    /**
     * Records the first BgImageManager resource and shows the user image through the group filter,
     * which applies the plain transform and then the Gaussian blur.
     */
    public void setBlurBgGPUImage() {
        if (imageBitmap != null) {
            backgroundRes = (BackgroundRes) BgImageManager.getInstance(getContext()).getRes(0);
            gpuImageView.mGPUImage.deleteImage();
            gpuImageView.setImage(imageBitmap);
            gpuImageView.setFilter(groupFilter);
            changeScale(imageBitmap);
        }
    }

    /**
     * On the first load this also resets the background resource and makes the box square, then
     * puts the same bitmap into the GPU layer after 100 ms.
     */
    public void setImageBitmap(Bitmap bitmap, boolean isFirstLoad) {
        imageBitmap = bitmap;
        topImage.setImageBitmap(bitmap);
        if (isFirstLoad) {
            backgroundRes = (BackgroundRes) BgImageManager.getInstance(getContext()).getRes(0);
            imageScale = 1f;
            setBgScale(1f);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gpuImageView.setImage(imageBitmap);
                }
            }, 100);
        }
    }
}
