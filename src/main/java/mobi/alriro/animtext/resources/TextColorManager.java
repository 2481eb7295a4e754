/*
 * Supplies the colour choices of a colour panel as a list built once in the constructor. The list
 * holds the fixed palette, optionally preceded by a single "none" entry. Entries can only be
 * reached by position, because the name lookups never find anything.
 */
package mobi.alriro.animtext.resources;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

/**
 * Text colours: the palette (BorderColorManager puts "none" before it).
 */
public class TextColorManager implements WBManager {

    private List<TextColorRes> resList = new ArrayList<TextColorRes>();

    /**
     * Field initialisers run before the constructor body, so this array is already filled when the
     * constructor loops over it. There are 20 colours, so getCount() is 20, or 21 with the "none"
     * entry.
     */
    int[] colors = {
            Color.parseColor("#FFFFFF"), Color.parseColor("#FFA200"),
            Color.parseColor("#FF6600"), Color.parseColor("#FF4200"),
            Color.parseColor("#EE2714"), Color.parseColor("#6520E6"),
            Color.parseColor("#9A46F9"), Color.parseColor("#D35DFF"),
            Color.parseColor("#C62BFF"), Color.parseColor("#F56ADF"),
            Color.parseColor("#FF85DC"), Color.parseColor("#EE066D"),
            Color.parseColor("#C61362"), Color.parseColor("#1F9DFF"),
            Color.parseColor("#20EAFF"), Color.parseColor("#BFF35B"),
            Color.parseColor("#8AE64C"), Color.parseColor("#20B872"),
            Color.parseColor("#DEDEDE"), Color.parseColor("#101010")
    };

    public TextColorManager(Context context) {
        this(context, false);
    }

    /** With noneFirst, a "none" entry comes before the palette (the border colours). */
    protected TextColorManager(Context context, boolean noneFirst) {
        // With the "none" entry first, every palette colour sits one position later than its index
        // in colors; for example, colors[0] is at position 1.
        if (noneFirst) {
            // White is stored only so that the entry carries a colour value; TextColorAdapter
            // draws NONE entries as transparent.
            resList.add(iniTextRes(context, Color.WHITE, TextColorRes.ColorType.NONE));
        }
        for (int color : colors) {
            resList.add(iniTextRes(context, color, TextColorRes.ColorType.COLOR));
        }
    }

    private TextColorRes iniTextRes(Context context, int color, TextColorRes.ColorType colorType) {
        TextColorRes res = new TextColorRes();
        res.setContext(context);
        res.setColorType(colorType);
        res.setColor(color);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return resList.get(position);
    }

    @Override
    public WBRes getRes(String name) {
        // Lookups by name are not supported: this always returns null and isRes always returns
        // false, so callers must use getRes(int).
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }
}
