/*
 * A frame that shows a horizontally scrolling list of music items, filled by a MusicListAdapter
 * built on the MusicManager instance for this context. The adapter is created as the view is
 * built, and both setOnMusicListener and release pass straight through to it.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.MusicManager;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.adapters.MusicListAdapter;

public class MusicView extends FrameLayout {

    private RecyclerView recyclerView;
    private MusicListAdapter adapter;

    /**
     * This is the only constructor, so the view is built in code; inflating it from XML needs a
     * constructor that also takes an AttributeSet.
     */
    public MusicView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so findViewById on this view finds the inflated recycler.
        inflater.inflate(R.layout.view_music_bar, this, true);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MusicListAdapter(getContext(), MusicManager.getInstance(getContext()));
        recyclerView.setAdapter(adapter);
        // Turns off the overscroll glow at both ends of the list.
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void release() {
        adapter.release();
    }

    public void setOnMusicListener(MusicListAdapter.OnMusicListener listener){
        adapter.setOnMusicListener(listener);
    }
}
