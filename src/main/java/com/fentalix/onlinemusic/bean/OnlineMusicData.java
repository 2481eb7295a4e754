package com.fentalix.onlinemusic.bean;

import java.util.List;

/**
 * The tracks of one music group as the server lists them: the group's name and, for each track, its
 * id, file name and duration ("mm:ss").
 */
public class OnlineMusicData {
    private String name;
    private List<DataBean> data;

    public String getName() {
        return name;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String duration;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDuration() {
            return duration;
        }
    }
}
