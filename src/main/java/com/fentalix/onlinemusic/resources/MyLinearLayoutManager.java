package com.fentalix.onlinemusic.resources;

import android.content.Context;

import com.fentalix.onlinemusic.utils.LockLinearLayoutManager;

/** The layout manager MyRecyclerView expects: a LockLinearLayoutManager. */
public class MyLinearLayoutManager extends LockLinearLayoutManager {
    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
