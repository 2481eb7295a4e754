/*
 * Binds each row of a sticker group management list. Built-in groups get an on/off toggle whose
 * state is stored in shared preferences under the group name, and their move handle is hidden.
 * Downloaded groups load their icon from a URL and get a delete button behind a confirmation
 * dialog plus a long-press drag handle. Delete and drag go to the listener, which must be set
 * before either is used.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.material.MaterialUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.StickerGroupRes;
import mobi.alriro.magovideo.resources.StickerMenuManager;
import mobi.alriro.magovideo.widgets.DeleteDialog;

import app.util.SharedPrefsUtil;

import image.ImageLoader;

public class StickerGroupMangerAdapter extends BaseQuickAdapter<StickerGroupRes, BaseViewHolder> {

    /**
     * Receives delete and drag requests; it is called with no null check.
     */
    private OnStickerMangerListener listener;

    public interface OnStickerMangerListener {
        void deleteStickerGroupByPosition(StickerGroupRes stickerGroupRes, int position);
        void moveStickerGroupByPosition(BaseViewHolder holder, int position);
    }

    public StickerGroupMangerAdapter(List<StickerGroupRes> data) {
        super(R.layout.item_sticker_group, data);
    }

    /**
     * Rows are reused, so the move button's visibility and the delete button's listener are set
     * again on each bind for both kinds of group.
     */
    @Override
    protected void convert(BaseViewHolder holder, StickerGroupRes item) {

        holder.setText(R.id.tv_group_name, item.getName());

        ImageView iv_sticker= holder.getView(R.id.iv_sticker);
        ImageButton btn_move = holder.getView(R.id.btn_move);
        ImageButton btn_del_item= holder.getView(R.id.btn_del_item);

        if(item.isSystem()){
            iv_sticker.setImageBitmap(item.getIconBitmap());
            btn_move.setVisibility(View.GONE);
            final String groupName = item.getName();
            // A group with no stored value reads as false and shows the first icon.
            boolean nowstate = SharedPrefsUtil.getBooleanOrDefault(getContext(),"systemStickerGroupState", groupName, false);
            if(nowstate){
                btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon2);
            }else{
                btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon1);
            }
            btn_del_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored state at click time instead of the value from bind time, so
                    // repeated clicks keep flipping it; the menu manager refreshes after the new
                    // value is written.
                    boolean nextstate = !SharedPrefsUtil.getBooleanOrDefault(getContext(),
                            "systemStickerGroupState", groupName, false);
                    if(nextstate){
                        btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon2);
                    }else{
                        btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon1);
                    }
                    SharedPrefsUtil.putBoolean(getContext(),
                            "systemStickerGroupState", groupName, nextstate);
                    StickerMenuManager.getInstance(getContext()).refreshSystemData();
                }
            });
        }else{
            // The group name serves as the image cache key.
            ImageLoader.with(getContext()).load(MaterialUrls.resolveBaseUrl(item.getMaterialGroup().getIconUrl()))
                    .key(item.getMaterialGroup().getGroupName())
                    .placeholder(R.drawable.shape_sticker_bg)
                    .into(iv_sticker);
            btn_del_item.setImageResource(R.mipmap.sticker_set_up_icon3);
        }

        // Built-in rows stop here so the toggle listener set above is not replaced by the delete
        // listener.
        if(item.isSystem())return;
        btn_move.setVisibility(View.VISIBLE);

        btn_del_item.setOnClickListener(view -> {
            DeleteDialog dialog = new DeleteDialog(getContext());
            dialog.show();
            dialog.setOnClickListener(button -> {
                switch (button.getId()) {
                    case R.id.btn_exit_cancel://否
                        dialog.dismiss();
                        break;
                    case R.id.btn_exit_ok://是
                        // The position is read at confirmation, so it reflects moves made since
                        // the row was bound.
                        listener.deleteStickerGroupByPosition(item, holder.getAdapterPosition());
                        dialog.dismiss();

                        break;
                }
            });
        });
        // 长点击排序，方便拖拽
        btn_move.setOnLongClickListener(view -> {
            listener.moveStickerGroupByPosition(holder, holder.getLayoutPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }

    public void setOnStickerMangerListener(OnStickerMangerListener onStickerMangerListener){
        listener=onStickerMangerListener;
    }
}
