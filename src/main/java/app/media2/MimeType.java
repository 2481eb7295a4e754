package app.media2;

/**
 * MIME types of the media formats downloaded from GIPHY.
 */
public enum MimeType {
    IMAGE_WEBP("image/webp"),
    IMAGE_GIF("image/gif"),
    IMAGE_MP4("video/mp4");

    private final String value;

    MimeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
