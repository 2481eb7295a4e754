/*
 * Horizontal background picker: a RecyclerView backed by BgAdapter whose item clicks are forwarded
 * to one OnItemClickListener. Selection, refresh and release calls go straight to the adapter.
 * resetPos forwards to BgAdapter's static resetPos without needing an instance.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.bean.MaterialGroup;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.adapters.BgAdapter;
import mobi.alriro.magovideo.widgets.adapters.OnClickResListener;

public class CropPicBgBottomView extends FrameLayout {
    private RecyclerView bgRecyclerView;
    private BgAdapter bgAdapter;
    private OnItemClickListener listener;


    public CropPicBgBottomView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_crop_pic_bottom_bg, this, true);

        bgRecyclerView = (RecyclerView) findViewById(R.id.bg_recyclerview);
        bgAdapter = new BgAdapter(getContext());
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        bgAdapter.setBgListener(new OnClickResListener() {
            @Override
            public void onClick(WBRes wbRes, boolean isDown) {
                // The isDown flag is dropped and only the resource is forwarded; clicks made
                // before a listener is set are ignored.
                if(listener!=null) {
                    listener.itemClick(wbRes);
                }
            }

            @Override
            public void onRefreshBgGroup(MaterialGroup bgGroup) {

            }
        });
    }

    /**
     * The owning view calls this when it removes the panel.
     */
    public void release() {
        bgAdapter.release();
    }

    public interface OnItemClickListener {
        void itemClick(WBRes wbRes);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position is passed to the adapter unchanged.
     */
    public void setselectBg(int pos) {
        bgAdapter.setseletPos(pos);
    }

    public static void resetPos() {
        BgAdapter.resetPos();
    }

    public void update() {
        // Rebinds every item in the list.
        if(bgAdapter!=null){
            bgAdapter.notifyDataSetChanged();
        }
    }
}
