/*
 * Shows background resources as one flat RecyclerView list in which group rows expand in place.
 * Opening a group inserts its children into the shared resList right after it, and closing the
 * group removes them again. The map, keyed by group name, remembers which children were inserted
 * for each open group. selectGroup holds the position of the group opened last, and seletPos holds
 * the tapped child row. Group clicks edit resList and then call notifyDataSetChanged, so every row
 * is rebound and the positions captured in click listeners are refreshed.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.widgets.RoundMaskCornerImageView;

import app.util.DensityUtil;

public class BgGroupAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<WBRes> resList;
    private List<WBRes> addResList;
    /**
     * Keys are group names from getName and values are the exact child objects inserted for that
     * group; a key's presence is what marks a group as open when rows are bound.
     */
    private Map<String,List<WBRes>> map;//记录添加的数据，放入此集合

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder gives every value other than
     * GROUP_HOLDER the child layout.
     */
    private int GROUP_HOLDER = 1;
    private int ITME_HOLDER = 2;
    private OnClickResListener listener;
    /**
     * Position of the group opened most recently, or -1 when none; only that group shows its mask.
     * Children are only inserted after their group, and collapsing any group resets this to -1, so
     * the index never goes stale.
     */
    private int selectGroup = -1;
    /**
     * Position of the selected child row. It starts at 0, which is always a group row, so no child
     * begins selected; any group click sets it to -1.
     */
    private int seletPos;




    /**
     * resList is kept as given, not copied, so expanding and collapsing groups changes the
     * caller's list.
     */
    public BgGroupAdapter(Context context, List<WBRes> resList) {
        this.context = context;
        this.resList = resList;
        addResList = new ArrayList<>();
        map = new HashMap<>();

    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first three positions are always group rows whatever their type; they act as fixed
        // entries that never expand.
        if (position == 0 || position == 1 || position == 2) {
            return GROUP_HOLDER;
        } else if (resList.get(position) instanceof EffectGroupRes) {
            return GROUP_HOLDER;
        } else {
            return ITME_HOLDER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) holder;
            groupHolder.groupame.setText(resList.get(position).getName());
            groupHolder.groupIcon.setImageBitmap(resList.get(position).getIconBitmap());
            // Only EffectGroupRes carries a mask bitmap; other group rows leave the mask view's
            // image as it was.
            if (resList.get(position) instanceof EffectGroupRes) {
                groupHolder.mask.setImageBitmap(((EffectGroupRes) resList.get(position)).getMaskBitmap());
            }

            // Both views are set in every branch because holders are recycled. Several groups can
            // be open at once, so a group that is not selectGroup still shows its open indicator
            // when the map holds children under its name. For example, open A and then B: A keeps
            // its children and its indicator but loses its mask.
            if (selectGroup != position) {
                groupHolder.groupSelected.setVisibility(View.GONE);
                groupHolder.mask.setVisibility(View.GONE);
                for (String s : map.keySet()) {
                    if (s.equals(resList.get(position).getName())) {
                        groupHolder.groupSelected.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                groupHolder.groupSelected.setVisibility(View.VISIBLE);
                groupHolder.mask.setVisibility(View.VISIBLE);

            }


            groupHolder.groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fixed entries are only reported to the listener, which must already be set
                    // because it is called here without a null check.
                    if (position == 0 || position == 1 || position == 2) {
                        listener.onClick(resList.get(position), false);
                    } else {
                        // Closing the open group: its recorded children are removed from resList
                        // by equality. Its map entry is then dropped through the iterator so the
                        // key set can change during the loop.
                        if (selectGroup == position) {//收起列表
                            selectGroup = -1;
                            Iterator<String> iterator = map.keySet().iterator();
                            while (iterator.hasNext()) {
                                String s = iterator.next();
                                if (s.equals(resList.get(position).getName())) {
                                    for (int r = 0; r < map.get(s).size(); r++) {
                                        resList.remove(map.get(s).get(r));
                                    }
                                    iterator.remove();
                                }
                            }

                            notifyDataSetChanged();

                        } else {
                            // Opening: the group becomes selectGroup, and b stays true only if no
                            // children are recorded for its name yet.
                            selectGroup = position;
                            boolean b = true;
                            for (String s : map.keySet()) {
                                if (s.equals(resList.get(position).getName())) {
                                    b = false;
                                }
                            }

                            // Past position 2 a row is a group only when it is an EffectGroupRes,
                            // so the cast holds. Each child goes in at position+i+1, which keeps
                            // manager order directly below the group. With 3 children, rows
                            // position+1 to position+3 become the children and every later row
                            // shifts down by 3.
                            if (b) {
                                List<WBRes> listMap = new ArrayList<>();
                                if (position < resList.size()) {
                                    EffectGroupRes groupRes = (EffectGroupRes) resList.get(position);
                                    groupHolder.mask.setVisibility(View.VISIBLE);

                                    for(int i=0; i < groupRes.getEffectManager().getCount(); i++) {
                                        resList.add(position+i+1,groupRes.getEffectManager().getRes(i));
                                        listMap.add(groupRes.getEffectManager().getRes(i));
                                    }

                                    map.put(resList.get(position).getName(),listMap);
                                }
                            } else {
                                Iterator<String> iterator = map.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String s = iterator.next();
                                    if (s.equals(resList.get(position).getName())) {

                                        for (int r = 0; r < map.get(s).size(); r++) {
                                            resList.remove(map.get(s).get(r));
                                        }
                                        iterator.remove();
                                    }
                                }
                                selectGroup = -1;
                            }
                            // A full refresh rather than range notifications, so every holder
                            // rebinds and its click listener captures its new position.
                            notifyDataSetChanged();
                        }
                    }
                    // Any group click, including the three fixed entries, clears the child
                    // selection.
                    seletPos = -1;
                }
            });
        } else if (holder instanceof EffectItemHoler) {
            EffectItemHoler effectItemHoler = (EffectItemHoler) holder;
            effectItemHoler.itemName.setText(resList.get(position).getName());
            // Solid-color resources get a fixed 43 dp width and show their color as the icon.
            // Other items wrap their content, use their bitmap icon, and take the name background
            // from getColorIcon.
            if (resList.get(position) instanceof BgColorImageRes) {
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 43), RelativeLayout.LayoutParams.WRAP_CONTENT);
                effectItemHoler.rootView.setLayoutParams(layoutParams2);
                BgColorImageRes colorImageRes1 = (BgColorImageRes) resList.get(position);

                ColorDrawable colorDrawable = new ColorDrawable(colorImageRes1.getColor());
                effectItemHoler.itemIcon.setBackground(null);
                effectItemHoler.itemIcon.setImageDrawable(colorDrawable);

                // A second ColorDrawable is built for the name background so the two views do not
                // share one drawable, which keeps only a single set of bounds.
                colorDrawable = new ColorDrawable(colorImageRes1.getColor());
                effectItemHoler.nameBg.setImageDrawable(colorDrawable);
            } else {

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                effectItemHoler.rootView.setLayoutParams(layoutParams2);
                effectItemHoler.itemIcon.setBackground(null);
                effectItemHoler.itemIcon.setImageBitmap(resList.get(position).getIconBitmap());
                ColorDrawable colorDrawable = new ColorDrawable(resList.get(position).getColorIcon());
                effectItemHoler.nameBg.setImageDrawable(colorDrawable);
            }

            // The tag marks resources that have a purchase name; both branches set visibility
            // because holders are recycled.
            if (resList.get(position).getBuyName() != null){
                effectItemHoler.imgTag.setVisibility(View.VISIBLE);
            }else {
                effectItemHoler.imgTag.setVisibility(View.GONE);
            }

            // The selected child is stretched to 1.125 times its height around a pivot 80 dp down.
            // Every other row is reset to scale 1, because a recycled holder may still carry the
            // stretch.
            if (seletPos == position) {
                effectItemHoler.linearLayout.setPivotY(DensityUtil.dpToPx(context, 80));
                effectItemHoler.linearLayout.setScaleY(1.125f);
                effectItemHoler.itemSelected.setVisibility(View.VISIBLE);
            } else {
                effectItemHoler.linearLayout.setPivotY(DensityUtil.dpToPx(context, 80));
                effectItemHoler.linearLayout.setScaleY(1f);
                effectItemHoler.itemSelected.setVisibility(View.GONE);
            }

            effectItemHoler.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // seletPos changes even when no listener is set, so the next bind shows this
                    // row as selected.
                    int last = seletPos;
                    seletPos = position;
                    if (listener != null&&resList.get(position)!=null) {
                        listener.onClick(resList.get(position), false);
                        // Only a newly chosen row animates its scale from 1 to 1.125 over 300 ms.
                        // The previous row is rebound through notifyItemChanged(last), which sets
                        // its scale back to 1. Tapping the same row again only reports it.
                        if (last != position) {
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(effectItemHoler.linearLayout,"scaleY",1f,1.125f);
                            objectAnimator.setDuration(300);
                            objectAnimator.start();
                            effectItemHoler.itemSelected.setVisibility(View.VISIBLE);
                            notifyItemChanged(last);
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == GROUP_HOLDER) {
            View layoutItem = View.inflate(context, R.layout.layout_effect_group, null);
            holder = new GroupHolder(layoutItem);
        } else {
            View layoutItem = View.inflate(context, R.layout.layout_effect_item, null);
            holder = new EffectItemHoler(layoutItem);
        }
        return holder;
    }


    public class GroupHolder extends RecyclerView.ViewHolder{
        private final ImageView groupIcon;
        private final TextView groupame;
        private final ImageView groupSelected;
        private final View groupBtn;
        private ImageView mask;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            groupIcon = itemView.findViewById(R.id.img_group_icon);
            mask = itemView.findViewById(R.id.img_group_mask);
            groupame = itemView.findViewById(R.id.tv_group_name);
            groupSelected = itemView.findViewById(R.id.img_open_item);
            groupBtn = itemView.findViewById(R.id.ll_group_icon);
        }
    }

    public class EffectItemHoler extends RecyclerView.ViewHolder {
        private final ImageView itemIcon;
        private final TextView itemName;
        private final View itemSelected;
        private FrameLayout linearLayout;
        private RelativeLayout rootView;
        private RoundMaskCornerImageView nameBg;
        private ImageView imgTag;

        public EffectItemHoler(@NonNull View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.img_item_icon);
            itemName = itemView.findViewById(R.id.tv_item_name);
            itemSelected = itemView.findViewById(R.id.effect_selected);
            linearLayout = itemView.findViewById(R.id.ll_item_icon);
            imgTag = itemView.findViewById(R.id.img_vio_tag);
            rootView = itemView.findViewById(R.id.root_view);
            nameBg = itemView.findViewById(R.id.img_name_bg);
        }
    }

    /**
     * Must be set before a group row is tapped; child rows skip the call while it is null.
     */
    public void setListener(OnClickResListener listener) {
        this.listener = listener;
    }
}
