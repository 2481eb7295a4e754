package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.example.solnenex.bean.MaterialFont;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import common.AppDataManager;
import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.text.BaseTextFontView;

/**
 * Fonts the shop downloaded reach the text panel's font list: those stored before the list is first
 * built, and one downloaded while the panel is open (FontDetailActivity.onDownloadComplete then calls
 * loadFonts); a record saved before its file is downloaded is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {

    /** The record FontDetailActivity keeps for a font: its MaterialFont as the JSON of a MaterialInfo row. */
    private static MaterialFont store(String id, String name, String fontPath, boolean insert) {
        MaterialFont font = new MaterialFont();
        font.setMaterialId(id);
        font.setName(name);
        font.setMaterialType("03");
        font.setFontPath(fontPath);
        if (insert) {
            AppDataManager.getInstance().insert(MaterialCopier.createPurchasedCopy(font));
        } else {
            AppDataManager.getInstance().update(MaterialCopier.createPurchasedCopy(font));
        }
        return font;
    }

    private static String copyFont(String name) throws Exception {
        File out = new File(Files.createTempDirectory("fonts").toFile(), name);
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu", name), out.toPath());
        return out.getPath();
    }

    @Test
    public void downloadedFontsAreListedAndTheNewOneIsSelected() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String sans = copyFont("DejaVuSans.ttf");
        store("301", "Sans", sans, true);
        assertEquals(sans, FontManager.getInstance().getRes(2).getFontFileName());
        int count = FontManager.getInstance().getCount();

        // Saved before its file is there: not listed yet.
        store("302", "Serif", null, true);
        FontLoader.loadFonts(context);
        assertEquals(count, FontManager.getInstance().getCount());

        // The text panel is open on a sticker; its "add more" tile opens the shop.
        AnimTextSticker sticker = new AnimTextSticker(context);
        sticker.setTextContext("Hi", mobi.alriro.animtext.DefaultAnimText.class);
        BaseTextFontView panel = new BaseTextFontView(Robolectric.setupActivity(Activity.class));
        panel.setTextSticker(sticker);
        RecyclerView fonts = panel.findViewById(R.id.recycler_view);
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        fonts.layout(0, 0, 1080, fonts.getMeasuredHeight());
        assertTrue(fonts.getChildAt(0).findViewById(R.id.tv_add).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        String serif = copyFont("DejaVuSerif.ttf");
        store("302", "Serif", serif, false);
        FontLoader.loadFonts(context);
        assertEquals(count + 1, FontManager.getInstance().getCount());
        assertEquals(serif, FontManager.getInstance().getRes(2).getFontFileName());
        assertEquals(sans, FontManager.getInstance().getRes(3).getFontFileName());
        assertEquals(InstaTextView.getTfList().get(2), sticker.getTypeface());
    }
}
