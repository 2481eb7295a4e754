/*
 * Row model for a multi-type list. Every item carries a url and an itemType, both fixed in the
 * constructor; license, permission, group name and sticker count are optional extras set
 * afterwards.
 */
package com.example.solnenex.bean;

/**
 * 多标签的item
 */
public class ImageMultiItem {
  //头部
  public static final int TOP = 0;
  //内容
  public static final int CONTENT = 1;
  //底部
  public static final int BOTTOM = 2;
  //上中下部分
  public static final int ALL = 3;
  //字体素材组的头部
  public static final int FONT_HEADER = -1;
  //贴纸素材组
  public static final int STICKER_HEADER = -2;

  //图片地址
  private String url;
  //版权
  private String license;
  //授权类型
  private String permission;
  //素材组名
  private String groupName;
  //贴纸个数
  private String stickerCount;
  //item类型
  private int itemType;


  /**
   * itemType has no setter, so an item's type cannot change after construction; the value is not
   * checked against the constants above.
   */
  public ImageMultiItem(String url, int itemType) {
    this.url = url;
    this.itemType = itemType;
  }

  public String getGroupName() {
    return groupName;
  }

  public int getItemType() {
    return itemType;
  }

  public String getLicense() {
    return license;
  }

  public String getPermission() {
    return permission;
  }

  /**
   * The sticker count is kept as text, not a number, so any parsing or formatting is up to the
   * caller.
   */
  public String getStickerCount() {
    return stickerCount;
  }

  public String getUrl() {
    return url;
  }

  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  public void setLicense(String license) {
    this.license = license;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

  public void setStickerCount(String stickerCount) {
    this.stickerCount = stickerCount;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
