/*
 * Lists every animation preset from BaseTextAnimManager in a six-column grid and applies the
 * tapped one to the current text sticker. A tap replaces the sticker's animation, using the
 * project duration as its length, and redraws its style. It then asks the edit listener to preview
 * the animation and reports the preset name. setTextSticker and setVideoProject must both be
 * called before any tap, because the click handler reads both.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.BaseTextAnimManager;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;

public class BaseTextAnimView extends BaseLayout {
    private BaseTextAnimAdapter baseTextAnimAdapter;
    private RecyclerView baseRecyclerView;
    private AnimTextStyleView.AnimTextStyleListener baseTextEditListener;
    private AnimTextSticker textSticker;
    private TimelineData videoProject;
    private BaseTextAnimAdapter.BaseTextAnimAdapterListener listener=res -> {
        textSticker.changeAnimation(res.getAnimClass(),videoProject.getDuration());
        textSticker.updateTextStyle();
        if (baseTextEditListener != null) {
            baseTextEditListener.onStartPreviewAnim(textSticker, false, res);
            baseTextEditListener.onClickAnimt(res.getName());
        }
    };

    public BaseTextAnimView(Context context) {
        super(context);
        iniView();
    }

    public BaseTextAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_base_text_anim_color, this, true);
        // An empty click listener makes the panel clickable, so touches on it are consumed instead
        // of reaching the views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        baseRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ((TextView) findViewById(R.id.text_base)).setTypeface(RightVideoApplication.TextFont);
        baseRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        // Nested scrolling is off so the grid does not take part in a parent's nested scroll.
        baseRecyclerView.setNestedScrollingEnabled(false);
        BaseTextAnimManager baseTextAnimManager =BaseTextAnimManager.getInstance(getContext());

        List<AnimTextRes> list=new ArrayList<>();
        for (int i = 0; i < baseTextAnimManager.getCount(); i++) {
            // Each resource from the manager is cast to AnimTextRes, so the manager must hold only
            // that type.
            list.add((AnimTextRes) baseTextAnimManager.getRes(i));
        }
        baseTextAnimAdapter = new BaseTextAnimAdapter(getContext(), list);
        baseRecyclerView.setAdapter(baseTextAnimAdapter);
        baseTextAnimAdapter.setListener(listener);
    }



    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener baseTextEditListener) {
        this.baseTextEditListener = baseTextEditListener;
    }

    /**
     * Also marks the sticker's current animation as selected in the grid, so the sticker must not
     * be null.
     */
    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;
        baseTextAnimAdapter.setSelectedSticker(textSticker);
    }

    /**
     * Its duration becomes the length of any animation chosen afterwards.
     */
    public void setVideoProject(TimelineData videoProject){
        this.videoProject=videoProject;
    }
}
