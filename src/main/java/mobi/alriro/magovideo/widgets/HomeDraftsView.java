/*
 * Inflates a layout holding a ViewPager and a tab layout, and keeps two page lists: drafts and
 * studio videos, where each page is its own list of items. updateDraftsAndStudio replaces both
 * page lists with the caller's pages and then sets the drafts adapter on the pager. delDraft and
 * delVideo each remove one item from the page at the pager's current index. A HomeDraftsListener
 * can be stored through its setter for draft and video actions.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.StudioInfoProvider;
import mobi.alriro.magovideo.widgets.adapters.DraftsPageAdapter;

public class HomeDraftsView extends FrameLayout {

    private DraftsPageAdapter draftsPageAdapter;
    private DraftsPageAdapter studioPageAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The outer list is indexed by pager page and the inner lists hold that page's items; it is
     * cleared and refilled in place, never replaced.
     */
    private List<List<ProjectDraft>> draftLists = new ArrayList<>();
    private List<List<VideoItemInfo>> studioLists = new ArrayList<>();

    private boolean type = false;

    private Handler handler = new Handler();

    /**
     * Delegates to the two-argument constructor so both paths run iniView once.
     */
    public HomeDraftsView(Context context) {
        this(context, null);
    }

    public HomeDraftsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children are added to this FrameLayout and the
        // returned view is this view itself.
        View view = inflater.inflate(R.layout.view_new_home_drafts2, this, true);

        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.works_tab_layout);

        // Replaces the pager's layout params so it fills its parent in both directions.
        LinearLayout.LayoutParams fullParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(fullParams);

        List<String> titles = new ArrayList<>();
        titles.add("Drafts");
        titles.add("Works");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void showDraftWhiteDot(List<List<ProjectDraft>> alist){
        if(alist != null && alist.size() > 1){
            alist.get(1).size();
        }
    }

    private void showVideoWhiteDot(List<List<VideoItemInfo>> alist){
        if(alist != null && alist.size() > 1){
            alist.get(1).size();
        }
    }

    /**
     * Acts only while draftsPageAdapter is set, and only when the pager's current index is below
     * the page count. List.remove drops the first draft equal to the argument; with no match the
     * page is left unchanged.
     */
    public void delDraft(ProjectDraft draft){
        if(draftsPageAdapter != null){
            int index = viewPager.getCurrentItem();
            if(index < draftLists.size()){
                draftLists.get(index).remove(draft);
            }
        }
    }

    /**
     * Removes from the studio page at the pager's current index. The later check counts pages, not
     * items, so removing an item never changes it. With one or no studio pages, the pager is
     * switched to the drafts adapter.
     */
    public void delVideo(VideoItemInfo info){
        if(studioLists != null){
            int index = viewPager.getCurrentItem();
            if (index < studioLists.size()) {
                studioLists.get(index).remove(info);
            }

            if(studioLists.size() <= 1){
                if(draftsPageAdapter != null){
                    viewPager.setAdapter(draftsPageAdapter);
                }
            }
        }
    }

    private HomeDraftsListener homeDraftsListener;

    public void setHomeDraftsListener(HomeDraftsListener homeDraftsListener) {
        this.homeDraftsListener = homeDraftsListener;
    }

    /**
     * addAll copies only the page references, so the inner lists stay shared with the caller and
     * later deletions change the caller's lists too. A null argument makes addAll throw
     * NullPointerException.
     */
    public void updateDraftsAndStudio(List<List<ProjectDraft>> lists1, List<List<VideoItemInfo>> lists2){

        draftLists.clear();
        draftLists.addAll(lists1);

        studioLists.clear();
        studioLists.addAll(lists2);

        // Setting the adapter again makes the pager rebuild its pages from the lists just loaded.
        viewPager.setAdapter(draftsPageAdapter);
    }

    /**
     * Callbacks for draft and video actions; the position arguments carry the item's index where
     * the action needs one.
     */
    public interface HomeDraftsListener{

        void onClickDraftsDel(ProjectDraft bean, int position);
        void onClickDraftsEdit(ProjectDraft bean);
        void onClickBadDraft(ProjectDraft draft);

        void onClickVideoDel(VideoItemInfo bean, StudioInfoProvider dataProvider, List<VideoItemInfo> videoItemInfoList);
        void onClickPlayVideo(VideoItemInfo bean);
        void onClickShareVideo(VideoItemInfo bean, int position);
    }
}
