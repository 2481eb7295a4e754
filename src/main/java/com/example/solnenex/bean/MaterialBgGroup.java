/*
 * Background material group that extends MaterialGroup with its list of MaterialBg items, a colour
 * and a type string, an item count, and download bookkeeping: validity days, an all-downloaded
 * flag, a purchase flag, a start time and a timeout flag. All state lives in plain fields behind
 * getters and setters. Nothing here computes or enforces relations between them, such as count
 * against the size of the list.
 */
package com.example.solnenex.bean;

import java.util.List;

/**
 * 背景素材组
 */
public class MaterialBgGroup extends MaterialGroup implements Cloneable {
  private List<MaterialBg> stickerMaterialDtos; //获取的素材

  private String bgColor;//背景颜色
  private String backgroundType;

  private int count;//素材数

  private int useDays; //下载的有效期

  private boolean downAll;//是否下载完所有素材

  private boolean isBuy;//是否是购买过

  /**
   * A long that reads 0 after construction until setStartTime is called; no unit is enforced here.
   */
  private long startTime;//开始下载时间
  private boolean isTimeOut;//下载是否超时

  /**
   * Sets useDays and startTime to 0 explicitly, which matches Java's defaults, so a fresh group
   * reads zero for both.
   */
  public MaterialBgGroup() {
    useDays = 0;
    startTime = 0;
  }

  public String getBackgroundType() {
    return backgroundType;
  }

  public String getBgColor() {
    return bgColor;
  }

  public int getCount() {
    return count;
  }

  public long getStartTime() {
    return startTime;
  }

  public List<MaterialBg> getStickerMaterialDtos() {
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

  public void setBackgroundType(String backgroundType) {
    this.backgroundType = backgroundType;
  }

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

  public void setBuy(boolean buy) {
    isBuy = buy;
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

  public void setStickerMaterialDtos(List<MaterialBg> stickerMaterialDtos) {
    this.stickerMaterialDtos = stickerMaterialDtos;
  }

  public void setTimeOut(boolean timeOut) {
    isTimeOut = timeOut;
  }

  public void setUseDays(int useDays) {
    this.useDays = useDays;
  }

  /**
   * Prints the stack trace and returns null when super.clone throws; callers cast the Object
   * result back to MaterialBgGroup.
   */
  @Override public Object clone() {
    MaterialBgGroup o = null;
    try {
      o = (MaterialBgGroup) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return o;
  }
}
