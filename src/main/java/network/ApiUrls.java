package network;

/**
 * Addresses of the material shop's server. The server is a setting: the system property
 * "solnenex.server" (default http://127.0.0.1:18765/, the local shop server of stubs/shopserver).
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    public static final String BASE_URL = withSlash(System.getProperty("solnenex.server", "http://127.0.0.1:18765/"));

    /** Downloadable files: icons, banners, previews and material zips. */
    public static final String FILE_BASE_URL = BASE_URL + "files/";

    /** Version sent with the News list request. */
    public static final String versionCode = "1";

    /** Server time, sent back with a group-list request. */
    public static final String timestampUrl = BASE_URL + "api/timestamp";
    public static final String TIMESTAMP_URL = timestampUrl;

    /** Groups of one type (param type) for the editor's panels. */
    public static final String groupListUrl = BASE_URL + "api/groupList";
    public static final String GROUP_LIST_URL = groupListUrl;

    /** Labels of one shop tab (param groupType). */
    public static final String labelsUrl = BASE_URL + "api/labels";
    public static final String LABELS_URL = labelsUrl;

    /** One page of a shop tab (groupType, label, page, limit). */
    public static final String listUrl = BASE_URL + "api/list";
    public static final String MATERIAL_LIST_URL = listUrl;

    /** One page of the News tab. */
    public static final String newsListUrl = BASE_URL + "api/newsList";

    /** One group with its materials (params id, type). */
    public static final String GROUP_DETAIL = BASE_URL + "api/groupDetail";
    public static final String MATERIAL_GROUP_DETAIL = GROUP_DETAIL;
    public static final String TOUCH_GROUP_DETAIL = GROUP_DETAIL;
    public static final String STICKER_GROUP_URL = GROUP_DETAIL;
    public static final String MATERIAL_GROUP_INFO = GROUP_DETAIL;
    public static final String groupInfoUrl = GROUP_DETAIL;
    public static final String materialGroupInfoUrl = GROUP_DETAIL;
    public static final String effectDetail = GROUP_DETAIL;

    /** One material (params id, type), e.g. a font. */
    public static final String materialDetailUrl = BASE_URL + "api/materialDetail";
    /** One material by its id (param materialId). */
    public static final String materialByIdUrl = BASE_URL + "api/materialById";
    /** One resource by its name (param resourceName). */
    public static final String resourceByNameUrl = BASE_URL + "api/resourceByName";
    /** One touch animation by its class name (params className, type). */
    public static final String touchAnimalByClassUrl = BASE_URL + "api/touchAnimalByClass";

    /** Bases of the banners of the shop lists, by material type. */
    public static final String urlType01 = FILE_BASE_URL + "banner/01/";
    public static final String urlType03 = FILE_BASE_URL + "banner/03/";
    public static final String urlType10 = FILE_BASE_URL + "banner/10/";
    public static final String urlType12 = FILE_BASE_URL + "banner/12/";
    public static final String urlType14 = FILE_BASE_URL + "banner/14/";

    /** Bases of the preview pictures of sticker and font detail screens. */
    public static final String STICKER_IMAGE_BASE_URL = FILE_BASE_URL + "preview/14/";
    public static final String FONT_IMAGE_BASE_URL = FILE_BASE_URL + "preview/03/";

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
