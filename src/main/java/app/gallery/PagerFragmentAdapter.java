/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with getCount
 * and getItem reading straight from that list.
 */
package app.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerFragmentAdapter extends FragmentStatePagerAdapter {
   private List fragments;

   public PagerFragmentAdapter(FragmentManager fm, List fragments) {
      super(fm);
      this.fragments = fragments;
   }

   @Override
   public int getCount() {
      return this.fragments.size();
   }

   @Override
   public Fragment getItem(int position) {
      return (Fragment)this.fragments.get(position);
   }

   @Override
   public int getItemPosition(Object object) {
      // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every page is treated as
      // removed and is recreated from the current list.
      return -2;
   }
}
