/*
 * Shows Giphy search results as image cells followed by one footer cell that shows load-more
 * status. Binding a cell starts an xUtils download of the result's small still image into a giphy
 * folder in the external cache, then shows the cached file if it exists and the remote URL
 * otherwise. A cell shows its use button when a matching gif exists in a gif folder on external
 * storage, and its download button otherwise; both clicks go to the registered callbacks with the
 * position and holder. The cell count comes from the constructor's count, so dataBeans must hold
 * at least count entries before cells are bound.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import com.fentalix.giphy.bean.JsonData;
import mobi.alriro.magovideo.progressbar.CustomProgress;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchGiphyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List imageLists = new ArrayList();
    private List<JsonData.DataBean> dataBeans;
    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第二种ViewType，底部的提示View
    private boolean hasMore = true; //变量，表示是否还有更多数据可以加载
    private boolean fadeTips = false;//变量，表示数据已经全部加载完成，没有更多数据，隐藏文字提示
    /**
     * Number of image cells, set only in the constructor; it also fixes the footer's position.
     */
    private int count = 0;
    private SearchGiphyAdapter.ButtonInterface buttonInterface;
    private SearchGiphyAdapter.ButtonUse buttonUse;
    private MyHolder holder;
    /**
     * Overwritten on every bind, so it holds only the path checked for the last bound cell.
     */
    private String fileName;
    /**
     * Main-thread handler used to hide the footer after a delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does not change count, so the number of visible cells stays as constructed.
     */
    public void setDataBeans(List<JsonData.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    /**
     * count 20, for example, gives image cells at positions 0-19 and the footer at 20.
     */
    public SearchGiphyAdapter(Context context, int count, boolean hasMore) {
        this.context = context;
        this.count = count;
        this.hasMore = hasMore;
    }

    public void resetDatas() {
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 0 gets an image cell; any other type gets the footer.
        if (i == normalType) {
            View view;
            view = LayoutInflater.from(context).inflate(R.layout.giphy_sticker_grid_fragment, viewGroup, false);
            return new MyHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_foot_loading, viewGroup, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;

            // Each cached file is named id_position.gif, so result id abc at position 3 becomes
            // .../giphy/abc_3.gif, and the same result at two positions is cached twice.
            String cachePath = context.getExternalCacheDir() + "/giphy/";
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            RequestParams params = new RequestParams(dataBeans.get(i).getImages().getFixed_width_small_still().getUrl());

            params.setSaveFilePath(cachePath + dataBeans.get(i).getId() + "_" + i + ".gif");

            //自动为文件命名
            params.setAutoRename(true);
            // The download runs asynchronously and its callbacks are empty, so the file check
            // below only sees files saved by earlier binds.
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
            File file = new File(cachePath + dataBeans.get(i).getId() + "_" + i + ".gif");
            String Url = cachePath + dataBeans.get(i).getId() + "_" + i + ".gif";

            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.drawable.shape_loading_img)
                    .build();
            // Shows the cached copy when it is present, and otherwise loads the same still image
            // from its URL.
            if (file.exists()) {
                x.image().bind(myHolder.img_giphy, Url, imageOptions);
            } else {
                x.image().bind(((MyHolder) holder).img_giphy, dataBeans.get(i).getImages().getFixed_width_small_still().getUrl(), imageOptions);
            }

            // Uses the same id_position name in the external storage gif folder; whether that file
            // exists decides which button is shown.
            fileName = Environment.getExternalStorageDirectory().toString()
                    + "/renvania/gif/" + dataBeans.get(i).getId() + "_" + i + ".gif";
            if (new File(fileName).exists()) {
                myHolder.btn_download.setVisibility(View.GONE);
                myHolder.btn_use.setVisibility(View.VISIBLE);
            } else {
                myHolder.btn_download.setVisibility(View.VISIBLE);
                myHolder.btn_use.setVisibility(View.GONE);
            }
            // Holders are reused, so both buttons are rewired on every bind to report this
            // position.
            btnClick(i, myHolder);
        } else if (holder instanceof FootHolder) {
            FootHolder footHolder = (FootHolder) holder;
            // While more data is expected, the footer stays visible, but its loading text is set
            // only once some results exist.
            if (hasMore == true) {
                fadeTips = false;
                ((FootHolder) holder).tips.setVisibility(View.VISIBLE);
                if (dataBeans.size() > 0) {
                    ((FootHolder) holder).tips.setText("正在加载更多...");
                }
            } else {

                if (dataBeans.size() > 0) {
                    ((FootHolder) holder).tips.setText("没有更多数据了");
                    // After 500 ms the footer is hidden, fadeTips becomes true and hasMore resets
                    // to true, so the next footer bind shows loading again unless updateList
                    // passes false again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FootHolder) holder).tips.setVisibility(View.GONE);
                            fadeTips = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        // 多出的一项为底部提示View
        return count + 1;
    }

    /**
     * Returns the size of dataBeans, which is the footer position only when it equals count.
     */
    public int getRealLastPosition() {
        return dataBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at position count; with count 20, position 20 is the footer.
        return position == count ? footType : normalType;
    }

    /**
     * True from 500 ms after the footer showed its end-of-data text until the footer is next bound
     * with hasMore true.
     */
    public boolean isFadeTips() {
        return fadeTips;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public Button btn_download;
        public Button btn_use;
        public CustomProgress progress_bar;

        public ImageView img_giphy;
        public TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            btn_download = itemView.findViewById(R.id.btn_download);
            img_giphy = itemView.findViewById(R.id.img_giphy);
            btn_use = itemView.findViewById(R.id.btn_use);
            progress_bar = itemView.findViewById(R.id.progress_bar);
        }
    }

    public class FootHolder extends RecyclerView.ViewHolder {
        public TextView tips;

        public FootHolder(View itemView) {
            super(itemView);
            tips = itemView.findViewById(R.id.tips);
        }
    }

    /**
     * Only the hasMore flag is used; cells are redrawn from the existing dataBeans and count.
     */
    public void updateList(List<String> newLists, boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * The overloads are chosen by argument type: ButtonInterface receives download clicks and
     * ButtonUse receives use clicks.
     */
    public void buttonSetOnclick(SearchGiphyAdapter.ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;

    }

    public void buttonSetOnclick(SearchGiphyAdapter.ButtonUse buttonUse) {
        this.buttonUse = buttonUse;
    }


    public interface ButtonInterface {
        void onclick(View view, int type, MyHolder holder);
    }

    public interface ButtonUse {
        void onclick(View view, int type, MyHolder holder);
    }

    /**
     * type is the adapter position being bound; each callback is looked up at click time, so
     * callbacks set after binding still fire.
     */
    private void btnClick(final int type, final MyHolder holder) {
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonInterface != null) {
                    buttonInterface.onclick(v, type, holder);
                }
            }
        });
        holder.btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (buttonUse != null) {
                    buttonUse.onclick(v, type, holder);
                }
            }
        });
    }
}
