/*
 * Keeps a frame's file path, its play time and the width and height of the view it was made for,
 * and produces a new CanvasFrameMaterial when asked.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 涂鸦动画对象
 */
public class CanvasFrameMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * playTime is a long with no unit given in this class; it and both view sizes start at 0.
     */
    private long playTime;
    private int viewWidth;
    private int viewHeight;
    private String framePath;
    public CanvasFrameMaterialMeo() {
    }

    public String getFramePath() {
        return framePath;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    public Material instanceMaterialObject() {
        // Returns a default CanvasFrameMaterial; this method does not hand the stored fields over
        // to it.
        return new CanvasFrameMaterial();
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

}
