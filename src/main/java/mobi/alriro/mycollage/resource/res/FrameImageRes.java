/*
 * Frame image resource that stores a frame image path next to the inherited icon data. Asset icons
 * load downsampled according to the application's memory-class flags: a factor of 4 on low-memory
 * devices, 2 on middle-memory devices, full size otherwise. Non-asset icons go to the inherited
 * loader.
 */
package mobi.alriro.mycollage.resource.res;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.mycollage.application.MyCollageApplication;

public class FrameImageRes extends WBImageRes {

    public String getFrameImagePath() {
        return frameImagePath;
    }

    public void setFrameImagePath(String frameImagePath) {
        this.frameImagePath = frameImagePath;
    }

    private String frameImagePath;

    @Override
    public Bitmap getIconBitmap() {
        if(getIconType()== LocationType.ASSERT){
            // The low-memory flag is tested first, so it takes priority if both flags are set.
            if (MyCollageApplication.isLowMemoryDevice){
                return BitmapUtils.loadSampledAssetBitmap(getResources(), getIconFileName(), 4);
            }else if (MyCollageApplication.isMiddleMemoryDevice){
                return BitmapUtils.loadSampledAssetBitmap(getResources(), getIconFileName(), 2);
            }else {
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
            }
        }else{
            return super.getIconBitmap();
        }
    }
}
