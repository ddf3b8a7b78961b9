/*
 * Keeps an ordered list of sticker renderables that are drawn over an optional background,
 * followed by a transform panel and an optional foreground drawable. Touch input first goes to the
 * panel's transform, edit and copy buttons. Otherwise it hit-tests the stickers from the top down,
 * and the hit sticker becomes both mCurRenderable and the panel's sprite. Callbacks report
 * selections, taps and button presses. setTransPanel must run before onTouchEvent, because it
 * builds the gesture detector and onTouchEvent uses the panel without a null check.
 * createFrameBitmap renders the same layers offscreen through drawFrame.
 */
package mobi.alriro.lib.sticker.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.sticker.core.Sticker;
import mobi.alriro.lib.sticker.core.StickerRenderable;
import mobi.alriro.lib.sticker.util.Background;
import mobi.alriro.lib.sticker.util.MoveStickerListener;
import mobi.alriro.lib.sticker.util.StickerCallback;
import mobi.alriro.lib.sticker.util.StickerTransformPanel;

public class StickerManager {
    /**
     * Gates drawFrame: until onShow is called, nothing is drawn, so createFrameBitmap returns an
     * unpainted bitmap.
     */
    private boolean mVisible;
    /**
     * List order is z-order: index 0 is drawn first (bottom), and the last element is drawn on top
     * and is the first one hitTest finds.
     */
    private List<StickerRenderable> mSprites = new LinkedList<StickerRenderable>();
    private Background mBg;
    private BitmapDrawable foreGroundDrawable;

    /**
     * Only stored and returned here; adding or removing stickers does not change it.
     */
    private int textStickerCount = 0;
    /**
     * Set by the gesture detector's onScroll and cleared on ACTION_UP.
     */
    private boolean isScrolling = false;
    /**
     * While true, drawFrame leaves each sticker's isChanged flag untouched. The first pass through
     * the sprite loop sets it false, and setFrist(true) allows one more untouched pass.
     */
    private boolean isFrist = true;

    public void setFrist(boolean isFrist) {
        this.isFrist = isFrist;
    }

    /**
     * When true, a single tap on a sticker does not move it to the top of the list.
     */
    private boolean isUse;

    public int getStickersCount() {
        return mSprites.size();
    }

    public List<StickerRenderable> getStickerRenderables() {
        return mSprites;
    }

    /**
     * Set by the one-argument addSticker and by a sticker hit on ACTION_DOWN, and cleared by a
     * miss. drawFrame uses it to decide which sticker is marked changed.
     */
    StickerRenderable mCurRenderable;

    public StickerRenderable getCurRenderable() {
        return mCurRenderable;
    }

    private StickerTransformPanel mTransPanel;


    /**
     * Uses the panel's sprite as the selection and leaves mCurRenderable as it is, so that field
     * can still point at the removed sticker.
     */
    public void removeCurSelectedSticker() {
        StickerRenderable render = mTransPanel.getSprite();
        if (render != null) {
            mSprites.remove(render);
            mTransPanel.setStickerRenderable(null);
        }
    }

    /**
     * 获取当前删除的sticker
     */
    public Sticker getCurRemoveSticker() {
        // Reads the panel's sprite, so it must be called before removeCurSelectedSticker, which
        // clears that sprite.
        StickerRenderable stickerRenderable = mTransPanel.getSprite();
        if (stickerRenderable != null) {
            Sticker currentSticker = stickerRenderable.getSticker();
            return currentSticker;
        } else {
            return null;
        }
    }


    public void clearStickers() {
        mSprites.clear();
    }

    /**
     * Empties the whole list, exactly like clearStickers.
     */
    public void clearStickersOnlyFreePuzzle() {
        mSprites.clear();
    }

    public void addSticker(StickerRenderable sprite) {
        // Appending puts the sticker on top, and it becomes current; the panel's sprite is not
        // changed here.
        mSprites.add(sprite);
        mCurRenderable = sprite;
    }

    public void removeSprite(StickerRenderable stickerRen) {
        mSprites.remove(stickerRen);
    }

    public int getCurrentSpriteIndexOf(StickerRenderable stickerRen) {
        return mSprites.indexOf(stickerRen);
    }

    public void addSticker(StickerRenderable sprite, int position) {

        // Clamps position to [0, size]: with 3 stickers, 7 becomes 3 (append) and -2 becomes 0.
        // Unlike the one-argument overload, mCurRenderable is not changed.
        if (position < 0) {
            position = 0;
        } else if (position >= mSprites.size()) {
            // never below 0, so an empty list still accepts the sticker
            position = mSprites.size();
        }
        mSprites.add(position, sprite);
    }

    public void onShow() {
        mVisible = true;
    }

    public void onHide() {
        mVisible = false;
    }

    public Bitmap createFrameBitmap() {
        // Hides the panel so its handles are not drawn into the exported image; it stays hidden
        // after this call.
        if (null != mTransPanel && mTransPanel.isVisible) {
            mTransPanel.isVisible = false;
        }

        int bitmapW = mBg.getWidth();
        int bitmapH = mBg.getHeight();

        // Maps design coordinates to the background's current pixel size.
        float scaleX = bitmapW / (float) mBg.getDesignWidth();
        float scaleY = bitmapH / (float) mBg.getDesignHeight();
        Bitmap bitmap = null;
        // Tries a full-size ARGB_8888 bitmap, then half size, then quarter and eighth size in
        // ARGB_4444; if all four fail, null is returned.
        try {
            bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                bitmap = Bitmap.createBitmap(bitmapW / 2, bitmapH / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                try {
                    bitmap = Bitmap.createBitmap(bitmapW / 4, bitmapH / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError error1) {
                    try {
                        bitmap = Bitmap.createBitmap(bitmapW / 8, bitmapH / 8, Bitmap.Config.ARGB_4444);
                    } catch (OutOfMemoryError error2) {
                    }
                }
            }
        }
        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            // Folds any downsizing into the scale. Example: background 1000x800 with design
            // 500x400 gives scaleX 2; if only the half-size 500x400 bitmap was allocated, the x
            // scale is 2*500/1000 = 1, so the whole design still fills the smaller bitmap.
            c.scale(scaleX * bitmap.getWidth() / bitmapW, scaleY * bitmap.getHeight() / bitmapH);
            drawFrame(c);
        }
        return bitmap;
    }

    public void drawFrame(Canvas c) {
        if (!mVisible)
            return;

        // draw background
        if (mBg != null) {
            mBg.draw(c);
        }

        // draw sprites
        if (mSprites != null) {
            for (int i = 0; i < mSprites.size(); i++) {
                // After the first pass, only the current renderable is flagged changed and every
                // other sticker is cleared.
                if(!isFrist) {
                    if (mSprites.get(i) == mCurRenderable) {
                        mSprites.get(i).getSticker().isChanged = true;
                    } else {
                        mSprites.get(i).getSticker().isChanged = false;
                    }
                }
                mSprites.get(i).draw(c);
            }
            // Cleared after the loop, so only the first visible frame skips the flag update.
            isFrist = false;
        }

        // Draw order is background, stickers, panel, then foreground, so the foreground covers the
        // panel as well.
        if (mTransPanel != null) {
            mTransPanel.draw(c);
        }

        if (null != foreGroundDrawable) {
            foreGroundDrawable.draw(c);
        }
    }

    private StickerCallback mCallback;

    public void setCallback(StickerCallback callback) {
        mCallback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Buttons are checked in the order transform, edit, copy. A button hit returns the panel's
        // result at once, so no sticker hit-test runs and the gesture detector never sees that
        // down event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 在旋转、编辑、复制的按钮点击的范围之内。
            if (mTransPanel.isTransformButtonClicked((int) event.getX(),
                    (int) event.getY()))
            {
                return mTransPanel.onTouchEvent(event);

            } else if (mTransPanel.isEditButtonClicked((int) event.getX(),
                    (int) event.getY())) {

                // 这里是相应的点击事件处理的回调方法。
                if (null != mCallback) {
                    mCallback.editButtonClicked();
                }

                return mTransPanel.onTouchEvent(event);
            }
            else if (mTransPanel.isCopyButtonClicked((int) event.getX(),
                    (int) event.getY()))
            {

                // 这里是相应的点击事件处理的回调方法。
                if (null != mCallback) {
                    // Passes mCurRenderable, which is the sticker selected by the last ACTION_DOWN
                    // that hit one.
                    mCallback.onCopyClicked(mCurRenderable);
                }
                return mTransPanel.onTouchEvent(event);
            }

            // Gets the topmost visible sticker under the finger, or null.
            StickerRenderable stickerRenderable = hitTest(event.getX(),
                    event.getY());
            if (stickerRenderable != null) {
                Log.e("Location", "onTouch-----  y=" + stickerRenderable.getPosition().toString());
            }
            if (stickerRenderable != null) {//这是点击到图片上的处理。
                if (stickerRenderable.isPicture()) {

                    mTransPanel.setPicture(true);
                } else {

                    mTransPanel.setPicture(false);
                }

                // Shows the panel and points both mCurRenderable and the panel at the hit sticker,
                // so later button presses and the replace methods act on it.
                mTransPanel.isVisible = true;
                mCurRenderable = stickerRenderable;
                mTransPanel.setStickerRenderable(stickerRenderable);
                // Only a callback that also implements MoveStickerListener gets onMoveSticker.
                if (mCallback instanceof MoveStickerListener) {
                    ((MoveStickerListener) mCallback).onMoveSticker();
                }
            } else {//这是点击到图片之外的地方的处理。
                // A miss clears the selection but does not change the panel's isVisible flag.
                mTransPanel.setStickerRenderable(null);
                mCurRenderable = null;
                if (null != mCallback) {
                    mCallback.noStickerSelected();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isScrolling) {
                isScrolling = false;
            }
            if (mCallback != null) {
                // The result is discarded, and hitTest only reads the list.
                hitTest(event.getX(), event.getY());
            }
        }
        // The detector sees the event after the selection above is updated, so onDown and
        // onSingleTapUp hit-test against the current state.
        if (mGesture != null) {
            mGesture.onTouchEvent(event);
        }
        // The value returned for any event not handled by a button is whatever the panel reports.
        return mTransPanel.onTouchEvent(event);
    }

    /**
     * Only the background is resized; createFrameBitmap reads these sizes for the output bitmap.
     */
    public void sizeChanged(int w, int h) {
        if (mBg != null) {
            mBg.setWidth(w);
            mBg.setHeight(h);
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public StickerRenderable hitTest(float x, float y) {
        // Walks from the end of the list so the topmost sticker wins; stickers with isVisible
        // false are skipped.
        for (int i = getStickersCount() - 1; i >= 0; i--) {
            StickerRenderable textRen = mSprites.get(i);
            if (textRen.isVisible && textRen.contains(x, y)) {
                return textRen;
            }
        }
        return null;
    }

    /**
     * Same top-down search as hitTest, but it also reports the hit's Sticker through
     * stickerSelected.
     */
    public StickerRenderable hitTestWithCallback(float x, float y) {
        for (int i = getStickersCount() - 1; i >= 0; i--) {
            StickerRenderable textRen = mSprites.get(i);
            if (textRen.isVisible && textRen.contains(x, y)) {
                if (null != mCallback) {
                    mCallback.stickerSelected(textRen.getSticker());
                }
                return textRen;
            }
        }
        return null;
    }

    public void setTransPanel(StickerTransformPanel transObj) {
        mTransPanel = transObj;

        // The detector is built once, with the first panel's context; later calls swap the panel
        // but keep that detector.
        if (null == mGesture) {
            mGesture = new GestureDetector(mTransPanel.getmContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent event) {//按下的时候出发。
                            StickerRenderable stickerRenderable = hitTest(event.getX(), event.getY());
                            if (stickerRenderable != null) {
                                if (mCallback != null) {
                                    mCallback.onImageDown(stickerRenderable.getSticker());
                                }
                            }
                            // The onTouchEvent method above ignores the detector's return value,
                            // so returning false here does not change what the view receives.
                            return false;
                        }

                        @Override
                        public void onShowPress(MotionEvent event) {

                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            StickerRenderable stickerRenderable = hitTestWithCallback(
                                    event.getX(), event.getY());
                            if (stickerRenderable != null) {
                                // Unless isUse is set, moving the tapped sticker to the end raises
                                // it to the top, and addSticker also makes it mCurRenderable.
                                if (!isUse) {
                                    removeSprite(stickerRenderable);
                                    addSticker(stickerRenderable);
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                                float distanceX, float distanceY) {
                            Log.e("tag", "scroll");
                            // Only this method sets the flag; ACTION_UP clears it.
                            isScrolling = true;
                            return false;
                        }

                        @Override
                        public void onLongPress(MotionEvent event) {

                        }

                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                               float velocityX, float velocityY) {
                            return false;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            StickerRenderable stickerRenderable = hitTest(e.getX(), e.getY());
                            // Fires only when the double tap lands on a sticker, and the sticker
                            // itself is not passed.
                            if (mCallback != null && stickerRenderable != null) {
                                mCallback.onDoubleClicked();
                            }
                            return false;
                        }
                    });
        }
    }


    public int getTextStickerCount() {
        return textStickerCount;
    }

    public void setTextStickerCount(int textStickerCount) {
        this.textStickerCount = textStickerCount;
    }

    public void replaceCurrentStickerWithImage(Bitmap bm) {
        // Returns without effect on a null or recycled bitmap, when there is no panel, or when
        // nothing is selected.
        if (bm == null || bm.isRecycled()) {
            return;
        }

        if (mTransPanel == null) {
            return;
        }
        StickerRenderable stickerRenderable = mTransPanel.getSprite();

        if (null != stickerRenderable) {
            Sticker sticker = stickerRenderable.getSticker();
            if (null != sticker) {
                sticker.setBitmap(bm);
                // The renderable takes the new bitmap's pixel size, replacing any previous size.
                stickerRenderable.width = bm.getWidth();
                stickerRenderable.height = bm.getHeight();
            }
        }
    }

    public void replaceCurrentStickerWithImageNoBorder(Bitmap bm) {
        // Unlike replaceCurrentStickerWithImage, nothing is checked: it needs a panel, a selected
        // sprite with a sticker, and a non-null bitmap.
        StickerRenderable stickerRenderable = mTransPanel.getSprite();
        Sticker sticker = stickerRenderable.getSticker();
        sticker.setBitmap(bm);
        // Flips the border flag on each call rather than setting it, so two calls restore the
        // original setting.
        sticker.setIsShowBorder(!sticker.getIsShowBorder());
        stickerRenderable.width = bm.getWidth();
        stickerRenderable.height = bm.getHeight();

    }

    public void replaceCurrentStickerSize(int w, int h) {
        StickerRenderable stickerRenderable = mTransPanel.getSprite();
        // Ignored when nothing is selected or the selected sticker is flagged no-drag.
        if (stickerRenderable != null && !stickerRenderable.getSticker().getisNoDrag()) {
            stickerRenderable.width = w;
            stickerRenderable.height = h;
        }
    }

    public void cancelSelected() {
        // Only hides the panel; the panel's sprite and mCurRenderable stay selected, and
        // selected() shows them again.
        if (mTransPanel != null) {
            mTransPanel.isVisible = false;
        }
    }

    public void selected() {
        if (mTransPanel != null) {
            mTransPanel.isVisible = true;
        }
    }

    private GestureDetector mGesture;

    public void setBackground(Background bg) {
        mBg = bg;
    }

    public void setForegroundBitmapDrawable(BitmapDrawable d) {
        foreGroundDrawable = d;
    }

    public void setUse(boolean isUse) {
        this.isUse = isUse;
    }

    public void cloneCurSelectedSticker() {
        StickerRenderable stickerRenderable = mTransPanel.getSprite();
        StickerRenderable cloneObj = null;
        if (stickerRenderable != null) {

            try {
                // Copies the panel's sprite with clone().
                cloneObj = stickerRenderable.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The copy is appended on top and becomes both current and the panel's sprite, so
            // further transforms act on the copy.
            addSticker(cloneObj);
            mTransPanel.setStickerRenderable(cloneObj);
        }
    }


    public  void hideCurSelectedSticker() {
        mTransPanel.getSprite();
    }



    public int getStickersNoFreePuzzleCount() {
        int stickerNoFreePuzzleCount = 0;
        if (mSprites != null && mSprites.size() > 0) {
            for (int i = 0; i < mSprites.size(); i++) {
                // Counts stickers whose sticker is not flagged as a free-puzzle bitmap; an empty
                // list gives 0.
                if (!mSprites.get(i).getSticker().getIsFreePuzzleBitmap()) {
                    stickerNoFreePuzzleCount++;
                }
            }
        }
        return stickerNoFreePuzzleCount;
    }


}
