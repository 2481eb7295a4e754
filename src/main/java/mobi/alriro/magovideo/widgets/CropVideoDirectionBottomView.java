/*
 * Rotate and flip button panel. The one listener passed to setOnClickListener is attached to the
 * panel and to all four buttons, so the caller tells the buttons apart by view id.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.magovideo.R;

public class CropVideoDirectionBottomView extends FrameLayout {
    public CropVideoDirectionBottomView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_video_driection_bottom, this, true);
    }

    @Override
    public void setOnClickListener( OnClickListener listener) {
        // This works at any time after construction, because the constructor inflates the layout.
        super.setOnClickListener(listener);
        findViewById(R.id.btn_direction_left).setOnClickListener(listener);
        findViewById(R.id.btn_direction_right).setOnClickListener(listener);
        findViewById(R.id.btn_direction_mirror).setOnClickListener(listener);
        findViewById(R.id.btn_direction_flip).setOnClickListener(listener);
    }
}
