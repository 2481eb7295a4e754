/*
 * Callback for a click on a view inside a holder, tagged with who.
 */
package com.example.solnenex.adapters.paging;

import android.view.View;

public interface FreedomCallback {
    void onClickCallback (View view, int who, ViewHolderManager.ViewHolder holder);
}
