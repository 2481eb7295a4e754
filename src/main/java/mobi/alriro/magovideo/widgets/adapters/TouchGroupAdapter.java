/*
 * Shows effect groups and effects in one flat list, where tapping a group row expands it by
 * inserting its effects directly after it in resList, and tapping it again or tapping another
 * group collapses the open one first. map keys a group's name to the children that were inserted
 * for it so they can be removed later, selectGroup holds the index of the open group and seletPos
 * the index of the highlighted effect. Every structural change to resList ends with
 * notifyDataSetChanged. Effect taps go to OnClickResListener with a scale animation, and long
 * presses pass the row position to OnLongClickResListener.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.EffectGroupRes;

import app.util.DensityUtil;

/*
 * 滤镜分组和滤镜合并的适配器
 */
public class TouchGroupAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list itself is stored, so the group expand and collapse inserts and removals
     * below change the caller's list too.
     */
    private List<WBRes> resList;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int GROUP_HOLDER = 1;
    private int ITME_HOLDER = 2;

    private OnClickResListener listener;
    private OnLongClickResListener longListener;

    private OnGroupClickListener groupClickListener;

    /**
     * Index in resList of the expanded group row, or -1 when no group is open.
     */
    private int selectGroup = -1;

    private List<WBRes > addResList;
    /**
     * Group name to the effects inserted for that group; it holds at most the entry of the group
     * that is open at the moment.
     */
    private Map<String,List<WBRes>> map;
    /**
     * Index of the highlighted effect row; as an int field it starts at 0, so row 0 is drawn
     * highlighted if it is an effect.
     */
    private int seletPos;

    public TouchGroupAdapter(Context context, List<WBRes> resList) {

        this.context = context;
        this.resList = resList;
        addResList = new ArrayList<>();
        map=new HashMap<>();
    }

    /**
     * Collapses the open group by taking its inserted effects out of resList, then records
     * position as the selected group without inserting that group's children.
     */
    public void delItem(int position) {
        Log.e("TAG", "onClick: 1" );

        // The check keeps resList.get from being called with -1 when no group is open.
        if(selectGroup>=0) {
            Iterator<String> iterator2 = map.keySet().iterator();
            while (iterator2.hasNext()) {
                String next = iterator2.next();
                if (next.equals(resList.get(selectGroup).getName())) {
                    for (int i = 0; i < map.get(next).size(); i++) {
                        // List.remove(Object) takes out the first element equal to each recorded
                        // child rather than removing by index.
                        resList.remove(map.get(next).get(i));
                    }
                    // Removing through the iterator drops the map entry without a
                    // ConcurrentModificationException on the HashMap.
                    iterator2.remove();
                }

            }
        }

        selectGroup = position;

        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @Override
    public int getItemViewType(int position) {


        // Group rows are exactly the EffectGroupRes instances; every other resource is drawn as an
        // effect item.
        if (resList.get(position) instanceof EffectGroupRes) {
            return GROUP_HOLDER;
        } else {
            return ITME_HOLDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {




        if (viewType == GROUP_HOLDER) {

            View groupView = View.inflate(context, R.layout.layout_effect_group, null);

            return new GroupHolder(groupView);
        } else {

            View itemView = View.inflate(context, R.layout.layout_effect_item, null);

            return new EffectItemHoler(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        //滤镜类型
        if (holder instanceof GroupHolder) {


            final GroupHolder groupHolder = (GroupHolder) holder;

            groupHolder.groupame.setText(resList.get(position).getName());
            groupHolder.groupIcon.setImageBitmap(resList.get(position).getIconBitmap());
            // The cast holds because this holder type is created only for rows that are
            // EffectGroupRes.
            groupHolder.mask.setImageBitmap(((EffectGroupRes) resList.get(position)).getMaskBitmap());

            // The mask and open marker show only on the expanded group row, and are reset on the
            // others because holders are recycled.
            if (selectGroup == position) {
                groupHolder.mask.setVisibility(View.VISIBLE);
                groupHolder.groupSelected.setVisibility(View.VISIBLE);
            } else {
                groupHolder.mask.setVisibility(View.GONE);
                groupHolder.groupSelected.setVisibility(View.INVISIBLE);
            }



            //组的点击监听
            groupHolder.groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    // Tapping the open group collapses it: its children sit right below it, so
                    // each removal is announced at position + 1.
                    if (selectGroup == position) {

                        selectGroup = -1;

                        Iterator<String> iterator2 = map.keySet().iterator();
                        while (iterator2.hasNext()) {
                            String next = iterator2.next();
                            if (next.equals(resList.get(position).getName())) {
                                for (int i = 0; i < map.get(next).size(); i++){
                                    resList.remove(map.get(next).get(i));
                                    notifyItemRemoved(position + 1);
                                }

                                iterator2.remove();
                            }
                        }
                        notifyDataSetChanged();



                    } else {
                        // len is the number of children removed from the previously expanded
                        // group when it lies above this row. It shifts this row's index. For
                        // example, if group A at 0 had 3 children and group B was at 4, B is at 1
                        // (4 - 3) after the collapse.
                        int len= 0;

                        // Before expanding this group, the previously open one is collapsed and
                        // len is set as the comment above describes.
                        Iterator<String> iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();

                            if (next.equals(resList.get(selectGroup).getName())) {
                                if(selectGroup>=0) {
                                    len = selectGroup < position ? map.get(next).size() : 0;
                                    for (int i = 0; i < map.get(next).size(); i++) {
                                        resList.remove(map.get(next).get(i));

                                    }
                                    iterator.remove();
                                }
                            }

                        }
                        // The tapped group's index after the collapse becomes the new open group.
                        selectGroup = position - len;

                        List<WBRes>list=new ArrayList<>();
                        if(position-len>=0) {
                            // Children go in right after the group row; e.g. a group now at 3 with
                            // 2 effects puts them at 4 and 5, and the same objects are kept in
                            // list for the map.
                            if (resList.get(position - len) instanceof EffectGroupRes) {
                                EffectGroupRes groupRes1 = (EffectGroupRes) resList.get(position - len);

                                groupHolder.mask.setVisibility(View.VISIBLE);

                                for (int i = 0; i < groupRes1.getEffectManager().getCount(); i++) {
                                    resList.add(position + i + 1 - len, groupRes1.getEffectManager().getRes(i));
                                    list.add(groupRes1.getEffectManager().getRes(i));
                                }
                                // Recording the inserted children under the group name lets a
                                // later collapse remove exactly those objects.
                                map.put(resList.get(position - len).getName(), list);
                            }
                        }
                        notifyDataSetChanged();
                    }

                    // The effect highlight is cleared only when a group listener has been set.
                    if (groupClickListener != null) {
                        seletPos = -1;
                    }



                }
            });

        } else if (holder instanceof EffectItemHoler) {

            final EffectItemHoler effectItemHoler = (EffectItemHoler) holder;
            effectItemHoler.itemName.setText(resList.get(position).getName());
            effectItemHoler.itemIcon.setImageBitmap(resList.get(position).getIconBitmap());

            //如果滤镜是可购买的，则显示一个VIO角标，否则隐藏
            if (resList.get(position).getBuyName() != null) {
                effectItemHoler.imgTag.setVisibility(View.VISIBLE);
            } else {
                effectItemHoler.imgTag.setVisibility(View.INVISIBLE);
            }



            // The selected effect is stretched vertically by 1.125 around a pivot 80dp down; other
            // rows are reset to scale 1 because holders are recycled.
            if (seletPos == position) {
                effectItemHoler.linearLayout.setPivotY(DensityUtil.dpToPx(context,80));
                effectItemHoler.linearLayout.setScaleY(1.125f);
                effectItemHoler.itemSelected.setVisibility(View.VISIBLE);
            } else {
                effectItemHoler.linearLayout.setPivotY(DensityUtil.dpToPx(context,80));
                effectItemHoler.linearLayout.setScaleY(1);
                effectItemHoler.itemSelected.setVisibility(View.GONE);
            }


            effectItemHoler.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // seletPos moves to this row even without a listener, but the callback, the
                    // animation and the re-bind of the previous row run only when a listener is
                    // set.
                    int lastSelectPos = seletPos ;
                    seletPos = position;
                    if (listener != null && resList.get(position) != null) {
                        listener.onClick(resList.get(position), false);

                        ObjectAnimator animator = ObjectAnimator.ofFloat(effectItemHoler.linearLayout, "scaleY", 1, 1.125f);
                        animator.setDuration(300);
                        animator.start();
                        effectItemHoler.itemSelected.setVisibility(View.VISIBLE);

                        // The old row is re-bound so it drops its scale and marker; this row is
                        // updated directly by the animation instead.
                        notifyItemChanged(lastSelectPos);

                    }


                }
            });

            //长按回调
            effectItemHoler.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (longListener != null) {
                        longListener.onLongClickRes(position);
                    }

                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

        }
    }

    //滤镜类型的item
    public class GroupHolder extends RecyclerView.ViewHolder {
        private final ImageView groupIcon;
        private ImageView mask;
        private final TextView groupame;
        private final ImageView groupSelected;
        private final View groupBtn;

        public GroupHolder(View itemView) {
            super(itemView);

            groupIcon = (ImageView) itemView.findViewById(R.id.img_group_icon);
            mask = (ImageView) itemView.findViewById(R.id.img_group_mask);
            groupame = (TextView) itemView.findViewById(R.id.tv_group_name);
            groupSelected = (ImageView) itemView.findViewById(R.id.img_open_item);
            groupame.setTypeface(RightVideoApplication.TextFont);

            groupBtn = itemView.findViewById(R.id.ll_group_icon);

        }
    }

    //滤镜的item
    public class EffectItemHoler extends RecyclerView.ViewHolder {

        private final ImageView itemIcon;
        private final TextView itemName;
        private ImageView imgTag;
        private FrameLayout linearLayout;

        private final View itemSelected;

        public EffectItemHoler(View itemView) {
            super(itemView);

            itemIcon = (ImageView) itemView.findViewById(R.id.img_item_icon);
            itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            itemName.setTypeface(RightVideoApplication.TextFont);
            itemSelected = itemView.findViewById(R.id.effect_selected);
            linearLayout = (FrameLayout) itemView.findViewById(R.id.ll_item_icon);
            imgTag = itemView.findViewById(R.id.img_vio_tag);

        }

    }


    /**
     * Holds a single int type, 0 by default, with a getter and setter.
     */
    public class MyWebs {
        int type = 0;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Callback type for group clicks, stored by setGroupClickListener.
     */
    public interface OnGroupClickListener {
        void groupClick(int position);
    }

    public void setListener(OnClickResListener listener) {
        this.listener = listener;
    }

    public void setLongListener(OnLongClickResListener longListener) {
        this.longListener = longListener;
    }
}
