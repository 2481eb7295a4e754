/*
 * Hosts a horizontally scrolling shape picker inside a FrameLayout. All three constructors end in
 * the three-argument one, which inflates layout_shape into this view and gives the shape_list
 * RecyclerView a horizontal LinearLayoutManager and a ShapeAdapter. Selection callbacks are passed
 * on to that adapter.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.cutoutlayout.R;

import shape.ShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {
    private ShapeAdapter shapeAdapter;
    private RecyclerView shapeListView;
    private LinearLayoutManager shapeLayoutManager;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this layout.
     * That is why findViewById on this view can find shape_list on the next line, and why
     * inflation must come first.
     */
    private void setupViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_shape, this, true);
        shapeListView = (RecyclerView) findViewById(R.id.shape_list);

        shapeLayoutManager = new LinearLayoutManager(getContext());
        shapeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shapeListView.setLayoutManager(shapeLayoutManager);

        shapeAdapter = new ShapeAdapter(getContext());
        shapeListView.setAdapter(shapeAdapter);
    }

    public void setOnShapeSelectedListener(ShapeAdapter.ShapeSelectListener shapeSelectedListener) {
        // The adapter is created during construction, so in practice the listener always reaches
        // it.
        if (shapeAdapter != null) {
            shapeAdapter.setSelectListener(shapeSelectedListener);
        }
    }

}
