/*
 * Callbacks that receive a material group with a position for deletion, and a row holder with a
 * position for moving.
 */
package mobi.alriro.magovideo.widgets.adapters;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.bean.MaterialGroup;

public interface OnMaterialGroupListener {
    void deleteMaterialGroupByPosition(MaterialGroup bean, int position);

    void moveMaterialGroupByPosition(BaseViewHolder viewHolder, int position);
}
