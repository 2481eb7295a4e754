/*
 * Builds MusicRes items from an online response and orders them by mood category using fixed
 * tables of ids. The constructor creates one item per entry, setting only name, author, id and the
 * download flag. It then picks the table that matches type and calls sort, which fills list in
 * table order; getCount and getRes read list. For a type outside the six named categories, sort is
 * never called, list stays empty and getCount returns 0.
 */
package com.fentalix.onlinemusic.resources;

import android.os.Environment;

import com.fentalix.onlinemusic.bean.OnlineMusicData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class OnlineJsonManage1 implements WBManager, Serializable {

    /**
     * Each table lists item ids in the order they should be shown for that category. Some ids
     * appear in more than one table.
     */
    String[] RecommendRule = {"`5a478b750b7a6a3f8bd51f35`", "5a95c3260b7a6a5814e62e55", "5a53a43b0b7a6a3f8bd52fb5",
            "5b24df56a8d84400130f467e", "5a45f4520b7a6a3f8bd51b3c", "5a3f41490b7a6a3f8bd50ef2",
            "5b0301bf0eb2b6001af9c76b", "5a9564610b7a6a5814e62dd9", "5b24df42a8d84400210f26b8",
            "5a6310ac0b7a6a0f0d82e0a9", "5bab905de5a46a00173a01e3", "5b561f249437ed0013f92a43",
            "5bd2e7ece5a46a001422555a", "5b98c166e5a46a00171ea5b6", "5a6b1cd10b7a6a1b35766088",
            "5a3f475f0b7a6a3f8bd50f3e"};

    String[] HappyRule = {"5a478b750b7a6a3f8bd51f35", "5a460df90b7a6a3f8bd51bc6", "5b24df56a8d84400130f467e",
            "5a45f4520b7a6a3f8bd51b3c", "5a4788290b7a6a3f8bd51eb2", "5a3dd03d0b7a6a3f8bd50e14",
            "5b0301bf0eb2b6001af9c76b", "5a3f475f0b7a6a3f8bd50f3e", "5a460b6e0b7a6a3f8bd51b94",
            "5a54bed90b7a6a3f8bd5345c", "5a5a05c00b7a6a0f0d82d4eb", "5a3f58e30b7a6a3f8bd50f7b",
            "5a4793510b7a6a3f8bd52071", "5a44f7b80b7a6a3f8bd51786"};

    String[] DanceRule = {"5a6310ac0b7a6a0f0d82e0a9", "5aeca6ee55117c0026c7e3b0", "5a6334cd0b7a6a0f0d82e301",
            "5a6322b30b7a6a0f0d82e117", "5a9564610b7a6a5814e62dd9", "5a7c2a7d0b7a6a21d329e17c",
            "5bd2e7ece5a46a001422555a", "5b24df42a8d84400210f26b8", "5bd2e8bce5a46a0014225567",
            "5a62e7ae0b7a6a0f0d82ddf2", "5a45b5bf0b7a6a3f8bd5196c", "5a44f30e0b7a6a3f8bd51759",
            "5a477de10b7a6a3f8bd51da1", "5a62f1b80b7a6a0f0d82deff", "5a6327c70b7a6a0f0d82e264"};

    String[] RomanticRule = {"5a53a43b0b7a6a3f8bd52fb5", "5a6f448f0b7a6a1b357665a5", "5a6f44980b7a6a1b357665a9",
            "5a3f5e480b7a6a3f8bd50fa8", "5a539e9d0b7a6a3f8bd52f24", "5a45b0110b7a6a3f8bd518ff",
            "5a3df8130b7a6a3f8bd50eb0", "5a3dec270b7a6a3f8bd50e96", "5b5627e19437ed0019f8ce50",
            "5a5c597f0b7a6a0f0d82d650", "5b98c166e5a46a00171ea5b6", "5a557d430b7a6a3f8bd5353f",
            "5a47787e0b7a6a3f8bd51d4d", "5a55b11e0b7a6a3f8bd536ac"};

    String[] SmoothRule = {"5b4f54b09437ed0013f822bc", "5b8991a72b7f300017c9f48f", "5a43580d0b7a6a3f8bd515d4",
            "5a80214f0b7a6a21d329e599", "5a6b1cd10b7a6a1b35766088", "5bab905de5a46a00173a01e3",
            "5a647cf70b7a6a0f0d82f10b", "5a6b1cb90b7a6a1b35766084", "5a47966e0b7a6a3f8bd520ff",
            "5a43555e0b7a6a3f8bd51597"};

    String[] CinematicRule = {"5a95c3260b7a6a5814e62e55", "5a477de10b7a6a3f8bd51da1", "5a7083890b7a6a1b357666a1",
            "5a43555e0b7a6a3f8bd51597", "5b561f249437ed0013f92a43", "5bd2e949e5a46a00182265a8",
            "5a7f22f90b7a6a21d329e3c9", "5a6b1c500b7a6a1b35766074", "5a6f44bb0b7a6a1b357665b1"};

    private String type;
    /**
     * resList keeps response order, and list holds the table-ordered view that the WBManager
     * methods read.
     */
    private List<MusicRes> resList;
    private List<MusicRes> list;
    private List<String> RuleList;

    public OnlineJsonManage1(List<OnlineMusicData.DataBean> share_data, String type) {
        this.type = type;
        resList = new ArrayList<MusicRes>();
        list = new ArrayList<MusicRes>();

        // Unlike OnlineJsonManage, this loop sets no URL, cover, length or local path on the
        // items.
        for (int j = 0, size = share_data.size(); j < size; j++) {
            MusicRes music = new MusicRes();
            music.setMusicName(share_data.get(j).getName());
            music.setMusicAuthor("unknown");
            String path = Environment.getExternalStorageDirectory().getPath();

            music.setDownloadIng(false);
            music.setMusicId("" + share_data.get(j).getId());
            resList.add(music);

        }
        // Matching is exact and case-sensitive, so "recommend" selects no table. A null type
        // throws NullPointerException.
        if (type.equals("Recommend")) {
            // Arrays.asList gives a fixed-size view backed by the array, and sort only reads it.
            RuleList = Arrays.asList(RecommendRule);
            sort(resList, RuleList);
        } else if (type.equals("Smooth")) {
            RuleList = Arrays.asList(SmoothRule);
            sort(resList, RuleList);
        } else if (type.equals("Romantic")) {
            RuleList = Arrays.asList(RomanticRule);
            sort(resList, RuleList);
        } else if (type.equals("Happy")) {
            RuleList = Arrays.asList(HappyRule);
            sort(resList, RuleList);
        } else if (type.equals("Dance")) {
            RuleList = Arrays.asList(DanceRule);
            sort(resList, RuleList);
        } else if (type.equals("Cinematic")) {
            RuleList = Arrays.asList(CinematicRule);
            sort(resList, RuleList);
        }
    }

    private String convertKitkatUrl(String path) {
        return path;
    }


    /**
     * 根据排序规则:RuleList  对list中内容进行排序
     *
     * @param resources 需要处理的list
     * @param RuleList 规则
     */
    private void sort(List<MusicRes> resources, List<String> RuleList) {
        // Runs N × M substring checks. Items whose id occurs in no table entry are left out of
        // list, and the output follows table order. Example: SmoothRule has 10 ids, so with a
        // 30-item response in which each id matches exactly one item, list ends with those 10
        // items in table order.
        int N = RuleList.size();
        int M = resources.size();
        // Clears list first, so the result depends only on this call.
        list.clear();
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < M; j++) {
                if (RuleList.get(i).indexOf(resources.get(j).getMusicId()) != -1) {
                    list.add(resources.get(j));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WBRes getRes(int position) {
        return list.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String uri) {
        return false;
    }

}
