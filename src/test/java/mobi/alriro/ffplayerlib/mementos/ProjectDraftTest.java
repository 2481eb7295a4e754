/*
 * Saves projects as drafts and reads them back. A two-clip project with music and a sped-up clip
 * is saved through ProjectDraftHolder, found again by ProjectDraftManager's disk scan, and
 * restored with the same paths, frame ranges, speeds, times and music. A slideshow memento
 * restores with its length set by its pictures. Two saves give a draft whose undo and redo walk
 * between the saved states.
 */
package mobi.alriro.ffplayerlib.mementos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.core.TestProjects;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.PicPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * A project saved as a draft (as the editor saves on each change) is found again on disk (as the
 * drafts screens list them) and restores with the same clips and music.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDraftTest {

    /**
     * SaveMementosToDraft reports completion through the callback; the test fails if it does not
     * come within 20 seconds.
     */
    private static void save(TimelineData project) throws InterruptedException {
        CountDownLatch saved = new CountDownLatch(1);
        ProjectDraftHolder.SaveMementosToDraft(project, saved::countDown);
        assertTrue(saved.await(20, TimeUnit.SECONDS));
    }

    /**
     * Rescans the drafts on disk and returns the one with the given path, or null when none
     * matches.
     */
    private static ProjectDraft findOnDisk(String draftPath) {
        ProjectDraftManager manager = ProjectDraftManager.getInstance();
        manager.searchNativeDrafts();
        for (int i = 0; i < manager.getCount(); i++) {
            if (manager.getDraft(i).getDraftPath().equals(draftPath)) {
                return manager.getDraft(i);
            }
        }
        return null;
    }

    @Test
    public void projectWithTwoClipsAndMusicSavesAndRestoresWithTheSameParts() throws Exception {
        TimelineData project = TestProjects.twoClipsAndMusic();
        project.getVideoPart(1).setPlaySpeedMultiple(2f);
        // At 2× the 1000 ms second clip plays in 500 ms, and updateTimes(0) brings the times up to
        // date before saving.
        project.updateTimes(0);
        ProjectDraft draft = ProjectDraft.CreateNewDraft();
        // The new draft becomes current, so save writes into it.
        ProjectDraftHolder.SetProjectDraft(draft);

        save(project);

        ProjectDraft opened = findOnDisk(draft.getDraftPath());
        assertNotNull(opened);
        ProjectMemento memento = opened.getNowMemento();
        assertTrue(memento.checkValid());
        // The memento exposes the first clip's path without a restore.
        assertEquals(project.getVideoPart(0).getVideoSource().getPath(), memento.firstVideoPath());

        TimelineData restored = new TimelineData();
        // Restores into a new, empty project, so everything compared below comes from the memento.
        restored.restoreFromMemento(memento);

        assertEquals(2, restored.getVideoPartCount());
        for (int i = 0; i < 2; i++) {
            VideoPart before = project.getVideoPart(i);
            VideoPart after = restored.getVideoPart(i);
            assertEquals(before.getVideoSource().getPath(), after.getVideoSource().getPath());
            assertEquals(before.getStartFrameIndex(), after.getStartFrameIndex());
            assertEquals(before.getEndFrameIndex(), after.getEndFrameIndex());
            // A delta of 0 requires the exact speed back.
            assertEquals(before.getPlaySpeedMultiple(), after.getPlaySpeedMultiple(), 0f);
            assertEquals(before.getStartTime(), after.getStartTime());
            assertEquals(before.getEndTime(), after.getEndTime());
        }
        assertEquals(project.getDuration(), restored.getDuration());
        assertEquals(1, restored.getAudioPartCount());
        AudioPart music = restored.getAudioPart(0);
        assertEquals(project.getAudioPart(0).getAudioSource().getPath(), music.getAudioSource().getPath());
        assertEquals(project.getAudioPart(0).getEndTime(), music.getEndTime());
    }

    @Test
    public void slideshowRestoresAsASlideshowTimedByItsPictures() throws Exception {
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 64×48 PNG is written so the picture part has a file to load.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One picture shown for 3000 ms.
        PicPart picture = new PicPart(3000);
        picture.setUri(Uri.fromFile(png));
        TimelineData project = new TimelineData();
        project.setSlideshow(true);
        // At 50 ms a frame, the 3000 ms slideshow has 3000 / 50 = 60 frames.
        project.setFrameWaitTime(50);
        project.addPicPart(picture);

        TimelineData restored = new TimelineData();
        // The memento is restored directly, without a draft on disk.
        restored.restoreFromMemento(project.createMemento());

        assertEquals(3000, restored.getDuration());
        assertEquals(60, restored.getFrameCount());
    }

    @Test
    public void undoGoesBackOneSavedStepAndRedoForward() throws Exception {
        TimelineData project = TestProjects.twoClipsAndMusic();
        ProjectDraft draft = ProjectDraft.CreateNewDraft();
        ProjectDraftHolder.SetProjectDraft(draft);
        // First step: two clips; second step below: one clip.
        save(project);
        project.removeVideoPart(project.getVideoPart(1));
        save(project);

        // The current step is the last save, with one clip.
        assertEquals(1, draft.findMementoByIndex(draft.getNowDraftIndex()).getVideoPartMementos().size());
        ProjectMemento undone = draft.undoMemento();
        assertEquals(2, undone.getVideoPartMementos().size());
        // The first save is the oldest step, so undoing further gives null.
        assertNull(draft.undoMemento());
        // Redo returns to the one-clip step.
        assertEquals(1, draft.reUndoMemento().getVideoPartMementos().size());
        assertFalse(draft.checkDamage());
    }
}
