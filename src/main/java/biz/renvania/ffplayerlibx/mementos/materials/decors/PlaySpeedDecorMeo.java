/*
 * Serializable snapshot of a playback-speed decoration holding one speed multiple;
 * instanceMaterialObject returns a new PlaySpeedDecor without applying it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.materials.base.Material;

import decors.PlaySpeedDecor;

/**
 * 调节播放速度装饰
 *
 */
public class PlaySpeedDecorMeo extends MaterialDecorMeo {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 速度倍率 原速值为1.0，各倍速为1.0的倍数
     */
    private float speedMultiple;

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    @Override
    public Material instanceMaterialObject() {
        return new PlaySpeedDecor();
    }

    /**
     * Stored as given with no range check; a snapshot whose setter is never called keeps the float
     * default 0, not 1.0.
     */
    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }
}
