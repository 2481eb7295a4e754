/*
 * Binds each MaterialBgGroup to an item_sticker_group row showing its name and an icon loaded from
 * a URL that MaterialUrls builds from the group's icon path. Each row also has a delete button and
 * a drag handle. Both forward to an OnMaterialGroupListener, which must be set before either is
 * used because neither checks it for null.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.material.MaterialUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.bean.MaterialBgGroup;

import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.DeleteDialog;

import image.ImageLoader;

public class BgGroupManagerAdapter extends BaseQuickAdapter<MaterialBgGroup,BaseViewHolder> {

    private OnMaterialGroupListener listener;

    public BgGroupManagerAdapter(List<MaterialBgGroup> data) {
        super(R.layout.item_sticker_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBgGroup b) {

        helper.setText(R.id.tv_group_name, b.getGroupName());
        ImageView iv_sticker = helper.getView(R.id.iv_sticker);
        ImageButton btn_move = (ImageButton) helper.getView(R.id.btn_move);
        ImageButton btn_del_item = (ImageButton) helper.getView(R.id.btn_del_item);
        String iconUrl = MaterialUrls.getBackgroundIconGroupUrl(b.getIconUrl());

        // The group name is passed as the loader key, and a placeholder shows until the icon
        // arrives.
        ImageLoader.with(getContext()).load(iconUrl)
                .key(b.getGroupName()).placeholder(R.drawable.shape_sticker_bg)
                .into(iv_sticker);
        btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon3);
        btn_move.setVisibility(View.VISIBLE);

        // Deleting goes through a confirmation dialog, and only its OK button calls the listener.
        // The row's layout position is read at that moment, so earlier moves are reflected.
        btn_del_item.setOnClickListener(v -> {
            DeleteDialog deleteDialog = new DeleteDialog(getContext());
            deleteDialog.show();
            deleteDialog.setOnClickListener(button -> {
                switch (button.getId()) {
                    case R.id.btn_exit_cancel:
                        deleteDialog.dismiss();
                        break;
                    case R.id.btn_exit_ok:
                        listener.deleteMaterialGroupByPosition(b, helper.getLayoutPosition());
                        deleteDialog.dismiss();
                        break;
                    default:
                        break;
                }

            });
        });

        // Long-pressing the handle passes the holder to the listener to start a move; returning
        // false leaves the long click unconsumed.
        btn_move.setOnLongClickListener(v -> {
            listener.moveMaterialGroupByPosition(helper, helper.getLayoutPosition());
            return false;
        });
    }


    public void setOnMaterialGroupListener(OnMaterialGroupListener listener){
        this.listener = listener;
    }
}
