package com.example.solnenex.bean;

/**
 * Server reply: code ("200" when good), msg, md5 and one font.
 */
public class MaterialFontEntity {

  private String code;
  private String msg;
  private String md5;
  private MaterialFont data;

  public String getCode() {
    return code;
  }

  public MaterialFont getData() {
    return data;
  }

  public String getMd5() {
    return md5;
  }

  public String getMsg() {
    return msg;
  }
}
