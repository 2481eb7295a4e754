/*
 * List item model for a paged material screen, plus the two view holders and the bind logic that
 * draw it. initItemType registers item type 2. initBindView installs a listener that sizes each
 * card by material type and picks the image URL prefix by type. It shows or hides the static and
 * animated markers, loads the banner with Glide, and sends card and background clicks to the
 * fragment callback. The VIP holder sets up its own layout and click in its constructor, so
 * binding leaves it unchanged.
 */
package com.example.solnenex.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import network.ApiUrls;

import com.bumptech.glide.Glide;
import com.example.solnenex.R;
import com.example.solnenex.adapters.paging.FreedomBean;
import com.example.solnenex.adapters.paging.ViewHolderBindListener;
import com.example.solnenex.adapters.paging.ViewHolderManager;
import com.example.solnenex.views.CircleView;

import java.io.Serializable;
import java.util.List;

import config.AppFonts;

import app.util.DensityUtil;

import common.ClickFilter;

public class SolneNexList extends FreedomBean implements Serializable {

    private String backgroundType;

    private String banner;

    private String bgColor;

    private boolean isBuy;

    private String count;

    private List<BgImageList> detailList;

    private int downLoadCount;

    private long listId;

    private List<String> imageList;

    private String isStatic;

    private List<String> labels;

    private String license;

    private MaterialGroup materialGroup;

    private MaterialInfo materialInfo;
    private List<MaterialList> materialList;
    private String materialType;

    private String name;

    /**
     * Pagination and serialNumber are the only fields the two-argument constructor sets; every
     * other field keeps its default.
     */
    private int Pagination;
    private String permission;
    private String price;
    private boolean isShowVip;

    private String progress;

    private int serialNumber;

    public int getStatus() {
        return status;
    }

    /**
     * Returned by getStatus above, which is declared before this field.
     */
    private int status;


    public SolneNexList() {

    }

    public SolneNexList(int Pagination, int serialNumber) {
        this.Pagination = Pagination;
        this.serialNumber = serialNumber;
    }

    /**
     * Holds the views of one material card, found by id in item_material_list when it is
     * constructed.
     */
    public static class SolneNexLoadItemViewHolder extends ViewHolderManager.ViewHolder {
        public int materialType;

        public TextView tv_title_name;
        public ImageView iv_icon;
        public CircleView circleView;

        public CardView card_view;

        public LinearLayout ll_bg;

        public ImageView img_gif;
        public ImageView imgVip;



        int cardWidth;
        int cardHeight;

        public SolneNexLoadItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_material_list);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            circleView = itemView.findViewById(R.id.circle_view);
            card_view = itemView.findViewById(R.id.card_view);
            ll_bg = itemView.findViewById(R.id.ll_bg);
            img_gif = itemView.findViewById(R.id.img_gif);
            imgVip = itemView.findViewById(R.id.img_vip);
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }
    }

    /**
     * Holder for the VIP card; it handles its own click and size in the constructor, so the bind
     * listener does nothing for it.
     */
    public static class MaterialListVipViewHolder extends ViewHolderManager.ViewHolder {
        public int materialType;

        public CardView card_view;

        public MaterialListVipViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_material_list_vip);

            Log.e("tag", "createViewHolder viewType 6");

            card_view = itemView.findViewById(R.id.card_view);
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tag", " itemView=12121");
                    // ClickFilter drops repeated taps on the same view, so a fast double tap
                    // starts the VIP activity only once.
                    if (!ClickFilter.isFastClick(v)) {
                        Intent intent = new Intent(v.getContext(), AppFonts.vipActivity);
                        v.getContext().startActivity(intent);
                    }
                }
            });

            // The card fills the screen width minus 40dp and is a fixed 120dp tall. On a
            // 1080px-wide screen at 3x density it is 960px by 360px.
            int cardWidth = DensityUtil.getScreenWidth(parent.getContext()) - DensityUtil.dpToPx(parent.getContext(), 40f);
            int cardHeight = DensityUtil.dpToPx(parent.getContext(), 120f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            card_view.setLayoutParams(layoutParams);
        }

        public void setMaterialType(int materialType) {
            this.materialType = materialType;
        }
    }

    /**
     * Type 2 is the item type this bean reports to the paging adapter.
     */
    @Override
    protected void initItemType() {
        setItemType(2);
    }

    /**
     * The list is read by adapter position and must hold SolneNexList items.
     */
    @Override
    protected void initBindView(List list) {
        // The listener captures the list passed in here, so later binds read whatever that same
        // list holds at each position.
        setViewHolderBindListener(new ViewHolderBindListener() {
            @Override
            public void onBindViewHolder(Fragment fragment, Context context, ViewHolderManager.ViewHolder holder, int position) {
                if (holder instanceof MaterialListVipViewHolder) {


                } else {
                    // Any other holder is cast, so it must be a SolneNexLoadItemViewHolder.
                    SolneNexLoadItemViewHolder viewHolder = (SolneNexLoadItemViewHolder) holder;
                    SolneNexList solneNex = (SolneNexList) list.get(position);

                    int width, height;
                    // "03".equals is null-tolerant, but the equals call and string switch further
                    // down throw NullPointerException on a null material type, so each item must
                    // have one.
                    if ("03".equals(solneNex.getMaterialType())) {
                        int dp2 = DensityUtil.dpToPx(context, 60f);
                        int screenWidth = DensityUtil.getScreenWidth(context);
                        // Type "03" draws square cards, two per row. On a 1080px screen at 3x
                        // density, 60dp is 180px, so width and height are (1080 - 180) / 2 = 450.
                        width = (screenWidth - dp2) / 2;
                        height = width;

                    } else {
                        // Other types draw one wide card per row with a height of about half its
                        // width. At 1080px and 3x density: width 1080 - 120 = 960 and height (960
                        // - 60) / 2 = 450.
                        int screenWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 40f);
                        width = screenWidth;
                        height = (screenWidth - DensityUtil.dpToPx(context, 20f)) / 2;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

                    viewHolder.card_view.setLayoutParams(layoutParams);


                    // Only type "14" uses the markers. isStatic equal to "1" shows circleView, and
                    // any other value, including empty, shows the animated marker instead.
                    if (solneNex.getMaterialType().equals("14")) {
                        if (!TextUtils.isEmpty(solneNex.getIsStatic()) && (solneNex.getIsStatic().equals("1"))) {
                            viewHolder.circleView.setVisibility(View.VISIBLE);
                            viewHolder.img_gif.setVisibility(View.GONE);
                        } else {
                            viewHolder.img_gif.setVisibility(View.VISIBLE);
                            viewHolder.circleView.setVisibility(View.GONE);
                        }
                    } else {
                        // Both markers are hidden here so a recycled holder that last showed a
                        // type "14" item does not keep its marker.
                        viewHolder.circleView.setVisibility(View.GONE);
                        viewHolder.img_gif.setVisibility(View.GONE);
                    }


                    String materialType = solneNex.getMaterialType();
                    String url = "";
                    // Picks the base URL that the banner name is appended to. An unknown type
                    // keeps the empty prefix, so the banner string is loaded as it stands.
                    switch (materialType) {
                        case "14":
                            url = ApiUrls.urlType14;
                            break;
                        case "12":
                            url = ApiUrls.urlType12;
                            break;
                        case "03":
                            url = ApiUrls.urlType03;
                            break;
                        case "10":
                            url = ApiUrls.urlType10;
                            break;
                        case "01":
                            url = ApiUrls.urlType01;
                            break;
                        default:
                            break;
                    }

                    viewHolder.tv_title_name.setText(solneNex.getName());

                    if (!TextUtils.isEmpty(solneNex.getBanner())) {
                        // The banner is stored as the image view's tag, and loading is skipped
                        // when a recycled holder already shows the same banner. This avoids
                        // reloading and flicker while scrolling.
                        if (viewHolder.iv_icon.getTag() == null || !viewHolder.iv_icon.getTag().equals(solneNex.getBanner())) {
                            viewHolder.iv_icon.setTag(solneNex.getBanner());
                            Glide.with(context).load(url + solneNex.getBanner()).into(viewHolder.iv_icon);
                        }
                    } else {
                        // Clearing both the Glide request and the tag stops a recycled view from
                        // keeping an old banner, and makes sure the next banner loads even if it
                        // matches the old one.
                        Glide.with(context).clear(viewHolder.iv_icon);
                        viewHolder.iv_icon.setTag(null);
                    }
                    // Both the card and its background forward to the same fragment callback with
                    // the position from this bind and the holder. Fast repeat taps are filtered
                    // first.
                    viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!ClickFilter.isFastClick(view)) {
                                getFragmentCallback(fragment).onClickCallback(view, position, viewHolder);
                            }
                        }
                    });


                    viewHolder.ll_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!ClickFilter.isFastClick(view)) {
                                getFragmentCallback(fragment).onClickCallback(view, position, viewHolder);
                            }
                        }
                    });

                }
            }
        });
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public String getBanner() {
        return banner;
    }

    public String getBgColor() {
        return bgColor;
    }


    public String getCount() {
        return count;
    }

    public List<BgImageList> getDetailList() {
        return detailList;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    /**
     * The id is stored in listId, so getId and setId read and write that field.
     */
    public long getId() {
        return listId;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getIsStatic() {
        return isStatic;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getLicense() {
        return license;
    }

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    public MaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public List<MaterialList> getMaterialList() {
        return materialList;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getName() {
        return name;
    }

    public int getPagination() {
        return Pagination;
    }


    public String getPermission() {
        return permission;
    }

    public String getPrice() {
        return price;
    }

    public String getProgress() {
        return progress;
    }

    public int getSerialNumber() {
        return serialNumber;
    }


    public boolean isBuy() {
        return isBuy;
    }

    public boolean isShowVip() {
        return isShowVip;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDetailList(List<BgImageList> detailList) {
        this.detailList = detailList;
    }

    public void setDownLoadCount(int downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public void setId(long id) {
        this.listId = id;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setIsStatic(String isStatic) {
        this.isStatic = isStatic;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        this.materialGroup = materialGroup;
    }

    public void setMaterialInfo(MaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setMaterialList(List<MaterialList> materialList) {
        this.materialList = materialList;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPagination(int pagination) {
        this.Pagination = pagination;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShowVip(boolean showVip) {
        isShowVip = showVip;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
