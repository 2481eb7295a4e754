/*
 * Hosts three editing pages for the text of a TextFixedView, text color, background and border, in
 * a swipe-locked pager with a tab row above it. The caller must first hand over the TextFixedView
 * with setColorListener, then call iniView to inflate and build the pages, and then initData to
 * refresh them. The child views are constructed inside iniView with whatever TextFixedView is
 * stored at that moment. Tab clicks move the pager, and page swipes update the tabs, so both paths
 * go through selectButton.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.labelview.LockViewPager;

public class NewEditColorView extends FrameLayout implements View.OnClickListener {

    private LockViewPager pager;
    private RelativeLayout rtl_text_color, rtl_text_label,rtl_text_border;
    private TextView tv_text_color, tv_text_label,tv_text_border;
    private View select_text_color, select_text_label, select_text_border;
    /**
     * These are the pages in tab order: 0 is text color, 1 is background and 2 is border. The
     * adapter reads them directly, so this order must match the tab indices used in onClick.
     */
    private List<View> views;

    private MyPagerAdapter myPagerAdapter;

    private NewTextColorView newTextColorView;
    private NewBgColorView newBgColorView;
    private NewBorderView newBorderView;

    private TextFixedView textFixedView;

    /**
     * Neither constructor inflates anything. The layout and the fields stay empty until iniView is
     * called.
     */
    public NewEditColorView(Context context) {
        super(context);
    }

    public NewEditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The method assumes the layout has just been inflated, so every findViewById lookup here
     * targets new_edit_color_view.
     */
    private void initView() {
        pager = findViewById(R.id.pager);
        rtl_text_color = findViewById(R.id.rtl_text_color);
        rtl_text_label = findViewById(R.id.rtl_text_label);
        rtl_text_border = findViewById(R.id.rtl_text_border);
        tv_text_color = findViewById(R.id.tv_text_color);
        tv_text_label = findViewById(R.id.tv_text_label);
        tv_text_border = findViewById(R.id.tv_text_border);
        select_text_color = findViewById(R.id.select_text_color);
        select_text_label = findViewById(R.id.select_text_label);
        select_text_border = findViewById(R.id.select_text_border);

        rtl_text_border.setOnClickListener(this);
        rtl_text_color.setOnClickListener(this);
        rtl_text_label.setOnClickListener(this);

        // Bold font is applied only when InstaTextView has one loaded. Otherwise the tabs keep the
        // layout's typeface.
        if(InstaTextView.boldFont!=null) {
            tv_text_color.setTypeface(InstaTextView.boldFont);
            tv_text_label.setTypeface(InstaTextView.boldFont);
            tv_text_border.setTypeface(InstaTextView.boldFont);
        }

        views=new ArrayList<>();
        // The children read textFixedView in their constructors. If setColorListener has not been
        // called yet they receive null, and their initData skips all restoring.
        newBgColorView = new NewBgColorView(getContext(),textFixedView);
        newTextColorView=new NewTextColorView(getContext(),textFixedView);
        newBorderView = new NewBorderView(getContext(),textFixedView);
        views.add(newTextColorView);
        views.add(newBgColorView);
        views.add(newBorderView);
        myPagerAdapter=new MyPagerAdapter();
        pager.setAdapter(myPagerAdapter);
        // With three pages and a limit of three on each side, every page stays instantiated, so
        // the pre-built views keep their state while the user switches tabs.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // This keeps the tab highlight in step when the page changes by swipe or by
            // setCurrentItem.
            @Override public void onPageSelected(int position) {
                selectButton(position);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The first tab is highlighted to match the pager's default page 0.
        selectButton(0);
    }

    /**
     * 切换编辑文本小菜单
     * @param which
     */
    private void selectButton(int which){
        // The underline views are indexed the same way as the pages.
        View[] lines = new View[] {
                select_text_color, select_text_label, select_text_border
        };
        int color = this.getContext().getResources().getColor(R.color.font_select_color);
        // All labels are first reset to the unselected color, then the chosen one is recolored.
        // For example, which = 1 leaves only the background label in the select color with only
        // its underline visible. A value outside 0–2 highlights no tab and hides every underline.
        setUnSelectColor();
        switch (which){
            case 0:
                tv_text_color.setTextColor(color);
                break;
            case 1:
                tv_text_label.setTextColor(color);
                break;
            case 2:
                tv_text_border.setTextColor(color);
                break;
        }
        for (int i = 0; i < 3; i++) {
            if (which == i) {
                lines[i].setVisibility(VISIBLE);
            } else {
                lines[i].setVisibility(View.INVISIBLE);
            }
        }
    }
    private void setUnSelectColor(){
        int color = this.getContext().getResources().getColor(R.color.font_un_select_color);
        tv_text_color.setTextColor(color);
        tv_text_label.setTextColor(color);
        tv_text_border.setTextColor(color);
    }

    /**
     * This must run after setColorListener and before initData, because initData uses the child
     * views created here.
     */
    public void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_edit_color_view, this, true);
        initView();
    }

    /**
     * Each child reloads its pointers from the current TextDrawer state. The children shown here
     * also re-register their listeners.
     */
    public void initData(){
        newTextColorView.initData();
        newBgColorView.initData();
        newBorderView.initData();
    }

    /**
     * Both the tab highlight and the page are set explicitly. The page change also fires
     * onPageSelected, which calls selectButton again with the same index.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if(id== R.id.rtl_text_color) {
            selectButton(0);
            pager.setCurrentItem(0);
        }else if(id== R.id.rtl_text_label) {
            selectButton(1);
            pager.setCurrentItem(1);
        }else if(id== R.id.rtl_text_border) {
            selectButton(2);
            pager.setCurrentItem(2);
        }
    }


    /**
     * The method only stores the view. Despite the name it attaches no listener, and it has an
     * effect only if called before iniView.
     */
    public void setColorListener(TextFixedView textFixedView1){
        this.textFixedView=textFixedView1;
    }

    /**
     * The adapter serves the three pre-built views instead of creating pages.
     */
    class MyPagerAdapter extends PagerAdapter{
        @Override public boolean isViewFromObject(View view, Object o) {
            // This works because instantiateItem returns the view itself as the page key.
            return view==o;
        }

        @Override public int getCount() {
            return views.size();
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // A view may have only one parent, and destroyItem removes it, so it can be added
            // again later.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

}
