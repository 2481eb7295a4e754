package com.example.solnenex.bean;

/**
 * Server reply: code ("200" when good), msg, md5 and one sticker group with its stickers.
 */
public class MaterialStickerGroupEntity {

  private String code;
  private String msg;
  private String md5;
  private MaterialBitmapGroup data;

  public String getCode() {
    return code;
  }

  public MaterialBitmapGroup getData() {
    return data;
  }

  public String getMd5() {
    return md5;
  }

  public String getMsg() {
    return msg;
  }
}
