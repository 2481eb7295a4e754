/*
 * Shows a horizontal list of material thumbnails with their names, all tinted with one background
 * colour and with a mark over the selected item. The thumbnail URL depends on typeCode: "10"
 * builds an effect URL, "12" builds a touch URL, and any other code loads an empty string into
 * Glide. Selection works the same way whether it comes from a tap or from setSelectedPosition: the
 * position is stored and every row is redrawn. Only a tap notifies the OnItemSelectedListener.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialList;

import java.util.List;

import app.material.MaterialUrls;
import app.util.DensityUtil;

/**
 * Each entry in materials is cast to MaterialList. Its detail DTO supplies the small picture used
 * for the thumbnail.
 */
public class MaterialListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List materials;
    private int backgroundColor;
    private String groupKey;
    /**
     * Starts at 0, so the first item shows the selected mark before any tap.
     */
    private int selectedPosition = 0;
    private OnItemSelectedListener listener;
    /**
     * The type code picks which MaterialUrls builder is used for thumbnails.
     */
    private String typeCode;

    public MaterialListAdapter(Context context, List materials, int backgroundColor, String groupKey, String code) {
        this.context = context;
        this.materials = materials;
        this.backgroundColor = backgroundColor;
        this.groupKey = groupKey;
        this.typeCode = code;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_touch_select, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The card, the name text and the selected mark are all painted with backgroundColor, so the
     * whole item takes on the colour of its group.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        MaterialList material = (MaterialList) materials.get(position);
        holder.nameText.setText(material.getMaterialName());
        holder.cardView.setCardBackgroundColor(backgroundColor);
        holder.nameText.setBackgroundColor(backgroundColor);
        // A new rounded rectangle is built on each bind. Its corner radius is 6dp converted to
        // pixels.
        GradientDrawable markBackground = new GradientDrawable();
        markBackground.setShape(GradientDrawable.RECTANGLE);
        markBackground.setCornerRadius(DensityUtil.dpToPx(context, 6.0F));
        markBackground.setColor(backgroundColor);
        markBackground.setAlpha(255);
        // This later call is the one that takes effect, so the mark ends up at alpha 200 of 255,
        // about 78 percent opaque. This lets the thumbnail show through.
        markBackground.setAlpha(200);
        holder.selectedMark.setBackground(markBackground);
        if(position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // thumbUrl stays empty when typeCode is neither "10" nor "12".
        String thumbUrl = "";
        switch (typeCode) {
            case "10":
                thumbUrl = MaterialUrls.getEffectUrl(material.getDetailDto().getSmallPic(), groupKey, material.getMaterialName());
                break;
            case "12":
                thumbUrl = MaterialUrls.getTouchUrl(material.getDetailDto().getSmallPic(), groupKey, material.getMaterialName());
                break;
            default:
                break;
        }
        Glide.with(context).load(thumbUrl).into(holder.thumbImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the item that is already selected is ignored. Any other tap moves the
                // selection, redraws all rows and then calls the listener, which must be set first
                // because it is not null-checked.
                if(selectedPosition != RecyclerView.NO_POSITION && selectedPosition != position) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items.
        return materials != null && materials.size() > 0 ? materials.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbImage;
        public LinearLayout container;
        public CardView cardView;
        public ImageView selectedMark;

        public ItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_bg_name);
            thumbImage = view.findViewById(R.id.iv_small_bg);
            container = view.findViewById(R.id.ll_bg);
            cardView = view.findViewById(R.id.card_view);
            selectedMark = view.findViewById(R.id.img_group_selected);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.listener = listener;
    }

    /**
     * Lets the caller move the selected mark without going through a tap. The listener is not
     * called.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }
}
