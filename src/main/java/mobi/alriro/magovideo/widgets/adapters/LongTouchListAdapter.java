/*
 * Shows WBManager resources as icon tiles with a name, a purchase badge and a "new" dot. A touch
 * handler tells a short tap from a hold of more than 200 ms. The tap and hold state lives in
 * adapter fields shared by all rows, not in each holder, so only one press is tracked at a time.
 * With a touch listener set, every release or cancel sends itemUp. A tap also shows the remind
 * image for one second, while a hold shows the selected overlay until release. Each created holder
 * is stored so release() can recycle all their icon bitmaps.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.widgets.OnItemTouchListener;

import app.util.DensityUtil;

public class LongTouchListAdapter extends RecyclerView.Adapter<LongTouchListAdapter.MyHolder> {

    private Context mContext;
    private WBManager itemMananger;

    /**
     * True from a DOWN until either the 200 ms hold is detected or the press ends.
     */
    private boolean isLongClicking = false;
    /**
     * Time of the latest DOWN on any row; delayed checks compare against it to know whether they
     * still belong to the current press.
     */
    private long touhDownTime;

    /**
     * Grows with each holder RecyclerView creates, not with each binding, and is emptied only by
     * release().
     */
    private List<MyHolder> holderList;

    public LongTouchListAdapter(Context context, WBManager manager) {
        this.mContext = context;
        this.itemMananger = manager;
        holderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return itemMananger.getCount();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // Holders are reused, so the bitmap from the previous binding is recycled before the new
        // icon is set.
        BitmapLoader.recycle(holder.item);
        final  WBRes res = itemMananger.getRes(position);
        holder.item.setImageBitmap(res.getIconBitmap());

        holder.name.setText(res.getName());
        holder.name.setTypeface(RightVideoApplication.TextFont);
        holder.itemView.setTag(res);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN stamps the time, arms the flag and posts a 200 ms check, so a still hold is
                // noticed too. The check below also clears the flag once a later event arrives
                // that late.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touhDownTime = System.currentTimeMillis();
                    isLongClicking = true;
                    // Captured so a delayed check from an older press does nothing. For example,
                    // DOWN at t=1000, UP at 1050 and DOWN at 1100: the first check runs at 1200,
                    // sees 1100 != 1000 and skips.
                    final long downTime = touhDownTime;
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(touchListener != null && isLongClicking && touhDownTime == downTime){
                                isLongClicking = false;
                                holder.selected.setVisibility(View.VISIBLE);
                            }
                        }
                    },200);
                }else if(event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){

                    if(touchListener != null){
                        // Sent for both UP and CANCEL, before deciding between tap and hold.
                        touchListener.itemUp(res);
                        // The flag is still set here only if the press ended before the 200 ms
                        // check, so only a short press counts as a tap.
                        if(isLongClicking ){
                            holder.remind.setVisibility(View.VISIBLE);
                            // The Handler binds to the looper of the thread delivering touch
                            // events, so the hide runs there after 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.remind.setVisibility(View.INVISIBLE);
                                }
                            },1000);
                            isLongClicking = false;
                        }
                        // The hold overlay is cleared on every release or cancel, whether or not
                        // it was shown.
                        holder.selected.setVisibility(View.GONE);
                    }

                }
                // This runs for every event, including MOVE, so a hold is also noticed on the
                // first event after 200 ms.
                if(touchListener != null){
                    if(isLongClicking){
                        if(System.currentTimeMillis() - touhDownTime > 200){
                            isLongClicking = false;
                            holder.selected.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Consuming every event keeps MOVE and UP arriving for this view. It also means
                // click listeners on the item view never fire.
                return true;
            }
        });

        // With purchase data the badge shows one of two icons chosen by isLook(). Without it the
        // badge turns INVISIBLE, keeping its space, while the new dot below uses GONE.
        if (res.getBuyMaterial() != null) {
            holder.watchAd.setVisibility(View.VISIBLE);
            if (res.getBuyMaterial().isLook()) {
                holder.watchAd.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_magoad_icon));
            } else {
                holder.watchAd.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        } else {
            holder.watchAd.setVisibility(View.INVISIBLE);
        }
        if (res.getIsNewValue()){
            holder.newItemView.setVisibility(View.VISIBLE);
        } else {
            holder.newItemView.setVisibility(View.GONE);
        }
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_filter_item,null,true);
        // Tiles take their width from content and fill the list's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On devices flagged as low-end, the tile, red-dot area and title background are narrowed
        // to 60 dp.
        if(RightVideoApplication.isLowPhone){
            FrameLayout layout = view.findViewById(R.id.item_layout);
            layout.getLayoutParams().width = DensityUtil.dpToPx(mContext,60f);
            layout.getLayoutParams().height = DensityUtil.dpToPx(mContext,60f);
            view.findViewById(R.id.effect_red_dot_layout).getLayoutParams().width = DensityUtil.dpToPx(mContext,60f);
            view.findViewById(R.id.effect_item_title_bg).getLayoutParams().width = DensityUtil.dpToPx(mContext,60f);
        }
        MyHolder myHolder = new MyHolder(view);
        holderList.add(myHolder);
        return myHolder;
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private ImageView item;
        private ImageView selected;
        private TextView name;
        private ImageView remind;
        private ImageView watchAd;
        private View newItemView;
        private View textBgView;

        public MyHolder(View itemView) {
            super(itemView);
            item = (ImageView) itemView.findViewById(R.id.effect_item);
            selected = (ImageView) itemView.findViewById(R.id.effect_selected);
            name = (TextView) itemView.findViewById(R.id.effect_name);
            remind = (ImageView) itemView.findViewById(R.id.effect_remind);
            watchAd = (ImageView) itemView.findViewById(R.id.lock_frame_watch_ad);
            textBgView =  itemView.findViewById(R.id.effect_item_title_bg);
            newItemView = itemView.findViewById(R.id.effect_red_dot_layout);
        }
    }

    private OnItemTouchListener touchListener;

    public void setOnItemTouchListener(OnItemTouchListener listener){
        this.touchListener = listener;
    }

    /**
     * Recycles the icon of each holder ever created, then forgets them. Call it when the list is
     * no longer shown, since bound tiles lose their bitmaps.
     */
    public void release(){
        for(MyHolder holder:holderList){
            BitmapLoader.recycle(holder.item);
        }
        holderList.clear();
    }
}
