package bean;

/**
 * A media folder in the picker's folder list: its path, its name and how many media it holds.
 */
public class FolderInfo {
    private String path;
    private String name;
    private int fileCount;
    private int mediaCount;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * The images in the folder (the file count counts its videos).
     */
    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    @Override
    public String toString() {
        return "FolderInfo{path=" + path + ", name=" + name + ", fileCount=" + fileCount + "}";
    }
}
