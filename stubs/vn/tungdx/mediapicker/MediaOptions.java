// Stand-in for the MediaPicker library module vn.tungdx.mediapicker (no Maven artifact): what a
// picker may select (photos, videos, several of them) and what is selected already; only the
// members the app calls.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {
    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectPhoto;
    private boolean canSelectVideo;
    private List<MediaItem> mediaListSelected;

    private MediaOptions(Builder builder) {
        canSelectMultiPhoto = builder.canSelectMultiPhoto;
        canSelectMultiVideo = builder.canSelectMultiVideo;
        canSelectPhoto = builder.canSelectPhoto;
        canSelectVideo = builder.canSelectVideo;
        mediaListSelected = builder.mediaListSelected;
    }

    protected MediaOptions(Parcel in) {
        canSelectMultiPhoto = in.readInt() != 0;
        canSelectMultiVideo = in.readInt() != 0;
        canSelectPhoto = in.readInt() != 0;
        canSelectVideo = in.readInt() != 0;
        mediaListSelected = new ArrayList<>();
        in.readTypedList(mediaListSelected, MediaItem.CREATOR);
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    public boolean canSelectBothPhotoVideo() {
        return canSelectPhoto && canSelectVideo;
    }

    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectMultiPhoto ? 1 : 0);
        dest.writeInt(canSelectMultiVideo ? 1 : 0);
        dest.writeInt(canSelectPhoto ? 1 : 0);
        dest.writeInt(canSelectVideo ? 1 : 0);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            return new MediaOptions(in);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean canSelectMultiPhoto = false;
        private boolean canSelectMultiVideo = false;
        private boolean canSelectPhoto = true;
        private boolean canSelectVideo = false;
        private List<MediaItem> mediaListSelected;

        public Builder canSelectMultiPhoto(boolean can) {
            canSelectMultiPhoto = can;
            return this;
        }

        public Builder canSelectMultiVideo(boolean can) {
            canSelectMultiVideo = can;
            return this;
        }

        public Builder selectPhoto() {
            canSelectPhoto = true;
            canSelectVideo = false;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> list) {
            mediaListSelected = list;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
