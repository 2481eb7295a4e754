package com.fentalix.onlinemusic.bean;

import java.util.List;

/**
 * The server's group list ("GROUPS"): a checksum and the groups shown in the banner, each with its
 * id, name and icon file name.
 */
public class OnlineMusicGroupData {
    private String md5;
    private List<DataBean> data;

    public String getMd5() {
        return md5;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
