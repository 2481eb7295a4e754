/*
 * Picture material that adds a time string and an integer sort value to MaterialInfo.
 */
package com.example.solnenex.bean;

/**
 * 图片素材
 */
public class MaterialBitmap  extends MaterialInfo implements Cloneable{

  private String time;
  private int sort;

  public String getTime() {
    return time;
  }

  public int getSort() {
    return sort;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  /**
   * The copy comes from super.clone; if that throws, the stack trace is printed and null is
   * returned, so callers must cast the result and handle null.
   */
  @Override public Object clone() {
    MaterialBitmap o = null;
    try {
      o = (MaterialBitmap) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return o;
  }
}
