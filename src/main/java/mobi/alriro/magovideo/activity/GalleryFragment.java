/*
 * Shows device photos or videos from MediaStore in a grid and hands a tapped item to the host
 * activity. onCreate settles the media type and optional folder from saved state or arguments.
 * onStart asks the LoaderManager for a cursor under this instance's loader id, and onLoadFinished
 * passes that cursor to bindData, which builds or refreshes the GalleryMediaAdapter. A tap turns
 * the cursor row into a MediaItem, reports it through MediaSelectedListener and then fires
 * TransferListener. Grid scroll state, media type, options and the selected list are kept in
 * mSavedInstanceState, which onDestroyView and onSaveInstanceState fill and bindData reads back.
 */
package mobi.alriro.magovideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.utils.SuppressExceptionCursorLoader;
import mobi.alriro.magovideo.widgets.adapters.GalleryMediaAdapter;

import media.MediaUtils;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

import listener.MediaSelectedListener;

/**
 * 图片选择页面
 */

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    private static final String LOADER_EXTRA_URI = "loader_extra_uri";
    private static final String LOADER_EXTRA_PROJECT = "loader_extra_project";
    private static final String BUNDLE_SELECT_FOLDER = "bundle_select_folder";
    private static final String KEY_MEDIA_SELECTED_LIST = "media_selected_list";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_GRID_STATE = "grid_state";
    /**
     * True until the first onStart, so that first load uses initLoader and every later start uses
     * restartLoader, which queries again instead of keeping the old cursor.
     */
    private boolean isCreate = true;
    private final static String LOADER_EXTRA_WHERE = "loader_extra_loader_where";
    private MediaSelectedListener mMediaSelectedListener;
    private GridView mGridView;
    private GalleryMediaAdapter mMediaAdapter;
    private List<MediaItem> mMediaSelectedList;
    private MediaOptions mMediaOptions;
    private int mMediaType;
    private int mPhotoSize;
    private int mPhotoSpacing;
    private String selectFolder;
    private int mNumColumns;
    private Context mContext;
    /**
     * Set from the static NewNumber counter in onCreate, so each instance created in the process
     * gets its own id and two galleries under one LoaderManager do not share a loader.
     */
    private int loaderID = 0;
    private TransferListener listener;
    private Handler handler = new Handler();

    /**
     * Holds state across view teardown: onDestroyView stores the grid state here, bindData
     * restores it, and onSaveInstanceState copies everything into the outgoing bundle. On
     * recreation onCreate replaces it with the incoming bundle.
     */
    private Bundle mSavedInstanceState = new Bundle();
    /**
     * 过度接口
     */
    public interface TransferListener {
        /**
         * Called by onItemClick right after the selection is delivered to the host, once per tap
         * on a cursor row.
         */
        void TransferListenerEnd();
    }

    /**
     * A null, closed or empty cursor hides the grid. Otherwise the grid is shown, the adapter is
     * created on the first call and only given the new cursor on later ones, the selected list is
     * reapplied and the saved grid position restored. The saved state is read on every bind, so
     * each reload scrolls back to the last saved position.
     */
    private void bindData(Cursor cursor) {

        if (null != cursor) {

            if (cursor.isClosed() || cursor.getCount() <= 0) {
                switchToError();
            } else {
                switchToData();

                if (mMediaAdapter == null) {
                    mMediaAdapter = new GalleryMediaAdapter(mContext, cursor, 0, mMediaType, mNumColumns, mMediaOptions);
                } else {
                    mMediaAdapter.setMediaType(mMediaType);
                    mMediaAdapter.swapCursor(cursor);
                }

                // The adapter is attached only once; later binds reuse it through swapCursor.
                if (mGridView.getAdapter() == null) {
                    mGridView.setAdapter(mMediaAdapter);
                    // Indicate RecyclerListener for release objects before their are recycled
                    mGridView.setRecyclerListener(mMediaAdapter);
                }

                if (mMediaSelectedList != null) {
                    mMediaAdapter.setMediaSelectedList(mMediaSelectedList);
                }

                Parcelable savedState = mSavedInstanceState.getParcelable(KEY_GRID_STATE);
                if (savedState != null) {
                    mGridView.onRestoreInstanceState(savedState);
                }

                mMediaAdapter.notifyDataSetChanged();
            }
        } else {
            switchToError();
        }
    }

    private void initView(View view) {

        mGridView = (GridView) view.findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);
        // Derives the column layout after the grid is laid out, when getWidth has a real value.
        // Example: width 1080 px, photo size 350 px, spacing 0 gives 1080 / 350 = 3 columns and an
        // item height of 1080 / 3 - 0 = 360 px. The division is integer, so it is already rounded
        // down before Math.floor. It acts only while the adapter exists and reports zero columns;
        // a grid narrower than one photo gives 0 columns and nothing is set.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mGridView != null && mMediaAdapter != null && mMediaAdapter.getNumColumns() == 0) {
                    final int numColumns = (int) Math.floor(
                            mGridView.getWidth() / (mPhotoSize + mPhotoSpacing));
                    if (numColumns > 0) {
                        final int columnWidth =
                                (mGridView.getWidth() / numColumns) - mPhotoSpacing;
                        mMediaAdapter.setNumColumns(numColumns);
                        mMediaAdapter.setItemHeight(columnWidth);
                    }
                }
            }
        });

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A folder of "Photos" is treated as no folder: the key is left out, selectFolder stays null
     * and requestPhotos queries every image. The listener and column count go into fields, not the
     * arguments bundle, so a fragment the system rebuilds through its no-argument constructor
     * starts with a null listener and zero columns.
     */
    public static GalleryFragment newInstance(MediaOptions config, String bundle_select_folder, int numColumns, TransferListener listener) {

        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", config);
        if (!"Photos".equals(bundle_select_folder)) {
            args.putString(BUNDLE_SELECT_FOLDER, bundle_select_folder);
        }

        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.listener = listener;
        galleryFragment.setArguments(args);
        galleryFragment.mNumColumns = numColumns;
        return galleryFragment;
    }

    /**
     * Variant without folder or column count: all images are listed and mNumColumns stays 0.
     */
    public static GalleryFragment newInstance(MediaOptions config, TransferListener listener) {
        Bundle args = new Bundle();
        args.putParcelable("extra_media_options", config);
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.listener = listener;
        galleryFragment.setArguments(args);
        return galleryFragment;
    }

    /**
     * Packs projection, URI and selection into the bundle read back by onCreateLoader. initLoader
     * keeps an existing loader with this id and its last cursor, while restartLoader discards it
     * and queries with the new args.
     */
    private void requestMedia(Uri uri, String[] selections, String loaderWhere, boolean isRestart) {
        Bundle args = new Bundle();
        args.putStringArray(LOADER_EXTRA_PROJECT, selections);
        args.putString(LOADER_EXTRA_URI, uri.toString());
        args.putString(LOADER_EXTRA_WHERE, loaderWhere);
        if(isRestart){
            getLoaderManager().restartLoader(loaderID, args, this);
        } else {
            getLoaderManager().initLoader(loaderID, args, this);
        }
    }

    /**
     * Same as above without a selection, so onCreateLoader gets null for the where clause and the
     * query is unfiltered.
     */
    private void requestMedia(Uri uri, String[] selections, boolean isRestart) {
        Bundle args = new Bundle();
        args.putStringArray(LOADER_EXTRA_PROJECT, selections);
        args.putString(LOADER_EXTRA_URI, uri.toString());
        if(isRestart){
            getLoaderManager().restartLoader(loaderID, args, this);
        } else {
            getLoaderManager().initLoader(loaderID, args, this);
        }
    }

    /**
     * 请求图片
     */
    private void requestPhotos(boolean isRestart) {
        String[] selections = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
        };

        if (selectFolder != null) {
            // quotes in the folder path are doubled so they stay inside the SQL literal
            String folder = selectFolder.replace("'", "''");
            // Keeps only image files directly inside the folder: for /sdcard/DCIM,
            // /sdcard/DCIM/a.jpg matches the first LIKE, while /sdcard/DCIM/Camera/b.jpg also
            // matches the NOT LIKE pattern and is dropped.
            String WHERE = MediaStore.Images.Media.DATA + " LIKE \'" + folder + "/%\'" + " AND " + MediaStore.Images.Media.DATA + " NOT LIKE \'" + folder + "/%/%\'" + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%'";
            requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selections, WHERE, isRestart);
        } else {
            String WHERE = MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%'";
            requestMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selections, WHERE, isRestart);
        }

    }

    private void requestVideos(boolean isRestart) {
        // Videos ignore selectFolder; every video under the external content URI is listed, with
        // the projection taken from MediaUtils.
        requestMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaUtils.PROJECTION, isRestart);
    }

    private void switchToData() {
        mGridView.setVisibility(View.VISIBLE);
    }

    private void switchToError() {
        mGridView.setVisibility(View.GONE);
    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaSelectedList;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public boolean hasMediaSelected() {
        return mMediaSelectedList != null && mMediaSelectedList.size() > 0;
    }

    public void notifyMediaAdapterData() {
        if (mMediaAdapter != null) {
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateLoader and bindData need mContext; it is set here, before onStart starts the
        // first load.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MediaSelectedListener, or this cast throws
        // ClassCastException.
        mMediaSelectedListener = (MediaSelectedListener) activity;
    }

    private static int NewNumber;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NewNumber is static, so the count grows across all instances and never resets while the
        // process lives.
        loaderID = ++NewNumber;

        if (savedInstanceState != null) {
            // A restored fragment takes options, type and selection from the saved bundle instead
            // of the arguments.
            mMediaOptions = savedInstanceState.getParcelable("extra_media_options");
            mMediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
            mMediaSelectedList = savedInstanceState.getParcelableArrayList(KEY_MEDIA_SELECTED_LIST);

            mSavedInstanceState = savedInstanceState;
        } else {

            mMediaOptions = getArguments().getParcelable("extra_media_options");
            if (mMediaOptions != null) {
                // PHOTO takes the photo branch in onItemClick; any other type takes the video
                // branch.
                if (mMediaOptions.canSelectBothPhotoVideo() || mMediaOptions.canSelectPhoto()) {
                    mMediaType = MediaItem.PHOTO;
                } else {
                    mMediaType = MediaItem.VIDEO;
                }

                mMediaSelectedList = mMediaOptions.getMediaListSelected();
            }

            // A preselected list overrides the type chosen above: if its first item is a video,
            // the grid opens on videos even when photos are allowed.
            if (mMediaSelectedList != null && mMediaSelectedList.size() > 0) {
                mMediaType = mMediaSelectedList.get(0).getType();
            }
        }

        // Read from the arguments in both branches, since the folder is never put in the saved
        // bundle.
        selectFolder = getArguments().getString(BUNDLE_SELECT_FOLDER);

        Resources resources = getResources();

        mPhotoSize = resources.getDimensionPixelSize(R.dimen.picker_photo_size);
        mPhotoSpacing = 0;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        final Uri uri = Uri.parse(args.getString(LOADER_EXTRA_URI));
        final String[] projections = args.getStringArray(LOADER_EXTRA_PROJECT);
        String loaderWhere = args.getString(LOADER_EXTRA_WHERE);

        // Newest first by DATE_ADDED; the constant comes from the Images class but is used for the
        // video query as well.
        return new SuppressExceptionCursorLoader(
                mContext,
                uri,
                projections,
                loaderWhere,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);

        initView(root);

        return root;
    }

    @Override
    public void onDestroy() {
        // Destroys only this instance's loader id, leaving other galleries' loaders running.
        getLoaderManager().destroyLoader(loaderID);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mGridView != null) {
            try {
                // Captured before the grid reference is dropped, so bindData can restore the
                // scroll position once a new view exists. A StaleDataException here is only
                // printed, and the view is still released.
                mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
            } catch (StaleDataException e) {
                e.printStackTrace();
            }
            mGridView = null;
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;

            // The row is read as a photo or video by the current mMediaType, which matches the
            // loader started for that type.
            Uri uri = mMediaType == MediaItem.PHOTO ?
                    MediaUtils.getPhotoUri(cursor) : MediaUtils.getVideoUri(cursor);

            MediaItem mediaItem = new MediaItem(mMediaType, uri);
            List<MediaItem> selectedList = new ArrayList<>();
            selectedList.add(mediaItem);
            // The host receives a one-item list that is cleared as soon as the call returns, so it
            // must copy any items it wants to keep.
            mMediaSelectedListener.onHasSelected(selectedList);
            selectedList.clear();

            if(this.listener != null){
                this.listener.TransferListenerEnd();
            }

        }
    }

    public void onLoadFinished(Loader loader, Cursor data) {

        bindData(data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The fragment implements the raw LoaderCallbacks type, so this Object version is the one
        // invoked; it casts to Cursor and delegates to the typed overload.
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (mMediaAdapter != null) {
            // Swapping in null drops the adapter's reference to the loader's cursor when the
            // loader resets.
            mMediaAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mGridView != null) {
            // Only while the view exists; otherwise the state captured in onDestroyView is kept.
            mSavedInstanceState.putParcelable(KEY_GRID_STATE, mGridView.onSaveInstanceState());
        }

        mSavedInstanceState.putParcelable("extra_media_options", mMediaOptions);
        mSavedInstanceState.putInt(KEY_MEDIA_TYPE, mMediaType);
        mSavedInstanceState.putParcelableArrayList(KEY_MEDIA_SELECTED_LIST, (ArrayList) mMediaSelectedList);
        // Everything is gathered in mSavedInstanceState first, so the grid state captured in
        // onDestroyView is written out as well.
        outState.putAll(mSavedInstanceState);
    }

    @Override
    public void onStart() {
        // Loads on every start, not only the first, so the grid is queried again each time the
        // fragment becomes visible.
        if (mMediaType == MediaItem.PHOTO) {
            requestPhotos(!isCreate);
        } else {
            requestVideos(!isCreate);
        }
        isCreate = false;
        super.onStart();



    }

    @Override
    public void onStop() {
        // Adapter resources are released on each stop unless the shared IconBitmapPool reports
        // caching.
        if(!IconBitmapPool.getSingleton().isCache())
            release();
        super.onStop();
    }

    public void release() {
        if (mMediaAdapter != null) {
            mMediaAdapter.release();
        }
    }

    public void switchMediaSelector() {
        // Does nothing unless mMediaOptions.canSelectBothPhotoVideo() returns true.
        if (!mMediaOptions.canSelectBothPhotoVideo()) {
            return;
        }

        // Toggles between PHOTO and VIDEO. Any other value becomes PHOTO.
        if (mMediaType == MediaItem.PHOTO) {
            mMediaType = MediaItem.VIDEO;
        } else {
            mMediaType = MediaItem.PHOTO;
        }
        // Both cases restart the loader under the same id, replacing the previous cursor; bindData
        // then passes the new type to the adapter before swapping in the new cursor.
        switch (mMediaType) {
            case MediaItem.PHOTO: {
                requestPhotos(true);
            }
            break;

            case MediaItem.VIDEO: {
                requestVideos(true);
            }
            break;
        }
    }

}
