/*
 * Callback a bean installs to fill a holder with its data at a position.
 */
package com.example.solnenex.adapters.paging;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface ViewHolderBindListener {
    void onBindViewHolder (Fragment fragment, Context context, ViewHolderManager.ViewHolder holder, int position);
}
