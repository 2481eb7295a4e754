/*
 * Holds one shared set of banner items built from an online group response, laid out as four rows
 * of six. setData takes the first 24 entries of the response, turns each into a MusicBanner with a
 * full icon URL, and appends the four rows to the outer list that getList returns. listClear
 * empties every row and the outer list. The same list objects are reused on every call, so
 * listClear must run before setData is called again; otherwise each row grows past six and is
 * added to the outer list a second time.
 */
package com.fentalix.onlinemusic.resources;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.service.UrlService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图标管理
 *
 */
public class MusicIconManager {
    /**
     * Created eagerly. The private constructor keeps this the only instance, so every caller sees
     * the same lists.
     */
    private static MusicIconManager musicIconManager = new MusicIconManager();
    private String TAG = "MusicIconManager";
    private List<MusicBanner> musicIconList1 = new ArrayList<>();
    private List<MusicBanner> musicIconList2 = new ArrayList<>();
    private List<MusicBanner> musicIconList3 = new ArrayList<>();
    private List<MusicBanner> musicIconList4 = new ArrayList<>();
    /**
     * Outer list of rows, filled only by setData in the order row 1 to row 4.
     */
    private List<List<MusicBanner>> musicIconGroupList = new ArrayList<>();

    private MusicIconManager() {
    }

    /**
     * Opens the asset through the static activity context, so FindOnlineMusicActivity.context must
     * already be set. If the file cannot be opened, the IOException is printed and null is
     * returned.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = FindOnlineMusicActivity.context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static MusicIconManager getMusicIconManagerInstance() {
        return musicIconManager;
    }

    private MusicBanner initItem(String iconurl, String name, int id) {
        MusicBanner music = new MusicBanner();
        music.setId(id);
        music.setImgUrl(iconurl);
        music.setName(name);
        return music;
    }

    /**
     * Returns the live field, so a later listClear or setData changes what the caller already
     * holds.
     */
    public List<List<MusicBanner>> getList() {
        return musicIconGroupList;
    }

    public void listClear() {
        musicIconList1.clear();
        musicIconList2.clear();
        musicIconList3.clear();
        musicIconList4.clear();
        musicIconGroupList.clear();
    }

    /**
     * The response must hold at least 24 entries. With fewer, get(i) throws
     * IndexOutOfBoundsException, and the rows already filled stay filled but are never added to
     * the outer list. Entries past index 23 are ignored. Each icon URL is UrlService.musicIconUrl
     * followed by the entry's icon value.
     */
    public void setData(OnlineMusicGroupData json_share) {
        List<OnlineMusicGroupData.DataBean> json_share_data = json_share.getData();
        for (int i = 0; i < 6; i++) {
            OnlineMusicGroupData.DataBean share_data = json_share_data.get(i);
            String iconUrl = UrlService.musicIconUrl + share_data.getIcon();
            musicIconList1.add(initItem(iconUrl, share_data.getName(), share_data.getId()));
        }

        for (int i = 6; i < 12; i++) {
            OnlineMusicGroupData.DataBean share_data2 = json_share_data.get(i);
            String iconUrl2 = UrlService.musicIconUrl + share_data2.getIcon();
            musicIconList2.add(initItem(iconUrl2, share_data2.getName(), share_data2.getId()));
        }

        for (int i = 12; i < 18; i++) {
            OnlineMusicGroupData.DataBean share_data3 = json_share_data.get(i);
            String iconUrl3 = UrlService.musicIconUrl + share_data3.getIcon();
            musicIconList3.add(initItem(iconUrl3, share_data3.getName(), share_data3.getId()));
        }

        for (int i = 18; i < 24; i++) {
            OnlineMusicGroupData.DataBean share_data4 = json_share_data.get(i);
            String iconUrl4 = UrlService.musicIconUrl + share_data4.getIcon();
            musicIconList4.add(initItem(iconUrl4, share_data4.getName(), share_data4.getId()));
        }

        musicIconGroupList.add(musicIconList1);
        musicIconGroupList.add(musicIconList2);
        musicIconGroupList.add(musicIconList3);
        musicIconGroupList.add(musicIconList4);
    }

    /**
     * One banner cell with the icon URL, name and id from the response. setData leaves the bitmap
     * null, and only setBitmap fills it.
     */
    public static class MusicBanner {
        private String imgUrl;
        private Bitmap bitmap;
        private String name;
        private int id;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
