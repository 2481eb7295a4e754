/*
 * Abstract activity layer on top of BaseActivity; its onCreate only defers to the parent and adds
 * no behavior.
 */
package com.example.solnenex.base;

import android.os.Bundle;

public abstract class ADBaseActivity extends BaseActivity {
  /** 广告id **/
  private String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
