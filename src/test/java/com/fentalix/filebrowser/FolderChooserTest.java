/*
 * Exercises FolderChooser in Robolectric. tapRow finds a row by its label after laying the list
 * out at 1080×1920, clicks it, then idles the main looper. The first test enters internal storage,
 * creates "Trips" through NewFolderDialog, tries the same name again, then selects the folder and
 * checks the result intent's "data" and "rootPath" extras. The second registers a removable volume
 * whose root is the parent of the app's external files folder, and checks that choosing it goes
 * through FolderPermissionDialog and returns the app folder.
 */
package com.fentalix.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import filebrowser.FolderPermissionDialog;
import filebrowser.NewFolderDialog;
import mobi.alriro.magovideo.R;

/** The save-path chooser walks into folders, makes a new one and hands the chosen folder back. */
@RunWith(RobolectricTestRunner.class)
public class FolderChooserTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row showing the given name. */
    private static void tapRow(FolderChooser chooser, String name) {
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        // Without a measure and layout pass the RecyclerView has no child rows, and the loop below
        // would find nothing.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Only laid-out children are searched, so a row below the 1920-pixel height cannot be
        // found; a missing name ends in an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_folder_name);
            if (name.equals(label.getText().toString())) {
                list.getChildAt(i).performClick();
                // Idling runs the work the click posted, such as entering the folder, before the
                // caller checks the result.
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void newFolderIsMadeAndChosen() {
        File root = Environment.getExternalStorageDirectory();
        ActivityController<FolderChooser> controller = Robolectric.buildActivity(FolderChooser.class).setup();
        FolderChooser chooser = controller.get();

        tapRow(chooser, chooser.getString(R.string.internal_storage));
        // After the internal-storage row is tapped, the path label shows the external storage
        // root.
        assertEquals(root.getAbsolutePath(), ((TextView) chooser.findViewById(R.id.this_path)).getText().toString());

        chooser.findViewById(R.id.btn_add_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewFolderDialog);
        ((EditText) dialog.findViewById(R.id.edit_input)).setText("Trips");
        dialog.findViewById(R.id.dialog_custom_confirm).performClick();
        // The folder exists on disk right after the confirm click, with no looper idle in between.
        assertTrue(new File(root, "Trips").isDirectory());
        assertEquals(chooser.getString(R.string.create_folder_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // the same name again: the dialog stays open and says so
        chooser.findViewById(R.id.btn_add_folder).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).setText("Trips");
        dialog.findViewById(R.id.dialog_custom_confirm).performClick();
        // A second "Trips" is refused with the folder_is_exists toast, and the dialog stays open
        // for another name.
        assertEquals(chooser.getString(R.string.folder_is_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog so the next tap reaches the list.
        dialog.findViewById(R.id.dialog_custom_cancel).performClick();

        tapRow(chooser, "Trips");
        chooser.findViewById(R.id.btn_select).performClick();

        // Selecting returns RESULT_OK with "data" as the chosen folder and "rootPath" as the
        // storage root it sits under, then finishes the chooser.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(new File(root, "Trips").getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("data"));
        assertEquals(root.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("rootPath"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void removableCard_offersOnlyTheAppFolderThroughThePermissionDialog() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // getExternalFilesDir("") gives the app's own folder; its parent serves as the card's
        // root, so the app folder lies inside the volume.
        File appDir = context.getExternalFilesDir("");
        File card = appDir.getParentFile();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The volume is built as removable and "mounted", and the chooser lists it under the
        // sd_memory_card label.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("sd", card, "SD card", UserHandle.CURRENT, "mounted")
                .setIsRemovable(true).build());

        // Storage is marked mounted before the chooser is built, since the chooser reads the
        // storage state when it is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FolderChooser chooser = Robolectric.buildActivity(FolderChooser.class).setup().get();
        tapRow(chooser, chooser.getString(R.string.sd_memory_card));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FolderPermissionDialog);
        // The dialog text names the app folder's absolute path, the place it offers on the card.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains(appDir.getAbsolutePath()));
        dialog.findViewById(R.id.dialog_custom_confirm).performClick();

        // Confirming returns the app folder as "data" and the card root as "rootPath", without
        // browsing into the card.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(appDir.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("data"));
        assertEquals(card.getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("rootPath"));
    }
}
