/*
 * Base data holder for a single material: its ids, name, price, type, permission, icon URL, raw
 * json, labels, owning group and local path, plus a nested Resource and progress and state
 * counters. MaterialFactory hands out its subtypes for stickers, fonts and filters, and
 * MaterialTouch and MaterialFont extend it further. Its own download and bitmap overrides do
 * nothing: downLoadFile returns without calling the callback, and getIconBitmap returns null.
 */
package com.example.solnenex.bean;

import download.DownloadCallback;

import android.content.Context;
import android.graphics.Bitmap;

public class MaterialInfo extends BaseMaterial {

    private String materialId;
    private String name;
    private Long resourceId;
    private String materialPrice;
    private String materialType;
    private String permission;
    private String iconUrl;
    private String json;
    private String labels;
    private Long groupId;
    private String groupName;
    private String path;

    /**
     * Exposed as getResource and setResource instead of accessors named after the field.
     */
    private Resource resourceDto;

    /**
     * progress and state are not set by either constructor, so they stay 0 until setProgress or
     * setState is called.
     */
    private int progress;
    private int state;

    public MaterialInfo() {
    }

    /**
     * Sets every field except resourceDto, progress and state, which keep their defaults of null,
     * 0 and 0.
     */
    public MaterialInfo(String materialId, String name, Long resourceId, String materialPrice, String materialType, String permission, String iconUrl, String json
            , String labels, Long groupId, String groupName, String path) {
        this.materialId = materialId;
        this.name = name;
        this.resourceId = resourceId;
        this.materialPrice = materialPrice;
        this.materialType = materialType;
        this.permission = permission;
        this.iconUrl = iconUrl;
        this.json = json;
        this.labels = labels;
        this.groupId = groupId;
        this.groupName = groupName;
        this.path = path;
    }

    /**
     * Keeps default access, so callers outside this package cannot call it on a MaterialInfo
     * reference. It never calls the callback, so a caller waiting on onSuccess or onError gets no
     * answer from this type.
     */
    @Override
     void downLoadFile(Context context, DownloadCallback callback) {

    }

    /**
     * Default access like downLoadFile; this always returns null.
     */
    @Override
     Bitmap getIconBitmap() {
        return null;
    }

    public String getName() {
        return name;
    }

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJson() {
        return json;
    }

    public String getLabels() {
        return labels;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialPrice() {
        return materialPrice;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getPath() {
        return path;
    }

    public String getPermission() {
        return permission;
    }

    public int getProgress() {
        return progress;
    }

    public Resource getResource() {
        return resourceDto;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public int getState() {
        return state;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialPrice(String materialPrice) {
        this.materialPrice = materialPrice;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setResource(Resource resource) {
        this.resourceDto = resource;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
