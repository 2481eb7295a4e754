package mobi.alriro.animtext.resources;

import android.content.Context;

/**
 * Border colours: "none" first, then the text palette.
 */
public class BorderColorManager extends TextColorManager {

    public BorderColorManager(Context context) {
        super(context, true);
    }
}
