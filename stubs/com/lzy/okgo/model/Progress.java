// Stand-in for OkGo 3's com.lzy.okgo.model.Progress: download progress (fraction 0..1).
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
