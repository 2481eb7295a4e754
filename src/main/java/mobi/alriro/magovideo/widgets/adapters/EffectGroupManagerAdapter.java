/*
 * Binds the effect groups a user manages into item_sticker_group rows through BaseQuickAdapter,
 * each with a name, an icon, a delete button and a move handle. The icon is loaded from a URL
 * built from the group's icon path, with the group name passed as the load key and a placeholder
 * shown until it loads. Delete asks for confirmation in a DeleteDialog, and only the OK button
 * calls deleteMaterialGroupByPosition. A long press on the move handle calls
 * moveMaterialGroupByPosition with the holder. Both calls use the listener without a null check,
 * so setOnMaterialGroupListener has to be called before the user can tap.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.material.MaterialUrls;
import image.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.solnenex.bean.MaterialEffectGroup;

import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.DeleteDialog;

public class EffectGroupManagerAdapter extends BaseQuickAdapter<MaterialEffectGroup, BaseViewHolder> {

    private OnMaterialGroupListener listener;

    public EffectGroupManagerAdapter(List<MaterialEffectGroup> data) {
        super(R.layout.item_sticker_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialEffectGroup item) {
        helper.setText(R.id.tv_group_name,item.getGroupName());
        ImageView groupIcon = helper.getView(R.id.iv_sticker);
        ImageButton moveBtn = helper.getView(R.id.btn_move);
        ImageButton deleteBtn = helper.getView(R.id.btn_del_item);
        // The stored icon value is turned into a full address by MaterialUrls before loading.
        String iconUrl = MaterialUrls.getEffectManageUrl(item.getIconUrl());
        ImageLoader.with(getContext())
                .load(iconUrl)
                .key(item.getGroupName())
                .placeholder(R.drawable.shape_sticker_bg)
                .into(groupIcon);
        deleteBtn.setImageResource(R.mipmap.sticker_set_up_icon3);
        moveBtn.setVisibility(View.VISIBLE);

        deleteBtn.setOnClickListener(view->{
            DeleteDialog deleteDialog = new DeleteDialog(getContext());
            deleteDialog.show();
            deleteDialog.setOnClickListener(v->{
                switch (v.getId()){
                    case R.id.btn_exit_cancel:
                        deleteDialog.dismiss();
                        break;
                    case R.id.btn_exit_ok:
                        // The row position is read when OK is pressed, not when the row was bound,
                        // so it reflects any moves made in between.
                        listener.deleteMaterialGroupByPosition(item,helper.getLayoutPosition());
                        deleteDialog.dismiss();
                        break;
                }
            });
        });

        // Returns false, so this long-press handler does not consume the event.
        moveBtn.setOnLongClickListener(view->{
            listener.moveMaterialGroupByPosition(helper,helper.getLayoutPosition());
            return false;
        });


    }

    public void setOnMaterialGroupListener(OnMaterialGroupListener listener){
        this.listener = listener;
    }
}
