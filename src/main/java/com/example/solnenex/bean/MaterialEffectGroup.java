/*
 * Data holder for a group of effect materials. It adds display, purchase, expiry and usage fields
 * to the group data and the download behavior it inherits from MaterialGroup. Its own list of
 * MaterialEffect entries is kept next to the inherited MaterialInfo list. Its clone returns a copy
 * made by the superclass clone, or null when cloning fails.
 */
package com.example.solnenex.bean;

import java.util.List;

public class MaterialEffectGroup extends MaterialGroup implements Cloneable {
    private String bgColor;
    private String className;
    private int count;
    private boolean downAll;
    private boolean isBuy;
    private String isGl;
    private boolean isTimeOut;
    /**
     * Kept apart from the inherited stickerMaterial list, which is typed to MaterialInfo rather
     * than MaterialEffect, so each list must be set and read through its own accessor.
     */
    private List<MaterialEffect> stickerMaterialDtos;
    /**
     * useDays and startTime start at 0, so a new instance reports zero usage days and a zero start
     * time until the setters are called.
     */
    private int useDays = 0;

    private long startTime = 0;

    /**
     * Casts the result of super.clone to this type. If CloneNotSupportedException is thrown, the
     * stack trace is printed and null is returned, so callers must check for null before using the
     * copy.
     */
    @Override
    public Object clone() {
        MaterialEffectGroup materialEvent = null;
        try {
            materialEvent = (MaterialEffectGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return materialEvent;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getClassName() {
        return this.className;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isDownAll() {
        return this.downAll;
    }

    public boolean isBuy() {
        return this.isBuy;
    }

    public String getIsGl() {
        return this.isGl;
    }

    public List<MaterialEffect> getStickerMaterialDtos() {
        return this.stickerMaterialDtos;
    }

    public boolean isTimeOut() {
        return this.isTimeOut;
    }

    public int getUseDays() {
        return this.useDays;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setDownAll(boolean downAll) {
        this.downAll = downAll;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIsGl(String isGl) {
        this.isGl = isGl;
    }

    public void setStickerMaterialDtos(List<MaterialEffect> stickerMaterialDtos) {
        this.stickerMaterialDtos = stickerMaterialDtos;
    }

    public void setTimeOut(boolean isTimeOut) {
        this.isTimeOut = isTimeOut;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
