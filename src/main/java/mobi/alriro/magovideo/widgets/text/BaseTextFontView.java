/*
 * Shows the fonts from InstaTextView's shared typeface list in a three-column grid and applies the
 * tapped one to the current text sticker. A tap sets the typeface on the sticker and in
 * EventManager, redraws the style, and notifies the edit listener. setTextSticker also highlights
 * the sticker's current font. It must run before any tap or refreshFontList call, because both use
 * the sticker.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.event.EventManager;
import mobi.alriro.magovideo.widgets.AnimTextStyleView;

public class BaseTextFontView extends BaseLayout {
    private RecyclerView fontList;
    private GridLayoutManager gridLayoutManager;
    private TextFontAdapter fontAdapter;
    private AnimTextSticker textSticker;
    private AnimTextStyleView.AnimTextStyleListener listener;


    public BaseTextFontView(Context context) {
        super(context);
        iniView();
    }

    public BaseTextFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_base_text_font_color, this, true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fontList=findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        fontList.setLayoutManager(gridLayoutManager);
        fontAdapter = new TextFontAdapter(getContext(), this);
        fontList.setAdapter(fontAdapter);


        // The adapter position doubles as the index into the typeface list, so the two must stay
        // in the same order.
        fontAdapter.setOnItemPositionListener(position -> {
            textSticker.setTypeface(InstaTextView.getTfList().get(position));

            EventManager.getEventManagerInstance().setAnimTypeface(InstaTextView.getTfList().get(position));

            textSticker.updateTextStyle();
            if (listener != null) listener.onUpdateTextStyle();
        });

    }

    /**
     * Reloads the font list and, if it is not empty, selects and applies the typeface at index 2
     * as the default.
     */
    public void refreshFontList(){
        if(fontAdapter!=null){
            fontAdapter.refreshData();
            if(fontAdapter.getItemCount()>0){
                fontAdapter.setSelection(2);
                textSticker.setTypeface(InstaTextView.getTfList().get(2));
                textSticker.updateTextStyle();
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
            }
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
        this.listener = listener;
    }
    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;

        // With no typeface list there is nothing to match, so the grid selection is left
        // unchanged.
        if (InstaTextView.getTfList()
                == null || InstaTextView.getTfList()
                .size() <= 0)
            return;

        int i = 0;
        for (Typeface tf : InstaTextView.getTfList()) {
            // Null entries are skipped but still counted, so i stays equal to the adapter
            // position.
            if (tf == null) {
                i++;
                continue;
            }
            // The match is by reference, so only the same Typeface instance selects a cell; e.g. a
            // sticker using the list's third entry selects and scrolls to position 2.
            if (textSticker.getTypeface() == tf) {
                fontAdapter.setSelection(i);
                gridLayoutManager.scrollToPosition(fontAdapter.getSelectionItem());
            }
            i++;
        }
    }
}
