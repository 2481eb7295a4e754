/*
 * Wrapper with code, msg and md5 strings whose data field, a list of label strings, is read and
 * written through getGroupLabels and setGroupLabels rather than getData and setData.
 */
package com.example.solnenex.bean;

import java.util.List;

public class LabelsEntity {

  private String code;
  private String msg;
  private String md5;
  private List<String> data;

  public String getCode() {
    return code;
  }

  public List<String> getGroupLabels() {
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

  public void setGroupLabels(List<String> data) {
    this.data = data;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }
}
