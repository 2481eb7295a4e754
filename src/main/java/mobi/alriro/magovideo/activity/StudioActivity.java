/*
 * Shows saved items from StudioInfoProvider in a two-column grid, with per-item play, share and
 * delete actions. onCreate loads the list on a plain background thread and then posts a runnable
 * through a main-thread Handler. That runnable either shows the empty text or copies the items
 * into objectList and builds the adapter. objectList is shared with StudioAdapter: delete edits it
 * in place and then asks the adapter to redraw.
 */
package mobi.alriro.magovideo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.base.BaseActivity;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.utils.StudioInfoProvider;
import mobi.alriro.magovideo.widgets.adapters.StudioAdapter;
import app.util.DensityUtil;
import app.util.NetworkUtil;
import media.ThumbnailCache;

public class StudioActivity extends BaseActivity{
    private TextView noFileText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private StudioInfoProvider studioInfoProvider;
    private List<VideoItemInfo> infoList;

    private int iconSize;
    private NativeAd nativeAd;

    private StudioAdapter studioAdapter;

    private List<Object> objectList=new ArrayList<>();

    /**
     * The Handler is made while the activity is being built on the main thread, so the posted
     * runnable runs there. infoList is assigned on the worker thread before the post.
     */
    private Handler handler=new Handler();
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if (infoList.size() < 1) {
                noFileText.setVisibility(View.VISIBLE);
            }else {
                noFileText.setVisibility(View.GONE);
                // Items are copied into objectList, which holds Object entries, so it can also
                // hold entries that are not VideoItemInfo.
                for (int i=0;i<infoList.size();i++){
                    objectList.add(infoList.get(i));
                }
                studioAdapter=new StudioAdapter(StudioActivity.this, objectList);
                studioAdapter.setListener(new StudioAdapter.StudioAdapterListener() {
                    @Override
                    public void onDelBtnClick(VideoItemInfo videoItemInfo, int position) {
                        // The provider deletes the item before the list changes, and only when the
                        // position is still inside objectList.
                        if(objectList.size()>position && videoItemInfo!=null) {
                            studioInfoProvider.deleteVideoItemInfo(videoItemInfo);
                            // At position 0, a non-video entry at index 1 is kept second. For
                            // example, [v0, X, v1, v2] drops index 1 and then 0 to give [v1, v2],
                            // and then add(1, 1) gives [v1, 1, v2]. With only [v0, X], both go and
                            // the empty text shows.
                            if (position==0){
                                if (objectList.size()>1){
                                    if (objectList.get(1) instanceof VideoItemInfo){
                                        objectList.remove(position);
                                    }else {
                                        if (objectList.size()>2){
                                            objectList.remove(1);
                                            objectList.remove(position);
                                            objectList.add(1,1);
                                        }else {
                                            objectList.remove(1);
                                            objectList.remove(position);
                                            noFileText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }else {
                                    objectList.remove(position);
                                    noFileText.setVisibility(View.VISIBLE);
                                }

                            }else {
                                objectList.remove(position);
                            }
                            studioAdapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onPlayBtnClick(VideoItemInfo videoItemInfo) {
                        // Only items marked as video open. FileProvider gives a content URI, and
                        // read access is granted to the viewer. Any exception, such as a path
                        // outside the provider's paths or no matching app, is printed and nothing
                        // opens.
                        if(videoItemInfo.isVideo()){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri contentUri;
                            File file=new File(videoItemInfo.getPath());

                            try{
                                contentUri = FileProvider.getUriForFile(StudioActivity.this, "mobi.alriro.magovideo.fileprovider", file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(contentUri, "video/*");
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onShareBtnClick(VideoItemInfo videoItemInfo) {
                        try{
                            File file=new File(videoItemInfo.getPath());
                            Uri contentUri = FileProvider.getUriForFile(StudioActivity.this, "mobi.alriro.magovideo.fileprovider", file);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            // setFlags replaces all flags on the intent with the read grant, so
                            // the receiving app can read the shared URI.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                recyclerView.setAdapter(studioAdapter);


                // Reached only when the list is not empty. callShowAd then goes on only when the
                // network is available.
                callShowAd();

            }
        }
    };

    private void callShowAd(){
        if(infoList!=null && infoList.size()>0) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                loadAdmobNormalAd();
            }

        }
    }

    private void loadAdmobNormalAd(){
        if (NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.isWebViewCacheAbsent(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudio);
        setStatusBar(activity);

        TextView logoText=(TextView) findViewById(R.id.studio_logo_text);
        logoText.setTypeface(RightVideoApplication.TextFont);

        // Half the screen width after 30dp is taken off. For example, a 1080px screen at density 3
        // gives (1080 - 90) / 2 = 495.
        iconSize=(DensityUtil.getScreenWidth(this)-DensityUtil.dpToPx(this,30))/2;

        noFileText=(TextView) findViewById(R.id.studio_no_file_text);

        findViewById(R.id.studio_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Two columns with 10dp gaps, matching the span count given to the GridLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dpToPx(this, 10)));

        studioInfoProvider=new StudioInfoProvider(this);


        new Thread(){
            @Override
            public void run() {
                infoList=studioInfoProvider.getList();
                handler.post(runnable);
            }
        }.start();

    }

    public  static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;

        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the adapter position, so adapter item 0 is column 0 of the first row; behind a
            // full-width first item (a header), adapter item 1 is.
            int position=parent.getChildAdapterPosition(view);
            // getSpanSize(0) equal to spanCount means item 0 spans the whole row. In that case the
            // shifted position for that item is -1, and Java's -1 % 2 = -1 gives left = spacing +
            // spacing / spanCount and right = 0.
            if (((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(0)==spanCount) {
                position--;
            }

            int colNum=position%spanCount;
            // The left and right insets split the gaps evenly. With spanCount 2 and spacing 30,
            // column 0 gets left 30 and right 15, and column 1 gets left 15 and right 30. The
            // outer edges get 30 and the middle gap gets 15 + 15 = 30.
            outRect.left = spacing-colNum*spacing/spanCount;
            outRect.right = (colNum + 1) * spacing/spanCount;
            // Only the first row gets a top inset. Every row gets a bottom inset, so rows are
            // spaced by one spacing each.
            if (position<spanCount){
                outRect.top = spacing;
            }

            outRect.bottom = spacing;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only when items were loaded, so the thumbnail cache is cleared only
        // after a non-empty list was shown.
        if(studioAdapter!=null){
            ThumbnailCache.getInstance().clearCache();
        }
    }
}
