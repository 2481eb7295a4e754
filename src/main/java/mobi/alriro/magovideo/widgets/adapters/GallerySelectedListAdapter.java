/*
 * Shows a strip of selected items, one row per Uri in a list the caller owns and keeps editing.
 * Each row's circular icon is filled asynchronously from the shared IconBitmapPool. Each row's
 * delete button reports its position through an AdapterView.OnItemClickListener. The caller
 * changes the list first and then calls removeData or addData, so the count and the rebound rows
 * follow the new contents. On small screens the row, the icon frame and the icon are resized when
 * the view is created.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapCropListener;
import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder> {
    private List<SelectedListHolder> holders;
    private IconBitmapPool iconBitmapPool;
    /**
     * The caller's list itself, not a copy: getItemCount and binding always read its current
     * contents.
     */
    private List<Uri> uris;
    private Context mContext;
    /**
     * May stay null, in which case delete clicks do nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public GallerySelectedListAdapter(Context context, List<Uri> uris) {
        mContext = context;
        this.iconBitmapPool = IconBitmapPool.getSingleton();
        holders = new ArrayList<>();
        this.uris = uris;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SelectedListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the root's XML layout params are not applied; the next
        // lines give it wrap-content width and full height instead.
        View view = layoutInflater.inflate(R.layout.view_gallery_selected_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        // Small screens get a 70 dp wide row, a 65 dp square icon frame pinned right and centred
        // vertically, and a 55 dp icon inside that frame.
        if (SysConfig.isMinScreen()) {
            View root = view.findViewById(R.id.root_layout);
            root.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(mContext, 70.0f), ViewGroup.LayoutParams.MATCH_PARENT));
            root.setMinimumWidth(DensityUtil.dpToPx(mContext, 70.0f));

            int iconRootWidth = DensityUtil.dpToPx(mContext, 65.0f);
            int iconWidth = DensityUtil.dpToPx(mContext, 55.0f);
            View iconRoot = view.findViewById(R.id.bg_item_layout);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(iconRootWidth, iconRootWidth);
            frameLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            iconRoot.setLayoutParams(frameLayoutParams);
            CircleImageView icon = view.findViewById(R.id.bg_icon_image);
            FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
            iconLayoutParams.width = iconWidth;
            iconLayoutParams.height = iconWidth;
            icon.setLayoutParams(iconLayoutParams);
        }
        SelectedListHolder selectedListHolder = new SelectedListHolder(view);

        holders.add(selectedListHolder);

        return selectedListHolder;
    }

    @Override
    public void onViewRecycled(SelectedListHolder holder) {

    }

    @Override
    public void onBindViewHolder(SelectedListHolder holder, final int position) {
        final Uri uri = uris.get(position);
        // The Uri is stored before the null check, so a row rebound to a null entry also rejects
        // any late bitmap callback for its previous Uri.
        holder.boundUri = uri;

        if (uris.get(position) == null) {
            return;
        }

        // When the pool caches bitmaps, the current one is only detached from the view; otherwise
        // the view is passed to BitmapLoader.recycle.
        if (iconBitmapPool.isCache()) {
            holder.icon.setImageBitmap(null);
        } else {
            BitmapLoader.recycle(holder.icon);
        }
        // The callback can arrive after the holder was rebound; comparing the captured Uri with
        // boundUri by reference keeps a late result off the wrong row. The last argument is 100 on
        // low-end phones and 190 otherwise.
        iconBitmapPool.getBitmap(mContext, uris.get(position), new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled() && uri == holder.boundUri) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }, RightVideoApplication.isLowPhone ? 100 : 190);
        if (holder.delete != null) {
            // The position is fixed at bind time. removeData and addData rebind the rows after it, so their
            // listeners report updated positions.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Only the position carries meaning: parent and view are passed as null
                        // and the id as 0.
                        itemClickListener.onItemClick(null, null, position, 0);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    /**
     * Call after the entry is already gone from the list; the rows from position onward are
     * rebound so their delete buttons report the shifted positions.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, uris.size());
    }

    /**
     * Call after the entry is already in the list at position; the rows from it to the end are
     * rebound, e.g. with 5 entries and position 2 that is 3 rows.
     */
    public void addData(int position) {
        notifyItemInserted(position);
        notifyItemRangeChanged(position, uris.size() - position);
    }

    public class SelectedListHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private View delete;
        private Uri boundUri;

        public SelectedListHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.bg_icon_image);

            delete = itemView.findViewById(R.id.btn_photo_select_del);

            // Outline clipping is switched on with a 0 dp radius.
            icon.setClipOutLines(true);
            icon.setClipRadius(DensityUtil.dpToPx(mContext, 0));
        }

    }

}
