/*
 * Builds the text-settings panel for an animated text sticker, with a color palette, a size bar
 * and an opacity bar whose number labels use a Rubik font loaded from assets. Each control writes
 * into the shared AnimTextSticker and calls onUpdateTextStyle. Color changes also report on or off
 * through selectListener at this fragment's position. When keyframes are off, size changes keep
 * the sticker centred by shifting its current state matrix. initView only runs when newInstance
 * supplied a sticker.
 */
package mobi.alriro.magovideo.widgets.text.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.text.ColorItemHeadView;
import mobi.alriro.magovideo.widgets.text.TextColorSelectView;

import app.util.DensityUtil;

/**
 * Text Fragment
 */
public class TextFragment extends Fragment {

    private AnimTextStyleView.AnimTextStyleListener listener;
    private AnimTextSticker textSticker;
    private int position;
    private TextColorSelectView colorSelectView;
    private SeekBar seekBar;
    private SeekBar alphaBar;
    private TextView sizeText;
    private TextView opacityText;
    private ColorItemHeadView.OnItemValumeChangeSelectListener selectListener;
    /**
     * 9 sp in pixels; the size bar's progress counts tenths of an sp above this floor.
     */
    private int minTextSize;

    private void initView(View root) {
        colorSelectView = (TextColorSelectView) root.findViewById(R.id.view_color_select);
        // Defaults to the first palette entry; the loop further down overrides it when the
        // sticker's color matches another entry.
        colorSelectView.setSelectPos(0);
        seekBar = (SeekBar) root.findViewById(R.id.text_size_bar);
        alphaBar = (SeekBar) root.findViewById(R.id.text_alpha_bar);
        sizeText = (TextView) root.findViewById(R.id.txt_font_size_number);
        opacityText = (TextView) root.findViewById(R.id.txt_alpha_size_number);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "home/Rubik-Regular.ttf");
        sizeText.setTypeface(typeface);
        opacityText.setTypeface(typeface);
        ((TextView) root.findViewById(R.id.txt_font_size)).setTypeface(typeface);
        ((TextView) root.findViewById(R.id.txt_alpha_size)).setTypeface(typeface);
        colorSelectView.setListener(selectColor -> {
            if (textSticker != null) {
                textSticker.setTextColor(selectColor);
            }
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
            // Moves the highlight back to the color the sticker actually holds after the change.
            for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
                if (textSticker.getTextColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                    colorSelectView.setSelectPos(i);
                    break;
                }
            }
            // A color equal to palette entry 9 is reported to selectListener as false, and every
            // other color as true.
            if (textSticker.getTextColor() == Color.parseColor(TextColorSelectView.colorStrs[9])) {
                selectListener.onItemValumeChage(position, false);
            } else {
                selectListener.onItemValumeChage(position, true);
            }
        });
        minTextSize = DensityUtil.sp2px(getContext(), 9.0F);
        // Reverses the size mapping: px2sp gives whole sp, so the restored progress is a multiple
        // of 10; for example, 12 sp above the floor gives progress 120.
        int pro = DensityUtil.px2sp(getContext(), textSticker.getTextSize() - minTextSize) * 10;
        seekBar.setProgress(pro);
        // The sticker's alpha is used directly as bar progress; updateText shows it as a
        // percentage of 255.
        alphaBar.setProgress(textSticker.getTextAlpha());
        updateText();
        for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
            if (textSticker.getTextColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }
        if (textSticker.getTextColor() == Color.parseColor(TextColorSelectView.colorStrs[9])) {
            selectListener.onItemValumeChage(position, false);
        } else {
            selectListener.onItemValumeChage(position, true);
        }
        // Attached after setProgress above, so restoring the initial size does not resize or move
        // the sticker.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textSticker != null) {
                    // The sizes are recorded before adjustTextSize so the change in size can be
                    // measured afterwards.
                    int stickerWidthBefore = textSticker.getWidth();
                    int stickerHeightBefore = textSticker.getHeight();
                    // The target size is the floor plus progress/10 sp; for example, progress 125
                    // adds 12.5 sp.
                    textSticker.adjustTextSize(minTextSize + DensityUtil.sp2px(getContext(), seekBar.getProgress() / 10f));
                    if (!textSticker.isEnableKeyframe()) {
                        // keep the sticker centred while its size changes
                        int stickerWidth = textSticker.getWidth();
                        int stickerHeight = textSticker.getHeight();
                        // Uses the selected keyframe's state when there is one, otherwise the
                        // location at time 0.
                        StickerShowState stickerShowState = textSticker.getNowSelectKeyframe();
                        if (stickerShowState == null) {
                            stickerShowState = textSticker.getPreviousStickerLocation(0L);
                        }
                        if (stickerShowState != null) {
                            float[] floats = new float[9];
                            stickerShowState.matrix.getValues(floats);
                            float sx = floats[Matrix.MSCALE_X];
                            float sy = floats[Matrix.MSCALE_Y];
                            // Shifts by half the size change, multiplied by the matrix scale
                            // factors: growing 40 wide at scale 2 moves the sticker 40 to the
                            // left.
                            stickerShowState.matrix.postTranslate(-(stickerWidth - stickerWidthBefore) / 2f * sx, -(stickerHeight - stickerHeightBefore) / 2f * sy);
                        }
                    }
                    updateText();
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed to the sticker unchanged as alpha, so 255 shows 100%.
                textSticker.setTextAlpha(seekBar.getProgress());
                updateText();
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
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
     * The fields are set directly rather than through arguments, so a fragment rebuilt by the
     * system has a null sticker and shows only the layout.
     */
    public static TextFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener, AnimTextSticker textSticker, int pos, ColorItemHeadView.OnItemValumeChangeSelectListener selectListener) {
        TextFragment fragment = new TextFragment();
        fragment.listener = listener;
        fragment.position = pos;
        fragment.textSticker = textSticker;
        fragment.selectListener = selectListener;
        return fragment;
    }

    private void updateText() {
        // Returns early when initView has not yet found both bars.
        if (seekBar == null || alphaBar == null) {
            return;
        }
        // Integer division of (progress + 90) / 10, so progress 125 shows "21".
        sizeText.setText("" + (seekBar.getProgress() + 90) / 10);
        // Converts 0–255 to a rounded percentage; for example, progress 128 shows "50%".
        opacityText.setText(Math.round((alphaBar.getProgress() / 255f) * 100) + "%");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragmetn_text_color, container, false);
        // Without a sticker the controls stay unwired, because initView reads from it right away.
        if (textSticker == null) {
            return root;
        }
        initView(root);
        return root;
    }

}
