package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a picker may choose: photos and/or videos, one or many, and the items chosen already.
 * Built through {@link b_2}.
 */
public class MediaOptions implements Parcelable {

    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectPhoto;
    private boolean canSelectVideo;
    private List<MediaItem> mediaListSelected;

    private MediaOptions(b_2 builder) {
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
    public boolean a() {
        return canSelectMultiPhoto;
    }

    /** Many videos may be chosen. */
    public boolean b() {
        return canSelectMultiVideo;
    }

    /** Photos may be chosen. */
    public boolean c() {
        return canSelectPhoto;
    }

    /** Photos and videos may both be chosen. */
    public boolean d() {
        return canSelectPhoto && canSelectVideo;
    }

    /** The items chosen already. */
    public List<MediaItem> i() {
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
    public static class b_2 {
        private boolean canSelectMultiPhoto;
        private boolean canSelectMultiVideo;
        private boolean canSelectPhoto = true;
        private boolean canSelectVideo;
        private List<MediaItem> mediaListSelected = new ArrayList<>();

        /** Many photos may be chosen. */
        public b_2 q(boolean canSelectMultiPhoto) {
            this.canSelectMultiPhoto = canSelectMultiPhoto;
            return this;
        }

        /** Many videos may be chosen. */
        public b_2 r(boolean canSelectMultiVideo) {
            this.canSelectMultiVideo = canSelectMultiVideo;
            return this;
        }

        /** Photos and videos may both be chosen. */
        public b_2 p() {
            canSelectPhoto = true;
            canSelectVideo = true;
            return this;
        }

        /** The items chosen already. */
        public b_2 s(List<MediaItem> mediaListSelected) {
            this.mediaListSelected = mediaListSelected;
            return this;
        }

        public MediaOptions o() {
            return new MediaOptions(this);
        }
    }
}
