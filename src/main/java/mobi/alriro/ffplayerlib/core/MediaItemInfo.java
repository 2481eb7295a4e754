package mobi.alriro.ffplayerlib.core;

/**
 * One media file picked from the device: its store id, path, kind (1 image, 2 video) and the time
 * it was added, in milliseconds as text. Stored as JSON between screens, so it keeps plain fields.
 */
public class MediaItemInfo {
    protected int id;
    protected String path;
    protected int type;
    protected String addedTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }
}
