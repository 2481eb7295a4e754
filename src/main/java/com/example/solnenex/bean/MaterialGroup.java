/*
 * Data holder for a material group: its id, names, price, type, permission, raw json, icon URL,
 * labels, local path, insert time and member MaterialInfo list. It also makes sure the group's
 * file is on disk. downLoadFile reports success at once when the file at the stored path exists.
 * Otherwise it downloads the icon URL with OkGo into the group directory, and it reports failure
 * through the same DownloadCallback. getIconBitmap always returns null here.
 */
package com.example.solnenex.bean;

import download.DownloadCallback;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.storage.FileUtils;
import app.storage.StorageDirs;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

public class MaterialGroup extends BaseMaterial {
    private Long groupId;
    private String groupName;
    private String groupTranslateNames;
    private String groupType;
    private String groupPrice;
    private String permission;
    private String json;
    private String iconUrl;
    private String labels;
    private String path;
    private Long insertTime;
    private List<MaterialInfo> stickerMaterial;

    /**
     * Leaves every field null. Callers must set at least the icon URL, path, group name and group
     * id before calling downLoadFile.
     */
    public MaterialGroup() {
    }

    /**
     * Fills every field except stickerMaterial, which stays null until setStickerMaterial is
     * called.
     */
    public MaterialGroup(Long groupId, String groupName, String groupTranslateNames, String groupPrice, String groupType, String permission, String json, String iconUrl
            , String labels, String path, Long insertTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupTranslateNames = groupTranslateNames;
        this.groupPrice = groupPrice;
        this.groupType = groupType;
        this.permission = permission;
        this.json = json;
        this.iconUrl = iconUrl;
        this.labels = labels;
        this.path = path;
        this.insertTime = insertTime;

    }

    /**
     * Reports exactly one outcome per call through the callback: onError for an empty icon URL or
     * a failed request, and onSuccess(getPath()) when the file already exists or the download
     * completes.
     */
    @Override
    public void downLoadFile(final Context context, final DownloadCallback callback) {
        // An empty or null icon URL gives nothing to fetch, so the method fails at once without a
        // request.
        if (TextUtils.isEmpty(getIconUrl())) {
            callback.onError();
            return;
        }

        // The existence check uses the stored path, so a file already at that path skips the
        // network entirely.
        if (!FileUtils.getFile(getPath()).exists()) {
            // The target directory comes from the group name, and the file name is the group id
            // followed by ".0". For example, group id 42 is saved as "42.0".
            OkGo.get(getIconUrl()).execute(new FileCallback(StorageDirs.getMediaDirs().getGroupDir(context, getGroupName()).toString(), getGroupId() + ".0") {
                @Override
                public void onSuccess(Response<File> response) {
                    Log.e("MM", "下载成功");
                    // Success reports the stored path from getPath(), not a path built from the
                    // download directory.
                    callback.onSuccess(getPath());
                }

                @Override
                public void onError(Response<File> response) {
                    // super.onError runs first so the library's own error handling still happens
                    // before the caller is told.
                    super.onError(response);
                    callback.onError();
                }
            });
        } else {
            callback.onSuccess(getPath());
        }
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public String getGroupTranslateNames() {
        return groupTranslateNames;
    }

    public String getGroupType() {
        return groupType;
    }

    /**
     * Groups carry no bitmap of their own, so this override always returns null.
     */
    @Override
    public Bitmap getIconBitmap() {
        return null;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public String getJson() {
        return json;
    }

    public String getLabels() {
        return labels;
    }

    public String getPath() {
        return path;
    }


    public String getPermission() {
        return permission;
    }

    public List<MaterialInfo> getStickerMaterial() {
        return stickerMaterial;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setGroupTranslateNames(String groupTranslateNames) {
        this.groupTranslateNames = groupTranslateNames;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setStickerMaterial(List<MaterialInfo> stickerMaterial) {
        this.stickerMaterial = stickerMaterial;
    }
}
