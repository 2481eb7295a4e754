/*
 * Turns one online category response into MusicRes items for a list screen. For each entry, the
 * constructor builds the remote stream URL and a cover URL, and derives a length in milliseconds
 * from an "mm:ss" string. When a matching .mp3 already exists in the download folder, it also
 * records that local path. Items are collected in resList and their contents copied into list,
 * which backs getCount and getRes. The sort helper can rebuild list in the order of a list of id
 * rules. stringToDate, dateToLong and stringToLong together supply the duration conversion.
 */
package com.fentalix.onlinemusic.resources;

import android.os.Build;
import android.os.Environment;

import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.service.UrlService;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import player.AppGlobals;

public class OnlineJsonManage implements WBManager, Serializable {

    /**
     * Category key. The value "recom" selects the recommend URL; any other value becomes a path
     * segment in both the stream and cover URLs.
     */
    private String type;
    private List<MusicRes> resList;
    private List<MusicRes> list;
    private List<String> RuleList;

    public OnlineJsonManage() {

    }

    public OnlineJsonManage(List<OnlineMusicData.DataBean> share_data, String type) {
        this.type = type;
        resList = new ArrayList<MusicRes>();
        list = new ArrayList<MusicRes>();

        for (int j = 0, size = share_data.size(); j < size; j++) {
            OnlineMusicData.DataBean share_data_temp = share_data.get(j);
            MusicRes music = new MusicRes();
            music.setMusicName(share_data.get(j).getName());
            music.setMusicAuthor("unknown");

            //判断现在使用的手机是安卓版本的什么版
            String path;
            String folder;
            folder = AppGlobals.storagePath;
            // On Android 11 (API 30) and later, the folder sits under the public Downloads
            // directory; on earlier versions it sits directly under external storage. Both paths
            // end in "<storagePath>/onlineMusic", the same folder that OnlineMusicManager scans.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + folder + "/onlineMusic";

            } else {
                path = Environment.getExternalStorageDirectory().getPath() + "/" + folder + "/onlineMusic";
            }

            // Downloaded files are matched by name only, so an entry named "Song" maps to
            // ".../onlineMusic/Song.mp3". If no such file exists, the native path is left unset.
            String setMusicNativePath = path + "/" + share_data.get(j).getName() + ".mp3";
            File mfile = new File(setMusicNativePath);
            if (mfile.exists()) {
                music.setMusicNativePath(setMusicNativePath);
            }

            if ("recom".equals(type)) {
                music.setUrLPath(UrlService.musicRecommendPathUrl + share_data_temp.getName());
            } else {
                music.setUrLPath(UrlService.musicPathUrl + type + "/" + share_data_temp.getName());
            }

            music.setImgURL(UrlService.musicHomeUrl + type + "/" + share_data.get(j).getName());
            String musicTime = share_data.get(j).getDuration();
            // Expects "mm:ss" with two-digit minutes, e.g. "03:25" gives x = "03" and y = "25". A
            // missing colon or non-numeric parts are skipped for that entry only. The parsed
            // numbers themselves are discarded.
            if (musicTime != null) {
                music.setMusicTotalTimeMMSS(musicTime);
                try {
                    int b = musicTime.indexOf(":");
                    String x = musicTime.substring(0, b);
                    String y = musicTime.substring(3);
                    Integer.parseInt(x);
                    Integer.parseInt(y);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // A null or unparsable duration yields 0. Otherwise "03:25" is read as 3 min 25 s
            // after midnight, 1 Jan 1970, with the default time zone offset removed.
            long mm = stringToLong(musicTime, "mm:ss");
            if (mm != 0) {
                // Worked example in a UTC+8 zone: "03:25" parses to 205000 - 28800000 = -28595000
                // ms, and adding the 28800000 ms offset gives back 205000 ms. A result of exactly
                // 0 is taken as a failed parse and left as it is.
                mm += TimeZone.getDefault().getOffset(mm);
            }
            music.setMusicTotalTime(mm);
            music.setDownloadIng(false);
            // The id is stored as a string because sort matches it by searching inside the rule
            // strings.
            music.setMusicId("" + share_data.get(j).getId());
            resList.add(music);

        }
        // list starts with the same items in response order. The constructor never calls sort.
        list.addAll(resList);
    }

    /**
     * Any exception thrown while parsing, such as a ParseException, is caught and turned into a
     * null return.
     */
    public Date stringToDate(String time, String timestyle) {
        Date dateTime;
        SimpleDateFormat sdf = new SimpleDateFormat(timestyle);
        try {
            dateTime = sdf.parse(time);
        } catch (Exception e) {
            dateTime = null;
            e.printStackTrace();
        }
        return dateTime;
    }

    //2. 将Date类型转换为long类型。
//返回类型为long
    public static long dateToLong(Date time) {
        // A null Date would throw NullPointerException here, which is why stringToLong checks for
        // null first.
        return time.getTime();
    }

    //3.首先将string转化为date，然后再转化为long
    public long stringToLong(String strTime, String formatType) {
        // Every unparsable input comes back as 0, so 0 also serves as the failure value for
        // callers.
        Date date = null;
        date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            return dateToLong(date); // date类型转成long类型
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
        // The result follows the order of the rules, not of resources. For each rule in turn,
        // every resource whose id occurs inside that rule string is appended. A resource matching
        // no rule is dropped, and one matching several rules is added once per match. Example:
        // rules ["b", "a"] and resources with ids a, b give list [b, a].
        int N = RuleList.size();
        int M = resources.size();
        // Rebuilds list in place, dropping the items the constructor copied into it.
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


    public String getType() {
        return type;
    }
}
