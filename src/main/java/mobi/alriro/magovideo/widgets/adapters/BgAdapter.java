/*
 * Shows background choices in a RecyclerView list, one fixed-width cell per resource from the
 * background manager, and highlights one selected entry. Binding makes each icon square, shows a
 * badge when the resource carries purchase material, and marks new items with a dot view. A tap
 * stores the new position in the static selection, passes the resource to the registered listener
 * and redraws both the old and new cells. Every holder that is created is kept in a list so that
 * release can reach all of their image views.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.bg.BgImageManager;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

public class BgAdapter extends RecyclerView.Adapter<BgAdapter.BgHolder> {

    private Context context;
    /**
     * Selected position. It is static, so it is shared by every adapter instance. resetPos sets it
     * back to the first item, and setseletPos treats -1 as no selection.
     */
    public static int seletPos = 0;

    private BgImageManager bgManager;

    private OnClickResListener bgListener;

    /**
     * Keeps every holder ever created, not only the visible ones, so that release can reach all of
     * them.
     */
    private List<BgHolder> holderList ;

    public BgAdapter(Context context) {
        this.context = context;
        bgManager = BgImageManager.getInstance(context);
        holderList = new ArrayList<>();
    }

    public static void resetPos() {
        seletPos = 0;
    }

    @NonNull
    @Override
    public BgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent drops the layout's root params, so the next lines set them
        // directly: each cell is 76 dp wide with a wrapping height.
        View itemview = inflater.inflate(R.layout.item_bg_list, null, true);
        int margin = DensityUtil.dpToPx(context, 76);
        itemview.setLayoutParams(new RecyclerView.LayoutParams(margin, RecyclerView.LayoutParams.WRAP_CONTENT));
        BgHolder BgHolder = new BgHolder(itemview);
        holderList.add(BgHolder);
        return BgHolder;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the manager, so adapter positions are the same indices
        // that getRes takes.
        return bgManager.getCount();
    }

    /**
     * Crops the top-left square whose side is the shorter edge. For example, a 120x80 icon gives
     * the 80x80 region starting at (0,0).
     */
    public Bitmap getLocalImageBitmap(Bitmap bitmap) {
        int minWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, minWidth, minWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull final BgHolder holder, final int position) {
        final WBRes bgImg = bgManager.getRes(position);
        // The holder may be reused, so its image view goes through BitmapLoader.recycle before the
        // new bitmap is set.
        BitmapLoader.recycle(holder.image);
        holder.name.setText(bgImg.getName());
        holder.name.setTypeface(RightVideoApplication.TextFont);
        Bitmap bitmap = bgImg.getIconBitmap();
        // A non-square icon is replaced by its cropped square copy, and the source bitmap is
        // recycled because only the copy is displayed.
        if (bitmap.getWidth() != bitmap.getHeight()) {
            Bitmap resizeBitmap = getLocalImageBitmap(bitmap);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = resizeBitmap;
        }
        holder.image.setImageBitmap(bitmap);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored entirely and the selection does not
                // change. The position used here is the one captured at bind time.
                if (bgListener != null) {
                    int prePos = seletPos;
                    seletPos = position;
                    bgListener.onClick(bgImg, false);
                    // Rebinding both cells moves the mask from the old selection to the new one.
                    // If they are the same cell, it is simply notified twice.
                    notifyItemChanged(prePos);
                    notifyItemChanged(position);
                }
            }
        });
        if (bgImg.getBuyMaterial() != null) {
            holder.watchAd.setVisibility(View.VISIBLE);
            final BuyMaterial buyMaterial = bgImg.getBuyMaterial();
            GradientDrawable defBack = new GradientDrawable();
            defBack.setColor(bgImg.getColorIcon());
            defBack.setCornerRadius(DensityUtil.dpToPx(context, 3.5f));
            // Resources with purchase material show a badge, and its icon depends on isLook.
            if (buyMaterial.isLook()) {
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_icon));
            } else {
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        } else {
            holder.watchAd.setVisibility(View.INVISIBLE);
            GradientDrawable defBack = new GradientDrawable();
            defBack.setColor(Color.parseColor("#e0e0e0"));
            defBack.setCornerRadius(DensityUtil.dpToPx(context, 3.5f));
        }

        // The mask overlay marks only the currently selected position.
        if (position == seletPos) {
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
        }

        if (bgImg.getIsNewValue()) {
            holder.newItemView.setVisibility(View.VISIBLE);
        } else {
            holder.newItemView.setVisibility(View.GONE);
        }

        // Only the first cell gets a 10 dp left margin. Other cells are reset to 0 because reused
        // holders could still carry that margin.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.leftMargin = DensityUtil.dpToPx(context, 10);
            holder.itemView.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.leftMargin = 0;
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Hands each stored holder's image view to BitmapLoader.recycle and then forgets the holders.
     */
    public void release() {
        for (BgHolder holder : holderList) {
            BitmapLoader.recycle(holder.image);
        }
        holderList.clear();
    }

    public class BgHolder extends RecyclerView.ViewHolder {

        CircleImageView image;
        ImageView watchAd;
        ImageView mask;
        TextView name;
        View newItemView;

        public BgHolder(@NonNull View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.icon_img);
            image.setClipOutLines(true);
            image.setClipRadius(DensityUtil.dpToPx(context, 2f));
            mask = (ImageView) itemView.findViewById(R.id.mask_img);
            watchAd = (ImageView) itemView.findViewById(R.id.lock_watch_ad);
            name = (TextView) itemView.findViewById(R.id.bg_name);
            newItemView = itemView.findViewById(R.id.bg_red_dot_layout);

        }
    }


    public void setBgListener(OnClickResListener bgListener) {
        this.bgListener = bgListener;
    }


    /**
     * Changes the selection from code without calling the listener. A value of -1 on either side
     * skips notifying that position.
     */
    public void setseletPos(int pos) {
        int preSel = seletPos;
        seletPos = pos;
        if (preSel != -1) {
            notifyItemChanged(preSel);
        }
        if (pos != -1) {
            notifyItemChanged(pos);
        }
    }
}
