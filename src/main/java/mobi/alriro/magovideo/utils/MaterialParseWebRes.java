/*
 * Converts a MaterialInfo into a WBRes. Material type "14" becomes either a static image sticker
 * or a webp sticker, and type "01" becomes a BgImageRes. After the switch, the material id, group
 * id, context, name and icon location are copied onto whichever resource was built, and that
 * resource is returned.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.solnenex.bean.MaterialInfo;

import mobi.alriro.ffplayerlib.resource.ImgStickerRes;
import mobi.alriro.ffplayerlib.resource.WebpStickerRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.resources.BgImageRes;

import app.util.DensityUtil;

public class MaterialParseWebRes {
    public static WBRes parse(MaterialInfo materialInfo, Context context) {
        WBRes wbRes = null;
        switch (materialInfo.getMaterialType()) {
            case "14":
                WBRes res = null;
                // The sticker's show width is one sixth of the screen width, rounded; a 1080 px
                // screen gives 180.
                int imageDesignWidth = Math.round((DensityUtil.getScreenWidth(context) / 6f));

                long addTime = System.currentTimeMillis();
                String isWebp = materialInfo.getResource().getSourceType();
                // Any source type other than exactly "WEBP", including null or empty, takes the
                // static image branch.
                if (TextUtils.isEmpty(isWebp) || !isWebp.equals("WEBP")) {
                    ImgStickerRes imgRes = new ImgStickerRes();
                    imgRes.setGroupName(materialInfo.getGroupName());
                    imgRes.setImageType(WBRes.LocationType.CACHE);
                    imgRes.setImageFileName(materialInfo.getResource().getPath());
                    imgRes.setShowWidth(imageDesignWidth);
                    imgRes.setAddTime(addTime);
                    res = imgRes;
                } else {
                    WebpStickerRes webpRes = new WebpStickerRes();
                    // The webp path comes from the resource path, while the image file name comes
                    // from the material's own path.
                    webpRes.setWebpPath(materialInfo.getResource().getPath());
                    webpRes.setGroupName(materialInfo.getGroupName());
                    webpRes.setImageType(WBRes.LocationType.CACHE);
                    webpRes.setImageFileName(materialInfo.getPath());
                    webpRes.setShowWidth(imageDesignWidth);
                    res = webpRes;
                }
                // In both branches the icon is taken from materialInfo.getPath(), not from the
                // resource path.
                res.setIconFileName(materialInfo.getPath());
                wbRes = res;
                break;
            case "01":
                wbRes = new BgImageRes();
                break;
        }
        wbRes.setMaterialId(materialInfo.getMaterialId());
        wbRes.setGroupId(materialInfo.getGroupId());
        wbRes.setContext(context);
        if (!TextUtils.isEmpty(materialInfo.getPath())) {
            // The substring starts at the last slash, so the name keeps it; "a/b/c.png" becomes
            // "/c.png".
            wbRes.setName(materialInfo.getPath().substring(materialInfo.getPath().lastIndexOf("/")));
        }
        wbRes.setIconType(WBRes.LocationType.CACHE);
        return wbRes;
    }
}
