/*
 * Declares a layout region that reports and stores its rectangle, shifts its edges by a delta, and
 * links to neighbouring layouts on each side.
 */
package collage.layout;

import android.graphics.RectF;

public interface Layout {
    void changeTopMobile(float delta);
    void changeBottomMobile(float OrginBottom);
    void changeLeftMobile(float delta);
    void changeRightMobile(float delta);
    void getLocationRect(RectF rectF);
    void setLocationRect(RectF rectF);
    void addTopLayout(Layout layout);
    void addBottomLayout(Layout layout);
    void addLeftLayout(Layout layout);
    void addRightLayout(Layout layout);
    String getName();
}
