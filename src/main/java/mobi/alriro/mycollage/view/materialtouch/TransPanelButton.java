/*
 * Places and draws a square icon button at one corner of the panel's on-screen shape, or at a
 * centre the caller sets, and tests touches against it. config stores the drawable, corner, size
 * and padding, and reads the rotation of the selected media. updateTransform then turns those
 * values and the panel's current screen shape into buttonCent, buttonRect and buttonTouchRect.
 * draw and testTouch only read those rectangles, so updateTransform must run after config and
 * again whenever the shape moves, or the rectangles stay stale or empty.
 */
package mobi.alriro.mycollage.view.materialtouch;

import app.timeline.PointPolygon;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPart2;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import util.DensityUtil;

import source.RotatableSource;

import app.AppContextHolder;

public class TransPanelButton {

    public enum ButtonPosition{
        LEFT_TOP,RIGHT_TOP,LEFT_BOTTOM,RIGHT_BOTTOM,CUSTOM
    }

    private ButtonPosition position = ButtonPosition.LEFT_TOP;

    private int buttonSize;

    private TransformPanel panel;

    private Drawable drawable;

    private float rotate;

    /**
     * Holds the centre as {x, y} in screen pixels; Matrix.mapPoints rewrites it in place, so it
     * must stay a two-element array.
     */
    private float[] buttonCent;
    private Rect buttonRect;
    private Rect buttonTouchRect;

    /**
     * Extra touch margin of 8 dp converted to pixels, added around the drawn rect on the left, top
     * and right sides.
     */
    private int touchOffset;

    /**
     * Rotation of the source media, subtracted from the shape angle when placing the button; it
     * stays 0 unless config finds a RotatableSource.
     */
    private float mediaRotate;

    private float panelXPadding;
    private float panelYPadding;

    public TransPanelButton(TransformPanel panel){
        this.panel = panel;
        buttonCent = new float[2];
        buttonRect = new Rect();
        buttonTouchRect = new Rect();
        touchOffset = DensityUtil.dpToPx(AppContextHolder.context,8);
    }

    public void config(Drawable drawable, ButtonPosition position, int size,float padding){
        config(drawable,position,size,padding,padding);
    }

    /**
     * Requires the panel to have a selected material. If its media part is null or its media
     * object is not a RotatableSource, mediaRotate keeps its earlier value.
     */
    public void config(Drawable drawable, ButtonPosition position, int size, float xPadding, float yPadding){
        this.position = position;
        this.drawable = drawable;
        buttonSize = size;
        panelXPadding = xPadding;
        panelYPadding = yPadding;
        MediaPart2 mediaPart2 = panel.getSelectMaterial().getMediaPart();
        if (mediaPart2 != null){
            MediaObject mediaObject = mediaPart2.getMediaObject();
            if (mediaObject instanceof RotatableSource){
                RotatableSource rotatableSource = (RotatableSource) mediaObject;
                mediaRotate = rotatableSource.getRotate();
            }
        }
    }
    /**
     * Needs a drawable from config or setDrawable. When rotated, the canvas is turned about the
     * button centre and then translated to the rect's top-left, so the drawable is drawn at local
     * bounds (0,0,w,h) and spins in place; restoreToCount undoes both transforms.
     */
    public void draw(Canvas canvas,int alpha){
        if (!isVisible) return;
        drawable.setAlpha(alpha);
        if (rotate != 0){
            //rotate draw
            Rect rotateRect = new Rect(0, 0,
                    buttonRect.width(), buttonRect.height());
            int save = canvas.save();

            canvas.rotate(rotate, buttonRect.left + rotateRect.width() / 2f,
                    buttonRect.top + rotateRect.height() / 2f);
            canvas.translate(buttonRect.left,buttonRect.top);

            drawable.setBounds(rotateRect);
            drawable.draw(canvas);

            canvas.restoreToCount(save);
        } else {
            drawable.setBounds(buttonRect);
            drawable.draw(canvas);
        }

    }
    public Rect getButtonRect(){
        return buttonRect;
    }

    public void setButtonCent(float x,float y){
        buttonCent[0] = x;
        buttonCent[1] = y;
    }

    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }

    public void setRotate(float rotate){
        this.rotate = rotate;
    }
    /**
     * When false, draw paints nothing and testTouch returns false.
     */
    private boolean isVisible = true;

    public void setVisible(boolean isVisible){
        this.isVisible = isVisible;
    }

    /**
     * For corner positions the centre is the shape midpoint offset by half the shape size plus
     * padding, then rotated about the midpoint. Example: midpoint (200,300), shape 100x60 and
     * padding 10 give offsets 60 and 40; LEFT_TOP yields (140,260), and with zero rotation and
     * size 48 the rect becomes (116,236,164,284).
     */
    public void updateTransform(){
        if (panel == null) return;
        if (position != ButtonPosition.CUSTOM) {
            PointPolygon screenShape = panel.getScreenShape();
            if (screenShape == null)
                return;
            Vertex2d centPoint = screenShape.getMidpoint();
            float midX = centPoint.getX();
            float midY = centPoint.getY();
            float width = screenShape.getWidth()/2f + panelXPadding;
            float height = screenShape.getHeight()/2f + panelYPadding;
            float rotate = screenShape.getAngle() - mediaRotate;
            // A media turned a quarter turn has its width and height swapped, so the offsets are
            // swapped to match.
            if (mediaRotate == 90 || mediaRotate == 270){
                float temp = width;
                width = height;
                height = temp;
            }
            switch (position){
                case LEFT_TOP:
                    buttonCent[0] = midX - width;
                    buttonCent[1] = midY - height;
                    break;
                case RIGHT_TOP:
                    buttonCent[0] = midX + width;
                    buttonCent[1] = midY - height;
                    break;
                case LEFT_BOTTOM:
                    buttonCent[0] = midX - width;
                    buttonCent[1] = midY + height;
                    break;
                case RIGHT_BOTTOM:
                    buttonCent[0] = midX + width;
                    buttonCent[1] = midY + height;
                    break;
                case CUSTOM:
                    break;
            }

            Matrix transMatrix = new Matrix();
            transMatrix.postRotate(rotate, midX, midY);

            transMatrix.mapPoints(buttonCent);
        }
        // Also runs for CUSTOM, using the centre last passed to setButtonCent. The int casts
        // truncate toward zero.
        buttonRect.set((int)(buttonCent[0] - buttonSize/2f),
                (int)(buttonCent[1] - buttonSize/2f),
                (int)(buttonCent[0] + buttonSize/2f),
                (int)(buttonCent[1] + buttonSize/2f));
        // The touch area grows by touchOffset on the left, top and right, while its bottom edge
        // stays at the button's bottom.
        buttonTouchRect.set(buttonRect.left - touchOffset,
                buttonRect.top - touchOffset,
                buttonRect.right + touchOffset,
                buttonRect.bottom);
    }

    /**
     * Coordinates are truncated to int before the test; Rect.contains treats the right and bottom
     * edges as outside.
     */
    public boolean testTouch(float x, float y){
        if (!isVisible) return false;
        return buttonTouchRect.contains((int)x,(int)y);
    }
}
