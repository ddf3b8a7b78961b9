/*
 * A zoomable, pannable image cell of a collage puzzle, placed in a RelativeLayout by two
 * rectangles: locationRect holds the cell bounds in parent coordinates, and paddedRect is that
 * rectangle inset by paddingLayout, which sets the view's margins and size. Edge moves and
 * neighbour additions update this cell and are then forwarded to layoutListener. A ShapeDrawer,
 * when set, does all drawing and reads the bitmap, matrix and flags back through the getters.
 * Touches are handled only while the PuzzleState is draggable, and setLocationRect must run before
 * edge moves or touches.
 */
package mobi.alriro.lib.collage.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.ShapeViewTouch;

import app.collage.puzzle.PuzzleState;

import collage.layout.Layout;

import mobi.alriro.lib.collage.LayoutConfig;
import mobi.alriro.lib.collage.ShapeDrawer;
import mobi.alriro.lib.collage.ShapeImageDraw;
import mobi.alriro.lib.collage.SvgMaskDrawer;
import mobi.alriro.lib.collage.SwitchLedsLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class ImageLayout extends ShapeViewTouch implements Layout, ImageViewTouch.OnImageViewTouchSingleTapListener {
    /**
     * Null until setLocationRect, which every edge move and touch needs first.
     */
    protected RectF locationRect;
    protected RectF paddedRect;
    private String name = null;
    private boolean round;
    private boolean maskEnabled;
    /**
     * Free move lowers the minimum zoom from 1 to 0.1, pans through postTranslate instead of the
     * base panBy, and makes ShapeImageDraw fill only where the image covers the shape.
     */
    private boolean freeMove = false;
    private boolean avoid = false;
    private String oriImagePath;
    private int imageSize;
    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
    private GPUFilterType fxGpuFilterType = GPUFilterType.NOFILTER;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private LayoutConfig imageExtras;

    /**
     * Set by the first setLocationRect only; later calls keep it.
     */
    private RectF originalRect;

    public void setLayoutDraw(ShapeDrawer layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public ShapeDrawer getLayoutDraw() {
        return layoutDraw;
    }

    private ShapeDrawer layoutDraw;

    private PuzzleState puzzleListener;

    private Layout layoutListener;

    private LayoutSelectListener selectListener;
    private float paddingLayout;
    private int maskColor;
    private Bitmap bitmap;

    /**
     * Any delivered message clears the inherited double-click flag.
     */
    private Handler doubleClickHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setDoubleClick(false);
            super.handleMessage(msg);
        }
    };
    private MotionEvent lastMotionEvent;
    private int point = 0;

    public Matrix getTranslateMatrix() {
        // Returns the base class's matrix object itself, so changes made through it alter the
        // displayed image.
        return mSuppMatrix;
    }

    private Uri oriImageUri;

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri uri) {
        this.oriImageUri = uri;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public void setOriImagePath(String path) {
        this.oriImagePath = path;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    public void setFxGpuFilterType(GPUFilterType fxGpuFilterType) {
        this.fxGpuFilterType = fxGpuFilterType;
    }

    public GPUFilterType getFxGpuFilterType() {
        return fxGpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }


    public interface LayoutSelectListener {
        void onSelectedLayout(ImageLayout layoutView);

        void onScrollSelect(ImageLayout layoutView);

        void onScrollUnSelect(ImageLayout layoutView);
    }

    public void setImageExtras(LayoutConfig imageExtras) {
        this.imageExtras = imageExtras;
    }

    public LayoutConfig getImageExtras() {
        return imageExtras;
    }

    public void setPaddingLayout(float padding) {
        // With a ShapeImageDraw the padding becomes the erased border width and paddingLayout
        // keeps its previous value, so the view size stays the same.
        if (layoutDraw instanceof ShapeImageDraw) {
            ((ShapeImageDraw) layoutDraw).setBorderWidth(padding);
        } else {
            paddingLayout = padding;
        }
        if (paddedRect == null) {
            return;
        }
        // Example: location 0 to 200 with padding 5 gives padded 5 to 195, so the view is 190
        // wide.
        paddedRect.left = locationRect.left + paddingLayout;
        paddedRect.right = locationRect.right - paddingLayout;
        paddedRect.top = locationRect.top + paddingLayout;
        paddedRect.bottom = locationRect.bottom - paddingLayout;
        updateViewLocation();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    public void setLayoutPuzzle(PuzzleState controlLayoutListener) {
        this.puzzleListener = controlLayoutListener;
    }

    public void setLayoutListener(Layout listener) {
        this.layoutListener = listener;
    }

    public void setSelectedLayoutListener(LayoutSelectListener listener) {
        this.selectListener = listener;
    }

    public ImageLayout(Context context) {
        super(context, null);
        initListeners();
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    /**
     * 更新父类位置
     */
    private void updateViewLocation() {
        // An inverted rect, from padding larger than half the cell, leaves the current layout
        // params as they are.
        if (paddedRect.left > paddedRect.right || paddedRect.top > paddedRect.bottom) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) (paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (paddedRect.top + 0.5f);
        layoutParams.width = (int) (paddedRect.width() + 0.5f);
        layoutParams.height = (int) (paddedRect.height() + 0.5f);
        Log.e("changeViewLocation", "width=" + paddedRect.width() + "------height=" + paddedRect.height());
        setLayoutParams(layoutParams);
    }

    private void createViewLocation() {
        // New params are built here, so placement does not depend on the view already having any.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        layoutParams.leftMargin = (int) (paddedRect.left + 0.5f);
        layoutParams.topMargin = (int) (paddedRect.top + 0.5f);
        layoutParams.width = (int) (paddedRect.width() + 0.5f);
        layoutParams.height = (int) (paddedRect.height() + 0.5f);
        setLayoutParams(layoutParams);
        Log.e("createViewLocation", "width=" + layoutParams.width + "------height=" + layoutParams.height);
    }

    private void initListeners() {
        setSingleTapListener(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix initial_matrix, float min_zoom, float max_zoom) {
        // Kept in this field because the pinch zoom and the drawers read the bitmap from here.
        this.bitmap = bitmap;
        setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(bitmap, initial_matrix, min_zoom, max_zoom);
    }

    public SwitchLedsLayout toSwitchLedsLayout() {
        // Copies location, name, bitmap with the current display matrix, mask and filter settings
        // into a new SwitchLedsLayout, which also keeps a reference to this layout.
        SwitchLedsLayout switchLedsLayout = new SwitchLedsLayout(getContext());
        RectF locationRect = new RectF();
        getLocationRect(locationRect);
        switchLedsLayout.setLocationRect(locationRect);
        switchLedsLayout.setName(getName());
        switchLedsLayout.setImageBitmap(bitmap, getDisplayMatrix(), 1, 4);
        switchLedsLayout.setImageLayout(this);
        switchLedsLayout.setIsMaskColor(maskEnabled);
        switchLedsLayout.setMaskColor(maskColor);
        switchLedsLayout.setOriImageUri(oriImageUri);
        switchLedsLayout.setOriImagePath(oriImagePath);
        switchLedsLayout.setImageSize(imageSize);
        switchLedsLayout.setGpuFilterType(gpuFilterType);
        switchLedsLayout.setFxGpuFilterType(fxGpuFilterType);
        return switchLedsLayout;
    }

    public boolean isTouchInside(float x, float y) {
        // x and y are parent coordinates: an SVG mask is tested in cell-local coordinates after
        // subtracting the cell corner, while any other drawer gets a plain rectangle test on
        // locationRect.
        if (getLayoutDraw() instanceof SvgMaskDrawer) {
            SvgMaskDrawer maskDrawer = (SvgMaskDrawer) getLayoutDraw();
            return maskDrawer.containsPoint(x - locationRect.left, y - locationRect.top);
        }
        RectF outRect = new RectF();
        getLocationRect(outRect);
        return outRect.contains(x, y);
    }

    public void mirrorHorizontal() {
        postScale(-1, 1);
        zoomTo(getScale());
        invalidate();
    }

    public void mirrorVertical() {
        postScale(1, -1);
        zoomTo(getScale());
        invalidate();
    }

    @Override
    public void addBottomLayout(Layout view) {
        // Each neighbour addition is passed on unchanged to the linked layout, if one is set.
        if (layoutListener != null) {
            layoutListener.addBottomLayout(view);
        }
    }

    @Override
    public void addLeftLayout(Layout view) {
        if (layoutListener != null) {
            layoutListener.addLeftLayout(view);
        }
    }

    @Override
    public void addRightLayout(Layout view) {
        if (layoutListener != null) {
            layoutListener.addRightLayout(view);
        }
    }

    @Override
    public void addTopLayout(Layout view) {
        if (layoutListener != null) {
            layoutListener.addTopLayout(view);
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        if (selectListener != null) {
            selectListener.onSelectedLayout(this);
        }
    }

    @Override
    public void onScrollStart() {
        if (selectListener != null) {
            selectListener.onScrollSelect(this);
        }
    }

    @Override
    public void onScrollEnd() {
        if (selectListener != null) {
            selectListener.onScrollUnSelect(this);
        }
    }

    public void getPaddedRect(RectF paddedRect) {
        paddedRect.set(this.paddedRect);
    }

    @Override
    public void setLocationRect(RectF locationRect) {

        if (this.originalRect == null) {
            this.originalRect = new RectF(locationRect);
        }

        this.locationRect = new RectF(locationRect);
        // A fresh padded rect each time, computed from the current paddingLayout.
        paddedRect = new RectF();
        paddedRect.left = this.locationRect.left + paddingLayout;
        paddedRect.right = this.locationRect.right - paddingLayout;
        paddedRect.top = this.locationRect.top + paddingLayout;
        paddedRect.bottom = this.locationRect.bottom - paddingLayout;
        createViewLocation();
        if (layoutListener != null) {
            // Forwards the caller's rect rather than this view's copy.
            layoutListener.setLocationRect(locationRect);
        }
    }

    @Override
    public void changeLeftMobile(float movePixel) {
        // Both rectangles move by the same amount; for example padded 5 to 195 moved by 20 becomes
        // 25 to 195, giving margin 25 and width 170.
        locationRect.left += movePixel;
        paddedRect.left += movePixel;
        // Layout params change only while the width stays positive; the rectangles change
        // regardless.
        if (paddedRect.left < paddedRect.right) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = Math.round(paddedRect.left);
            layoutParams.width = Math.round(paddedRect.width());
        }
        if (layoutListener != null) {
            layoutListener.changeLeftMobile(movePixel);
        }
    }
      @Override
    protected void panBy(double dx, double dy) {
        if (freeMove) {
            // The drag goes straight into the matrix through postTranslate, without the base
            // panBy.
            mScrollRect.set((float) dx, (float) dy, 0, 0);
            postTranslate(mScrollRect.left, mScrollRect.top);
        } else {
            super.panBy(dx, dy);
        }
    }



    public void setFreeMove(boolean freeMove) {
        this.freeMove = freeMove;
    }

    @Override
    public void changeRightMobile(float movePixel) {
        // As with the left edge; only the width changes, since the left margin stays where it is.
        locationRect.right += movePixel;
        paddedRect.right += movePixel;
        if (paddedRect.left < paddedRect.right) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.width = Math.round(paddedRect.width());
        }
        if (layoutListener != null) {
            layoutListener.changeRightMobile(movePixel);
        }
    }

    @Override
    public void changeTopMobile(float movePixel) {
        locationRect.top += movePixel;
        paddedRect.top += movePixel;
        // Top margin and height change together, and only while the height stays positive.
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = Math.round(paddedRect.top);
            layoutParams.height = Math.round(paddedRect.height());
        }
        if (layoutListener != null) {
            layoutListener.changeTopMobile(movePixel);
        }
    }

    @Override
    public void changeBottomMobile(float movePixel) {
        locationRect.bottom += movePixel;
        paddedRect.bottom += movePixel;
        // Only the height changes, since the top margin stays where it is.
        if (paddedRect.top < paddedRect.bottom) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.height = Math.round(paddedRect.height());
        }
        if (layoutListener != null) {
            layoutListener.changeBottomMobile(movePixel);
        }
    }


    @Override
    public void getLocationRect(RectF outRect) {
        outRect.set(locationRect);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Zoom runs from 0.1 to 4 in free move and from 1 to 4 otherwise.
        if (freeMove) {
            setImageBitmap(bitmap, null, 0.1F, 4);
        } else {
            setImageBitmap(bitmap, null, 1, 4);
        }
    }

    public void setBitmapWithPadding(Bitmap bitmap, Matrix matrix) {
        // Same zoom limits as setImageBitmap, but starting from the given matrix.
        if (freeMove) {
            setImageBitmap(bitmap, matrix, 0.1F, 4);
        } else {
            setImageBitmap(bitmap, matrix, 1, 4);
        }
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A drawer paints everything, overlays included; without one, the base image is drawn and
        // the avoid and mask overlays are added here.
        if (layoutDraw != null) {
            layoutDraw.draw(canvas);
        } else {
            super.onDraw(canvas);
            if (avoid) {
                canvas.drawColor(Color.parseColor("#99B6FA2D"));
            }
            if (maskEnabled) {
                canvas.drawColor(maskColor);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int point = event.getPointerCount();
        Log.e("onTouch", "pointerCount=" + point);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // The second finger's down records the starting finger distance and scale as the
                // pinch baseline.
                if (point == 2) {
                    oldDist = spacing(event);
                    oldScale = getScale();
                    Log.e("ACTION_MOVE", " ACTION_POINTER_DOWN----oldDist=" + oldDist);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
               //双指缩放
                if(point==2) {

                    moveDist = spacing(event);
                   // If no baseline was recorded, the current distance and scale become it, so the
                   // first move does not jump.
                   if(oldScale == 1&&oldDist == 0){
                       oldDist = moveDist;
                       oldScale = getScale();
                   }
                  double spce =  moveDist - oldDist;
                    // Distance changes under 10 pixels either way leave the zoom unchanged.
                    if(spce<10&&spce>-10){
                        break;
                    }
                    Bitmap bitmap = this.bitmap;

                   // Scale is the baseline scale plus twice the distance change over the bitmap
                   // width; for example baseline 1, a 1000-pixel-wide bitmap and fingers 100
                   // pixels further apart give 1.2, clamped to between the minimum scale less 0.1
                   // and the maximum scale.
                   if (bitmap != null&&!bitmap.isRecycled()) {
                       //通过图片大小,来计算缩放比例,对容器无依赖
                       float current_Scale = (float) (oldScale +  (spce / bitmap.getWidth())*2);
                        Log.e("ACTION_MOVE", "----oldDist=" + oldDist + "---moveDist=" + moveDist);
                       float targetScale = Math.min(getMaxScale(), Math.max(current_Scale, getMinScale()-0.1f));
                        Log.e("ACTION_MOVE", "current_Scale=" + oldScale + "-------scale=" + current_Scale
                                + "-------targetScale=" + targetScale+"-------space=" + spce+
                                "-------width=" +bitmap.getWidth());
                       zoomTo(targetScale);
                   }
                }
                break;
        }
        // Returning false reports the event as not consumed by this listener.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        lastMotionEvent = event;
        // Nothing is handled unless the puzzle is draggable; puzzleListener must be set before
        // touches arrive.
        if(puzzleListener.isDraggable()){
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                // Event coordinates are view-local; adding the padded corner converts them to
                // parent coordinates, and returning the hit result lets a touch outside the shape
                // fall through.
                float x = event.getX() + paddedRect.left;
                float y = event.getY() + paddedRect.top;
                boolean touchInside = isTouchInside(x, y);
                if(touchInside) {
                    super.onTouchEvent(event);
                }
                return touchInside;
            }else if(event.getAction()== MotionEvent.ACTION_MOVE){
                super.onTouchEvent(event);
                if(puzzleListener!=null) {
                    // The puzzle stays disabled for the drag and is enabled again on ACTION_UP or
                    // a one-finger long press.
                    puzzleListener.setEnabled(false);
                    return false;
                }
            }else if(event.getAction()==MotionEvent.ACTION_UP){
                if(puzzleListener!=null) {
                    puzzleListener.setEnabled(true);
                }
                super.onTouchEvent(event);
            }
        }


        // Any other action, and any touch while the puzzle is not draggable, is reported as not
        // consumed.
        return false;
    }

    @Override
    public void onLongPress(int pointerCount) {
        // A long press with one pointer re-enables the puzzle and releases this layout.
        if(pointerCount<=1) {
            Log.e("onDoubleTap", "point=" + pointerCount);
            if (puzzleListener != null) {
                puzzleListener.setEnabled(true);
                puzzleListener.releaseLayout(this);
            }
        }
    }


    public void setRound(boolean round) {
        this.round = round;
    }

    public boolean isRound() {
        return round;
    }

    public void setIsMaskColor(boolean isMask) {
        maskEnabled = isMask;
    }

    public boolean isMaskColorEnabled() {
        return maskEnabled;
    }

    public void setIsAvoid(boolean isAvoid) {
        avoid = isAvoid;
    }

    public boolean isAvoid() {
        return avoid;
    }

    public boolean isFreeMove() {
        return freeMove;
    }

    public int getMaskColor() {
        return maskColor;
    }

    @Override
    public boolean equals(Object o) {
        // Any two Layouts with matching names are equal, two null names included; hashCode uses
        // the same name, so both stay consistent.
        if (o instanceof Layout) {
            return TextUtils.equals(name, ((Layout) o).getName());
        } else {
            return this == o;
        }
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * The bitmap ShapeImageDraw reads when drawing.
     */
    public Bitmap getmBitmap() {
        return bitmap;
    }

    public void setmBitmap(Bitmap bitmap) {
        // Replaces only the field; the image shown by the base view is left as it was.
        this.bitmap = bitmap;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
