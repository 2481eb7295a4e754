package com.example.solnenex.bean;

/**
 * Server reply: code ("200" when good), msg, md5 and one background group.
 */
public class MaterialBackgroundGroupEntity {

  private String code;
  private String msg;
  private String md5;
  private MaterialBgGroup data;

  public String getCode() {
    return code;
  }

  public MaterialBgGroup getData() {
    return data;
  }

  public String getMd5() {
    return md5;
  }

  public String getMsg() {
    return msg;
  }
}
