/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter by position; count and items are read
 * straight from the list passed in, whose entries must be Fragment instances.
 */
package media.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MediaPagerAdapter extends FragmentPagerAdapter {
    private List fragments;

    public MediaPagerAdapter(FragmentManager fragmentManager, List list) {
        super(fragmentManager);
        fragments = list;
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }
}
