/*
 * Shows effect groups as a grouped list in which each group is an entry of mGroups and its
 * children come from that group's effect manager. Binding a child draws its icon, its download
 * arrow or progress ring, its pro tag and the selection highlight. Touches are passed to an item
 * listener, and clicks go through onUseTouch. That path may first refresh the group from the
 * server, then either applies the effect or downloads, unzips and records it before applying it.
 * Only one download runs at a time: the download positions, isDownLoading and isBuyState are
 * shared by every step of that chain until it ends.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;

import app.storage.FileUtils;
import app.storage.StorageDirs;
import app.util.DensityUtil;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.example.solnenex.bean.MaterialEffect;
import com.example.solnenex.bean.MaterialEffectGroup;
import com.example.solnenex.bean.MaterialEffectGroupEntity;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.MaterialTouchGroup;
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

import network.ApiUrls;
import app.util.NetworkUtil;

import vip.VipManager;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.FilterRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.group.BaseViewHolder;
import mobi.alriro.magovideo.group.GroupedRecyclerViewAdapter;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.EffectGroupItemManager;
import mobi.alriro.magovideo.resources.EffectGroupManager;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.GifFrameRes;
import mobi.alriro.magovideo.resources.TouchAnimRes;
import mobi.alriro.magovideo.widgets.OnItemClickListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Function;

import common.AppConfig;
import common.AppDataManager;
import common.ToastUtils;
import common.FileUnzipper;

/**
 * Group headers are always present and footers never are. Only groups that are EffectGroupRes get
 * their children filled in; other group types only take part in expand and collapse.
 */
public class EffectGroupListAdapter extends GroupedRecyclerViewAdapter {
    /**
     * Set in showBgStateClick before a download starts and read when the download finishes: true
     * makes the finished resource state 3, false makes it 7.
     */
    private boolean isBuyState = false;
    /**
     * Receives applied effects and group refreshes. Click handling on children is only installed
     * when this listener is set.
     */
    private OnClickResListener onBglistener;
    private OnItemClickListener touchListener;
    private LongTouchRemindListener remindListener;
    private List<WBRes> mGroups;
    /**
     * Group and child of the one download in progress, or -1 before the first download.
     * showDownLoadProgress, downLoadFailed and the delayed completion read these fields rather
     * than parameters, so starting a new download moves all later progress updates to the new
     * child.
     */
    private int downLoadGroupPosition = -1, downLoadChildPosition = -1;
    /**
     * Raised in showBgStateClick and lowered by showBgOnClick, by the delayed completion in
     * showDownLoadProgress or by downLoadFailed. While it is raised, new clicks only show a toast
     * and touch callbacks are suppressed.
     */
    private boolean isDownLoading = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * delayed runnables run there.
     */
    private Handler myHandler = new Handler();

    /**
     * Writes the inherited isSetFirst flag; nothing in this class reads it.
     */
    public void setSetFirst(boolean t) {
        isSetFirst = t;
    }

    /**
     * Keeps the caller's list itself, so later edits to it are seen after a notify call.
     */
    public EffectGroupListAdapter(Context context, List<WBRes> groups) {
        super(context);
        this.mGroups = groups;
    }

    /**
     * Must be set before children are bound, because binding installs the touch handler only when
     * this listener is non-null.
     */
    public void setOnItemTouchListener(OnItemClickListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.layout_effect_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never inflated, since hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_touch_bg;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getGroupCount() {
        // A null list is treated as having no groups.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Precondition: the group at this position is an EffectGroupRes, because its children are
        // counted through that type's effect manager.
        return ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager().getCount();
    }

    /**
     * Only EffectGroupRes reports an expand state here; every other group type counts as
     * collapsed.
     */
    public boolean isExpand(int groupPosition) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            return ((EffectGroupRes) mGroups.get(groupPosition)).isExpand();
        }
        return false;
    }

    /**
     * 收起指定的群组
     *
     * @param groupPosition 群组位置
     */
    public void collapseGroup(int groupPosition) {
        // Without animation, collapsing ends in a full data refresh.
        collapseGroup(groupPosition, false);
    }

    /**
     * Collapses with the removal animation, then redraws the selected group and the collapsed
     * group so their headers reflect the change.
     */
    public void collapseGroup(int groupPosition, int selectGroup) {

        collapseGroup(groupPosition, true);

        notifyGroupChanged(selectGroup);
        notifyGroupChanged(groupPosition);

    }

    /**
     * Clears the expand flag on whichever of the three known group types is present. A group of
     * any other type is left unchanged but is still notified.
     */
    public void collapseGroup(int groupPosition, boolean hasAnimation) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(false);
        } else if (mGroups.get(groupPosition) instanceof BgColorImageRes) {
            ((BgColorImageRes) mGroups.get(groupPosition)).setExpand(false);
        } else if (mGroups.get(groupPosition) instanceof BlurBackgroundRes) {
            ((BlurBackgroundRes) mGroups.get(groupPosition)).setExpand(false);
        }

        // The animated path only removes the children's rows, while the other path redraws the
        // whole list.
        if (hasAnimation) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * 展开指定的群组
     *
     * @param groupPosition 群组位置
     */

    public void expandGroup(int groupPosition) {
        // Expanding defaults to the animated path.
        expandGroup(groupPosition, true);
    }

    /**
     * Sets the inherited selection fields and redraws only the new child; the previously
     * highlighted child is not redrawn here.
     */
    public void setSelectGroup(int groupPosition, int childPosition) {

        this.isSelectGroup = groupPosition;
        this.isSelectChild = childPosition;
        notifyChildChanged(groupPosition, isSelectChild);

    }

    /**
     * Only an EffectGroupRes honours hasAnimation. The other two group types just redraw their
     * header, whatever the flag says.
     */
    public void expandGroup(int groupPosition, boolean hasAnimation) {

        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(true);
            if (hasAnimation) {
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

    /**
     * Headers take all their content from the inflated layout; nothing is bound per group.
     */
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    /**
     * Full bind of one effect child: the views are reset first, then filled from the child's
     * resource and the shared selection and download fields.
     */
    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // Holders are recycled, so the arrow, progress ring and highlight are hidden before this
        // child's own state decides what shows.
        ImageView iv_down = holder.get(R.id.iv_down);
        iv_down.setVisibility(View.GONE);
        CardView cardView = holder.get(R.id.ll_item_icon);
        AnnulusCustomizeView pb_down_load = holder.get(R.id.progress_down);
        pb_down_load.setVisibility(View.GONE);
        ImageView imgIcon = holder.get(R.id.img_item_icon);
        holder.setVisible(R.id.effect_selected, View.GONE);
        TextView text = holder.get(R.id.tv_item_name);
        String materialName = "";
        // Position key used to tag the icon view; for example group 2, child 5 gives "25".
        String index = groupPosition + "" + childPosition;

        // Children of other group types keep only the reset views above.
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {

            EffectGroupRes effectGroupRes = (EffectGroupRes) mGroups.get(groupPosition);
            final WBRes res = effectGroupRes.getEffectManager().getRes(childPosition);
            // Stays 0 when the resource is none of the three handled types, so it is then shown as
            // not yet downloaded.
            int state = 0;
            if (res instanceof TouchAnimRes) {
                TouchAnimRes touchAnimRes = (TouchAnimRes) res;
                state = touchAnimRes.getState();
                materialName = touchAnimRes.getMaterialName();
                touchAnimRes.getMaterialEffect();
            } else if (res instanceof FilterRes) {
                FilterRes filterRes = (FilterRes) res;
                state = filterRes.getState();
                // A filter keeps its metadata as JSON, so its material name is parsed from it on
                // each bind.
                materialName = GsonHelper.fromJson(filterRes.getJson(), MaterialEffect.class).getMaterialName();
            } else if (res instanceof GifFrameRes) {
                GifFrameRes gifFrameRes = (GifFrameRes) res;
                state = gifFrameRes.getState();
                materialName = gifFrameRes.getMaterialName();
                gifFrameRes.getMaterialEffect();
            }

            // Marks which position the icon view is bound to, so the checks below load the image
            // only for that position.
            imgIcon.setTag(index);
            text.setBackgroundColor(effectGroupRes.getColorIcon());
            holder.setVisible(R.id.bg_white, View.GONE);

            // Wrap-content parameters are reapplied on each bind, so a recycled root view does not
            // keep another layout's size.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.get(R.id.root_view).setLayoutParams(lp);

            // Icons stored as CACHE are fetched by Glide from a URL built from the icon file name,
            // the group name and the material name. Any other icon type is taken as a bitmap from
            // the resource.
            if (res.getIconType().equals(WBRes.LocationType.CACHE)) {
                // States 3, 5 and 7 show neither arrow nor ring. States 0 and 6 show the arrow
                // unless this child is the current download, in which case the ring shows the
                // stored progress. Any other state keeps both hidden from the reset.
                switch (state) {
                    case 3:
                    case 5:
                    case 7:
                        pb_down_load.setVisibility(View.GONE);
                        iv_down.setVisibility(View.GONE);
                        break;
                    case 0:
                    case 6:
                        iv_down.setVisibility(View.VISIBLE);
                        if (downLoadGroupPosition == groupPosition && downLoadChildPosition == childPosition) {
                            pb_down_load.setProgress(res.getProgress());
                            pb_down_load.setVisibility(View.VISIBLE);
                            iv_down.setVisibility(View.GONE);
                        } else {
                            pb_down_load.setVisibility(View.GONE);
                            iv_down.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                if (imgIcon.getTag().equals(index)) {
                    Glide.with(RightVideoApplication.context).load(MaterialUrls.getEffectUrl(res.getIconFileName(), effectGroupRes.getName(), materialName)).
                            into(imgIcon);
                }
            } else {
                if (imgIcon.getTag().equals(index)) {
                    imgIcon.setImageBitmap(res.getIconBitmap());
                }
            }

            // Highlight shape: a rounded rectangle with a 6 dp corner radius in the resource's
            // colour. The later setAlpha(200) is the value the drawable keeps.
            GradientDrawable backgroundCircle = new GradientDrawable();
            backgroundCircle.setShape(GradientDrawable.RECTANGLE);
            backgroundCircle.setCornerRadius(DensityUtil.dpToPx(mContext, 6.0F));
            backgroundCircle.setColor(res.getColorIcon());
            backgroundCircle.setAlpha(255);
            // The card takes the group's colour, not the resource's colour.
            cardView.setCardBackgroundColor(effectGroupRes.getColorIcon());
            backgroundCircle.setAlpha(200);
            holder.get(R.id.effect_selected).setBackground(backgroundCircle);
            text.setText(res.getName());
            // The pro tag appears only for resources with a buy name. It shows the "yes" icon for
            // VIP users or for free-use resources, and the "no" icon otherwise.
            if (res.getBuyName() != null) {
                holder.setVisible(R.id.img_vio_tag, View.VISIBLE);
                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(),
                            R.mipmap.pro_yes_icon));
                } else {
                    if (res.isFreeUse()) {
                        holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(),
                                R.mipmap.pro_yes_icon));
                    } else {
                        holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(),
                                R.mipmap.pro_no_icon));
                    }
                }
            } else {
                holder.setVisible(R.id.img_vio_tag, View.GONE);
            }

            // A new listener is made on each bind, so its timing fields belong to this bound
            // holder and start over after each rebind.
            if (touchListener != null) {
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    private long touhDownTime;
                    private boolean isLongClicking = false;//是否是长按操作条件
                    private boolean isFastClick = false;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On press, the time is recorded and the long-press check is armed.
                        // itemClick is reported only when no download runs and the resource's
                        // state counts as present.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touhDownTime = System.currentTimeMillis();
                            isLongClicking = true;
                            if (touchListener != null && res != null && !isDownLoading && theResourceIsExist(res)) {
                                touchListener.itemClick(res);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (touchListener != null && res != null && !isDownLoading && theResourceIsExist(res)) {
                                touchListener.itemUp(res);
                            }
                            if (isLongClicking && isFastClick) {
                                isLongClicking = false;
                                if (remindListener != null) {
                                    remindListener.onShowRemind(holder.get(R.id.img_item_icon));
                                }
                            }
                            isFastClick = true;
                        }
                        // This check runs for every event, including moves. For example, a press
                        // held 300 ms with move events fires here on the first event past 200 ms.
                        // Firing clears isLongClicking, so the branch runs once per press and the
                        // release then skips the remind.
                        if (touchListener != null && isLongClicking && System.currentTimeMillis() - touhDownTime > 200 && res != null) {
                            isLongClicking = false;
                            // A negative child index is clamped to 0 so the delayed redraw below
                            // targets a real row.
                            if (isSelectChild < 0) {
                                isSelectChild = 0;
                            }
                            final int lastGroup = isSelectGroup;
                            final int lastChild = isSelectChild;
                            isSelectGroup = groupPosition;
                            isSelectChild = childPosition;
                            // When the selection moved, this row is highlighted at once and the
                            // old row is redrawn 200 ms later to clear its highlight.
                            if (lastChild != isSelectChild || lastGroup != isSelectGroup) {
                                holder.setVisible(R.id.bg_white, View.GONE);
                                holder.setVisible(R.id.effect_selected, View.VISIBLE);
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyChildChanged(lastGroup, lastChild);
                                    }
                                }, 200);
                            }
                            // The selection moves even for resources not yet downloaded, but the
                            // long click is only forwarded for ready ones.
                            if (!isDownLoading && theResourceIsExist(res)) {
                                touchListener.effectChildItemLongClick(res, groupPosition, childPosition);
                            }
                        }
                        // Returning false leaves the event unconsumed, so the click listener below
                        // still receives taps.
                        return false;
                    }
                });
            }
            // A click runs the full use path, which may download before applying.
            if (onBglistener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUseTouch(holder, groupPosition, childPosition, res);
                    }
                });
            }

            // The highlight follows the inherited selection fields, so only the selected position
            // shows it after a rebind.
            if (isSelectGroup == groupPosition && isSelectChild == childPosition) {
                holder.setVisible(R.id.bg_white, View.GONE);
                holder.setVisible(R.id.effect_selected, View.VISIBLE);
            } else {
                holder.setVisible(R.id.effect_selected, View.GONE);
            }
        }
    }

    /**
     * Partial bind driven by the payloads sent from the download steps: "error" restores the
     * arrow, "success" hides both indicators, and anything else, such as an Integer progress
     * value, shows the ring. In the last case the ring reads the progress already stored on the
     * resource, not the payload.
     */
    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, int groupPosition, int childPosition, List<Object> payloads) {

        final WBRes res = ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager().getRes(childPosition);
        AnnulusCustomizeView pb_down_load = holder.get(R.id.progress_down);
        ImageView iv_down = holder.get(R.id.iv_down);
        // Only the first payload is inspected; its string form decides the branch, so an Integer
        // 42 falls through to the progress branch.
        if (payloads.get(0).toString().equals("error")) {
            iv_down.setVisibility(View.VISIBLE);
            pb_down_load.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white, View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        } else if (payloads.get(0).toString().equals("success")) {
            iv_down.setVisibility(View.GONE);
            pb_down_load.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white, View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        } else {
            pb_down_load.setVisibility(View.VISIBLE);
            pb_down_load.setProgress(res.getProgress());
            iv_down.setVisibility(View.GONE);
        }
    }

    /**
     * 长按特效滚动提示接口
     */
    public interface LongTouchRemindListener {
        /**
         * Receives the icon view of the child whose quick tap triggered the remind.
         */
        void onShowRemind(View view);

        void onClick(WBRes res);
    }

    /**
     * 长按特效滚动提示接口
     */
    public void setRemindListener(LongTouchRemindListener clickRemindListener) {
        this.remindListener = clickRemindListener;

    }

    /**
     * Reads the state and the MaterialEffect in the way each resource type stores them. States 5
     * and 6 first refresh the group from the server; every other state goes straight to the click
     * handling.
     */
    private void onUseTouch(BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        int state = 0;
        // Reset here so a value left from an earlier click does not carry over; showBgStateClick
        // sets it again.
        isBuyState = false;
        MaterialEffect materialEffect = null;
        if (res instanceof TouchAnimRes) {
            TouchAnimRes vertRes = (TouchAnimRes) res;
            state = vertRes.getState();
            materialEffect = vertRes.getMaterialEffect();
        } else if (res instanceof FilterRes) {
            FilterRes filterRes = (FilterRes) res;
            state = filterRes.getState();
            materialEffect = GsonHelper.fromJson(filterRes.getJson(), MaterialEffect.class);
        } else if (res instanceof GifFrameRes) {
            GifFrameRes gifFrameRes = (GifFrameRes) res;
            state = gifFrameRes.getState();
            materialEffect = gifFrameRes.getMaterialEffect();
        }
        if (state != 5 && state != 6) {
            showBgStateClick(materialEffect, holder, groupPosition, childPosition, res);
        } else {
            refreshMaterialGroupState(materialEffect, holder, groupPosition, childPosition, res);
        }
    }

    private void refreshMaterialGroupState(final MaterialEffect materialEffect, BaseViewHolder holder, int groupPosition,
                                           int childPosition, WBRes res) {
        // Without a network the user only gets a toast, and no download state is touched.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            getMaterialGroupInfo(materialEffect, holder, groupPosition, childPosition, res);
        } else {
            ToastUtils.show(mContext, R.string.net_work_error);
        }
    }

    private void getMaterialGroupInfo(final MaterialEffect materialEffect, final BaseViewHolder holder, final int groupPosition,
                                      final int childPosition, final WBRes res) {
        // Requests the group's information by group id with type "12". Only a parsed body whose
        // code is "200" and whose data is non-null continues; errors end silently, which is
        // harmless because the busy flag has not been raised yet.
        OkGo.<String>get(ApiUrls.materialGroupInfoUrl)
                .params("id", materialEffect.getGroupId(), new boolean[0])
                .params("type", "12", new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        MaterialEffectGroupEntity effectGroupEntity = GsonHelper.fromJson(response.body(), MaterialEffectGroupEntity.class);
                        if (effectGroupEntity != null && "200".equals(effectGroupEntity.getCode())) {
                            if (effectGroupEntity.getData() != null) {
                                refreshMaterialGroup(materialEffect, effectGroupEntity.getData(), holder, groupPosition, childPosition, res);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void refreshMaterialGroup(final MaterialEffect materialEffect, MaterialEffectGroup materialEffectGroup, BaseViewHolder holder, int groupPosition,
                                      int childPosition, final WBRes res) {
        // Works from the stored copy of the group. If it is missing or its JSON is empty, nothing
        // happens and the click ends here.
        MaterialGroup materialGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialEffect.getGroupId());
        if (null != materialGroup && !TextUtils.isEmpty(materialGroup.getJson())) {
            MaterialTouchGroup groupTouch = (MaterialTouchGroup) GsonHelper.fromJson(materialGroup.getJson(), MaterialTouchGroup.class);
            long startTime = System.currentTimeMillis();
            // Marked bought when the server permission matches the stored one or equals "01", and
            // not bought otherwise. The start time is reset to now in every case.
            if (materialEffectGroup.getPermission().equals(groupTouch.getPermission())) {
                groupTouch.setStartTime(startTime);
                groupTouch.setBuy(true);
            } else {
                if (materialEffectGroup.getPermission().equals("01")) {
                    groupTouch.setStartTime(startTime);
                    groupTouch.setBuy(true);
                } else {
                    groupTouch.setStartTime(startTime);
                    groupTouch.setBuy(false);
                }
            }
            groupTouch.setPermission(materialEffectGroup.getPermission());
            // A positive stored insert time is kept; otherwise now plus 100 ms is used.
            long insertTime = materialGroup.getInsertTime() > 0 ? materialGroup.getInsertTime() : (startTime + 100);
            // The count is taken from the server's material list, not from the stored JSON.
            groupTouch.setCount(materialEffectGroup.getStickerMaterialDtos().size());
            MaterialGroup newMaterialGroup = MaterialGroupHelper.toStoredGroup(groupTouch);
            newMaterialGroup.setInsertTime(insertTime);
            // The updated group is stored and sent to the listener before the child states are
            // changed.
            AppDataManager.getInstance().update(newMaterialGroup);
            groupTouch.setInsertTime(insertTime);
            onBglistener.onRefreshBgGroup(groupTouch);
            // After this call the group's touch and GIF children in state 5 are in state 3 and
            // those in state 6 are in state 0. The click below then either applies the effect (3)
            // or may start a download (0).
            updateTouchState(groupPosition);
            showBgStateClick(materialEffect, holder, groupPosition, childPosition, res);
        }
    }

    /**
     * Starts using a child only when no download is running; a second click meanwhile only shows
     * the busy toast.
     */
    private void showBgStateClick(final MaterialEffect materialEffect, BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        if (!isDownLoading) {
            StringBuffer stringBuffer = new StringBuffer();
            // Material files live at the material directory plus "/" plus the effect's material
            // path.
            stringBuffer.append(StorageDirs.getMediaDirs().getMaterialDir(mContext)).append("/").append(materialEffect.getMaterialPath());
            boolean fileIsExists = FileUtils.exists(stringBuffer.toString());
            // The target and the busy flag are recorded before the branch below. This lets both
            // the direct-apply path and the download path clear the flag and redraw the right row
            // later.
            downLoadGroupPosition = groupPosition;
            downLoadChildPosition = childPosition;
            isDownLoading = true;
            // If there is a previous selection, its row is redrawn so its highlight clears before
            // the new child becomes selected.
            if (isSelectChild >= 0) {
                int lastGroup = isSelectGroup;
                int lastChild = isSelectChild;
                isSelectGroup = groupPosition;
                isSelectChild = downLoadChildPosition;
                notifyChildChanged(lastGroup, lastChild);
            }
            isSelectChild = downLoadChildPosition;
            isSelectGroup = downLoadGroupPosition;

            // Counted as bought when the resource has no buy name or is free to use; this later
            // picks the finished state 3 rather than 7.
            if (TextUtils.isEmpty(res.getBuyName())) {
                isBuyState = true;
            } else {
                if (res.isFreeUse()) {
                    isBuyState = true;
                } else {
                    isBuyState = false;
                }
            }
            // Requires this group's manager to be an EffectGroupItemManager, because the group's
            // "isGl" value is read from its material group.
            String isGl = ((EffectGroupItemManager) (((EffectGroupRes) mGroups.get(downLoadGroupPosition)).getEffectManager())).getMaterialEffectGroup().getIsGl();
            int state = 0;
            if (res instanceof TouchAnimRes) {
                state = ((TouchAnimRes) res).getState();
            } else if (res instanceof FilterRes) {
                state = ((FilterRes) res).getState();
            } else if (res instanceof GifFrameRes) {
                state = ((GifFrameRes) res).getState();
            }
            // The effect is applied directly when its file exists and isGl is "1", or when its
            // state is anything other than 0. Only state 0 reaches startDownLoad, for example
            // state 0 with the file present but isGl "0". startDownLoad then finds the file and
            // jumps straight to 100.
            if ((fileIsExists && "1".equals(isGl)) || state != 0) {
                showBgOnClick(holder, groupPosition, childPosition, res);
            } else {
                startDownLoad(materialEffect, holder);
            }
        } else {
            ToastUtils.show(mContext, R.string.download_title);
        }
    }

    /**
     * Treats every state except 0 and 6 as present; a resource of an unhandled type counts as
     * state 0 and so as missing.
     */
    private boolean theResourceIsExist(WBRes res) {
        int state = 0;
        if (res instanceof TouchAnimRes) {
            state = ((TouchAnimRes) res).getState();
        } else if (res instanceof FilterRes) {
            state = ((FilterRes) res).getState();
        } else if (res instanceof GifFrameRes) {
            state = ((GifFrameRes) res).getState();
        }
        return (state != 0 && state != 6);
    }

    /**
     * Applies the effect at once: the listener gets the resource with its free-use flag, this row
     * is highlighted and the group name is stored in AppConfig. The row at the previous child
     * index within the newly selected group is then redrawn, and the busy flag is cleared.
     */
    private void showBgOnClick(BaseViewHolder holder, int groupPosition, int childPosition, WBRes res) {
        if (isSelectChild < 0) {
            isSelectChild = 0;
        }
        final int lastChild = isSelectChild;
        isSelectGroup = groupPosition;
        isSelectChild = childPosition;
        onBglistener.onClick(res, res.isFreeUse());
        holder.setVisible(R.id.effect_selected, View.VISIBLE);
        holder.setVisible(R.id.bg_white, View.GONE);
        AppConfig.lastEffectGroupName = mGroups.get(isSelectGroup).getName();
        notifyChildChanged(isSelectGroup, lastChild);
        isDownLoading = false;
    }

    /**
     * Swaps the arrow for the progress ring, then works from the first resource entry only. No
     * resource entry at all ends as a failure.
     */
    private void startDownLoad(MaterialEffect materialEffect, BaseViewHolder holder) {
        final AnnulusCustomizeView pb_down_load = holder.get(R.id.progress_down);
        holder.get(R.id.iv_down).setVisibility(View.GONE);
        pb_down_load.setVisibility(View.VISIBLE);
        List<Resource> resourceDtos = materialEffect.getResourceDtos();
        String dirsPathFile = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(mContext)).append("/").append(materialEffect.getMaterialPath()).toString();
        if (resourceDtos != null && resourceDtos.size() > 0) {
            Resource resourceDto = resourceDtos.get(0);
            Resource resourceDto1 = AppDataManager.getInstance().load(Resource.class, resourceDto.getResourceId());
            // If the resource is recorded as downloaded and the folder exists, progress jumps to
            // 100. If only the folder exists, the records are written first and then progress
            // jumps to 100. Otherwise the archive is fetched.
            if (null != resourceDto1 && resourceDto1.isDownState() && FileUtils.exists(dirsPathFile)) {
                showDownLoadProgress(100);
            } else if (FileUtils.exists(dirsPathFile)) {
                saveResourceInfo(materialEffect, resourceDto);
                showDownLoadProgress(100);
            } else {
                downLoadResource(materialEffect, resourceDto);
            }
        } else {
            downLoadFailed(R.string.the_resource_was_not_found);
        }
    }

    /**
     * Records a finished download: the group is stored through insertMaterialEffectGroup, a
     * MaterialInfo copy is inserted only if none exists, and the resource row is marked downloaded
     * and updated or inserted. It runs on the main thread from startDownLoad and on the IO thread
     * from onUnZip.
     */
    private void saveResourceInfo(final MaterialEffect materialEffect, Resource resourceDto) {
        insertMaterialEffectGroup(materialEffect);
        MaterialInfo materialInfo = AppDataManager.getInstance().getMaterialInfoDao().load(materialEffect.getMaterialId());
        if (materialInfo == null) {
            MaterialInfo materialInfo1 = MaterialCopier.createPurchasedCopy(materialEffect);
            AppDataManager.getInstance().insert(materialInfo1);
        }
        resourceDto.setDownState(true);
        Resource resourceDto1 = (Resource) AppDataManager.getInstance().getResourceDao().load(resourceDto.getResourceId());
        if (null != resourceDto1) {
            AppDataManager.getInstance().update(resourceDto);
        } else {
            AppDataManager.getInstance().insert(resourceDto);
        }
    }

    /**
     * Unzips on the IO scheduler, deletes the archive and writes the records there, then completes
     * on the main thread with the final 100 progress. Anything thrown in those steps, including
     * the IOException for a failed unzip, reaches onError and ends the download as failed.
     */
    private void onUnZip(final String zipPath, final String touchGroupPath, final MaterialEffect materialInfo, final Resource resourceBean) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (!FileUnzipper.unzip(zipPath, touchGroupPath)) {
                    throw new IOException("unzip " + zipPath);
                }
                FileUtils.deleteFile(zipPath);
                saveResourceInfo(materialInfo, resourceBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())//切换到IO线程解压
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理结果
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String materialGroupEntity) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", String.valueOf(e.getMessage()));
                        downLoadFailed(R.string.download_failed);
                    }

                    @Override
                    public void onComplete() {
                        showDownLoadProgress(100);
                    }
                });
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
     * Stores the progress on the downloading resource and redraws its row with the Integer
     * payload. At 100 or more it waits 500 ms, then sets the state of a touch or GIF resource to 3
     * or 7 from isBuyState, clears the busy flag, sends "success" and gives the resource to the
     * listener with free use false.
     */
    private void showDownLoadProgress(int progress) {
        EffectGroupRes effectGroupRes = (EffectGroupRes) mGroups.get(downLoadGroupPosition);
        WBManager wbManager = effectGroupRes.getEffectManager();
        wbManager.getRes(downLoadChildPosition).setProgress(progress);
        notifyChildChanged(downLoadGroupPosition, downLoadChildPosition, progress);
        if (progress >= 100) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The download positions are read when the delayed runnable runs, not when it
                    // is posted.
                    WBRes res = ((EffectGroupRes) mGroups.get(downLoadGroupPosition)).getEffectManager().getRes(downLoadChildPosition);
                    if (res instanceof TouchAnimRes) {
                        if (isBuyState) {
                            ((TouchAnimRes) res).setState(3);
                        } else {
                            ((TouchAnimRes) res).setState(7);
                        }
                    } else if (res instanceof GifFrameRes) {
                        if (isBuyState) {
                            ((GifFrameRes) res).setState(3);
                        } else {
                            ((GifFrameRes) res).setState(7);
                        }
                    }
                    isDownLoading = false;
                    notifyChildChanged(downLoadGroupPosition, downLoadChildPosition, "success");
                    onBglistener.onClick(res, false);
                }
            }, 500);
        }
    }

    /**
     * Moves the group's touch and GIF children from state 5 to 3 and from 6 to 0; filter resources
     * and all other states are left alone.
     */
    private void updateTouchState(int groupPosition) {
        EffectGroupRes effectGroupRes = (EffectGroupRes) mGroups.get(groupPosition);
        WBManager wbManager = effectGroupRes.getEffectManager();
        for (int i = 0; i < wbManager.getCount(); i++) {
            WBRes res = wbManager.getRes(i);
            if (res instanceof TouchAnimRes) {
                TouchAnimRes touchAnimRes = (TouchAnimRes) res;
                if (touchAnimRes.getState() == 5) {
                    touchAnimRes.setState(3);
                } else if (touchAnimRes.getState() == 6) {
                    touchAnimRes.setState(0);
                }
            } else if (res instanceof GifFrameRes) {
                GifFrameRes gifFrameRes = (GifFrameRes) res;
                if (gifFrameRes.getState() == 5) {
                    gifFrameRes.setState(3);
                } else if (gifFrameRes.getState() == 6) {
                    gifFrameRes.setState(0);
                }
            }
        }
    }

    /**
     * Fetches the effect's archive into the material directory under the MD5 of its URL plus
     * ".zip", then hands it to onUnZip. Failures are reported 500 ms later through downLoadFailed.
     */
    private void downLoadResource(final MaterialEffect materialEffect, Resource resource) {
        String contentUrl = resource.getContentUrl();
        String url = MaterialUrls.getEffectFileUrl(contentUrl, materialEffect.getGroupName(), materialEffect.getMaterialName());
        final String path = StorageDirs.getMediaDirs().getMaterialDir(mContext);
        final StringBuffer fileName = new StringBuffer();
        fileName.append(Md5Utils.md5(url)).append(".zip");
        final StringBuffer zipPathFile = new StringBuffer().append(path).append("/").append(fileName);

        // An empty URL fails before any request is made.
        if (TextUtils.isEmpty(url)) {
            downLoadFailed(R.string.the_resource_was_not_found);
            return;
        }
        // The request is tagged with the adapter's context.
        OkGo.<File>get(url).tag(mContext).execute(new FileCallback(path, fileName.toString()) {
            @Override
            public void onSuccess(Response<File> response) {
                onUnZip(zipPathFile.toString(), path, materialEffect, resource);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downLoadFailed(R.string.download_failed);
                    }
                }, 500);
            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // The fraction runs from 0 to 1; for example 0.734 gives 73. A full 1.0 is capped
                // at 99, so the row shows 100 only after unzipping and recording finish.
                int progressValue = (int) (progress.fraction * 100);
                showDownLoadProgress(Math.min(progressValue, 99));
            }
        });
    }

    /**
     * Must be set before children are bound; the click path calls this listener without a null
     * check.
     */
    public void setListener(OnClickResListener listener) {
        this.onBglistener = listener;
    }

    /**
     * Makes sure the effect's group is stored. A group unknown to EffectGroupManager is skipped.
     * On the IO scheduler a missing stored group is built and inserted, while an existing one with
     * JSON gets its insert time settled and is updated. The resulting group is then passed to
     * EffectGroupManager.updateData.
     */
    public void insertMaterialEffectGroup(final MaterialEffect materialEffect) {
        final MaterialEffectGroup materialEffectGroup = EffectGroupManager.getInstance(mContext).getMaterialGroupById(materialEffect.getGroupId());
        if (materialEffectGroup == null) {
            return;
        }
        Observable.just(materialEffectGroup).subscribeOn(Schedulers.io()).map(new Function<MaterialEffectGroup, MaterialEffectGroup>() {
            @Override
            public MaterialEffectGroup apply(MaterialEffectGroup materialEffectGroup) throws Exception {
                if (materialEffectGroup != null) {
                    MaterialGroup materialGroup = (MaterialGroup) AppDataManager.getInstance().load(MaterialGroup.class, materialEffectGroup.getGroupId());
                    if (materialGroup == null) {
                        // A new group counts as bought only when its permission is "01"; its use
                        // days come from that permission, and its insert time is set 100 ms after
                        // the start time.
                        if (materialEffectGroup.getPermission().equals("01")) {
                            materialEffectGroup.setBuy(true);
                        } else {
                            materialEffectGroup.setBuy(false);
                        }
                        long startTime = System.currentTimeMillis();
                        materialEffectGroup.setUseDays(MaterialGroupHelper.getGroupTypeCode(materialEffectGroup.getPermission()));
                        materialEffectGroup.setStartTime(startTime);
                        materialEffectGroup.setInsertTime(startTime + 100);
                        materialEffectGroup.setCount(materialEffectGroup.getStickerMaterialDtos().size());
                        MaterialGroup materialGroup1 = MaterialGroupHelper.toStoredGroup(materialEffectGroup);
                        AppDataManager.getInstance().insert(materialGroup1);
                    } else if (!TextUtils.isEmpty(materialGroup.getJson())) {
                        MaterialEffectGroup materialGroup2 = GsonHelper.fromJson(materialGroup.getJson(), MaterialEffectGroup.class);
                        // A positive stored insert time is kept; otherwise now is written onto the
                        // stored row before it is updated, and the parsed copy gets the same
                        // value.
                        if (materialGroup.getInsertTime() > 0) {
                            materialGroup2.setInsertTime(materialGroup.getInsertTime());
                        } else {
                            materialGroup.setInsertTime(System.currentTimeMillis());
                            materialGroup2.setInsertTime(materialGroup.getInsertTime());
                        }
                        materialGroup2.setCount(materialGroup2.getStickerMaterialDtos().size());
                        AppDataManager.getInstance().update(materialGroup);
                        return materialGroup2;
                    }
                }
                return materialEffectGroup;
            }
        }).subscribe(new Observer<MaterialEffectGroup>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MaterialEffectGroup materialGroupEntity) {
                EffectGroupManager.getInstance(mContext).updateData(materialGroupEntity, materialEffect);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the download flow is not told about them.
                Log.e("MMM", "onError" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
