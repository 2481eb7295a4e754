/*
 * Checks the slideshow bottom bar's copy button: after a picture is selected in the bar's list,
 * copying it adds a second PicPart. The copy must be a different object that keeps the rotation,
 * and setting mirror on the copy must leave the original unmirrored. The list is measured and laid
 * out by hand so its first row exists to be clicked.
 */
package mobi.alriro.magovideo.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.view.PicPlayView;

/** The photo slideshow's bottom bar: a selected picture's copy button. */
@RunWith(RobolectricTestRunner.class)
public class CropPicBottomViewTest {

    @Test
    public void aCopiedPictureIsAPartOfItsOwn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real 32x24 PNG on disk, so the part's URI points to a decodable image.
        File photo = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TimelineData project = new TimelineData();
        // The picture, 2000 long, is rotated by 90 so the copy's rotation can be compared with a
        // value other than 0.
        PicPart picture = new PicPart(2000);
        picture.setUri(Uri.fromFile(photo));
        picture.setRotate(90);
        project.addPicPart(picture);
        CropPicBottomView bottom = new CropPicBottomView(activity);
        bottom.iniData(project, new PicPlayView(activity));
        activity.setContentView(bottom);
        RecyclerView list = bottom.findViewById(R.id.recycler_view);
        // No layout pass has run yet, and findViewHolderForAdapterPosition returns null for rows
        // not laid out, so the list is given 720x200 px here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 200);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bg_icon_image).performClick();
        bottom.findViewById(R.id.crop_selected_copy_btn).performClick();

        assertEquals(2, project.getPicPartCount());
        PicPart copy = project.getPicPart(1);
        assertNotSame(picture, copy);
        assertEquals(90, copy.getRotate());
        // Changing the copy after it is made shows whether it shares state with the original.
        copy.setMirror(true);
        assertTrue(!picture.isMirror());
    }
}
