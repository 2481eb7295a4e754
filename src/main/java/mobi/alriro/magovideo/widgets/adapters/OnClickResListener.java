/*
 * Callbacks for a chosen resource with a refresh flag, and for refreshing a background material
 * group.
 */
package mobi.alriro.magovideo.widgets.adapters;

import com.example.solnenex.bean.MaterialGroup;

import mobi.alriro.lib.resource.WBRes;

public interface OnClickResListener {
    void onClick(WBRes wbRes, boolean isRefresh);

    void onRefreshBgGroup(MaterialGroup bgBean);//刷新背景大组
}
