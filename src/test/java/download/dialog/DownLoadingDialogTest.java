/*
 * Opens the video editor on a draft whose only sticker points at a file that does not exist but
 * carries shop material id 14010, with the shop server stopped. The draft is handed over through
 * ProjectDraftHolder before the activity is built, because the activity reads it from there when
 * launched in draft mode. prompt finds the download dialog and promptTitle reads its title.
 * waitFor advances the paused main looper so dialogs and background download work can finish. The
 * test confirms the download prompt, lets the first attempt fail, restarts the server, and
 * confirms that "try again" produces a file at the sticker's recorded path.
 */
package download.dialog;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.example.solnenex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftHolder;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.magovideo.activity.VideoActivity;
import mobi.alriro.magovideo.start.LocalServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A draft whose shop sticker is missing on the device, opened in the editor: the editor offers to
 * download it; with the shop server stopped the download fails and the "download failed" prompt
 * follows; with the server up again "try again" fetches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadingDialogTest {

    @After
    public void restartServer() {
        // If an assertion fails before the test restarts the servers, the shop stays stopped, so
        // it is started again after every test.
        LocalServers.startAll();
    }

    @Test
    public void serverStoppedShowsFailurePromptRetryWithServerUpDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shop is stopped before the editor opens, so the first download attempt must fail.
        LocalServers.stopShop();
        // The host's H.264 decoder, which the editor asks about when it sizes the canvas.
        mobi.alriro.ffplayerlib.core.TestMedia.addHostAvcDecoder();
        ProjectDraft draft = ProjectDraft.CreateNewDraft();
        ProjectMemento memento = new ProjectMemento();
        VideoPartMemento clip = new VideoPartMemento();
        clip.setVideoSourcePath(new File(ApplicationProvider.getApplicationContext().getFilesDir(), "clip.mp4").getPath());
        memento.addVideoPartMemento(clip);
        VideoStickerMemento sticker = new VideoStickerMemento();
        // This path does not exist, so the sticker counts as missing, and its material id names
        // what the shop is asked for.
        sticker.setSrcFilePath("/sdcard/gone/14010.png");
        sticker.setMaterialId("14010");
        memento.addVideoStickerMemento(sticker);
        // The memento becomes the draft's current state, which is the one read back through
        // getNowMemento at 155.
        draft.pushMemento(memento);
        ProjectDraftHolder.SetProjectDraft(draft);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class)
                .putExtra(VideoActivity.PROJECT_TYPE_KEY, VideoActivity.PROJECT_FROM_DRAFT);
        // setup runs the activity through create, start and resume, and that lifecycle raises the
        // missing-sticker check.
        FragmentActivity editor = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        assertTrue(waitFor(() -> prompt(editor) != null));
        assertEquals(editor.getString(R.string.download_material_title), promptTitle(editor));
        // On the first prompt, OK starts the download.
        prompt(editor).getView().findViewById(R.id.btn_ok).performClick();
        // The dialog is looked up again on every poll, so a replacement dialog with the failure
        // title also satisfies the wait.
        assertTrue(waitFor(() -> prompt(editor) != null
                && editor.getString(R.string.download_failed).equals(promptTitle(editor))));

        LocalServers.startAll();
        // On the failure prompt, OK is the retry, and now the shop answers.
        prompt(editor).getView().findViewById(R.id.btn_ok).performClick();
        // The path is read from the holder's current memento at each poll, so the wait passes once
        // the file at whatever path the sticker then records exists.
        assertTrue(waitFor(() -> new File(ProjectDraftHolder.GetProjectDraft().getNowMemento()
                .getVideoStickerMementos().get(0).getSrcFilePath()).exists()));
    }

    /**
     * Requiring an added fragment with a view skips dialogs that are still being created or have
     * already been dismissed, and the method returns null when none qualifies.
     */
    private static DownLoadMaterialDialog prompt(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownLoadMaterialDialog && fragment.isAdded() && fragment.getView() != null) {
                return (DownLoadMaterialDialog) fragment;
            }
        }
        return null;
    }

    private static String promptTitle(FragmentActivity activity) {
        // Callers reach this only after prompt returned non-null, either at 147 or through the
        // short-circuit at 150.
        return ((TextView) prompt(activity).getView().findViewById(R.id.txt_download_reminder)).getText().toString();
    }

    /**
     * Makes up to 100 rounds, each idling the main looper through 200 ms of simulated time and
     * then sleeping 20 ms of real time so worker threads can progress, which is at most 20 s
     * simulated and about 2 s of sleep.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
