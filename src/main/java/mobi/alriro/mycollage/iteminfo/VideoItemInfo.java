/*
 * Carries the media-store details of one video; id and path are fields inherited from
 * CollageItemInfo and are set by the full constructor.
 */
package mobi.alriro.mycollage.iteminfo;

/**
 * A video of the selection or of the device's video list; its type is VIDEO from the start.
 */
public class VideoItemInfo extends CollageItemInfo {

    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private long fileSize;
    private long duration;
    private boolean video;

    public VideoItemInfo() {
        type = VIDEO;
    }

    public VideoItemInfo(int id, String title, String album, String artist, String displayName,
                         String mimeType, String path, long fileSize, long duration) {
        // Calls the no-argument constructor first, so the type is VIDEO before the other fields
        // are filled.
        this();
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.fileSize = fileSize;
        this.duration = duration;
    }

    /**
     * This flag is not set by either constructor; it stays false until this setter is called.
     */
    public void setVideo(boolean video) {
        this.video = video;
    }
}
