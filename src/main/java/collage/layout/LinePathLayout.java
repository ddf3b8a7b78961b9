/*
 * Represents a single divider line whose drawable path runs between the line's two extreme points.
 * The change*Mobile methods move a centre point and ask the line to refit its endpoints through
 * it, undoing the move when the line refuses. hitTest accepts a touch inside the segment's
 * bounding box that also lies within touchRadius of the line's equation. setLocationRect must run
 * before any move, because it creates the centre, and setLine must run before hitTest.
 */
package collage.layout;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.ScreenScaler;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import util.DensityUtil;

/**
 * 由线类，组成的 Path 布局
 */

public class LinePathLayout implements Layout {

    private LayoutLine line;
    /**
     * Holds only LinePathImageLayout instances added through addLeftLayout.
     */
    private List layouts = new ArrayList();
    private String name;

    /**
     * Created by the first setLocationRect call; every change*Mobile method dereferences it.
     */
    private PointF center;
    private float angle;

    private RectF rect = new RectF();

    /**
     * Replaced in the constructor by 20 dp converted to pixels; hitTest uses it as the maximum
     * distance from the line.
     */
    private int touchRadius = 60;
    public LinePathLayout(Context context){
        touchRadius = DensityUtil.dip2px(context, 20);
    }

    private float touchOffset;
    private float scaleX = 1,scaleY = 1;


    /**
     * Rebuilds the path as a segment between the line's extreme points; when there is no line the
     * path is left empty.
     */
    private void updatePath(){
        path.reset();
        if(line != null) {
            path.moveTo(line.getSExtremePoint().x, line.getSExtremePoint().y);
            path.lineTo(line.getEExtremePoint().x, line.getEExtremePoint().y);
        }
        path.close();
    }


    private Path path = new Path();

    @Override
    public void addLeftLayout(Layout Layout) {
        // Layouts of any other type are dropped without notice.
        if(Layout instanceof LinePathImageLayout) {
            layouts.add((LinePathImageLayout) Layout);
        }
    }

    @Override
    public void addRightLayout(Layout Layout) {

    }

    @Override
    public void addTopLayout(Layout Layout) {

    }

    @Override
    public void addBottomLayout(Layout Layout) {

    }

    public LayoutLine getLine() {
        return line;
    }

    public void setLine(LayoutLine line) {
        this.line = line;
        updatePath();
    }

    /**
     * Moves the centre left by |dx| and asks the line to refit through it. If updateEndpoints
     * returns false the move is undone, for example centre x 100 with dx -5 goes to 95, or back to
     * 100 on refusal.
     */
    @Override
    public void changeLeftMobile(float dx) {
        center.x -= Math.abs(dx);
        if(!line.updateEndpoints(center)){
            center.x += Math.abs(dx);
        }
        updatePath();
    }

    @Override
    public void changeRightMobile(float dx) {

        center.x += Math.abs(dx);

        if(!line.updateEndpoints(center)){
            center.x -= Math.abs(dx);
        }

        updatePath();
    }

    @Override
    public void changeTopMobile(float dy) {
        center.y -= Math.abs(dy);

        if(!line.updateEndpoints(center)){
            center.y += Math.abs(dy);
        }

        updatePath();
    }

    @Override
    public void changeBottomMobile(float dy) {
        center.y += Math.abs(dy);

        if(!line.updateEndpoints(center)){
            center.y -= Math.abs(dy);
        }

        updatePath();
    }

    /**
     * 返回是否在布局路径上
     */
    public boolean hitTest(float x, float y){
        // The touch offset shifts the point on both axes before any test.
        x += touchOffset;
        y += touchOffset;

        boolean result = false;
        // The box defaults to 0..2000 on each axis, or 0..scaleDp(1000) when ScreenScaler has an
        // instance.
        float left = 0f;
        float right = 2000;

        ScreenScaler scaler = ScreenScaler.getInstance();
        if(scaler != null){
            right = scaler.scaleDp(1000);
        }
        float top = 0f;
        float bottom = 2000;
        if(scaler != null){
            bottom = scaler.scaleDp(1000);
        }

        // An axis narrows to the segment's span only when its rounded endpoint coordinates differ.
        // A vertical line therefore keeps the full horizontal range and relies on the distance
        // check.
        if(Math.round(line.getSExtremePoint().x) != Math.round(line.getEExtremePoint().x)){
            left = Math.min(line.getSExtremePoint().x, line.getEExtremePoint().x);
            right = Math.max(line.getSExtremePoint().x, line.getEExtremePoint().x);
        }

        if(Math.round(line.getSExtremePoint().y) != Math.round(line.getEExtremePoint().y)){
            top = Math.min(line.getSExtremePoint().y, line.getEExtremePoint().y);
            bottom = Math.max(line.getSExtremePoint().y, line.getEExtremePoint().y);
        }

        // The box limits are multiplied by the scale, but the point is divided by it for the
        // distance |Ax+By+C|/sqrt(A²+B²). With A=1, B=0, C=-300 (the line x=300), scale 1 and
        // x=310, the distance is 10.
        if(left*this.scaleX <= x && x <= right*this.scaleX && top*this.scaleY <= y && y <= bottom*this.scaleY){
            result = true;
            double distance = Math.abs((line.coefficientA * x / this.scaleX + line.coefficientB * y / this.scaleY + line.coefficientC));
            distance = distance/Math.sqrt(line.coefficientA*line.coefficientA + line.coefficientB*line.coefficientB);
            if(distance < touchRadius){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置触摸的偏移量
     */
    public void setTouchOffset(float touchOffset){
        this.touchOffset = touchOffset;
    }

    public void setScale(float x, float y){
        this.scaleX = x;
        this.scaleY = y;
    }

    @Override
    public void getLocationRect(RectF rectf) {
        rectf.set(this.rect);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setLocationRect(RectF rectf) {
        this.rect.set(rectf);

        float width = Math.abs(rectf.left - rectf.right);
        float height = Math.abs(rectf.top - rectf.bottom);

        // Angle of the rect's diagonal from horizontal in whole degrees from 0 to 90: a 30 by 40
        // rect gives asin(40/50), about 53.13, rounded to 53.
        this.angle = (float) (Math.round((float) (Math.asin(height/Math.sqrt(width*width + height*height))/Math.PI*180)));

        // Only the first call places the centre, at the rect's midpoint; later calls update rect
        // and angle but leave the centre where moves put it.
        if(this.center == null){
            center = new PointF(rectf.width()/2 + rectf.left, rectf.height()/2 + rectf.top);
        }

    }

}
