/*
 * Pages of a ViewPager whose count and titles come from the given title list, while every page's
 * view is produced by one AdminRecyclerView that the adapter creates and shares across all
 * positions. instantiateItem gets the page view from that shared object by position and attaches
 * it. The remaining public methods only forward data refreshes, the type and the listener to that
 * object. destroyItem does nothing, so pages once added are never removed from the container.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.magovideo.widgets.AdminRecyclerView;

public class DraftsPageAdapter  extends PagerAdapter {
    private List<String> titleList;
    private Context context;
    private AdminRecyclerView adminRecyclerView;

    /**
     * Holds only the most recently instantiated page view; each instantiateItem call overwrites
     * it.
     */
    private View view;

    public DraftsPageAdapter(Context context, List<String> mTitleList) {
        this.context = context;
        this.titleList = mTitleList;
        // A single instance per adapter, so data, type and listener calls affect every page it
        // builds.
        adminRecyclerView = new AdminRecyclerView(context);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own view, which matches instantiateItem returning the view it
        // added.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public void initData(){
        adminRecyclerView.initData();
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page's position is passed to the shared object, which decides what that tab shows.
        view = adminRecyclerView.getView(container, position);
        container.addView(view);
        return view;
    }

    /**
     * Left empty, so pages scrolled out of range stay attached to the container.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    public void refreshData(VideoItemInfo videoItemInfo) {
         adminRecyclerView.refreshData(videoItemInfo);
    }
    public void refreshData(ProjectDraft projectDraft) {
         adminRecyclerView.refreshData(projectDraft);
    }

    public void refreshItem(int position, boolean b) {
         adminRecyclerView.refreshItem(position, b);
    }


    public void setDraftsAdapterListener(AdminRecyclerView.DraftsAdapterListener mAdapterListener) {
        adminRecyclerView.setDraftsAdapterListener(mAdapterListener);
    }

    public void refreshReduction(int position) {
         adminRecyclerView.refreshReduction(position);
    }

    public void setType(int mType) {
         adminRecyclerView.setType(mType);
    }
}
