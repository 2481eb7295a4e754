/*
 * Shows the user's own stickers in a five-column grid backed by a DiyStickerAssetsManager, and
 * forwards taps, add requests and delete requests to a single outside listener. initData must
 * supply the manager before onCreateView, because the adapter is built from it there. A hint text
 * is shown only while the adapter holds one item or none. clearBitmapMemory tears the adapter
 * down, so the add and remove calls do nothing until the view is created again.
 */
package mobi.alriro.magovideo.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.DiyStickerAssetsManager;
import mobi.alriro.magovideo.widgets.adapters.DiyStickerSelectAdapter;

public class DiyStickerSelectGridFragment extends Fragment {

    private RecyclerView recyclerView;
    private DiyStickerSelectAdapter adapter;
    private StickerSelectGridFragment.OnStickerIconItemClickListener listener;
    private TextView diy_txt;
    private DiyStickerAssetsManager manager;

    /**
     * Adds a resource through the manager, not through the adapter. The adapter check makes this
     * do nothing before onCreateView or after clearBitmapMemory.
     */
    public void addDataDiySticker(){
        if (adapter != null){
            manager.addRes();
        }

    }

    /**
     * The position is passed to the adapter unchanged, in the adapter's own numbering.
     */
    public void removeDataDiySticker(int position){
        if (adapter != null){
            adapter.removeData(position);
        }
    }

    /**
     * Empties the adapter, drops it and detaches it from the list so no child views keep its
     * content. A later onCreateView builds a fresh adapter.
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
    public void initData(DiyStickerAssetsManager  assetsManager){
        this.manager = assetsManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.diy_sticker_grid_fragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        diy_txt = rootView.findViewById(R.id.diy_txt);
        // The shared application font is applied only when SysConfig.isChina is false.
        if (!SysConfig.isChina){
            diy_txt.setTypeface(RightVideoApplication.TextFont);
        }
        int count = 5;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), count);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads from the manager given to initData, so that call must come before this
        // view is created.
        adapter = new DiyStickerSelectAdapter(getContext(), manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        adapter.setOnItemClickListener(new DiyStickerSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // For example, a tap on grid position 3 asks the manager for resource 2.
                if (listener != null){
                    // the first grid item is the add button, so sticker indexes are shifted by one
                    listener.onTemplateIconItemClick(manager.getRes(position-1));
                }
            }

            @Override
            public void onItemAddClick() {
                if (listener != null){
                    listener.onItemAddClick();
                }
                // A count of 1 means only the add cell is present, so the hint shows; with 3 items
                // it hides. The check runs after the listener call, so it sees whatever count the
                // listener leaves behind.
                if (adapter.getItemCount() > 1){
                    diy_txt.setVisibility(View.GONE);
                }else {
                    diy_txt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemDelBtnClick(int position) {
                if (listener != null){
                    listener.onItemDelBtnClick(position);
                }
              if (adapter.getItemCount() > 1){
                  diy_txt.setVisibility(View.GONE);
              }else {
                  diy_txt.setVisibility(View.VISIBLE);
              }
            }
        });
        // Sets the hint's starting state with the same rule the add and delete callbacks use.
        if (adapter.getItemCount() > 1){
            diy_txt.setVisibility(View.GONE);
        }else {
            diy_txt.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    public void setOnTemplateIconItemClickListener(StickerSelectGridFragment.OnStickerIconItemClickListener listener) {
        this.listener = listener;
    }

}
