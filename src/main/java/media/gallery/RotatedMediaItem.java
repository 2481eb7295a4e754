/*
 * Wraps a MediaItemInfo. Id, path and type are read from and written to the wrapped item, the
 * duration comes from it when it is a video, and the remaining display fields are held here. Width
 * and height are copied from a sized source and corrected once for EXIF orientation the first time
 * either is read, swapping them for 90 and 270 degree turns. Two items are equal when their paths
 * match, which the grid and selection adapters rely on when looking up selected entries.
 */
package media.gallery;

import android.media.ExifInterface;

import java.io.IOException;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.SizedMediaItem;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

public class RotatedMediaItem extends MediaItemInfo {
    protected String displayName;
    protected String folderName;
    protected String folderPath;
    protected int height;
    protected int width;
    protected String subtitle;
    protected boolean checked;
    private boolean inSelection;
    private int index = 0;

    /**
     * -1 means the orientation has not been read yet; afterwards it holds 0, 90, 180 or 270.
     */
    protected int rotation = -1;
    private MediaItemInfo source;

    public RotatedMediaItem(MediaItemInfo mediaItem) {
        source = mediaItem;
        if (mediaItem instanceof SizedMediaItem) {
            SizedMediaItem sizedItem = (SizedMediaItem) mediaItem;
            width = sizedItem.getWidth();
            height = sizedItem.getHeight();
        }
        // The inherited path field is filled once here and used by equals; a later setPath changes
        // the source but not this copy.
        path = getPath();
        addedTime = mediaItem.getAddedTime();
    }

    // 按EXIF方向信息处理旋转，旋转90/270度时交换宽高
    public void resolveRotation() {
        // Runs once: if the file cannot be read, the IOException is printed, 0 degrees is recorded
        // and no retry happens.
        if (rotation == -1) {
            int finalWidth = width;
            int finalHeight = height;
            int degreeValue = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degreeValue = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degreeValue = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degreeValue = 270;
                        break;
                    default:
                        degreeValue = 0;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (degreeValue >= 360) {
                degreeValue -= 360;
            }
            if (degreeValue < 0) {
                degreeValue += 360;
            }
            // Only quarter turns swap dimensions: a 1920 by 1080 photo tagged ROTATE_90 reports
            // width 1080 and height 1920.
            if (degreeValue != 0 && degreeValue != 180) {
                height = finalWidth;
                width = finalHeight;
            }
            rotation = degreeValue;
        }
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getHeight() {
        // The first read of either dimension may open the file to read its EXIF data.
        resolveRotation();
        return height;
    }

    public MediaItemInfo getSource() {
        return source;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index;
    }

    public long getDuration() {
        // Non-video sources report a duration of 0.
        if (source instanceof VideoItemInfo) {
            return ((VideoItemInfo) source).getDuration();
        }
        return 0L;
    }

    public int getId() {
        return source.getId();
    }

    public String getPath() {
        return source.getPath();
    }

    public int getType() {
        return source.getType();
    }

    public int getWidth() {
        resolveRotation();
        return width;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isInSelection() {
        return inSelection;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    public void setFolderPath(String folder) {
        folderPath = folder;
    }

    public void setHeight(int i) {
        height = i;
    }

    public void setSubtitle(String text) {
        subtitle = text;
    }

    public void setInSelection(boolean selected) {
        inSelection = selected;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setId(int i) {
        source.setId(i);
    }

    public void setPath(String newPath) {
        source.setPath(newPath);
    }

    public void setType(int i) {
        source.setType(i);
    }

    /**
     * A width set before the first get is also swapped if the file is rotated; the grid adapter
     * calls this only after getWidth has already resolved the rotation.
     */
    public void setWidth(int i) {
        width = i;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean equals(Object obj) {
        // Any MediaItemInfo with an equal path counts as equal, including an unwrapped one; other
        // objects go to the MediaItemInfo comparison.
        if (obj instanceof MediaItemInfo) {
            return path.equals(((MediaItemInfo) obj).getPath());
        }
        return super.equals(obj);
    }
}
