/*
 * Data holder for a touch material. It extends MaterialInfo with a class name, its own material
 * name and path, lists of resources and resource ids, a sort value and a time string. Its clone
 * copies the object through the superclass clone and returns null when cloning fails.
 */
package com.example.solnenex.bean;

import java.util.List;

public class MaterialTouch extends MaterialInfo implements Cloneable {
    private String className;
    /**
     * Separate from the inherited name field, so setName and setMaterialName store different
     * values.
     */
    private String materialName;
    private String materialPath;
    private List<Resource> resourceDtos;
    private List<String> resourceIds;
    private int sort;
    private String time;

    /**
     * Prints the stack trace and returns null when super.clone throws CloneNotSupportedException,
     * so callers must check the result before casting or using it.
     */
    @Override
    public Object clone() {
        MaterialTouch materialEvent = null;
        try {
            materialEvent = (MaterialTouch) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return materialEvent;
    }

    public String getClassName() {
        return this.className;
    }

    public String getMaterialName() {
        return this.materialName;
    }

    public String getMaterialPath() {
        return this.materialPath;
    }

    public List<Resource> getResourceDtos() {
        return this.resourceDtos;
    }

    public List<String> getResourceIds() {
        return this.resourceIds;
    }

    public int getSort() {
        return this.sort;
    }

    public String getTime() {
        return this.time;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    public void setResourceDtos(List<Resource> resourceDtos) {
        this.resourceDtos = resourceDtos;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
