/*
 * Holds one material group's extra state on top of MaterialGroup: a count, a background colour
 * string, a list of MaterialTouch items, usage days and a start time, a class name and three
 * flags. Each accessor reads or writes its own field directly with no validation, and clone
 * produces a copy through the superclass.
 */
package com.example.solnenex.bean;

import java.util.List;

public class MaterialTouchGroup extends MaterialGroup implements Cloneable {
    private int count;
    private String bgColor;
    private List<MaterialTouch> stickerMaterialDtos;
    /**
     * useDays and startTime start at 0 explicitly; the remaining fields take Java defaults of 0,
     * false or null.
     */
    private int useDays = 0;
    private long startTime = 0;
    private  String className;
    private boolean downAll;
    private boolean isTimeOut;
    private boolean isBuy;

    @Override
    public Object clone() {
        MaterialTouchGroup stu = null;
        try{
            stu = (MaterialTouchGroup)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getClassName() {
        return className;
    }

    public int getCount() {
        return count;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<MaterialTouch> getStickerMaterialDtos() {
        return stickerMaterialDtos;
    }

    public int getUseDays() {
        return useDays;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public boolean isDownAll() {
        return downAll;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDownAll(boolean downAll) {
        this.downAll = downAll;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStickerMaterialDtos(List<MaterialTouch> stickerMaterialDtos) {
        this.stickerMaterialDtos = stickerMaterialDtos;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    public void setUseDays(int useDays) {
        this.useDays = useDays;
    }
}
