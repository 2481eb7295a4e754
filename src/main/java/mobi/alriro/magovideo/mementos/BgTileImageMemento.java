/*
 * Image background snapshot whose factory yields a BgTileImageRes, so a restored background is
 * redrawn as a repeated tile.
 */
package mobi.alriro.magovideo.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.magovideo.resources.BgTileImageRes;

public class BgTileImageMemento  extends BgImageMemento {
    private static final long serialVersionUID = 1L;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BgTileImageRes();
    }
}
