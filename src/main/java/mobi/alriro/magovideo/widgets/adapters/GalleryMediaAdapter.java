/*
 * Backs a grid of photo or video thumbnails read from a cursor and tracks which items the user has
 * picked. newView builds a ViewHolder per row and records it in holderList. bindView turns the
 * cursor row into a uri through MediaUtils and asks IconBitmapPool for its bitmap, ignoring
 * results for a uri the row no longer shows. Selection lives in mMediaListSelected:
 * updateMediaSelected toggles an item, caps the count at mNumColumns, applies single-select
 * options through syncMediaSelectedAsOptions, and renumbers the selected picker views by their
 * order in the list. release recycles every holder's image and forgets the holders.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import bitmap.BitmapCropListener;
import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.CircleImageView;
import mobi.alriro.magovideo.widgets.MyPickerImageView;
import media.MediaUtils;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {

    private int mItemHeight = 0;
    private int mMediaType;
    /**
     * The column count, which updateMediaSelected also uses as the maximum number of selected
     * items.
     */
    private int mNumColumns = 0;

    /**
     * The list given to the constructor (null if none) until setMediaSelectedList replaces it.
     * hasSelected, isSelected, setMediaSelected and updateMediaSelected read it directly.
     */
    private List<MediaItem> mMediaListSelected;
    /**
     * Picker views currently shown as selected, renumbered when an item is deselected; views of
     * scrapped rows are removed from it.
     */
    private List<PickerImageView> mPickerImageViewSelected = new ArrayList<PickerImageView>();

    private AbsListView.LayoutParams mGridViewLayoutParams;

    private MediaOptions mMediaOptions;
    private IconBitmapPool iconBitmapPool;
    private Handler handler = new Handler();

    private OnSelectedClickListener selectedClickListener;
    /**
     * Every holder created by newView, kept so that release can recycle their images.
     */
    private List<ViewHolder> holderList;

    public interface OnSelectedClickListener{
        void selectedClick(Uri uri);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags, int mediaType, int numColumns,
                               MediaOptions mediaOptions) {
        this(context, c, flags, null, mediaType, numColumns, mediaOptions);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags,
                               List<MediaItem> mediaListSelected, int mediaType, int numColumns,
                               MediaOptions mediaOptions) {
        super(context, c, flags);
        mMediaListSelected = mediaListSelected;
        mMediaType = mediaType;
        mMediaOptions = mediaOptions;
        int screenWidth = DensityUtil.getScreenWidth(context);
        int gapSize = DensityUtil.dpToPx(context, 5 * 2);
        // The item size always assumes three columns and a 10 dp total gap, whatever numColumns
        // is: a 1080 px screen with a 30 px gap gives 350 px cells.
        int itemSize = (screenWidth - gapSize) / 3;
        mNumColumns = numColumns;
        mGridViewLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
        iconBitmapPool = IconBitmapPool.getSingleton();
        holderList = new ArrayList<>();
    }

    /**
     * Returns true only when the media type is PHOTO or VIDEO and the matching a() or b() option is false.
     * In that case the selection is cleared; otherwise it is left untouched and false is returned.
     */
    private boolean syncMediaSelectedAsOptions() {
        switch (mMediaType) {
            case MediaItem.PHOTO:
                if (!mMediaOptions.canSelectMultiPhoto()) {
                    mMediaListSelected.clear();
                    return true;
                }
                break;

            case MediaItem.VIDEO:
                if (!mMediaOptions.canSelectMultiVideo()) {
                    mMediaListSelected.clear();
                    return true;
                }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();

        final Uri uri;
        if (mMediaType == MediaItem.PHOTO) {
            uri = MediaUtils.getPhotoUri(cursor);
        } else {
            uri = MediaUtils.getVideoUri(cursor);
        }

        // A request is made only when the row now shows a different uri; a rebind to the same uri
        // keeps its thumbnail. A full pool is cleared and sends no bitmap, so showUri is reset and
        // the rebind caused by notifyDataSetChanged below requests again.
        if (!uri.equals(holder.showUri)){
            // Only when isCache() is false is the old bitmap passed to BitmapLoader.recycle before
            // the placeholder replaces it.
            if(!iconBitmapPool.isCache()){
                BitmapLoader.recycle(holder.imageView);
            }
            holder.imageView.setImageResource(R.drawable.shape_gallery_default);
            // Set before the request, so a callback that arrives later can tell whether this row
            // still shows uri.
            holder.showUri = uri;
            if(iconBitmapPool.getBitmap(context, uri, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // Results for a uri the row has moved away from, and recycled bitmaps, are
                    // ignored.
                    if(holder.showUri != null && holder.showUri.equals(uri) && bitmap != null && !bitmap.isRecycled()) {
                        holder.imageView.setImageBitmap(bitmap);
                    }
                }
            })) {
                holder.showUri = null;
                notifyDataSetChanged();
            }
        }
    }



    public List<MediaItem> getMediaSelectedList() {
        return mMediaListSelected;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public boolean hasSelected() {
        return mMediaListSelected.size() > 0 ? true : false;
    }

    public boolean isSelected(Uri uri) {
        if (uri == null) {
            return false;
        }

        for (MediaItem mediaItem : mMediaListSelected) {
            // Compares each item's origin uri and returns at the first match.
            if (mediaItem.getUriOrigin().equals(uri)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSelected(MediaItem item) {
        return mMediaListSelected.contains(item);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // Inflated without a parent, so the layout params are set explicitly below.
        View view = View.inflate(mContext, R.layout.item_gallery_media, null);
        int paddingHor = DensityUtil.dpToPx(context, 2);
        view.setPadding(paddingHor, paddingHor, paddingHor, paddingHor);
        holder.imageView = (CircleImageView) view.findViewById(R.id.thumbnail);
        holder.imageView.setClipOutLines(false);
        holder.imageView.setClipRadius(DensityUtil.dpToPx(context,0));
        holder.selectBg = view.findViewById(R.id.img_studio_mask);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.selectBg.setLayoutParams(param);
        holder.selected = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.numSelected = (TextView) view.findViewById(R.id.num_selected);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        int padding = DensityUtil.dpToPx(context,2);
        // The thumbnail and the selection overlay both fill the cell inside a 2 dp margin.
        lp.setMargins(padding, padding, padding, padding);
        holder.imageView.setLayoutParams(lp);
        holder.selected.setLayoutParams(lp);
        view.setLayoutParams(mGridViewLayoutParams);
        view.setTag(holder);

        holderList.add(holder);


        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // Only the thumbnail view is looked up; removing it keeps later renumbering away from rows
        // that have left the screen.
        ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
        mPickerImageViewSelected.remove(imageView);
    }

    public class ViewHolder {
        CircleImageView imageView;

        FrameLayout selected;
        TextView numSelected;
        Uri showUri;
        View selectBg;
    }

    /**
     * Afterwards every holder's showUri is null, so the next bindView of each row requests its
     * thumbnail again.
     */
    public void release(){
		mPickerImageViewSelected.clear();
        for (ViewHolder holder : holderList){
            BitmapLoader.recycle(holder.imageView);
            holder.showUri = null;
        }
        holderList.clear();
	}

    public void releaseSelectedList(Uri uri) {
        if (mMediaListSelected != null) {
            // Walks backwards so a removal does not shift entries still to be checked: with
            // matches at indexes 1 and 2, index 2 goes first, then 1.
            for (int i = mMediaListSelected.size() - 1; i >= 0; i--) {
                if (mMediaListSelected.get(i).getUriOrigin().equals(uri)) {
                    mMediaListSelected.remove(i);
                }
            }
        }
        // Redraws even when nothing matched or the list is null.
        notifyDataSetChanged();
    }
    public void releaseSelectedListAll() {
        if (mMediaListSelected != null) {
            mMediaListSelected.clear();
        }
        notifyDataSetChanged();
    }


    public void setItemHeight(int height) {


        // Only a changed height triggers a redraw.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        notifyDataSetChanged();
    }

    public void setMediaSelected(MediaItem item) {

        // In single-select mode this empties the list first, so the new item replaces the earlier
        // choice.
        syncMediaSelectedAsOptions();

        // An item already in the list is not added again.
        if (!mMediaListSelected.contains(item)) {
            mMediaListSelected.add(item);
        }
    }

    public void setMediaSelectedList(List<MediaItem> mDataList) {
        // Keeps the caller's list itself, so later selection changes modify that list in place.
        mMediaListSelected = mDataList;
        notifyDataSetChanged();
    }

    public void setMediaType(int type) {
        mMediaType = type;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }


    public void setOnSelectedClickListener(OnSelectedClickListener selectedClickListener) {
        this.selectedClickListener = selectedClickListener;
    }

    public void updateMediaSelected(final MediaItem item, PickerImageView iv) {

        // Toggle: an item already selected is deselected; otherwise it is added if the limit
        // allows.
        if (mMediaListSelected.contains(item)) {
            mMediaListSelected.remove(item);
            iv.setSelected(false);
            ((MyPickerImageView)iv).setUri(null);
            mPickerImageViewSelected.remove(iv);
            // Renumbers the remaining selected views by their 1-based position in the list: with
            // A, B and C selected and A removed, B shows 1 and C shows 2.
            for (PickerImageView image : mPickerImageViewSelected) {
                MyPickerImageView pic = (MyPickerImageView) image;
                Uri uri = pic.getUri();
                int index = 1;
                for (MediaItem mediaItem : mMediaListSelected) {
                    if (mediaItem.getUriOrigin().equals(uri)) {
                        pic.setNumber(index);
                        pic.invalidate();
                    }
                    index++;
                }
            }
        } else {
            // At most mNumColumns items can be selected.
            if (mMediaListSelected.size() < mNumColumns) {
                // In single-select mode the old selection is cleared and its views lose their
                // selected state before the new item is added.
                if (syncMediaSelectedAsOptions()) {
                    for (PickerImageView image : mPickerImageViewSelected) {
                        image.setSelected(false);
                    }
                    mPickerImageViewSelected.clear();
                }
                mMediaListSelected.add(item);
                iv.setSelected(true);
                mPickerImageViewSelected.add(iv);
            } else {
                if (mMediaListSelected.size() >= mNumColumns) {
                    // Posted through handler, so the toast shows on the thread that created the
                    // adapter.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Please select " + mNumColumns +
                                    " photo only.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        // indexOf gives -1 for an item just removed or refused at the limit, so its number becomes
        // 0; an added item shows its 1-based position.
        int index = mMediaListSelected.indexOf(item) + 1;
        MyPickerImageView pic = (MyPickerImageView) iv;
        pic.setNumber(index);
        pic.setUri(item.getUriOrigin());
        pic.invalidate();
    }

}
