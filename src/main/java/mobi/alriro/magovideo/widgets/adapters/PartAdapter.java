/*
 * Feeds a strip of video part tiles to a RecyclerView: a spacer at each end, one tile per
 * VideoShowHandler, and an add button just before the trailing spacer. The leading spacer shifts
 * every adapter position one past its list index, so binding, the selection frame and the move
 * shadow all compare against position minus one. Part tiles take their width and thumbnail from
 * their handler, and clicks go to the single OnItemClickListener. Every part holder created is
 * kept so release() can pass their images to BitmapLoader.recycle.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.VideoShowHandler;

import app.util.DensityUtil;

public class PartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<VideoShowHandler> partShowList;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; they are only
     * compared with each other, so any distinct values work.
     */
    private static int PART_HOLDER = 1;
    private static int ADD_PART_HOLDER = 2;
    private static int FILL_HOLDER = 4;
    private OnItemClickListener onItemClickListener;
    /**
     * Grows by one for each part holder created and is emptied only by release(); recycling a
     * holder does not remove it.
     */
    private List<PartHolder> partHolderList;
    /**
     * List index of the highlighted part, not an adapter position; -1 matches no tile because
     * bound indices start at 0.
     */
    private int selectPartPos = -1;
    /**
     * List index of the tile drawn as being moved, or -1 for none; compared the same way as
     * selectPartPos.
     */
    private int movePos = -1;
    private int handPadding;
    private int endPadding;

    public PartAdapter(Context context, List<VideoShowHandler> partShowList) {
        this.context = context;
        // Leading spacer width is half the screen minus 51 dp: a 1080 px screen at density 3 gives
        // 540 - 153 = 387 px.
        handPadding = DensityUtil.getScreenWidth(context) / 2 - DensityUtil.dpToPx(context, 51);
        // Trailing spacer is 6 dp wider than the leading one, 387 + 18 = 405 px in the same
        // example.
        endPadding = handPadding + DensityUtil.dpToPx(context, 6);
        this.partShowList = partShowList;
        partHolderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Three extra items, two spacers and the add button, so an empty list still yields 3
        // items.
        return partShowList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 parts the count is 5: positions 0 and 4 are spacers, 3 is the add button, and 1
        // and 2 are parts.
        if(position == 0 || position == getItemCount()-1){
            return FILL_HOLDER;
        }else if(position == getItemCount() - 2){
            return ADD_PART_HOLDER;
        }
        return PART_HOLDER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PartHolder){
            PartHolder partHolder = (PartHolder) holder;
            // Keeps the list index on the holder so code that later gets the holder can find its
            // part.
            partHolder.position = position-1;

            // Position 1 maps to list index 0 because of the leading spacer.
            VideoShowHandler videoShowHandler = partShowList.get(position-1);

            // Hidden on every bind, so a reused holder never keeps a visible transition button.
            partHolder.transButton.setVisibility(View.GONE);

            if(selectPartPos == position - 1){
                partHolder.select.setBackgroundResource(R.drawable.shape_part_select_bg);
            }else{
                partHolder.select.setBackground(null);
            }

            // The tile being moved shows its shadow in place of the selection frame, and every
            // other tile gets the reverse.
            if(movePos == position-1){
                partHolder.shadow.setVisibility(View.VISIBLE);
                partHolder.select.setVisibility(View.GONE);
            }else{
                partHolder.shadow.setVisibility(View.GONE);
                partHolder.select.setVisibility(View.VISIBLE);
            }

            final VideoPart videoPart = videoShowHandler.getVideoPart();
            BitmapLoader.recycle(partHolder.image);
            int height = DensityUtil.dpToPx(context, 30);
            partHolder.image.setImageBitmap(videoShowHandler.getThumbBitmap());
            // The time row adds 0 dp, so each tile is 30 dp tall; its width comes from the
            // handler, so tiles can differ in width.
            int timeHeight = DensityUtil.dpToPx(context, 0);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(videoShowHandler.getWidth(), height + timeHeight);
            partHolder.itemView.setLayoutParams(layoutParams);
            partHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // Reports the adapter position, one past the list index; the list index is
                        // on holder.position.
                        onItemClickListener.onItemClick((PartHolder) holder, videoPart, position);
                    }
                }
            });
        }else if(holder instanceof AddPartHolder){
            int width = DensityUtil.dpToPx(context, 30);
            int height = DensityUtil.dpToPx(context, 30);
            // The add button is a fixed 30 by 30 dp square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            holder.itemView.setLayoutParams(layoutParams);
            ((AddPartHolder) holder).btnAddVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onAddVideoClick();
                    }
                }
            });
        }else if(holder instanceof FillHolder){
            int width = DensityUtil.dpToPx(context, 30);
            int height = DensityUtil.dpToPx(context, 30);
            // Position 0 is the leading spacer and gets handPadding; the only other spacer is the
            // last item and gets endPadding.
            if(position == 0){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(handPadding, height);
                holder.itemView.setLayoutParams(layoutParams);
            }else{
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(endPadding, height);
                holder.itemView.setLayoutParams(layoutParams);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == PART_HOLDER){
            View view = View.inflate(context, R.layout.item_video_part_list, null);
            PartHolder holder = new PartHolder(view);
            // Tracked for release(); a view type other than the three known ones returns null.
            partHolderList.add(holder);
            return holder;
        }else if(viewType == ADD_PART_HOLDER){
            View view = View.inflate(context, R.layout.item_add_part_list, null);
            return new AddPartHolder(view);
        }else if(viewType == FILL_HOLDER){
            View view = new View(context);
            return new FillHolder(view);
        }
        return null;
    }

    /**
     * Passes the image of each part holder created so far to BitmapLoader.recycle, then forgets
     * them; holders created after this are tracked again.
     */
    public synchronized void release(){
        for (PartHolder partHolder : partHolderList){
            BitmapLoader.recycle(partHolder.image);
        }
        partHolderList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class FillHolder extends RecyclerView.ViewHolder{

        public FillHolder(View itemView) {
            super(itemView);
        }
    }

    public static class PartHolder extends RecyclerView.ViewHolder{
        public ImageView image;
        public TextView timeText;
        public View select;
        public View shadow;
        public View mask;
        public View filterTag;
        public View transButton;
        public ImageView transImage;
        /**
         * List index of the part last bound to this holder.
         */
        public int position;

        public PartHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.part_img);
            timeText = itemView.findViewById(R.id.part_time);
            select = itemView.findViewById(R.id.item_select);
            mask = itemView.findViewById(R.id.item_mask);
            shadow = itemView.findViewById(R.id.item_shadow);
            filterTag = itemView.findViewById(R.id.filter_tag);
            transButton = itemView.findViewById(R.id.item_trans);
            transImage = itemView.findViewById(R.id.image_trans);
        }
    }

    public static class AddPartHolder extends RecyclerView.ViewHolder{
        private ImageView btnAddVideo;

        public AddPartHolder(View itemView) {
            super(itemView);
            btnAddVideo = itemView.findViewById(R.id.btn_add_video);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(PartHolder holder, VideoPart videoPart, int pos);
        void onAddVideoClick();
    }

    /**
     * No notify method is called here, so the shown items change only after the caller notifies
     * the adapter.
     */
    public void setPartShowList(List<VideoShowHandler> partShowList) {
        this.partShowList = partShowList;
    }
}
