/*
 * Groups neighbouring layouts on its left and right sides and moves them along with its own
 * bounds. A horizontal move shifts the bounds by the size of dx and passes the move to each
 * neighbour. Non-group neighbours get the opposite-side change call, while nested groups only have
 * their bounds shifted. contains tests the bounds plus strips on the shared edges of
 * ShapePathImageLayout neighbours. Equality and hashing go by name.
 */
package collage.layout;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.core.ShapePathImageLayout;

public class GroupLayout implements Layout{

    /**
     * Identity used by equals and hashCode; it stays null until setName is called.
     */
    private String name;

    private RectF rect = new RectF();

    private RectF bounds = new RectF();



    /**
     * Filled only through addLeftLayout and addRightLayout, which skip null. The getters return
     * these same lists, so changes made through them change this group.
     */
    private List leftLayouts = new ArrayList();
    private List rightLayouts = new ArrayList();

    /**
     * Rebuilt on every contains call, so it only reflects the most recent test.
     */
    private List hitRects = new ArrayList();

    public boolean contains(float x,float y){

        hitRects = new ArrayList();
        hitRects.add(bounds);

        for(Object layout : leftLayouts){
            if(layout instanceof ShapePathImageLayout){

                RectF rect=new RectF();
                ((Layout)layout).getLocationRect(rect);
                // Builds a strip as wide as bounds, centred on the neighbour's right edge and as
                // tall as bounds: with a bounds width of 20 and a right edge at 100 it spans 90 to
                // 110.
                float right = rect.right;

                rect = new RectF();
                rect.left = right - bounds.width()/2.0f;
                rect.right = right + bounds.width()/2.0f;
                rect.top = bounds.top;
                rect.bottom = bounds.bottom;

                hitRects.add(rect);
            }
        }

        for(Object layout : rightLayouts){
            if(layout instanceof ShapePathImageLayout){

                RectF rect=new RectF();
                ((Layout)layout).getLocationRect(rect);
                // Builds the same kind of strip, but centred on the right neighbour's left edge.
                float left = rect.left;

                rect = new RectF();
                rect.left = left - bounds.width()/2.0f;
                rect.right = left + bounds.width()/2.0f;
                rect.top = bounds.top;
                rect.bottom = bounds.bottom;

                hitRects.add(rect);
            }
        }

        // The first rectangle that contains the point ends the search and is logged.
        for(Object rect : hitRects){


            boolean result = ((RectF)rect).contains(x,y);
            if(result){
                Log.e("contains","rect=" + ((RectF)rect).left + "----rect.right=" + ((RectF)rect).right + "----x=" + x);
                return true;
            }

        }

        return  false;

    }

    /**
     * 左布局，
     */
    @Override
    public void addLeftLayout(Layout shapePathImageLayout){
        if(shapePathImageLayout != null)
            this.leftLayouts.add(shapePathImageLayout);
    }

    /**
     * 右布局，
     */
    @Override
    public void addRightLayout(Layout shapePathImageLayout){
        if(shapePathImageLayout != null)
            this.rightLayouts.add(shapePathImageLayout);
    }

    /**
     * 上 布局
     */
    @Override
    public void addTopLayout(Layout Layout) {

    }

    /**
     * 下 布局
     */
    @Override
    public void addBottomLayout(Layout Layout) {

    }

    public List<Layout> getLeftLayouts() {
        return leftLayouts;
    }

    public List<Layout> getRightLayouts() {
        return rightLayouts;
    }

    /**
     * The sign of dx is ignored, so bounds always shift left by |dx|: dx 5 and dx -5 both subtract
     * 5. Nested groups have only their bounds shifted and do not pass the move on. Other left
     * neighbours get changeRightMobile and right neighbours get changeLeftMobile, with the same
     * dx.
     */
    @Override
    public void changeLeftMobile(float dx) {
        bounds.left -= Math.abs(dx);
        bounds.right -= Math.abs(dx);

        for(Object layout : leftLayouts){
            if(layout instanceof GroupLayout){
                ((GroupLayout)layout).bounds.left -= Math.abs(dx);
                ((GroupLayout)layout).bounds.right -= Math.abs(dx);
            }else{
                ((Layout)layout).changeRightMobile(dx);
            }
        }

        for(Object layout : rightLayouts){
            if(layout instanceof GroupLayout){
                ((GroupLayout)layout).bounds.left -= Math.abs(dx);
                ((GroupLayout)layout).bounds.right -= Math.abs(dx);
            }else{
                ((Layout)layout).changeLeftMobile(dx);
            }
        }
    }

    /**
     * Mirror of changeLeftMobile: bounds and nested groups always shift right by |dx|, and
     * neighbours get the same opposite-side calls.
     */
    @Override
    public void changeRightMobile(float dx) {
        bounds.left += Math.abs(dx);
        bounds.right += Math.abs(dx);

        for(Object layout : leftLayouts){
            if(layout instanceof GroupLayout){
                ((GroupLayout)layout).bounds.left += Math.abs(dx);
                ((GroupLayout)layout).bounds.right += Math.abs(dx);
            }else{
                ((Layout)layout).changeRightMobile(dx);
            }
        }

        for(Object layout : rightLayouts){
            if(layout instanceof GroupLayout){
                ((GroupLayout)layout).bounds.left += Math.abs(dx);
                ((GroupLayout)layout).bounds.right += Math.abs(dx);
            }else{
                ((Layout)layout).changeLeftMobile(dx);
            }
        }

    }

    /**
     * Unlike the horizontal moves, dy keeps its sign, only the top edge changes, and neighbours
     * are not told.
     */
    @Override
    public void changeTopMobile(float dy) {
        bounds.top += dy;
    }

    /**
     * Moves only the bottom edge by the signed dy, with no effect on neighbours.
     */
    @Override
    public void changeBottomMobile(float dy) {
        bounds.bottom += dy;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Layout){
            // Any Layout counts as equal when getName returns an equal name. Other
            // objects compare by identity.
            return TextUtils.equals(this.name, ((Layout)obj).getName());
        }
        return  this == obj;
    }

    /**
     * Stays consistent with equals, which compares names; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Copies the bounds into the caller's rect instead of handing out the field.
     */
    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(this.bounds);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setLocationRect(RectF rectF) {
        this.bounds.set(rectF);
    }
}
