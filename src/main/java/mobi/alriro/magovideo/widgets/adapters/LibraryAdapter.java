/*
 * Shows a header row followed by one row per music entry, read once from MusicInfoProvider when
 * the adapter is built, so list index equals adapter position minus one. Tapping a music row
 * passes the entry and its adapter position to the listener and then moves the highlight. Tapping
 * the header calls the listener's no-argument onClick. The highlight is kept as an adapter
 * position in selectedPos and redrawn through update, which notifies both the old and the new row.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.widgets.adapter.MusicInfoProvider;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns HEAD_HOLDER only for position 0, and
     * onCreateViewHolder builds a Holder only for NORMAL_HOLDER.
     */
    private static final int HEAD_HOLDER = 0;
    private static final int NORMAL_HOLDER = 1;

    private List<MusicRes> resList;
    private SimpleDateFormat formatter;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Adapter position of the highlighted row, not a list index; -1 means no row is highlighted
     * yet.
     */
    private int selectedPos=-1;

    public LibraryAdapter(Context context){
        this.context = context;
        MusicInfoProvider provider = new MusicInfoProvider(context);
        resList = provider.getList();
        // SimpleDateFormat treats the numeric total time as epoch milliseconds, and pinning the
        // time zone to GMT keeps a local offset out of the output; 125000 ms prints as "02:05".
        // Minutes wrap at an hour, so 3725000 ms also prints "02:05".
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }
    @Override
    public int getItemCount() {
        // One extra row for the header; a null list yields no rows at all, not even the header.
        return resList!=null?resList.size()+1:0;
    }

    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return HEAD_HOLDER;
        }else {
            return NORMAL_HOLDER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof Holder){
            if(resList==null){
                return;
            }
            // The header takes position 0, so position 3 shows resList index 2.
            final  MusicRes res = resList.get(position-1);
            Holder holder1 = (Holder)holder;
            holder1.name.setText(res.getMusicName());
            holder1.time.setText(formatter.format(res.getMusicTotalTime()));
            if(selectedPos == position && position!=0){
                holder1.selected.setImageResource(R.mipmap.img_mymusic_point_pressed);
            }else {
                holder1.selected.setImageResource(R.mipmap.img_mymusic_point);
            }
            // The listener is checked when the click happens, so with no listener set the
            // highlight never moves.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(res,position);
                        // Runs after the listener, so the listener sees the old highlight still in
                        // place.
                        update(position);
                    }
                }
            });
        }else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == NORMAL_HOLDER){
            View view = LayoutInflater.from(context).inflate(R.layout.layout_library_item,null,true);
            return new Holder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_scan,null,true);
            // The view was inflated with a null parent, so the header is given full width and a
            // fixed 74 dp height here.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context,74f)));
            return new HeadHolder(view);
        }

    }

    class Holder extends RecyclerView.ViewHolder{

        private ImageView selected;
        private TextView name;
        private TextView time;

        Holder(@NonNull View itemView) {
            super(itemView);
            selected =(ImageView) itemView.findViewById(R.id.img_selected_music);
            name =(TextView) itemView.findViewById(R.id.txt_music_name);
            time =(TextView) itemView.findViewById(R.id.txt_music_time);
            name.setTypeface(RightVideoApplication.TextFont);
            time.setTypeface(RightVideoApplication.TextFont);
        }

    }

    class HeadHolder extends RecyclerView.ViewHolder{

        public HeadHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public  interface OnItemClickListener{
        void onClick(MusicRes res,int pos);
        void onClick();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The old position is saved before it is overwritten so both rows redraw. On the first call it
     * is -1.
     */
    public void update(int currentPos){
        int previousPos = this.selectedPos;
        this.selectedPos = currentPos;
        notifyItemChanged(previousPos);
        notifyItemChanged(this.selectedPos);
    }
}
