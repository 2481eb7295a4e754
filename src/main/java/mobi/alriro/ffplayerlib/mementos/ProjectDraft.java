/*
 * Keeps a project's edit history as numbered files in one draft folder, with an optional mirror
 * folder for backup. File 0000 holds the display name, and files 0001 upward each hold one
 * serialized ProjectMemento. draftCount is the highest step written and nowDraftIndex is the
 * current step. pushMemento appends a step and drops any redo steps past the current one.
 * undoMemento and reUndoMemento move the index and load that step into the cached
 * nowProjectMemento, which getNowMemento and the getters built on it read.
 */
package mobi.alriro.ffplayerlib.mementos;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@Deprecated
public class ProjectDraft implements Cloneable {
	private final static String TAG = "ProjectDraft";
	/**
	 * Equals format.format(0), so the name file always takes slot 0 and the memento files start at
	 * 0001.
	 */
	private final static String DRAFT_NAME_FILE = "0000";
	private String draftPath;
	/**
	 * Current undo position, from 1 up to draftCount; slot 0 is never a memento.
	 */
	private int nowDraftIndex;
	private int draftCount;

	private String draftName;

	private boolean isChecked = false;

	private String draftBackupPath;

	DecimalFormat format;

	private boolean isNoResource;

	private ProjectMemento nowProjectMemento;
	
	
	private ProjectDraft() {
		createProjectDraftPath(null);
		format = new DecimalFormat("0000");
	}

	/**
	 * Opens an existing folder, so draftName here is the folder's last path segment, not the
	 * stored display name. A null or empty path throws NullPointerException.
	 */
	private ProjectDraft(String draftPath) {
		this.draftPath = draftPath;
		if (draftPath ==null || "".equals(draftPath)){
			throw new NullPointerException(" draftPath is null ");
		}
		this.draftName=draftPath.substring(this.draftPath.lastIndexOf("/")+1);
		if (ProjectDraftManager.getInstance().getDraftBackupFolder() != null) {
			draftBackupPath = ProjectDraftManager.getInstance().getDraftBackupFolder() + File.separator + draftName;
		}
		format = new DecimalFormat("0000");
		File draftFile = new File(this.draftPath);
		if (!draftFile.exists()) {
			draftFile.mkdirs();
		}
		File[] nameFiles = draftFile.listFiles();
		if(nameFiles!=null){
			// One entry is the name file, so a folder holding 0000, 0001 and 0002 gives draftCount
			// 2, and the index starts at that latest step.
			draftCount = nameFiles.length-1;
		}
		
		nowDraftIndex = draftCount;
	}

	/**
	 * The boolean only tells this overload apart from the path constructor, since both take one
	 * String.
	 */
	private ProjectDraft(String name, boolean p) {
		createProjectDraftPath(name);
		format = new DecimalFormat("0000");
	}

	public static ProjectDraft CreateNewDraft() {
		return new ProjectDraft();
	}

	public static ProjectDraft CreateNewDraft(String draftName) {
		return new ProjectDraft(draftName, true);
	}

	public static ProjectDraft OpenDraft(String draftPath) throws IllegalArgumentException {
		return new ProjectDraft(draftPath);
	}

	/**
	 * Does nothing when the source is missing. Otherwise it creates the target if needed and
	 * copies the whole file through channels.
	 */
	private void copyFile(File s, File t) throws IOException {
		if(!s.exists()){
			return;
		}
		try (FileInputStream fi = new FileInputStream(s)) {
			if (!t.exists()) {
				t.createNewFile();
			}
			try (FileOutputStream fo = new FileOutputStream(t)) {
				FileChannel in = fi.getChannel();
				FileChannel out = fo.getChannel();
				in.transferTo(0, in.size(), out);
			}
		}
	}

	/**
	 * Names the new folder after the current time in milliseconds, under both the draft and backup
	 * roots. draftName then becomes that time in the yyyy_MM_dd_HH_mm pattern.
	 */
	private void createProjectDraftPath(String draftName) {
		String name = "" + System.currentTimeMillis();
		ProjectDraftManager draftManager = ProjectDraftManager.getInstance();
		draftPath = draftManager.getDraftFolder() + File.separator + name;
		if (draftManager.getDraftBackupFolder() != null) {
			draftBackupPath = draftManager.getDraftBackupFolder() + File.separator + name;
		}
		File draftFile = new File(draftPath);
		if (!draftFile.exists()) {
			draftFile.mkdirs();
		}
		if (draftBackupPath != null) {
			File draftFile2 = new File(draftBackupPath);
			if (!draftFile2.exists()) {
				draftFile2.mkdirs();
			}
		}
		format = new DecimalFormat("0000");
		this.draftName = name;
		this.draftName = new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Long.parseLong(this.draftName));
		// Tests the parameter, not the field. An empty or null requested name falls back to the
		// formatted time string.
		if (TextUtils.isEmpty(draftName)) {
			generateDraftName(this.draftName);
		} else {
			generateDraftName(draftName);
		}
		// By this point only the name file exists, so draftCount and nowDraftIndex both start at
		// 0.
		File[] nameFiles = draftFile.listFiles();
		if(nameFiles!=null)
			draftCount = nameFiles.length-1;
		nowDraftIndex = draftCount;
	}

	/**
	 * Deletes files and, recursively, subfolders. It returns true only when a subfolder was met,
	 * and false when the path is missing or is not a directory.
	 */
	private synchronized boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);
				delFolder(path + "/" + tempList[i]);
				flag = true;
			}
		}
		return flag;
	}

	private synchronized void delFolder(String folderPath) {
		try {
			delAllFile(folderPath);
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A draft counts as damaged when no memento can be loaded at its current index.
	 */
	public boolean checkDamage() {
		return getNowMemento() == null;
	}

	/**
	 * The copy becomes the holder's current draft and gets this draft's current state as its first
	 * step. If the name file can't be read, the name comes from getRealDraftName instead.
	 */
	public ProjectDraft copyDraft() {
		ProjectDraft projectDraft;
		
		File nameFile = new File(getDraftPath() + File.separator + DRAFT_NAME_FILE);
		try (BufferedReader br = new BufferedReader(new FileReader(nameFile))) {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			projectDraft = CreateNewDraft(sb.toString() + ".copy");
			ProjectDraftHolder.SetProjectDraft(projectDraft);
			projectDraft.pushMemento(this.getNowMemento());
		} catch (IOException e1) {
			projectDraft = CreateNewDraft(getRealDraftName() + ".copy");
			ProjectDraftHolder.SetProjectDraft(projectDraft);
			projectDraft.pushMemento(this.getNowMemento());
		}
		return projectDraft;
	}

	public void delProjectDraft() {
		delFolder(draftPath);
		if (draftBackupPath != null) {
			delFolder(draftBackupPath);
		} else {
			// Falls back to the backup root plus draftName when no backup path was set.
			String backupFolder = ProjectDraftManager.getInstance().getDraftBackupFolder();
			if (backupFolder != null) {
				draftBackupPath = backupFolder + "/" + draftName;
				delFolder(draftBackupPath);
			}
		}
	}

	public synchronized ProjectMemento findMementoByIndex(int index) {
		// Index 0 and below return null because slot 0 is the name file.
		if (index > 0) {
			Object object = null;
			// For example, index 3 reads the file 0003.
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(draftPath + File.separator + format.format(index)))) {
				object = in.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// A failed read leaves the object null, so null is returned and the earlier cached
			// memento stays in place.
			if (object instanceof ProjectMemento) {
				nowProjectMemento = (ProjectMemento) object;
			} else {
				return null;
			}
			return nowProjectMemento;
		} else {
			return null;
		}
	}

	/**
	 * Writes the name with the platform's default charset into slot 0 of the draft folder and,
	 * when known, of the backup folder.
	 */
	public synchronized void generateDraftName(String draftName) {
		File nameFile = new File(this.draftPath + File.separator + format.format(0));
		try (FileOutputStream fos = new FileOutputStream(nameFile)) {
			fos.write(draftName.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (draftBackupPath == null) {
			String backupFolder = ProjectDraftManager.getInstance().getDraftBackupFolder();
			if (backupFolder != null) {
				draftBackupPath = backupFolder + File.separator + draftName;
			}
		}
		if (draftBackupPath != null) {
			nameFile = new File(draftBackupPath + File.separator + format.format(0));
			try (FileOutputStream fos = new FileOutputStream(nameFile)) {
				fos.write(draftName.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getDraftCount() {
		return draftCount;
	}

	public String getDraftName() {
		return draftName;
	}

	public String getDraftPath() {
		return draftPath;
	}

	public DecimalFormat getFormat() {
		return format;
	}

	public int getNowDraftIndex() {
		return nowDraftIndex;
	}

	/**
	 * Loads lazily. The cache is filled only when empty, and undo and redo refresh it through
	 * findMementoByIndex.
	 */
	public synchronized ProjectMemento getNowMemento() {
		if (nowProjectMemento == null)
			findMementoByIndex(nowDraftIndex);
		return nowProjectMemento;
	}

	public ProjectMemento getNowProjectMemento() {
		return nowProjectMemento;
	}

	/**
	 * When the name file can't be read, it treats draftName as milliseconds and formats it. A name
	 * that is not a number, such as one already formatted, is returned unchanged.
	 */
	public String getRealDraftName() {
		File nameFile = new File(getDraftPath() + File.separator + DRAFT_NAME_FILE);
		try (BufferedReader br = new BufferedReader(new FileReader(nameFile))) {
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (IOException e) {
			try {
				return new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(Long.parseLong(draftName));
			} catch (NumberFormatException ne) {
				return draftName;
			}
		}
	}

	/**
	 * Null when no memento can be loaded; getTime returns 0 in that case.
	 */
	public String getSaveVideoPath() {
		ProjectMemento projectMemento = getNowMemento();
		if (projectMemento != null) {
			return projectMemento.getSaveVideoPath();
		} else {
			return null;
		}
	}

	public long getTime() {
		ProjectMemento projectMemento = getNowMemento();
		if (projectMemento != null) {
			return projectMemento.getDuration();
		} else {
			return 0;
		}
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isNoResource() {
		return isNoResource;
	}

	/**
	 * Does not change nowProjectMemento, so the cache keeps whatever was loaded last.
	 */
	public synchronized void pushMemento(final ProjectMemento projectMemento) {
		// Drops redo steps. With draftCount 5 and index 3, files 0004 and 0005 are deleted in both
		// folders, draftCount becomes 3, and the new step is written as 0004.
		if (nowDraftIndex < draftCount) {
			for (int i = nowDraftIndex + 1; i <= draftCount; i++) {
				File draftFile = new File(draftPath + File.separator + format.format(i));
				if (draftFile.exists()) {
					draftFile.delete();
				}
				if (draftBackupPath != null) {
					File draftFile2 = new File(draftBackupPath + File.separator + format.format(i));
					if (draftFile2.exists()) {
						draftFile2.delete();
					}
				}
			}
			draftCount = nowDraftIndex;
		}
		draftCount++;
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(draftPath + File.separator + format.format(draftCount)));
			out.writeObject(projectMemento);
			out.flush();
			nowDraftIndex++;
		} catch (Exception e) {
			// On a failed write the count is rolled back, and the index was never advanced.
			draftCount--;
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (draftBackupPath != null) {
			try {
				copyFile(new File(draftPath + File.separator + format.format(draftCount)), new File(draftBackupPath + File.separator + format.format(draftCount)));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Redo moves forward only while steps remain past the current index.
	 */
	public synchronized ProjectMemento reUndoMemento() {
		if (nowDraftIndex < getDraftCount()) {
			return findMementoByIndex(++nowDraftIndex);
		} else {
			return null;
		}
	}

	/**
	 * Steps back one and pushes. With count 4 and index 4, the index becomes 3, file 0004 is
	 * deleted, and the new state is written as 0004.
	 */
	public synchronized void replaceLatestMemento(ProjectMemento projectMemento) {
		if (nowDraftIndex > 0) {
			nowDraftIndex--;
		}
		pushMemento(projectMemento);
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setDraftCount(int draftCount) {
		this.draftCount = draftCount;
	}

	public void setDraftName(String draftName) {
		this.draftName = draftName;
	}

	public void setDraftPath(String draftPath) {
		this.draftPath = draftPath;
	}

	public void setFormat(DecimalFormat format) {
		this.format = format;
	}

	public void setNoResource(boolean isNoResource) {
		this.isNoResource = isNoResource;
	}

	public void setNowDraftIndex(int nowDraftIndex) {
		this.nowDraftIndex = nowDraftIndex;
	}

	public void setNowProjectMemento(ProjectMemento nowProjectMemento) {
		this.nowProjectMemento = nowProjectMemento;
	}

	/**
	 * Stops at index 1, so the first saved step is never undone away.
	 */
	public synchronized ProjectMemento undoMemento() {
		if (nowDraftIndex > 1) {
			return findMementoByIndex(--nowDraftIndex);
		}
		return null;
	}
}
