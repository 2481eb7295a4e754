/*
 * Lets the user crop an image into a custom sticker, save it as a PNG and hand it back to the
 * calling screen. onCreate takes the image Uri from a share intent or a "uri" extra, and initView
 * wires the buttons. onResume loads the image into the crop view. The save button asks for an
 * asynchronous crop, and handleCropResult shapes the returned bitmap. putbit writes the file on a
 * worker thread, builds one ImgStickerRes, then posts openActivity to the main thread, which
 * publishes the list through StickerSwap and finishes with DIY_STICKER_RESULT.
 */
package mobi.alriro.magovideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.solnenex.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import mobi.alriro.cutoutlayout.view.CropImage;
import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.cutoutlayout.widget.CutoutShapeLayout;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.StickerSwap;

import player.AppGlobals;

import shape.ShapePath;

public class CutoutActivity extends BaseActivity {
    /**
     * Result code passed to setResult in openActivity; the returned Intent is empty, so the caller
     * gets the sticker from StickerSwap.resList.
     */
    public static final int DIY_STICKER_RESULT = 4097;
    private CropImageView mCropImageView;
    private Uri imageUri;
    private FrameLayout btnCrop, btnShape;
    private CutoutShapeLayout shapeLayout;
    private FrameLayout cutoutContent;
    private String directory;
    /**
     * Created while the activity is constructed on the main thread, so the Runnable posted from
     * the worker thread in putbit runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds the sticker built by putbit; it is cleared before each add, so it never has more than
     * one entry.
     */
    private List<ImgStickerRes> list = new ArrayList<>();

    public void iniCropImage() {

        mCropImageView.setOnSetImageUriCompleteListener((view, uri, error) -> {
        });

        // Crop results come back here after the save button calls getCroppedImageAsync.
        mCropImageView.setOnCropImageCompleteListener((view, result) -> handleCropResult(result));

    }

    /**
     * The crop is used only when result.getError() is null; otherwise it is logged and shown in a
     * toast. If result.getUri() is non-null, or the shape matches no case, cropBit stays null and
     * nothing is saved.
     */
    private void handleCropResult(CropImageView.CropResult result) {
        if (result.getError() == null) {
            Bitmap cropBit = null;
            if (result.getUri() == null) {
                // RECTANGLE is the mode delCutoutShape restores; SHAPE uses the ShapePath set when
                // the user picks an entry in the shape overlay.
                switch (mCropImageView.getCropShape()) {
                    case RECTANGLE:
                        cropBit = result.getBitmap();
                        break;
                    case OVAL:
                        cropBit = CropImage.toOvalBitmap(result.getBitmap());
                        break;
                    case SHAPE:
                        cropBit = CropImage.toShapeBitmap(this, result.getBitmap(), mCropImageView.getShapePath());
                        break;
                }
            }
            if (cropBit == null)
                return;
            putbit(cropBit);
        } else {
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void putbit(final Bitmap cropBit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file;
                String targetPath;
                String path = AppGlobals.storagePath;
                // On Android 11 (API 30, R) and later the folder sits under the public Downloads
                // directory; before that it sits directly under external storage, in both cases as
                // <storagePath>/diySticker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    targetPath = externalStoragePublicDirectory.getAbsolutePath() + "/" + path + "/diySticker";
                } else {
                    targetPath = Environment.getExternalStorageDirectory().getPath() + "/" + path + "/diySticker";
                }
                file = new File(targetPath);
                if (!file.exists()) {
                    // The result of mkdirs is ignored; if the folder can't be made, the write
                    // below fails and the exists check stops the method.
                    file.mkdirs();
                }
                // One millisecond timestamp gives both the file name diy_<millis>.png and the
                // sticker's add time, so the two always match.
                long add = System.currentTimeMillis();
                String name = "diy_" + add + ".png";
                // Written on the worker thread; the following lines read it back as the full file
                // path.
                directory = targetPath.concat("/").concat(name);
                putBitmapToPath(directory, cropBit);
                // The bitmap must not be used after this. putBitmapToPath swallows its errors and
                // deletes a failed file, so no sticker entry is made when the file is missing.
                cropBit.recycle();
                if (!new File(directory).exists()) {
                    return;
                }
                // The scan request names the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(directory)));
                getApplicationContext().sendBroadcast(intent);
                ImgStickerRes imgStickerRes = new ImgStickerRes();
                imgStickerRes.setContext(getApplicationContext());
                imgStickerRes.setName(name);
                imgStickerRes.setImageType(WBRes.LocationType.CACHE);
                imgStickerRes.setIconType(WBRes.LocationType.CACHE);
                imgStickerRes.setImageFileName(directory);
                imgStickerRes.setIconFileName(directory);
                imgStickerRes.setGroupName("diySticker");
                // Display width is half the screen width, rounded, e.g. 1080 px gives 540.
                imgStickerRes.setShowWidth((Math.round(DensityUtil.getScreenWidth(getApplicationContext()) * 0.5f)));
                imgStickerRes.setAddTime(add);
                list.clear();
                list.add(imgStickerRes);
                // The result has to be set and the activity finished on the main thread, so
                // openActivity is posted through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        openActivity();
                    }
                });
            }
        }).start();
    }

    /**
     * Any exception is printed and swallowed, and the partly written file is deleted.
     * PNG is lossless, so Bitmap.compress ignores the quality of 90.
     */
    private void putBitmapToPath(String path, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    @Override
    protected void initView() {
        cutoutContent = findViewById(R.id.cutout_content);
        mCropImageView = findViewById(R.id.crop_image_view);
        FrameLayout btnCancel = findViewById(R.id.btn_cutoutback);
        FrameLayout btnSave = findViewById(R.id.btn_cutout);
        btnCrop = findViewById(R.id.btn_crop);
        btnShape = findViewById(R.id.btn_shape);
        // Rectangle crop is the starting mode, matching the crop view before any shape is chosen.
        btnCrop.setSelected(true);
        btnCrop.setOnClickListener(view -> {
            delCutoutShape();
            btnShape.setSelected(false);
            btnCrop.setSelected(true);
        });
        btnShape.setOnClickListener(view -> {
            addCutoutShape();
            btnShape.setSelected(true);
            btnCrop.setSelected(false);
        });
        btnCancel.setOnClickListener(v -> {
            finish();
        });
        btnSave.setOnClickListener(v -> {
            // Requests a square crop of 60% of the screen width, truncated, e.g. 1080 px gives 648
            // x 648.
            int clientWidth = (int) (DensityUtil.getScreenWidth(CutoutActivity.this) * 0.6f);
            mCropImageView.getCroppedImageAsync(clientWidth, clientWidth);
        });
        iniCropImage();
    }

    /**
     * Removes the shape overlay and returns to rectangle mode only when an overlay exists;
     * shapeLayout is null afterwards so addCutoutShape can build a new one.
     */
    private void delCutoutShape() {
        if (shapeLayout != null) {
            cutoutContent.removeView(shapeLayout);
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        }
        shapeLayout = null;
    }

    private void addCutoutShape() {
        // The null check keeps repeated taps on the shape button from adding a second overlay.
        if (shapeLayout == null) {
            shapeLayout = new CutoutShapeLayout(CutoutActivity.this);
            cutoutContent.addView(shapeLayout);
            shapeLayout.setOnShapeSelectedListener((adapter, position, data) -> {
                // shape files are numbered from 1
                ShapePath shapePath = new ShapePath(CutoutActivity.this, "shape/path/" + (position + 1) + ".xml");
                // The path is parsed before it reaches the crop view, which then uses it for SHAPE
                // crops.
                shapePath.parse();
                mCropImageView.setShapePath(shapePath);
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout);
        setStatusBar(activity);
        if (SysConfig.isArabic) {
            setScaleBack();
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A shared image is read from EXTRA_STREAM, and a missing stream shows a warning and
        // finishes. Any other intent uses the "uri" string extra; without it imageUri stays null
        // and onResume loads nothing.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    Toast.makeText(CutoutActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        } else {
            String uriStr = intent.getStringExtra("uri");
            if (uriStr != null) {
                imageUri = Uri.parse(uriStr);
            }
        }
        initView();
    }

    /**
     * Draws a horizontally mirrored copy of the back icon for right-to-left display.
     */
    private void setScaleBack() {
        ImageView back_img = findViewById(R.id.cutout_back);
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.img_check);

        Bitmap bitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), bit.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        // Mirror by scaling x by -1, then shift right by the width: for a 48 px icon, x = 0 maps
        // to 48 and x = 48 maps to 0.
        matrix.setScale(-1.0f, 1.0f);
        matrix.postTranslate(bit.getWidth(), 0);
        canvas.drawBitmap(bit, matrix, paint);
        back_img.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the image on every resume, not only the first.
        if (imageUri != null)
            mCropImageView.setImageUriAsync(imageUri);
    }

    public void openActivity() {
        Intent intent = new Intent();
        // A copy of the list is published in a static field, since the result Intent carries no
        // extras.
        StickerSwap.resList = new ArrayList<>(list);
        setResult(DIY_STICKER_RESULT, intent);
        finish();
    }
}
