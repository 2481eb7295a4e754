/*
 * Builds one page fragment for each sticker group that the menu manager lists, hands them to a
 * ViewPager, and supplies tab icons for the strip. Page 0 is a Giphy grid and page 1 a DIY grid.
 * System groups get an asset-backed grid and the remaining groups a material grid keyed by group
 * id. setPrimaryItem records the visible page, and the add and remove helpers act only on that
 * page. Material grids report new downloads through insertStickerGroup, which writes the group and
 * its resource on an io thread.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.fragments.MaterialGridFragment;
import io.reactivex.disposables.Disposable;

import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.fentalix.giphy.mementos.GiphyType;
import com.fentalix.giphy.resources.GiphyAssetsManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.functions.Function;

import common.AppDataManager;
import materialdata.MaterialGroupCache;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.DiyStickerAssetsManager;
import mobi.alriro.magovideo.resources.StickerGroupRes;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.resources.VideoStickerManager;
import mobi.alriro.magovideo.type.StickerTypeEnum;
import mobi.alriro.magovideo.utils.MaterialParseWebRes;
import mobi.alriro.magovideo.widgets.DiyStickerSelectGridFragment;
import mobi.alriro.magovideo.widgets.GiphySelectGridFragment;
import mobi.alriro.magovideo.widgets.StickerPagerTabStrip;
import mobi.alriro.magovideo.widgets.StickerSelectGridFragment;
import mobi.alriro.magovideo.widgets.StickerSelectView;

public class StickerPagerAdapter extends FragmentPagerAdapter implements StickerPagerTabStrip.IconTabProvider {

    protected Context mContext;
    /**
     * Counts how many more getItemPosition calls should answer POSITION_NONE; notifyDataSetChanged
     * resets it to the page count.
     */
    private int mChildCount = 0;
    private StickerMenuManager menuManager;
    private List<Fragment> fragmentList;
    private FragmentManager mFragmentManager;
    /**
     * The page the ViewPager last made primary; it is null until setPrimaryItem first runs.
     */
    Fragment currentFragment;
    /**
     * Scratch variable that the constructor loop reuses for each page it builds.
     */
    Fragment fragment;
    StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    StickerSelectView stickerSelectView;

    public StickerPagerAdapter(FragmentManager fm, Context context, StickerSelectView stickerSelectView) {
        super(fm);
        this.mContext = context;
        mFragmentManager = fm;
        this.stickerSelectView = stickerSelectView;
        menuManager = StickerMenuManager.getInstance(RightVideoApplication.context);
        // FragmentPagerAdapter looks up existing fragments by tag before it calls getItem.
        // Fragments restored by the manager would therefore be shown instead of the fresh ones in
        // fragmentList. Removing them with a synchronous commit clears them out before the pager
        // attaches.
        if (!fm.getFragments().isEmpty()) {
            //取Fragment集合，remove上一次的存储记录
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            List<Fragment> fragments = mFragmentManager.getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    ft.remove(fragments.get(i));
                }
            }
            ft.commitNowAllowingStateLoss();
        }
        fragmentList = new ArrayList<>();
        // fragmentList must line up index for index with the menu, because getItem and
        // setOnStickerItemClickListener look pages up by the same position and cast them by the
        // same branch rules.
        for (int i = 0; i < menuManager.getCount(); i++) {
            StickerGroupRes stickerGroupRes = (StickerGroupRes) menuManager.getRes(i);
            if (i == 0) {
                new GiphyAssetsManager(mContext, GiphyType.GIPHY);
                fragment = new GiphySelectGridFragment();
                ((GiphySelectGridFragment) fragment).initData(GiphyAssetsManager.getInstance(mContext));

            } else if (i == 1) {
                DiyStickerAssetsManager stickerAssetsManager = new DiyStickerAssetsManager(mContext, StickerTypeEnum.DIY);
                fragment = new DiyStickerSelectGridFragment();
                ((DiyStickerSelectGridFragment) fragment).initData(stickerAssetsManager);

            } else if (stickerGroupRes.isSystem()) {
                VideoStickerManager stickrAssetsManager = stickerGroupRes.getStickerManager();
                fragment = new StickerSelectGridFragment();
                ((StickerSelectGridFragment) fragment).initData(stickrAssetsManager);

            } else {
                // A group that is not a MaterialBitmapGroup gets a grid with id 0. A bitmap group
                // is first cached in MaterialGroupCache under the string form of its id, and its
                // grid is created with the same numeric id.
                if (!(stickerGroupRes.getMaterialGroup() instanceof MaterialBitmapGroup)) {
                    fragment = MaterialGridFragment.newInstance(Long.valueOf("0"));
                } else {
                    MaterialGroup group = stickerGroupRes.getMaterialGroup();
                    MaterialGroupCache.getInstance().put(group.getGroupId().toString(), group);
                    fragment = MaterialGridFragment.newInstance(group.getGroupId());
                }
            }
            fragmentList.add(fragment);
        }
        // Sets mChildCount to the page count, so that every existing page is rebuilt once.
        notifyDataSetChanged();
    }

    /**
     * Records the material in the menu manager and resets the group's count to the size of its
     * sticker list. It then stores or updates the group and resource rows off the main thread. On
     * success it rebuilds the group from its JSON and updates its buy state in the menu manager.
     */
    private void insertStickerGroup(final MaterialBitmap materialInfo) {
        StickerMenuManager.getInstance(mContext).updateData(materialInfo);
        MaterialBitmapGroup group = StickerMenuManager.getInstance(mContext).getMaterialGroupById(materialInfo.getGroupId());
        group.setCount(group.getStickerMaterialDtos().size());
        Observable.just(group).subscribeOn(Schedulers.io()).map(new Function<MaterialBitmapGroup, MaterialBitmapGroup>() {
            @Override
            public MaterialBitmapGroup apply(MaterialBitmapGroup materialGroup) throws Exception {
                if (materialGroup != null) {
                    // 检查 MaterialGroup 是否存在
                    MaterialGroup groupToInsert = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialGroup.getGroupId());
                    // A group that is not yet stored is marked bought before it is converted and
                    // inserted.
                    if (groupToInsert == null) {
                        // 如果不存在，插入
                        materialGroup.setBuy (true);
                        groupToInsert = MaterialGroupHelper.toStoredGroup(materialGroup);
                        AppDataManager.getInstance().insert(groupToInsert);
                    } else {
                        // 如果存在，更新创建时间
                        if (groupToInsert.getInsertTime() <= 0) {
                            groupToInsert.setInsertTime(System.currentTimeMillis());
                            materialGroup.setInsertTime(System.currentTimeMillis());
                            AppDataManager.getInstance().update(groupToInsert);
                        } else {
                            materialGroup.setInsertTime(groupToInsert.getInsertTime());
                        }
                    }

                    // 检查 Resource 是否存在
                    Resource resource = materialInfo.getResource();
                    resource.setDownState(true);
                    // A lookup by resource id decides the path: an existing row gets only the
                    // resource updated, while a new one inserts a purchased copy of the material
                    // along with the resource.
                    Resource existingResource = (Resource) AppDataManager.getInstance().getResourceDao().load(resource.getResourceId());
                    if (existingResource != null) {
                        // 如果存在，更新该记录
                        AppDataManager.getInstance().update(resource);
                    } else {
                        // 如果不存在，插入 MaterialInfo 和 Resource
                        MaterialInfo group = MaterialCopier.createPurchasedCopy(materialInfo);
                        AppDataManager.getInstance().insert(group);
                        AppDataManager.getInstance().insert(resource);
                    }
                }
                return materialGroup;
            }
        }).subscribe(new Observer<MaterialGroup>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(MaterialGroup group) {

                // The buy state is refreshed only when the group carries JSON to parse.
                if (group != null && !TextUtils.isEmpty(group.getJson())) {
                    MaterialBitmapGroup group1 = (MaterialBitmapGroup) GsonHelper.fromJson(group.getJson(), MaterialBitmapGroup.class);
                    StickerMenuManager.getInstance(mContext).updateMaterialGroupBuyState(group1);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the caller is not told.
                Log.e("MMM", "onError" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the tag format that FragmentPagerAdapter gives its fragments; for example, viewId 5
     * and id 2 give "android:switcher:5:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Forwards the call only when the visible page is the DIY grid.
     */
    public void addDataDiySticker() {
        if (getCurrentFragment() instanceof DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) getCurrentFragment()).addDataDiySticker();
        }
    }

    /**
     * Frees bitmap memory in each known page type, then drops the list. getItem and
     * setOnStickerItemClickListener need fragmentList, so call this only once the pager is
     * finished with the adapter.
     */
    public void clearAll() {
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof DiyStickerSelectGridFragment) {
                    ((DiyStickerSelectGridFragment) fragment).clearBitmapMemory();
                } else if (fragment instanceof StickerSelectGridFragment) {
                    ((StickerSelectGridFragment) fragment).clearBitmapMemory();
                } else if (fragment instanceof GiphySelectGridFragment) {
                    ((GiphySelectGridFragment) fragment).clearBitmapMemory();
                } else if (fragment instanceof MaterialGridFragment) {
                    ((MaterialGridFragment) fragment).clearBitmapMemory();
                }
            }
        }
        fragmentList = null;
    }

    @Override
    public int getCount() {
        // The count comes from the menu manager, not from fragmentList, so the menu must keep the
        // size it had at construction.
        return menuManager.getCount();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public long getGroupId(int index) {
        // Index 0 is excluded, and so are indexes past the end, so getGroupId(0) gives -1. Any
        // group without a material group also gives -1.
        if (index > 0 && index < getCount()) {
            StickerGroupRes res = (StickerGroupRes) menuManager.getRes(index);

            if (res != null && res.getMaterialGroup() != null) {
                return res.getMaterialGroup().getGroupId();
            }
        }

        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // With 5 pages, the next 5 calls return POSITION_NONE, so the pager destroys and recreates
        // each page. After that, super decides as usual.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;//返回POSITION_NONE，会强迫ViewPager刷新所有内容
        }
        return super.getItemPosition(object);
    }

    @Override
    public Bitmap getPageIconResBitmap(int index) {
        // Only system groups return a bitmap icon; the rest return null and are drawn through
        // getPageIconUrl.
        if (((StickerGroupRes) menuManager.getRes(index)).isSystem()) {
            return menuManager.getRes(index).getIconBitmap();
        }
        return null;
    }

    @Override
    public MaterialGroup getPageIconUrl(int index) {

        return ((StickerGroupRes) menuManager.getRes(index)).getMaterialGroup();
    }

    public int getPositionById(long id) {
        // A linear scan that returns the first page whose material group has the id, or -1 if no
        // page matches.
        if (menuManager != null && menuManager.getCount() > 0) {
            for (int i = 0; i < menuManager.getCount(); i++) {
                StickerGroupRes res = (StickerGroupRes) menuManager.getRes(i);
                if (res.getMaterialGroup() != null && res.getMaterialGroup().getGroupId() == id)
                    return i;
            }
        }
        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Forwards the call only when the visible page is the Giphy grid.
     */
    public void removeDataDiphySticker(int position) {
        if (getCurrentFragment() instanceof GiphySelectGridFragment) {
            ((GiphySelectGridFragment) getCurrentFragment()).removeDataGiphySticker(position);
        }
    }

    public void removeDataDiySticker(int position) {
        if (getCurrentFragment() instanceof DiyStickerSelectGridFragment) {
            ((DiyStickerSelectGridFragment) getCurrentFragment()).removeDataDiySticker(position);
        }
    }

    /**
     * Stores the listener and attaches it to each page, casting by the same position rules the
     * constructor used. Material grids get an adapter callback instead, which turns their events
     * into the sticker listener's calls.
     */
    public void setOnStickerItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
        if (menuManager != null && menuManager.getCount() > 0) {
            for (int i = 0; i < menuManager.getCount(); i++) {
                StickerGroupRes group = (StickerGroupRes) menuManager.getRes(i);
                if (i == 0) {
                    ((GiphySelectGridFragment) fragmentList.get(i)).setOnTemplateIconItemClickListener(listener);
                } else if (i == 1) {
                    ((DiyStickerSelectGridFragment) fragmentList.get(i)).setOnTemplateIconItemClickListener(listener);
                } else if (group.isSystem()) {
                    ((StickerSelectGridFragment) fragmentList.get(i)).setOnTemplateIconItemClickListener(listener);
                } else {
                    ((MaterialGridFragment) fragmentList.get(i)).setCallback(new MaterialGridFragment.MaterialItemCallback() {
                        @Override
                        public void insertMaterialInfo(MaterialBitmap item) {
                            // Without a listener, a downloaded material is not recorded in
                            // storage.
                            if (listener != null) {
                                insertStickerGroup(item);
                            }
                        }

                        @Override
                        public void onItemClick(MaterialBitmap group) {
                            WBRes res = MaterialParseWebRes.parse(group, mContext);
                            if (listener != null && res != null) {
                                listener.onTemplateIconItemClick(res);
                            }
                        }

                        @Override
                        public void onWatchAd(MaterialBitmap material) {
                            // Tags the parsed resource with the buy name "ad" before it goes to
                            // the listener, which separates ad-unlocked picks from plain clicks.
                            WBRes res = MaterialParseWebRes.parse(material, mContext);
                            res.setBuyName("ad");
                            if (listener != null) {
                                listener.onTemplateIconItemClick(res);
                            }
                        }

                        @Override
                        public void retryToDownload() {
                            // Shows the loading state, then reloads the whole sticker view.
                            if (listener != null) {
                                stickerSelectView.showLoading();
                                stickerSelectView.initData(mContext);
                            }
                        }
                    });
                }

            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before super runs, so the helpers that use getCurrentFragment see the page now
        // shown.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

}
