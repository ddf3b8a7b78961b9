/*
 * Models one horizontal band of a collage layout: its rectangle in bounds plus lists of the
 * layouts directly above and below it. Vertical moves shift the band by the absolute delta and
 * pass the shift on to those neighbours. hitTest counts as touchable the band itself and, for each
 * neighbour that is a ShapePathImageLayout, a strip centred on that neighbour's facing edge. Left
 * and right neighbours are not tracked, and equality and hashing go by name alone.
 */
package collage.layout;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.core.ShapePathImageLayout;

public class LayoutGroup implements Layout {
    private String name;
    private RectF tempRect=new RectF();
    private RectF bounds = new RectF();
    private List<Layout> topLayouts = new ArrayList<>();
    private List<Layout> bottomLayouts = new ArrayList<>();
    private List<RectF> hitRects = new ArrayList<>();

    /**
     * Returns true when (x, y) lies in any candidate rectangle. Example: bounds 0..300 wide and 20
     * tall, with a ShapePathImageLayout top neighbour whose bottom edge sits at y 100, give a
     * strip x 0..300, y 90..110.
     */
    public boolean hitTest(float x, float y) {
        hitRects = new ArrayList<>();
        boolean contains = false;
        RectF tempRectF = null;
        hitRects.add(bounds);//加入自己

        //加入所有上面的ShapePathImageLayout区域
        for (Layout layout : topLayouts) {
            // Neighbours of any other type, including LayoutGroup, add no strip.
            if (layout instanceof ShapePathImageLayout) {
                tempRectF = new RectF();
                layout.getLocationRect(tempRectF);
                float tempTop = tempRectF.bottom;
                RectF rectF = new RectF();
                rectF.top = tempTop - (bounds.height() / 2);
                rectF.bottom = tempTop + (bounds.height() / 2);
                rectF.left = bounds.left;
                rectF.right = bounds.right;
                hitRects.add(rectF);
            }
        }

        for (Layout layout : bottomLayouts) {
            if (layout instanceof ShapePathImageLayout) {
                tempRectF = new RectF();
                layout.getLocationRect(tempRectF);
                float tempBottom = tempRectF.top;
                RectF rectF = new RectF();
                rectF.top = tempBottom - (bounds.height() / 2);
                rectF.bottom = tempBottom + (bounds.height() / 2);
                rectF.left = bounds.left;
                rectF.right = bounds.right;
                hitRects.add(rectF);
            }
        }
        // Stops at the first match; with no qualifying neighbours only the band's own bounds is
        // tested.
        for (RectF rectF : hitRects) {
            contains = rectF.contains(x, y);
            if (contains){
                Log.e("contains", "rect=" + rectF.left + "----rect.right=" + rectF.right + "----x=" + x + "----y=" + y);
                break;
            }
        }
        return contains;
    }

    @Override
    public void addBottomLayout(Layout layout) {
        // Null is ignored; the same layout can be added more than once.
        if (layout != null) {
            bottomLayouts.add(layout);
        }
    }

    /**
     * Left and right neighbours are discarded, so horizontal moves never propagate.
     */
    @Override
    public void addLeftLayout(Layout layout) {
    }

    @Override
    public void addRightLayout(Layout layout) {
    }

    @Override
    public void addTopLayout(Layout layout) {
        if (layout != null) {
            topLayouts.add(layout);
        }
    }

    /**
     * Returns the live list, so callers' edits change what later moves and hit tests see.
     */
    public List<Layout> getBottomLayouts() {
        return bottomLayouts;
    }

    public List<Layout> getTopLayouts() {
        return topLayouts;
    }

    /**
     * Moves the band down by the absolute delta whatever its sign, e.g. delta -5 adds 5 to top and
     * bottom. Group neighbours have their bounds shifted directly rather than through their own
     * methods, so the shift stops at direct neighbours. Layouts below get changeTopMobile and
     * layouts above get changeBottomMobile, each with the raw delta.
     */
    @Override
    public void changeBottomMobile(float delta) {
        bounds.top += Math.abs(delta);
        bounds.bottom += Math.abs(delta);
        for (Layout layout : bottomLayouts) {
            if (layout instanceof LayoutGroup) {
                ((LayoutGroup) layout).bounds.top += Math.abs(delta);
                ((LayoutGroup) layout).bounds.bottom += Math.abs(delta);
            } else {
                layout.changeTopMobile(delta);
            }
        }
        for (Layout layout : topLayouts) {
            if (layout instanceof LayoutGroup) {
                ((LayoutGroup) layout).bounds.top += Math.abs(delta);
                ((LayoutGroup) layout).bounds.bottom += Math.abs(delta);
            } else {
                layout.changeBottomMobile(delta);
            }
        }
    }

    /**
     * Moves only the left edge, by the signed delta, without touching neighbours.
     */
    @Override
    public void changeLeftMobile(float delta) {
        bounds.left += delta;
    }

    @Override
    public void changeRightMobile(float delta) {
        bounds.right += delta;
    }

    /**
     * Mirror of changeBottomMobile: the band and its neighbours move up by the absolute delta.
     */
    @Override
    public void changeTopMobile(float delta) {
        bounds.top -= Math.abs(delta);
        bounds.bottom -= Math.abs(delta);
        for (Layout layout : bottomLayouts) {
            if (layout instanceof LayoutGroup) {
                ((LayoutGroup) layout).bounds.top -= Math.abs(delta);
                ((LayoutGroup) layout).bounds.bottom -= Math.abs(delta);
            } else {
                layout.changeTopMobile(delta);
            }
        }
        for (Layout layout : topLayouts) {
            if (layout instanceof LayoutGroup) {
                ((LayoutGroup) layout).bounds.top -= Math.abs(delta);
                ((LayoutGroup) layout).bounds.bottom -= Math.abs(delta);
            } else {
                layout.changeBottomMobile(delta);
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any Layout whose getName returns an equal name counts as equal. Other objects
     * fall back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Layout) {
            return TextUtils.equals(this.name, ((Layout) obj).getName());
        } else {
            return super.equals(obj);
        }

    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public void getLocationRect(RectF rectF) {
        // Copies bounds into the caller's rectangle, so the internal rectangle is never handed
        // out.
        rectF.set(bounds);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setLocationRect(RectF rectF) {
        bounds.set(rectF);
    }
}
