/*
 * Background resource for image, colour and tiled backgrounds, with extra display and purchase
 * fields on top of BackgroundRes. createMemento and restoreFromMemento carry the name, fit type,
 * image location and file name, background kind and show name through a BgImageMemento. state,
 * bgJson, groupName and isBuy are not part of that snapshot. Bitmap loading chooses assets or
 * cache by location type and samples assets with factor 2 on devices flagged as low or medium.
 */
package mobi.alriro.magovideo.resources;

import android.graphics.Bitmap;

import bitmap.BitmapLoader;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.mementos.BgImageMemento;

public class BgImageRes extends BackgroundRes {
    /**
     * Defaults to IMAGE; BgGroupManager sets COLOR for colour entries.
     */
    private BgResType bgType = BgResType.IMAGE;
    private String showName;
    private int state;
    private String bgJson;
    private String groupName;

    private boolean isBuy;

    @Override
    public ObjectMemento createMemento() {
        BgImageMemento bgMemento = new BgImageMemento();
        bgMemento.setName(getName());
        bgMemento.setFitType(getFitType());
        bgMemento.setImageType(getImageType());
        bgMemento.setImageFileName(getImageFileName());
        bgMemento.setBgType(bgType);
        bgMemento.setShowName(showName);
        return bgMemento;
    }

    public BgImageRes() {
    }


    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override

    public Bitmap getLocalImageBitmap() {
        // Without an image location there is no bitmap. Asset images are sampled with factor 2 on
        // low-end phones, cache images load through the context, and any other type falls back to
        // BackgroundRes.
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            if (RightVideoApplication.isLowPhone) {
                return BitmapLoader.getSampledAssetBitmap(getResources(), imageFileName, 2);
            } else {
                return BitmapLoader.loadBitmap(getResources(), imageFileName);
            }
        } else if (imageType == LocationType.CACHE) {
            return BitmapLoader.loadCacheBitmap(context, imageFileName);
        }
        return super.getLocalImageBitmap();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored and leave this resource unchanged. A
        // BgTileImageMemento also passes this check because it extends BgImageMemento.
        if (memento instanceof BgImageMemento) {
            BgImageMemento mem = (BgImageMemento) memento;
            setName(mem.getName());
            setFitType(mem.getFitType());
            setImageType(mem.getImageType());
            setImageFileName(mem.getImageFileName());
            showName = mem.getShowName();
            bgType = mem.getBgType();
        }
    }

    public void setBgType(BgResType type) {
        bgType = type;
    }

    public BgResType getBgType() {
        return bgType;
    }

    public void setShowName(String show) {
        showName = show;
    }

    public String getShowName() {
        return showName;
    }

    @Override
    public void setState(int tag) {
        state = tag;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Icon sampling depends on isMediumPhone, while image sampling depends on isLowPhone.
        // Icons that are not assets load through BackgroundRes.
        if (getIconType() == LocationType.ASSERT) {
            if (RightVideoApplication.isMediumPhone) {
                return BitmapLoader.getSampledAssetBitmap(getResources(), getIconFileName(), 2);
            } else {
                return BitmapLoader.loadBitmap(getResources(), getIconFileName());
            }
        }
        return super.getIconBitmap();
    }

    public void setBgJson(String bgJson) {
        this.bgJson = bgJson;
    }

    public String getBgJson() {
        return bgJson;
    }

    public void setBuy(boolean buy) {
        this.isBuy = buy;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
