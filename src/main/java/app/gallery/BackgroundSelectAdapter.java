/*
 * Binds a RecyclerView list of background thumbnails, one of which carries a selection mark. Each
 * row gets a number label, a card and label tinted with the color passed to the constructor, and a
 * thumbnail that Glide loads from a URL built from the item's small picture and the base URL.
 * Selection lives in the single selectedPosition field. A click on another row moves it, rebinds
 * every row so the mark follows, and then reports the new index to the listener.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.solnenex.R;
import com.example.solnenex.bean.BgImageList;

import java.util.List;

import app.material.MaterialUrls;
import app.util.DensityUtil;

public class BackgroundSelectAdapter extends RecyclerView.Adapter {
   private Context context;
   private List items;
   /**
    * Index of the row that shows the mark. It starts at 0, so the first row is marked before any
    * click. While it is -1, clicks change nothing.
    */
   private int selectedPosition = 0;
   private BackgroundSelectAdapter.OnItemSelectedListener listener;
   private int color;
   private String imageBaseUrl;

   public BackgroundSelectAdapter(Context context, List items, int color, String imageBaseUrl) {
      this.context = context;
      this.items = items;
      this.color = color;
      this.imageBaseUrl = imageBaseUrl;
   }

   /**
    * Called from onBindViewHolder for each visible row. The click listener captures position, and
    * that value stays current because every selection change rebinds all rows with fresh
    * positions.
    */
   public void bindBackground(BackgroundSelectAdapter.BackgroundViewHolder holder, final int position) {
      BgImageList background = (BgImageList)this.items.get(position);
      // The label is "0" followed by the one-based index: position 0 gives "01", and position 11
      // gives "012".
      holder.title.setText("0" + (position + 1));
      holder.card.setCardBackgroundColor(this.color);
      holder.title.setBackgroundColor(this.color);
      GradientDrawable drawable = new GradientDrawable();
      // A rectangle with corners rounded by 6 dp.
      drawable.setShape(GradientDrawable.RECTANGLE);
      drawable.setCornerRadius((float)DensityUtil.dpToPx(this.context, 6.0F));
      drawable.setColor(this.color);
      drawable.setAlpha(255);
      drawable.setAlpha(200);
      holder.selectedMark.setBackground(drawable);
      // Both branches set the visibility because a recycled holder keeps the mark state of the row
      // it showed before.
      if(position == this.selectedPosition) {
         holder.selectedMark.setVisibility(View.VISIBLE);
      } else {
         holder.selectedMark.setVisibility(View.GONE);
      }

      Glide.with(this.context).load(MaterialUrls.getBackgroundIconUrl(background.getSmallPic(), this.imageBaseUrl)).into(holder.thumbnail);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A click on the row that is already selected, or any click while selectedPosition is
            // -1, does nothing and fires no callback.
            if(BackgroundSelectAdapter.this.selectedPosition != -1 && BackgroundSelectAdapter.this.selectedPosition != position) {
               BackgroundSelectAdapter.this.selectedPosition = position;
               BackgroundSelectAdapter.this.notifyDataSetChanged();
               // The listener is called without a null check, so setOnItemSelectedListener has to
               // run before the user can pick a different row.
               BackgroundSelectAdapter.this.listener.onItemSelected(position);
            }

         }
      });
   }

   @Override
   public int getItemCount() {
      return this.items != null && this.items.size() > 0?this.items.size():0;
   }

   @Override
   public BackgroundSelectAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(this.context).inflate(R.layout.item_bg_select, parent, false);
      return new BackgroundSelectAdapter.BackgroundViewHolder(view);
   }

   public void setOnItemSelectedListener(BackgroundSelectAdapter.OnItemSelectedListener listener) {
      this.listener = listener;
   }

   /**
    * Moves the mark without calling the listener. Passing -1 hides every mark and stops clicks
    * from changing the selection.
    */
   public void setSelectedPosition(int position) {
      this.selectedPosition = position;
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindBackground((BackgroundSelectAdapter.BackgroundViewHolder) holder, position);
   }

   public interface OnItemSelectedListener {
      void onItemSelected(int position);
   }

   public class BackgroundViewHolder extends RecyclerView.ViewHolder {
      public TextView title;
      public ImageView thumbnail;
      public LinearLayout container;
      public CardView card;
      public ImageView selectedMark;

      public BackgroundViewHolder(View itemView) {
         super(itemView);
         this.title = (TextView)itemView.findViewById(R.id.tv_bg_name);
         this.thumbnail = (ImageView)itemView.findViewById(R.id.iv_small_bg);
         this.container = (LinearLayout)itemView.findViewById(R.id.ll_bg);
         this.card = (CardView)itemView.findViewById(R.id.card_view);
         this.selectedMark = (ImageView)itemView.findViewById(R.id.img_group_selected);
      }
   }
}
