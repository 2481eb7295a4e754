package app.material;

import android.content.Context;

import effect.EffectManager;

/**
 * After a font download: the app's font list reloads, so the new font shows in the text panel.
 */
public final class FontLoader {

    private FontLoader() {
    }

    public static void loadFonts(Context context) {
        EffectManager.getInstance().refreshFontList(context);
    }
}
