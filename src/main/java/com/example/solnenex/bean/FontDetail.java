/*
 * Plain data holder for one font material: group id and name, icon URL, a list of image strings
 * plus a separate imageSet string, license and permission text, material id, price, type and name,
 * and a resource id with an untyped resourceDto. Fields are only stored and returned; no method
 * derives or checks a value.
 */
package com.example.solnenex.bean;

import java.util.List;

public class FontDetail {

  private int groupId;
  private String groupName;
  private String iconUrl;
  /**
   * getImageList returns this list reference as stored, or null if it was never set.
   */
  private List<String> imageList;
  private String imageSet;
  private String license;
  /**
   * Like groupId and resourceId, this int defaults to 0 when unset, so a zero id cannot be told
   * apart from a missing one.
   */
  private int materialId;
  /**
   * Held as a double and 0.0 until set.
   */
  private double materialPrice;
  private String materialType;
  private String name;
  private String permission;
  /**
   * Typed Object, so callers must check and cast whatever was stored before use.
   */
  private Object resourceDto;
  private int resourceId;

  public int getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public List<String> getImageList() {
    return imageList;
  }

  public String getImageSet() {
    return imageSet;
  }

  public String getLicense() {
    return license;
  }

  public int getMaterialId() {
    return materialId;
  }

  public double getMaterialPrice() {
    return materialPrice;
  }

  public String getMaterialType() {
    return materialType;
  }

  public String getName() {
    return name;
  }

  public String getPermission() {
    return permission;
  }

  public Object getResourceDto() {
    return resourceDto;
  }

  public int getResourceId() {
    return resourceId;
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

  public void setImageList(List<String> imageList) {
    this.imageList = imageList;
  }

  public void setImageSet(String imageSet) {
    this.imageSet = imageSet;
  }

  public void setLicense(String license) {
    this.license = license;
  }

  public void setMaterialId(int materialId) {
    this.materialId = materialId;
  }

  public void setMaterialPrice(double materialPrice) {
    this.materialPrice = materialPrice;
  }

  public void setMaterialType(String materialType) {
    this.materialType = materialType;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public void setResourceDto(Object resourceDto) {
    this.resourceDto = resourceDto;
  }

  public void setResourceId(int resourceId) {
    this.resourceId = resourceId;
  }
}
