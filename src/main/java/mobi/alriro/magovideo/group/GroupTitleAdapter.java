/*
 * Adapter that shows group titles as selectable rows, with an optional settings row in the last
 * slot that opens the manager screen for the material type. Selection lives in each GroupTitle's
 * check flag. A title click or setSelectTitle calls textState, which marks exactly one entry
 * checked and rebinds all rows, then passes the index to the ItemOnClick listener. setListener
 * must therefore be called before any selection.
 */
package mobi.alriro.magovideo.group;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.BgGroupManagerActivity;
import mobi.alriro.magovideo.activity.EffectGroupManagerActivity;
import mobi.alriro.magovideo.activity.TouchGroupManagerActivity;

import app.util.DensityUtil;

import common.ClickFilter;

public class GroupTitleAdapter extends RecyclerView.Adapter<GroupTitleAdapter.ViewHolder> {
    private List<GroupTitle> groupTitles;
    private ItemOnClick itemOnClick;
    private int magrinLeft = 0;
    private int marginRight = 0;
    /**
     * Chooses the screen the settings row opens. Only "12", "01" and "10" are handled; any other
     * value makes the click do nothing.
     */
    private String materialType = "01";
    private boolean isNeedFooterView = false;
    private Context mContext;

    public GroupTitleAdapter(List<GroupTitle> groupTitles) {
        this.groupTitles = groupTitles;
        sparseBooleanArray = new SparseBooleanArray();
        if (groupTitles != null && groupTitles.size() > 0) {
            for (int i = 0; i < groupTitles.size(); i++) {
                sparseBooleanArray.put(i, false);
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept because the footer click needs it to start an activity.
        mContext = parent.getContext();
        magrinLeft = DensityUtil.dpToPx(mContext, 15.0F);
        marginRight = DensityUtil.dpToPx(mContext, 5.0F);
        View view = LayoutInflater.from(mContext).inflate(R.layout.group_title_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // With the footer on, the last list entry is replaced by the settings row rather than
        // drawn as a title. For 5 entries, positions 0 to 3 show titles and position 4 shows
        // settings.
        if (isNeedFooterView) {
            if (position != groupTitles.size() - 1) {
                showTitle(position, holder);
            } else {
                holder.title_text.setVisibility(View.GONE);
                holder.iv_empty.setVisibility(View.GONE);
                holder.ll_setting.setVisibility(View.VISIBLE);
                holder.ll_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click that ClickFilter.isFastClick flags is ignored.
                        if (ClickFilter.isFastClick(v)) {
                            return;
                        }
                        switch (materialType) {
                            case "12":
                                EffectGroupManagerActivity.goEffectGroupManagerActivity(mContext);
                                break;
                            case "01":
                                BgGroupManagerActivity.goBgGroupManagerActivity(mContext);
                                break;
                            case "10":
                                TouchGroupManagerActivity.goTouchGroupManagerActivity(mContext);
                                break;
                        }
                    }
                });
            }
        } else {

            showTitle(position, holder);
        }

    }

    private void showTitle(final int position, ViewHolder holder) {
        GroupTitle groupTitle = groupTitles.get(position);
        // A recycled holder may have been the footer, so visibility of all three views is reset on
        // each bind. A null or empty title shows the empty image instead of text.
        holder.title_text.setVisibility(View.VISIBLE);
        holder.ll_setting.setVisibility(View.GONE);

        if (TextUtils.isEmpty(groupTitle.getTitle())) {
            holder.title_text.setVisibility(View.GONE);
            holder.iv_empty.setVisibility(View.VISIBLE);
        } else {
            holder.title_text.setVisibility(View.VISIBLE);
            holder.iv_empty.setVisibility(View.GONE);
        }
        holder.title_text.setText(groupTitle.getTitle());
        // The listener captures the bind-time position. It updates the selection first and only
        // then notifies the listener.
        holder.title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textState(position);
                itemOnClick.setItemOnClick(position);
            }
        });
        // Both the selected state and the text color follow the check flag, so a recycled row does
        // not keep an earlier row's highlight.
        if (groupTitle.isCheck()) {
            holder.title_text.setSelected(true);
            holder.title_text.setTextColor(Color.parseColor("#FFFF6190"));
        } else {
            holder.title_text.setSelected(false);
            holder.title_text.setTextColor(Color.parseColor("#FF423E40"));
        }

    }

    @Override
    public int getItemCount() {
        return groupTitles.size();
    }

    /**
     * 外部调用的点击方法适配器
     *
     * @param itemOnClick
     */
    public void setListener(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    /**
     * 切换栏目
     */
    public void setSelectTitle(int position) {
        // Selects from code exactly as a click would, including the callback.
        textState(position);
        itemOnClick.setItemOnClick(position);
    }

    /**
     * Clears every flag and then sets the one at position, so at most one title is checked. An
     * out-of-range position makes get throw. notifyDataSetChanged then rebinds every row.
     */
    public void textState(int position) {
        for (int index = 0; index < groupTitles.size(); index++) {
            groupTitles.get(index).setCheck(false);
        }
        groupTitles.get(position).setCheck(true);
        this.notifyDataSetChanged();
    }

    /**
     * The new values are only stored; rows already bound keep their layout until they are bound
     * again.
     */
    public void setIsNeedFooterView(boolean needFooterView, String materialType) {
        this.isNeedFooterView = needFooterView;
        this.materialType = materialType;
    }

    /**
     * 回调点击事件
     */
    public interface ItemOnClick {
        void setItemOnClick(int index);
    }


    SparseBooleanArray sparseBooleanArray;

    /**
     * 覆写ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_text;
        ImageView iv_empty;
        LinearLayout ll_setting;
        public ViewHolder(View itemView) {
            super(itemView);
            title_text = itemView.findViewById(R.id.title_text);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            ll_setting = itemView.findViewById(R.id.ll_setting);
        }
    }
}
