/*
 * A keyframe material that holds, for one key time, a snapshot store per material id, which
 * KeyframeRender reads while interpolating between two keyframes. The constructor fixes the
 * material's span at [frameTime, frameTime + 1). The map is created in onIniMaterial. Cloning
 * deep-copies every store into the new instance's map, and a memento carries the key time and the
 * store map. Moving shifts the material times (through super), the key time and every store by the
 * same amount, so the key time and the stored states stay aligned.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.HashMap;
import java.util.Map;

/**
 * 关键帧素材
 *
 */
public class KeyframeMaterial extends Material {

    protected long keyTimestamp;           //关键时间

    protected Map<String, StateStore> stateStoreMap;          //状态存储

    /**
     * The span is one time unit wide; for example, frameTime 5000 gives start 5000 and end 5001.
     */
    public KeyframeMaterial(long frameTime) {
        keyTimestamp = frameTime;
        setStartTime(frameTime);
        setEndTime(frameTime + 1);
    }

    @Override
    protected Material instanceCloneMaterial() {
        // The copy only gets the key time here; its stores are filled in by onClone.
        return new KeyframeMaterial(keyTimestamp);
    }


    @Override
    protected void onClone(Material other) {
        super.onClone(other);

        // Each store is copied through StateStore.clone, which also clones every KeyframeState, so
        // the copy and the original share no state objects.
        if (other instanceof KeyframeMaterial) {
            KeyframeMaterial keyframeMaterial = (KeyframeMaterial) other;
            for (String key : stateStoreMap.keySet()) {
                keyframeMaterial.stateStoreMap.put(key, stateStoreMap.get(key).clone());
            }
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new KeyframeMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof KeyframeMaterialMeo)) {
            return;
        }

        // A memento that is not a KeyframeMaterialMeo keeps only what super stored.
        KeyframeMaterialMeo keyframeMaterialMeo = (KeyframeMaterialMeo) meo;
        keyframeMaterialMeo.setKeyTimestamp(keyTimestamp);
        keyframeMaterialMeo.setStateStoreMap(stateStoreMap);
    }

    @Override
    protected void onIniMaterial() {
        stateStoreMap = new HashMap<>();
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        // The cast is unchecked, so a memento of any other type throws ClassCastException here.
        KeyframeMaterialMeo keyframeMaterialMeo = (KeyframeMaterialMeo) meo;
        // The restored map replaces the current one entirely, including any stores added since the
        // memento was taken.
        stateStoreMap = keyframeMaterialMeo.getStateStoreMap();
        keyTimestamp = keyframeMaterialMeo.getKeyTimestamp();
    }

    @Override
    protected void onUpdatePlayTime(PlaybackState playTime) {

    }

    /**
     * An id that is already present has its previous store replaced, because HashMap.put
     * overwrites.
     */
    public void addStateStore(String materialId, StateStore stateStore) {
        stateStoreMap.put(materialId, stateStore);
    }

    public void delStateStore(String materialId) {
        stateStoreMap.remove(materialId);
    }

    /**
     * The same offset goes to the key time and to each store, and null store values are skipped.
     */
    @Override
    protected void onMove(long moveTime) {
        super.onMove(moveTime);
        keyTimestamp += moveTime;
        for (String mid : stateStoreMap.keySet()) {
            StateStore stateStore = stateStoreMap.get(mid);
            if (stateStore != null) {
                stateStore.move(moveTime);
            }
        }
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }


    public StateStore getStateStore(String materialId) {
        // Returns null when no store was added for the id.
        return stateStoreMap.get(materialId);
    }


    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }
}
