/*
 * Shows a grid of sticker materials. Each sticker may be locked behind its group, gated behind an
 * ad, still to be downloaded, or ready to use. bindItem draws each item from its MaterialBitmap
 * state and its local resource file, and the item's click handler takes one of four paths: refresh
 * the group from the server, ask the listener to show an ad, hand a ready material to the
 * listener, or start a download. A download runs through StickerDownloadCallback and ends in
 * onDownloadFinished or in DownloadFailedRunnable. Both share the isDownloading flag and the
 * RefreshHandler, and they redraw single rows with "success" or "error" payloads. The listener is
 * held in a static field that all instances share.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.bean.MaterialBitmapGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialStickerGroupEntity;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.example.solnenex.views.AnnulusCustomizeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.view.image.BorderImageView;

import callback.BitmapLoadCallback;
import vip.VipManager;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;
import app.material.fragments.MaterialGridFragment;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.DensityUtil;
import bitmap.BitmapLoader;
import network.ApiUrls;
import app.util.NetworkUtil;
import effect.EffectManager;
import common.AppConfig;
import common.AppDataManager;
import common.ExpiryCalculator;
import common.ToastUtils;
import image.ImageLoader;

/**
 * 素材adapter
 */
public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * This field is static, so the most recent setListener call on any instance becomes the
     * listener for every StickerAdapter.
     */
    private static StickerListener listener;
    /**
     * Records the listener this instance set. clearAll uses it to clear the static field only when
     * this adapter was the last one to set it.
     */
    private StickerListener assignedListener;
    List materials;
    Context context;
    private MaterialGridFragment host;
    private MaterialBitmapGroup group;
    /**
     * A partial-update payload used by updateGroup. bindPartialItem answers it by hiding the
     * download icon on items that are already downloaded.
     */
    private final String refreshPayload = "refreshResource";
    /**
     * Width of one grid cell in pixels, for four cells per row.
     */
    int itemWidth;
    /**
     * Set while a download is in progress. While it is true, toggleSelection refuses new downloads
     * and shows a toast instead. DownloadFailedRunnable or onDownloadFinished clears it after a
     * 500 ms delay.
     */
    boolean isDownloading;
    private int defaultBackground;
    /**
     * Every view holder this adapter creates, kept so clearAll can recycle their icon bitmaps.
     */
    private List holders = new ArrayList();
    private String groupName;
    private final int normalState = 1; //选中状态
    private final int defaultState = 0; //默认状态
    private boolean isGroupLocked = false; //分组锁定
    /**
     * Package-private so StickerDownloadCallback can post its failure runnable on the same
     * handler.
     */
    RefreshHandler refreshHandler;

    /**
     * Created with the no-argument Handler constructor, so posted runnables run on the looper of
     * the thread that built the adapter. handleMessage does no work of its own, so the handler
     * serves only to run delayed runnables.
     */
    static class RefreshHandler extends Handler {
        private final WeakReference<MaterialGridFragment> hostRef;

        public RefreshHandler(MaterialGridFragment host) {
            super();
            this.hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            MaterialGridFragment host = hostRef.get();
            super.handleMessage(msg);

        }
    }

    /**
     * The cell width is (screen width - 48dp) / 4. For example, if the screen is 1080 px wide and
     * 48dp converts to 144 px, each cell is (1080 - 144) / 4 = 234 px.
     */
    public StickerAdapter(MaterialGridFragment host, Context context, List materials, MaterialBitmapGroup group) {
        this.context = context;
        this.materials = materials;
        this.host = host;
        refreshHandler = new RefreshHandler(host);
        int MaterialWidth = DensityUtil.getScreenWidth(context);
        int  additionalHeight = DensityUtil.dpToPx(context, 48.0F);
        this.group = group;
        itemWidth = (MaterialWidth - additionalHeight) / 4;

        if(null != group) {
            groupName = group.getGroupName();
            MaterialGroup materialGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, group.getGroupId());
            // With no stored MaterialGroup for this id, the group starts unlocked.
            if(materialGroup == null) {
                isGroupLocked = false;
            } else {
                // Otherwise the lock flag takes the result of ExpiryCalculator.isExpired on the
                // group's start time and use-day count, via isGroupUnlocked.
                isGroupLocked = isGroupUnlocked(group);
            }
        }

        // Only the group named exactly "Various Neon" uses the neon default background. A null or
        // empty name falls through to the ordinary one.
        if(!TextUtils.isEmpty(groupName) && groupName.equals("Various Neon")) {
            defaultBackground = R.drawable.shape_sticker_neon_def_bg;
        } else {
            defaultBackground = R.drawable.shape_sticker_def_bg;
        }
    }

    /**
     * Without a network connection the group refresh is not tried and a network-error toast is
     * shown.
     */
    private void loadGroupIfOnline(final StickerViewHolder holder) {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(context);
        if(isNetConnected) {
            fetchGroupDetails(holder);
        } else {
            ToastUtils.show(context, R.string.net_work_error);
        }
    }

    /**
     * The local file name is the MD5 of the resolved content URL, stored under the material's
     * group name and source type. bindItem and bindPartialItem both use this to check whether a
     * sticker is already on disk.
     */
    private String resolvePath(MaterialBitmap material) {
        Resource resource = material.getResource();
        return StorageDirs.getMediaDirs().getResourcePath(context, Md5Utils.md5(MaterialUrls.resolveBaseUrlOther(resource.getContentUrl())),
                    material.getGroupName(), resource.getSourceType());
    }

    private void handleReadyClick(MaterialBitmap material) {
        MaterialBitmap targetMaterial = prepareMaterial(material);
        listener.onItemClick(targetMaterial);
    }

    /**
     * Changes the material in place and returns that same object. It fills in the icon and
     * resource paths, marks the resource as downloaded and sets the material type to "14" before
     * the material goes to the listener.
     */
    private MaterialBitmap prepareMaterial(MaterialBitmap material) {
        String resourcePath = StorageDirs.getMediaDirs()
                .getResourcePath(context, Md5Utils.md5(MaterialUrls.resolveBaseUrlOther(material.getResource().getContentUrl())),
                        material.getGroupName(), material.getResource().getSourceType());
        String thumbPath = StorageDirs.getMediaDirs().getIconPath(context, Md5Utils.md5(MaterialUrls.resolveBaseUrlAlt(material.getIconUrl())),
                        material.getGroupName());
        material.setPath(thumbPath);
        material.getResource().setDownState(true);
        material.getResource().setPath(resourcePath);
        material.setMaterialType("14");

        return material;
    }

    /**
     * Two steps happen here. The row reset is posted to run 500 ms later, and the listener gets
     * the prepared material right away. The delay also means the isDownloading = true set in
     * toggleSelection after this call is later cleared.
     */
    final void onDownloadFinished(final MaterialBitmap material, final int position) {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MaterialBitmap) materials.get(position)).getResource().setDownState(true);
                isDownloading = false;
                ((MaterialBitmap) materials.get(position)).setState(defaultState);
                notifyItemChanged(position, "success");
            }
        }, 500);

        MaterialBitmap targetMaterial = prepareMaterial(material);
        listener.insertMaterialInfo(targetMaterial);
    }

    /**
     * The first tap on an idle item marks it as state 1 and starts its download, or finishes at
     * once if the file already exists. A second tap on a state-1 item, made while no download is
     * running, resets it to the default look.
     */
    private void toggleSelection(final MaterialBitmap material, final int position, final StickerViewHolder holder, final Resource resource, final String localPath) {
        if (!this.isDownloading) {
            if (material.getState() == defaultState) {
                ((MaterialBitmap) this.materials.get(position)).setState(1);
                holder.frameLayout.setBackgroundResource(R.drawable.shape_sticker_select_bg);
                holder.downloadIcon.setVisibility(View.GONE);
                // The progress ring is shown only after 500 ms.
                holder.progressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressView.setVisibility(View.VISIBLE);
                    }
                }, 500);

                if (resource != null) {
                    if (FileUtils.exists(resource.getPath())) {
                        onDownloadFinished(material, position);
                    } else {
                        startDownload(holder.progressView, material, position, localPath);
                    }
                }

                // This is set after the download is started or finished. Because
                // onDownloadFinished clears the flag only after its 500 ms delay, that later clear
                // still wins.
                this.isDownloading = true;
            } else {
                ((MaterialBitmap) this.materials.get(position)).setState(defaultState);
                holder.frameLayout.setBackgroundResource(this.defaultBackground);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }
        } else {
            // Taps are ignored while another download is running. This limits the adapter to one
            // download at a time.
            ToastUtils.show(this.context, R.string.download_title);
        }
    }

    /**
     * The saved file name is the MD5 of the download URL plus ".0", in the material's group
     * directory. The callback also receives localPath, where it checks for the finished file.
     */
    private void startDownload(final AnnulusCustomizeView view, final MaterialBitmap material, final int position, final String localPath) {
        final String downPath = MaterialUrls.resolveBaseUrlOther(material.getResource().getContentUrl());

        if (TextUtils.isEmpty(downPath)) {
            ToastUtils.show(this.context, R.string.the_resource_was_not_found);
        } else {
            final String directory = StorageDirs.getMediaDirs().getGroupDir(this.context, material.getGroupName()).toString();
            // The request is tagged with the context, and its progress, failure and finish are
            // reported to a StickerDownloadCallback that holds this adapter.
            final String fileName = Md5Utils.md5(downPath) + ".0";

            ((GetRequest) OkGo.get(downPath).tag(context)).execute(new StickerDownloadCallback(this, directory, fileName, localPath, material, position, view));
        }
    }

    /**
     * Asks the server for this group's details with type "14". Only a reply with code "200" and
     * non-null data goes on to applyGroupEntity. Errors and parse failures change nothing.
     */
    private void fetchGroupDetails(final StickerViewHolder holder) {
        ((GetRequest) ((GetRequest) OkGo.get(ApiUrls.STICKER_GROUP_URL)
                .params("id", group.getGroupId().longValue(), new boolean[0]))
                .params("type", "14", new boolean[0]))
                .execute(new StringCallback() {
                    public void onSuccess(Response<String> response) {
                        MaterialStickerGroupEntity entity = (MaterialStickerGroupEntity) GsonHelper.fromJson((String) response.body(), MaterialStickerGroupEntity.class);
                        if (entity != null && "200".equals(entity.getCode()) && entity.getData() != null) {
                            applyGroupEntity(entity.getData(), holder);
                        }

                    }

                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Rebuilds the stored group record from its cached JSON. The record takes the server's
     * permission, a start time of now and the use-day code for that permission. Any permission
     * other than "01" also clears the bought flag. The group is then saved, unlocked and reported
     * to EffectManager.
     */
    private void applyGroupEntity(MaterialBitmapGroup Group, StickerViewHolder holder) {
        MaterialGroup localGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, Group.getGroupId());
        if (localGroup != null && !TextUtils.isEmpty(localGroup.getJson())) {
            MaterialBitmapGroup groupData = (MaterialBitmapGroup) GsonHelper.fromJson(localGroup.getJson(), MaterialBitmapGroup.class);
            long currentTime = System.currentTimeMillis();
            groupData.setPermission(Group.getPermission());
            if (Group.getPermission().equals("01")) {
                groupData.setStartTime(currentTime);
            } else {
                groupData.setStartTime(currentTime);
                groupData.setBuy(false);
            }

            groupData.setUseDays(MaterialGroupHelper.getGroupTypeCode(Group.getPermission()));
            groupData.setJson("");
            MaterialGroup storedGroup = MaterialGroupHelper.toStoredGroup(groupData);
            // An existing positive insert time is kept. Otherwise the record is stamped 100 ms
            // after the current time.
            long insertTime = localGroup.getInsertTime() > 0 ? localGroup.getInsertTime() : currentTime + 100L;
            storedGroup.setInsertTime(insertTime);
            AppDataManager.getInstance().insertOrReplace(storedGroup);
            groupData.setInsertTime(insertTime);
            isGroupLocked = false;
            // The global sticker group id comes from this adapter's group, not from the server's
            // group object.
            AppConfig.stickerGroupId = this.group.getGroupId();
            EffectManager.getInstance().updateStickerGroupState(context, groupData);
        }
        // Clicks the item again so the click handler re-runs its checks with the updated lock
        // flag.
        holder.frameLayout.performClick();
    }

    /**
     * Writes both the shared static listener and this instance's record of it.
     */
    public void setListener(StickerListener listener){
        this.listener = listener;
        assignedListener = listener;
    }

    public interface StickerListener {
        void onItemClick(MaterialBitmap material);

        void onWatchAd(MaterialBitmap material);

        void insertMaterialInfo(MaterialBitmap material);
    }

    /**
     * Replaces the group, unlocks it and sends the refresh payload to every row, so only the
     * download icons are touched rather than full rebinds.
     */
    public void updateGroup(MaterialBitmapGroup Group){
        this.group = Group;
        isGroupLocked = false;
        this.notifyItemRangeChanged(0, materials.size(), refreshPayload);
    }

    /**
     * Recycles every created holder's icon bitmap and drops the holder list. The shared listener
     * is cleared only if it is still the one this instance set, so another adapter's listener
     * survives.
     */
    public void clearAll(){
        for (int i = 0; i < holders.size(); i++) {
            StickerViewHolder holder = (StickerViewHolder) holders.get(i);
            BitmapLoader.recycle(holder.iconImage);
        }
        holders.clear();
        holders = null;
        if (listener == assignedListener) {
            listener = null;
        }
        assignedListener = null;
    }

    public long getGroupId(){
        return this.group.getGroupId().longValue();
    }

    /**
     * Returns false for a null group. Otherwise it returns ExpiryCalculator.isExpired for the
     * group's start time and use days.
     */
    public boolean isGroupUnlocked(MaterialBitmapGroup group) {
        if(null == group) {
            return false;
        }
        return ExpiryCalculator.isExpired(group.getStartTime(),group.getUseDays());
    }

    @Override
    public int getItemCount() {
        return materials != null && materials.size() > 0 ? materials.size() : 0;
    }

    /**
     * Stores the resolved local path on the resource each time it binds. The old bitmap is
     * recycled before the uncached icon is loaded into the view.
     */
    public void bindItem(final StickerViewHolder holder, final int position) {
        final MaterialBitmap material = (MaterialBitmap) materials.get(position);
        final Resource resource = material.getResource();
        final String localPath = resolvePath(material);
        resource.setPath(localPath);
        BitmapLoader.recycle(holder.iconImage);
        ImageLoader.with(context)
                .setGroupName(material.getGroupName())
                .setUrl(MaterialUrls.resolveBaseUrlAlt(material.getIconUrl()))
                .setCacheEnabled(false)
                .setCallback(new BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        holder.iconImage.setImageBitmap(bitmap);
                    }
                })
                .into(holder.iconImage);
        int state = material.getState();
        // There are three looks. A downloaded resource whose file is present gets no download
        // icon. State 1, meaning selected or downloading, gets the selected frame and the progress
        // ring. Anything else gets the default frame and the download icon.
        if (resource.getDownState() && FileUtils.exists(localPath)) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.frameLayout.setBackgroundResource(defaultBackground);
        } else if (state == 1) {
            holder.frameLayout.setBackgroundResource(R.drawable.shape_sticker_select_bg);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
        } else {
            holder.frameLayout.setBackgroundResource(defaultBackground);
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
        }
        holder.progressView.setProgress(material.getProgress());
        // Without a listener the item has no click handler, because every click path ends in a
        // listener call.
        if(listener != null) {
            holder.frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tag"," onTemplateIconItemClick = 112 ");
                    // The checks run in order. A locked group refreshes from the server. An ad is
                    // needed when permission is "02", the group is not bought and the user is not
                    // VIP. A downloaded file goes to the listener. Otherwise the download is
                    // toggled.
                    if (isGroupLocked) {
                        Log.e("tag"," onTemplateIconItemClick = 113 ");
                        loadGroupIfOnline(holder);
                    } else if (group.getPermission().equals("02") && !group.isBuy() && !VipManager.getInstance(context).isVip()) {
                        Log.e("tag"," onTemplateIconItemClick = 114 ");
                        listener.onWatchAd(material);
                    } else if (resource.getDownState() && FileUtils.exists(resource.getPath())) {
                        Log.e("tag"," onTemplateIconItemClick = 115 ");
                        handleReadyClick(material);
                    } else {
                        Log.e("tag"," onTemplateIconItemClick = 116 ");
                        toggleSelection(material, position, holder, resource, localPath);
                    }
                }
            });
        }
    }

    /**
     * An empty payload list means a full rebind, and only the first payload is read. For example,
     * "success" resets the frame and progress and hides the download icon, while "error" resets
     * them and shows the icon.
     */
    public void bindPartialItem(final StickerViewHolder holder, final int position, List payloads) {
        if (payloads.isEmpty()) {
            this.bindItem(holder, position);
        } else if (payloads.get(0).toString().equals(refreshPayload)) {
            // The refresh payload hides the icon only for an unlocked group whose item is marked
            // downloaded and has its file on disk.
            if (!isGroupLocked && ((MaterialBitmap)materials.get(position)).getResource().getDownState() && FileUtils.exists(resolvePath((MaterialBitmap) materials.get(position)))) {
                holder.downloadIcon.setVisibility(View.GONE);
            }
        } else {
            final String payload = payloads.get(0).toString();
            holder.frameLayout.setBackgroundResource(defaultBackground);
            holder.progressView.setVisibility(View.GONE);
            if(payload.equals("success")) {
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StickerViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartialItem((StickerViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_list, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        // Each new holder is recorded so clearAll can recycle its bitmap later.
        holders.add(holder);
        return holder;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public View frameLayout;
        private AnnulusCustomizeView progressView;
        private ImageView downloadIcon;
        private BorderImageView iconImage;

        public StickerViewHolder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.FrameLayout1);
            iconImage = (BorderImageView) view.findViewById(R.id.img_icon);
            progressView = (AnnulusCustomizeView) view.findViewById(R.id.progress_down);
            downloadIcon = (ImageView) view.findViewById(R.id.iv_down);
        }
    }
}
