/*
 * Adapter that, on construction, makes sure a striped PNG exists for each colour pair in a
 * subfolder of the app's files directory. Each file is wrapped as a TextureRes whose image is
 * located on disk by its absolute path. Views are ImageViews sized from a dp item size, and the
 * texture file is decoded again on every getView call.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * The textures of the texture gallery: two-colour stripes, written once to the app's files so
 * each one is an image resource.
 */
public class TxtTextureAdapter extends BaseAdapter {
    /**
     * Each row is one colour pair for alternating bands; the row's index sets the file name and
     * the resource name.
     */
    private static final int[][] STRIPES = {
            {0xFFFF6190, 0xFFFFC107}, {0xFF1E88E5, 0xFF00BCD4}, {0xFF8BC34A, 0xFF2E7D32},
            {0xFF9C27B0, 0xFFE91E63}, {0xFFFF5722, 0xFFFFEB3B}, {0xFF607D8B, 0xFFCFD8DC},
            {0xFF212121, 0xFFFFFFFF}, {0xFF3F51B5, 0xFFFF4081}};

    private final Context context;
    private final List<TextureRes> resList = new ArrayList<>();
    private int itemWidth = 40;
    private int itemHeight = 40;

    public TxtTextureAdapter(Context context) {
        this.context = context;
        File dir = new File(context.getFilesDir(), "text_texture");
        dir.mkdirs();
        for (int i = 0; i < STRIPES.length; i++) {
            File file = new File(dir, "texture_" + i + ".png");
            // Existing files are reused, so a changed colour pair only appears after its old file
            // is gone.
            if (!file.exists()) {
                writeStripes(file, STRIPES[i][0], STRIPES[i][1]);
            }
            TextureRes res = new TextureRes();
            res.setContext(context);
            res.setName("texture_" + i);
            res.setImageType(WBRes.LocationType.CACHE);
            res.setImageFileName(file.getAbsolutePath());
            resList.add(res);
        }
    }

    private static void writeStripes(File file, int c1, int c2) {
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // Four 8 px bands across the 32 px bitmap: rows 0-7 and 16-23 take c1, and rows 8-15 and
        // 24-31 take c2.
        for (int y = 0; y < 32; y += 8) {
            paint.setColor((y / 8) % 2 == 0 ? c1 : c2);
            canvas.drawRect(0, y, 32, y + 8, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG write failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write removes the file, so the next construction tries again instead of
            // reusing a broken file. The resource is still added with that path.
            file.delete();
        }
        bmp.recycle();
    }

    /**
     * Takes values in dp; they only take effect in later getView calls.
     */
    public void setSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public TextureRes getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 40 dp at density 2.75 gives items 110 px square.
        view.setLayoutParams(new Gallery.LayoutParams(Math.round(itemWidth * density), Math.round(itemHeight * density)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setImageBitmap(resList.get(position).getLocalImageBitmap());
        return view;
    }
}
