package model;

import java.io.File;

/**
 * A folder row of the folder chooser: the folder, its shown name, icon and detail line, whether
 * it is a storage root and whether that root is removable. An unreadable folder has size "-1".
 */
public class FolderItem {
    private final File file;
    private String name;
    private int icon;
    private boolean root;
    private boolean removable;
    private String detail;

    public FolderItem(File file) {
        this.file = file;
        this.name = file == null ? null : file.getName();
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSize() {
        if (file == null || !file.canRead()) {
            return "-1";
        }
        return String.valueOf(file.length());
    }
}
