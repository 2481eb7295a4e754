/*
 * Builds the style-editing panel for an animated text sticker. A bottom bar switches one content
 * area between four panels: an animation list, a font grid, a color panel and a settings panel.
 * Each panel writes the user's choice straight into the shared AnimTextSticker, and after each
 * style change the host's AnimTextStyleListener hears onUpdateTextStyle so it can redraw. Every
 * tab switch first empties the content area with delAllView and then adds one fresh panel, so only
 * one panel lives at a time. The animation list is shown on construction, and release() tears the
 * panel down and hides the sticker's editing border again.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.R;
import mobi.alriro.animtext.resources.AnimTextManager;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.animtext.widgets.adapter.AnimTextAdapter;
import mobi.alriro.animtext.widgets.adapter.FontAdapter;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

import app.util.DensityUtil;

public class AnimTextStyleView extends FrameLayout{
    private AnimTextBottomView animTextBottomView;
    private RecyclerView fontList;
    private RecyclerView textAnimList;
    private AnimTextSticker animTextSticker;
    /**
     * Only its duration is read; it is passed to changeAnimation so a newly picked animation is
     * sized to the project length.
     */
    private TimelineData videoProject;
    private AnimTextStyleListener listener;
    /**
     * Adapter of the most recently built animation list; it survives removal of that list, so
     * update() and updateAnimText() still act on it while another tab is showing.
     */
    private AnimTextAdapter adapter;
    /**
     * Content area that holds one panel at a time; each add method puts its view here.
     */
    private FrameLayout textStyleLayout;
    private TextColorView textColorView;
    private SettingView settingView;

    public AnimTextStyleView(Context context, AnimTextSticker animTextSticker, TimelineData videoProject) {
        super(context);
        this.animTextSticker = animTextSticker;
        this.videoProject =videoProject;
        iniView();
        // The border is switched on once the view is built; release() switches it off again.
        animTextSticker.setShowBorder(true);
    }

    private void addColorView() {
        textColorView = new TextColorView(getContext());
        // Seeds the color panel from the sticker's current colors before any choice is handled.
        textColorView.iniColorState(animTextSticker);
        textColorView.setListener(new TextColorView.ChangeTextColorListener() {
            @Override
            public void onChangeBorder(TextColorRes res) {
                // NONE disables the border and COLOR enables it with the picked color; any other
                // color type leaves the border as it was.
                if (res.getColorType() == TextColorRes.ColorType.NONE) {
                    animTextSticker.setUseBorder(false);
                } else if (res.getColorType() == TextColorRes.ColorType.COLOR) {
                    animTextSticker.setUseBorder(true);
                    animTextSticker.setBorderColor(res.getColor());
                }
                if(listener!=null)listener.onUpdateTextStyle();
            }

            @Override
            public void onChangeShadow(TextColorRes res) {
                if (res.getColorType() == TextColorRes.ColorType.BLUR) {
                    // When the sticker has no shadow direction yet, RIGHT_BOTTOM is set so the
                    // chosen shadow color can show; an existing direction is kept.
                    if (animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(res.getColor());
                    // BLUR uses a 2dp radius, giving a soft shadow.
                    animTextSticker.setRadiusShadow(DensityUtil.dpToPx(getContext(), 2f));
                } else if (res.getColorType() == TextColorRes.ColorType.COLOR) {
                    if (animTextSticker.getShadowAlign() == TextDrawer.SHADOWALIGN.NONE) {
                        animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    }
                    animTextSticker.setShadowColor(res.getColor());
                    // COLOR uses a tiny nonzero radius, giving a sharp, unblurred shadow.
                    animTextSticker.setRadiusShadow(0.001f);
                } else if (res.getColorType() == TextColorRes.ColorType.NONE) {
                    // NONE clears the direction, which is the state the two RIGHT_BOTTOM checks
                    // above test for.
                    animTextSticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
                }
                if(listener!=null)listener.onUpdateTextStyle();
            }

            @Override
            public void onChangeText(TextColorRes res) {
                animTextSticker.setTextColor(res.getColor());
                if(listener!=null)listener.onUpdateTextStyle();
            }
        });
        textStyleLayout.addView(textColorView);
    }

    private void addSettingView() {
        settingView =new SettingView(getContext());
        // The seek bar's images are loaded before the panel is attached and seeded from the
        // sticker's alignment and shadow direction.
        settingView.loadImage();
        textStyleLayout.addView(settingView);
        settingView.iniSettingState(animTextSticker);
        // Each choice is applied to the sticker and then reported through onUpdateTextStyle.
        settingView.setListener(new SettingView.SettingListener() {
            @Override
            public void onShadowAlign(TextDrawer.SHADOWALIGN align) {
                animTextSticker.setPaintShadowLayer(align);
                if(listener!=null)listener.onUpdateTextStyle();
            }

            @Override
            public void onTextAlign(TextDrawer.TEXTALIGN align) {
                animTextSticker.setTextAlign(align);
                if(listener!=null)listener.onUpdateTextStyle();
            }
        });

    }

    private void addTextFontList() {
        fontList =new RecyclerView(getContext());
        // Three-column grid; adapter positions index into InstaTextView.getTfList(), so the
        // adapter and that list must keep the same order.
        fontList.setLayoutManager(new GridLayoutManager(getContext(),3));

        FontAdapter fontAdapter =new FontAdapter(getContext());
        fontList.setAdapter(fontAdapter);
        textStyleLayout.addView(fontList);

        fontAdapter.setOnItemPositionListener((pos)->{
            // The tapped position picks the typeface from the same list, e.g. position 2 sets the
            // third typeface.
            animTextSticker.setTypeface(InstaTextView.getTfList().get(pos));
            if(listener!=null){
                listener.onUpdateTextStyle();
            }

        });

        // Highlights the sticker's current font by reference comparison; with no matching typeface
        // nothing is selected here.
        int i=0;
        for (Typeface typeface : InstaTextView.getTfList()) {
            if(animTextSticker.getTypeface() == typeface){
                fontAdapter.setSelection(i);
            }
            i++;
        }

    }

    /**
     * Each del method clears the whole content area, so calling all four empties it whatever panel
     * is showing; only delAnimTextView also releases an adapter.
     */
    private void delAllView() {
        delColorView();
        delTextFontList();
        delAnimTextView();
        delSettingView();
    }

    private void delColorView() {
        textStyleLayout.removeAllViews();
        textColorView=null;
    }
    private void delSettingView() {
        textStyleLayout.removeAllViews();
        settingView=null;
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view itself, so the bottom bar and content area are
        // children of this frame.
        inflater.inflate(R.layout.view_anim_text_stype,AnimTextStyleView.this,true);

        animTextBottomView = findViewById(R.id.anim_text_bottom_view);
        textStyleLayout = findViewById(R.id.text_style_fl);
        // Clicks are routed by view id; every panel tab empties the content area first, while the
        // key tab leaves it empty and hands control to the host.
        animTextBottomView.setOnClickListener((v)->{
            if(v.getId() == R.id.bottom_back){
                if(listener!=null)listener.onBack();
            }else if(v.getId() == R.id.bottom_typeface){
                delAllView();
                addTextFontList();
                // onClickNum receives a fixed tag naming the chosen tab.
                if(listener!=null)listener.onClickNum("typeface");

            }else if(v.getId() == R.id.bottom_anim){
                delAllView();
                addAnimTextView();
                if(listener!=null)listener.onClickNum("animText");
            }else if(v.getId() == R.id.bottom_color){
                delAllView();
                addColorView();
                if(listener!=null)listener.onClickNum("color");
            }else if(v.getId() == R.id.bottom_setting){
                delAllView();
                addSettingView();
                if(listener!=null)listener.onClickNum("setting");
            }else if(v.getId() == R.id.bottom_key){
                delAllView();
                if(listener!=null){
                    listener.onClickKey();
                    listener.onClickNum("reEdite");
                }
            }
        });


        // The animation list is the panel shown first.
        addAnimTextView();

        // Swallow clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Each call builds a new horizontal list with a fresh AnimTextManager and replaces the adapter
     * field.
     */
    public void addAnimTextView() {
        textAnimList = new RecyclerView(getContext());
        AnimTextManager animTextManager=new AnimTextManager(getContext());
        adapter = new AnimTextAdapter(getContext(), animTextManager);
        textAnimList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        textAnimList.setAdapter(adapter);
        LayoutParams layoutParams =new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER;
        textStyleLayout.addView(textAnimList,layoutParams);
        adapter.setListener(new AnimTextAdapter.OnClickAnimTextListener() {
            @Override
            public void onClickItem(AnimTextRes res, boolean isShow) {
                // The sticker's animation class is replaced, sized to the project duration, before
                // the host is asked to start its preview.
                animTextSticker.changeAnimation(res.getAnimClass(),videoProject.getDuration());
                if(listener!=null) {
                    listener.onStartPreviewAnim(animTextSticker,isShow,res);
                    listener.onClickAnimt(res.getName());
                }
            }
        });

        // Preselects the first resource whose animation class equals the class of the sticker's
        // current animation, and stops there.
        for (int i = 0; i < animTextManager.getCount(); i++) {
            AnimTextRes res = (AnimTextRes) animTextManager.getRes(i);

            if(res.getAnimClass() == animTextSticker.getAnimText().getClass()){
                adapter.setSelectPos(i);
                break;
            }
        }

    }

    public void delAnimTextView() {
        textStyleLayout.removeAllViews();
        // The adapter is released before the list reference is dropped; when no list exists only
        // the content area is cleared.
        if(textAnimList!=null){
            AnimTextAdapter adapter= (AnimTextAdapter) textAnimList.getAdapter();
            adapter.release();
        }
        textAnimList=null;
    }

    public void delTextFontList() {
        textStyleLayout.removeAllViews();
        fontList=null;
    }

    public AnimTextSticker getAnimTextSticker() {
        return animTextSticker;
    }

    /**
     * The adapter is released through delAnimTextView only while its list is still attached; the
     * field is then dropped either way.
     */
    public void release() {
        delAnimTextView();
        delColorView();
        if(animTextSticker!=null)animTextSticker.setShowBorder(false);
        if(adapter!=null)adapter=null;
    }

    /**
     * onUpdateTextStyle fires at once, so the host draws the current style as soon as it
     * registers.
     */
    public void setListener(AnimTextStyleListener listener) {
        this.listener=listener;
        listener.onUpdateTextStyle();
    }



    /**
     * Refreshes the animation adapter if one has ever been created, even when its list is not
     * shown.
     */
    public void update() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public interface AnimTextStyleListener {
        void onClickKey();

        //点击某一个动画效果的时候，进行选择效果恢复 和 预览
        void onStartPreviewAnim(AnimTextSticker animTextSticker, boolean isShow, AnimTextRes res);

        //返回键
        void onBack();

        //点击bottom的某个选项，通知外部
        void onClickNum(String name);

        //更新文字的样式效果
        void onUpdateTextStyle();

        //点击某个动画后，通知外部动画名称
        void onClickAnimt(String name);
    }

    /**
     * Does nothing until an animation list has been built; it then resets the sticker to
     * DefaultAnimText, selects item 0, and scrolls the list to the start only if the list is
     * showing.
     */
    public void updateAnimText() {
        if(adapter!=null){
            if(textAnimList!=null){
                textAnimList.scrollToPosition(0);
            }
            animTextSticker.changeAnimation(DefaultAnimText.class,videoProject.getDuration());
            adapter.setSelectPos(0);
            adapter.notifyDataSetChanged();
        }
    }
}
