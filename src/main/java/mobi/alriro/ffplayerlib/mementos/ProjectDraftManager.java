/*
 * Creates, once and lazily, the draft root folder and an optional backup root, and keeps a list of
 * drafts found on disk. On Android Q and above, drafts go under the app's own Downloads folder and
 * backups under the public Downloads folder. Below Q, drafts go under external storage and there
 * is no backup root. searchNativeDrafts rebuilds the list from the draft root, newest first.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import player.AppGlobals;

@Deprecated
public class ProjectDraftManager {
	private final static String TAG = "ProjectDraftManager";
	private static volatile ProjectDraftManager draftManager = null;

	private List<ProjectDraft> draftList;
	private String draftFolder;
	private String draftBackupFolder;

	/**
	 * Double-checked locking; the volatile field makes the finished instance visible to other
	 * threads.
	 */
	public static ProjectDraftManager getInstance() {
		if (draftManager == null) {
			synchronized (ProjectDraftManager.class) {
				if (draftManager == null) {
					draftManager = new ProjectDraftManager();
				}
			}
		}
		return draftManager;
	}

	private ProjectDraftManager() {
		draftList = new ArrayList<ProjectDraft>();
		iniFolder();
	}

	private void iniFolder() {
		Log.d(TAG, "iniFolder: ");
		// Only this branch sets a backup root, so below Q getDraftBackupFolder returns null and
		// drafts have no mirror.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			File file = AppGlobals.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (file != null)
			{
				draftFolder = file.getAbsolutePath();
			}

			file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (file != null)
			{
				draftBackupFolder = file.getAbsolutePath();
			}

		}
		else
		{
			//获得存储卡的路径
			File sdCardDir = Environment.getExternalStorageDirectory();
			if (sdCardDir != null)
			{
				draftFolder = sdCardDir.getAbsolutePath();
			}

			// With no storage directory the method returns before creating anything, leaving
			// draftFolder null.
			if (draftFolder == null)
			{
				return;
			}
			else
			{
				draftFolder += "/" + AppGlobals.storagePath;
				File file = new File(draftFolder);
				if (!file.exists())
				{
					file.mkdirs();
				}
			}
		}
		draftFolder += "/.drafts";

		File file = new File(draftFolder);
		if (!file.exists())
		{
			file.mkdirs();
		}

		if (draftBackupFolder != null)
		{
			// The backup root is the public Downloads folder plus storagePath and .drafts.
			draftBackupFolder += "/" + AppGlobals.storagePath + "/.drafts";
			file = new File(draftBackupFolder);
			if (!file.exists())
			{
				file.mkdirs();
			}
		}
	}

	public void addProjectDraft(ProjectDraft projectDraft) {
		try {
			draftList.add(projectDraft);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delProjectDraft(ProjectDraft projectDraft) {
		try {
			draftList.remove(projectDraft);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return draftList.size();
	}

	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	public ProjectDraft getDraft(int location) {
		if ((location < 0) || (location >= draftList.size())) {
			return null;
		}
		return draftList.get(location);
	}

	public String getDraftBackupFolder() {
		return draftBackupFolder;
	}

	public String getDraftFolder() {
		return draftFolder;
	}

	/**
	 * Replaces the list instead of clearing it, then opens each folder entry and keeps only drafts
	 * whose current memento loads. Entries that fail to open are logged and skipped.
	 */
	public synchronized void searchNativeDrafts() {
		draftList = new ArrayList<ProjectDraft>();
		synchronized (draftList) {
			File[] draftFiles = new File(draftFolder).listFiles();
			if (draftFiles != null) {
				for (int i = 0; i < draftFiles.length; i++) {
					try {
						ProjectDraft tempProjectDraft = ProjectDraft.OpenDraft(draftFiles[i].getAbsolutePath());
						if (!tempProjectDraft.checkDamage()) {
							draftList.add(tempProjectDraft);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Collections.sort(draftList, new Comparator<ProjectDraft>() {
				@Override
				public int compare(ProjectDraft o1, ProjectDraft o2) {
					try {
						String name1 = o1.getDraftName();
						String name2 = o2.getDraftName();
						long num1 = Long.parseLong(name1);
						long num2 = Long.parseLong(name2);
						// Folder names are creation times in milliseconds, so comparing num2 to
						// num1 puts the newest draft first.
						return Long.compare(num2, num1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Names that are not numbers compare as equal, so they keep no defined order.
					return 0;
				}
			});
		}
	}
}
