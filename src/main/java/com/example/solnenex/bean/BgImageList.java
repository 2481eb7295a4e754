package com.example.solnenex.bean;

import java.io.Serializable;

/**
 * One background of a shop group: its thumbnail and its full-size picture (file names on the
 * server).
 */
public class BgImageList implements Serializable {

  private String smallPic;
  private String bigPic;

  public String getSmallPic() {
    return smallPic;
  }

  public String getBigPic() {
    return bigPic;
  }
}
