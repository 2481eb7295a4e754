/*
 * The constructor only builds asset paths from the number of files in the folder. Each bind parses
 * its XML through ShapePath and paints a fresh bitmap, pink for the selected item and grey for the
 * rest. Selection is a single index field. A tap repaints the old and new rows and then tells the
 * listener. Nothing is cached, so every rebind rereads and reparses the asset.
 */
package shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

/**
 * The cut-out shapes of the assets' shape/path folder (1.xml, 2.xml ...), each drawn as a small
 * filled outline; a tap tells the listener the position and the asset path.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {
    private static final String SHAPE_DIR = "shape/path";

    public interface ShapeSelectListener {
        void onShapeSelected(ShapeAdapter adapter, int position, String data);
    }

    private final Context context;
    private final List<String> shapes = new ArrayList<>();
    private ShapeSelectListener selectListener;
    /**
     * -1 means nothing is selected yet, so every item is drawn grey at first.
     */
    private int selected = -1;

    public ShapeAdapter(Context context) {
        this.context = context;
        try {
            // Paths come from the file count, not the listed names: five files give
            // shape/path/1.xml through shape/path/5.xml, whatever those files are called.
            String[] files = context.getAssets().list(SHAPE_DIR);
            int count = files == null ? 0 : files.length;
            for (int i = 1; i <= count; i++) {
                shapes.add(SHAPE_DIR + "/" + i + ".xml");
            }
        } catch (IOException ignored) {
        }
    }

    public void setSelectListener(ShapeSelectListener listener) {
        this.selectListener = listener;
    }

    @NonNull
    @Override
    public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = DensityUtil.dpToPx(context, 56);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        int margin = DensityUtil.dpToPx(context, 4);
        lp.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(lp);
        return new ShapeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeHolder holder, int position) {
        String asset = shapes.get(position);
        // This is the same 56dp as the item view, so the drawn bitmap fills it one to one.
        int size = DensityUtil.dpToPx(context, 56);
        holder.image.setImageBitmap(drawShape(asset, size, position == selected));
        holder.image.setOnClickListener(v -> {
            // The position is read at tap time, because the position bound earlier can be stale
            // after items move.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selected;
            selected = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (selectListener != null) {
                selectListener.onShapeSelected(ShapeAdapter.this, pos, shapes.get(pos));
            }
        });
    }

    private Bitmap drawShape(String asset, int size, boolean isSelected) {
        ShapePath shapePath = new ShapePath(context, asset);
        shapePath.parse();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The path is copied so that the transform leaves ShapePath's own outline unchanged.
        Path path = new Path(shapePath.getPath());
        float vw = shapePath.getViewportWidth();
        float vh = shapePath.getViewportHeight();
        // A missing or zero viewport leaves the path unscaled, in its raw coordinates.
        if (vw > 0 && vh > 0) {
            // This fits the viewport into 80% of the square and keeps its aspect. A 24x24 viewport
            // in a 168px item gives scale 7*0.8=5.6, a 134.4px shape offset by 16.8px on each
            // side.
            float scale = Math.min(size / vw, size / vh) * 0.8f;
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((size - vw * scale) / 2f, (size - vh * scale) / 2f);
            path.transform(m);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(isSelected ? Color.parseColor("#FF4B6E") : Color.parseColor("#9E9E9E"));
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    static class ShapeHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ShapeHolder(@NonNull ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
