/*
 * Builds the footer row of a paged list. When a row is bound, the listener maps the current type
 * to one of four prompt strings and sets a click handler that passes the view, position and holder
 * to the fragment's callback. setType alone doesn't change a shown footer; the prompt text changes
 * only when the row is bound again.
 */
package com.example.solnenex.adapters.paging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.solnenex.R;

import java.util.List;

/**
 * Footer row of a paged list. type: 1 idle, 2 loading, 3 all loaded, 4 load failed. A tap on the
 * footer goes to the fragment's FreedomCallback.
 */
public class FootPromptBean extends FreedomBean {

    private final Context context;
    /**
     * A new footer starts idle.
     */
    private int type = 1;

    public FootPromptBean(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initItemType() {
        // This item type makes the list use the footer row.
        setItemType(ManagerBamboy.ITEM_TYPE_FOOT_PROMPT);
    }

    @Override
    protected void initBindView(List list) {
        // The listener reads the type field when it binds, not when it is built, so a rebind shows
        // the latest value.
        setViewHolderBindListener(new ViewHolderBindListener() {
            @Override
            public void onBindViewHolder(final Fragment fragment, Context context, final ViewHolderManager.ViewHolder holder, final int position) {
                final FootPromptViewHolder footHolder = (FootPromptViewHolder) holder;
                int text;
                switch (type) {
                    case 2:
                        text = R.string.shop_foot_loading;
                        break;
                    case 3:
                        text = R.string.shop_foot_all_loaded;
                        break;
                    case 4:
                        text = R.string.shop_foot_failed;
                        break;
                    // Any other value, including 1, shows the "load more" prompt.
                    default:
                        text = R.string.shop_foot_more;
                        break;
                }
                footHolder.tvFootPrompt.setText(text);
                // Each bind replaces the click listener, so a reused holder reports its new
                // position.
                footHolder.tvFootPrompt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentCallback(fragment).onClickCallback(v, position, footHolder);
                    }
                });
            }
        });
    }

    public static class FootPromptViewHolder extends ViewHolderManager.ViewHolder {

        public TextView tvFootPrompt;

        /**
         * The holder is built from the item_foot_prompt layout and keeps the prompt TextView, so
         * binding needs no lookups.
         */
        public FootPromptViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_foot_prompt);
            tvFootPrompt = itemView.findViewById(R.id.tv_foot_prompt);
        }
    }
}
