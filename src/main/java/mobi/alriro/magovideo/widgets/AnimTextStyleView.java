/*
 * Edits an AnimTextSticker's style inside one panel. A bottom bar either swaps one of four
 * sub-panels (font, animation, color head, spacing) into the single container text_style_fl, or
 * forwards back and key taps to an AnimTextStyleListener. Sub-panels are created the first time
 * they are needed and reused afterwards. selectView records which one is on screen, so tapping its
 * button again does not rebuild the container. The constructor turns on the sticker's border,
 * default animation state and size button, and release() turns them off, so the two bracket an
 * editing session.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.widgets.text.BaseLayout;
import mobi.alriro.magovideo.widgets.text.BaseTextAnimView;
import mobi.alriro.magovideo.widgets.text.BaseTextFontView;
import mobi.alriro.magovideo.widgets.text.ColorItemHeadView;
import mobi.alriro.magovideo.widgets.text.ColorItemSpacingView;

public class AnimTextStyleView extends FrameLayout {
    private AnimTextSticker animTextSticker;
    private ColorItemHeadView headView;
    private ColorItemSpacingView spacingView;
    private BaseTextAnimView animView;
    private BaseTextFontView fontView;
    private FrameLayout layout;
    private AnimTextBottomView animTextBottomView;
    private BaseLayout selectView;
    private TimelineData videoProject;

    public AnimTextStyleView(Context context, AnimTextSticker animTextSticker,TimelineData videoProject) {
        super(context);
        this.animTextSticker=animTextSticker;
        this.videoProject=videoProject;
        iniView();
        animTextSticker.setShowBorder(true);
        animTextSticker.setShowAnimDefaultState(true);
        animTextSticker.setShowSizeButton(true);
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        inflater.inflate(R.layout.view_anim_text_stype, this, true);
        animTextBottomView = (AnimTextBottomView) findViewById(R.id.anim_text_bottom_view);
        layout = (FrameLayout) findViewById(R.id.text_style_fl);
        // One listener serves every bottom button and dispatches on the clicked view's id. Ids
        // that match no branch are ignored.
        animTextBottomView.setOnClickListener(view -> {
            if (view.getId() == R.id.bottom_back) {
                if(listener!=null) {
                    listener.onBack();
                }
            } else if (view.getId() == R.id.bottom_typeface) {
                addFontView();
            } else if (view.getId() == R.id.bottom_anim) {
                addAnimView();
            } else if (view.getId() == R.id.bottom_color) {
                addHeadView();
            } else if (view.getId() == R.id.bottom_setting) {
                addSpacingView();
            } else if (view.getId() == R.id.bottom_key) {
                if(listener!=null) {
                    listener.onClickKey();
                    // The key button sends onClickKey and then onClickNum with the fixed path
                    // "reEdite", in that order.
                    listener.onClickNum("reEdite");
                }
            }
        });

        // Setting a click listener makes the panel clickable, so taps on empty areas are consumed
        // here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击了空白的区域，不做任何动作
            }
        });
    }


    public AnimTextSticker getAnimTextSticker() {
        return animTextSticker;
    }

    public void firstSelect(){
        addHeadView();
    }

    /**
     * Returns false when the requested panel is already shown, leaving the container untouched.
     * Otherwise it clears the container, but only if some panel was selected before, and returns
     * true.
     */
    private boolean delSameContent(View view){
        if(selectView!=null){
            if(selectView==view){
               return false;
            }else{
                layout.removeAllViews();
            }
        }
        return true;
    }

    private void setShowAnimToView(View view){
        // The entrance animation is loaded and applied only when
        // RightVideoApplication.isMediumPhone is set.
        if(view!=null && RightVideoApplication.isMediumPhone){
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_anim);
            view.clearAnimation();
            view.setAnimation(anim);
        }
    }

    private void addAnimView() {
        // Records whether no panel was shown yet, so the entrance animation plays only for the
        // first panel and not when switching between panels.
        boolean isNullSelect=false;
        if(selectView==null){
            isNullSelect=true;
        }
        if(!delSameContent(animView)){
            return;
        }
        if(animView==null){
            animView = new BaseTextAnimView(getContext());
            // The video project is given only when the animation panel is created, not on later
            // reuse.
            animView.setVideoProject(videoProject);
        }
        animView.setTextSticker(animTextSticker);
        animView.setBaseTextEditListener(listener);
        // This also clears the container on the very first selection, when delSameContent returned
        // before clearing anything.
        layout.removeAllViews();
        selectView =animView;
        if(isNullSelect){
            setShowAnimToView(animView);
        }
        layout.addView(animView);
    }


    private void addHeadView() {
        boolean isNullSelect=false;
        if(selectView==null){
            isNullSelect=true;
        }

        // Tapping the color button while the color panel is shown still rebinds the sticker, so
        // the panel reflects the sticker's current state. headView is non-null here, because the
        // false result only happens when selectView is headView.
        if(!delSameContent(headView)){
            headView.setTextSticker(animTextSticker);
            return;
        }
        if(headView==null){
            headView = new ColorItemHeadView(getContext());
        }
        headView.setBaseTextEditListener(listener);
        layout.removeAllViews();
        selectView =headView;
        if(isNullSelect){
            setShowAnimToView(headView);
        }
        layout.addView(headView);
        // Unlike the other panels, the color panel gets the sticker after it has been added to the
        // container.
        headView.setTextSticker(animTextSticker);

    }

    private void addSpacingView() {
        boolean isNullSelect=false;
        if(selectView==null){
            isNullSelect=true;
        }

        if(!delSameContent(spacingView)){
            return;
        }
        if(spacingView==null){
            spacingView = new ColorItemSpacingView(getContext());
        }
        spacingView.setTextSticker(animTextSticker);
        spacingView.setBaseTextEditListener(listener);
        layout.removeAllViews();
        selectView =spacingView;
        if(isNullSelect){
            setShowAnimToView(spacingView);
        }
        layout.addView(spacingView);
    }

    private void addFontView() {
        boolean isNullSelect=false;
        if(selectView==null){
            isNullSelect=true;
        }
        if(!delSameContent(fontView)){
            return;
        }
        if(fontView==null){
            fontView = new BaseTextFontView(getContext());
        }
        fontView.setTextSticker(animTextSticker);
        fontView.setBaseTextEditListener(listener);
        layout.removeAllViews();
        selectView =fontView;
        if(isNullSelect){
            setShowAnimToView(fontView);
        }
        layout.addView(fontView);
    }

    private AnimTextStyleListener listener;

    /**
     * The listener is invoked at once, so it must be non-null. Panels shown later receive whatever
     * listener is stored at the moment they are shown.
     */
    public void setListener(AnimTextStyleListener listener) {
        this.listener = listener;
        listener.onUpdateTextStyle();
    }

    /**
     * Clearing selectView makes the next selection count as the first, so the entrance animation
     * plays again. Only the color panel is released here.
     */
    public void release() {
        if(animTextSticker!=null){
            animTextSticker.setShowBorder(false);
            animTextSticker.setShowAnimDefaultState(false);
            animTextSticker.setShowSizeButton(false);
        }
        if(null != selectView){
            selectView =null;
        }
        if(headView!=null){
            headView.release();
        }
    }

    /**
     * This class calls onBack, onClickKey, onClickNum and onUpdateTextStyle itself. The same
     * listener object is also handed to each sub-panel through setBaseTextEditListener.
     */
    public interface AnimTextStyleListener {
        void onClickAnimt(String id);

        void onStartPreviewAnim(final AnimTextSticker animTextSticker, boolean isStartAnim, AnimTextRes groupTextRes);

        void onBack();

        void onUpdateTextStyle();

        void onClickKey();

        void onClickNum(String path);
    }
}
