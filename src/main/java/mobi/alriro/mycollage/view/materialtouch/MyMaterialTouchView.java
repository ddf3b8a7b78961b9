/*
 * Extends the library's material touch view so that it builds its own chooser panel, relays that
 * panel's callbacks to listeners set on this view, fades out transform panels when the selection
 * changes and filters touches. init creates the list of hiding panels, so setNowPanel and
 * delHideAnimPanel rely on it having run. setNowPanel adds each replaced MainTransformPanel to
 * that list and starts its hide animation. onDraw then paints those panels on top of the base
 * drawing until delHideAnimPanel removes them. The touch flag and a bottom-right exclusion corner
 * decide whether events reach the base class.
 */
package mobi.alriro.mycollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.TouchMaterialPanel;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.activity.BaseProjectX;

public class MyMaterialTouchView extends MaterialTouchView {

    /**
     * Bound to the looper of the thread that constructs the view; runInMainAndRepaint posts work
     * through it.
     */
    private Handler handler = new Handler();

    private BaseProjectX myProjectX;

    /**
     * Panels replaced as the current panel that are still drawn while they hide; null until init.
     */
    private List<MainTransformPanel> hideAnimPanels;
    /**
     * The chooser's wrapper listeners read these fields at callback time, so they can be set or
     * replaced after the chooser is built.
     */
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    private TextTransformPanel.TextPanelListener textPanelListener;
    private LayoutPanel.LayoutPanelListener layoutPanelListener;

    public void setTouchEventRepeater(TouchEventRepeater touchEventRepeater) {
        this.touchEventRepeater = touchEventRepeater;
    }

    /**
     * When false, both dispatchTouchEvent and onTouchEvent return false without calling the base
     * class.
     */
    private boolean isTouchEnable = true;
    private SpacePanel.SpacePanelListener spacePanelListener;

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    /**
     * Gets each event that reaches onTouchEvent while touch is enabled, before the base class
     * handles it.
     */
    public interface TouchEventRepeater {
        public void onTouchEvent(MotionEvent event);
    }

    private TouchEventRepeater touchEventRepeater;

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public TouchMaterialPanel createMaterialChooser() {
        // Each callback below does nothing when the matching listener on this view is null.
        MyMaterialChooser materialChooser = new MyMaterialChooser(myProjectX);
        materialChooser.setPIPPanelListener(new PIPTransformPanel.PIPPanelListener() {
            @Override
            public void onClickDelButton(Material selectMaterial, TransPanelButton button) {
                if (pipPanelListener != null) {
                    pipPanelListener.onClickDelButton(selectMaterial, button);
                }
            }

            @Override
            public void onDoubleTap(Material material) {
                if (pipPanelListener != null) {
                    pipPanelListener.onDoubleTap(material);
                }
            }
        });

        materialChooser.setTextPanelListener(new TextTransformPanel.TextPanelListener() {
            @Override
            public void onClickCopyButton(Material selectMaterial, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickCopyButton(selectMaterial, button);
                }
            }

            @Override
            public void onClickDelButton(Material selectMaterial, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickDelButton(selectMaterial, button);
                }
            }

            @Override
            public void onClickEditButton(Material selectMaterial, TransPanelButton button) {
                if (textPanelListener != null) {
                    textPanelListener.onClickEditButton(selectMaterial, button);
                }
            }

            @Override
            public void onDoubleTap(Material material) {
                if (textPanelListener != null) {
                    textPanelListener.onDoubleTap(material);
                }
            }
        });

        materialChooser.setLayoutPanelListener(() -> {
            if (layoutPanelListener != null) {
                layoutPanelListener.onCancelPanel();
            }
        });
        materialChooser.setSpacePanelListener((panel, material) -> {
            if (spacePanelListener != null) {
                spacePanelListener.onLongPress(panel,material);
            }
        });
        return materialChooser;
    }


    @Override
    public void init(ProjectX projectX, int screenWidth, int screenHeight, int startX, int startY) {
        super.init(projectX, screenWidth, screenHeight, startX, startY);
        // Throws ClassCastException unless the project is a BaseProjectX.
        myProjectX = (BaseProjectX) projectX;
        // A fresh list on each init drops any panels that were still hiding.
        hideAnimPanels = new ArrayList<>();
    }

    /**
     * Until this is called, a hidden panel is drawn again on every onDraw.
     */
    public void delHideAnimPanel(MainTransformPanel panel) {
        hideAnimPanels.remove(panel);
    }

    @Override
    public void setNowPanel(BasePanel nowPanel) {
        // Read before the base call replaces nowPanel, so the old panel can still be hidden.
        BasePanel old = this.nowPanel;
        super.setNowPanel(nowPanel);
        // Setting the same panel again does not hide it or add it to the list again.
        if (old != nowPanel) {
            if (old instanceof MainTransformPanel) {
                // Animation is re-enabled first, so a panel whose show animation was turned off
                // still animates its hide.
                hideAnimPanels.add((MainTransformPanel) old);
                ((MainTransformPanel) old).setEnableAnim(true);
                ((MainTransformPanel) old).animHidePanel();
            }
        }
        // This runs even when the same panel is set again, so its show animation restarts.
        if (this.nowPanel instanceof MainTransformPanel) {
            MainTransformPanel mainTransformPanel = ((MainTransformPanel) this.nowPanel);
            //视频之间切换不显示动画
            if (old != null) {
                Material oldMaterial = old.getSelectMaterial();
                Material newMaterial = this.nowPanel.getSelectMaterial();
                if (oldMaterial != null && newMaterial != null) {
                    // Example: moving from one material whose parent is a VideoLayerMaterial to
                    // another such material shows the new panel without animation, while the old
                    // one still animates out.
                    if (oldMaterial.getParent() instanceof VideoLayerMaterial && newMaterial.getParent() instanceof VideoLayerMaterial) {
                        mainTransformPanel.setEnableAnim(false);
                    }
                }
            }
            ((MainTransformPanel) this.nowPanel).animShowPanel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against drawing before init has created the list.
        if (hideAnimPanels != null) {
            for (MainTransformPanel hideAnimPanel : hideAnimPanels) {
                hideAnimPanel.onDraw(canvas);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchEnable) {
            // A single-finger down in the bottom-right corner, 60dp wide and 30dp high, returns
            // false so this view does not take the gesture. Example: width 1080px at density 3
            // gives x > 900 and within 90px of the bottom edge.
            float navigationHeight = DensityUtil.dip2px(getContext(), 60);
            float btnSize = DensityUtil.dip2px(getContext(), 30);
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount()==1) {
                if (event.getX() > getWidth() - navigationHeight && getHeight() - event.getY() < btnSize) {
                    return false;
                }
            }
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchEnable) {
            // The repeater sees the event even when the base class does not consume it.
            if (touchEventRepeater != null) {
                touchEventRepeater.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void runInMainAndRepaint(Runnable runnable) {
        // The runnable runs on the handler's thread, and invalidate follows it, so the change is
        // repainted.
        handler.post(() -> {
            runnable.run();
            invalidate();
        });
    }

    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    public void setTextPanelListener(TextTransformPanel.TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }
}
