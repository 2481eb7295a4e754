/*
 * Tabbed panel for text styling: a ViewPager with four pages (text, border, shadow and label)
 * under a GalleryTabStrip. Each page fragment is built when it is first requested and then cached.
 * It receives the current edit listener, the text sticker, its position and a callback that moves
 * the tab strip's dots. Selecting the fourth page calls EventManager.isLabelRadius(). Set the
 * sticker and listener before the pager first asks for a page, because a fragment only receives
 * the values held when it is created.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;
import mobi.alriro.magovideo.widgets.GalleryTabStrip;
import mobi.alriro.magovideo.widgets.text.fragment.BorderFragment;
import mobi.alriro.magovideo.widgets.text.fragment.LabelFragment;
import mobi.alriro.magovideo.widgets.text.fragment.ShadowFragment;
import mobi.alriro.magovideo.widgets.text.fragment.TextFragment;

public class ColorItemHeadView extends BaseLayout {
    private List<String> folderList;
    /**
     * Cache of page fragments, indexed by tab position, with one slot per tab.
     */
    private Fragment[] galleryFragmentSet;
    private FragmentStatePagerAdapter adapter;
    private ViewPager pager;
    private GalleryTabStrip tab;
    private AnimTextSticker textSticker;
    private AnimTextStyleView.AnimTextStyleListener listener;

    public ColorItemHeadView(Context context) {
        super(context);
        iniView();
    }

    public ColorItemHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_color_item_head, this, true);
        pager = (ViewPager) findViewById(R.id.view_pager);
        tab = (GalleryTabStrip) findViewById(R.id.indicator);
        tab.setTypeface(RightVideoApplication.TextFont, Typeface.NORMAL);
        // Assigned before the adapter is created, so every fragment receives this callback; it
        // moves the tab strip's dots to the reported position.
        selectListener = (position, isSelect) -> {
                        if (tab != null){
                            tab.setDotsPosition(position);
                        }
                    };

        tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the label page.
                if (position == 3) {
                    EventManager.getEventManagerInstance().isLabelRadius();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        folderList = new ArrayList<String>();
        galleryFragmentSet = new Fragment[4];

        // Each title is inserted at index 0, so the final order is the reverse of these calls:
        // text, border, shadow, label, which matches the positions used in getItem.
        folderList
                .add(0,
                        getContext().getString(R.string.label));
        folderList
                .add(0,
                        getContext().getString(R.string.basic_shadow));

        folderList
                .add(0,
                        getContext().getString(R.string.border));
        folderList
                .add(0,
                        getContext().getString(R.string.text));

        // The view's context must be a FragmentActivityTemplate, since any other context fails
        // this cast.
        FragmentManager fm = ((FragmentActivityTemplate) getContext()).getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // Removes every fragment the activity's fragment manager already holds, including ones
        // that are not pages of this panel, before the new adapter adds its own.
        List<Fragment> list = fm.getFragments();
        if (list != null) {
            for (Fragment frag : list) {
                transaction.remove(frag);
            }
            transaction.commitAllowingStateLoss();
        }
        adapter = new TabPageIndicatorAdapter(fm);

        // A limit of 4 covers the three other pages, so all four pages stay alive once created.
        pager.setOffscreenPageLimit(4);

        pager.setAdapter(adapter);
        tab.setViewPager(pager);
        tab.setSelectShowDot(false);

    }


    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        private FragmentTransaction mCurTransaction;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * This method may be called by the ViewPager to obtain a title string to describe the specified page. This method may return null
         * indicating no title for this page. The default implementation returns null.
         *
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String title = folderList.get(position);
            // Keeps only the text after the last slash; e.g. "a/b" gives "b", and a title with no
            // slash is returned whole because lastIndexOf gives -1.
            return title.substring(title.lastIndexOf("/") + 1, title.length());
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Positions past 2 all get a LabelFragment.
            if (galleryFragmentSet[position] == null) {
                if (position == 0) {//文字
                    f = TextFragment.newInstance(listener, textSticker, position,selectListener);
                } else if (position == 1) {
                    //边框
                    f = BorderFragment.newInstance(listener, textSticker, position,selectListener);
                } else if (position == 2) {//阴影
                    f = ShadowFragment.newInstance(listener, textSticker, position,selectListener);
                }else {
                    f = LabelFragment.newInstance(listener, textSticker, position,selectListener);
                }

                galleryFragmentSet[position] = f;
            } else {
                f = galleryFragmentSet[position];
            }
            return f;
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return folderList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so a data-set change makes the pager drop
            // and re-request all pages, and getItem answers from the cache.
            return POSITION_NONE;
        }

    }

    @Override
    public void release() {
        /*
         * 清理fragment
         */
        if (galleryFragmentSet != null) {
            // Calls onDestroy directly on each cached fragment instead of removing it through the
            // fragment manager, then clears its slot.
            for (int i = 0; i < galleryFragmentSet.length; ++i) {
                Fragment f = galleryFragmentSet[i];
                if (f != null) {
                    f.onDestroy();
                    galleryFragmentSet[i] = null;
                }
            }
            // After this the view cannot serve pages again, because getItem and getCount read the
            // fields nulled here.
            galleryFragmentSet = null;
        }

        if (folderList != null) {
            folderList = null;
        }

        if (pager != null) {
            // Detaching the adapter makes the pager drop its pages before the reference is
            // cleared.
            pager.setAdapter(null);
            pager = null;
        }

        if (textSticker != null) {
            textSticker = null;
        }


        if (listener != null) {
            listener = null;
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
        this.listener = listener;
    }

    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;
    }

    /**
     * Set in iniView and passed to every fragment; it reports a position and a selected flag.
     */
    private OnItemValumeChangeSelectListener selectListener;
    public interface OnItemValumeChangeSelectListener {
        void onItemValumeChage(int position, boolean isSelected);
    }

}
