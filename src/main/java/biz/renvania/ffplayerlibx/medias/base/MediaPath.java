/*
 * Describes where a media resource lives — a storage path or URI, a bundled asset, or another
 * location type — along with its media type and an optional online URI. existLocal checks presence
 * according to the location type, and isAvailable also accepts a set online URI. Equality compares
 * only the path string.
 */
package biz.renvania.ffplayerlibx.medias.base;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.AppContextHolder;
import app.bitmap.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * 资源路径
 */
public class MediaPath implements Serializable {
    private static final long serialVersionUID = 1L;
    protected String mediaPath;
    protected String onlineUri;
    /**
     * Constructors that don't set these fall back to SDCARD and VIDEO.
     */
    protected LocationType locationType = LocationType.SDCARD;
    protected MediaType mediaType = MediaType.VIDEO;

    public MediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public MediaPath(String mediaPath, LocationType locationType) {
        this.mediaPath = mediaPath;
        this.locationType = locationType;
    }


    public MediaPath(String mediaPath, MediaType mediaType) {
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
    }

    public MediaPath(String mediaPath, LocationType locationType, MediaType mediaType) {
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
        this.locationType = locationType;

    }

    private boolean existFile(String filePath){
        String realPath = null;
        Uri uri = Uri.parse(filePath);
        String scheme = uri.getScheme();
        if(scheme != null){
            if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)){
                realPath = uri.getPath();
            }else if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                realPath = BitmapUtils.getRealPathFromUri(AppContextHolder.context, uri);
            }
        }
        if(realPath != null) {
            filePath = realPath;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Only the path string is compared; location type, media type and online URI are ignored.
     */
    public boolean equals(Object o) {
        if (o instanceof MediaPath) {
            MediaPath temp = (MediaPath) o;
            return mediaPath.equals(temp.getPath());
        }
        return super.equals(o);
    }

    public boolean existLocal() {
        if (mediaPath == null) {
            return false;
        }
        if (locationType == LocationType.SDCARD) {
            return existFile(mediaPath);
        } else if (locationType == LocationType.ASSERT) {
            try (InputStream in = AppContextHolder.context.getAssets().open(mediaPath)) {
                if (in != null) {
                    return true;
                }
            } catch (IOException ignored) {
            }
            return false;
        } else {
            // RES paths are reported present without any check.
            return true;
        }
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    public String getPath() {
        return mediaPath;
    }

    public boolean isAvailable() {
        return existLocal() || onlineUri != null;
    }

    /**
     * Returns this so calls can be chained, unlike setOnlineUri.
     */
    public MediaPath setLocationType(LocationType locationType) {
        this.locationType = locationType;
        return this;
    }

    public MediaPath setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }

    /**
     * Leaves out mediaType and onlineUri.
     */
    public String toString() {
        return "MediaLocation{" +
                "mediaPath='" + mediaPath + '\'' +
                ", locationType=" + locationType + '}';
    }

    @NonNull
    public MediaPath clone() {
        // Copies all four fields into a new instance.
        MediaPath clone = new MediaPath(mediaPath, locationType, mediaType);
        clone.setOnlineUri(onlineUri);
        return clone;
    }

    public enum LocationType {
        SDCARD, ASSERT, RES
    }

    public enum MediaType {
        VIDEO, AUDIO, IMAGE, GIF, WEBP

    }
}
