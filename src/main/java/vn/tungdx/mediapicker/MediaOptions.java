package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a picker may choose: photos and/or videos, one or many, and the items chosen already.
 * Built through {@link Builder}.
 */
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
        canSelectMultiPhoto = in.readByte() != 0;
        canSelectMultiVideo = in.readByte() != 0;
        canSelectPhoto = in.readByte() != 0;
        canSelectVideo = in.readByte() != 0;
        mediaListSelected = in.createTypedArrayList(MediaItem.CREATOR);
    }

    /** Many photos may be chosen. */
    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    /** Many videos may be chosen. */
    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    /** Photos may be chosen. */
    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    /** Photos and videos may both be chosen. */
    public boolean canSelectBothPhotoVideo() {
        return canSelectPhoto && canSelectVideo;
    }

    /** The items chosen already. */
    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (canSelectMultiPhoto ? 1 : 0));
        dest.writeByte((byte) (canSelectMultiVideo ? 1 : 0));
        dest.writeByte((byte) (canSelectPhoto ? 1 : 0));
        dest.writeByte((byte) (canSelectVideo ? 1 : 0));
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

    /**
     * Builder of {@link MediaOptions}; photos only and one item by default.
     */
    public static class Builder {
        private boolean canSelectMultiPhoto;
        private boolean canSelectMultiVideo;
        private boolean canSelectPhoto = true;
        private boolean canSelectVideo;
        private List<MediaItem> mediaListSelected = new ArrayList<>();

        /** Many photos may be chosen. */
        public Builder canSelectMultiPhoto(boolean canSelectMultiPhoto) {
            this.canSelectMultiPhoto = canSelectMultiPhoto;
            return this;
        }

        /** Many videos may be chosen. */
        public Builder canSelectMultiVideo(boolean canSelectMultiVideo) {
            this.canSelectMultiVideo = canSelectMultiVideo;
            return this;
        }

        /** Photos and videos may both be chosen. */
        public Builder canSelectBothPhotoVideo() {
            canSelectPhoto = true;
            canSelectVideo = true;
            return this;
        }

        /** The items chosen already. */
        public Builder setMediaListSelected(List<MediaItem> mediaListSelected) {
            this.mediaListSelected = mediaListSelected;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(this);
        }
    }
}
