package com.example.solnenex.bean;

import java.io.Serializable;

/**
 * Preview pictures of one material in a shop list entry: thumbnail and full size.
 */
public class MaterialListDetail implements Serializable {

  private String smallPic;
  private String bigPic;

  public String getSmallPic() {
    return smallPic;
  }

  public String getBigPic() {
    return bigPic;
  }
}
