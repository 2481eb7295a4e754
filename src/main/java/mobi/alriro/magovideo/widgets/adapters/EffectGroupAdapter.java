/*
 * Shows one flat list that mixes effect groups (EffectGroupRes) and single effects, where tapping
 * a group expands or collapses it in place. Expanding inserts the group's effects right after it
 * into resList, which is the caller's list and is changed directly, and records them in map under
 * the group's name. Collapsing removes those same objects and the map entry. selectGroup holds the
 * position of the group last expanded, or -1. Effect rows report touch-up and press-and-hold to an
 * OnItemTouchListener and a quick tap to a LongTouchRemindListener.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.widgets.OnItemTouchListener;

public class EffectGroupAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<WBRes> resList;
    /**
     * View type codes returned by getItemViewType, chosen by whether the entry is an
     * EffectGroupRes.
     */
    private int GROUP_HOLDER = 1;
    private int ITME_HOLDER = 2;
    /**
     * Adapter position of the expanded group, or -1; a group row is drawn with its mask and open
     * marker only when its position equals this.
     */
    private int selectGroup = -1;
    /**
     * Group name to the effect objects inserted for it; a key's presence means that group's
     * effects are currently in resList.
     */
    private Map<String, List<WBRes>> map;
    private OnItemTouchListener touchListener;
    private LongTouchRemindListener remindListener;


    public EffectGroupAdapter(Context context, List<WBRes> resList) {
        this.context = context;
        this.resList = resList;
        map = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (resList.get(position) instanceof EffectGroupRes) {
            return GROUP_HOLDER;
        }else {
            return ITME_HOLDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP_HOLDER) {
            View view  = View.inflate(context, R.layout.layout_effect_group, null);
            return new GroupHolder(view);
        } else {
            View view = View.inflate(context, R.layout.layout_effect_item, null);
            return new EffectItemHoler(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GroupHolder) {
            final GroupHolder groupHoler = (GroupHolder) holder;
            groupHoler.groupame.setText(resList.get(position).getName());
            groupHoler.groupIcon.setImageBitmap(resList.get(position).getIconBitmap());
            // Every entry at a group position must be an EffectGroupRes for this cast.
            groupHoler.mask.setImageBitmap(((EffectGroupRes)resList.get(position)).getMaskBitmap());
            if (selectGroup == position) {
                groupHoler.mask.setVisibility(View.VISIBLE);
                groupHoler.groupSelected.setVisibility(View.VISIBLE);
            } else {
                groupHoler.groupSelected.setVisibility(View.GONE);
                groupHoler.mask.setVisibility(View.GONE);
            }
            groupHoler.groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Tapping the group already in selectGroup collapses it. Its stored
                        // effects are removed from resList by object identity via
                        // List.remove(Object), and its name is dropped from the map.
                        if (selectGroup == position) {
                            selectGroup = -1;
                            for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();){
                                String value = iterator.next();
                                if (value.equals(resList.get(position).getName())) {
                                    for (int i = 0; i < map.get(value).size(); i++) {
                                        resList.remove(map.get(value).get(i));
                                    }
                                    iterator.remove();
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // Tapping any other group moves selectGroup here without collapsing a
                            // group expanded earlier, so several groups can be open at once.
                            selectGroup = position;
                            boolean canExpend = true;
                            // A group whose name is already a map key is open, so this tap closes
                            // it instead of inserting its effects again.
                            for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();){
                                String value = iterator.next();
                                if (value.equals(resList.get(position).getName())) {
                                    canExpend = false;
                                }
                            }

                            if (canExpend) {
                                List<WBRes> effectList = new ArrayList<>();
                                if (position < resList.size()){
                                    EffectGroupRes groupRes = (EffectGroupRes) resList.get(position);
                                    // Shows the mask at once; the notifyDataSetChanged below
                                    // rebinds every row anyway.
                                    groupHoler.mask.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < groupRes.getEffectManager().getCount(); i++) {
                                        // Inserts effect i at position + i + 1, keeping the
                                        // manager's order right after the group. With [G0, G1] and
                                        // G0 holding 3 effects, the list becomes [G0, e0, e1, e2,
                                        // G1], and the map gets G0's name with [e0, e1, e2].
                                        resList.add(position + i + 1, groupRes.getEffectManager().getRes(i));
                                        effectList.add(groupRes.getEffectManager().getRes(i));
                                    }
                                    map.put(resList.get(position).getName(), effectList);
                                }
                            }else {
                                for (Iterator<String> iterator = map.keySet().iterator(); iterator.hasNext();){
                                    String value = iterator.next();
                                    if (value.equals(resList.get(position).getName())) {
                                        for (int i = 0; i < map.get(value).size(); i++){
                                            resList.remove(map.get(value).get(i));
                                        }
                                        iterator.remove();
                                    }
                                }

                                // Closing a group that was open but not in selectGroup leaves no
                                // group selected.
                                selectGroup = -1;
                            }

                            notifyDataSetChanged();
                        }
                }
            });
        } else if (holder instanceof  EffectItemHoler) {
            final EffectItemHoler effectItemHoler = (EffectItemHoler) holder;
            effectItemHoler.itemName.setText(resList.get(position).getName());
            effectItemHoler.itemIcon.setImageBitmap(resList.get(position).getIconBitmap());
            // The tag icon appears only for effects that carry a buy name.
            if (resList.get(position).getBuyName()!=null){
                effectItemHoler.imgTag.setVisibility(View.VISIBLE);
            }else {
                effectItemHoler.imgTag.setVisibility(View.INVISIBLE);
            }
            // The selected marker is always hidden on bind; nothing shown here turns it on.
            effectItemHoler.itemSelected.setVisibility(View.INVISIBLE);
            effectItemHoler.linearLayout.setOnTouchListener(new View.OnTouchListener() {
                // Per-row gesture state: isLongClicking stays true from ACTION_DOWN until either
                // the hold fires or the finger lifts.
                private boolean isLongClicking = false;
                private long touhDownTime;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        touhDownTime = System.currentTimeMillis();
                        isLongClicking = true;
                    }else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if(touchListener != null){
                            touchListener.itemUp(resList.get(position));
                        }
                        if(isLongClicking) {
                            if(remindListener != null) {
                                remindListener.onShowRemind(effectItemHoler.itemIcon);
                            }
                            isLongClicking = false;
                        }else {
                            notifyItemChanged(position);
                        }
                    }
                    if(touchListener != null) {
                        // The 200 ms hold is checked only when a later touch event such as
                        // ACTION_MOVE arrives, not by a timer. Example: down, then a move 250 ms
                        // later fires effectItenLongClick; lifting at 100 ms shows the remind
                        // instead. With no touch listener the hold never fires, so every lift
                        // shows the remind.
                        if(isLongClicking && System.currentTimeMillis() - touhDownTime > 200) {
                            isLongClicking = false;
                            touchListener.effectItenLongClick(resList.get(position));
                        }
                    }
                    // Consumes every event, so no click handling on this view runs.
                    return true;
                }
            });
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        private final ImageView groupIcon;
        private final TextView groupame;
        private final ImageView groupSelected;
        private ImageView mask;
        private final View groupBtn;
        public GroupHolder(View itemView) {
            super(itemView);
            groupIcon = (ImageView) itemView.findViewById(R.id.img_group_icon);
            mask = itemView.findViewById(R.id.img_group_mask);
            groupame = (TextView) itemView.findViewById(R.id.tv_group_name);
            groupSelected = (ImageView) itemView.findViewById(R.id.img_open_item);
            groupBtn = itemView.findViewById(R.id.ll_group_icon);
        }
    }

    public class EffectItemHoler extends RecyclerView.ViewHolder {
        private final TextView itemName;
        private final ImageView itemIcon;
        private RelativeLayout  linearLayout;
        private final ImageView itemSelected;
        private ImageView imgTag;

        public EffectItemHoler(View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.img_item_icon);
            itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            itemSelected = (ImageView) itemView.findViewById(R.id.effect_selected);
            linearLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item_icon);
            imgTag = itemView.findViewById(R.id.img_vio_tag);
        }
    }

    public void setRemindListener(@Nullable LongTouchRemindListener remindListener){
        this.remindListener = remindListener;
    }

    /**
     * onShowRemind receives the row's icon view, so the remind can be placed relative to it.
     */
    public interface LongTouchRemindListener{
        void onShowRemind(View icon);
        void onClick(WBRes res);
    }
}
