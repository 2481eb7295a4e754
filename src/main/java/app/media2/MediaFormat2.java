/*
 * Enum pairing each media format with its MIME type value and file extension.
 */
package app.media2;

public enum MediaFormat2 {
    WEBP(MimeType.IMAGE_WEBP.getValue(), "webp"),
    GIF(MimeType.IMAGE_GIF.getValue(), "gif"),
    MP4(MimeType.IMAGE_MP4.getValue(), "mp4");
    
    private final String extension;
    private final String mimeType;

    MediaFormat2(String mimeType, String extension) {
        this.mimeType = mimeType;
        this.extension = extension;
    }
}
