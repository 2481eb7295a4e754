/*
 * Builds a shadow-settings panel for an animated text sticker, with a color palette, a direction
 * seek bar that has one dot per step, and two toggle buttons. Each control writes straight into
 * the shared AnimTextSticker and then calls onUpdateTextStyle so the owner redraws. updateButtons
 * works out the buttons' selected states and the palette's none state again from the sticker, and
 * reports on or off through selectListener with this fragment's position. newInstance must supply
 * the sticker before onCreateView runs, because the controls are only wired when it is non-null.
 */
package mobi.alriro.magovideo.widgets.text.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.text.ColorItemHeadView;
import mobi.alriro.magovideo.widgets.text.TextColorSelectView;

import app.util.DensityUtil;

/**
 * Shadow Fragment
 */
public class ShadowFragment extends Fragment {

    /**
     * Optional: every handler checks it for null before asking the owner to redraw.
     */
    private AnimTextStyleView.AnimTextStyleListener listener;
    private AnimTextSticker textSticker;
    /**
     * Called with no null check in updateButtons and the noneButton handler, so it must be
     * non-null once the view is built.
     */
    private ColorItemHeadView.OnItemValumeChangeSelectListener selectListener;

    private TextColorSelectView colorSelectView;
    private SeekBar directionBar;
    private View noneButton;
    private View lightButton;
    private LinearLayout dotLayout;
    /**
     * Index handed back to selectListener so the owner knows which header item to mark on or off.
     */
    private int position;

    private void initView(View root) {
        colorSelectView = (TextColorSelectView) root.findViewById(R.id.view_color_select);
        directionBar = (SeekBar) root.findViewById(R.id.shadow_direction_bar);
        noneButton = root.findViewById(R.id.btn_text_shadow_none);
        lightButton = root.findViewById(R.id.btn_text_shadow_light);
        dotLayout = (LinearLayout) root.findViewById(R.id.shadow_dot_ll);
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shadow: when there is none, the align chosen by the bar is restored
                // (progress 0 gives values()[1]); otherwise the align is set to NONE.
                TextDrawer.SHADOWALIGN alignClickBefore = textSticker.getShadowAlign();
                if (alignClickBefore == TextDrawer.SHADOWALIGN.NONE) {
                    // the bar's progress is offset by one, since NONE is the first align value
                    textSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.values()[directionBar.getProgress() + 1]);
                    noneButton.setSelected(true);
                } else {
                    textSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
                    noneButton.setSelected(false);
                }
                // The palette shows its none state while noneButton is not selected, that is,
                // while the align is NONE.
                colorSelectView.setNoneSelect(!noneButton.isSelected());
                colorSelectView.invalidate();
                selectListener.onItemValumeChage(position, noneButton.isSelected());
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }
        });
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a radius of 0.001 means the soft shadow is off
                if (textSticker.getRadiusShadow() == 0.001F) {
                    // Switching the soft shadow on sets a 2 dp radius, converted to pixels for the
                    // current screen density.
                    textSticker.setRadiusShadow(DensityUtil.dpToPx(getContext(), 2.0F));
                    lightButton.setSelected(true);
                } else {
                    textSticker.setRadiusShadow(0.001f);
                    lightButton.setSelected(false);
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }
        });
        // Picking a color while the align is NONE also applies the bar's direction, so the new
        // color shows at once; updateButtons then refreshes the toggles and notifies
        // selectListener.
        colorSelectView.setListener(selectColor -> {
            if (textSticker != null) {
                textSticker.setShadowColor(selectColor);
            }
            if (textSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                textSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.values()[directionBar.getProgress() + 1]);
            }
            updateButtons();
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
        });
        // Initial sync: build the tick dots, show the sticker's current state on the buttons, then
        // move the bar to the sticker's align.
        addDot();
        updateButtons();
        // ordinal() - 1 reverses the +1 offset used when reading the bar; when the align is NONE
        // the bar keeps its layout progress.
        if (textSticker.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            directionBar.setProgress(textSticker.getShadowAlign().ordinal() - 1);
        }
        // Preselects the palette entry whose parsed color equals the sticker's shadow color; if no
        // entry matches, the palette selection is left as it was.
        for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
            if (textSticker.getShadowColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }
        // Attached after setProgress above, so restoring the bar position neither writes to the
        // sticker nor triggers a redraw.
        directionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textSticker != null) {
                    // Any move, from the user or from code, sets an align other than NONE, so
                    // moving the bar also switches an absent shadow on.
                    TextDrawer.SHADOWALIGN align = TextDrawer.SHADOWALIGN.values()[seekBar.getProgress()+1];
                    textSticker.setPaintShadowLayer(align);
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
                updateButtons();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Adds getMax() + 1 cells of equal weight, one per bar position, each with a centred 6 dp dot;
     * for example, a max of 7 gives 8 dots spread evenly across dotLayout.
     */
    private void addDot() {
        for (int i = 0; i <= directionBar.getMax(); i++) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            ImageView dotImageView = new ImageView(getContext());
            dotImageView.setImageResource(R.drawable.shape_seekbar_font_size_dot);
            int size = DensityUtil.dpToPx(getContext(), 6.0F);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(dotImageView, layoutParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            dotLayout.addView(frameLayout, params);
        }
    }

    /**
     * The fields are assigned directly instead of through arguments, so a fragment the system
     * rebuilds with its no-argument constructor has a null sticker and shows only the bare layout.
     */
    public static ShadowFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener, AnimTextSticker textSticker, int pos, ColorItemHeadView.OnItemValumeChangeSelectListener selectListener) {
        ShadowFragment fragment = new ShadowFragment();
        fragment.listener = listener;
        fragment.textSticker = textSticker;
        fragment.position = pos;
        fragment.selectListener = selectListener;
        return fragment;
    }

    /**
     * Takes the toggle states from the sticker alone: an align other than NONE selects noneButton
     * and reports true to selectListener, and a radius other than exactly 0.001 selects
     * lightButton.
     */
    private void updateButtons() {
        if (textSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
            noneButton.setSelected(false);
            selectListener.onItemValumeChage(position,false);
        } else {
            noneButton.setSelected(true);
            selectListener.onItemValumeChage(position,true);
        }
        colorSelectView.setNoneSelect(!noneButton.isSelected());
        colorSelectView.invalidate();
        if (textSticker.getRadiusShadow() == 0.001F) {
            lightButton.setSelected(false);
        } else {
            lightButton.setSelected(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_color_item_shadow, container, false);
        // Without a sticker the controls stay unwired, since initView reads from the sticker
        // throughout.
        if (textSticker == null) {
            return root;
        }
        initView(root);
        return root;
    }

}
