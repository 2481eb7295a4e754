/*
 * Serializable data holder for one material entry in a list: its numeric id, name, permission and
 * a nested MaterialListDetail.
 */
package com.example.solnenex.bean;

import java.io.Serializable;

public class MaterialList implements Serializable {

    /**
     * Serialization of a MaterialList succeeds only if this nested object, when non-null, is
     * itself serializable.
     */
    private MaterialListDetail detailDto;

    private int materialId;

    private String materialName;

    private String permission;

    public MaterialListDetail getDetailDto() {
        return detailDto;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getPermission() {
        return permission;
    }

    public void setDetailDto(MaterialListDetail detailDto) {
        this.detailDto = detailDto;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
