/*
 * Dynamic effect material that extends MaterialInfo with a class name, an effect type, frame and
 * material paths, an effect-has-material string, resource ids and Resource objects, a purchase
 * flag, a material name, and time and sort values. Every field is a plain property. The class
 * neither resolves resourceIds into resourceDtos nor checks that the two lists match.
 */
package com.example.solnenex.bean;

import java.util.List;

/**
 * 动态特效
 */
public class MaterialEffect extends MaterialInfo implements Cloneable {

  private String className;
  private String effectType;
  private String framePath;
  private String materialPath;
  /**
   * Stored as a String rather than a boolean, so its value is whatever text the setter received.
   */
  private String effectHasMaterial;
  /**
   * resourceIds and resourceDtos are separate lists, each set independently and null until set.
   */
  private List<String> resourceIds ;
  private boolean isBuy;
  private List<Resource> resourceDtos ;
  private String materialName ;

  /** 排序 **/
  private String time;
  private int sort;

  public String getClassName() {
    return className;
  }

  public String getEffectType() {
    return effectType;
  }

  public String getFramePath() {
    return framePath;
  }

  public String getMaterialPath() {
    return materialPath;
  }

  public List<String> getResourceIds() {
    return resourceIds;
  }

  public boolean isBuy() {
    return isBuy;
  }

  public List<Resource> getResourceDtos() {
    return resourceDtos;
  }

  public String getMaterialName() {
    return materialName;
  }

  public String getEffectHasMaterial() {
    return effectHasMaterial;
  }

  public String getTime() {
    return time;
  }

  public int getSort() {
    return sort;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setEffectType(String effectType) {
    this.effectType = effectType;
  }

  public void setFramePath(String framePath) {
    this.framePath = framePath;
  }

  public void setMaterialPath(String materialPath) {
    this.materialPath = materialPath;
  }

  public void setResourceIds(List<String> resourceIds) {
    this.resourceIds = resourceIds;
  }

  public void setBuy(boolean buy) {
    isBuy = buy;
  }

  public void setResourceDtos(List<Resource> resourceDtos) {
    this.resourceDtos = resourceDtos;
  }

  public void setMaterialName(String materialName) {
    this.materialName = materialName;
  }

  public void setEffectHasMaterial(String effectHasMaterial) {
    this.effectHasMaterial = effectHasMaterial;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  /**
   * Prints the stack trace and returns null if super.clone throws; the Object result must be cast
   * to MaterialEffect.
   */
  @Override public Object clone() {
    MaterialEffect o = null;
    try {
      o = (MaterialEffect) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return o;
  }
}
