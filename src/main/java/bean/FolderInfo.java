package bean;

/**
 * One media folder (a MediaStore bucket). A null path stands for all folders.
 */
public class FolderInfo {
    private String path;
    private String name;
    private int fileCount;
    private int mediaCount;

    public FolderInfo() {
    }

    public FolderInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * Videos in the folder.
     */
    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    /**
     * Images in the folder.
     */
    public int getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }
}
