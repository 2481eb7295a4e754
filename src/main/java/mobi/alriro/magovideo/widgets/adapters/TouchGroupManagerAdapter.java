/*
 * Binds MaterialTouchGroup rows to the sticker group layout through BaseQuickAdapter, showing the
 * group name and an icon loaded from a URL built by MaterialUrls. The delete button opens a
 * DeleteDialog and, on confirm, passes the group and its current position to the
 * OnMaterialGroupListener. A long press on the move button hands the holder and position to the
 * same listener.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.material.MaterialUrls;

import image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.DeleteDialog;

public class TouchGroupManagerAdapter extends BaseQuickAdapter<MaterialTouchGroup, BaseViewHolder> {

    private OnMaterialGroupListener listener;

    public TouchGroupManagerAdapter(List<MaterialTouchGroup> data) {
        super(R.layout.item_sticker_group, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MaterialTouchGroup group) {

        holder.setText(R.id.tv_group_name, group.getGroupName());

        ImageView iv_sticker = holder.getView(R.id.iv_sticker);
        ImageButton ib_move = holder.getView(R.id.btn_move);
        ImageButton ib_delete = holder.getView(R.id.btn_del_item);

        // The stored icon path is turned into a full URL, and the group name is used as the loader
        // cache key with a placeholder until the image loads.
        String iconUrl = MaterialUrls.getTouchManageUrl(group.getIconUrl());

        ImageLoader.with(getContext()).load(iconUrl)
                .key(group.getGroupName()).placeholder(R.drawable.shape_sticker_bg).into(iv_sticker);

        ib_delete.setImageResource(R.mipmap.sticker_set_up_icon3);
        ib_move.setVisibility(View.VISIBLE);

        ib_delete.setOnClickListener(v -> {
            DeleteDialog deleteDialog = new DeleteDialog(getContext());
            deleteDialog.show();
            deleteDialog.setOnClickListener(button -> {
                    // Dialog buttons are told apart by view id; only the confirm button reaches
                    // the listener, and both buttons close the dialog.
                    switch (button.getId()){
                        case R.id.btn_exit_cancel://取消
                            deleteDialog.dismiss();
                            break;
                        case R.id.btn_exit_ok://确定
                            // getLayoutPosition is read at click time, so it reflects where the
                            // row sits now even after rows have moved since binding.
                            listener.deleteMaterialGroupByPosition(group,holder.getLayoutPosition());
                            deleteDialog.dismiss();
                            break;
                    }

            });
        });

        ib_move.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed after the listener has been handed
            // this holder.
            listener.moveMaterialGroupByPosition(holder,holder.getLayoutPosition());
            return false;
        });

    }

    public void setOnMaterialGroupListener(OnMaterialGroupListener listener) {
        this.listener = listener;
    }
}
