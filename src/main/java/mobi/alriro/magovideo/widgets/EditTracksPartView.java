/*
 * Editing overlay for one timeline part. It inflates its layout into itself and hands the part to
 * a PartOperateView, which draws the part's buttons. When the part is a VideoSticker, it marks the
 * sticker as selected by turning its border on and its alpha animation off. release undoes those
 * two flags but keeps the part reference.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.magovideo.R;

public class EditTracksPartView extends FrameLayout {

    private PartOperateView partOperateView;
    private TimeRange part;

    public EditTracksPartView(@NonNull Context context) {
        super(context);
        iniView();
    }

    public EditTracksPartView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater  layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, this FrameLayout becomes the layout's parent, so the
        // findViewById call below searches the inflated children.
        layoutInflater.inflate(R.layout.view_base_part_edit, this, true);
        partOperateView = (PartOperateView) this.findViewById(R.id.part_operate);
    }

    public TimeRange getPart() {
        return part;
    }

    public void release() {
        if (part instanceof VideoSticker) {
            ((VideoSticker) part).setShowBorder(false);
            ((VideoSticker) part).setShowAlphaAnim(true);
        }
    }

    /**
     * This method does not reset the flags on a sticker held from an earlier call; only release
     * does that.
     */
    public void setPart(TimeRange part) {
        this.part = part;
        partOperateView.setPart(part);
        partOperateView.updateButtonWidth();


        if (part instanceof VideoSticker) {
            ((VideoSticker) part).setShowBorder(true);
            ((VideoSticker) part).setShowAlphaAnim(false);


        }
    }

    public void setPartOperateListener(PartOperateView.PartOperateListener listener) {
        partOperateView.setPartOperateListener(listener);
    }


}
