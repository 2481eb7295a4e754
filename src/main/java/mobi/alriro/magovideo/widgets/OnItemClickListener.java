/*
 * Adds a long-press callback for a child item inside an item.
 */
package mobi.alriro.magovideo.widgets;

import mobi.alriro.lib.resource.WBRes;

public interface OnItemClickListener extends OnItemTouchListener{

    void effectChildItemLongClick(WBRes res, int position, int childPosition);

}
