/*
 * Media item for the collage picker that adds a stored Uri and a counter to MediaItemInfo. The Uri
 * is kept as a String, converted in setUri and parsed again in getUri. The setters below raise,
 * lower or reset the counter, and equality is decided by the inherited path.
 */
package mobi.alriro.mycollage.iteminfo;

import android.net.Uri;

import java.io.Serializable;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;

public class CollageItemInfo extends MediaItemInfo implements Serializable {


    //3混合
    public static final int MIX=3;


    public CollageItemInfo() {
    }

    public CollageItemInfo(int type, String title) {
        super(type, title);
    }



    /**
     * Stored as text; getUri builds a new Uri from it on each call and returns null until setUri
     * has been called.
     */
    private String uri;
    private int totalNumber;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CollageItemInfo){
            CollageItemInfo other= (CollageItemInfo) obj;
            // Two items with the same non-null path are equal; when this path is null, only the
            // same instance matches.
            return this.path != null ? this.path.equals(other.getPath()) : other == this;
        }
        return super.equals(obj);
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public Uri getUri() {
        if(uri==null){
            return null;
        }
        return Uri.parse(uri);

    }
    /**
     * Stops at zero, so further calls leave a count of 0 unchanged.
     */
    public void reduceTotalNumber(){
        if(totalNumber>0){
            totalNumber--;
        }
    }
    /**
     * Adds one to the count; unlike the overload below, it takes no argument.
     */
    public void setTotalNumber(){
        totalNumber++;
    }
    public void setTotalNumberAll(){
        totalNumber=0;
    }
    /**
     * uri must not be null, because toString is called on it directly.
     */
    public void setUri(Uri uri) {
        this.uri = uri.toString();
    }
    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }
}
