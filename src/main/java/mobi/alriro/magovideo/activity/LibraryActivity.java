package mobi.alriro.magovideo.activity;

import android.os.Bundle;

import com.fentalix.onlinemusic.MusicListFragment;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.magovideo.R;

/**
 * "My Music" of the editor's music panel: the device's audio in a MusicListFragment. The track used
 * comes back like an online one, through FindOnlineMusicActivity.musicRes with result AUDIO.
 */
public class LibraryActivity extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        findViewById(R.id.library_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            MusicListFragment fragment = new MusicListFragment();
            fragment.setMusicType(MusicListFragment.MusicType.NATIVE);
            getSupportFragmentManager().beginTransaction().add(R.id.library_content, fragment).commit();
        }
    }
}
