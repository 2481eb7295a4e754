/*
 * Turns a MaterialTouchGroup into TouchAnimRes entries, one for each item whose class name
 * resolves. initData sorts the items, works out a state code from the group's buy flag, its expiry
 * and whether the material file exists, and then adds a free or purchasable entry by permission
 * code. Subclasses must assign context and resList, and set the group, before initData runs.
 */
package mobi.alriro.magovideo.resources;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialTouch;
import com.example.solnenex.bean.MaterialTouchGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.magovideo.resources.touch.TouchGroupManagerFactory;

import common.ExpiryCalculator;

import app.storage.FileUtils;
import app.storage.StorageDirs;

public abstract class TouchEffectItemManager extends EffectItemMananger {
    protected Context context;
    protected List<WBRes> resList;
    protected MaterialTouchGroup materialTouchGroup;

    public void setMaterialTouchGroup(MaterialTouchGroup materialTouchGroup) {
        this.materialTouchGroup = materialTouchGroup;
    }

    public MaterialTouchGroup getMaterialTouchGroup() {
        return materialTouchGroup;
    }

    /**
     * Builds a plain entry with no purchase data. Color.parseColor throws on an unparseable color
     * string.
     */
    private WBRes initSDCardAssetItem(String title, String iconUrl, Class targetClass,
                                       String materialName, MaterialTouch materialTouch, String color,int state) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(title);
        res.setaClass(targetClass);
        res.setIconFileName(iconUrl);
        res.setMaterialName(materialName);
        res.setMaterialTouch(materialTouch);
        res.setIconType(WBRes.LocationType.CACHE);
        res.setColorIcon(Color.parseColor(color));
        res.setState(state);
        return res;
    }

    /**
     * Builds a purchasable entry. Its buy material comes from BuyMaterialManager for buyName, and
     * isPro is stored as free use.
     */
    private WBRes initSDCardAssetItem(String title, String iconUrl, Class targetClass,
                                      String buyName, String materialName, MaterialTouch
                                              materialTouch, String color,boolean isPro,int state) {
        TouchAnimRes res = new TouchAnimRes();
        res.setContext(context);
        res.setName(title);
        res.setaClass(targetClass);
        res.setIconFileName(iconUrl);
        res.setIconType(WBRes.LocationType.CACHE);
        res.setBuyName(buyName);
        res.setMaterialName(materialName);
        res.setMaterialTouch(materialTouch);
        res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
        res.setColorIcon(Color.parseColor(color));
        res.setState(state);
        res.setFreeUse(isPro);
        return res;
    }

    public void initData() {
        // The list is cleared first, so a missing or empty group leaves it empty rather than
        // stale.
        resList.clear();
        if(materialTouchGroup == null ||
                materialTouchGroup.getStickerMaterialDtos()==null||
                materialTouchGroup.getStickerMaterialDtos().size()<1){
            return;
        }
        String color = materialTouchGroup.getBgColor();
        List<MaterialTouch> list = materialTouchGroup.getStickerMaterialDtos();
        // Sorts the group's own list in place.
        Collections.sort(list,new MyComparator());
        if(TextUtils.isEmpty(color)){
            color = "#EDEDED";
        }
        for(MaterialTouch info:list){
            Class cls = TouchGroupManagerFactory.getTouchClassName(info.getClassName());
            StringBuffer stringBuffer = new StringBuffer(StorageDirs.getMediaDirs().getMaterialDir(context));
            stringBuffer.append("/").append(info.getMaterialPath());
            boolean isOverdue = isOverdue(materialTouchGroup);
            // 这里只判断组的时间是否过期
            boolean isFile = FileUtils.exists(stringBuffer.toString());
            int state = 0;
            // State 3 needs the group bought, not expired, the file present and an insert time
            // above 0. A bought but expired group gives 5 with the file and 6 without it. Any
            // other case with the file gives 7, and the rest give 0. So a bought, unexpired group
            // with the file but an insert time of 0 ends up as 7.
            if(materialTouchGroup.isBuy() && !isOverdue && isFile && materialTouchGroup.getInsertTime() > 0){
                state = 3; // 购买成功 下载完成
            }else if(materialTouchGroup.isBuy() && isOverdue){ // 过期
                state = isFile?5:6;
            }else if(isFile){ // 下载成功
                state = 7;
            }else {
                state =0;
            }
            // Items whose class name the factory cannot resolve are skipped.
            if(cls!=null){
                if(TextUtils.isEmpty(info.getPermission())){
                    resList.add(initSDCardAssetItem(info.getMaterialName(),info.getIconUrl(),cls,info.getMaterialName(),info,color,state));
                }else {
                    // Permission 01, like an empty one, gives a plain entry. Permission 02 gives a
                    // buy_touch entry that is free to use only while the group is bought and
                    // unexpired. Any other code adds nothing.
                    switch (info.getPermission()){
                        case "01":
                            resList.add(initSDCardAssetItem(info.getMaterialName(),info.getIconUrl(),cls,info.getMaterialName(),info,color,state));
                            break;
                        case "02":
                            boolean isPro = materialTouchGroup.isBuy() && !isOverdue;
                            resList.add(initSDCardAssetItem(info.getMaterialName(),info.getIconUrl(),cls,"buy_touch",info.getMaterialName(),info,color,isPro ,state));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null group. Otherwise ExpiryCalculator decides from the start time and
     * use days.
     */
    public boolean isOverdue(MaterialTouchGroup materialTouchGroup) {
        boolean isOverdue = false;

        if (materialTouchGroup != null) {
            isOverdue = ExpiryCalculator.isExpired(materialTouchGroup.getStartTime(),materialTouchGroup.getUseDays());
        }

        return isOverdue;
    }

    /**
     * Orders items ascending by sort value. Equal values compare as 0, and because
     * Collections.sort is stable they keep their original relative order.
     */
    class MyComparator implements Comparator<MaterialTouch> {
        @Override
        public int compare(MaterialTouch o1, MaterialTouch o2) {
            if (o1.getSort()<o2.getSort()){
                return -1;
            }
            if (o1.getSort()>o2.getSort()){
                return 1;
            }
            return 0;
        }
    }
}
