/*
 * Hosts a collage: a RelativeLayout that adds the cells, background overlays and stickers of a
 * PuzzleState as child views, routes touches, and renders everything into an output canvas.
 * setLayoutPuzzle must be called first. It removes the previous puzzle, adds the new views, and
 * creates the SelectedLayout frame and the HintControlLayout that the selection callbacks and the
 * edit methods (flip, rotate, zoom, scroll, colour) work on. On a touch down, dispatchTouchEvent
 * picks the horizontal border, vertical border or tilted line under the finger, and each move
 * shifts it by the step delta, unless a neighbouring cell would shrink to the minimum size. While
 * switchLeds has set a floating copy, every touch instead drags that copy and, on release, swaps
 * content with the cell under the finger.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.bitmap.BitmapCropper;
import app.bitmap.CropCallback;
import callback.BitmapCallback;
import app.drawable.bitmap.ScaledBitmapDrawable;
import app.filter.FilterHelper;
import app.collage.puzzle.PuzzleState;

import collage.layout.GroupLayout;
import collage.layout.Layout;
import collage.layout.LayoutLine;
import collage.layout.LayoutGroup;
import collage.layout.LinePathLayout;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.collage.core.BgImageLayout;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;
import mobi.alriro.lib.collage.core.StickerImageLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class CollageView extends RelativeLayout implements ImageLayout.LayoutSelectListener {

    /**
     * Frame shown over the selected cell. Its selected image layout is the target of every edit
     * method, and its visibility is how the rest of the class tells whether a cell is currently
     * selected.
     */
    private SelectedLayout selectedLayout;
    /**
     * Optional outside container. If it is set before setLayoutPuzzle, the selection frame and
     * hint overlay are added to it instead of to this view, and setLayoutPuzzle empties it again
     * on the next puzzle change.
     */
    private RelativeLayout selectedLayoutCan;
    /**
     * Puzzle being shown. Most public methods dereference it without a null check, so they need
     * setLayoutPuzzle to have been given a non-null state first.
     */
    private PuzzleState layoutPuzzle;
    /**
     * Scratch rectangle used to test a proposed border move on each neighbouring cell before any
     * real cell or border is changed.
     */
    private RectLocation detectorLayout;
    /**
     * Horizontal border picked by the last ACTION_DOWN, or null. It is moved up and down by the
     * vertical part of each drag step.
     */
    private LayoutGroup touchSelectHor;
    /**
     * Vertical border picked by the last ACTION_DOWN, or null. It is moved left and right by the
     * horizontal part of each drag step.
     */
    private GroupLayout touchSelectVer;
    /**
     * Tilted line picked by the last ACTION_DOWN, or null. It takes both parts of each drag step.
     */
    private LinePathLayout touchSelectTilt;
    /**
     * Last touch position. Each ACTION_MOVE measures its delta from here and then stores the new
     * position, so each delta covers one step, not the whole distance from the down point.
     */
    private PointF pointF = new PointF();

    /**
     * Copied from layoutPuzzle.isEnabled() on every touch. When it is false, touches go to the
     * children unchanged.
     */
    private boolean touchControlFlag = true;
    Marker flurryAgentListener;
    private HintControlLayout hintControlLayout;
    /**
     * Posts to the thread that created the view. It is used for the delayed setup steps in
     * setLayoutPuzzle and to run tap selection and swap-mode entry on a later message.
     */
    private Handler handler = new Handler();
    /**
     * Corner-radius ratio last applied. Zero means square corners. A non-zero value makes
     * changeShapeLayout fall back to a rounded-rectangle drawer.
     */
    private float layoutRoundScale = 0;
    /**
     * Size the cells were last scaled to. It stays null until the first setLayoutMargin, which
     * seeds it from the layout params. setLayoutPuzzle sets it back to null.
     */
    private PointF sizePoint;
    /**
     * Set once a border has been grabbed. It stops the three-second timer in setLayoutPuzzle from
     * hiding the hint after the user has already dragged a border.
     */
    private boolean changeLayout = false;
    private RectF moveRect = new RectF();
    /**
     * Floating copy of a cell that is being dragged for a swap. While it is non-null,
     * dispatchTouchEvent sends every event to switchLedsTouch.
     */
    private SwitchLedsLayout switchLedLayout;
    private Paint paint = new Paint();
    /**
     * Notified after every border drag step.
     */
    private OnMoveListener onMoveListener;

    /**
     * Static, so it is shared by all instances. It is set to the wall-clock time of every
     * dispatched touch.
     */
    public static long startTime;

    /**
     * Only this two-argument constructor exists, so instances come from XML inflation or from an
     * explicit call that passes attributes.
     */
    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        detectorLayout = new RectLocation();
    }

    /**
     * Applies one drag step to whichever borders were picked on ACTION_DOWN. The vertical delta
     * goes to the horizontal border, the horizontal delta to the vertical border, and both deltas
     * to a tilted line. Each change method returns at once when its border is null. Example: a
     * finger moving from (100,200) to (103,195) gives vet_move -5 and hev_move 3.
     */
    private void dragSelectedLayout(MotionEvent event) {
        float vet_move = event.getY() - pointF.y;// 位移数
        verticalChangeMobile(vet_move);
        float hev_move = event.getX() - pointF.x;// 水平位移数
        horizontalChangeMobile(hev_move);

        tiltChangeMobile(hev_move, vet_move);

        if(onMoveListener!=null){
            onMoveListener.onMove();
        }
    }

    /**
     * Direction for imageScrollBy. Each call moves the selected image by one percent of the cell's
     * width or height.
     */
    public enum ScrollDirection {TOP, BOTTOM, RIGHT, LEFT}

    /**
     * Receives true when a tap selects a cell through onSelectedLayout. Receives false when
     * tapping the selected cell again deselects it.
     */
    public interface SelectedEditListener {
        void onSelectEdit(boolean isSelect);
    }

    private SelectedEditListener selectedEditListener;

    /**
     * x移动
     *
     * @param moveX
     */
    public void horizontalChangeMobile(float moveX) {
        // Dry run before moving a vertical border. Each cell on its left gets changeRightMobile,
        // each cell on its right gets changeLeftMobile, and a nested GroupLayout gets both, so it
        // shifts whole. If any resulting width is at or below the scaler's small size, the border
        // does not move at all. Example: a shifted width of 90 against a small size of 100 sets
        // canChange to false.
        ScreenScaler scaler = ScreenScaler.getInstance();
        if (touchSelectVer != null) {
            boolean canChange = true;
            for (Layout layout : touchSelectVer.getLeftLayouts()) {
                layout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (layout instanceof GroupLayout) {
                    detectorLayout.changeLeftMobile(moveX);
                    detectorLayout.changeRightMobile(moveX);
                } else {
                    detectorLayout.changeRightMobile(moveX);
                }
                detectorLayout.getLocationRect(moveRect);
                // Breaking on the first cell that is too small leaves canChange false. The
                // right-side loop still runs, but it can only set the flag to false, never back to
                // true.
                if (detectorLayout.getRectWidth() <= (scaler.getSmallSize())) {
                    canChange = false;
                    break;
                }
            }

            for (Layout layout : touchSelectVer.getRightLayouts()) {

                layout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (layout instanceof GroupLayout) {
                    detectorLayout.changeLeftMobile(moveX);
                    detectorLayout.changeRightMobile(moveX);
                } else {
                    detectorLayout.changeLeftMobile(moveX);
                }
                detectorLayout.getLocationRect(moveRect);
                Log.e("detectorLayout", "---width=" + detectorLayout.getRectWidth() + "-------minSize=" + scaler.getSmallSize()
                        + "-------moveRect.right=" + moveRect.right + "-------getScreenWidth=" + scaler.getScaledWidth());
                if (detectorLayout.getRectWidth() <= (scaler.getSmallSize())) {
                    canChange = false;
                    break;
                }
            }
            // The sign picks the edge method. A positive step goes through changeRightMobile,
            // while a zero or negative step goes through changeLeftMobile.
            if (canChange) {
                if (moveX > 0) {
                    touchSelectVer.changeRightMobile(moveX);
                } else {
                    touchSelectVer.changeLeftMobile(moveX);
                }
            }
        }
    }

    /**
     * Y移动
     *
     * @param moveY
     */
    public void verticalChangeMobile(float moveY) {

        // Same dry run along y for a horizontal border. Cells above get changeBottomMobile, cells
        // below get changeTopMobile, and nested LayoutGroups get both. Any resulting height at or
        // below the small size cancels the whole move, so no cell is squeezed past the limit.
        ScreenScaler scaler = ScreenScaler.getInstance();
        if (touchSelectHor != null) {
            boolean canMove = true;
            for (Layout imageLayout : touchSelectHor.getTopLayouts()) {
                imageLayout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (imageLayout instanceof LayoutGroup){
                    detectorLayout.changeBottomMobile(moveY);
                    detectorLayout.changeTopMobile(moveY);
                } else{
                    detectorLayout.changeBottomMobile(moveY);
                }
                detectorLayout.getLocationRect(moveRect);
                if (detectorLayout.getRectHeight() <= (scaler.getSmallSize())) {
                    canMove = false;
                    break;
                }

            }

            for (Layout imageLayout : touchSelectHor.getBottomLayouts()) {

                imageLayout.getLocationRect(moveRect);
                detectorLayout.setLocationRect(moveRect);
                if (imageLayout instanceof LayoutGroup){
                    detectorLayout.changeBottomMobile(moveY);
                    detectorLayout.changeTopMobile(moveY);
                } else{
                    detectorLayout.changeTopMobile(moveY);
                }
                detectorLayout.getLocationRect(moveRect);
                if (detectorLayout.getRectHeight() <= (scaler.getSmallSize())) {
                    canMove = false;
                    break;
                }
            }
            // A step of zero takes the changeTopMobile branch with a zero delta.
            if (canMove) {
                if (moveY > 0) {
                    touchSelectHor.changeBottomMobile(moveY);
                } else {
                    touchSelectHor.changeTopMobile(moveY);
                }
            }
        }
    }

    /**
     * Unlike the straight borders, a tilted line is moved without any minimum-size check.
     * Afterwards the shared lines and path cells are rebuilt so the polygons follow the line.
     */
    public void tiltChangeMobile(float moveX, float moveY) {
        if (touchSelectTilt != null) {
            if (moveX > 0) {// 右移动
                touchSelectTilt.changeRightMobile(moveX);
            } else {// 左移动
                touchSelectTilt.changeLeftMobile(moveX);
            }
            if (moveY > 0) {//下移动
                touchSelectTilt.changeBottomMobile(moveY);
            } else {//上移动
                touchSelectTilt.changeTopMobile(moveY);
            }

            refreshPuzzleDraws();
        }
    }

    /**
     * Routes touches. Swap mode takes every event, and a missing or disabled puzzle passes events
     * on. Otherwise ACTION_DOWN picks borders, ACTION_MOVE drags them, and UP or CANCEL releases
     * them. While a border is held, draggable is false and the event is consumed here, so the
     * cells below do not also receive the drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        startTime = System.currentTimeMillis();
        Log.e("onSelectedLayout","startTime=" + startTime);
        // On a multi-touch event, every cell is told the pointer count before any routing, even in
        // swap mode.
        if (layoutPuzzle != null && event.getPointerCount() >= 2) {
            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                imageLayout.setPoint(event.getPointerCount());
            }
        }

        // Swap mode takes priority over everything else, including a disabled puzzle.
        if (switchLedLayout != null) {
            return switchLedsTouch(event);
        }
        if (layoutPuzzle != null) {
            touchControlFlag = layoutPuzzle.isEnabled();
        }
        // Returning here for a null puzzle keeps every later layoutPuzzle call in this method from
        // running on null.
        if (layoutPuzzle == null || !touchControlFlag) {// 如果不可以操作
            return super.dispatchTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // The picks are cleared on every down, so a drag never continues with a border from an
            // earlier gesture.
            touchSelectHor = null;
            touchSelectVer = null;
            touchSelectTilt = null;
            pointF.set(event.getX(), event.getY());
            boolean hasSelected = false;
            // Each list stops at its first hit, but all three lists are searched. At a crossing,
            // one down can therefore pick a horizontal border, a vertical border and a tilted line
            // together, and later moves drive them as one.
            for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
                if (layoutGroup.hitTest(event.getX(), event.getY())) {
                    touchSelectHor = layoutGroup;
                    hasSelected = true;
                    break;
                }
            }
            for (GroupLayout controlLayout : layoutPuzzle.getVerticalBindings()) {
                if (controlLayout.contains(event.getX(), event.getY())) {
                    touchSelectVer = controlLayout;
                    hasSelected = true;
                    break;
                }
            }
            // The shared lines are rebuilt before the tilted lines are hit-tested, so the test
            // runs on current paths. A puzzle may have no tilted-line list, which is why it is
            // null-checked.
            if (layoutPuzzle.getHorizontalBindings() != null){
                refreshPuzzleDraws();

                for (LinePathLayout tiltLayout : layoutPuzzle.getHorizontalBindings()) {
                    if (tiltLayout.hitTest(event.getX(), event.getY())) {
                        Log.e("tiltLayout", "x=" + event.getX() + "-----y=" + event.getY());
                        touchSelectTilt = tiltLayout;
                        touchSelectTilt.setScale(1,1);
                        hasSelected = true;
                        break;
                    }
                }
            }
            // Holding a border turns dragging off on the puzzle. That makes the end of this method
            // consume the events instead of passing them on, and the hint overlay is shown for the
            // drag.
            if (hasSelected) {
                changeLayout = true;
                layoutPuzzle.setDraggable(false);
                if (hintControlLayout != null) {
                    hintControlLayout.setVisibility(VISIBLE);
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // pointF is updated after the drag, so the next move carries only its own delta.
            dragSelectedLayout(event);
            pointF.x = event.getX();
            pointF.y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Turning dragging back on ends border mode. The hint is hidden only when the
            // selection frame is invisible, that is, when no cell is selected.
            layoutPuzzle.setDraggable(true);
            if (selectedLayout != null && hintControlLayout != null) {
                if (selectedLayout.getVisibility() == INVISIBLE) {
                    hintControlLayout.setVisibility(INVISIBLE);
                }
            }
        }

        if (hintControlLayout != null) {
            hintControlLayout.invalidate();
        }

        // Draggable means no border is held, so the children get the event. Otherwise a relayout
        // is requested so the moved cells are placed again, and the event is consumed.
        if (layoutPuzzle.isDraggable()) {
            return super.dispatchTouchEvent(event);
        } else {
            requestLayout();
        }
        return true;

    }


    /**
     * Handles touches in swap mode. DOWN stores the start point. MOVE shifts the floating copy by
     * the step delta on both axes and marks every cell except the one under the finger as avoided.
     * UP clears that mark and swaps with the cell under the finger, or with the copy's own source
     * cell if the finger is over none. It returns true for every event, so children see nothing
     * while swapping.
     */
    public boolean switchLedsTouch(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointF.set(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float vet_move = event.getY() - pointF.y;// 纵向位移数
            if (vet_move > 0) {
                switchLedLayout.changeBottomMobile(vet_move);
            } else {
                switchLedLayout.changeTopMobile(vet_move);
            }

            float hev_move = event.getX() - pointF.x;// 水平位移数
            if (hev_move > 0) {
                switchLedLayout.changeRightMobile(hev_move);
            } else {
                switchLedLayout.changeLeftMobile(hev_move);
            }

            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                if (imageLayout.isTouchInside(event.getX(), event.getY())) {
                    imageLayout.setIsAvoid(false);
                } else {
                    imageLayout.setIsAvoid(true);
                }
                imageLayout.invalidate();
            }

            pointF.x = event.getX();
            pointF.y = event.getY();
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // swap stays true only when no cell contains the release point. After a direct swap
            // clears switchLedLayout, the null check stops any further swap in the same loop.
            boolean swap = true;
            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                imageLayout.setIsAvoid(false);
                imageLayout.invalidate();
                if (switchLedLayout != null) {
                    if (imageLayout.isTouchInside(event.getX(), event.getY())) {
                        //开始交换
                        swapImageLayout(imageLayout);
                        swap = false;
                    }
                }
            }
            if (swap) {
                if (switchLedLayout != null) {
                    //开始交换
                    swapImageLayout(switchLedLayout.getImageLayout());
                }
            }
            invalidate();
        }

        return true;
    }

    /**
     * Exchanges content between a cell and the source cell of the dragged copy. The mask settings,
     * image uri and path, and both filter types are crossed over first, and the target's new
     * values are read from the copy itself. When the two image sizes are close, the bitmaps are
     * swapped directly. Otherwise each image is cropped again from its uri at the size of the cell
     * it now sits in.
     */
    private void swapImageLayout(final ImageLayout imageLayout) {
        switchLedLayout.getImageLayout().setIsMaskColor(imageLayout.isMaskColorEnabled());
        switchLedLayout.getImageLayout().setMaskColor(imageLayout.getMaskColor());
        switchLedLayout.getImageLayout().setOriImageUri(imageLayout.getOriImageUri());
        switchLedLayout.getImageLayout().setOriImagePath(imageLayout.getOriImagePath());
        switchLedLayout.getImageLayout().setGpuFilterType(imageLayout.getGpuFilterType());
        switchLedLayout.getImageLayout().setFxGpuFilterType(imageLayout.getFxGpuFilterType());

        imageLayout.setIsMaskColor(switchLedLayout.isMaskColorEnabled());
        imageLayout.setMaskColor(switchLedLayout.getMaskColor());
        imageLayout.setOriImageUri(switchLedLayout.getOriImageUri());
        imageLayout.setGpuFilterType(switchLedLayout.getGpuFilterType());
        imageLayout.setFxGpuFilterType(switchLedLayout.getFxGpuFilterType());
        imageLayout.setOriImagePath(switchLedLayout.getOriImagePath());

        Log.e("swapImageLayout", "switchLedLayout=" + switchLedLayout.getImageLayout().getOriImagePath());
        Log.e("swapImageLayout", "imageLayout=" + imageLayout.getOriImagePath());

        // Example: sizes 900 and 1000 give a ratio of 0.9, so the bitmaps are swapped as they are.
        // Sizes 500 and 1000 give 0.5, so both images are cropped again. Two zero sizes give NaN,
        // which fails the test and takes the crop path.
        float min = Math.min((float) imageLayout.getImageSize(), (float) switchLedLayout.getImageSize());
        float max = Math.max((float) imageLayout.getImageSize(), (float) switchLedLayout.getImageSize());

        if (min / max > 0.8) {//交换源图
            switchLedLayout.getImageLayout().setBitmapWithPadding(imageLayout.getmBitmap(),
                    imageLayout.getDisplayMatrix());
            imageLayout.setBitmapWithPadding(switchLedLayout.getmBitmap(),
                    switchLedLayout.getDisplayMatrix());
            imageLayout.invalidate();
            switchLedLayout.getImageLayout().invalidate();
            // In this branch, removing the copy and nulling the field ends swap mode at once.
            removeView(switchLedLayout);
            switchLedLayout = null;
        } else {//重新缩放显示
            // The two crops run one after the other. tucc fills the source cell with the image
            // that now belongs to it, and only its callback starts ledtucc for the target cell.
            // Because of the crossover above, the uri read here is the target's old image.
            final BitmapCropper tucc = new BitmapCropper();
            tucc.setSource(getContext(), switchLedLayout.getImageLayout().getOriImageUri(),
                    switchLedLayout.getImageLayout().getImageSize());

            final BitmapCropper ledtucc = new BitmapCropper();
            ledtucc.setSource(getContext(), imageLayout.getOriImageUri(),
                    imageLayout.getImageSize());

            tucc.setListener(new CropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    // If swap mode has already ended, this result is dropped and the second crop
                    // is never started.
                    if(switchLedLayout == null || switchLedLayout.getImageLayout() == null){
                        return;
                    }
                    GPUFilterType type = switchLedLayout.getImageLayout().getGpuFilterType();
                    GPUFilterType fxGpuFilterType = switchLedLayout.getImageLayout().getFxGpuFilterType();
                    // With no filter set, the crop goes straight into the cell. Otherwise both
                    // filter types are combined into one group, skipping any type the factory
                    // returns null for, and applied asynchronously. The unfiltered crop is
                    // recycled once the filtered bitmap arrives.
                    if (type==GPUFilterType.NOFILTER&&fxGpuFilterType==GPUFilterType.NOFILTER){
                        switchLedLayout.getImageLayout().setBitmapWithPadding(bitmap, imageLayout.getDisplayMatrix());
                    }else{
                        GPUImageFilterGroup group = new GPUImageFilterGroup();
                        GPUImageFilter gpuImageFilter = GPUFilterFactory.createFilterForType(getContext(), type);
                        GPUImageFilter gpuImageFXFilter = GPUFilterFactory.createFilterForType(getContext(), fxGpuFilterType);
                        if(gpuImageFilter != null) group.addFilter(gpuImageFilter);
                        if(gpuImageFXFilter != null) group.addFilter(gpuImageFXFilter);
                        final ImageLayout filterImageLayout = switchLedLayout.getImageLayout();
                        FilterHelper.applyFilterAsync(bitmap, group, new BitmapCallback() {
                            @Override
                            public void onResult(Bitmap b) {
                                if(bitmap!=null && !bitmap.isRecycled()){
                                    bitmap.recycle();
                                }
                                filterImageLayout.setBitmapWithPadding(b, imageLayout.getDisplayMatrix());
                            }
                        });
                    }
                    // The second crop starts without waiting for the first filter pass, so the two
                    // filtered results may arrive in either order.
                    ledtucc.startCrop();
                }
            });

            ledtucc.setListener(new CropCallback() {
                @Override
                public void onBitmapCropFinish(final Bitmap bitmap) {
                    // switchLedLayout is cleared only after the target cell has its bitmap, so
                    // swap mode, and with it the touch capture in dispatchTouchEvent, lasts until
                    // the slow swap has finished.
                    if(switchLedLayout != null){
                        GPUFilterType type = switchLedLayout.getGpuFilterType();
                        GPUFilterType fxGpuFilterType = switchLedLayout.getFxGpuFilterType();
                        if (type==GPUFilterType.NOFILTER&&fxGpuFilterType==GPUFilterType.NOFILTER) {
                            imageLayout.setBitmapWithPadding(bitmap, switchLedLayout.getDisplayMatrix());
                            switchLedLayout = null;
                        } else{
                            GPUImageFilterGroup group = new GPUImageFilterGroup();
                            GPUImageFilter gpuImageFilter = GPUFilterFactory.createFilterForType(getContext(), type);
                            GPUImageFilter gpuImageFXFilter = GPUFilterFactory.createFilterForType(getContext(), fxGpuFilterType);
                            if(gpuImageFilter != null) group.addFilter(gpuImageFilter);
                            if(gpuImageFXFilter != null) group.addFilter(gpuImageFXFilter);
                            // The matrix is read before the filter runs, because the copy's state
                            // is needed after this callback has returned.
                            final Matrix displayMatrix = switchLedLayout.getDisplayMatrix();
                            FilterHelper.applyFilterAsync(bitmap, group, new BitmapCallback() {
                                @Override
                                public void onResult(Bitmap b) {
                                    if(bitmap!=null && !bitmap.isRecycled()){
                                        bitmap.recycle();
                                    }
                                    imageLayout.setBitmapWithPadding(b, displayMatrix);
                                    switchLedLayout = null;
                                }
                            });
                        }


                    }
                }
            });

            tucc.startCrop();

            // The copy leaves the view tree at once, but the field keeps pointing at it until the
            // second crop callback clears it.
            removeView(switchLedLayout);
        }
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    /**
     * Called after every border drag step, whether or not the step actually moved a border.
     */
    public interface OnMoveListener{
        void onMove();
    }


    /**
     * 绘制imageLayout时裁剪画布
     *
     * @param imageLayout
     * @param canvas
     * @param width
     * @param height
     */
    public void drawImageLayout(ImageLayout imageLayout, Canvas canvas, int width, int height) {
        // Draws one cell into an output canvas of size width by height. The cell's padded rect is
        // mapped from view coordinates to output coordinates and used as a clip, so nothing spills
        // into neighbouring cells. A shape drawer, if present, draws the cell. Otherwise the
        // visible bitmap is drawn with a copy of the cell's image matrix, moved to the cell's
        // corner and then scaled.
        canvas.save();
        RectF rect = new RectF();
        imageLayout.getPaddedRect(rect);

        ScreenScaler scaler = ScreenScaler.getInstance();
        RectF clipRectF = new RectF(scaler.scaleCoordinate(rect.left,width, getWidth()), scaler.scaleCoordinate(rect.top,height, getHeight()),
                scaler.scaleCoordinate(rect.right, width, getWidth()), scaler.scaleCoordinate(rect.bottom, height, getHeight()));
        canvas.clipRect(clipRectF);

        Log.e("drawImageLayout", "width=" + width + "---height=" + height + "---getWidth()=" + getWidth() + "--- getHeight()=" + getHeight());

        if (imageLayout.getLayoutDraw() != null) {
            imageLayout.getLayoutDraw().drawScaled(canvas, width, height, getWidth(), getHeight());
        }else{
            // The cast requires the cell to hold a ScaledBitmapDrawable; any other drawable type
            // throws ClassCastException.
            ScaledBitmapDrawable drawable = (ScaledBitmapDrawable) imageLayout.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix matrix = imageLayout.getImageViewMatrix();
                    Matrix m = new Matrix();
                    m.set(matrix);

                    // The width ratio is used for both axes, so the output needs the view's aspect
                    // ratio. Translating before scaling scales the cell offset too. Example: a
                    // view 1080 wide and an output 2160 wide give a ratio of 2, so a cell at left
                    // 100 is drawn from 200.
                    float  widthScale = (float) width/getWidth();
                    m.postTranslate(rect.left,rect.top);
                    m.postScale(widthScale,widthScale);
                    canvas.drawBitmap(bitmap, m, null);
                }
            }
        }

        // The mask colour is painted last, over the whole clipped area, so it tints the image and
        // any shape drawn by the drawer.
        if (imageLayout.isMaskColorEnabled()) {
            canvas.drawColor(imageLayout.getMaskColor());
        }
        // Restoring removes this cell's clip, so the next cell starts unclipped.
        canvas.restore();
    }

    /**
     * 获取最终的Bitmap
     *
     * @param canvas
     * @param width
     * @param height
     */
    public void getResultBitmap(Canvas canvas, int width, int height) {

        // Renders the whole collage into the caller's canvas at size width by height. For each
        // cell, any background overlay with the same name is drawn just before that cell. Stickers
        // from the tilt-control list are drawn after all the cells. Nothing is drawn when no
        // puzzle is set.
        if (layoutPuzzle == null) {
            return;
        }
        int isOrFilter = 0;
        int isOrRound = 0;
        int isOrIrregular = 0;
        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            RectF rectF;
            String layoutName = imageLayout.getName();
            // Overlays are matched to cells by name with TextUtils.equals. An overlay is drawn
            // once for each cell carrying its name, so a shared name draws it several times.
            if (layoutPuzzle.getPrivateLines() != null && layoutPuzzle.getPrivateLines().size() > 0) {
                for (BgImageLayout b : layoutPuzzle.getPrivateLines()) {
                    if (TextUtils.equals(layoutName, b.getLayoutName())) {
                        rectF = new RectF();
                        b.getLocationRect(rectF);
                        ScreenScaler scaler = ScreenScaler.getInstance();
                        // Uses the same view-to-output mapping as drawImageLayout. The whole
                        // overlay bitmap is stretched into the mapped rect, whatever its aspect
                        // ratio.
                        RectF rect = new RectF(scaler.scaleCoordinate(rectF.left,width, getWidth()), scaler.scaleCoordinate(rectF.top,height, getHeight()),
                                scaler.scaleCoordinate(rectF.right, width, getWidth()), scaler.scaleCoordinate(rectF.bottom, height, getHeight()));
                        Bitmap qrBitmap = b.getBitmap();
                        if (qrBitmap != null && !qrBitmap.isRecycled()) {
                            canvas.drawBitmap(qrBitmap, new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight()), rect, null);
                        }
                    }
                }
            }
            GPUFilterType type = imageLayout.getGpuFilterType();
            GPUFilterType fxGpuFilterType = imageLayout.getFxGpuFilterType();
            if (type!=GPUFilterType.NOFILTER&&fxGpuFilterType!=GPUFilterType.NOFILTER){
                isOrFilter =1;
            }
            if(imageLayout.getLayoutDraw() instanceof CircularMaskDrawer || imageLayout.getLayoutDraw() instanceof RoundRectDrawExecutor){
                isOrRound =1;
            }
            if(imageLayout.getLayoutDraw() instanceof PullBtnDrawExecutor){
                isOrIrregular =1;
            }
            drawImageLayout(imageLayout, canvas, width, height);
        }

        // These bitmaps are drawn after the cell loop, so they always lie above every cell in the
        // output.
        for (StickerImageLayout controlLayout : layoutPuzzle.getTiltControls()) {
            RectF rectF = new RectF();
            controlLayout.getLocationRect(rectF);
            ScreenScaler scaler = ScreenScaler.getInstance();
            RectF rect = new RectF(scaler.scaleCoordinate(rectF.left,width, getWidth()), scaler.scaleCoordinate(rectF.top,height, getHeight()),
                    scaler.scaleCoordinate(rectF.right, width, getWidth()), scaler.scaleCoordinate(rectF.bottom, height, getHeight()));
            Bitmap controlBitmap = controlLayout.getBitmap();
            if (controlBitmap != null && !controlBitmap.isRecycled()) {
                canvas.drawBitmap(controlBitmap, new Rect(0, 0, controlBitmap.getWidth(), controlBitmap.getHeight()), rect, null);
            }
        }
        Map<String, String> informationParams = new HashMap<>();
        if (isOrFilter!= 0 ){
            informationParams.put("isFilter","YES");
        }else {
            informationParams.put("isFilter","NO");
        }
        if (isOrRound!=0){
            informationParams.put("isRound","YES");
        }else {
            informationParams.put("isRound","NO");
        }
        if (isOrIrregular!=0){
            informationParams.put("isIrregular","YES");
        }else {
            informationParams.put("isIrregular","NO");
        }
        if (width == height){
            informationParams.put("isScale","1:1");
        }else {
            informationParams.put("isScale","5:4");
        }
        Map<String,String> informationRecord = new HashMap<>();
        informationRecord.put("templateName",layoutPuzzle.getName());
    }


    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
    }

    /**
     * Must be set before setLayoutPuzzle to affect that puzzle. The frame and hint overlay are
     * only added to it during setLayoutPuzzle.
     */
    public void setSelectedLayoutCan(RelativeLayout selectedLayoutCan) {
        this.selectedLayoutCan = selectedLayoutCan;
    }

    public RelativeLayout getSelectedLayoutCan() {
        return selectedLayoutCan;
    }

    public void setLayoutPuzzle(PuzzleState puzzleLayout) {
        // Tears down the previous puzzle. Overlay bitmaps are recycled, old cells are hidden,
        // sticker bitmaps are cleared, and all children of this view and of the outside container
        // are removed. The old frame and hint reference are dropped, so no later callback reaches
        // them through these fields.
        if (this.layoutPuzzle != null) {
            // Clearing sizePoint makes the next setLayoutMargin read its starting size from the
            // new layout params.
            sizePoint = null;
            if (layoutPuzzle.getPrivateLines() != null) {
                for (BgImageLayout layout : layoutPuzzle.getPrivateLines()) {
                    layout.recycleBitmap();
                }
            }

            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                if (imageLayout != null) {
                    imageLayout.setVisibility(INVISIBLE);
                }
            }

            for (StickerImageLayout controlLayout : layoutPuzzle.getTiltControls()) {
                controlLayout.clearBitmap();
            }
            removeAllViews();
            selectedLayout = null;
            if (selectedLayoutCan != null) {
                selectedLayoutCan.removeAllViews();
            }

            hintControlLayout = null;
        }

        this.layoutPuzzle = puzzleLayout;
        // Passing null only clears the view and leaves no puzzle attached.
        if (layoutPuzzle == null) {
            return;
        }

        changeLayout = false;
        layoutPuzzle.setCollageView(this);
        // The builder hands the state out locked; the collage on screen lets its borders and
        // cells be touched.
        layoutPuzzle.setEnabled(true);
        layoutPuzzle.setDraggable(true);

        // The order in which views are added sets the drawing order. Each cell's overlays come
        // first, then the cell, then all stickers, and finally the frame and hint overlay when
        // they live in this view.
        for (ImageLayout imageLayout : this.layoutPuzzle.getLayouts()) {
            String layoutName = imageLayout.getName();
            if (this.layoutPuzzle.getPrivateLines() != null && this.layoutPuzzle.getPrivateLines().size() > 0) {
                for (BgImageLayout b : this.layoutPuzzle.getPrivateLines()) {
                    if (TextUtils.equals(layoutName, b.getLayoutName())) {
                        b.loadBitmap();
                        addView(b);
                    }
                }
            }
            RectF rectF = new RectF();
            imageLayout.getLocationRect(rectF);
            addView(imageLayout);
            // Each cell reports taps and scroll selection back through the LayoutSelectListener
            // methods of this view.
            imageLayout.setSelectedLayoutListener(this);
        }
        for (StickerImageLayout controlLayout : this.layoutPuzzle.getTiltControls()) {
            controlLayout.loadBitmap();
            addView(controlLayout);
        }

        // A new frame and hint overlay are built for every puzzle. The frame starts invisible,
        // which here means that no cell is selected.
        selectedLayout = new SelectedLayout(getContext());
        selectedLayout.setLayoutPuzzle(this.layoutPuzzle);
        selectedLayout.setVisibility(INVISIBLE);

        hintControlLayout = new HintControlLayout(getContext(), this.layoutPuzzle);

        if (selectedLayoutCan != null) {
            selectedLayoutCan.addView(selectedLayout);
            selectedLayoutCan.addView(hintControlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(selectedLayout);
            addView(hintControlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // After 500 ms the shared lines and path cells are rebuilt and a relayout is requested.
        // The runnable reads layoutPuzzle when it runs, so after a quick second setLayoutPuzzle it
        // works on the newer puzzle.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutPuzzle.getPublicLines() != null) {
                    // 调整共享线段
                    refreshPuzzleDraws();
                    requestLayout();

                }
            }
        }, 500);

        // After three seconds the hint overlay is hidden, unless a border was dragged, a cell is
        // selected, or a later setLayoutPuzzle has replaced the overlay. vh keeps the overlay that
        // was current when the runnable was made, for that last check.
        handler.postDelayed(new Runnable() {
            private HintControlLayout vh;

            {
                vh = hintControlLayout;
            }

            @Override
            public void run() {
                if (!changeLayout) {
                    if (hintControlLayout != null) {
                        if (selectedLayout != null && vh == hintControlLayout) {
                            if (selectedLayout.getVisibility() != VISIBLE) {
                                hintControlLayout.setVisibility(INVISIBLE);
                            }
                        }
                    }
                }
            }
        }, 3000);

        invalidate();
    }

    /**
     * 重新构建共享线段
     */
    private void refreshPuzzleDraws() {
        // 清除共享线中的交叉点
        for (LayoutLine line : layoutPuzzle.getPublicLines()) {
            // The three passes must run in this order. Crossings are cleared on every shared line,
            // then every path cell rebuilds its path, and only after that are the extreme points
            // recomputed, so they come from the rebuilt paths. It is called after tilted-line
            // moves, rounding changes, touch downs and on setup.
            line.clearCrossovers();
        }
        // 清除并重新构建imageLayout的路径
        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            if (imageLayout instanceof LinePathImageLayout) {
                LinePathImageLayout pathImageLayout = (LinePathImageLayout) imageLayout;
                pathImageLayout.clearHandlers();
                pathImageLayout.rebuildPath();
            }
        }
        // 清除并重新求取交叉点极限值
        for (LayoutLine line : layoutPuzzle.getPublicLines()) {
            line.computeExtremePoints();
        }
    }

    public float getLayoutRoundScale() {
        return layoutRoundScale;
    }

    public void changeShapeLayout() {
        // Toggles the selected cell's shape. Any drawer other than CircularMaskDrawer, including
        // none, is replaced with a circular mask. A cell already masked as a circle gets a
        // PullBtnDrawExecutor over its own path if it is path-shaped, otherwise a rounded
        // rectangle when layoutRoundScale is non-zero, and otherwise no drawer. The round flag is
        // flipped on every call.
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                if (!(imageLayout.getLayoutDraw() instanceof CircularMaskDrawer)) {
                    CircularMaskDrawer maskDrawer = new CircularMaskDrawer(imageLayout);
                    imageLayout.setLayoutDraw(maskDrawer);
                } else if (imageLayout.getLayoutDraw() instanceof ShapeRoundRectDrawExecutor) {
                    imageLayout.setLayoutDraw(new ShapeRoundRectDrawExecutor(imageLayout));
                } else if (imageLayout instanceof ShapePathImageLayout) {
                    imageLayout.setLayoutDraw(new PullBtnDrawExecutor(imageLayout, ((ShapePathImageLayout) imageLayout).getDrawPath()));
                } else if(imageLayout instanceof SpecialShapePathImageLayout){
                    imageLayout.setLayoutDraw(new PullBtnDrawExecutor(imageLayout, ((SpecialShapePathImageLayout) imageLayout).getDrawPath()));
                } else if (imageLayout instanceof LinePathImageLayout){
                    imageLayout.setLayoutDraw(new PullBtnDrawExecutor(imageLayout, ((LinePathImageLayout) imageLayout).getPath()));
                }else if (layoutRoundScale != 0) {
                    RoundRectDrawExecutor drawExecutor = new RoundRectDrawExecutor(imageLayout);
                    drawExecutor.setRadiusRatio(layoutRoundScale);
                    // The drawer's scale comes from the puzzle spacing, the same way
                    // setLayoutRound builds its rounded rectangles.
                    drawExecutor.setScale(layoutPuzzle.getSpacing());
                    imageLayout.setLayoutDraw(drawExecutor);
                } else {
                    imageLayout.setLayoutDraw(null);
                }
                imageLayout.setRound(!imageLayout.isRound());
                imageLayout.invalidate();
            }
        }
    }

    public void setSelectedEditListener(SelectedEditListener selectedEditListener) {
        this.selectedEditListener = selectedEditListener;
    }

    @Override
    public void onSelectedLayout(final ImageLayout imageLayout) {
        // Tap selection runs on a later message through handler.post. Tapping the selected cell
        // again hides the frame and hint and reports false. Tapping another cell moves the frame
        // to its padded rect, moves the layout listener from the old cell to the new one, switches
        // the hint to single-cell mode and reports true.
        handler.post(new Runnable() {
            @Override
            public void run() {

                imageLayout.invalidate();
                // If setLayoutPuzzle has not created the frame and hint yet, the tap only redraws
                // the cell.
                if (selectedLayout != null && hintControlLayout != null) {
                    if (selectedLayout.getVisibility() == VISIBLE && selectedLayout.getSelectedImageLayout() == imageLayout) {
                        hintControlLayout.setHintControlState(HintControlLayout.HintMode.ALL);
                        selectedLayout.setVisibility(INVISIBLE);
                        hintControlLayout.setVisibilityDirect(INVISIBLE);
                        Log.e("onSelectedLayout","onSelectedLayout---- imageLayout");
                        if (selectedEditListener != null) selectedEditListener.onSelectEdit(false);
                        return;
                    }
                    Log.e("onSelectedLayout","onSelectedLayout----");

                    RectF rectF = new RectF();
                    imageLayout.getPaddedRect(rectF);
                    selectedLayout.setLocationRect(rectF);

                    ImageLayout selected = selectedLayout.getSelectedImageLayout();
                    if (selected != null) {
                        selected.setLayoutListener(null);
                    }
                    // Only the selected cell carries the frame as its listener. The previous
                    // cell's listener was cleared just above, so it no longer sends updates to the
                    // frame.
                    imageLayout.setLayoutListener(selectedLayout);

                    selectedLayout.setSelectedImageLayout(imageLayout);
                    hintControlLayout.setHintControlState(HintControlLayout.HintMode.SINGLE);
                    hintControlLayout.setImageLayout(imageLayout);

                    selectedLayout.setVisibility(VISIBLE);
                    hintControlLayout.setVisibilityDirect(VISIBLE);
                    hintControlLayout.invalidate();
                    if (selectedEditListener != null) selectedEditListener.onSelectEdit(true);
                }else{
                    Log.e("onSelectedLayout","onSelectedLayout---- null");
                }
            }
        });
    }

    @Override
    public void onScrollSelect(ImageLayout imageLayout) {
        // Selects a cell when its image is scrolled, but only while nothing is selected. Unlike a
        // tap, it runs at once and does not notify the edit listener.
        if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {
            return;
        }
        imageLayout.invalidate();
        if (selectedLayout != null && hintControlLayout != null) {
            if (selectedLayout.getVisibility() == VISIBLE && selectedLayout.getSelectedImageLayout() == imageLayout) {
                hintControlLayout.setHintControlState(HintControlLayout.HintMode.ALL);
                selectedLayout.setVisibility(INVISIBLE);
                hintControlLayout.setVisibilityDirect(INVISIBLE);
                return;
            }

            RectF rectF = new RectF();
            imageLayout.getPaddedRect(rectF);
            selectedLayout.setLocationRect(rectF);

            ImageLayout selected = selectedLayout.getSelectedImageLayout();
            if (selected != null) {
                selected.setLayoutListener(null);
            }
            imageLayout.setLayoutListener(selectedLayout);

            selectedLayout.setSelectedImageLayout(imageLayout);
            hintControlLayout.setHintControlState(HintControlLayout.HintMode.SINGLE);
            hintControlLayout.setImageLayout(imageLayout);

            selectedLayout.setVisibility(VISIBLE);
            hintControlLayout.setVisibilityDirect(VISIBLE);
            hintControlLayout.invalidate();
        }
    }

    @Override
    public void onScrollUnSelect(ImageLayout v) {
        // Only the frame is hidden. The hint overlay and the cell's layout listener stay as they
        // were.
        if (selectedLayout != null) {
            selectedLayout.setVisibility(INVISIBLE);
        }
    }

    public void flipHorizontal() {
        // Mirrors the selected cell's image and does nothing without a selection. Hiding the frame
        // does not clear its recorded cell, so this still acts on the last selected cell.
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.mirrorHorizontal();
            }
        }
    }

    /**
     * 垂直翻转图层
     */
    public void flipVertical() {
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                imageLayout.mirrorVertical();
            }
        }
    }

    /**
     * 旋转图层
     */
    public void rotationLayout() {
        if (selectedLayout != null) {
            ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
            if (imageLayout != null) {
                Bitmap bitmap = imageLayout.getmBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // Rotating by 90 degrees about the centre with createBitmap swaps the width and
                // height, so 800x600 becomes 600x800. The filter flag smooths the result.
                Matrix matrix = new Matrix();
                matrix.postRotate(90f, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                Bitmap rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The old bitmap is detached from the cell before it is recycled, so the cell is
                // never left drawing a recycled bitmap. If createBitmap returned the same bitmap,
                // it is kept and not recycled.
                if (bitmap != rotate && !bitmap.isRecycled()) {
                    imageLayout.setImageBitmap(null);
                    bitmap.recycle();
                }
                imageLayout.setImageBitmap(rotate,imageLayout.getDisplayMatrix(), 0.1f,4.0f);
            }
        }
    }

    public void setLayoutPadding(float padding) {
        // Only a preloaded puzzle changes. The offset is stored in dp and converted to pixels
        // once, then given to every cell as padding and to every tilted line as its touch offset.
        // A relayout is requested in every case, and a puzzle must be set.
        LayoutOptions puzzleExtras = layoutPuzzle.getPuzzleExtras();
        if (puzzleExtras.isPreloaded()) {
            puzzleExtras.setOffset(padding);
            ScreenScaler scaler = ScreenScaler.getInstance();
            float paddingIm = scaler.scaleDp(padding);
            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                imageLayout.setPaddingLayout(paddingIm);
            }

            if(layoutPuzzle.getHorizontalBindings() != null){
                for (LinePathLayout linePathLayout : layoutPuzzle.getHorizontalBindings()) {
                    linePathLayout.setTouchOffset(paddingIm);
                }
            }

        }
        requestLayout();
    }

    public void setLayoutRound(float roundScale) {
        // Applies a corner ratio to the cells of a preloaded puzzle. Zero removes only
        // rounded-rectangle drawers and leaves circles and other shapes. A non-zero ratio first
        // gives every cell without a drawer a rounded rectangle, then sets the ratio on every
        // rounded rectangle. Path-shaped cells take the ratio directly, and the shared lines are
        // rebuilt afterwards because those paths change.
        LayoutOptions options = layoutPuzzle.getPuzzleExtras();
        if (options.isPreloaded()) {
            layoutRoundScale = roundScale;
            if (roundScale == 0) {
                for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                    ShapeDrawer layoutDraw = imageLayout.getLayoutDraw();
                    if (layoutDraw instanceof RoundRectDrawExecutor) {
                        imageLayout.setLayoutDraw(null);
                        imageLayout.invalidate();
                    }
                }
            } else {
                for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                    ShapeDrawer layoutDraw = imageLayout.getLayoutDraw();
                    if (layoutDraw == null) {
                        RoundRectDrawExecutor drawExecutor = new RoundRectDrawExecutor(imageLayout);
                        drawExecutor.setScale(layoutPuzzle.getSpacing());
                        imageLayout.setLayoutDraw(drawExecutor);
                    }
                }
                for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                    ShapeDrawer layoutDraw = imageLayout.getLayoutDraw();
                    if (layoutDraw instanceof RoundRectDrawExecutor) {
                        RoundRectDrawExecutor drawExecutor = (RoundRectDrawExecutor) layoutDraw;
                        drawExecutor.setRadiusRatio(layoutRoundScale);
                        imageLayout.invalidate();
                    }
                }
            }
            for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                if (imageLayout instanceof LinePathImageLayout) {
                    ((LinePathImageLayout) imageLayout).setLayoutRound(roundScale);
                }
                if (imageLayout instanceof ShapePathImageLayout) {
                    ((ShapePathImageLayout) imageLayout).setLayoutRound(roundScale);
                }
                if(imageLayout instanceof SpecialShapePathImageLayout){
                    ((SpecialShapePathImageLayout) imageLayout).setLayoutRound(roundScale);
                }
            }
            if (layoutPuzzle.getPublicLines() != null) {
                // 调整共享线段
                refreshPuzzleDraws();
            }
        }
    }

    /**
     * Stores the ratio without changing any cell. It only affects later changeShapeLayout calls
     * and the getter, and setLayoutRound overwrites it.
     */
    public void setLayoutRoundScale(float scale) {
        this.layoutRoundScale = scale;
    }

    public void setLayoutMargin(float padding, float width, float height) {
        // Shrinks this view to leave a margin. The margin is stored in dp, converted to pixels and
        // taken twice off the given width and height. Every cell and border is then scaled by the
        // new size over the size in sizePoint. Example: with sizePoint 1000x1000 and a margin of
        // 20 px, 40 comes off, giving 960x960 and scales of 0.96.
        if (layoutPuzzle != null && layoutPuzzle.getPuzzleExtras() != null) {
            layoutPuzzle.getPuzzleExtras().setRadius(padding);

            ScreenScaler scaler = ScreenScaler.getInstance();
            padding = scaler.scaleDp(padding) * 2;
            width -= padding;
            height -= padding;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // On the first call, the old size comes from the layout params, so they must hold
            // pixel sizes. MATCH_PARENT and WRAP_CONTENT are negative and would produce negative
            // scales.
            if (sizePoint == null) {
                sizePoint = new PointF(lp.width, lp.height);
            }
            float oldWidth = sizePoint.x;
            float oldHeight = sizePoint.y;
            sizePoint.set(width, height);
            float xs = width / oldWidth;
            float ys = height / oldHeight;
            scalingToXY(xs, ys);
            lp.width = (int) width;
            lp.height = (int) height;
            setLayoutParams(lp);
        }
    }

    /**
     * Multiplies only the left and right edges of every cell, horizontal border and vertical
     * border by xs, so scaling is about the view's left edge. Border widths grow with xs here,
     * unlike in scalingToX, and path cells keep their paths.
     */
    public void layoutScaleToX(float xs) {
        ScreenScaler scaler = ScreenScaler.getInstance();
        RectF rectF = new RectF();

        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            imageLayout.getLocationRect(rectF);
            rectF.left *= xs;
            rectF.right *= xs;
            Log.e("layoutScaleToX", "ImageLayout  left=" + rectF.left + "-----top=" + rectF.top
                    + "----------right=" + rectF.right + "--------bottom=" + rectF.bottom);
            Log.e("imageLayout","862");
            imageLayout.setLocationRect(rectF);
        }

        for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
            layoutGroup.getLocationRect(rectF);
            rectF.left *= xs;
            rectF.right *= xs;
            layoutGroup.setLocationRect(rectF);
        }

        for (GroupLayout layout : layoutPuzzle.getVerticalBindings()) {
            layout.getLocationRect(rectF);
            rectF.left *= xs;
            rectF.right *= xs;
            layout.setLocationRect(rectF);
        }

        if (hintControlLayout != null) {
            hintControlLayout.scaleHorizontal(xs);
        }
    }

    /**
     * The vertical counterpart of layoutScaleToX. Here each cell also requests a layout after its
     * rect changes.
     */
    public void layoutScaleToY(float ys) {
        ScreenScaler scaler = ScreenScaler.getInstance();
        RectF rectF = new RectF();

        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            imageLayout.getLocationRect(rectF);

            rectF.top *= ys;
            rectF.bottom *= ys;
            Log.e("imageLayout","907");
            imageLayout.setLocationRect(rectF);

            imageLayout.requestLayout();
            Log.e("layoutScaleToY", " ImageLayout left=" + rectF.left + "-----top=" + rectF.top
                    + "----------right=" + rectF.right + "--------bottom=" + rectF.bottom);

        }

        for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
            layoutGroup.getLocationRect(rectF);
            rectF.top *= ys;
            rectF.bottom *= ys;
            layoutGroup.setLocationRect(rectF);
        }

        for (GroupLayout layout : layoutPuzzle.getVerticalBindings()) {
            layout.getLocationRect(rectF);

            rectF.top *= ys;
            rectF.bottom *= ys;

            Log.e("layoutScaleToY", "VerticalControlLayout  left=" + rectF.left + "-----top=" + rectF.top
                    + "----------right=" + rectF.right + "--------bottom=" + rectF.bottom);
            layout.setLocationRect(rectF);
        }

        if (hintControlLayout != null) {
            hintControlLayout.scaleVertical(ys);
        }
    }

    public void layoutScaleToYX(float xs, float ys, int width, int height) {
    }

    public void scalingToXY(float xs, float ys) {
        // Used by setLayoutMargin. Cells are scaled on both axes, and path cells through
        // scaleBoth. Each border keeps its thickness across its line. A horizontal border is
        // scaled only in x, while its centre y goes through scaleBy and the old half-height is
        // laid around it. Example: a border from 495 to 505 whose centre 500 maps to 250 ends up
        // spanning 245 to 255.
        ScreenScaler scaler = ScreenScaler.getInstance();
        if (scaler == null) {
            return;
        }
        RectF rectF = new RectF();

        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            if (imageLayout instanceof LinePathImageLayout) {
                LinePathImageLayout pathImageLayout = (LinePathImageLayout) imageLayout;
                pathImageLayout.scaleBoth(xs, ys);
            } else {
                imageLayout.getLocationRect(rectF);
                scaler.scaleRect(rectF, xs, ys);
                imageLayout.setLocationRect(rectF);
            }
        }

        for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
            layoutGroup.getLocationRect(rectF);
            scaler.scaleRect(rectF, xs, 1);
            float top = scaler.scaleBy(rectF.top + rectF.height() / 2, ys);
            float heightDis = rectF.height() / 2;
            rectF.top = top - heightDis;
            rectF.bottom = top + heightDis;
            layoutGroup.setLocationRect(rectF);
        }

        for (GroupLayout layout : layoutPuzzle.getVerticalBindings()) {
            layout.getLocationRect(rectF);
            scaler.scaleRect(rectF, 1, ys);
            float left = scaler.scaleBy(rectF.left + rectF.width() / 2, xs);
            float widthDis = rectF.width() / 2;
            rectF.left = left - widthDis;
            rectF.right = left + widthDis;
            layout.setLocationRect(rectF);
        }

        if (hintControlLayout != null) {
            hintControlLayout.scaleHorizontal(xs);
        }
        if (hintControlLayout != null) {
            hintControlLayout.scaleVertical(ys);
        }
    }

    public void scalingToX(float xs) {
        // Horizontal-only version. Cells are scaled in x, and path cells also rescale their paths.
        // Horizontal borders stretch with the width, while vertical borders only move their centre
        // and keep their width.
        ScreenScaler scaler = ScreenScaler.getInstance();
        RectF rectF = new RectF();

        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {

            imageLayout.getLocationRect(rectF);
            scaler.scaleRect(rectF, xs, 1);
            imageLayout.setLocationRect(rectF);
            if (imageLayout instanceof LinePathImageLayout) {
                LinePathImageLayout pathImageLayout = (LinePathImageLayout) imageLayout;
                pathImageLayout.scaleHorizontally(xs);
            }
        }

        for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
            layoutGroup.getLocationRect(rectF);
            scaler.scaleRect(rectF, xs, 1);
            layoutGroup.setLocationRect(rectF);
        }

        for (GroupLayout layout : layoutPuzzle.getVerticalBindings()) {
            layout.getLocationRect(rectF);
            float left = scaler.scaleBy(rectF.left + rectF.width() / 2, xs);
            float widthDis = rectF.width() / 2;
            rectF.left = left - widthDis;
            rectF.right = left + widthDis;
            layout.setLocationRect(rectF);
        }

        if (hintControlLayout != null) {
            hintControlLayout.scaleHorizontal(xs);
        }
    }

    public void scalingToY(float ys) {
        // Vertical-only version. Cells are scaled in y, and path cells also rescale their paths.
        // Vertical borders stretch with the height, while horizontal borders only move their
        // centre and keep their height.
        ScreenScaler scaler = ScreenScaler.getInstance();
        RectF rectF = new RectF();

        for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
            imageLayout.getLocationRect(rectF);
            scaler.scaleRect(rectF, 1, ys);

            imageLayout.setLocationRect(rectF);
            if (imageLayout instanceof LinePathImageLayout) {
                LinePathImageLayout pathImageLayout = (LinePathImageLayout) imageLayout;
                pathImageLayout.scaleVertically(ys);
            }
        }

        for (LayoutGroup layoutGroup : layoutPuzzle.getStickerLayouts()) {
            layoutGroup.getLocationRect(rectF);
            float top = scaler.scaleBy(rectF.top + rectF.height() / 2, ys);
            float heightDis = rectF.height() / 2;
            rectF.top = top - heightDis;
            rectF.bottom = top + heightDis;
            layoutGroup.setLocationRect(rectF);
        }

        for (GroupLayout layout : layoutPuzzle.getVerticalBindings()) {
            layout.getLocationRect(rectF);
            scaler.scaleRect(rectF, 1, ys);
            layout.setLocationRect(rectF);
        }

        if (hintControlLayout != null) {
            hintControlLayout.scaleVertical(ys);
        }

    }

    public void imageScrollBy(ScrollDirection direction) {
        // Pans the selected image by one percent of its cell's size. Example: for LEFT, a
        // 400-pixel-wide cell moves 4 px to the left. Nothing happens when no cell is selected.
        if (selectedLayout == null) {
            return;
        }
        ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
        if (imageLayout == null) {
            return;
        }
        float xMove = 0;
        float yMove = 0;
        switch (direction) {
            case LEFT:
                xMove = -imageLayout.getWidth() * 0.01f;
                break;
            case RIGHT:
                xMove = imageLayout.getWidth() * 0.01f;
                break;
            case TOP:
                yMove = -imageLayout.getHeight() * 0.01f;
                break;
            case BOTTOM:
                yMove = imageLayout.getHeight() * 0.01f;
                break;
        }
        imageLayout.scrollBy(xMove, yMove);
    }

    public void imageZoomIn() {
        if (selectedLayout == null) {
            return;
        }
        ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
        // Adds 0.15 to the current scale on every call, so 1.0 becomes 1.15.
        if (imageLayout != null) {
            imageLayout.zoomTo(imageLayout.getScale() + (0.15f), 100f);
        }
    }

    public void imageZoomOut() {
        if (selectedLayout == null) {
            return;
        }
        ImageLayout imageLayout = selectedLayout.getSelectedImageLayout();
        // Subtracts 0.15 from the current scale on every call, so 1.15 becomes 1.0.
        if (imageLayout != null) {
            imageLayout.zoomTo(imageLayout.getScale() - (0.15f), 100f);
        }
    }


    public void cancelSelectLayout() {
        // Hides only the frame. The previously selected cell stays recorded in it.
        if (selectedLayout != null) {
            selectedLayout.setVisibility(INVISIBLE);
        }
    }

    public void setSeletLayoutColor(int color) {
        // Colours a cell only while it is visibly selected. White turns the mask off instead of
        // painting white, so a white tint cannot be set through this method.
        if (selectedLayout != null && selectedLayout.getVisibility() == VISIBLE) {
            ImageLayout selected = selectedLayout.getSelectedImageLayout();
            if (selected != null) {
                if (color == Color.WHITE) {
                    selected.setIsMaskColor(false);
                } else {
                    selected.setIsMaskColor(true);
                    selected.setMaskColor(color);
                }
                selected.invalidate();
            }
        }
    }

    public SelectedLayout getSelectedLayout() {
        return selectedLayout;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void switchLeds(final SwitchLedsLayout ledsLayout) {
        // Enters swap mode on a later message. The copy is added as a child, and every cell is
        // marked as avoided until the finger reaches it. A null copy is ignored, and so is a
        // request while another swap is active.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ledsLayout != null && switchLedLayout == null) {
                    switchLedLayout = ledsLayout;
                    addView(switchLedLayout);
                    for (ImageLayout imageLayout : layoutPuzzle.getLayouts()) {
                        imageLayout.setIsAvoid(true);
                        imageLayout.invalidate();
                    }
                }

            }
        });

    }

    public void setFlurryAgentListener(Marker flurryAgentListener) {

    }
}
