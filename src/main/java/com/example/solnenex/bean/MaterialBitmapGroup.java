/*
 * Bitmap material group that extends MaterialGroup with its MaterialBitmap list, an item count,
 * and download bookkeeping: validity days, an all-downloaded flag, purchase and timeout flags, and
 * a start time. Fields are stored and returned exactly as given, and none is derived from another.
 */
package com.example.solnenex.bean;

import java.util.List;

public class MaterialBitmapGroup extends MaterialGroup implements Cloneable {

  private List<MaterialBitmap> stickerMaterialDtos;

  /** 素材数 **/
  private int count;
  /** 下载的有效期 **/
  private int useDays = 0;
  /** 是否下载完所有素材 **/
  private boolean downAll;

  private boolean isBuy;

  /**
   * Initialised to 0 at declaration; setStartTime names its parameter downTime but writes this
   * same field.
   */
  private long startTime = 0;

  private boolean isTimeOut;

  public boolean isBuy() {
    return isBuy;
  }

  public void setBuy(boolean buy) {
    isBuy = buy;
  }

  public boolean isTimeOut() {
    return isTimeOut;
  }

  public void setTimeOut(boolean timeOut) {
    isTimeOut = timeOut;
  }

  public int getCount() {
    return count;
  }

  public boolean isDownAll() {
    return downAll;
  }

  public long getStartTime() {
    return startTime;
  }

  public List<MaterialBitmap> getStickerMaterialDtos() {
    return stickerMaterialDtos;
  }

  public int getUseDays() {
    return useDays;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setDownAll(boolean downAll) {
    this.downAll = downAll;
  }

  public void setStartTime(long downTime) {
    this.startTime = downTime;
  }

  public void setStickerMaterialDtos(List<MaterialBitmap> stickerMaterialDtos) {
    this.stickerMaterialDtos = stickerMaterialDtos;
  }

  public void setUseDays(int useDays) {
    this.useDays = useDays;
  }


  /**
   * Returns null, after printing the stack trace, if super.clone throws; callers cast the result
   * to MaterialBitmapGroup.
   */
  @Override public Object clone() {
    MaterialBitmapGroup o = null;
    try {
      o = (MaterialBitmapGroup) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return o;
  }
}
