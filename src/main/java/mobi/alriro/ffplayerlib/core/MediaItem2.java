package mobi.alriro.ffplayerlib.core;

/**
 * A picked picture (type 1) given to the editor from another app's share intent.
 */
public class MediaItem2 extends MediaItemInfo {
}
