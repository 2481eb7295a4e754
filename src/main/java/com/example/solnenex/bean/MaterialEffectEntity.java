package com.example.solnenex.bean;

/**
 * Server reply: code ("200" when good), msg, md5 and one effect group with its materials.
 */
public class MaterialEffectEntity {

  private String code;
  private String msg;
  private String md5;
  private MaterialEffectGroup data;

  public String getCode() {
    return code;
  }

  public MaterialEffectGroup getData() {
    return data;
  }

  public String getMd5() {
    return md5;
  }

  public String getMsg() {
    return msg;
  }
}
