/*
 * Lists transition resources as icons, showing a resource's selected icon at the chosen position,
 * with a pro badge whose image depends on VipManager and the resource's buy material. A tap
 * records the new selected position, rebinds the old and new rows, then hands the resource to the
 * listener. setSelectedPos sets the position from outside without calling the listener and rebinds
 * every row. Created holders are kept so release can pass their icon views to
 * BitmapLoader.recycle.
 */
package mobi.alriro.magovideo.widgets.adapters;

import vip.VipManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.TransRes;

public class TransAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TransRes> transResList;
    /**
     * -1 means no transition is selected, so every row starts with its normal icon.
     */
    private int selectedPos=-1;

    TransAdapterListener listener ;
    private List<TransAdapter.MyHolder> holderList;

    public TransAdapter(Context context, List<TransRes> transResList) {
        this.context = context;
        holderList=new ArrayList<>();
        this.transResList = transResList;
    }

    @Override
    public int getItemCount() {
        return transResList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // onCreateViewHolder only ever creates MyHolder, so this cast holds for every bound
        // holder.
        TransAdapter.MyHolder myHolder = (TransAdapter.MyHolder) holder;
        BitmapLoader.recycle(myHolder.item);
        final TransRes res=transResList.get(i);
        if (selectedPos==i) {
            myHolder.item.setImageBitmap(res.getSelectedIcon());
        }else{
            myHolder.item.setImageBitmap(res.getIconBitmap());
        }
        // Each row's view carries its resource as a tag, so code holding only the view can read
        // it.
        myHolder.itemView.setTag(res);
        // Taps are ignored until a listener is set. Example: with row 1 selected, tapping row 4
        // rebinds rows 1 and 4, and row 4 now shows getSelectedIcon.
        myHolder.itemView.setOnClickListener(v -> {
            if(listener!=null){
                int oldPos= selectedPos;
                selectedPos =i;
                notifyItemChanged(oldPos);
                notifyItemChanged(i);
                listener.onSelectTrans(res);
            }
        });
        // For a VIP user every row with buy material shows the yes icon; otherwise the yes or no
        // icon, chosen by isFreeUse, is set only when isLook is true.
        if(res.getBuyMaterial()!=null) {
            myHolder.vipp.setVisibility(View.VISIBLE);
            BuyMaterial buyMaterial=res.getBuyMaterial();
            if(VipManager.getInstance(RightVideoApplication.context).isVip()){
                myHolder.vipp.setImageDrawable(context.getResources().getDrawable(R.mipmap.pro_yes_icon));
            }else{
                if(buyMaterial.isLook()){
                    if(res.isFreeUse()){
                        myHolder.vipp.setImageDrawable(context.getResources().getDrawable(R.mipmap.pro_yes_icon));
                    }else{
                        myHolder.vipp.setImageDrawable(context.getResources().getDrawable(R.mipmap.pro_no_icon));
                    }
                }
            }
        }else{
            myHolder.vipp.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView=inflater.inflate(R.layout.layout_trans_item, null, true);
        TransAdapter.MyHolder holder=new TransAdapter.MyHolder(convertView);
        holderList.add(holder);
        return holder;
    }

    public void release(){
        for(TransAdapter.MyHolder holder:holderList){
            BitmapLoader.recycle(holder.item);
        }
        holderList.clear();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView item;
        private ImageView vipp;

        public MyHolder(View itemView) {
            super(itemView);
            item=(ImageView)itemView.findViewById(R.id.img_trans_icon);
            vipp=(ImageView)itemView.findViewById(R.id.image_vipp);
          }
    }

    /**
     * Rebinds every row so that badges reflect the VIP state, which is read again on each bind.
     */
    public void setIsVipPRo() {
        notifyDataSetChanged();
    }

    public void setListener(TransAdapterListener listener) {
        this.listener = listener;
    }

    public interface TransAdapterListener{
        public void onSelectTrans(TransRes res);
    }

    /**
     * Highlights a position without calling the listener and rebinds all rows; -1 clears the
     * highlight.
     */
    public void setSelectedPos(int selectedPos){
        this.selectedPos=selectedPos;
        notifyDataSetChanged();
    }
}
