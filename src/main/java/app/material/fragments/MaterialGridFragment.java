/*
 * Shows one material group's stickers in a four-column grid, or a retry view when there is no
 * usable group id. The id comes from the fragment arguments. initGrid fetches the group from
 * EffectManager, sorts its bitmaps by their sort value and hands them to StickerAdapter. Adapter
 * events and retry taps are passed to the host through MaterialItemCallback. Material change
 * events from the event bus update the adapter between onAttach and onDestroy.
 */
package app.material.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.gallery.StickerAdapter;
import app.util.NetworkUtil;
import effect.EffectManager;
import event.MaterialChangedEvent;
import common.ToastUtils;

public class MaterialGridFragment extends Fragment {
    View rootView;
    private RecyclerView gridView;
    private TextView settingsButton;
    private StickerAdapter gridAdapter;
    private List bitmaps = new ArrayList<>();
    private MaterialBitmapGroup bitmapGroup;
    private View retryView;
    private Long groupId;
    private MaterialItemCallback callback;
    private int selectedPosition = -1;

    /**
     * The id is stored under the "data" key that initGrid reads back; putLong unboxes the Long, so
     * a null id throws here.
     */
    public static MaterialGridFragment newInstance(Long id) {
        MaterialGridFragment MaterialGridFragment = new MaterialGridFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data", id);
        MaterialGridFragment.setArguments(bundle);
        return MaterialGridFragment;
    }

    /**
     * Must run after gridView and retryView are found. A zero id or missing arguments shows the
     * retry view but still builds an empty grid. A group that is not a MaterialBitmapGroup leaves
     * bitmaps as the initial empty list and bitmapGroup null.
     */
    private void initGrid() {
        if (getArguments() != null) {
            groupId = getArguments().getLong("data");
            if (groupId == 0) {
                showRetry();
            } else {
                MaterialGroup materialGroup;
                materialGroup = EffectManager.getInstance().getMaterialGroup(getActivity(), groupId);
                if (materialGroup instanceof MaterialBitmapGroup) {
                    bitmapGroup = (MaterialBitmapGroup) materialGroup;
                    bitmaps = bitmapGroup.getStickerMaterialDtos();
                    if (bitmaps != null && bitmaps.size() > 0) {
                        // Sorts the group's own list in place by ascending getSort, so the adapter
                        // gets it reordered; for example, sort values 3, 1, 2 become 1, 2, 3.
                        Collections.sort(bitmaps, new BitmapSortComparator());
                    }
                }
            }
        } else {
            showRetry();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        gridView.setLayoutManager(layoutManager);
        gridAdapter = new StickerAdapter(this, getContext(), bitmaps, bitmapGroup);
        gridView.setAdapter(gridAdapter);
        // Each adapter event is forwarded straight to callback, so setCallback must have been
        // called before the user can tap an item.
        gridAdapter.setListener(new StickerAdapter.StickerListener() {
            @Override
            public void insertMaterialInfo(MaterialBitmap bitmap) {
                callback.insertMaterialInfo(bitmap);
            }

            @Override
            public void onItemClick(MaterialBitmap bitmap) {
                callback.onItemClick(bitmap);
            }

            @Override
            public void onWatchAd(MaterialBitmap bitmap) {
                callback.onWatchAd(bitmap);
            }
        });
    }

    /**
     * Opens the system Wi-Fi settings screen from the settings button.
     */
    private void openWifiSettings(View view) {
        Intent intent = new Intent().setAction(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    /**
     * Swaps the grid for the retry view. A retry tap does nothing while no callback is set, shows
     * a network error toast when offline, and otherwise asks the callback to download again.
     */
    private void showRetry() {
        retryView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), R.string.net_work_error);
                    } else {
                        callback.retryToDownload();
                    }
                }
            }
        });
    }

    /**
     * Clears the adapter's items and detaches it from the grid. The null checks let it run more
     * than once, and onDestroy calls it before unregistering from the event bus.
     */
    public void clearBitmapMemory() {
        if (gridAdapter != null) {
            gridAdapter.clearAll();
        }
        gridAdapter = null;
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView.removeAllViews();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDestroy; between the two calls, onEvent receives events
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    public void setCallback(MaterialItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        gridView = rootView.findViewById(R.id.recycler_view);
        retryView = rootView.findViewById(R.id.retry_view);
        initGrid();
        settingsButton = (TextView) rootView.findViewById(R.id.base_go_to_set);
        settingsButton.setOnClickListener(v -> openWifiSettings(v));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBitmapMemory();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Applies a changed material only when its group id equals the adapter's, so fragments showing
     * other groups ignore the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MaterialChangedEvent event) {
        if (event.material.getGroupId().equals(gridAdapter.getGroupId())) {
            gridAdapter.updateGroup(event.material);
        }
    }

    /**
     * Orders MaterialBitmap items by ascending getSort and returns 0 on ties. Collections.sort is
     * stable, so items with equal sort values keep their list order.
     */
    class BitmapSortComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            return compareSort((MaterialBitmap) a, (MaterialBitmap) b);
        }

        public int compareSort(MaterialBitmap b1, MaterialBitmap b2) {
            if (b1.getSort() < b2.getSort()) {
                return -1;
            }
            if (b1.getSort() > b2.getSort()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Host-side actions for this grid. Three are forwarded from StickerAdapter events, and
     * retryToDownload is called from the retry view when the network is available.
     */
    public interface MaterialItemCallback {
        void insertMaterialInfo(MaterialBitmap MaterialBitmap);
        void onItemClick(MaterialBitmap MaterialBitmap);
        void onWatchAd(MaterialBitmap MaterialBitmap);
        void retryToDownload();
    }
}
