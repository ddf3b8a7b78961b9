/*
 * Memento for a frame shape style that records two media paths, one for the frame and one for the
 * mask, and creates a FrameShapeStyle when asked; its media rects come from the base class.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import shape.FrameShapeStyle;
import shape.ShapeStyle;

/**
 * 边框ShapeStyle的备忘录
 */
public class FrameShapeStyleMeo extends BaseShapeStyleMeo {

    private static final long serialVersionUID = 1L;

    private MediaPath frameMediaPath;
    private MediaPath maskMediaPath;

    public MediaPath getFrameMediaPath() {
        return frameMediaPath;
    }

    public MediaPath getMaskMediaPath() {
        return maskMediaPath;
    }

    public void setFrameMediaPath(MediaPath frameMediaPath) {
        this.frameMediaPath = frameMediaPath;
    }

    public void setMaskMediaPath(MediaPath maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
    }

    /**
     * Each call builds a new FrameShapeStyle with no arguments.
     */
    @Override
    public ShapeStyle instanceShapeStyle() {
        return new FrameShapeStyle();
    }
}
