/*
 * Marks an empty AppGlideModule for Glide's annotation processor, so Glide runs with its default
 * configuration.
 */
package com.example.solnenex.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    //这里不需要重写任何方法，一个空的类也可以正常使用
}
