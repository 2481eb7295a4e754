/*
 * Builds a color picker panel with three tabs, for text, shadow and border color, over one
 * seven-column grid. Each tab has its own TextColorAdapter fed by its own color manager. Tapping a
 * tab marks it selected, recolors the three labels and swaps that adapter into the grid. A pick in
 * any adapter goes to the matching ChangeTextColorListener method if a listener is set.
 * iniColorState moves each adapter's selection to match a sticker, and size checks hide or tighten
 * the tab labels on small screens.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import com.fentalix.giphy.utils.UITextFont;
import mobi.alriro.animtext.resources.BorderColorManager;
import mobi.alriro.animtext.resources.ShadowColorManager;
import mobi.alriro.animtext.resources.TextColorManager;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.TextColorAdapter;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import app.util.DensityUtil;

/**
 * 文字的颜色
 */

public class TextColorView extends FrameLayout {

    private View textButton;
    private View shadowButton;
    private View borderButton;
    private TextView tText;
    private TextView sText;
    private TextView bText;

    private RecyclerView recyclerView;

    /**
     * Each manager supplies the swatches for one adapter; iniColorState searches the same lists to
     * find the sticker's colors.
     */
    private TextColorManager textManager;
    private BorderColorManager borderManager;
    private ShadowColorManager shadowManager;

    private TextColorAdapter textAdapter;
    private TextColorAdapter borderAdapter;
    private TextColorAdapter shadowAdapter;

    /**
     * Null until setListener runs; picks made before then are dropped.
     */
    private ChangeTextColorListener listener;

    private Handler handler = new Handler();

    public TextColorView(Context context) {
        super(context);
        iniView();
    }

    public TextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children become this FrameLayout's own, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.view_text_color, this, true);

        textButton = findViewById(R.id.btn_color_text);
        shadowButton = findViewById(R.id.btn_color_shadow);
        borderButton = findViewById(R.id.btn_color_border);

        tText = (TextView) findViewById(R.id.txt_color_text);
        sText = (TextView) findViewById(R.id.txt_color_shadow);
        bText = (TextView) findViewById(R.id.txt_color_border);

        tText.setTypeface(UITextFont.UIFont);
        sText.setTypeface(UITextFont.UIFont);
        bText.setTypeface(UITextFont.UIFont);

        // On screens narrower than 540 dp only the tab buttons stay visible; the labels take no
        // space.
        if (DensityUtil.getScreenWidthDp(getContext()) < 540) {
            tText.setVisibility(GONE);
            sText.setVisibility(GONE);
            bText.setVisibility(GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        textManager = new TextColorManager(getContext());
        borderManager = new BorderColorManager(getContext());
        shadowManager = new ShadowColorManager(getContext());

        textButton.setOnClickListener((v) -> {
            textButton.setSelected(true);
            shadowButton.setSelected(false);
            borderButton.setSelected(false);

            // The active tab's label gets one color and the other two a second color; each tab
            // listener sets all three, so no earlier highlight is left.
            tText.setTextColor(Color.parseColor("#FF4A4A4A"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));

            // Detaching first drops the grid's current adapter before the chosen one is attached.
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(textAdapter);
        });
        shadowButton.setOnClickListener((v) -> {
            textButton.setSelected(false);
            shadowButton.setSelected(true);
            borderButton.setSelected(false);

            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF4A4A4A"));
            bText.setTextColor(Color.parseColor("#FF9B9B9B"));

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(shadowAdapter);
        });
        borderButton.setOnClickListener((v) -> {
            textButton.setSelected(false);
            shadowButton.setSelected(false);
            borderButton.setSelected(true);

            tText.setTextColor(Color.parseColor("#FF9B9B9B"));
            sText.setTextColor(Color.parseColor("#FF9B9B9B"));
            bText.setTextColor(Color.parseColor("#FF4A4A4A"));

            recyclerView.setAdapter(null);
            recyclerView.setAdapter(borderAdapter);
        });

        // Matches the text adapter attached at the end of this method.
        textButton.setSelected(true);

        // Seven swatches per row, shared by all three adapters.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        recyclerView.setLayoutManager(manager);

        textAdapter = new TextColorAdapter(getContext(), textManager);
        // Each adapter's pick goes to a different listener method, so the adapter the pick came
        // from decides which property changes.
        textAdapter.setListener((res) -> {
            if (listener != null) {
                listener.onChangeText(res);
            }
        });
        shadowAdapter = new TextColorAdapter(getContext(), shadowManager);
        shadowAdapter.setListener((res) -> {
            if (listener != null) {
                listener.onChangeShadow(res);
            }
        });
        borderAdapter = new TextColorAdapter(getContext(), borderManager);
        borderAdapter.setListener((res) -> {
            if (listener != null) {
                listener.onChangeBorder(res);
            }
        });

        recyclerView.setAdapter(textAdapter);
    }

    private void minScreenText(TextView textView) {
        // The cast needs the label to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(getContext(), 1F);
        textView.setLayoutParams(params);
    }

    public void iniColorState(AnimTextSticker sticker) {
        // Each search takes the first swatch whose color int equals the sticker's exactly; when
        // none matches, that adapter keeps its earlier selection.
        int textColor = sticker.getTextColor();
        for (int i = 0; i < textManager.getCount(); i++) {
            // The cast assumes every manager entry is a TextColorRes.
            if (((TextColorRes) (textManager.getRes(i))).getColor() == textColor) {
                textAdapter.setSelectPos(i);
                break;
            }
        }

        int shadowC = sticker.getShadowColor();
        if (sticker.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            for (int i = 0; i < shadowManager.getCount(); i++) {
                if (((TextColorRes) (shadowManager.getRes(i))).getColor() == shadowC) {
                    shadowAdapter.setSelectPos(i);
                    break;
                }
            }
        } else {
            // With no shadow, the shadow grid marks the fixed index 14 as selected rather than
            // searching by color.
            shadowAdapter.setSelectPos(14);
        }

        if (sticker.isUseBorder()) {
            int borderC = sticker.getBorderColor();
            for (int i = 0; i < borderManager.getCount(); i++) {
                if (((TextColorRes) (borderManager.getRes(i))).getColor() == borderC) {
                    borderAdapter.setSelectPos(i);
                    break;
                }
            }
        } else {
            // Without a border, the first border swatch, index 0, is selected.
            borderAdapter.setSelectPos(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Views shorter than 180 dp pull each label up to a 1 dp top margin; the change is posted
        // so it runs after this size callback instead of inside it.
        if (h < DensityUtil.dpToPx(getContext(), 180.0F)) {
            handler.post(() -> {
                minScreenText(tText);
                minScreenText(sText);
                minScreenText(bText);
            });
        }
    }

    public void setListener(ChangeTextColorListener listener) {
        this.listener = listener;
    }

    /**
     * All three methods receive the picked swatch; which one fires depends on the adapter the pick
     * came from.
     */
    public interface ChangeTextColorListener {
        /**
         * 改变文字颜色
         */
        void onChangeText(TextColorRes color);

        /**
         * 改变文字阴影
         */
        void onChangeShadow(TextColorRes color);

        /**
         * 改变文字描边
         */
        void onChangeBorder(TextColorRes color);
    }
}
