/*
 * Keeps one global current draft and runs draft operations on a single background thread. Save,
 * replace, undo and redo therefore run one at a time in the order they were submitted. Each task
 * reads the volatile draft field once into a local variable, so a later SetProjectDraft doesn't
 * switch drafts partway through a task. The draft and the TimelineData are each locked while they
 * are read or changed.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.TimelineData;

@Deprecated
public class ProjectDraftHolder {
	/**
	 * One worker thread keeps tasks serial and in submission order.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(1);
	/**
	 * Volatile, so the worker thread sees a draft set from another thread.
	 */
	private static volatile ProjectDraft projectDraft = null;

	public static ProjectDraft GetProjectDraft() {
		return projectDraft;
	}

	/**
	 * Returns at once when no draft is set, and checks again on the worker because the draft may
	 * be cleared in between. The listener fires only when a memento was actually restored.
	 */
	public static void ReUndoOperation(final TimelineData mediaProject, final DraftOperateListener listener) {
		if (projectDraft == null)
			return;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ProjectDraft draft = projectDraft;
				if (draft == null)
					return;
				if (mediaProject != null) {
					ProjectMemento memento = null;
					synchronized (draft) {
						memento = draft.reUndoMemento();
					}
					if (memento != null) {
						synchronized (mediaProject) {
							mediaProject.restoreFromMemento(memento);
						}
						if (listener != null) {
							listener.draftOperateFinish();
						}
					}
				}
			}
		});
	}

	/**
	 * Snapshots the timeline under its own lock, then replaces the draft's latest step under the
	 * draft's lock.
	 */
	public static void ReplaceLatestMemento(final TimelineData mediaProject) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ProjectDraft draft = projectDraft;
				if (draft == null)
					return;
				if (mediaProject != null) {
					ProjectMemento memento = null;
					synchronized (mediaProject) {
						memento = mediaProject.createMemento();
					}
					if (memento != null) {
						synchronized (draft) {
							draft.replaceLatestMemento(memento);
						}
					}
				}
			}
		});
	}

	public static void ReplaceLatestMemento(final TimelineData mediaProject, final Runnable runnable) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ProjectDraft draft = projectDraft;
				if (draft == null)
					return;
				if (mediaProject != null) {
					ProjectMemento memento = null;
					synchronized (mediaProject) {
						memento = mediaProject.createMemento();
					}
					if (memento != null) {
						synchronized (draft) {
							draft.replaceLatestMemento(memento);
						}
					}
					// Runs even when no memento was produced, but not when the draft or timeline
					// is null.
					if (runnable != null) {
						runnable.run();
					}
				}
			}
		});
	}

	public static void SaveMementosToDraft(final TimelineData mediaProject, final DraftOperateListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ProjectDraft draft = projectDraft;
				if (draft != null && mediaProject != null) {
					// Holds the timeline lock while also taking the draft lock, so the snapshot
					// and the push happen as one step.
					synchronized (mediaProject) {
						ProjectMemento memento = mediaProject.createMemento();
						if (memento != null) {
							synchronized (draft) {
								draft.pushMemento(memento);
							}
						}
					}
				}
				// Unlike undo and redo, the listener is called in every case, even when nothing
				// was saved.
				if (listener != null) {
					listener.draftOperateFinish();
				}
			}
		});
	}

	public static void SetProjectDraft(ProjectDraft projectDraft) {
		ProjectDraftHolder.projectDraft = projectDraft;
	}

	public static void UndoOperation(final TimelineData mediaProject, final DraftOperateListener listener) {
		if (projectDraft == null)
			return;
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final ProjectDraft draft = projectDraft;
				if (draft == null)
					return;
				if (mediaProject != null) {
					ProjectMemento memento = null;
					synchronized (draft) {
						memento = draft.undoMemento();
					}
					if (memento != null) {
						synchronized (mediaProject) {
							mediaProject.restoreFromMemento(memento);
						}
						if (listener != null) {
							listener.draftOperateFinish();
						}
					}
				}
			}
		});
	}

	/**
	 * 保存草稿监听器
	 * 
	 */
	public interface DraftOperateListener {
		/**
		 * 草稿操作完成时调用的函数
		 */
		void draftOperateFinish();
	}
}
