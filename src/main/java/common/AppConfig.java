package common;

/**
 * Which material group the panels open on: the group last used in the shop or in a panel, per
 * kind, and the sticker page last shown.
 */
public class AppConfig {
    /** The sticker group to open the sticker panel on; -1 when none is asked for. */
    public static long stickerGroupId = -1;
    public static int stickerPageIndex;
    public static int defaultStickerCount;

    public static String lastBgGroupName = "";
    public static int lastGroupIndex;
    public static int lastChildIndex;

    public static String lastEffectGroupName = "";

    public static String LAST_TOUCH_GROUP_NAME = "";
}
