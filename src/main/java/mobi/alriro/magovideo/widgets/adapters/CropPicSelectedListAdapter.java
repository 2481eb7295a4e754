/*
 * Shows the picture parts as a row of fixed-size thumbnails with their durations, followed by one
 * trailing cell that asks for another picture. Thumbnails arrive asynchronously from the shared
 * IconBitmapPool. Each holder remembers the part it shows, so a late result for a holder that has
 * been reused is dropped. seletPos tracks the selected part, or -1 for none: a tap selects, while
 * a long press or a delete first clears the selection and tells the listener. The caller owns
 * picPartList, changes it, and then calls addData or removeData to notify.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;
import bitmap.BitmapCropListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

public class CropPicSelectedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IconBitmapPool iconBitmapPool;
    /**
     * View-type codes; the add cell always takes the last position.
     */
    private static int PART_HOLDER = 1;
    private static int ADD_PART_HOLDER = 2;
    private SimpleDateFormat formatter;
    private Context mContext;
    private List<PicPart> picPartList;
    /**
     * -1 means no part is selected.
     */
    private int seletPos = -1;
    private OnItemClickListener itemClickListener;

    public CropPicSelectedListAdapter(Context mContext, List<PicPart> picPartList) {
        this.mContext = mContext;
        // Formatting a duration as a GMT date with mm:ss.SSS prints milliseconds as minutes,
        // seconds and milliseconds; 65432 ms prints 01:05.432. Minutes wrap at 60 because mm is
        // the minute of the hour.
        formatter = new SimpleDateFormat("mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        iconBitmapPool = IconBitmapPool.getSingleton();
        this.picPartList = picPartList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == PART_HOLDER) {
            View itemView = View.inflate(mContext, R.layout.view_crop_pic_selected_item, null);
            holder = new SelectedListHolder(itemView);
        } else if (viewType == ADD_PART_HOLDER) {
            View itemView = View.inflate(mContext, R.layout.item_add_pic_list, null);
            holder = new AddPartHolder(itemView);
        }
        return holder;
    }

    /**
     * Only notifies; the part must already be in picPartList at pos.
     */
    public void addData(int pos) {
        notifyItemInserted(pos);
    }

    /**
     * DateFormat takes the number's long value as epoch milliseconds, so fractions are dropped:
     * 1500.9 prints 00:01.500.
     */
    public String formatterTime(double a) {
        return formatter.format(a);
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing add cell, so an empty list still shows it.
        return picPartList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount()-1) {
            return ADD_PART_HOLDER;
        } else {
            return PART_HOLDER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedListHolder) {
            SelectedListHolder partHolder = (SelectedListHolder) holder;
            if(picPartList.get(position) != null){

                // Only the first thumbnail gets a 10 dp left margin; the others are reset to 0
                // because holders are recycled.
                if (position == 0) {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = DensityUtil.dpToPx(mContext, 10);
                } else {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
                }

                // Clears the previous image before loading. When the pool caches bitmaps the view
                // only lets go of it; otherwise it is passed to BitmapLoader.recycle.
                if (iconBitmapPool.isCache()) {
                    partHolder.icon.setImageBitmap(null);
                } else {
                    BitmapLoader.recycle(partHolder.icon);
                }

                // boundPart is set before the request so the callback can tell whether the holder
                // was rebound to another part while loading.
                final PicPart part = picPartList.get(position);
                partHolder.boundPart = part;
                // Low-end phones request smaller thumbnails, 100 instead of 190.
                iconBitmapPool.getBitmap(mContext, part.getUri(), new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        // Bitmaps already recycled, or for a part the holder no longer shows, are
                        // ignored rather than drawn.
                        if (bitmap != null && !bitmap.isRecycled() && partHolder.boundPart == part) {
                            partHolder.icon.setImageBitmap(bitmap);
                        }
                    }
                }, RightVideoApplication.isLowPhone ? 100 : 190);

                // Kept on the holder so code that receives the holder through onItemLongClick can
                // read its index.
                partHolder.position = position;
                if (partHolder.icon != null) {
                    partHolder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // Selecting a new part rebinds the old row to hide its mask and
                                // this row to show it. Tapping the selected part again only
                                // reports it.
                                if (position != seletPos) {
                                    int last = seletPos;
                                    seletPos = position;
                                    if (last >= 0) {
                                        notifyItemChanged(last);
                                    }

                                    notifyItemChanged(position);

                                    itemClickListener.onItemClickSelected(position);
                                } else {
                                    itemClickListener.onItemClickSelected(position);
                                }

                            }
                        }
                    });

                    partHolder.icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // A long press first drops any selection and reports
                            // onItemClickNoSelected. It then passes the holder and position to
                            // onItemLongClick and vibrates for 100 ms. Returning false leaves the
                            // event unconsumed.
                            if (itemClickListener != null && seletPos >= 0) {
                                int last = seletPos;
                                seletPos = -1;
                                notifyItemChanged(last);
                                itemClickListener.onItemClickNoSelected();
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onItemLongClick(partHolder, position);

                            }
                            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            return false;
                        }
                    });
                }
                // The part's length is treated as milliseconds by formatterTime.
                partHolder.timeTxt.setText(formatterTime(picPartList.get(position).getLengthInTime()));
                // Both branches set the mask because holders are recycled.
                if (position == seletPos) {
                    partHolder.imageMask.setVisibility(View.VISIBLE);

                } else {
                    partHolder.imageMask.setVisibility(View.GONE);
                }
                if (partHolder.delete != null) {
                    partHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As with a long press, the selection is cleared and reported before
                            // onDelButtonClick, so the delete callback runs with nothing selected.
                            if (itemClickListener != null && seletPos >= 0) {
                                int last = seletPos;
                                seletPos = -1;
                                notifyItemChanged(last);
                                itemClickListener.onItemClickNoSelected();
                            }
                            if (itemClickListener != null) {
                                itemClickListener.onDelButtonClick(position);
                            }
                        }
                    });
                }

            }
        } else if (holder instanceof AddPartHolder) {
            AddPartHolder addPartHolder = (AddPartHolder) holder;
            // The add cell has no data; it only forwards taps to onAddPicClick.
            addPartHolder.btnAddPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddPicClick();
                    }
                }
            });
        }
    }


    /**
     * Called after the part has been removed from picPartList. Rows from pos on are rebound so the
     * positions captured in their listeners match again; removing index 1 of 4 leaves size 3 and
     * rebinds three rows starting at 1.
     */
    public void removeData(int pos) {
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, picPartList.size());
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions passed here are adapter positions, which equal picPartList indexes because the add
     * cell comes last.
     */
    public interface OnItemClickListener {
        void onItemClickSelected(int pos);

        void onItemClickNoSelected();

        void onItemLongClick(SelectedListHolder holder, int pos);

        void onDelButtonClick(int pos);

        void onAddPicClick();
    }

    /**
     * Each thumbnail row gets a fixed 75 by 80 dp size, and its icon is clipped with 4 dp corners.
     */
    public static class SelectedListHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private ImageView delete;
        private ImageView imageMask;
        public ImageView imageGary;
        private TextView timeTxt;

        public int position;
        private PicPart boundPart;

        public SelectedListHolder(@NonNull View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.bg_icon_image);
            icon.setClipOutLines(true);
            icon.setClipRadius(DensityUtil.dpToPx(itemView.getContext(), 4));
            int itemWidth = DensityUtil.dpToPx(itemView.getContext(), 75);
            int itemHeight = DensityUtil.dpToPx(itemView.getContext(),80);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            delete = (ImageView) itemView.findViewById(R.id.item_delete);
            imageMask = (ImageView) itemView.findViewById(R.id.image_mask);
            imageGary = (ImageView) itemView.findViewById(R.id.image_gray);
            timeTxt = (TextView) itemView.findViewById(R.id.item_time_txt);
        }
    }
    public static class  AddPartHolder extends RecyclerView.ViewHolder {
        private ImageView btnAddPic;
        public AddPartHolder(@NonNull View itemView) {
            super(itemView);
            btnAddPic = (ImageView) itemView.findViewById(R.id.btn_crop_pic_add);
        }
    }
    /**
     * Sets the selection without notifying, so the caller must refresh the affected rows.
     */
    public void setSeletPos(int i) {
        seletPos = i;
    }
}
