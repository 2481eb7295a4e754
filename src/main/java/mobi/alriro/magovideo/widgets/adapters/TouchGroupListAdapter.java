/*
 * Binds a grouped list of touch-effect resources, where each group's children come from that
 * group's effect manager, and runs the per-item download-and-select flow. When a child is tapped,
 * its state decides the path. States 5 and 6 first reload the group's permission from the server.
 * Other states go straight to showBgStateClick, which downloads, unzips and records the material
 * when needed and then reports the choice to the click listener. Progress, failure and success
 * reach the row as partial-update payloads addressed through the download position fields, and one
 * isDownLoading flag allows a single download at a time. The selection lives in the base adapter's
 * group and child indices, which both bind paths read to draw the highlight.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;
import io.reactivex.disposables.Disposable;
import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.DensityUtil;

import network.ApiUrls;
import app.util.NetworkUtil;

import com.bumptech.glide.Glide;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;
import com.example.solnenex.bean.MaterialTouchGroupEntity;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.example.solnenex.views.AnnulusCustomizeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.schedulers.Schedulers;

import vip.VipManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.group.BaseViewHolder;
import mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.resources.TouchGroupManager;
import mobi.alriro.magovideo.widgets.OnItemClickListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import common.AppDataManager;
import common.FileUnzipper;
import common.ToastUtils;

/**
 * Every group gets a layout_effect_group header and item_touch_bg children, and no group has a
 * footer.
 */
public class TouchGroupListAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Set by showBgStateClick from the item's buy name and free-use flag. When a download
     * completes, true marks the item state 3 and false marks it 7.
     */
    private boolean isBuyState = false;
    /**
     * Row of the active download, -1 until the first one starts. The progress, failure and delayed
     * success steps read these two fields when they run, so they must not change until that
     * download ends.
     */
    private int downLoadGroupPosition = -1;
    private int downLoadChildPosition = -1;
    /**
     * Set at the start of showBgStateClick and cleared by success, failure or showBgOnClick. While
     * it is true, a new tap only shows a toast.
     */
    private boolean isDownLoading = false;
    private OnClickResListener onBglistener;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the adapter. It
     * delays the failure and completion steps by 500 ms.
     */
    private Handler myHandler = new Handler();
    /**
     * Receives press, release and long press for a child row. The touch handler is attached only
     * when this listener is non-null at bind time.
     */
    private OnItemClickListener touchListener;
    /**
     * Receives the icon view when a short tap repeats on the same bound row.
     */
    private LongTouchRemindListener remindListener;

    /**
     * Rows get a click handler only if this listener is set when they bind. Rows already bound
     * need a new bind to pick it up.
     */
    public void setListener(OnClickResListener bglistener) {
        this.onBglistener = bglistener;
    }

    /**
     * Callback for the repeated-tap hint, which is anchored to a view, and for a resource click.
     */
    public interface LongTouchRemindListener {
        void onShowRemind(View anchorView);
        void onClick(WBRes wbRes);
    }
    /**
     * Kept by reference, so changes to the caller's list show after the next notify. The child
     * count and payload bind treat every entry as an EffectGroupRes.
     */
    private List<WBRes> mGroups;

    public TouchGroupListAdapter(Context context, List<WBRes> groups) {
        super(context);
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Casts without a check, so a group that is not an EffectGroupRes throws
        // ClassCastException here.
        return ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager().getCount();
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        ImageView left_down = holder.get(R.id.iv_down);
        left_down.setVisibility(View.GONE);
        CardView ll_item_icon = holder.get(R.id.ll_item_icon);
        AnnulusCustomizeView progress_down = holder.get(R.id.progress_down);
        progress_down.setVisibility(View.GONE);
        ImageView icon = holder.get(R.id.img_item_icon);
        holder.setVisible(R.id.effect_selected, View.GONE);
        TextView tv_item_name = holder.get(R.id.tv_item_name);
        // Plain concatenation, so group 2 and child 5 give "25". The string is set as the icon's
        // tag before any image is loaded.
        String positionStr = "" + groupPosition + childPosition;
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            EffectGroupRes effectGroupRes = (EffectGroupRes) mGroups.get(groupPosition);
            TouchAnimRes res = (TouchAnimRes) effectGroupRes.getEffectManager().getRes(childPosition);
            icon.setTag(positionStr);
            // The name strip and the card use the group's color, while the selection overlay built
            // below uses the item's own color.
            tv_item_name.setBackgroundColor(effectGroupRes.getColorIcon());
            holder.setVisible(R.id.bg_white, View.GONE);
            // Replaces the root view's layout params with WRAP_CONTENT in both directions on every
            // bind.
            RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = holder.get(R.id.root_view);
            view.setLayoutParams(relp);

            // Only CACHE icons carry a download state and load from a URL. Other items show their
            // bitmap directly.
            if (res.getIconType().equals(WBRes.LocationType.CACHE)) {
                int state = res.getState();
                // States 0 and 6 show the download arrow, unless this row is the active download,
                // in which case the ring shows the stored progress instead. States 3, 5 and 7 hide
                // both. Any other state keeps the reset above, which hides both.
                switch (state) {
                    case 0:
                    case 6:
                        left_down.setVisibility(View.VISIBLE);
                        if (downLoadGroupPosition == groupPosition && downLoadChildPosition == childPosition) {
                            progress_down.setProgress(res.getProgress());
                            progress_down.setVisibility(View.VISIBLE);
                            left_down.setVisibility(View.GONE);
                        } else {
                            progress_down.setVisibility(View.GONE);
                            left_down.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 7:
                    case 3:
                    case 5:
                        progress_down.setVisibility(View.GONE);
                        left_down.setVisibility(View.GONE);
                        break;
                }
                if (icon.getTag().equals(positionStr)) {
                    // The icon URL is built from the icon file name, the group name and the
                    // material name.
                    Glide.with(RightVideoApplication.context).load(MaterialUrls.getTouchUrl(res.getIconFileName(), effectGroupRes.getName(), res.getMaterialName())).into(icon);
                }
            } else {
                if (icon.getTag().equals(positionStr)) {
                    icon.setImageBitmap(res.getIconBitmap());
                }
            }
            // The overlay is a rounded rectangle with a 6 dp radius in the item color. Its alpha
            // is set to 255 and then to 200, so it draws at 200.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(DensityUtil.dpToPx(mContext, 6.0F));
            gd.setColor(res.getColorIcon());
            gd.setAlpha(255);
            ll_item_icon.setCardBackgroundColor(effectGroupRes.getColorIcon());
            gd.setAlpha(200);
            holder.get(R.id.effect_selected).setBackground(gd);

            tv_item_name.setText(res.getName());
            // A badge shows only when the item has a buy name. VIP users and free-use items get
            // pro_yes_icon, and others get pro_no_icon. The bitmap is decoded again on every bind.
            if (res.getBuyName() != null) {
                holder.setVisible(R.id.img_vio_tag, View.VISIBLE);
                boolean isPro = VipManager.getInstance(RightVideoApplication.context).isVip();
                if (isPro) {
                    holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_yes_icon));
                } else if (res.isFreeUse()) {
                    holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_yes_icon));
                } else {
                    holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_no_icon));
                }
            } else {
                holder.setVisible(R.id.img_vio_tag, View.GONE);
            }

            if (touchListener != null) {
                // A new handler is made on each bind, so its press time and flags start fresh
                // whenever the row rebinds.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    private long touhDownTime;
                    private boolean isLongClicking = false;
                    private boolean isFastClick = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Press: records the time, arms the long-press check and reports itemClick
                        // at once.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touhDownTime = System.currentTimeMillis();
                            isLongClicking = true;
                            if (touchListener != null && res != null) {
                                touchListener.itemClick(res);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Release or cancel always reports itemUp. A hint is shown only if the
                            // long press never fired and this handler has seen an earlier release.
                            if (touchListener != null && res != null) {
                                touchListener.itemUp(res);
                            }
                            // For example, tapping twice for 150 ms each: the first release has
                            // isFastClick still false, so no hint appears and the flag turns true.
                            // The second release shows the hint and disarms the long press.
                            if(isLongClicking && isFastClick){
                                if(remindListener != null){
                                    remindListener.onShowRemind(holder.get(R.id.img_item_icon));
                                }
                                isLongClicking = false;
                            }
                            // Set after the remind check, so the first release on a fresh handler
                            // never shows the hint.
                            isFastClick = true;
                        }
                        // Runs after every event, including move events. A press with moves past
                        // 200 ms fires on the first later move. A first-ever press held 300 ms
                        // with no moves fires on its release, because isLongClicking is still
                        // armed there.
                        if (touchListener != null) {
                            if (isLongClicking && (System.currentTimeMillis() - touhDownTime > 200)) {
                                if (res != null) {
                                    isLongClicking = false;
                                    // A negative child index counts as 0 for the comparison below.
                                    if (isSelectChild < 0) {
                                        isSelectChild = 0;
                                    }
                                    // The previous row is redrawn in its own group.
                                    int lastGroup = isSelectGroup;
                                    int oldGroup = isSelectChild;
                                    isSelectGroup = groupPosition;
                                    isSelectChild = childPosition;
                                    // Only a changed selection redraws the old row. This holder
                                    // gets its overlay directly, so it shows without waiting for a
                                    // rebind.
                                    if (oldGroup != isSelectChild || lastGroup != isSelectGroup) {
                                        holder.setVisible(R.id.bg_white, View.GONE);
                                        holder.setVisible(R.id.effect_selected, View.VISIBLE);
                                        notifyChildChanged(lastGroup, oldGroup);
                                    }
                                    touchListener.effectChildItemLongClick(res, groupPosition, childPosition);
                                }
                            }
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // receives the tap.
                        return false;
                    }
                });
            }
            if (onBglistener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared on every tap. showBgStateClick then sets it again from the
                        // item's buy data.
                        isBuyState = false;
                        int state = res.getState();
                        // states 5 and 6 need the group permission reloaded first
                        if (state == 5 || state == 6) {
                            refreshMaterialGroupState(res.getMaterialTouch(), holder, groupPosition, childPosition, res);
                        } else {
                            showBgStateClick(res.getMaterialTouch(), holder, groupPosition, childPosition, res);
                        }
                    }
                });
            }
            // Draws the highlight from the base adapter's selection, so a rebind keeps the
            // selected row marked.
            if (isSelectGroup == groupPosition && isSelectChild == childPosition) {
                holder.setVisible(R.id.bg_white, View.GONE);
                holder.setVisible(R.id.effect_selected, View.VISIBLE);
            } else {
                holder.setVisible(R.id.effect_selected, View.GONE);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition, List<Object> payloads) {
        // Partial bind. Only the first payload is read: "error", "success", or anything else taken
        // as progress.
        WBRes childRes = ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager().getRes(childPosition);
        AnnulusCustomizeView progress_down = holder.get(R.id.progress_down);
        ImageView left_down = holder.get(R.id.iv_down);
        // "error" restores the arrow and keeps the overlay. "success" hides the arrow and the
        // ring. Any other payload shows the ring with the item's stored progress.
        if (payloads.get(0).toString().equals("error")) {
            left_down.setVisibility(View.VISIBLE);
            progress_down.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white, View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        } else if (payloads.get(0).toString().equals("success")) {
            left_down.setVisibility(View.GONE);
            progress_down.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white, View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        } else {
            progress_down.setVisibility(View.VISIBLE);
            progress_down.setProgress(childRes.getProgress());
            left_down.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group has a header and no group has a footer. Both header and footer binds are
        // empty, so the header shows only its layout.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    /**
     * Collapses with a full data refresh instead of a removal animation.
     */
    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * Collapses with the removal animation, then redraws two headers: the given
     * changeGroupPosition and the collapsed one.
     */
    public void collapseGroup(int groupPosition, int changeGroupPosition) {
        collapseGroup(groupPosition, true);
        notifyGroupChanged(changeGroupPosition);
        notifyGroupChanged(groupPosition);
    }

    /**
     * Clears the expand flag for the three known group types. For any other type it only notifies.
     */
    public void collapseGroup(int groupPosition, boolean isAppear) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(false);
        } else if (mGroups.get(groupPosition) instanceof BgColorImageRes) {
            ((BgColorImageRes) mGroups.get(groupPosition)).setExpand(false);
        } else if (mGroups.get(groupPosition) instanceof BlurBackgroundRes) {
            ((BlurBackgroundRes) mGroups.get(groupPosition)).setExpand(false);
        }
        // isAppear picks the animated removal of the children. Otherwise everything is refreshed.
        if (isAppear) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, true);
    }

    /**
     * Only EffectGroupRes honors isAppear. The other two types only redraw their header.
     */
    public void expandGroup(int groupPosition, boolean isAppear) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(true);
            if (isAppear) {
                // The header is redrawn before the children are inserted.
                notifyGroupChanged(groupPosition);
                notifyChildrenInserted(groupPosition);
            } else {
                notifyDataChanged();
            }
        } else if (mGroups.get(groupPosition) instanceof BgColorImageRes) {
            ((BgColorImageRes) mGroups.get(groupPosition)).setExpand(true);
            notifyGroupChanged(groupPosition);

        } else if (mGroups.get(groupPosition) instanceof BlurBackgroundRes) {
            ((BlurBackgroundRes) mGroups.get(groupPosition)).setExpand(true);
            notifyGroupChanged(groupPosition);
        }
    }

    public boolean isExpand(int groupPosition) {
        // Groups of any other type always report false.
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            return ((EffectGroupRes) mGroups.get(groupPosition)).isExpand();
        }
        return false;
    }

    @Override
    public int getHeaderLayout(int groupPosition) {
        return R.layout.layout_effect_group;
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        // Never used as a layout, since hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int groupPosition) {
        return R.layout.item_touch_bg;
    }

    public void setSetFirst(boolean setFirst) {
        // Writes a flag held by the base adapter. This class itself never reads it.
        isSetFirst = setFirst;
    }

    /**
     * Moves the selection and redraws only the newly selected row. The row that was selected
     * before is not notified here.
     */
    public void setSelectGroup(int groupPosition, int childPosition) {
        isSelectGroup = groupPosition;
        isSelectChild = childPosition;
        notifyChildChanged(isSelectGroup, isSelectChild);
    }

    /**
     * Final step of a tap when the files are ready. It records the selection, reports the item to
     * the click listener and draws this holder's overlay directly.
     */
    private void showBgOnClick(BaseViewHolder holder, int groupPosition, int childPosition, WBRes res){
        // A negative child index is taken as 0 before it is saved as the old index.
        if (isSelectChild < 0) {
            isSelectChild = 0;
        }
        int oldGroup = isSelectChild;
        isSelectGroup = groupPosition;
        isSelectChild = childPosition;
        onBglistener.onClick(res, false);
        holder.setVisible(R.id.effect_selected, View.VISIBLE);
        holder.setVisible(R.id.bg_white, View.GONE);
        // Stores the selected group's name in a static field of AppConfig.
        common.AppConfig.LAST_TOUCH_GROUP_NAME = mGroups.get(groupPosition).getName();
        // Redraws the row at the old child index within the newly selected group.
        notifyChildChanged(isSelectGroup, oldGroup);
        // Ends the busy state that showBgStateClick set, because no download ran.
        isDownLoading = false;
    }

    /**
     * Ends a download that went wrong: the toast, the busy flag cleared and the "error" payload
     * so the arrow returns.
     */
    private void downLoadFailed(int message) {
        ToastUtils.show(mContext, message);
        isDownLoading = false;
        notifyChildChanged(downLoadGroupPosition, downLoadChildPosition, "error");
    }

    /**
     * Receives 0..99 from the download callback, 100 once the files are unzipped, or 100 directly
     * when the files already exist.
     * Each call stores the value on the item and sends it as a payload, so only the ring is
     * redrawn.
     */
    private void showDownLoadProgress(int progress) {
        // Needs valid download positions, since the item is looked up from them each time.
        WBRes childRes = ((EffectGroupRes) mGroups.get(downLoadGroupPosition)).getEffectManager().getRes(downLoadChildPosition);
        childRes.setProgress(progress);
        notifyChildChanged(downLoadGroupPosition, downLoadChildPosition, progress);

        //下载完成
        if (progress >= 100) {
            // At 100 the item's final state is set after 500 ms. The row gets "success" and the
            // click listener is told. The download positions are read again when the delay ends.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TouchAnimRes childRes = (TouchAnimRes) ((EffectGroupRes) mGroups.get(downLoadGroupPosition)).getEffectManager().getRes(downLoadChildPosition);
                    if (isBuyState) {
                        childRes.setState(3);
                    } else {
                        childRes.setState(7);
                    }
                    isDownLoading = false;
                    notifyChildChanged(downLoadGroupPosition, downLoadChildPosition, "success");
                    onBglistener.onClick(childRes, false);
                }
            }, 500);
        }
    }

    /**
     * Runs over every child of the group after a permission refresh, so the showBgStateClick that
     * follows sees state 3 or 0 instead of 5 or 6.
     */
    private void updateTouchState(int groupPosition) {
        WBManager bglist = ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager();
        // after a refresh, states 5 and 6 fall back to 3 and 0
        for (int i = 0; i < bglist.getCount(); i++) {
            TouchAnimRes TouchAnimRes = (TouchAnimRes) bglist.getRes(i);
            if (TouchAnimRes.getState() == 5) {
                TouchAnimRes.setState(3);
            } else if (TouchAnimRes.getState() == 6) {
                TouchAnimRes.setState(0);
            }
        }
    }

    /**
     * The single entry to the download-or-select step, reached either from a click or after a
     * group refresh.
     */
    private void showBgStateClick(MaterialTouch materialTouch, BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        if (!isDownLoading) {

            // The material folder is the material dir, a slash, then the material's path. A dir of
            // /m and a path of touch/a give /m/touch/a.
            StringBuffer sdir = new StringBuffer();
            sdir.append(StorageDirs.getMediaDirs().getMaterialDir(mContext));
            sdir.append("/");
            sdir.append(materialTouch.getMaterialPath());
            boolean fileIsExists = FileUtils.exists(sdir.toString());

            // The positions and the busy flag are set before any branch, so a download started
            // below can report into this row.
            downLoadGroupPosition = groupPosition;
            downLoadChildPosition = childPosition;
            isDownLoading = true;
            // If something was selected, redraw its old row in its own group to drop the old
            // highlight.
            int oldChild = isSelectChild;
            int oldGroup = isSelectGroup;
            // The old row is redrawn only when something was selected before. Either way the
            // selection then moves to this row.
            if(oldChild >= 0){
                isSelectChild = childPosition;
                isSelectGroup = groupPosition;
                notifyChildChanged(oldGroup, oldChild);
            }
            isSelectChild = downLoadChildPosition;
            isSelectGroup = downLoadGroupPosition;

            // No buy name, or a buy name with free use, gives true. A buy name without free use
            // gives false.
            if (!TextUtils.isEmpty(res.getBuyName())) {
                if (res.isFreeUse()) {
                    isBuyState = true;
                } else {
                    isBuyState = false;
                }
            } else {
                isBuyState = true;
            }
            int state = ((TouchAnimRes) res).getState();
            // The folder missing, or state 0, leads to a download even when the other condition
            // would allow a direct select. The folder present with state 7 selects at once.
            if (!fileIsExists || state == 0) {
                startDownLoad(materialTouch, holder);
            } else {
                showBgOnClick(holder, groupPosition, childPosition, res);
            }

        } else {
            // During another download the tap is rejected and nothing else changes.
            ToastUtils.show(mContext, R.string.download_title);
        }
    }

    /**
     * Shows the ring at once and works from the first resource only. A null or empty resource list
     * shows a toast and ends the busy state.
     */
    private void startDownLoad(MaterialTouch materialTouch, BaseViewHolder holder) {
        // The ring replaces the arrow at once on the tapped holder, before any network work.
        final AnnulusCustomizeView progress_down = (AnnulusCustomizeView) holder.get(R.id.progress_down);
        ImageView left_down = holder.get(R.id.iv_down);
        left_down.setVisibility(View.GONE);
        progress_down.setVisibility(View.VISIBLE);
        // Only the first entry of this list is used.
        List<Resource> resourceDtos = materialTouch.getResourceDtos();

        StringBuffer sdir = new StringBuffer();
        sdir.append(StorageDirs.getMediaDirs().getMaterialDir(mContext));
        sdir.append("/");
        sdir.append(materialTouch.getMaterialPath());
        String unZipFilePath = sdir.toString();

        if (resourceDtos != null && resourceDtos.size() > 0) {
            Resource resource = resourceDtos.get(0);
            Resource resouceTmp = AppDataManager.getInstance().load(Resource.class, resource.getResourceId());
            // A stored record marked downloaded, together with the folder on disk, jumps straight
            // to 100.
            if (resouceTmp != null && resouceTmp.isDownState() && FileUtils.exists(unZipFilePath)) {
                showDownLoadProgress(100);
            } else {
                boolean fileIsExists = FileUtils.exists(unZipFilePath);
                // Files on disk but no such record: the record is written first and then
                // completion is reported.
                if (fileIsExists) {
                    saveResourceInfo(materialTouch, resource);
                    showDownLoadProgress(100);
                } else {
                    downLoadResource(materialTouch, resource);
                }
            }
        } else {
            downLoadFailed(R.string.the_resource_was_not_found);
        }
    }

    private void downLoadResource(MaterialTouch materialTouch, final Resource resource) {
        // The URL is built from the resource's content URL, the group name and the material name.
        String url = MaterialUrls.getTouchResourceUrl(resource.getContentUrl(), materialTouch.getGroupName(), materialTouch.getMaterialName());
        String touchPathDir = StorageDirs.getMediaDirs().getMaterialDir(mContext);
        StringBuffer fileNamne = new StringBuffer();
        // The zip is named after the MD5 of the URL plus ".zip" and saved in the material dir.
        fileNamne.append(Md5Utils.md5(url));
        fileNamne.append(".zip");
        StringBuffer file = new StringBuffer();
        file.append(touchPathDir);
        file.append("/");
        file.append(fileNamne);
        // An empty URL shows a toast, ends the busy state and stops. The file names above are
        // built before this check.
        if (TextUtils.isEmpty(url)) {
            downLoadFailed(R.string.the_resource_was_not_found);
            return;
        }
        // OkGo writes the file into touchPathDir under the given name. The request is tagged with
        // the context.
        OkGo.<File>get(url).tag(mContext).execute(new FileCallback(touchPathDir, fileNamne.toString()) {
            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            // Unzipping starts from onSuccess.
            @Override
            public void onSuccess(Response<File> response) {
                // The archive is unzipped into the material dir itself, so the material path must
                // come from the archive's own folders.
                onUnZip(file.toString(), touchPathDir, materialTouch, resource);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // The failure is delayed 500 ms and then goes through downLoadFailed.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downLoadFailed(R.string.download_failed);
                    }
                }, 500);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // The fraction is scaled to a percent and capped at 99. A fraction of 0.734 gives
                // 73, and 1.0 gives 99, so the ring reaches 100 only after the unzip.
                showDownLoadProgress(Math.min((int) (progress.fraction * 100), 99));
            }
        });
    }

    /**
     * Unzip, zip delete and database record run in that order on the IO scheduler. The zip is
     * deleted only if unzip succeeds. Errors are logged, the busy state ends and the row gets the
     * "error" payload; success reports 100.
     */
    private void onUnZip(String zipPath, String unZipFilePath, MaterialTouch materialTouch, Resource resource) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                // A false return from the unzipper becomes an IOException, which goes to onError
                // without deleting the zip.
                if (!FileUnzipper.unzip(zipPath, unZipFilePath)) {
                    throw new IOException("unzip " + zipPath);
                }
                FileUtils.deleteFile(zipPath);
                saveResourceInfo(materialTouch, resource);
                // Only completion is emitted, so onNext never receives a value.
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf keeps the log call valid when the message is null.
                        Log.e("onError", String.valueOf(e.getMessage()));
                        downLoadFailed(R.string.download_failed);
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread because of observeOn, which starts the delayed
                        // success step.
                        showDownLoadProgress(100);
                    }
                });
    }

    /**
     * Writes the records that mark a material as downloaded. It runs on the IO scheduler from
     * onUnZip and on the calling thread from startDownLoad.
     */
    private void saveResourceInfo(MaterialTouch materialTouch, Resource resource) {
        // Starts the group record work, which finishes on its own subscription and does not block
        // this method.
        insertMaterialTouchGroup(materialTouch);
        // A purchased MaterialInfo copy is inserted only when no record exists for this material
        // id, so repeat downloads add nothing.
        if ((MaterialInfo) AppDataManager.getInstance().getMaterialInfoDao().load(materialTouch.getMaterialId()) == null) {
            MaterialInfo materialInfo = MaterialCopier.createPurchasedCopy(materialTouch);
            AppDataManager.getInstance().insert(materialInfo);
        }
        // The flag is set on the passed object before the upsert, so both the insert and the
        // update store it as downloaded.
        resource.setDownState(true);
        Resource resouceTmp = (Resource) AppDataManager.getInstance().getResourceDao().load(resource.getResourceId());
        if (resouceTmp != null) {
            AppDataManager.getInstance().update(resource);
        } else {
            AppDataManager.getInstance().insert(resource);
        }
    }


    /**
     * The group is looked up at call time on the calling thread; a group not found stores nothing.
     * Only the map step moves to the IO scheduler.
     */
    public void insertMaterialTouchGroup(final MaterialTouch materialInfo) {
        // Looked up by the material's group id on the calling thread. The IO work runs only when
        // the group is found.
        MaterialTouchGroup touchGroup = TouchGroupManager.getInstance(mContext).getMaterialGroupById(materialInfo.getGroupId());
        if (touchGroup == null) {
            return;
        }
        // There is no observeOn, so onNext and updateData run on the IO scheduler thread.
        Observable.just(touchGroup)
                .subscribeOn(Schedulers.io())
                .map(new Function<MaterialTouchGroup, MaterialTouchGroup>() {
                    @Override
                    public MaterialTouchGroup apply(MaterialTouchGroup materialTouchGroup) throws Exception {
                        // A group with no stored row is stored now. Permission "01" marks it
                        // bought, start time is now, insert time is now + 100 ms, and count is the
                        // size of its sticker list. A stored row with JSON is parsed back, keeps
                        // its insert time (or both get now if it had none) and is returned in
                        // place of the looked-up group.
                        if (materialTouchGroup != null) {
                            MaterialGroup materialGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialTouchGroup.getGroupId());
                            if (materialGroup == null) {
                                if (materialTouchGroup.getPermission().equals("01")) {
                                    materialTouchGroup.setBuy(true);
                                } else {
                                    materialTouchGroup.setBuy(false);
                                }
                                long currentTime = System.currentTimeMillis();
                                materialTouchGroup.setUseDays(MaterialGroupHelper.getGroupTypeCode(materialTouchGroup.getPermission()));
                                materialTouchGroup.setStartTime(currentTime);
                                materialTouchGroup.setInsertTime(currentTime + 100);
                                materialTouchGroup.setCount(materialTouchGroup.getStickerMaterialDtos().size());
                                MaterialGroup dbInfo = MaterialGroupHelper.toStoredGroup(materialTouchGroup);
                                AppDataManager.getInstance().insert(dbInfo);
                            } else {
                                // A stored row with empty JSON is left alone, and the looked-up
                                // group is passed on unchanged.
                                if (!TextUtils.isEmpty(materialGroup.getJson())) {
                                    MaterialTouchGroup textMaterialGroup = (MaterialTouchGroup) GsonHelper.fromJson(materialGroup.getJson(), MaterialTouchGroup.class);
                                    if (materialGroup.getInsertTime() > 0) {
                                        textMaterialGroup.setInsertTime(materialGroup.getInsertTime());
                                    } else {
                                        materialGroup.setInsertTime(System.currentTimeMillis());
                                        textMaterialGroup.setInsertTime(materialGroup.getInsertTime());
                                    }
                                    textMaterialGroup.setCount(textMaterialGroup.getStickerMaterialDtos().size());
                                    AppDataManager.getInstance().update(materialGroup);
                                    return textMaterialGroup;
                                }
                            }
                        }
                        return materialTouchGroup;
                    }
                })
                .subscribe(new Observer<MaterialTouchGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MaterialTouchGroup o) {
                        // The manager gets the resulting group together with the material that
                        // triggered the call.
                        TouchGroupManager.getInstance(mContext).updateData(o, materialInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. Nothing is shown and no download state changes.
                        Log.e("MMM", "onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Without a network only a toast shows. The busy flag is never set on this path.
     */
    private void refreshMaterialGroupState(MaterialTouch materialTouch, BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            getMaterialGroupInfo(materialTouch, holder, groupPosition, childPosition, res);
        } else {
            ToastUtils.show(mContext, R.string.net_work_error);
        }
    }

    private void getMaterialGroupInfo(MaterialTouch materialTouch, BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        // GET with the group id and a type parameter of "10".
        OkGo.<String>get(ApiUrls.MATERIAL_GROUP_INFO)
                .params("id", materialTouch.getGroupId(), new boolean[0])
                .params("type", "10", new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialTouchGroupEntity entity = (MaterialTouchGroupEntity) GsonHelper.fromJson(response.body(), MaterialTouchGroupEntity.class);
                        // Only a parsed body with code "200" and non-null data continues. Any
                        // other reply does nothing further.
                        if (entity != null && "200".equals(entity.getCode())) {
                            final MaterialTouchGroup materialTouchGroup = entity.getData();
                            if (materialTouchGroup != null) {
                                refreshMaterialGroup(materialTouch, materialTouchGroup, holder, groupPosition, childPosition, res);
                            }
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only runs the base handler, so the row stays as it was
                        // and no toast shows.
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Merges the server permission into the stored group. It needs a stored row with JSON, and
     * without one the tap ends here.
     */
    private void refreshMaterialGroup(MaterialTouch materialTouch, MaterialTouchGroup materialTouchGroupNet, BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        MaterialGroup materialGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialTouch.getGroupId());
        if (materialGroup != null) {
            if (!TextUtils.isEmpty(materialGroup.getJson())) {
                MaterialTouchGroup materialTouchGroup = (MaterialTouchGroup) GsonHelper.fromJson(materialGroup.getJson(), MaterialTouchGroup.class);
                long currentTime = System.currentTimeMillis();
                // Permission comes from the server. "01" sets bought, any other value clears it,
                // and the start time becomes now either way.
                materialTouchGroup.setPermission(materialTouchGroupNet.getPermission());
                if (materialTouchGroupNet.getPermission().equals("01")) {
                    materialTouchGroup.setStartTime(currentTime);
                    materialTouchGroup.setBuy(true);
                } else {
                    materialTouchGroup.setStartTime(currentTime);
                    materialTouchGroup.setBuy(false);
                }
                // The stored insert time is kept when it is positive. Otherwise it becomes now
                // plus 100 ms, so a row with 0 and a time of 5000 gets 5100.
                long insertTime = materialGroup.getInsertTime() > 0 ? materialGroup.getInsertTime() : currentTime + 100;
                // The count comes from the server's sticker list, not the stored one.
                materialTouchGroup.setCount(materialTouchGroupNet.getStickerMaterialDtos().size());
                MaterialGroup dbMaterialGroup = MaterialGroupHelper.toStoredGroup(materialTouchGroup);
                dbMaterialGroup.setInsertTime(insertTime);
                AppDataManager.getInstance().update(dbMaterialGroup);
                materialTouchGroup.setInsertTime(insertTime);
                // The listener gets the merged group. Then the child states are remapped before
                // the tap runs again, so the second pass does not loop back into a refresh.
                onBglistener.onRefreshBgGroup(materialTouchGroup);
                updateTouchState(groupPosition);
                showBgStateClick(materialTouch, holder, groupPosition, childPosition, res);
            }
        }
    }

}
