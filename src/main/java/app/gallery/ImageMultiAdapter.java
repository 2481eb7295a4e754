/*
 * Shows a mixed list of ImageMultiItem rows in a RecyclerView. Each item's getItemType value picks
 * both the layout and holder built in onCreateViewHolder and the binding done in onBindViewHolder.
 * Sticker and font header rows show the group name and a pro icon, and the font header's count
 * view opens the item's license link. Top, content and bottom rows load sticker images through
 * Glide with a placeholder. ALL rows load a font preview and then size the image and its card from
 * the screen. A click on any row hands its position to the listener set with
 * setOnItemClickListener.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.solnenex.R;
import com.example.solnenex.bean.ImageMultiItem;

import java.util.List;

import network.ApiUrls;
import app.material.MaterialUrls;
import app.util.DensityUtil;

public class ImageMultiAdapter extends RecyclerView.Adapter {
   private Context context;
   /**
    * Every element is cast to ImageMultiItem. A null list counts as empty.
    */
   List items;
   private ImageMultiAdapter.OnItemClickListener2 itemClickListener;

   public ImageMultiAdapter(List items, Context context) {
      this.items = items;
      this.context = context;
   }

   /**
    * Loads url as a bitmap. Once it is ready, this sizes the image and the card from the screen
    * dimensions alone; the bitmap's own width and height are not used.
    */
   private void loadCardImage(ImageView imageView, String url, final CardView card) {
      Glide.with(this.context).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Returning false leaves failure handling to Glide's normal path for the target.
            return false;
         }

         @Override
         public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFromMemoryCache) {
            int viewWidth = DensityUtil.getScreenWidth(ImageMultiAdapter.this.context) - DensityUtil.dpToPx(ImageMultiAdapter.this.context, 70.0F);
            // Integer division runs before the multiply, which gives a 3:4 width-to-height box.
            // For example, if the screen is 1080 px wide and 70 dp is 210 px, the width is 870 and
            // the height is 870 / 3 * 4 = 1160.
            int viewHeight = viewWidth / 3 * 4;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            imageView.setLayoutParams(params);
            int margin = DensityUtil.dpToPx(ImageMultiAdapter.this.context, 20.0F);
            // The card fills the screen width less 20 dp on each side and the screen height less
            // 200 dp. For example, a 1080 px screen with 60 px margins gives a card width of 960.
            viewWidth = DensityUtil.getScreenWidth(ImageMultiAdapter.this.context) - margin * 2;
            viewHeight = DensityUtil.getScreenHeight(ImageMultiAdapter.this.context) - DensityUtil.dpToPx(ImageMultiAdapter.this.context, 200.0F);
            ViewGroup.MarginLayoutParams cardParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
            cardParams.setMargins(margin, 0, margin, 0);
            card.setLayoutParams(cardParams);
            // Returning false lets Glide still put the bitmap into imageView after the layout
            // params are changed.
            return false;
         }
      }).into(imageView);
   }

   private void loadStickerImage(ImageView imageView, String url) {
      // The placeholder shows until the bitmap arrives, including when a recycled view is rebound
      // to a new URL.
      Glide.with(this.context).asBitmap().load(url).placeholder(R.drawable.sticker_loading_bg).into(imageView);
   }

   /**
    * Fills a FONT_HEADER row and turns its count view into an underlined link to the item's
    * license.
    */
   private void bindFontHeader(RecyclerView.ViewHolder holder, final ImageMultiItem item) {
      ImageMultiAdapter.FontHeaderViewHolder header = (ImageMultiAdapter.FontHeaderViewHolder)holder;
      header.name.setText(item.getGroupName());
      // setFlags replaces every flag, so anti-aliasing has to be turned back on after it.
      header.count.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
      header.count.getPaint().setAntiAlias(true);
      // Only the exact permission string "02" shows the pro icon. The values 0 and 8 are
      // View.VISIBLE and View.GONE, and both branches run so that recycled rows don't keep a stale
      // icon.
      if(TextUtils.equals(item.getPermission(), "02")) {
         header.proIcon.setVisibility(0);
      } else {
         header.proIcon.setVisibility(8);
      }

      header.count.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // With an empty or null license the click does nothing. Otherwise the license goes
            // through MaterialUrls.resolveAltHostUrl before it is parsed as the VIEW intent's
            // data.
            if(!TextUtils.isEmpty(item.getLicense())) {
               Intent intent = new Intent();
               intent.setAction("android.intent.action.VIEW");
               Uri content_url = Uri.parse(MaterialUrls.resolveAltHostUrl(item.getLicense()));
               intent.setData(content_url);
               // The activity is started only when some activity resolves the intent, which avoids
               // an ActivityNotFoundException when nothing can open the link.
               if(intent.resolveActivity(ImageMultiAdapter.this.context.getPackageManager()) != null) {
                  ImageMultiAdapter.this.context.startActivity(intent);
               }
            }

         }
      });
   }

   /**
    * Works like the font header but without a link; the count view gets the item's sticker count.
    */
   private void bindStickerHeader(RecyclerView.ViewHolder holder, final ImageMultiItem item) {
      ImageMultiAdapter.StickerHeaderViewHolder header = (ImageMultiAdapter.StickerHeaderViewHolder)holder;
      header.name.setText(item.getGroupName());
      header.count.setText(item.getStickerCount());
      if(TextUtils.equals(item.getPermission(), "02")) {
         header.proIcon.setVisibility(0);
      } else {
         header.proIcon.setVisibility(8);
      }
   }

   @Override
   public int getItemCount() {
      return this.items != null && this.items.size() > 0?this.items.size():0;
   }

   @Override
   public int getItemViewType(int position) {
      // The value must be one of the six types handled in onCreateViewHolder, because that switch
      // returns no holder for any other type.
      return ((ImageMultiItem)this.items.get(position)).getItemType();
   }

   public void setOnItemClickListener(ImageMultiAdapter.OnItemClickListener2 listener) {
      this.itemClickListener = listener;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      // The holder cast in each case matches the one onCreateViewHolder built for the same type,
      // because RecyclerView only binds a holder to positions of the type it was created for.
      ImageMultiItem item = (ImageMultiItem)this.items.get(position);
      int itemType = item.getItemType();
      switch(itemType) {
      case ImageMultiItem.STICKER_HEADER:
         this.bindStickerHeader(holder, item);
         break;
      case ImageMultiItem.FONT_HEADER:
         this.bindFontHeader(holder, item);
         break;
      case ImageMultiItem.TOP:
         ImageMultiAdapter.TopImageViewHolder viewHolder = (ImageMultiAdapter.TopImageViewHolder)holder;
         // The three sticker row types differ only in layout and image view id. Each URL is the
         // sticker base URL followed directly by the item's url, with no separator added.
         this.loadStickerImage(viewHolder.image, ApiUrls.STICKER_IMAGE_BASE_URL + item.getUrl());
         break;
      case ImageMultiItem.CONTENT:
         ImageMultiAdapter.ImageViewHolder viewHolder1 = (ImageMultiAdapter.ImageViewHolder)holder;
         this.loadStickerImage(viewHolder1.image, ApiUrls.STICKER_IMAGE_BASE_URL + item.getUrl());
         break;
      case ImageMultiItem.BOTTOM:
         ImageMultiAdapter.BottomImageViewHolder viewHolder2 = (ImageMultiAdapter.BottomImageViewHolder)holder;
         this.loadStickerImage(viewHolder2.image, ApiUrls.STICKER_IMAGE_BASE_URL + item.getUrl());
         break;
      case ImageMultiItem.ALL:
         ImageMultiAdapter.FontViewHolder viewHolder3 = (ImageMultiAdapter.FontViewHolder)holder;
         // ALL rows use the font base URL and go through the card-sizing path instead of the
         // placeholder path.
         this.loadCardImage(viewHolder3.image, ApiUrls.FONT_IMAGE_BASE_URL + item.getUrl(), viewHolder3.card);
      }

      // The listener is set for header rows too, so a header click also reaches it. It is called
      // without a null check, so it must be set before clicks happen. The position captured here
      // is the one at bind time.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ImageMultiAdapter.this.itemClickListener.onItemClick(position);
         }
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Object view;
      switch(viewType) {
      case ImageMultiItem.STICKER_HEADER:
         view = LayoutInflater.from(this.context).inflate(R.layout.sticker_deatil_header_view, parent, false);
         return new ImageMultiAdapter.StickerHeaderViewHolder((View)view);
      case ImageMultiItem.FONT_HEADER:
         view = LayoutInflater.from(this.context).inflate(R.layout.font_deatil_header_view, parent, false);
         return new ImageMultiAdapter.FontHeaderViewHolder((View)view);
      case ImageMultiItem.TOP:
         view = LayoutInflater.from(this.context).inflate(R.layout.item_image_list_top, parent, false);
         return new ImageMultiAdapter.TopImageViewHolder((View)view);
      case ImageMultiItem.CONTENT:
         view = LayoutInflater.from(this.context).inflate(R.layout.item_image_list, parent, false);
         return new ImageMultiAdapter.ImageViewHolder((View)view);
      case ImageMultiItem.BOTTOM:
         view = LayoutInflater.from(this.context).inflate(R.layout.item_image_list_bottom, parent, false);
         return new ImageMultiAdapter.BottomImageViewHolder((View)view);
      case ImageMultiItem.ALL:
         view = LayoutInflater.from(this.context).inflate(R.layout.item_image_list_all, parent, false);
         return new ImageMultiAdapter.FontViewHolder((View)view);
      default:
         return null;
      }
   }

   public interface OnItemClickListener2 {
      void onItemClick(int position);
   }

   public class BottomImageViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;

      public BottomImageViewHolder(View itemView) {
         super(itemView);
         this.image = (ImageView)itemView.findViewById(R.id.iv_sticker);
      }
   }

   /**
    * Uses the same view ids as StickerHeaderViewHolder, so both header layouts must define
    * tv_group_name, tv_group_count and icon_pro.
    */
   public class FontHeaderViewHolder extends RecyclerView.ViewHolder {
      public TextView name;
      public TextView count;
      public ImageView proIcon;

      public FontHeaderViewHolder(View itemView) {
         super(itemView);
         this.name = (TextView)itemView.findViewById(R.id.tv_group_name);
         this.count = (TextView)itemView.findViewById(R.id.tv_group_count);
         this.proIcon = (ImageView)itemView.findViewById(R.id.icon_pro);
      }
   }

   public class FontViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;
      public CardView card;

      public FontViewHolder(View itemView) {
         super(itemView);
         this.image = (ImageView)itemView.findViewById(R.id.iv_font);
         this.card = (CardView)itemView.findViewById(R.id.card_view);
      }
   }

   public class ImageViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;

      public ImageViewHolder(View itemView) {
         super(itemView);
         this.image = (ImageView)itemView.findViewById(R.id.iv_sticker_content);
      }
   }

   public class StickerHeaderViewHolder extends RecyclerView.ViewHolder {
      public TextView name;
      public TextView count;
      public ImageView proIcon;

      public StickerHeaderViewHolder(View itemView) {
         super(itemView);
         this.name = (TextView)itemView.findViewById(R.id.tv_group_name);
         this.count = (TextView)itemView.findViewById(R.id.tv_group_count);
         this.proIcon = (ImageView)itemView.findViewById(R.id.icon_pro);
      }
   }

   public class TopImageViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;

      public TopImageViewHolder(View itemView) {
         super(itemView);
         this.image = (ImageView)itemView.findViewById(R.id.iv_sticker_top);
      }
   }
}
