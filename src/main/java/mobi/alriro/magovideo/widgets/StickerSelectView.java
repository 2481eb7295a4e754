/*
 * Hosts the sticker picker: a pager of sticker groups with a tab strip and a state view that shows
 * loading, retry or content. Construction inflates the phone or tablet layout, shows loading,
 * registers the view with the proxy controller and hands it to StickerMenuManager to load data.
 * setStickerAdapter then builds the pager adapter and shows content, while showErrorPage offers a
 * retry that repeats initData. The selected group is kept in AppConfig: dispose saves the current
 * index and group id, and updateCurrentItem reads them back. The final pager page is an entry to
 * the group manager rather than a group.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.solnenex.ui.activity.SolneNexHomeActivity;
import com.example.solnenex.views.CanNotSlidingViewpager;
import com.example.solnenex.views.loading.StickerLoadingView;
import com.github.nukc.stateview.StateView;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.StickerGroupManagerActivity;
import mobi.alriro.magovideo.proxy.MyProxyController;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.widgets.adapters.StickerPagerAdapter;

import common.AppConfig;
import common.ClickFilter;
import common.ContextHelper;

public class StickerSelectView extends FrameLayout {
    private static final String SELECT_STICKER_KEY = "sticker_select_view_key";
    private CanNotSlidingViewpager mPager;
    private StickerPagerAdapter mStickerAdapter;
    private StickerPagerTabStrip tab;
    private Context mContext;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    private View backButton;
    private int count;
    private OnStickerChangeListener onStickerChangeListener;
    private final String TAG = "tag";
    private static final String LAST_STICKER_SELECT_INDEX = "last_sticker_select_index";
    private int lastSelectIndex = 2;
    private static final int SELECT_STICKER_CODE = 8;
    private StateView stateView;
    private StickerLoadingView stickerLoadingView;
    /**
     * Last page selected other than the final one; the pager is sent back here when the final page
     * is reached.
     */
    private int lastPosition = 0;

    public StickerSelectView(Context context) {
        super(context);
        iniView(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    private ImageView stickerPathBtn;

    private void iniView(final Context context) {
        int layout_res_id;
        boolean isPad = ContextHelper.isPad(context);
        // Both layouts must provide the view ids looked up below.
        if (isPad)
            layout_res_id = R.layout.view_selector_sticker_pad;
        else
            layout_res_id = R.layout.view_selector_sticker;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout_res_id, this, true);
        mPager = (CanNotSlidingViewpager) findViewById(R.id.pager);
        tab = (StickerPagerTabStrip) findViewById(R.id.indicator);
        stateView = (StateView) findViewById(R.id.stateView);
        tab.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContext = context;
        backButton = findViewById(R.id.btn_selector_sticker_back);
        GiphyAssetsManager.getInstance(mContext).initListFromNative();
        stickerLoadingView = new StickerLoadingView(context);
        // Loading stays up until setStickerAdapter switches to content or showErrorPage switches
        // to retry.
        stateView.showLoading();
        // The loading view's action behaves like a press on the back button, using whatever
        // listener setBackListener installed.
        stickerLoadingView.setOnStateViewClickListener(() -> {
            backButton.performClick();
        });
        findViewById(R.id.btn_material_shop).setOnClickListener(v -> {
            // Repeated taps caught by ClickFilter are ignored so the shop activity is not started
            // twice.
            if (ClickFilter.isFastClick(v)) {
                return;
            }
            SolneNexHomeActivity.startAtPage(context, 1);
        });
        MyProxyController.getInstance().pages.put("StickerSelectView", StickerSelectView.this);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                count = mPager.getAdapter().getCount();
                // The last page opens the group manager instead of showing content
                if (position == count - 1) {
                    // The manager opens only when there are more than six pages and the selection
                    // is not a fast repeat. Either way the pager returns to lastPosition, so the
                    // final page never stays selected, and that jump triggers this callback again.
                    if (count > 6) {
                        if (!ClickFilter.isFastClick(mPager)) {
                            StickerGroupManagerActivity.goStickerGroupManagerActivity(context);
                        }
                    }
                    mPager.setCurrentItem(lastPosition);
                } else if (position == count - 2) {
                    lastPosition = position;
                    // Scrolling is turned off on the second-to-last page, so a swipe cannot carry
                    // the user onto the final page.
                    mPager.setScrollble(false);
                } else {
                    lastPosition = position;
                    mPager.setScrollble(true);
                }
                // Fires for every selection, including the bounce back from the final page.
                if (onStickerChangeListener != null) {
                    onStickerChangeListener.onStickerGroupChange();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initData(context);
    }


    public void addDataGiphySticker() {
        mStickerAdapter.notifyDataSetChanged();
    }

    public void addDataDiySticker() {
        mStickerAdapter.addDataDiySticker();
    }

    public void dispose() {
        if (mPager != null && mPager.getAdapter() != null) {
            // The group id is saved beside the index so updateCurrentItem can find the same group
            // even if its position changes.
            AppConfig.stickerPageIndex = mPager.getCurrentItem();
            AppConfig.stickerGroupId = mStickerAdapter.getGroupId(mPager.getCurrentItem());
        }
        tab.release();
        if (mStickerAdapter != null) {
            mStickerAdapter.setOnStickerItemClickListener(null);
            // After this the adapter is null, so methods that use it need setStickerAdapter to run
            // again first.
            mStickerAdapter.clearAll();
            mStickerAdapter = null;
        }
    }


    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    public void initData(Context context) {
        StickerMenuManager.getInstance(context).initData(context, this);
    }

    public void removeDataDiySticker(int Index) {
        // Only the first two pages hold removable stickers: page 1 removes from the Diy list and
        // page 0 through removeDataDiphySticker. On any other page nothing is removed.
        if (mPager.getCurrentItem() == 1) {
            mStickerAdapter.removeDataDiySticker(Index);
            mStickerAdapter.notifyDataSetChanged();
        }
        if (mPager.getCurrentItem() == 0) {
            mStickerAdapter.removeDataDiphySticker(Index);
            mStickerAdapter.notifyDataSetChanged();
        }

    }

    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }


    public void setOnStickerChangeListener(OnStickerChangeListener onStickerChangeListener) {
        this.onStickerChangeListener = onStickerChangeListener;
    }

    public void setStickerAdapter() {
        // Replacing the adapter clears the old one and releases the tab before the new one is
        // bound.
        if (mStickerAdapter != null) {
            mStickerAdapter.clearAll();
            mStickerAdapter = null;
            tab.release();
        }
        // The view's context must be a FragmentActivityTemplate, since getMyContext casts it to
        // reach the fragment manager.
        mStickerAdapter = new StickerPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), this);
        // Reapplies the listener stored by setStickerOnClickListener so stickers in the new
        // adapter report to it.
        mStickerAdapter.setOnStickerItemClickListener(listener);
        mPager.setAdapter(mStickerAdapter);
        tab.setViewPager(mPager);
        updateCurrentItem();
        stateView.showContent();
    }

    public void setStickerOnClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        // Stored so that adapters built later by setStickerAdapter get it too.
        this.listener = listener;
        if (mStickerAdapter != null) {
            mStickerAdapter.setOnStickerItemClickListener(listener);
        }
    }

    public void showErrorPage() {
        stateView.showRetry();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts the load again with the same context.
                StickerSelectView.this.initData(StickerSelectView.this.mContext);
            }
        });
    }

    public void showLoading() {
        stateView.showEmpty();
        stateView.showLoading();
    }

    public void updateCurrentItem() {
        // A saved group id takes priority over the saved index: if that group is at position 4,
        // page 4 is selected, and a position of -1 falls back to the saved index. The id is reset
        // to -1 so it is applied only once.
        if (AppConfig.stickerGroupId > 0 && mStickerAdapter != null) {
            int position = mStickerAdapter.getPositionById(AppConfig.stickerGroupId);
            lastSelectIndex = position == -1 ? AppConfig.stickerPageIndex : position;
            AppConfig.stickerGroupId = -1;
        } else {
            lastSelectIndex = AppConfig.stickerPageIndex;
        }
        mPager.setCurrentItem(lastSelectIndex);
        tab.scrollToChild(lastSelectIndex, 140);

    }

    public void updateSelectTab() {
        int index = mPager.getCurrentItem();
        tab.updateTabIcon(index);
    }


    public interface OnStickerChangeListener {
        void onStickerGroupChange();
    }

    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }
}
