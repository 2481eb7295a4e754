/*
 * Shows a vertical list of sticker groups inside an inflated header layout, with each row carrying
 * a group name and icon. initView prepares the RecyclerView with a linear layout manager, and
 * initData must then supply the list. Each call to initData builds a fresh adapter over the given
 * list and replaces the previous one.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.resources.StickerGroupRes;

/**
 * 用于显示贴纸组头信息
 */

public class StickerGroupHeaderView extends LinearLayout {
    /**
     * After initData this field holds the caller's list itself, not a copy made here.
     */
    private List<StickerGroupRes> headerGroupResList = new ArrayList<>();
    private RecyclerView rv_header;
    private StickerGroupAdapter adapter;

    public StickerGroupHeaderView(Context context) {
        super(context);
        initView();
    }

    public StickerGroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_sticker_group, this, true);

        rv_header = (RecyclerView) findViewById(R.id.rv_header);
        rv_header.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    public void initData(List<StickerGroupRes> headerRes) {

        this.headerGroupResList = headerRes;
        adapter = new StickerGroupAdapter(headerRes);
        rv_header.setAdapter(adapter);
    }


    private class StickerGroupAdapter extends BaseQuickAdapter<StickerGroupRes, BaseViewHolder> {

        public StickerGroupAdapter(List<StickerGroupRes> stickerGroupResList) {
            super(R.layout.item_sticker_group, stickerGroupResList);
        }

        /**
         * Binds one row: it sets the name and icon bitmap, hides the move button and gives the
         * second button the set-up icon. Because rows are recycled, each of these settings is
         * applied again on every bind.
         */
        @Override
        protected void convert(BaseViewHolder helper, StickerGroupRes item) {
            helper.setText(R.id.tv_group_name, item.getName());
            ImageView iv_header_group = helper.getView(R.id.iv_sticker);
            ImageButton btn_move = helper.getView(R.id.btn_move);
            ImageButton btn_up = helper.getView(R.id.btn_del_item);
            btn_move.setVisibility(GONE);
            iv_header_group.setImageBitmap(item.getIconBitmap());
            btn_up.setImageResource(R.mipmap.sticker_set_up_icon1);
            btn_up.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
