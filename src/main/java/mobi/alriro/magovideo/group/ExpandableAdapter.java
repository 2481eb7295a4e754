/*
 * Binds a two-level list of resource groups and their items for a grouped RecyclerView, and drives
 * selection and on-demand download of background materials. Header binding styles each group,
 * while child binding styles items only for EffectGroupRes groups, whose children come from their
 * effect manager. A tap on a cached background item parses its stored JSON, may first refresh the
 * group record over the network, then either applies the local file or downloads it with OkGo,
 * reporting progress through partial-bind payloads. Selection (isSelectGroup, isSelectChild), the
 * download position and the isDownLoading flag are shared by these paths, which lets one
 * apply-or-download run at a time. After a download the item's JSON and database records are
 * updated and the listener is told to apply the item.
 */
package mobi.alriro.magovideo.group;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.material.MaterialCopier;
import app.material.MaterialGroupHelper;
import app.material.MaterialUrls;

import network.ApiUrls;
import app.util.NetworkUtil;

import com.bumptech.glide.Glide;
import com.example.solnenex.bean.MaterialBackgroundGroupEntity;
import com.example.solnenex.bean.MaterialBg;
import com.example.solnenex.bean.MaterialBgGroup;
import com.example.solnenex.bean.MaterialGroup;
import com.example.solnenex.bean.MaterialInfo;
import com.example.solnenex.bean.Resource;
import com.example.solnenex.utils.calculate.GsonHelper;
import com.example.solnenex.utils.calculate.Md5Utils;
import com.example.solnenex.views.AnnulusCustomizeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.resources.BgColorImageRes;
import mobi.alriro.magovideo.resources.BgGroupManager;
import mobi.alriro.magovideo.resources.BgImageRes;
import mobi.alriro.magovideo.resources.EffectGroupRes;
import mobi.alriro.magovideo.resources.bg.SdcardBgManager;
import mobi.alriro.magovideo.widgets.OnItemClickListener;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;

import common.AppConfig;
import common.AppDataManager;
import common.ToastUtils;

import app.storage.FileUtils;
import app.storage.StorageDirs;

import app.util.DensityUtil;

import vip.VipManager;

/**
 * Adapter over a caller-supplied WBRes list; every group gets a header from one layout and no
 * footer, and all child rows share one item layout.
 */
public class ExpandableAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Receives applied items and refreshed groups; the click handler that starts these paths is
     * only attached while this is non-null.
     */
    private OnClickResListener onBglistener;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show up on the next
     * notify.
     */
    private List<WBRes> mGroups;
    /**
     * Position of the item whose apply or download is running; download callbacks and
     * saveResourceInfo read these instead of a holder, and child binding shows the progress ring
     * only at this position.
     */
    private int downLoadGroupPosition,downLoadChildPosition;

    public void setRemindListener(LongTouchRemindListener remindListener) {
        this.remindListener = remindListener;
    }

    private LongTouchRemindListener remindListener;
    private OnItemClickListener touchListener;
    /**
     * Set when showBgStateClick starts; while true, further taps only show a toast. Cleared by
     * showBgOnClick, by saveResourceInfo, and on download error or an empty URL.
     */
    private boolean isDownLoading=false;
    /**
     * Bound to the looper of the thread that creates the adapter; used to delay the
     * download-failure handling.
     */
    private Handler myHandler=new Handler();
    public ExpandableAdapter(Context context, List<WBRes> groups) {
        super(context);
        this.mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only an EffectGroupRes has children; every other group reports none.
        if (!(mGroups.get(groupPosition) instanceof EffectGroupRes)) {
            return 0;
        }
        return ((EffectGroupRes) mGroups.get(groupPosition)).getEffectManager().getCount();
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
    public int getHeaderLayout(int viewType) {
        return R.layout.layout_effect_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.layout_effect_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Only the three group kinds below are styled; a header for any other WBRes keeps whatever
        // the reused holder last showed.
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            EffectGroupRes group = (EffectGroupRes) mGroups.get(groupPosition);
            // Each header gets a fresh rounded rectangle, 6 dp corners, filled with the group's
            // colour icon.
            GradientDrawable drawableBgColor =new GradientDrawable();
            drawableBgColor.setShape(GradientDrawable.RECTANGLE);
            drawableBgColor.setCornerRadius(DensityUtil.dpToPx(mContext, 6));//矩形四个圆角
            drawableBgColor.setColor(group.getColorIcon());//设置颜色
            holder.get(R.id.ll_txt_bg).setBackground(drawableBgColor);
            holder.setText(R.id.tv_group_name, group.getName());
            holder.setImageBitmap(R.id.img_group_icon, group.getIconBitmap());
            holder.setVisible(R.id.img_group_selected,  View.GONE);

            // For effect groups the expand state toggles the open arrow, and collapsing also hides
            // the mask.
            if (group.isExpand()) {
                holder.setVisible(R.id.img_open_item, View.VISIBLE);
            } else {
                holder.setVisible(R.id.img_open_item, View.GONE);
                holder.setVisible(R.id.img_group_mask, View.GONE);
            }
        }else if(mGroups.get(groupPosition) instanceof BgColorImageRes){
            BgColorImageRes group = (BgColorImageRes) mGroups.get(groupPosition);
            holder.setImageBitmap(R.id.img_group_icon, group.getIconBitmap());
            holder.setText(R.id.tv_group_name, group.getName());
            GradientDrawable drawableBgColor =new GradientDrawable();
            drawableBgColor.setShape(GradientDrawable.RECTANGLE);
            drawableBgColor.setCornerRadius(DensityUtil.dpToPx(mContext, 6));//矩形四个圆角
            drawableBgColor.setColor(group.getColorIcon());//设置颜色
            holder.get(R.id.ll_txt_bg).setBackground(drawableBgColor);
            // Colour groups never show the arrow; expansion is shown by the selected mark instead.
            holder.setVisible(R.id.img_open_item, View.GONE);
            if (group.isExpand()) {
                holder.setVisible(R.id.img_group_selected, View.VISIBLE);
            } else {
                holder.setVisible(R.id.img_group_selected, View.GONE);
            }
        }else if(mGroups.get(groupPosition) instanceof BlurBackgroundRes){
            BlurBackgroundRes group = (BlurBackgroundRes) mGroups.get(groupPosition);
            holder.setImageBitmap(R.id.img_group_icon, group.getIconBitmap());
            holder.setText(R.id.tv_group_name, group.getName());
            GradientDrawable drawableBgColor =new GradientDrawable();
            drawableBgColor.setShape(GradientDrawable.RECTANGLE);
            drawableBgColor.setCornerRadius(DensityUtil.dpToPx(mContext, 6));//矩形四个圆角
            drawableBgColor.setColor(group.getColorIcon());//设置颜色
            holder.get(R.id.ll_txt_bg).setBackground(drawableBgColor);
            holder.setVisible(R.id.img_open_item, View.GONE);
            if (group.isExpand()) {
                holder.setVisible(R.id.img_group_selected, View.VISIBLE);
            } else {
                holder.setVisible(R.id.img_group_selected, View.GONE);
            }
            holder.setVisible(R.id.img_group_mask, View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition) {
        // A holder may be reused, so the download arrow, progress ring and selection overlay are
        // reset before any branch shows them.
        ImageView ivDown=(ImageView) holder.get(R.id.iv_down);
        ivDown.setVisibility(View.GONE);
        View effect_selected= holder.get(R.id.ll_item_icon);
        AnnulusCustomizeView progressDown=(AnnulusCustomizeView) holder.get(R.id.progress_down);
        progressDown.setVisibility(View.GONE);
        final ImageView img_item_icon= holder.get(R.id.img_item_icon);
        holder.setVisible(R.id.effect_selected,View.GONE);
        // Concatenation of the two positions, for example group 2 child 5 gives "25"; the icon is
        // tagged with it and an image is loaded only while the tag still matches.
        final String tag=""+groupPosition+childPosition;
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            final EffectGroupRes group = (EffectGroupRes) mGroups.get(groupPosition);
            final WBRes res=group.getEffectManager().getRes(childPosition);
            img_item_icon.setTag(tag);
            if (res instanceof BgColorImageRes) {
                // Colour swatches get a fixed 43 dp width, and other items go back to wrap
                // content.
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DensityUtil.dpToPx(mContext,43),RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.get(R.id.root_view).setLayoutParams(layoutParams);
                BgColorImageRes bg = (BgColorImageRes) res;
                // A pure white swatch shows the bg_white view behind it.
                if (bg.getColor() == Color.WHITE) {
                    holder.setVisible(R.id.bg_white, View.VISIBLE);
                } else {
                    holder.setVisible(R.id.bg_white, View.GONE);
                }

                holder.get(R.id.effect_selected).setBackgroundResource(R.drawable.shape_frame_buttons_bg_select);

                if (img_item_icon.getTag().equals(tag)) {
                    ColorDrawable colorDrawable = new ColorDrawable(bg.getColor());
                    img_item_icon.setBackground(null);
                    // Glide draws the solid ColorDrawable, so swatches and image items go through
                    // the same loader.
                    Glide.with(RightVideoApplication.context)
                            .load(colorDrawable)
                            .into(img_item_icon);
                }

                GradientDrawable drawableBgColor = new GradientDrawable();
                drawableBgColor.setShape(GradientDrawable.RECTANGLE);
                drawableBgColor.setCornerRadius(DensityUtil.dpToPx(mContext, 6));//矩形四个圆角
                drawableBgColor.setColor(bg.getColor());//设置颜色
                drawableBgColor.setAlpha(255);
                effect_selected.setBackground(drawableBgColor);

            }else{
                holder.setVisible(R.id.bg_white,View.GONE);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder.get(R.id.root_view).setLayoutParams(layoutParams);
                // Cached-icon items get download badges by state: 0 and 6 show the download arrow,
                // or the progress ring at the running download position, while 3, 5 and 7 show
                // neither. Any other state keeps both hidden from the reset above.
                if(res.getIconType().equals(WBRes.LocationType.CACHE)){
                    if(res instanceof BgImageRes){
                        switch (((BgImageRes) res).getState()){
                            case 0:
                            case 6:
                                ivDown.setVisibility(View.VISIBLE);
                                if(downLoadGroupPosition==groupPosition&&downLoadChildPosition==childPosition){
                                    progressDown.setProgress(res.getProgress());
                                    progressDown.setVisibility(View.VISIBLE);
                                    ivDown.setVisibility(View.GONE);
                                }else {
                                    progressDown.setVisibility(View.GONE);
                                    ivDown.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                            case 5:
                            case 7:
                                progressDown.setVisibility(View.GONE);
                                ivDown.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // Cached icons are fetched from a URL built from the icon file name and the
                    // group name.
                    if(img_item_icon.getTag().equals(tag)){
                        Glide.with(RightVideoApplication.context)
                                .load(MaterialUrls.getBackgroundIconUrl(res.getIconFileName(),group.getName()))
                                .into(img_item_icon);
                    }

                }else{
                    if(img_item_icon.getTag().equals(tag)){
                        img_item_icon.setImageBitmap(res.getIconBitmap());
                    }
                }
                GradientDrawable drawableBgColor = new GradientDrawable();
                drawableBgColor.setShape(GradientDrawable.RECTANGLE);
                drawableBgColor.setCornerRadius(DensityUtil.dpToPx(mContext, 6));//矩形四个圆角
                drawableBgColor.setColor(res.getColorIcon());//设置颜色
                drawableBgColor.setAlpha(255);
                effect_selected.setBackground(drawableBgColor);

                // The overlay uses a mutated copy, so setting alpha 200 on it leaves alpha 255 on
                // the background drawable that shares its constant state.
                GradientDrawable drawableSelected = (GradientDrawable) drawableBgColor.getConstantState().newDrawable().mutate();
                drawableSelected.setAlpha(200);
                holder.get(R.id.effect_selected).setBackground(drawableSelected);

            }
            holder.setText(R.id.tv_item_name, res.getName());

            // Items with a buy name get a badge: the yes icon for VIP users or free-to-use items,
            // the no icon otherwise.
            if( res.getBuyName() != null) {
                holder.setVisible(R.id.img_vio_tag, View.VISIBLE);
                if (VipManager.getInstance(RightVideoApplication.context).isVip()) {
                    holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_yes_icon));
                } else {
                    if (res.isFreeUse()) {
                        holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_yes_icon));
                    } else {
                        holder.setImageBitmap(R.id.img_vio_tag, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.pro_no_icon));
                    }
                }
            }else {
                holder.setVisible(R.id.img_vio_tag,View.GONE);
            }
            // A new listener is made on each bind, so its flags start fresh every time the row is
            // bound.
            if (touchListener != null) {
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    private boolean isLongClicking = false;
                    private boolean isFastClick=false;
                    private long touhDownTime;
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Down records the time, arms the long press and reports an item click at
                        // once.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touhDownTime=System.currentTimeMillis();
                            isLongClicking = true;
                            if (touchListener != null && res != null) {
                                touchListener.itemClick(res);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (touchListener != null && res != null) {
                                touchListener.itemUp(res);
                            }
                            // isFastClick stays false until the first release, so the first tap
                            // never shows the reminder; a later release, while the long press has
                            // not fired, does. Example: two 150 ms taps on the same bound row show
                            // it only on the second.
                            if(isLongClicking&&isFastClick) {
                                if(remindListener!=null){
                                    remindListener.onShowRemind(holder.get(R.id.img_item_icon));
                                }
                                isLongClicking = false;
                            }
                            isFastClick=true;
                        }
                        // Checked on every event, so a move or release more than 200 ms after down
                        // fires the long press once, since the flag is then cleared.
                        long time=System.currentTimeMillis()-touhDownTime;

                        if (touchListener != null && isLongClicking&&time>200&&res != null) {
                            isLongClicking = false;
                            // A negative previous child is treated as child 0 before the old cell
                            // is redrawn.
                            if (isSelectChild < 0) {
                                isSelectChild=0;
                            }
                            int tempChild=isSelectChild;
                            isSelectGroup = groupPosition;
                            isSelectChild = childPosition;
                            // The old cell is redrawn only when the child index changes, and it is
                            // looked up in the newly selected group.
                            if(tempChild!=isSelectChild){
                                holder.setVisible(R.id.bg_white, View.GONE);
                                holder.setVisible(R.id.effect_selected, View.VISIBLE);
                                notifyChildChanged(isSelectGroup, tempChild);
                            }

                            touchListener.effectChildItemLongClick(res, groupPosition, childPosition);
                        }

                        // Returning false leaves the event to the view, so the click listener
                        // below still runs.
                        return false;
                    }
                });
            }
            if (onBglistener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        MaterialBg materialInfo=null;
                        // Only cached BgImageRes items with stored JSON take the state paths;
                        // every other item is applied directly.
                        if(res.getIconType().equals(WBRes.LocationType.CACHE)&&res instanceof BgImageRes){
                            String bgJson=((BgImageRes) res).getBgJson();
                            if(!TextUtils.isEmpty(bgJson)){
                                materialInfo=GsonHelper.fromJson(bgJson,MaterialBg.class);
                            }
                        }
                        if(materialInfo!=null){
                            // Cleared here and recomputed in showBgStateClick.
                            isBuyState=false;
                            // States 5 and 6 first reload group info from the server; other states
                            // go straight to apply-or-download.
                            switch (((BgImageRes) res).getState()){
                                case 5:
                                case 6:
                                    refreshMaterialGroupState(materialInfo, holder, groupPosition, childPosition, res);
                                    break;
                                default:
                                    showBgStateClick( materialInfo, holder, groupPosition, childPosition, res);
                                    break;
                            }

                        }else {
                            showBgOnClick(holder,groupPosition,childPosition,res);
                        }

                    }
                });
            }
            // The stored selection decides the overlay on every rebind.
            if (isSelectGroup == groupPosition && isSelectChild == childPosition) {
                holder.setVisible(R.id.bg_white, View.GONE);
                holder.setVisible(R.id.effect_selected, View.VISIBLE);
            } else {
                holder.setVisible(R.id.effect_selected, View.GONE);
            }
        }
    }

    public void setSetFirst(boolean setFirst) {
        isSetFirst = setFirst;
    }


    private boolean isBuyState;
    /**
     * Stores the selection and redraws only the newly selected cell.
     */
    public void setSelectGroup(int selectGroup, int selectChild) {
        this.isSelectGroup = selectGroup;
        this.isSelectChild = selectChild;
        notifyChildChanged(isSelectGroup, isSelectChild);

    }
    public void setListener(OnClickResListener l) {
        onBglistener = l;
    }

    public void setOnItemTouchListener(OnItemClickListener l) {
        touchListener = l;
    }
    /**
     * Receives the icon view that anchors the reminder shown on repeated quick taps.
     */
    public interface LongTouchRemindListener{
        void onShowRemind(View view);
        void onClick( WBRes localgroupslist);
    }
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(final BaseViewHolder holder, final int groupPosition, final int childPosition, List<Object> payloads ) {
        EffectGroupRes group = (EffectGroupRes) mGroups.get(groupPosition);
       final WBRes  localgroupslist=group.getEffectManager().getRes(childPosition);
        final AnnulusCustomizeView progressDown=(AnnulusCustomizeView) holder.get(R.id.progress_down);
        ImageView ivDown=(ImageView) holder.get(R.id.iv_down);
        if(payloads.get(0).toString().equals("error")){
            ivDown.setVisibility(View.VISIBLE);
            progressDown.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white,View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        }else if(payloads.get(0).toString().equals("success")){
            ivDown.setVisibility(View.GONE);
            progressDown.setVisibility(View.GONE);
            holder.setVisible(R.id.bg_white,View.GONE);
            holder.setVisible(R.id.effect_selected, View.VISIBLE);
        }else {
            progressDown.setVisibility(View.VISIBLE);
            progressDown.setProgress(localgroupslist.getProgress());
            ivDown.setVisibility(View.GONE);
        }

    }
    /**
     * 判断指定的Group是不是处于展开状态
     */
    public boolean isExpand(int groupPosition) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            return ((EffectGroupRes) mGroups.get(groupPosition)).isExpand();
        }
        return false;
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, true);
    }

    /**
     * Effect groups insert their children with animation, or refresh everything without it; colour
     * and blur groups have no children, so only their header is redrawn to show the selected mark.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(true);
            if (animate) {
                notifyGroupChanged(groupPosition);
                notifyChildrenInserted(groupPosition);
            } else {
                notifyDataChanged();
            }
        } else if (mGroups.get(groupPosition) instanceof BgColorImageRes) {
            ((BgColorImageRes) mGroups.get(groupPosition)).setExpand(true);
            notifyGroupChanged(groupPosition);
        }else if (mGroups.get(groupPosition) instanceof BlurBackgroundRes) {
            ((BlurBackgroundRes) mGroups.get(groupPosition)).setExpand(true);
            notifyGroupChanged(groupPosition);
        }
    }

    /**
     * Collapses with a full refresh and no animation.
     */
    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * Animated collapse, then redraws the given previous header and this one so their arrows
     * update.
     */
    public void collapseGroup(int groupPosition,int before) {
        collapseGroup(groupPosition, true);
        //刷新键头
        notifyGroupChanged(before);
        notifyGroupChanged(groupPosition);
    }
    /**
     * Any other group kind keeps its state but still triggers the notify below.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        if (mGroups.get(groupPosition) instanceof EffectGroupRes) {
            ((EffectGroupRes) mGroups.get(groupPosition)).setExpand(false);
        }else if(mGroups.get(groupPosition) instanceof BgColorImageRes){
            ((BgColorImageRes) mGroups.get(groupPosition)).setExpand(false);
        }else if(mGroups.get(groupPosition) instanceof BlurBackgroundRes){
            ((BlurBackgroundRes) mGroups.get(groupPosition)).setExpand(false);
        }
        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }

    }

    private void getMaterialGroupInfo(final MaterialBg materialBg, final BaseViewHolder holder, final int groupPosition, final int childPosition,final WBRes res) {
        // Asks the server for the group's info by id with type "01"; only a body that parses with
        // code "200" and non-null data goes on. Start, finish and error only call the base class,
        // so a failed request changes nothing here.
        GetRequest request = OkGo.get(ApiUrls.groupInfoUrl);
        request.params("id",materialBg.getGroupId().longValue(),new boolean[0]);
        request.params("type","01",new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                MaterialBackgroundGroupEntity userInfoEntity = GsonHelper.fromJson(response.body(),MaterialBackgroundGroupEntity.class);
                if (userInfoEntity!=null&&"200".equals(userInfoEntity.getCode())){
                    MaterialBgGroup result=userInfoEntity.getData();
                    if(result!=null){
                        refreshMaterialGroup(materialBg,result, holder, groupPosition, childPosition, res);
                    }

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    // 判断是更新素材
    private void refreshMaterialGroup(final MaterialBg materialBg,MaterialBgGroup material, final BaseViewHolder holder, final int groupPosition, final int childPosition, final WBRes res){
        // Only a group already stored locally with JSON is refreshed; otherwise the tap ends here
        // without applying.
        MaterialGroup materialGroup=AppDataManager.getInstance().load(MaterialGroup.class,material.getGroupId());
        if(materialGroup!=null&&!TextUtils.isEmpty(materialGroup.getJson())){
            MaterialBgGroup materialBgGroup=GsonHelper.fromJson(materialGroup.getJson(),MaterialBgGroup.class);
            long startTime=System.currentTimeMillis();
            // Permission comes from the server reply: "01" sets the buy flag and any other value
            // clears it, while the start time is reset to now either way.
            materialBgGroup.setPermission(material.getPermission());
            if(material.getPermission().equals("01")){
                materialBgGroup.setStartTime(startTime);

                materialBgGroup.setBuy(true);
            }else {

                materialBgGroup.setStartTime(startTime);

                materialBgGroup.setBuy(false);
            }
            // Keeps a positive stored insert time, otherwise uses now plus 100 ms, and writes it
            // to both the stored record and the object passed to the listener.
            long insertTime=materialGroup.getInsertTime()>0?materialGroup.getInsertTime():startTime+100;
            //更新资源的个数
            materialBgGroup.setCount(material.getStickerMaterialDtos().size());
            // The count was just set from the size of the server's sticker list, and the converted
            // record replaces the stored one.
            MaterialGroup groupRecord= MaterialGroupHelper.toStoredGroup(materialBgGroup);
            groupRecord.setInsertTime(insertTime);
            AppDataManager.getInstance().update(groupRecord);

            materialBgGroup.setInsertTime(insertTime);
            onBglistener.onRefreshBgGroup(materialBgGroup);
            // Moves this group's items from state 5 to 3 and from 6 to 0, so the next tap skips
            // the refresh, then continues with apply-or-download for the tapped item.
            this.updateBgState(groupPosition);
            showBgStateClick(materialBg, holder, groupPosition, childPosition, res);
        }
    }

    /**
     * 获取素材组信息
     *
     */
    private void refreshMaterialGroupState(final MaterialBg materialBg, final BaseViewHolder holder, final int groupPosition, final int childPosition, final WBRes res){
        // Without a network only a toast is shown, and the item is neither applied nor downloaded.
        if(NetworkUtil.isNetworkAvailable(mContext)){
            getMaterialGroupInfo(materialBg, holder, groupPosition, childPosition, res);
        }else {
            ToastUtils.show(mContext,R.string.net_work_error);
        }
    }
    private void showBgStateClick(final MaterialBg materialBg, final BaseViewHolder holder, final int groupPosition, final int childPosition, final WBRes res){
        // One apply or download at a time: the flag is set here and cleared by showBgOnClick,
        // saveResourceInfo or the error paths.
        if(!isDownLoading) {

            final Resource bg = materialBg.getResource();
            String resourcePath=getBgResourcePath(materialBg);
            downLoadGroupPosition=groupPosition;
            downLoadChildPosition=childPosition;
             isDownLoading=true;
            // Redraws the previously selected cell, in its own group, so its highlight can clear.
            if(this.isSelectChild >= 0) {
                int numGroup = this.isSelectGroup;
                int num = this.isSelectChild;
                isSelectChild=childPosition;
                isSelectGroup=groupPosition;
                notifyChildChanged(numGroup>=0?numGroup:groupPosition,num);
            }
            // Selection is set again for the case where no previous child was selected.
            isSelectChild=downLoadChildPosition;
            isSelectGroup=downLoadGroupPosition;

            // isBuyState ends true for items with no buy name or that are free to use, and false
            // otherwise; saveResourceInfo turns it into state 3 or 7.
            if(!TextUtils.isEmpty(res.getBuyName())){
                if(res.isFreeUse()){
                    isBuyState=true;
                }else {
                    isBuyState=false;
                }
            }else {
                isBuyState=true;
            }
            // A resource marked downloaded whose file exists is applied at once; otherwise the
            // download starts.
            if (bg.getDownState()&& FileUtils.exists(resourcePath)) {
                showBgOnClick(holder,groupPosition,childPosition,res);
            }else {
                startDownLoad(materialBg, holder, bg, resourcePath);
            }
        }else {
            ToastUtils.show(mContext,R.string.download_title);
        }

    }
    /**
     * Casts the group's manager to SdcardBgManager and each item to BgImageRes, then maps state 5
     * to 3 and 6 to 0, leaving other states unchanged.
     */
    private void updateBgState(int groupPosition) {
        SdcardBgManager resources = (SdcardBgManager) ((EffectGroupRes)mGroups.get(groupPosition)).getEffectManager();
        for (int i = 0; i < resources.getCount(); i++) {
            BgImageRes bgImageRes= (BgImageRes) resources.getRes(i);
            if (bgImageRes.getState() == 5) {
                bgImageRes.setState(3);
            }else if(bgImageRes.getState() == 6) {
                bgImageRes.setState(0);
            }
        }
    }

    private void showBgOnClick(BaseViewHolder holder,int groupPosition, int childPosition,WBRes res) {
        // Example: with no earlier selection (-1, -1), tapping group 2 child 3 clamps the old
        // child to 0, and the group fallback gives a redraw of group 2 child 0.
        if(isSelectChild<0){
            isSelectChild=0;
        }
        int numGroup=isSelectGroup;
        int num=isSelectChild;
        isSelectGroup=groupPosition;
        isSelectChild=childPosition;
        // The listener applies the item before the old cell is redrawn; clearing isDownLoading
        // last lets the next tap through.
        onBglistener.onClick(res,false);
        holder.setVisible(R.id.effect_selected,View.VISIBLE);
        holder.setVisible(R.id.bg_white,View.GONE);
        AppConfig.lastBgGroupName = mGroups.get(groupPosition).getName();
        notifyChildChanged(numGroup>=0?numGroup:isSelectGroup,num);
        isDownLoading=false;
    }

    /**
     * The local file name is the MD5 of the full original URL, placed in the group's media folder,
     * so each URL maps to one name.
     */
    private String getBgResourcePath(MaterialBg materialInfo){
        Resource resource=materialInfo.getResource();
        String   resourceName =  Md5Utils.md5(MaterialUrls.getBackgroundOriginalUrl(resource.getContentUrl(),materialInfo.getGroupName()));
        return StorageDirs.getMediaDirs().getGroupFile(mContext,materialInfo.getGroupName(),resourceName).toString();
    }

    /**
     * Swaps the arrow for the progress ring, then downloads if the file is absent or saves the
     * item's info if it is already there.
     */
    private void startDownLoad(MaterialBg materialInfo, BaseViewHolder holder, Resource bg, String path) {
        AnnulusCustomizeView annulusProgressView=holder.get(R.id.progress_down);
        ImageView ivDown=holder.get(R.id.iv_down);
        ivDown.setVisibility(View.GONE);
        annulusProgressView.setVisibility(View.VISIBLE);
        if (bg != null) {
            if (!FileUtils.exists(path)) {
                downLoadResource(materialInfo,path);
            } else {
                saveResourceInfo();
            }
        }
    }

    private void downLoadResource(MaterialBg materialInfo,final String path){
        Resource resource=materialInfo.getResource();
        // An empty URL ends the attempt: a toast, the flag cleared, and the "error" payload so the
        // cell shows the arrow again.
        String   url = MaterialUrls.getBackgroundOriginalUrl(resource.getContentUrl(),materialInfo.getGroupName());
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(mContext,R.string.the_resource_was_not_found);
            isDownLoading=false;
            notifyChildChanged(downLoadGroupPosition, downLoadChildPosition,"error");
            return;
        }
        GetRequest request = OkGo.get(url);
        request.tag(mContext);
        // Saves into the group folder under the MD5 of the URL plus ".0"; the result is handled in
        // onFinish, not onSuccess.
        request.execute(new FileCallback(StorageDirs.getMediaDirs().getGroupDir(mContext,materialInfo.getGroupName()).toString(),Md5Utils.md5(url)+".0") {


            @Override
            public void onSuccess(Response<File> response) {

            }

            @Override
            public void onStart(Request<File, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Fraction to whole percent, truncated, so 0.456 gives 45; the value is stored on
                // the item and sent as an Integer payload, which the partial bind shows on the
                // ring.
                int count= (int) (progress.fraction*100);
                EffectGroupRes group = (EffectGroupRes) mGroups.get(downLoadGroupPosition);
                group.getEffectManager().getRes(downLoadChildPosition).setProgress(count);
                notifyChildChanged(downLoadGroupPosition, downLoadChildPosition,count);
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                // Waits 500 ms on the handler, then shows the toast, clears the flag and sends the
                // "error" payload.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext,R.string.download_failed);
                        isDownLoading=false;
                        notifyChildChanged(downLoadGroupPosition, downLoadChildPosition,"error");
                    }
                },500);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after error; info is saved only when a file exists at the
                // expected path.
                if(FileUtils.exists(path)){
                    saveResourceInfo();
                }
            }
        });
    }
    private void saveResourceInfo() {
        // Works from the stored download position, re-reading the item's JSON and marking its
        // resource downloaded before persisting it.
        EffectGroupRes group = (EffectGroupRes) mGroups.get( downLoadGroupPosition);
        BgImageRes bgImageRes=(BgImageRes) group.getEffectManager().getRes(downLoadChildPosition);
        MaterialBg materialInfo=GsonHelper.fromJson(bgImageRes.getBgJson(),MaterialBg.class);
        materialInfo.getResource().setDownState(true);
        String bgJson=GsonHelper.toJson(materialInfo);
        insertMaterialBg( materialInfo);
        //修改down后的状态
        if(isBuyState){
            bgImageRes.setState(3);
        }else {
            bgImageRes.setState(7);
        }
        bgImageRes.setBgJson(bgJson);
        isDownLoading=false;
        // The "success" payload hides both badges, then the listener applies the item.
        notifyChildChanged(downLoadGroupPosition, downLoadChildPosition,"success");
        onBglistener.onClick(bgImageRes,false);
    }


    public void insertMaterialBg(final MaterialBg materialInfo) {
        // The argument to just is computed on the calling thread; subscribeOn moves the map and
        // its database work to the io scheduler, and with no observeOn, onNext runs there too.
        Observable.just(BgGroupManager.getInstance(mContext).getMaterialGroupById(materialInfo.getGroupId()))
                .subscribeOn(Schedulers.io())
                .map(new Function<MaterialBgGroup,MaterialBgGroup>(){
                    @Override
                    public MaterialBgGroup apply(MaterialBgGroup materialGroup) throws Exception {
                        // A group not yet stored is inserted with its buy flag and item count; an
                        // already stored one is replaced by its stored JSON version along with its
                        // insert time.
                        if (materialGroup!=null) {
                            MaterialGroup materialGroup1 = AppDataManager.getInstance().load(MaterialGroup.class,materialGroup.getGroupId());
                            if (materialGroup1==null) {
                                if(materialGroup.getPermission().equals("01")){
                                    materialGroup.setBuy(true);
                                }else {
                                    materialGroup.setBuy(false);

                                }
                                // 更新资源的个数
                                materialGroup.setCount(materialGroup.getStickerMaterialDtos().size());
                                MaterialGroup groupRecord= MaterialGroupHelper.toStoredGroup(materialGroup);
                                AppDataManager.getInstance().insert(groupRecord);
                            } else if(!TextUtils.isEmpty(materialGroup1.getJson())){
                                materialGroup=GsonHelper.fromJson(materialGroup1.getJson(),MaterialBgGroup.class);
                                materialGroup.setInsertTime(materialGroup1.getInsertTime());
                            }
                            // The resource row is updated if one exists; otherwise a purchased
                            // copy of the material and the resource are both inserted.
                            Resource ssresource = materialInfo.getResource();
                            ssresource.setDownState( true);
                            Resource resource = AppDataManager.getInstance().getResourceDao()
                                    .load(ssresource.getResourceId());
                            if (resource != null) {
                                AppDataManager.getInstance().update(ssresource);
                            } else {
                                MaterialInfo info = MaterialCopier.createPurchasedCopy(materialInfo);
                                AppDataManager.getInstance().insert(info);
                                AppDataManager.getInstance().insert(ssresource);
                            }
                        }
                        return materialGroup;
                    }
                })
                .subscribe(new Observer<MaterialBgGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext( MaterialBgGroup materialGroup) {
                        // Hands the material and the resolved group to the group manager.
                        BgGroupManager.getInstance(mContext).updateData(materialInfo,materialGroup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MMM", "onError"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });





    }


}
