/*
 * Splits the saved project drafts and the studio media files into groups for row-by-row display.
 * Drafts are fetched from ProjectDraftManager after a fresh search. Studio items come from
 * StudioInfoProvider, already sorted newest first.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;

import app.util.NetworkUtil;

public class SearchDraftsAndStudio {
    private Context context;

    public SearchDraftsAndStudio(Context context) {
        this.context = context;
    }

    /**
     * The line counter wraps after index 4 (five items) while filling the first group with the
     * network available, and after index 5 (six items) otherwise. For example, 13 drafts with the
     * network give groups of 5, 6 and 2; without it they give 6, 6 and 1. No drafts gives an empty
     * outer list.
     */
    public  List<List<ProjectDraft>> getDraftsList(){
        List<List<ProjectDraft>> listList = new ArrayList<>();
        List<ProjectDraft> list = null;
        int line = 0;
        final ProjectDraftManager draftManager = ProjectDraftManager.getInstance();
        // The search must run before getCount and getDraft so that they see the current drafts on
        // disk.
        draftManager.searchNativeDrafts();
        for (int i = 0; i < draftManager.getCount(); i++) {
            if (line == 0) {
                list = new ArrayList<>();
                listList.add(list);
            }

            list.add(draftManager.getDraft(i));
            // The network is checked again for every item in the first group, so a change in
            // connectivity partway through alters where the group ends.
            if (listList.size() == 1 && NetworkUtil.isNetworkAvailable(context)) {//当有网络并且是第一组显示五个
                if (line == 4) {
                    line = 0;
                } else {
                    line++;
                }
            } else {
                if (line == 5) {
                    line = 0;
                } else {
                    line++;
                }
            }
        }
        return listList;
    }

    /**
     * Cuts the studio list into groups of six, keeping its order; 14 items give 6, 6 and 2.
     */
    public List<List<VideoItemInfo>> getStudioList(){
        List<List<VideoItemInfo>> listList = new ArrayList<>();
        List<VideoItemInfo> studio = null;
        int line = 0;
        StudioInfoProvider infoProvider = new StudioInfoProvider(context);
        List<VideoItemInfo> list = infoProvider.getList();
        for (int i = 0; i < list.size(); i++) {
            if (line == 0) {
                studio = new ArrayList<>();
                listList.add(studio);
            }
            studio.add(list.get(i));

            if (line == 5) {
                line = 0;
            } else {
                line++;
            }
        }
        return listList;
    }
}
