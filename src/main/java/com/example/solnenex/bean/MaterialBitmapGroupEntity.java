/*
 * Wrapper holding code, msg and md5 strings with a list of MaterialBitmapGroup items in data, all
 * exposed through plain getters and setters.
 */
package com.example.solnenex.bean;

import java.util.List;

public class MaterialBitmapGroupEntity {


  private String code;
  private String msg;
  private String md5;
  /**
   * getData returns this list as stored, or null if it was never set.
   */
  private List<MaterialBitmapGroup> data;

  public String getCode() {
    return code;
  }

  public List<MaterialBitmapGroup> getData() {
    return data;
  }

  public String getMd5() {
    return md5;
  }

  public String getMsg() {
    return msg;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setData(List<MaterialBitmapGroup> data) {
    this.data = data;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
