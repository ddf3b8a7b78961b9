/*
 * Describes one texture or filter choice: shader or image paths, a single colour, a start/end
 * colour pair, a GPUFilterType and a separate integer filter type. All of these are plain stored
 * values that callers set and read. The only logic is getIconBitmap. It loads the icon either by
 * resource id or from assets, and it uses a sampled asset load when AppContextHolder reports a
 * small screen.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.AppContextHolder;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

public class TextureRes  extends WBRes {
    private String[] filterPaths;
    private int color;
    /**
     * Stored independently of color; nothing here derives one from the other.
     */
    private int colorStart,colorEnd;
    private GPUFilterType gpuFilterType;
    /**
     * Kept separately from gpuFilterType, and this class never links the two.
     */
    private int filterType;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String[] getFilterPaths() {
        return filterPaths;
    }

    public void setFilterPaths(String[] filterPaths) {
        this.filterPaths = filterPaths;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorStart() {
        return colorStart;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }



    @Override
    public Bitmap getIconBitmap() {
        // An iconID of -1 means no resource id, so with no file name either there is no icon.
        if(this.iconFileName==null&&this.iconID==-1){
            return null;
        }

        // Any iconType other than RES or ASSERT leaves bmp null.
        Bitmap bmp=null;
        if(this.iconType==LocationType.RES){
            bmp= BitmapUtils.loadRawBitmap(getResources(),iconID);
        }else if(this.iconType==LocationType.ASSERT){
            // Only asset icons honour isSmallScreen, loaded with factor 2; resource icons
            // always use the raw loader.
            if(AppContextHolder.isSmallScreen){
                bmp= BitmapUtils.loadSampledAssetBitmap(getResources(),iconFileName, 2);
            }else{
                bmp= BitmapUtils.loadAssetBitmap(getResources(),iconFileName);
            }

        }
        return bmp;
    }
}
