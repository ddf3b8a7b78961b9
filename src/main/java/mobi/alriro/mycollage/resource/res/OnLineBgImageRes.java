/*
 * Online background entry carrying URL fragments, a group name, a list of child entries of the
 * same type, and a flag that chooses between using the downloaded file directly or tiling it. Icon
 * and origin URLs are assembled on each call from the materials.host system property (or its
 * fallback), "/grid/" and the stored fragment.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.List;

public class OnLineBgImageRes extends BgImageRes{
    private String groupName;

    private int itemCount;
    private String originUrl;
    private String iconUrl;
    private String saveOriginPath;
    private String saveOriginFilePath;
    /**
     * Read by getLocalImageBitmap. When true, the decoded file is returned as is; when false, it
     * is repeated across an 800×800 square.
     */
    private boolean isImage;
    private List<OnLineBgImageRes> list;

    public String getOriginalPath() {
        return null;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    private String originalPath;

    public List<OnLineBgImageRes> getList() {
        return list;
    }

    public void setList(List<OnLineBgImageRes> list) {
        this.list = list;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }


    /**
     * For example, with no property set and iconUrl "x.jpg", this yields the fallback host, then
     * "/grid/", then "x.jpg". A null fragment appends the text "null".
     */
    public String getIconUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.append(System.getProperty("materials.host", "https://assets.example") + "/grid/").append(iconUrl).toString();
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getOriginUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        // Assembled the same way as the icon URL, from originUrl.
        return stringBuffer.append(System.getProperty("materials.host", "https://assets.example") + "/grid/").append(originUrl).toString();
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getSaveOriginPath() {
        return null;
    }

    public void setSaveOriginPath(String saveOriginPath) {
        this.saveOriginPath = saveOriginPath;
    }

    public String getSaveOriginFilePath() {
        return null;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // The image branch returns the decoder's result directly, so a failed decode comes back as
        // null.
        if (isImage){
            return BitmapFactory.decodeFile(getOriginalPath());
        }else {
            Bitmap bitmapBg= BitmapFactory.decodeFile(getOriginalPath());
            // The tiled size here is fixed at 800 pixels, whatever the screen size.
            Bitmap bitmap=Bitmap.createBitmap(800,800, Bitmap.Config.ARGB_8888);
            Paint mPaint=new Paint();
            // Without a decoded source, the paint has no shader and the square gets a plain fill.
            if(bitmapBg!=null&&!bitmapBg.isRecycled()){
                mPaint.setShader(new BitmapShader(bitmapBg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            mPaint.setAntiAlias(true);
            new Canvas(bitmap).drawPaint(mPaint);
            mPaint.setShader(null);
            // The source is recycled once its pixels are on the new canvas, so only the tiled
            // bitmap is returned.
            if(bitmapBg!=null&&!bitmapBg.isRecycled()){
                bitmapBg.recycle();
            }
            return bitmap;
        }
    }
}
