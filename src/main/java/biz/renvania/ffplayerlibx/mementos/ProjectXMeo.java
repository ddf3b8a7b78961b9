/*
 * Holds the saved state of a project as a memento: an aspect ratio, starting at 1, and the root of
 * a tree of material mementos. firstVideoPath walks the root's direct children to choose one media
 * path for the project. It returns that path only if a file exists there, and null in every other
 * case.
 */
package biz.renvania.ffplayerlibx.mementos;

import biz.renvania.ffplayerlibx.mementos.materials.CoverMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.io.File;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class ProjectXMeo extends ObjectMemento {
    private static final long serialVersionUID = 1L;

    private RootMaterialMeo rootMaterialMeo;
    private float aspectRatio = 1f;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public RootMaterialMeo getRootMaterialMeo() {
        return rootMaterialMeo;
    }

    public void setRootMaterialMeo(RootMaterialMeo rootMaterialMeo) {
        this.rootMaterialMeo = rootMaterialMeo;
    }


    @Deprecated
    public boolean checkValid() {
        // Deprecated; returns true in every case and checks nothing.
        return true;
    }


    /**
     * 取第一个视频的路径
     */
    public String firstVideoPath() {
        // Without a root there is no tree to search, so the answer is null.
        if (getRootMaterialMeo() == null)
            return null;
        VideoLayerMaterialMeo videoLayerMaterialMeo = null;
        CoverMaterialMeo coverMaterialMeo = null;
        // The first video layer and the last cover among the root's children are kept.
        for (MaterialPartMeo meo : getRootMaterialMeo().getChildrenMeo()) {
            if (meo instanceof VideoLayerMaterialMeo && videoLayerMaterialMeo == null) {
                videoLayerMaterialMeo = (VideoLayerMaterialMeo) meo;
            }
            if (meo instanceof CoverMaterialMeo) {
                coverMaterialMeo = (CoverMaterialMeo) meo;
            }
        }

        //找到第一层
        if (videoLayerMaterialMeo == null)
            return null;

        //找到第一个
        List<MaterialPartMeo> materialList = videoLayerMaterialMeo.getChildrenMeo();
        // An empty first video layer returns null here even when a cover was found, because this
        // check runs before the cover is chosen.
        if (materialList.size() == 0)
            return null;
        MaterialPartMeo firstVideoMeo = null;
        // A cover, when present, wins over the layer's first child; with two covers the later one
        // is used, as the loop above keeps the last.
        if (coverMaterialMeo != null) {
            firstVideoMeo = coverMaterialMeo;
        } else {
            firstVideoMeo = materialList.get(0);
        }

        if (firstVideoMeo == null)
            return null;

        MediaPartXMeo mediaPartXMeo = firstVideoMeo.getMediaPartXMeo();

        // A media memento with no path object also gives null.
        if (mediaPartXMeo == null || mediaPartXMeo.getMediaPath() == null)
            return null;

        String firstVideoPath = mediaPartXMeo.getMediaPath().getPath();
        if (firstVideoPath == null || "".equals(firstVideoPath))
            return null;

        if (firstVideoPath.contains("file://")) {
            String path = firstVideoPath.substring(7, firstVideoPath.length());

            File file = new File(path);
            if (file.exists()) {
                return firstVideoPath;
            } else {
                return null;
            }
        } else {
            // A plain path is checked as is, so callers get a path only if the file existed when
            // this ran.
            File file = new File(firstVideoPath);
            if (file.exists()) {
                return firstVideoPath;
            } else {
                return null;
            }
        }

    }
}
