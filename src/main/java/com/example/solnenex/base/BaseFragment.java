/*
 * Routes LazyFragment's lazyLoad callback to the public, empty onLazyLoad hook, which subclasses
 * override to load their content.
 */
package com.example.solnenex.base;

import android.os.Bundle;

import app.material.fragments.LazyFragment;

public class BaseFragment extends LazyFragment{

  @Override protected void lazyLoad() {
    onLazyLoad();
  }

  public void onLazyLoad(){

  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }
}
