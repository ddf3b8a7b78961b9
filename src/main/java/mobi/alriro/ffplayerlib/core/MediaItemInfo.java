/*
 * Holds one media entry's id, path, name, added-time text, online URI and a PHOTO or VIDEO type,
 * and bases equality and hashing on the path alone.
 */
package mobi.alriro.ffplayerlib.core;

public class MediaItemInfo {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    /**
     * New items count as photos until setType is given VIDEO.
     */
    protected int type=PHOTO;

    protected String path;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected String onlineUri;
    protected String name;
    protected int id;

    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    protected String addedTime;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }

    public int getType() {
        return type;
    }

    public MediaItemInfo() {
    }

    public MediaItemInfo(int id,String path) {
        this.id = id;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaItemInfo) {
            MediaItemInfo info = (MediaItemInfo) obj;
            // Items with equal non-null paths are equal whatever their id or name, while a null
            // path matches only the same instance.
            return path != null ? path.equals(info.getPath()) : info == this;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Follows the same path rule as equals, so equal items share a hash bucket in sets and
        // maps.
        return path != null ? path.hashCode() : super.hashCode();
    }

    public String getOnlineUri() {
        return onlineUri;
    }
}
