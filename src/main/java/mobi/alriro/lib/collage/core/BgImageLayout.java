/*
 * Shows a background image from the app's assets as a view placed at an absolute rectangle inside
 * a RelativeLayout. It takes part in the collage Layout contract only for positioning: the
 * neighbour and edge-move methods do nothing, getName always returns null and setName ignores its
 * argument. setImagePathFile must come before loadBitmap, which loads once and keeps the bitmap
 * until recycleBitmap releases it.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.bitmap.BitmapUtils;

import collage.layout.Layout;

public class BgImageLayout extends ImageView implements Layout {
    protected RectF locationRect;
    private Bitmap bitmap;
    private String imagePathFile;
    private String layoutName;
    private String name = null;
    @Override
    public String getName() {
        return null;
    }

    public void setName(String name) {

    }

    public BgImageLayout(Context context) {
        super(context);
    }

    @Override
    public void addBottomLayout(Layout layout) {

    }

    @Override
    public void addLeftLayout(Layout layout) {

    }

    @Override
    public void addRightLayout(Layout layout) {

    }

    @Override
    public void addTopLayout(Layout layout) {

    }

    @Override
    public void changeBottomMobile(float movePixel) {

    }

    @Override
    public void changeLeftMobile(float movePixel) {

    }

    @Override
    public void changeRightMobile(float movePixel) {

    }

    @Override
    public void changeTopMobile(float movePixel) {

    }

    private void updateLayoutParams() {
        // Size is truncated while margins are rounded by adding 0.5; for example left 10.6 and
        // right 110.2 give margin 11 and width 99.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin = (int) (locationRect.left + 0.5f);
        layoutParams.topMargin = (int) (locationRect.top + 0.5f);
        setLayoutParams(layoutParams);
    }
    public void recycleBitmap(){
        // The view is detached from the bitmap first so it does not draw a recycled one.
        setImageBitmap(null);
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap =null;
        }
    }

    public void loadBitmap() {
        // Reloading is skipped while a live bitmap is held; after recycleBitmap the field is null,
        // so the next call loads again.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            return;
        }
        bitmap = BitmapUtils.loadAssetBitmap(getResources(), imagePathFile);
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public RectF getLocationRect() {
        return locationRect;
    }

    public void setImagePathFile(String imagePathFile) {
        this.imagePathFile = imagePathFile;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // A copy, so later changes to the caller's rect do not move this view.
        this.locationRect = new RectF(locationRect);
        updateLayoutParams();
    }

    @Override
    public void getLocationRect(RectF LocationRect) {
        // A null target is ignored rather than failing.
        if(LocationRect!=null) {
            LocationRect.set(this.locationRect);
        }
    }
}
