/*
 * Shows the GIPHY sticker page as a five-column grid. Its adapter takes the GiphyAssetsManager
 * passed to initData. Adapter clicks become calls on the shared sticker-click listener. Grid
 * positions start with the search button, so sticker clicks map back to manager indexes one lower.
 * clearBitmapMemory drops the adapter and empties the grid, and a new adapter is made only when
 * onCreateView runs again.
 */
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

import com.fentalix.giphy.resources.GiphyAssetsManager;
import com.fentalix.giphy.widgets.adpter.GiphyStickerSelectAdapter;

import mobi.alriro.magovideo.R;

/**
 * The GIPHY page of the sticker panel: a search button, then the GIFs downloaded from GIPHY. Like the
 * DIY page, initData must run before onCreateView.
 */
public class GiphySelectGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private GiphyStickerSelectAdapter adapter;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    /**
     * Set by initData; onCreateView hands it to the adapter, and sticker clicks read from it.
     */
    private GiphyAssetsManager manager;

    public void initData(GiphyAssetsManager assetsManager) {
        this.manager = assetsManager;
    }

    public void removeDataGiphySticker(int position) {
        // Before onCreateView, or after clearBitmapMemory, there is no adapter and the call does
        // nothing.
        if (adapter != null) {
            adapter.removeData(position);
        }
    }

    public void clearBitmapMemory() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
        if (recyclerView != null) {
            // Detaches the cleared adapter so the grid no longer binds from it.
            recyclerView.setAdapter(null);
            recyclerView.removeAllViews();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.giphy_sticker_grid_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new GiphyStickerSelectAdapter(getContext());
        adapter.setSelectViewHolder(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.setOnItemClickListener(new GiphyStickerSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that arrive before a listener is set are dropped. Example: the third grid
                // cell, position 2, is the second sticker and maps to manager.getRes(1).
                if (listener != null) {
                    // the first grid item is the search button, so sticker indexes are shifted by one
                    listener.onTemplateIconItemClick(manager.getRes(position - 1));
                }
            }

            @Override
            public void onGiphySearchClick() {
                if (listener != null) {
                    listener.onGiphySearchClick();
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                if (listener != null) {
                    listener.onItemDelBtnClick(position);
                }
            }
        });
        return rootView;
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }
}
