/*
 * Holds a single lazily created instance that maps item type numbers to view holder classes.
 */
package com.example.solnenex.adapters.paging;

import com.example.solnenex.bean.SolneNexList;

import java.util.HashMap;
import java.util.Map;

public class ManagerBamboy {
    private Map<Integer, Class> itemMap;

    private ManagerBamboy () {
    }

    public static final ManagerBamboy getManager () {
        return ManagerHolder.INSTANCE;
    }

    public static final int ITEM_TYPE_DIVIDE_LOAD = 2;
    public static final int ITEM_TYPE_FOOT_PROMPT = 3;
    /**
     * 商城列表
     */
    public static final  int ITEM_TYPE_TOP_VIP=4;

    /**
     * The holder class delays creating the instance until getManager is first called, and class
     * initialization makes that creation happen once.
     */
    private static class ManagerHolder {
        private static final ManagerBamboy INSTANCE = new ManagerBamboy ();
    }

    /**
     * 缓存起来加快查询
     */
    public Map<Integer, Class> getMap () {
        // The map is filled on the first call and the same object is returned afterwards.
        if (itemMap == null) {
            itemMap = new HashMap<> ();
            itemMap.put (ITEM_TYPE_DIVIDE_LOAD, SolneNexList.SolneNexLoadItemViewHolder.class);
            itemMap.put (ITEM_TYPE_TOP_VIP, SolneNexList.MaterialListVipViewHolder.class);
            itemMap.put (ITEM_TYPE_FOOT_PROMPT, FootPromptBean.FootPromptViewHolder.class);

        }
        return itemMap;
    }
}
