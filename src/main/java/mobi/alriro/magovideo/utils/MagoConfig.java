/*
 * Holds shared keys, codes and a few mutable global values used across screens.
 * CUTTING_VOIDE_URL_KEY, BACKGROUND_SELECT and savePxTimeScale are not final, so any code can
 * change them for the whole process.
 */
package mobi.alriro.magovideo.utils;

/**
 * 配置信息
 * 
 */
public class MagoConfig {

	public static String CUTTING_VOIDE_URL_KEY = "CUTTING_VOIDE_URL_KEY";

	/**
	 * A process-wide mutable value that starts at 0 and is lost when the process ends.
	 */
	public static int BACKGROUND_SELECT = 0;

	public static final String CUTTING_VIDEO_KEY = "cutting_video_key";

	public static final String CUTTING_PHOTO_KEY = "cutting_photo_key";

	public final static String ADD_VIDE_KEY = "ADD_VIDEO_KEY";

	public final static String ADD_VIDE_VALUE = "add video";

	public static final String SETTING_RED_DOT = "SETTING_RED_DOT";

	public static final String SETTING_RED_DOT_KEY = "SETTING_RED_DOT_KEY";

	public static final String HELP_RED_DOT = "HELP_RED_DOT";

	public static final String HELP_RED_DOT_KEY = "HELP_RED_DOT_KEY";

	public static final String PRE_SELECTION_VIDEO_SIZE = "PRE_SELECTION_VIDEO_SIZE";

	public static final String PRE_SELECTION_VIDEO_ORIGINAL_SIZE = "PRE_SELECTION_VIDEO_ORIGINAL_SIZE";

	public static final String PRE_SELECTION_VIDEO_ORIGINAL_SIZE_VALUE = "PRE_SELECTION_VIDEO_ORIGINAL_SIZE_VALUE";

	/**
	 * Starts at 0 until some code assigns a scale.
	 */
	public static float savePxTimeScale = 0;

	public static final String SELECT_INDEX_KEY = "selectPos";

	public static final int REQUEST_CODE_CUTTING_VIDEO = 6;

	/**
	 * This is 100, not the platform's Activity.RESULT_OK, which is -1, so results compared against
	 * one will not match the other.
	 */
	public static final int RESULT_OK = 100;
}
