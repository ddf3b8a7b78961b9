/*
 * Abstract memento for a shape style that holds a list of MediaRectMeo snapshots and leaves each
 * subclass to create the matching ShapeStyle through instanceShapeStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import shape.ShapeStyle;

public abstract class BaseShapeStyleMeo extends ObjectMemento {


    private static final long serialVersionUID = 1L;

    /**
     * Stored as given by the setter with no copy, and null until set.
     */
    private List<MediaRectMeo> mediaRectMeoList;


    public List<MediaRectMeo> getMediaRectMeoList() {
        return mediaRectMeoList;
    }

    public void setMediaRectMeoList(List<MediaRectMeo> mediaRectMeoList) {
        this.mediaRectMeoList = mediaRectMeoList;
    }


    public abstract ShapeStyle instanceShapeStyle();

}
