/*
 * Saves one keyframe as a timestamp plus a map of named StateStore objects, and creates a
 * KeyframeMaterial when asked.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.keyframe.StateStore;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.Map;

public class KeyframeMaterialMeo extends MaterialPartMeo {


    private static final long serialVersionUID = 1L;
    private long keyTimestamp;
    /**
     * The map is kept as the same object that was passed in, and it is null until set.
     */
    private Map<String, StateStore> stateStoreMap;

    public KeyframeMaterialMeo() {
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    public Map<String, StateStore> getStateStoreMap() {
        return stateStoreMap;
    }

    @Override
    public Material instanceMaterialObject() {
        // The new material is built with the argument 0L rather than keyTimestamp, so the stored
        // time is not applied by this method.
        return new KeyframeMaterial(0L);
    }

    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    public void setStateStoreMap(Map<String, StateStore> stateStoreMap) {
        this.stateStoreMap = stateStoreMap;
    }
}
