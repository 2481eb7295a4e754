/*
 * Shows search results as a grid of thumbnails followed by one footer row, and lets the user
 * download each result to local storage and then pick it. Result i sits at position i, and the
 * footer is always the last position, dataBeans.size(); a GridLayoutManager gives the footer a
 * whole row. Each thumbnail's download button fetches the result over HTTP into a folder on
 * external storage and shows progress, after which a use button hands the position to the
 * UseGifListener. The local file name, built from result id and position, links a finished
 * download to later binds, which show the use button whenever that file exists. updateList appends
 * results, and release passes every created holder's image view to BitmapLoader.recycle.
 */
package com.fentalix.giphy.widgets.adpter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.BitmapLoader;

import com.fentalix.giphy.R;
import com.fentalix.giphy.bean.JsonData;
import com.fentalix.giphy.resources.GiphyAssetsManager;
import mobi.alriro.magovideo.utils.GifSwap;
import com.fentalix.giphy.utils.GiphyUtils;
import com.fentalix.giphy.utils.UITextFont;
import com.fentalix.giphy.widgets.CustomProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.GifStickerRes;
import mobi.alriro.lib.resource.WBRes;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import app.util.DensityUtil;

import player.AppGlobals;

/**
 * 搜索结果界面
 */
public class SearchGiphyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list object is kept, so updateList also grows the list the caller passed in;
     * resetDatas swaps in a fresh list.
     */
    private List<JsonData.DataBean> dataBeans;
    private Context context;
    /**
     * Used by the download callbacks to find the view currently showing a position.
     */
    private RecyclerView.LayoutManager layoutManager;

    private File file;
    private String dir;
    /**
     * Overwritten on every bind, so it only holds the path of the last bound result.
     */
    private String fileName;

    private boolean hasMore;
    private int normalType = 0;// 第一种ViewType，正常的item
    private int footType = 1;// 第二种ViewType，底部的提示view
    /**
     * Becomes true when the footer is bound with no more results; read through isFadeTips.
     */
    private boolean fadeTips = false;

    /**
     * Every result holder ever created; entries are only dropped by release, and download
     * callbacks search it to map a view back to its holder.
     */
    private List<MyHolder> holderList = null;

    public SearchGiphyAdapter(List<JsonData.DataBean> dataBeans, RecyclerView.LayoutManager layoutManager, Context context, boolean hasMore) {
        this.dataBeans = dataBeans;
        this.context = context;
        this.hasMore = hasMore;
        this.layoutManager = layoutManager;
        holderList = new ArrayList<>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // 如果是GridLayoutManager，则底部view占满一行
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer takes all 3 columns and each result takes
                    // 1.
                    return (getItemViewType(position) == footType) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty result list still shows one row.
        return dataBeans.size() + 1;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    /**
     * Position of the footer, which is one past the last result.
     */
    public int getRealLastPosition() {
        return dataBeans.size();// 返回最后一个的position
    }

    @Override
    public int getItemViewType(int position) {
        // With 12 results the count is 13 and position 12 is the footer.
        return position == (getItemCount() - 1) ? footType : normalType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.giphy_search_result_item, parent, false);

            MyHolder holder = new MyHolder(view);

            // Recorded for release and for findHolderByPosition.
            holderList.add(holder);

            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_foot_loading, parent, false);
            return new FootHolder(view);
        }
    }

    public void release() {
        for (SearchGiphyAdapter.MyHolder holder : holderList) {
            BitmapLoader.recycle(holder.img_giphy);
        }

        holderList.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            final MyHolder hold = (MyHolder) holder;
            // Holders are reused, so button state starts from download-visible and progress-hidden
            // on every bind.
            hold.btn_download.setTag(position);
            hold.progress_bar.setTag(position);
            hold.btn_use.setTag(position);
            hold.btn_download.setVisibility(View.VISIBLE);
            hold.progress_bar.setVisibility(View.GONE);

            // Reinstalls the click handlers so they capture this bind's position and holder.
            btnClick(position, hold);

            // Frees the previous result's bitmap before the view is pointed at a new URL.
            BitmapLoader.recycle(hold.img_giphy);

            ImageOptions imageOptions = null;
            imageOptions = new ImageOptions.Builder()
                    .setRadius(2)
                    .build();
            // xUtils loads the result's small still image with a 2 px corner radius.
            x.image().bind(hold.img_giphy, dataBeans.get(position).getImages().getFixed_width_small_still().getUrl(), imageOptions);

            String mp4Dir = null;
            String storagePath = AppGlobals.storagePath;

            // The folder must match the one built in btnClick, or finished downloads are not
            // recognised. On API 30 and later it is Downloads/storagePath/giphy; earlier releases
            // use a hidden .giphy folder under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //android11
                mp4Dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + storagePath + "/giphy";
            } else {
                //android10
                mp4Dir = Environment.getExternalStorageDirectory().getPath() + "/" + storagePath + "/.giphy";
            }

            // A result with id abc at position 4 maps to abc_4.gif in that folder.
            fileName = mp4Dir + "/" + dataBeans.get(position).getId() + "_" + position + ".gif";

            File file = new File(fileName);

            // An existing file means the result was downloaded before, so the use button replaces
            // the download button.
            if (file.exists()) {
                hold.btn_download.setVisibility(View.GONE);
                hold.btn_use.setVisibility(View.VISIBLE);
            } else {
                hold.btn_download.setVisibility(View.VISIBLE);
                hold.btn_use.setVisibility(View.GONE);
            }


            if((position) % 3 == 0) {
                // In both branches a result gets only a 15 dp bottom margin.
                GiphyUtils.setViewMargin(hold.itemView, false, GiphyUtils.dip2px(context, 0),
                        GiphyUtils.dip2px(context, 0), GiphyUtils.dip2px(context, 0),
                        GiphyUtils.dip2px(context, 15));
            }else {
                GiphyUtils.setViewMargin(hold.itemView, false, GiphyUtils.dip2px(context, 0),
                        GiphyUtils.dip2px(context, 0), GiphyUtils.dip2px(context, 0),
                        GiphyUtils.dip2px(context, 15));
            }

        } else {// 给FootHolder设置状态

            FootHolder footHolder = (FootHolder) holder;
            footHolder.tips.setVisibility(View.VISIBLE);
            // While more results are expected the footer keeps its loading layout. Otherwise the
            // tip is centred, the spinner hidden and fadeTips set.
            if (hasMore) {
                fadeTips = false;
                if (dataBeans.size() > 0) {// 大于0说明有数据
                }
            } else {// 提示没有加载更多了
                if (dataBeans.size() == dataBeans.size()) {
                    footHolder.tips.setGravity(Gravity.CENTER);
                    footHolder.tips.setVisibility(View.VISIBLE);
                    footHolder.pb_loading.setVisibility(View.GONE);
                    fadeTips = true;
                    hasMore = false;
                }
            }

            // The footer is hidden for 9 or fewer results, so a search returning 9 results shows
            // no footer and 10 shows it.
            if (dataBeans.size() <= 9) {// 数据较少时隐藏底部
                footHolder.ll_foot.setVisibility(View.GONE);
            } else {
                footHolder.ll_foot.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_master;
        public Button btn_download;
        public ImageView img_giphy;
        public Button btn_use;
        public CustomProgress progress_bar;

        public MyHolder(View view) {
            super(view);
            rl_master = (RelativeLayout) view.findViewById(R.id.rl_master);
            btn_download = (Button) view.findViewById(R.id.btn_download);
            img_giphy = (ImageView) view.findViewById(R.id.img_giphy);

            btn_use = (Button) view.findViewById(R.id.btn_use);
            progress_bar = (CustomProgress) view.findViewById(R.id.progress_bar);

            // Each cell is a third of the screen width minus 20 dp wide, and 1.25 columns minus 24
            // dp high. For a 1080 px screen at density 3 that is 360 - 60 = 300 px wide and 450 -
            // 72 = 378 px high.
            int columnWidth = DensityUtil.getScreenWidth(context) / 3;
            int width = columnWidth - DensityUtil.dpToPx(context, 20);
            int height = (int) (columnWidth * 1.25);
            height = height - DensityUtil.dpToPx(context, 24);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            rl_master.setLayoutParams(layoutParams);

            btn_use.setTypeface(UITextFont.UIFont);
            btn_download.setTypeface(UITextFont.UIFont);
        }
    }

    public class FootHolder extends RecyclerView.ViewHolder {
        public TextView tips;
        public ProgressBar pb_loading;
        public LinearLayout ll_foot;

        public FootHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
            pb_loading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            ll_foot = (LinearLayout) itemView.findViewById(R.id.ll_foot);
        }
    }

    /**
     * Replaces the list without notifying; the next updateList appends to the empty list and
     * refreshes.
     */
    public void resetDatas() {
        this.dataBeans = new ArrayList<JsonData.DataBean>();
    }

    /**
     * A null list leaves the results unchanged but still stores hasMore and redraws everything.
     */
    public void updateList(List<JsonData.DataBean> newDataBeans, boolean hasMore) {
        if (newDataBeans != null) {
            dataBeans.addAll(newDataBeans);
        }
        this.hasMore = hasMore;

        notifyDataSetChanged();
    }

    public interface UseGifListener {
        public void onclick(View view, int position, MyHolder myHolder);
    }

    private UseGifListener useGifListener;

    public void setUseGifListener(UseGifListener listen) {
        useGifListener = listen;
    }

    /**
     * Wires one holder's download and use buttons for the given position.
     */
    private void btnClick(final int position, final MyHolder holder) {
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mp4Dir = null;
                String storagePath = AppGlobals.storagePath;
                // Sticker show width is a sixth of the screen, for example 180 px on a 1080 px
                // screen.
                int width = Math.round(DensityUtil.getScreenWidth(context) / 6f);

                List<GifStickerRes> resList = new ArrayList<GifStickerRes>();

                // The button becomes a progress bar at once, before the request starts.
                holder.btn_download.setVisibility(View.GONE);
                holder.progress_bar.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    //android11
                    mp4Dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + storagePath + "/giphy";
                } else {
                    //android10
                    mp4Dir = Environment.getExternalStorageDirectory().getPath() + "/" + storagePath + "/.giphy";
                }

                //* 文件夹路径
                file = new File(mp4Dir);
                //* 不存在该文件夹就创建
                if (!file.exists()) {
                    //* 创建文件夹
                    file.mkdir();
                }
                // Downloads the downsized medium rendition to the id_position.gif path that
                // onBindViewHolder checks for.
                final RequestParams params = new RequestParams(dataBeans.get(position).getImages().getDownsized_medium().getUrl());
                params.setSaveFilePath(mp4Dir + "/" + dataBeans.get(position).getId() + "_" + position + ".gif");
                params.setAutoRename(true);
                x.http().get(params, new Callback.ProgressCallback<File>() {
                    // Set only by onSuccess and read in onFinished to tell success from error or
                    // cancellation.
                    private boolean succeeded = false;

                    @Override
                    public void onSuccess(File file) {
                        succeeded = true;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // xUtils calls onFinished after success, error or cancellation alike, so
                        // without a success the download button is restored and nothing is added.
                        MyHolder foundHolder = findHolderByPosition();

                        // On failure the row goes back to its download button, if that row is
                        // still on screen.
                        if (!succeeded) {
                            if (foundHolder != null) {
                                foundHolder.progress_bar.setVisibility(View.GONE);
                                foundHolder.btn_download.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        // The use button now shows on the row that currently displays this
                        // position.
                        if (foundHolder != null) {
                            foundHolder.btn_download.setVisibility(View.GONE);
                            foundHolder.progress_bar.setVisibility(View.GONE);
                            foundHolder.btn_use.setVisibility(View.VISIBLE);
                        }

                        // Builds a sticker resource whose gif, image and icon paths all point at
                        // the saved file with CACHE location types. It is published through the
                        // static GifSwap.resList, replaced each time with a list holding only this
                        // download, before addRes is called on the shared GiphyAssetsManager
                        // instance.
                        GifStickerRes gifStickerRes = new GifStickerRes();
                        gifStickerRes.setContext(context);// 设置context
                        gifStickerRes.setName(position + ".gif");
                        gifStickerRes.setGroupName("giphy");
                        gifStickerRes.setGifPath(params.getSaveFilePath());
                        gifStickerRes.setIconType(WBRes.LocationType.CACHE);
                        gifStickerRes.setImageType(WBRes.LocationType.CACHE);
                        gifStickerRes.setImageFileName(params.getSaveFilePath());
                        gifStickerRes.setIconFileName(params.getSaveFilePath());
                        gifStickerRes.setShowWidth(width);
                        resList.clear();
                        resList.add(gifStickerRes);
                        GifSwap.resList = new ArrayList<>(resList);

                        GiphyAssetsManager gifAssetsManager = GiphyAssetsManager.getInstance(context);
                        gifAssetsManager.addRes();
                    }

                    // The holder captured at click time may show another result after scrolling,
                    // so this finds the view now at the position. It returns null when there is no
                    // layout manager or the position is off screen.
                    private MyHolder findHolderByPosition() {
                        MyHolder foundHolder = null;
                        if (layoutManager != null) {
                            View targetView = layoutManager.findViewByPosition(position);
                            synchronized (holderList){
                                for (MyHolder holder : holderList) {
                                    if (holder.itemView == targetView) {
                                        foundHolder = holder;
                                        break;
                                    }  
                                }  
                            }
                        }
                        return foundHolder;
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        MyHolder foundHolder = findHolderByPosition();

                        if (foundHolder != null) {
                            foundHolder.btn_download.setVisibility(View.GONE);
                            foundHolder.progress_bar.setVisibility(View.VISIBLE);
                            // The percentage is current * 100 / total, so 300 of 1200 bytes shows
                            // 25.
                            foundHolder.progress_bar.setmProgress((int) ((current * 100) / total));
                        }
                    }
                });
            }
        });

        // Passes this bind's position and holder to the listener, if one is set.
        holder.btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useGifListener != null) {
                    useGifListener.onclick(v, position, holder);
                }
            }
        });
    }
}
