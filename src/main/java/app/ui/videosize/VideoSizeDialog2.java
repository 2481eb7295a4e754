/*
 * Dialog offering five size rows, each tied to a ratio string read back through getSelectedRatio.
 * The views are built in initViews when the dialog is created. Five lists hold, at the same index,
 * each row's label, icon, clickable layout, and selected and unselected icon ids. onClick stores
 * the tapped row's ratio, highlights that row and resets the others. Cancel only dismisses the
 * dialog, while the confirm button gets its listener from the caller.
 */
package app.ui.videosize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.mediafilemanage.AppConfig;
import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;

public class VideoSizeDialog2 extends Dialog implements View.OnClickListener {
    private List sizeTextViews;
    private List sizeImageViews;
    private List unselectedIcons;
    private List selectedIcons;
    private List sizeItemLayouts;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * "0" marks the first row; the other rows store a float ratio written as text.
     */
    private String selectedRatio = "0";
    private Context context;

    private boolean originalEnabled;

    /**
     * Only three view lists are created here; every list is filled in initViews, which onCreate
     * calls.
     */
    public VideoSizeDialog2(Context context, int theme, boolean originalEnabled) {
        super(context, theme);
        this.context = context;
        this.originalEnabled = originalEnabled;

        this.sizeTextViews = new ArrayList();
        this.sizeImageViews = new ArrayList();
        this.sizeItemLayouts = new ArrayList();
    }

    /**
     * Fills the lists in the fixed row order original, 1b1, 4b5, 16b9, 9b16. onClick maps each
     * index to its ratio, so adding a row means adding it at the same index in all five lists and
     * in that chain.
     */
    private void initViews() {


        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_video_size, null);
        contentView.setPadding(DensityUtil.dpToPx(this.context, 20.0F), 0, DensityUtil.dpToPx(this.context, 20.0F), 0);
        // Both the 350dp width and the 20dp side padding are converted to pixels, so the dialog's
        // size follows screen density.
        this.addContentView(contentView, new ViewGroup.LayoutParams(DensityUtil.dpToPx(this.context, 350.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) this.findViewById(R.id.tv_dialog_video_size)).setTypeface(AppConfig.typefacePrimary);
        ((Button) this.findViewById(R.id.btn_video_size_confirm)).setTypeface(AppConfig.typefacePrimary);
        ((Button) this.findViewById(R.id.btn_video_size_cancel)).setTypeface(AppConfig.typefacePrimary);
        this.sizeTextViews.add((TextView) this.findViewById(R.id.tv_video_size_original_size));
        this.sizeTextViews.add((TextView) this.findViewById(R.id.tv_video_size_1b1));
        this.sizeTextViews.add((TextView) this.findViewById(R.id.tv_video_size_4b5));
        this.sizeTextViews.add((TextView) this.findViewById(R.id.tv_video_size_16b9));
        this.sizeTextViews.add((TextView) this.findViewById(R.id.tv_video_size_9b16));
        for (int i = 0; i < this.sizeTextViews.size(); ++i) {
            ((TextView) this.sizeTextViews.get(i)).setTypeface(AppConfig.typefaceSecondary);
        }

        this.sizeImageViews.add((ImageView) this.findViewById(R.id.img_video_size_original_size));
        this.sizeImageViews.add((ImageView) this.findViewById(R.id.img_video_size_1b1));
        this.sizeImageViews.add((ImageView) this.findViewById(R.id.img_video_size_4b5));
        this.sizeImageViews.add((ImageView) this.findViewById(R.id.img_video_size_16b9));
        this.sizeImageViews.add((ImageView) this.findViewById(R.id.img_video_size_9b16));
        this.sizeItemLayouts.add((LinearLayout) this.findViewById(R.id.btn_video_size_original_size));
        this.sizeItemLayouts.add((LinearLayout) this.findViewById(R.id.btn_video_size_1b1));
        this.sizeItemLayouts.add((LinearLayout) this.findViewById(R.id.btn_video_size_4b5));
        this.sizeItemLayouts.add((LinearLayout) this.findViewById(R.id.btn_video_size_16b9));
        this.sizeItemLayouts.add((LinearLayout) this.findViewById(R.id.btn_video_size_9b16));

        // The raw lists store the resource ids as boxed Integers, and onClick unboxes them for
        // setImageResource.
        this.selectedIcons = new ArrayList();
        this.selectedIcons.add(R.mipmap.img_size_original);
        this.selectedIcons.add(R.mipmap.img_size_ins_select);
        this.selectedIcons.add(R.mipmap.img_size_insl);
        this.selectedIcons.add(R.mipmap.img_size_youtobe);
        this.selectedIcons.add(R.mipmap.img_size_douyin);

        this.unselectedIcons = new ArrayList();
        this.unselectedIcons.add(R.mipmap.img_size_original_not);
        this.unselectedIcons.add(R.mipmap.img_size_ins);
        this.unselectedIcons.add(R.mipmap.img_size_insl_not);
        this.unselectedIcons.add(R.mipmap.img_size_youtobe_not);
        this.unselectedIcons.add(R.mipmap.img_size_douyin_not);

        this.cancelButton = this.findViewById(R.id.btn_video_size_cancel);
        this.confirmButton = this.findViewById(R.id.btn_video_size_confirm);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // All rows share this dialog as their listener, and onClick tells them apart by reference.
        for (int i = 0; i < this.sizeItemLayouts.size(); ++i) {
            ((LinearLayout) this.sizeItemLayouts.get(i)).setOnClickListener(this);
        }

        if (!this.originalEnabled) {
            this.selectedRatio = "0";
        }
        // A simulated tap on the first row, so the dialog opens with it highlighted and
        // selectedRatio set to "0".
        this.onClick((View) this.sizeItemLayouts.get(0));
    }

    /**
     * Returns "0" or the String.valueOf of a float, e.g. index 1 gives "1.0", 2 gives "0.8", 3
     * gives "1.7777778" and 4 gives "0.5625".
     */
    public String getSelectedRatio() {
        return this.selectedRatio;
    }

    /**
     * confirmButton is assigned only in initViews, so this must be called after the dialog has
     * been created, e.g. after show(); before that the field is null.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {

        // Compares by identity, e.g. tapping the layout at index 3 stores "1.7777778" and gives
        // that row its selected colour and icon, while the other four get the unselected ones. A
        // view that is not one of the rows resets all five rows and leaves selectedRatio as it
        // was.
        for (int i = 0; i < this.sizeItemLayouts.size(); ++i) {
            if (v == this.sizeItemLayouts.get(i)) {
                if (i == 0) {
                    this.selectedRatio = "0";
                } else if (i == 1) {
                    this.selectedRatio = String.valueOf(1.0F);
                } else if (i == 2) {
                    this.selectedRatio = String.valueOf(0.8F);
                } else if (i == 3) {
                    this.selectedRatio = String.valueOf(1.7777778F);
                } else if (i == 4) {
                    this.selectedRatio = String.valueOf(0.5625F);
                }

                ((TextView) this.sizeTextViews.get(i)).setTextColor(-11890462);
                ((ImageView) this.sizeImageViews.get(i)).setImageResource((Integer) this.selectedIcons.get(i));
            } else {
                ((TextView) this.sizeTextViews.get(i)).setTextColor(-6710887);
                ((ImageView) this.sizeImageViews.get(i)).setImageResource((Integer) this.unselectedIcons.get(i));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    /**
     * Always registers a wrapper, so a null listener is accepted and simply does nothing on
     * dismiss; each call replaces the previous wrapper.
     */
    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }

            }
        });
    }
}
