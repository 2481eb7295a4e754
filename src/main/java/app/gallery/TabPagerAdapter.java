/*
 * Shows a list of ready-made fragments as pager pages and forwards their selection events to one
 * AnimationCallback. Every item must be an ImageSelectFragment when setCompletionListener is
 * called, because each one is cast to that type there.
 */
package app.gallery;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import callback.AnimationCallback;
import app.material.fragments.ImageSelectFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List items;
    private AnimationCallback listener;

    public TabPagerAdapter(Context context, FragmentManager fm, List items) {
        super(fm);
        this.context = context;
        this.items = items;
        // The page count is read straight from items, so the caller's list is what the pager
        // shows.
        notifyDataSetChanged();
    }

    // Forwards each page fragment's selection event to the listener
    public void setCompletionListener(AnimationCallback listener){
        this.listener = listener;
        // With a null listener, a null list or an empty list, no fragment is changed. Listeners
        // already registered then find the field null and do nothing.
        if(listener != null && items != null && items.size() > 0){
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ((ImageSelectFragment)items.get(i)).setListener(new ImageSelectFragment.OnSelectListener() {
                    @Override
                    public void onSelect() {
                        // The listener is read when the event fires, not when it was registered.
                        // So after the field is replaced, events go to whichever listener was set
                        // last, and the call is skipped while no listener is set.
                        AnimationCallback current = TabPagerAdapter.this.listener;
                        if (current != null) {
                            current.onFinished();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the pager
        // recreates all pages from the current list.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
