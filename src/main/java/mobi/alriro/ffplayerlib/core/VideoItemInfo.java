/*
 * Describes one media-store entry: its title, album, artist, display name, MIME type, size and
 * duration, on top of the inherited id, path and pixel size. The name, video and checked values
 * are the only fields with setters, so callers can change them after construction.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * A video (or, in the studio list, an audio file) from the media store, with its duration in ms.
 */
public class VideoItemInfo extends SizedMediaItem {
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private long size;
    private long duration;
    private String name;
    private boolean video;
    private boolean checked;

    public VideoItemInfo() {
    }

    /**
     * Writes id and path straight into the inherited protected fields. Width, height, type and
     * addedTime keep their defaults (0 or null), and name, video and checked stay unset until
     * their setters run.
     */
    public VideoItemInfo(int id, String title, String album, String artist, String displayName,
                         String mimeType, String path, long size, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
