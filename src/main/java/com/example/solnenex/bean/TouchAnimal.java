/*
 * Describes one material and the group it belongs to: group and material ids and names, type,
 * price, permission, class name, local path, icon URL, and its resources given both as Resource
 * objects and as integer ids. Each getter and setter touches only its own field.
 */
package com.example.solnenex.bean;

import java.util.List;

public class TouchAnimal {
    /**
     * groupId, materialId and materialPrice are primitive ints, so an unset value reads as 0
     * rather than null.
     */
    private  int groupId;
    private  int materialId;
    private String groupName;
    private String materialName;
    /**
     * materialType and permission are free-form strings here; nothing maps them onto
     * MaterialTypeEnum.
     */
    private String materialType;
    private int materialPrice;
    private  String permission;
    private  String className;
    private  String materialPath;
    private String iconUrl;

    /**
     * resourceDtos and resourceIds are set independently, and either may be null when unset. No
     * code here keeps their lengths or ids matching, and these ids are Integer while
     * Resource.resourceId is a Long.
     */
    private List<Resource> resourceDtos;
    private List<Integer> resourceIds;

    public String getClassName() {
        return className;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public int getMaterialPrice() {
        return materialPrice;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getPermission() {
        return permission;
    }

    public List<Resource> getResourceDtos() {
        return resourceDtos;
    }

    public List<Integer> getResourceIds() {
        return resourceIds;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public void setMaterialPrice(int materialPrice) {
        this.materialPrice = materialPrice;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setResourceDtos(List<Resource> resourceDtos) {
        this.resourceDtos = resourceDtos;
    }

    public void setResourceIds(List<Integer> resourceIds) {
        this.resourceIds = resourceIds;
    }
}
