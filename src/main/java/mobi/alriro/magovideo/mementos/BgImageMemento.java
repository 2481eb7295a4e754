/*
 * Serializable snapshot of an image background that adds the background kind (IMAGE by default)
 * and a display name to the base memento fields. createBackgroundRes rebuilds an empty BgImageRes,
 * and that resource's restoreFromMemento copies these fields back.
 */
package mobi.alriro.magovideo.mementos;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.resources.BgResType;

public class BgImageMemento extends BackgroundMemento {
    private static final long serialVersionUID = 1L;

    private BgResType bgType = BgResType.IMAGE;

    private String showName;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgImageRes();
    }

    public BgResType getBgType() {
        return bgType;
    }

    public String getShowName() {
        return showName;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }


}
