/*
 * Callbacks for click, touch release and long press on items.
 */
package mobi.alriro.magovideo.widgets;

import mobi.alriro.lib.resource.WBRes;

public interface OnItemTouchListener{

    void itemClick(WBRes res);

    void itemUp(WBRes res);

    void effectItenLongClick(WBRes res);

}
