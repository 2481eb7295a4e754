/*
 * Builds the music server's endpoint URLs once, when the class loads, by putting fixed paths after
 * the server address read from app resources.
 */
package com.fentalix.onlinemusic.service;

import com.fentalix.onlinemusic.R;

import player.AppGlobals;

public class UrlService {
    /** The music server's address: the setting online_music_server, which points at this machine. */
    private static final String SERVER = AppGlobals.appContext.getString(R.string.online_music_server);

    public static String musicHomeUrl = SERVER + "/api/myMovie/getGroups";

    public static String musicIconUrl = SERVER + "/music/group_icon/";

    public static String musicPathUrl = SERVER + "/music/";

    public static String musicRecommendPathUrl = SERVER + "/music/recom/";

    /**
     * Callers add a group id directly after the trailing equals sign.
     */
    public static String musicItemUrl = SERVER + "/api/myMovie/getMusicsByGroupId?groupId=";

}
