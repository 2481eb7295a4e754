/*
 * Opens CutoutActivity with a "uri" extra that points to a red 400 x 300 PNG, waits until
 * CropImageView holds the bitmap, and then presses the screen's buttons. A successful cutout
 * writes a PNG, sets StickerSwap.resList to one ImgStickerRes in group "diySticker", broadcasts a
 * media scan of that file and finishes with DIY_STICKER_RESULT. resList is cleared before each
 * cutout, so a non-null list shows the current run produced it. The alpha of the corner pixel
 * shows which crop shape was applied.
 */
package mobi.alriro.magovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mobi.alriro.cutoutlayout.view.CropImageView;
import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.StickerSwap;
import player.AppGlobals;

/**
 * The image picked for a DIY sticker, opened in CutoutActivity the way the editor opens it,
 * cut out with a shape and handed back as a sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    /**
     * Each call makes a new temporary folder. The picture is solid red, so any opaque pixel of the
     * output must equal Color.RED.
     */
    private static File redImage() throws Exception {
        File file = new File(Files.createTempDirectory("cutout").toFile(), "pick.png");
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * This polls up to 200 times, sleeping 20 ms and idling the main looper each time, so the
     * limit is roughly 4 s. On timeout it returns without failing, so callers assert afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPickedImageIsCutToAShapeAndReturnedAsASticker() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CutoutActivity.class)
                .putExtra("uri", Uri.fromFile(redImage()).toString());
        // setup() runs create, start and resume, which is how the activity reads the "uri" extra
        // and starts loading the image.
        ActivityController<CutoutActivity> controller = Robolectric.buildActivity(CutoutActivity.class, intent).setup();
        CutoutActivity activity = controller.get();
        CropImageView crop = activity.findViewById(R.id.crop_image_view);
        waitFor(() -> crop.getImageBitmap() != null);
        assertNotNull(crop.getImageBitmap());

        // the shape strip: pick the first shape
        activity.findViewById(R.id.btn_shape).performClick();
        RecyclerView shapes = activity.findViewById(R.id.shape_list);
        // A RecyclerView creates child views only after measure and layout, so without these calls
        // getChildAt(0) would be null.
        shapes.measure(0, 0);
        shapes.layout(0, 0, 1000, 200);
        assertTrue(shapes.getAdapter().getItemCount() > 0);
        ((ViewGroup) shapes).getChildAt(0).performClick();
        // Clicking a shape item switches the crop view to CropShape.SHAPE.
        assertEquals(CropImageView.CropShape.SHAPE, crop.getCropShape());

        StickerSwap.resList = null;
        activity.findViewById(R.id.btn_cutout).performClick();
        // Finishing is the signal that the cutout was saved and the result was set.
        waitFor(activity::isFinishing);

        assertEquals(CutoutActivity.DIY_STICKER_RESULT, shadowOf(activity).getResultCode());
        assertEquals(1, StickerSwap.resList.size());
        ImgStickerRes res = StickerSwap.resList.get(0);
        assertEquals("diySticker", res.getGroupName());
        // the media scanner is asked to index the saved file itself, not its folder
        Intent scan = null;
        for (Intent sent : shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scan = sent;
            }
        }
        assertNotNull(scan);
        // The scan's data must be the file URI of the saved PNG.
        assertEquals(Uri.fromFile(new File(res.getImageFileName())), scan.getData());
        Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(res.getImageFileName())) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        // the corner lies outside the shape: transparent; the middle is the picked red
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    /** The plain crop button keeps a full rectangle; an oval crop clears the corners. */
    @Test
    public void rectangleKeepsTheCornersOvalClearsThem() throws Exception {
        // Each shape gets a fresh activity and a fresh image, so state from one run never reaches
        // the other.
        for (CropImageView.CropShape shape : new CropImageView.CropShape[]{CropImageView.CropShape.RECTANGLE, CropImageView.CropShape.OVAL}) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CutoutActivity.class)
                    .putExtra("uri", Uri.fromFile(redImage()).toString());
            CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
            CropImageView crop = activity.findViewById(R.id.crop_image_view);
            waitFor(() -> crop.getImageBitmap() != null);
            activity.findViewById(R.id.btn_shape).performClick();
            // Pressing crop after shape returns the view to RECTANGLE, as asserted below.
            activity.findViewById(R.id.btn_crop).performClick();
            assertEquals(CropImageView.CropShape.RECTANGLE, crop.getCropShape());
            // no button of the screen picks the oval: it is set on the view
            crop.setCropShape(shape);
            StickerSwap.resList = null;
            activity.findViewById(R.id.btn_cutout).performClick();
            waitFor(activity::isFinishing);

            Bitmap saved;
            try (java.io.FileInputStream in = new java.io.FileInputStream(StickerSwap.resList.get(0).getImageFileName())) {
                saved = BitmapFactory.decodeStream(in);
            }
            // In this example a rectangle keeps the corner opaque, alpha 255, while an oval clears
            // it to 0. The centre stays red in both cases.
            assertEquals(shape == CropImageView.CropShape.RECTANGLE ? 255 : 0, Color.alpha(saved.getPixel(0, 0)));
            assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        }
    }

    /** When the sticker folder can't be made, the PNG is not written and no sticker comes back. */
    @Test
    public void aStickerThatCouldNotBeWrittenIsNotHandedBack() throws Exception {
        // The sticker folder is Downloads, then AppGlobals.storagePath, then diySticker.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + "/" + AppGlobals.storagePath + "/diySticker");
        folder.getParentFile().mkdirs();
        // With a regular file at that path the folder can't be created, so the PNG can't be
        // written.
        assertTrue(folder.createNewFile()); // a plain file where the folder should go
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CutoutActivity.class)
                .putExtra("uri", Uri.fromFile(redImage()).toString());
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CropImageView crop = activity.findViewById(R.id.crop_image_view);
        waitFor(() -> crop.getImageBitmap() != null);
        StickerSwap.resList = null;
        activity.findViewById(R.id.btn_cutout).performClick();
        // The activity never finishes here, so this wait runs until it times out, about 4 s.
        waitFor(activity::isFinishing);

        // A null resList and an unfinished activity together show that nothing was handed back.
        assertNull(StickerSwap.resList);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backLeavesWithoutASticker() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CutoutActivity.class)
                .putExtra("uri", Uri.fromFile(redImage()).toString());
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().get();
        CropImageView crop = activity.findViewById(R.id.crop_image_view);
        waitFor(() -> crop.getImageBitmap() != null);
        // A fresh screen starts in RECTANGLE mode.
        assertEquals(CropImageView.CropShape.RECTANGLE, crop.getCropShape());

        // The back button finishes at once with RESULT_CANCELED and writes no sticker.
        activity.findViewById(R.id.btn_cutoutback).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
