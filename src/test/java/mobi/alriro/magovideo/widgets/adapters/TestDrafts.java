package mobi.alriro.magovideo.widgets.adapters;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectDraftManager;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;

/** Drafts on disk as the editor leaves them: a folder named by its creation time with a name file and saved steps. */
public final class TestDrafts {

    private TestDrafts() {
    }

    /** A fresh draft manager over this test's storage. */
    public static ProjectDraftManager freshManager() throws Exception {
        Field f = ProjectDraftManager.class.getDeclaredField("draftManager");
        f.setAccessible(true);
        f.set(null, null);
        return ProjectDraftManager.getInstance();
    }

    /** Saves one step holding one clip (or no clip at all when clipPath is null: a draft that can't be opened). */
    public static ProjectDraft save(long createdAt, String clipPath, long durationMs) throws IOException {
        File dir = new File(ProjectDraftManager.getInstance().getDraftFolder(), String.valueOf(createdAt));
        dir.mkdirs();
        new File(dir, "0000").createNewFile();
        ProjectDraft draft = ProjectDraft.OpenDraft(dir.getAbsolutePath());
        ProjectMemento memento = new ProjectMemento();
        memento.setDuration(durationMs);
        if (clipPath != null) {
            VideoPartMemento clip = new VideoPartMemento();
            clip.setVideoSourcePath(clipPath);
            memento.addVideoPartMemento(clip);
        }
        draft.pushMemento(memento);
        return draft;
    }
}
