/*
 * Serializable record that describes one material by type, id, resource name and class name, with
 * an old path, a new path and an existence flag. Each field is set and read through plain
 * accessors, and none of them validates its input.
 */
package com.example.solnenex.bean;

import java.io.Serializable;

public class ErrorMaterial implements Serializable {
    /**
     * All strings default to null, and no setter rejects null or empty values.
     */
    private String materialType;
    private String touchPath;
    private String materialId;
    private String resourceName;
    private String className;
    /**
     * oldPath and newPath are independent strings; nothing here links or compares them.
     */
    private String oldPath;
    private String newPath;
    /**
     * Read through isExist() and written through setExist(boolean); it is false until set.
     */
    private boolean isExist;

    public String getClassName() {
        return className;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getNewPath() {
        return newPath;
    }

    public String getOldPath() {
        return oldPath;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getTouchPath() {
        return touchPath;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setTouchPath(String touchPath) {
        this.touchPath = touchPath;
    }
}
