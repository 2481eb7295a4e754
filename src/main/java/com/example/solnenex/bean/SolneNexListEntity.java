package com.example.solnenex.bean;

import java.util.List;

/**
 * One page of the shop list: code ("200" when good), md5 of the content, the page's groups and
 * the number of pages.
 */
public class SolneNexListEntity {

  private String code;
  private String msg;
  private String md5;
  private int totalPage;
  private List<SolneNexList> groups;

  public String getCode() {
    return code;
  }

  public String getMd5() {
    return md5;
  }

  public int getTotalPage() {
    return totalPage;
  }

  public List<SolneNexList> getGroups() {
    return groups;
  }
}
