package mobi.alriro.magovideo.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.VideoStickerManager;
import mobi.alriro.magovideo.widgets.adapters.StickerSelectAdapter;

/**
 * Grid of one built-in sticker group. initData must run before onCreateView, because the adapter
 * is built with the manager stored there.
 */
public class StickerSelectGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private StickerSelectAdapter adapter;
    private VideoStickerManager manager;
    private OnStickerIconItemClickListener listener;

    public void initData(VideoStickerManager stickerManager) {
        this.manager = stickerManager;
    }

    /**
     * Recycles the icon bitmaps. The grid is rebuilt the next time the view is created.
     */
    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new StickerSelectAdapter(getContext(), manager);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null && manager != null) {
                listener.onTemplateIconItemClick(manager.getRes(position));
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public void setOnTemplateIconItemClickListener(OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks of every sticker page: a sticker, the GIPHY search, and the DIY add and delete
     * buttons.
     */
    public interface OnStickerIconItemClickListener {
        void onTemplateIconItemClick(WBRes res);

        void onGiphySearchClick();

        void onItemAddClick();

        void onItemDelBtnClick(int position);
    }
}
