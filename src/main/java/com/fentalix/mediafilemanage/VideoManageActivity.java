/*
 * Two MediaListFragment grids, videos on page 0 and photos on page 1, share one listener and act
 * on the static MediaSelectionAdapter.selectedItems list; every change to that list is followed by
 * redraws of the affected grid cells, the bottom strip and the count text. Folder lists are
 * queried on a worker thread and posted back through a handler that onDestroy clears. When the
 * activity returns from the preview, onRestart swaps selection entries for the grids' own items
 * and recomputes every cell's mark from the list. confirmSelection is the only place the selection
 * is written out; it finishes with a result or by starting the next screen.
 */
package com.fentalix.mediafilemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaQuery;
import app.media.list.MediaListFragment;
import app.util.SharedPrefsUtil;
import bean.FolderInfo;
import media.gallery.FolderListAdapter;
import media.gallery.MediaPagerAdapter;
import media.gallery.MediaSelectionAdapter;
import media.gallery.RotatedMediaItem;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.activity.GalleryActivity;
import mobi.alriro.magovideo.activity.VideoActivity;

/**
 * Picks videos and photos for a project. Extras: gallery_type_key (18 a new project, 21 clips
 * added to the open project), gallery_next_activity (the screen a new project opens with).
 * A tap adds the media to the selection (the same media may be added again), a long press
 * previews it, a tap on a day header selects or clears the whole day, a tap in the bottom strip
 * takes the media out again. The selection is handed on through the "Tag" preferences as one JSON
 * entry per index and a count, and its videos through GalleryActivity.OutVideoInfoList.
 */
public class VideoManageActivity extends GalleryActivity implements View.OnClickListener {

    public static final int TYPE_NEW_PROJECT = 18;
    public static final int TYPE_ADD_TO_PROJECT = 21;

    /**
     * Used when the intent has no gallery_type_key; any value other than 21 follows the
     * new-project path in confirmSelection.
     */
    private int galleryType = TYPE_NEW_PROJECT;
    /**
     * Stays null unless the extra is a Class; a new project with no next screen is saved and the
     * activity just finishes.
     */
    private Class nextActivity;
    /**
     * Null for a new project or when nothing was saved; passed unchanged to both grids.
     */
    private List<String> projectSelectPath;

    private ViewPager viewPager;
    private MediaListFragment videoFragment;
    private MediaListFragment imageFragment;
    private RecyclerView videoFolderList;
    private RecyclerView photoFolderList;
    private TextView videosTab;
    private TextView photosTab;
    private TextView selectCountText;
    private RecyclerView selectRecyclerView;
    private MediaSelectionAdapter selectionAdapter;
    /**
     * Built during construction on the main thread, so runnables posted from the folder worker run
     * on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Set in onDestroy so a folder query finishing after the activity is gone doesn't set adapters
     * on its views.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled only when the host left it empty, and with the application context so the static
        // field does not hold this activity.
        if (AppConfig.appContext == null) {
            AppConfig.appContext = getApplicationContext();
        }
        setContentView(R.layout.aty_video_manage);

        Intent intent = getIntent();
        galleryType = intent.getIntExtra("gallery_type_key", TYPE_NEW_PROJECT);
        Serializable next = intent.getSerializableExtra("gallery_next_activity");
        // instanceof also rejects null, so a missing or wrongly typed extra leaves nextActivity
        // null.
        if (next instanceof Class) {
            nextActivity = (Class) next;
        }
        if (galleryType == TYPE_ADD_TO_PROJECT) {
            // The editor saved the paths already in the project; they are marked as imported.
            String json = SharedPrefsUtil.getString2(this, "Tag", "selection_paths_key");
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the List<String> element type available
                // to Gson at runtime.
                projectSelectPath = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        // The selection is shared through a static list; each visit starts with an empty one.
        MediaSelectionAdapter.selectedItems.clear();
        // The folder adapters' static indices are reset with the selection, so no state from an
        // earlier visit carries over.
        FolderListAdapter.selectedIndex = 0;
        FolderListAdapter.selectedIndexAlt = 0;

        findViewById(R.id.btn_set_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.btn_type_videos).setOnClickListener(this);
        findViewById(R.id.btn_type_photos).setOnClickListener(this);
        videosTab = findViewById(R.id.tv_type_videos);
        photosTab = findViewById(R.id.tv_type_photos);
        selectCountText = findViewById(R.id.txt_select_count_right);
        videoFolderList = findViewById(R.id.rec_folder_list_video);
        photoFolderList = findViewById(R.id.rec_folder_list_photo);
        videoFolderList.setLayoutManager(new LinearLayoutManager(this));
        photoFolderList.setLayoutManager(new LinearLayoutManager(this));

        selectRecyclerView = findViewById(R.id.select_recycler_view);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectionAdapter = new MediaSelectionAdapter(this);
        selectRecyclerView.setAdapter(selectionAdapter);
        // Strip taps are caught by a touch listener with a gesture detector rather than per-item
        // click handlers.
        selectRecyclerView.addOnItemTouchListener(new SelectedItemTapListener());

        // One listener serves both grids: selectItem picks the grid by the item's type, while
        // header taps and long presses use the page on screen.
        MediaListFragment.MediaItemListener listener = new MediaListFragment.MediaItemListener() {
            @Override
            public void onItemClicked(View thumbView, RotatedMediaItem item, int position) {
                selectItem(item, position);
            }

            @Override
            public void onHeadTimeClicked(int groupPosition) {
                selectDay(groupPosition);
            }

            @Override
            public void onItemLongClicked(View view, int position) {
                openPreview(view, position);
            }
        };
        // The first argument is true for the video grid and false for the photo grid; both get the
        // same project paths.
        videoFragment = MediaListFragment.newInstance(true, projectSelectPath, listener);
        imageFragment = MediaListFragment.newInstance(false, projectSelectPath, listener);
        List fragments = new ArrayList();
        fragments.add(videoFragment);
        fragments.add(imageFragment);
        viewPager = findViewById(R.id.view_pager);
        // The list order fixes page 0 as videos and page 1 as photos, which currentFragment,
        // showTab and toggleFolderList all rely on.
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // Adding the page listener doesn't report the page already showing, so the first tab state
        // is set by hand.
        showTab(0);
        updateSelectCount();
        // Started after both folder RecyclerViews have layout managers, since the posted result
        // only sets their adapters.
        loadFolders();
    }

    private MediaListFragment currentFragment() {
        // Any page other than 0 maps to the photo grid.
        return viewPager.getCurrentItem() == 0 ? videoFragment : imageFragment;
    }

    private void showTab(int page) {
        videosTab.setSelected(page == 0);
        photosTab.setSelected(page == 1);
        // Turning to a page closes both folder drop-downs.
        videoFolderList.setVisibility(View.GONE);
        photoFolderList.setVisibility(View.GONE);
    }

    /**
     * Folder lists come from the same MediaStore query as the grids, on a worker thread.
     */
    private void loadFolders() {
        // Resolved on the main thread before the worker starts, then passed into both queries.
        final String allName = getString(R.string.picker_all_folders);
        new Thread() {
            @Override
            public void run() {
                // The two queries run one after the other on the worker; neither list reaches the
                // UI until both are done.
                final List<FolderInfo> videoFolders = MediaQuery.queryFolders(allName, true);
                final List<FolderInfo> photoFolders = MediaQuery.queryFolders(allName, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy clears queued posts, but the worker may still post after that,
                        // so the flag is checked here as well.
                        if (destroyed) {
                            return;
                        }
                        videoFolderList.setAdapter(folderAdapter(videoFolders, true));
                        photoFolderList.setAdapter(folderAdapter(photoFolders, false));
                    }
                });
            }
        }.start();
    }

    private FolderListAdapter folderAdapter(List<FolderInfo> folders, final boolean videos) {
        FolderListAdapter adapter = new FolderListAdapter(this, folders, videos);
        adapter.setOnFolderClickListener(new FolderListAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(View view, FolderInfo folderInfo) {
                // The captured videos flag, not the page on screen, decides which grid, tab label
                // and drop-down a folder tap changes.
                MediaListFragment fragment = videos ? videoFragment : imageFragment;
                fragment.loadMedia(folderInfo);
                (videos ? videosTab : photosTab).setText(folderInfo.getName());
                (videos ? videoFolderList : photoFolderList).setVisibility(View.GONE);
            }
        });
        return adapter;
    }

    private void toggleFolderList(int page) {
        // A tap on the other page's tab only switches pages; a tap on the current page's tab opens
        // or closes its folder list.
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
            return;
        }
        RecyclerView list = page == 0 ? videoFolderList : photoFolderList;
        list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A video the store reports without a duration can't be decoded and is refused, as in the
     * preview.
     */
    private boolean canSelect(RotatedMediaItem item) {
        if (item.getType() == 2 && item.getDuration() <= 0) {
            Toast.makeText(this, R.string.video_is_destroy, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void selectItem(RotatedMediaItem item, int position) {
        if (!canSelect(item)) {
            return;
        }
        // The strip position is taken as index + 1, the same offset removeSelectedAt undoes when a
        // thumbnail is tapped.
        int index = selectionAdapter.addSelected(item);
        selectRecyclerView.scrollToPosition(index + 1);
        // The cell is redrawn in the grid its type belongs to, which can differ from the page
        // currently shown.
        MediaListFragment fragment = item.getType() == 2 ? videoFragment : imageFragment;
        fragment.refreshGroupSelection(position);
        fragment.refreshItem(position);
        updateSelectCount();
    }

    /**
     * A day whose media are all selected is cleared; otherwise its unselected media are added in
     * list order.
     */
    private void selectDay(int groupPosition) {
        MediaListFragment fragment = currentFragment();
        List items = fragment.getMediaBeanList();
        // Ignores a header tap when the grid has no list yet or the position is out of range.
        if (items == null || groupPosition < 0 || groupPosition >= items.size()) {
            return;
        }
        // Items belong to the tapped day when their getFolderPath equals the header item's; they
        // need not be adjacent, so the whole list is scanned.
        String day = ((RotatedMediaItem) items.get(groupPosition)).getFolderPath();
        // Checked once before the loop, so the day is cleared or filled as a whole even though the
        // loop changes items as it goes.
        boolean allSelected = fragment.checkGroupSelection(groupPosition);
        int first = -1;
        int last = -1;
        for (int i = 0; i < items.size(); i++) {
            RotatedMediaItem item = (RotatedMediaItem) items.get(i);
            if (!TextUtils.equals(day, item.getFolderPath())) {
                continue;
            }
            if (first < 0) {
                first = i;
            }
            last = i;
            if (allSelected) {
                // Example: a day of three items with two selected gets the third added on a tap;
                // the next tap finds all three selected and removes them.
                selectionAdapter.removeSelected(item, true);
                item.setInSelection(false);
            } else if (!item.isInSelection() && !(item.getType() == 2 && item.getDuration() <= 0)) {
                selectionAdapter.addSelected(item);
            }
        }
        // The header item always matches itself, so first and last are set; every cell from first
        // to last is redrawn, including other days' items lying between them.
        if (first >= 0) {
            fragment.refreshGroupSelection(first);
            fragment.refreshItemRange(first, last);
        }
        // The whole strip is redrawn because any number of entries may have been added or removed.
        selectionAdapter.notifyDataSetChanged();
        updateSelectCount();
    }

    /**
     * Takes the media at the strip position out of the selection and refreshes its grid cell.
     */
    private void removeSelectedAt(int adapterPosition) {
        // Strip position 0 has no selection entry; a tap on it, or a NO_POSITION of -1 giving
        // index -2, is dropped by the range check.
        int index = adapterPosition - 1;
        if (index < 0 || index >= MediaSelectionAdapter.selectedItems.size()) {
            return;
        }
        RotatedMediaItem item = MediaSelectionAdapter.selectedItems.get(index);
        selectionAdapter.removeSelected(item, false);
        // Because media can be selected more than once, the cell stays marked when another copy
        // remains after this entry goes.
        boolean stillSelected = MediaSelectionAdapter.selectedItems.contains(item);
        refreshGrids(item.getPath(), stillSelected);
        updateSelectCount();
    }

    /**
     * A null path re-marks every item in both grids from the shared selection; a non-null path
     * sets only items with that path to inSelection.
     */
    private void refreshGrids(String path, boolean inSelection) {
        MediaListFragment[] fragments = {videoFragment, imageFragment};
        for (MediaListFragment fragment : fragments) {
            List items = fragment.getMediaBeanList();
            if (items == null) {
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                RotatedMediaItem item = (RotatedMediaItem) items.get(i);
                if (path == null || TextUtils.equals(path, item.getPath())) {
                    item.setInSelection(path == null ? MediaSelectionAdapter.selectedItems.contains(item) : inSelection);
                    fragment.refreshGroupSelection(i);
                    fragment.refreshItem(i);
                }
            }
        }
    }

    /**
     * The count is the number of entries, so media added twice count twice.
     */
    private void updateSelectCount() {
        selectCountText.setText(String.valueOf(MediaSelectionAdapter.selectedItems.size()));
    }

    /**
     * The preview reads the list and the thumbnail positions from the "Tag" preferences.
     */
    private void openPreview(View view, int position) {
        MediaListFragment fragment = currentFragment();
        List items = fragment.getMediaBeanList();
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        Gson gson = new Gson();
        // The whole current grid list is serialized on every long press, and position indexes into
        // that list.
        SharedPrefsUtil.putString(this, "Tag", "item_view_data_key", gson.toJson(items));
        SharedPrefsUtil.putString(this, "Tag", "item_view_locations_key", gson.toJson(fragment.collectItemLocations()));
        Intent intent = new Intent(this, PreviewAty.class);
        intent.putExtra("viewWidth", view.getWidth());
        intent.putExtra("position", position);
        startActivity(intent);
        // Passing 0 for both animations turns off the default activity transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Hands the selection on in selection order: a new project opens the next screen as project
     * type 5, clips for the open project go back to the editor as the activity result.
     */
    private void confirmSelection() {
        // Entries keep selection order and duplicates; only VideoItemInfo sources also go into the
        // video list.
        List<MediaItemInfo> selected = new ArrayList<>();
        List<VideoItemInfo> videos = new ArrayList<>();
        for (Object obj : MediaSelectionAdapter.selectedItems) {
            MediaItemInfo source = ((RotatedMediaItem) obj).getSource();
            selected.add(source);
            if (source instanceof VideoItemInfo) {
                videos.add((VideoItemInfo) source);
            }
        }
        String countKey;
        String itemKey;
        // The two modes write separate keys, so an add-to-project selection leaves the new-project
        // entries as they were.
        if (galleryType == TYPE_ADD_TO_PROJECT) {
            countKey = "gallery_video_info_number_key_1_";
            itemKey = "gallery_select_video_info_key_1";
        } else {
            countKey = "gallery_video_info_number_key";
            itemKey = "gallery_select_video_info_key";
        }
        Gson gson = new Gson();
        // With two items, the count is 2 and entries go to itemKey + 0 and itemKey + 1, e.g.
        // gallery_select_video_info_key0 and gallery_select_video_info_key1.
        SharedPrefsUtil.putInt(this, "Tag", countKey, selected.size());
        for (int i = 0; i < selected.size(); i++) {
            SharedPrefsUtil.putString(this, "Tag", itemKey + i, gson.toJson(selected.get(i)));
        }
        // Set before the result is returned or the next screen is started.
        GalleryActivity.OutVideoInfoList = videos;

        if (galleryType == TYPE_ADD_TO_PROJECT) {
            // Only the result code goes back; the selection itself travels through the preferences
            // and the static list.
            setResult(RESULT_OK);
        } else if (nextActivity != null) {
            Intent intent = new Intent(this, nextActivity);
            intent.putExtra("project_type_key", VideoActivity.PROJECT_FROM_NEW);
            startActivity(intent);
        }
        // Each branch finishes, including a new project that has no next screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_back) {
            // Back reports a cancel and writes nothing out.
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_next) {
            confirmSelection();
        } else if (id == R.id.btn_type_videos) {
            toggleFolderList(0);
        } else if (id == R.id.btn_type_photos) {
            toggleFolderList(1);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The preview may have changed the shared selection, adding its own copies of the media:
        // they are swapped for the grid's items, which keep the full media details.
        List selected = MediaSelectionAdapter.selectedItems;
        MediaListFragment[] fragments = {videoFragment, imageFragment};
        for (int i = 0; i < selected.size(); i++) {
            for (MediaListFragment fragment : fragments) {
                List items = fragment.getMediaBeanList();
                // indexOf matches by equals; an entry found in neither grid is left as it is.
                int index = items == null ? -1 : items.indexOf(selected.get(i));
                if (index >= 0) {
                    selected.set(i, items.get(index));
                    break;
                }
            }
        }
        selectionAdapter.notifyDataSetChanged();
        // A null path recomputes every cell from the updated list, covering entries the preview
        // removed as well as added.
        refreshGrids(null, false);
        updateSelectCount();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops folder results still queued; anything posted later is stopped by the destroyed
        // flag.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A tap on a thumbnail of the bottom strip removes it from the selection.
     */
    private class SelectedItemTapListener extends RecyclerView.SimpleOnItemTouchListener {
        /**
         * Only onSingleTapUp returns true, so the detector claims taps while drags and flings
         * still scroll the strip.
         */
        private final android.view.GestureDetector detector = new android.view.GestureDetector(
                VideoManageActivity.this, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(android.view.MotionEvent e) {
                View child = selectRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                removeSelectedAt(selectRecyclerView.getChildAdapterPosition(child));
                return true;
            }
        });

        SelectedItemTapListener() {
            // With no double-tap listener, a quick second tap also reaches onSingleTapUp instead
            // of being read as a double tap, so rapid taps each remove one entry.
            detector.setOnDoubleTapListener(null);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, android.view.MotionEvent e) {
            // Returning true on a tap takes the event from the strip's children; other events pass
            // on to the RecyclerView.
            return detector.onTouchEvent(e);
        }
    }
}
