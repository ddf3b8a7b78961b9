/*
 * Abstract base for space decoration mementos. Each subclass, such as ColorSpaceDecorateMeo,
 * returns its own SpaceDrawDecorate from instanceSpaceDrawDecorate.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class SpaceDrawDecorateMeo extends ObjectMemento {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    public abstract SpaceDrawDecorate instanceSpaceDrawDecorate();
}
