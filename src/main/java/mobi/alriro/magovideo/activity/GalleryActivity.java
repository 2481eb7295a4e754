package mobi.alriro.magovideo.activity;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * Base of the gallery screens. On confirming, the gallery leaves the videos of its selection here,
 * in selection order, for the screen it opens next to read.
 */
public class GalleryActivity extends FragmentActivity {

    public static List<VideoItemInfo> OutVideoInfoList;
}
