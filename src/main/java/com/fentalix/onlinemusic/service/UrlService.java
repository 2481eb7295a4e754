package com.fentalix.onlinemusic.service;

public class UrlService {
    public static String musicHomeUrl = "http://203.0.113.10:8080/api/myMovie/getGroups";

    public static String musicIconUrl = "https://resources.example/music/group_icon/";

    public static String musicPathUrl = "https://resources.example/music/";

    public static String musicRecommendPathUrl = "https://resources.example/music/recom/";

    public static String musicItemUrl = "http://203.0.113.10:8080/api/myMovie/getMusicsByGroupId?groupId=";

}
