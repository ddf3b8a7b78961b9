/*
 * Keeps two ordered lists of nested materials, children and materials, and runs visits, play-time
 * updates, moves, clones, releases and memento restores over both. A node joins only if it has no
 * parent yet. Each add makes the node its own node face and this group its parent, and each
 * removal clears the parent; both are followed by a count notification. Visits go children, own
 * hook, then materials. Play-time updates go first keyframe layer, children, base class, then the
 * other materials. Restoring detaches every node and rebuilds each list in memento order, reusing
 * matching old nodes.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材组，内部元素分为子素材（child）和素材（material）两个列表
 */

public abstract class MaterialGroup extends Material {

    // 命令同步传递给子素材，详见acceptAction方法
    protected List<Material> children; //子素材
    /**
     * Visited after the group's own hook, whereas children come before it; changes to this list
     * raise notifyUpdateMaterialCount instead of notifyUpdateChildCount.
     */
    protected List<Material> materials; //素材部分
// 初始化列表
    @Override
    protected void iniMaterial() {
        // Both lists are created before the base initialization runs, so they already exist,
        // empty, while super.iniMaterial executes.
        children = new ArrayList<>();
        materials = new ArrayList<>();
        super.iniMaterial();
    }
// 分发处理器
    @Override
    public void acceptAction(MaterialVisitor visitor) {
        PlaybackState playState = visitor.getVisitTime();
        if (playState != null) {
            long pt = playState.getTimestamp();
            // An infinite group or a timestamp of -1 bypasses the range check. Outside the range,
            // neither the nodes nor the group's hook see the visit. Sizes are re-read on every
            // pass and null slots are skipped.
            if (isInfinite() || pt == -1 || contains(pt)) {
                //先处理child
                for (int i = 0; i < getChildSize(); i++) {
                    Material childObj = getChild(i);
                    if (childObj != null) {
                        childObj.acceptAction(visitor);
                    }
                }

                this.onAcceptAction(visitor);

                //再处理material
                for (int j = 0; j < getMaterialSize(); j++) {
                    Material materialObj = getMaterial(j);
                    if (materialObj != null) {
                        materialObj.acceptAction(visitor);
                    }
                }
            }
        }

    }
// 添加子节点
    @Override
    public boolean addChild(Material addObj) {
        // A node that already has a parent is rejected, so no node sits in two lists at once.
        // Unlike addMaterial, a null argument is not checked and fails on getParent.
        if (addObj.getParent() != null) {
            return false;
        }
        children.add(addObj);
        addObj.setNodeFace(addObj);
        addObj.setParent(this               );
        notifyUpdateChildCount();
        return true;
    }
// 添加素材
    @Override
    public boolean addMaterial(Material addMaterial) {
        if (addMaterial == null) {
            return false;
        }
        if (addMaterial.getParent() != null) {
            return false;
        }
        materials.add(addMaterial);
        addMaterial.setNodeFace(addMaterial);
        addMaterial.setParent(this);
        notifyUpdateMaterialCount();
        return true;
    }

    // 删除子节点
    @Override
    public boolean delChild(Material delObj) {
        // List.remove matches by equals. The parent is cleared and a notification sent only when
        // something was removed, so deleting an absent node just returns false.
        if (children.remove(delObj)) {
            delObj.setParent(null);
            notifyUpdateChildCount();
            return true;
        }
        return false;
    }
// 删除素材
    @Override
    public boolean delMaterial(Material delMaterial) {
        if (materials.remove(delMaterial)) {
            delMaterial.setParent(null);
            notifyUpdateMaterialCount();
            return true;
        }
        return false;
    }
// 获取子节点
    @Override
    public Material getChild(int index) {
        // Out-of-range indexes, negatives included, give null instead of throwing; the loops in
        // this class skip null entries.
        if (index >= 0 && index < children.size()) {
            return children.get(index);
        }
        return null;
    }
// 获取子节点数量大小
    @Override
    public int getChildSize() {
        // Returns 0 while the list is null, so size-driven loops run zero times before iniMaterial
        // has created the list.
        return children != null ? children.size() : 0;
    }
// 获取子节点的位置
    @Override
    public int getIndexOfChild(Material child) {
        return children.indexOf(child);
    }
// 获取素材的索引位置
    @Override
    public int getIndexOfMaterial(Material material) {
        return materials.indexOf(material);
    }
// 获取素材的内容
    @Override
    public Material getMaterial(int index) {
        if (index >= 0 && index < materials.size()) {
            return materials.get(index);
        }
        return null;

    }
// 获取素材内容的大小
    @Override
    public int getMaterialSize() {
        return materials != null ? materials.size() : 0;
    }
// 克隆时复制所有的子节点与素材
    @Override
    protected void onClone(Material cloneObj) {
        // Each node is cloned into the clone's matching list, so children stay children and
        // materials stay materials; an add is rejected if the cloned node reports a parent.
        super.onClone(cloneObj);
        for (Material item : children) {
            cloneObj.addChild(item.clone());
        }

        for (Material item : materials) {
            cloneObj.addMaterial(item.clone());
        }
    }
// 移动时间
    @Override
    protected void onMove(long moveTime) {
        // Every child and material is shifted by the same moveTime after the base class handles
        // the group.
        super.onMove(moveTime);

        if (children != null) {
            for (Material item : children) {
                item.move(moveTime);
            }
        }

        if (materials != null) {
            for (Material item : materials) {
                item.move(moveTime);
            }
        }

    }

    @Override
    protected void onRelease() {
        // Releases every child and material, but the nodes stay in the lists with their parent
        // links.
        for (Material material : children) {
            material.release();
        }

        for (Material material : materials) {
            material.release();
        }

    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Base state is restored first, then the children list, then the materials list.
        super.restoreFromMemento(memento);

        if (memento instanceof MaterialPartMeo) {
            MaterialPartMeo partMeo = (MaterialPartMeo) memento;
            restoreNodes(partMeo, false);
            restoreNodes(partMeo, true);
        }
    }

    /**
     * Rebuilds one list in memento order. Each node memento reuses the first old node it reports
     * as contained, restoring and re-adding it; otherwise it instantiates and restores a new
     * material, and a null instance adds nothing. Example: children A and B, with mementos for B
     * and C where the first contains B, give children B then a new C, and A stays detached.
     */
    private void restoreNodes(MaterialPartMeo partMeo, boolean isMaterial) {
        List<Material> oldNodes = new ArrayList<>();
        List<MaterialPartMeo> nodesMeo = isMaterial ? partMeo.getMaterialMeo() : partMeo.getChildrenMeo();
        // Size is read once because each removal at index 0 shrinks the list. Each removal clears
        // the parent and notifies, and the list ends empty.
        int size = isMaterial ? getMaterialSize() : getChildSize();
        for (int i = 0; i < size; i++) {
            if (isMaterial) {
                oldNodes.add(delMaterial(0));
            } else {
                oldNodes.add(delChild(0));
            }
        }
        for (MaterialPartMeo nodeMeo : nodesMeo) {
            boolean find = false;
            for (Material item : oldNodes) {
                // 复用备忘录对应的旧节点
                if (nodeMeo.contains(item)) {
                    find = true;
                    item.restoreFromMemento(nodeMeo);
                    if (isMaterial) {
                        addMaterial(item);
                    } else {
                        addChild(item);
                    }
                    break;
                }
            }
            if (!find) {
                Material obj = nodeMeo.instanceMaterialObject();
                if (obj != null) {
                    obj.restoreFromMemento(nodeMeo);
                    if (isMaterial) {
                        addMaterial(obj);
                    } else {
                        addChild(obj);
                    }
                }
            }
        }
    }

    @Override
    public void updatePlayTime(PlaybackState playTime) {
        // Nothing updates when the timestamp is outside the range. Unlike acceptAction there is no
        // bypass for infinite groups or -1, and playTime must be non-null.
        if (contains(playTime.getTimestamp())) {
            // 关键帧图层素材最先更新
            for (int i = 0; i < getMaterialSize(); i++) {
                // Only the first KeyframeLayerMaterial is updated here, because the break ends the
                // scan. The last loop skips every keyframe layer, so later ones get no update from
                // this method.
                Material element = getMaterial(i);
                if (element instanceof KeyframeLayerMaterial) {
                    element.updatePlayTime(playTime);
                    break;
                }

            }
            for (int i = 0; i < getChildSize(); i++) {
                Material element = getChild(i);
                if (element != null) {
                    element.updatePlayTime(playTime);
                }
            }
            super.updatePlayTime(playTime);

            for (int i = 0; i < getMaterialSize(); i++) {
                Material element = getMaterial(i);
                if (element != null && !(element instanceof KeyframeLayerMaterial)) {
                    element.updatePlayTime(playTime);
                }

            }

        }

    }

    @Override
    public Material delChild(int delIndex) {
        // An out-of-range index returns null with no change; a removed null slot also returns null
        // without a notification.
        if (delIndex >= 0 && delIndex < children.size()) {
            Material delObj = children.remove(delIndex);
            if (delObj != null) {
                delObj.setParent(null);
                notifyUpdateChildCount();
                return delObj;
            }
        }

        return null;
    }

    @Override
    public Material delMaterial(int delIndex) {
        if (delIndex >= 0 && delIndex < materials.size()) {
            Material delMaterial = materials.remove(delIndex);
            if (delMaterial != null) {
                delMaterial.setParent(null);
                notifyUpdateMaterialCount();
                return delMaterial;
            }
        }
        return null;
    }

    @Override
    public boolean addChild(Material... addObj) {
        // All parents are checked before anything changes, so the batch is added entirely or not
        // at all. An empty array still sends a count notification and returns true.
        for (Material element : addObj) {
            if (element.getParent() != null) {
                return false;
            }
        }
        List<Material> addList = Arrays.asList(addObj);
        children.addAll(addList);
        for (Material item : addList) {
            item.setNodeFace(item);
            item.setParent(this);
        }

        notifyUpdateChildCount();
        return true;
    }

    @Override
    public boolean addMaterial(Material... addMaterial) {
        for (Material element : addMaterial) {
            if (element.getParent() != null) {
                return false;
            }
        }
        materials.addAll(Arrays.asList(addMaterial));
        for (Material item : addMaterial) {
            item.setNodeFace(item);
            item.setParent(this);
        }

        notifyUpdateMaterialCount();
        return true;
    }

    @Override
    public boolean addMaterial(int index, Material addMaterial) {
        if (addMaterial.getParent() != null) {
            return false;
        }
        // The index may equal the current size, which appends. For example, with 3 materials,
        // index 3 appends and index 4 returns false with nothing changed.
        if (index < 0 || index > materials.size()) {
            return false;
        }
        materials.add(index, addMaterial);
        addMaterial.setNodeFace(addMaterial);
        addMaterial.setParent(this);
        notifyUpdateMaterialCount();
        return true;
    }

    @Override
    public boolean addChild(int index, Material addObj) {
        if (addObj.getParent() != null) {
            return false;
        }
        if (index < 0 || index > children.size()) {
            return false;
        }
        children.add(index, addObj);
        addObj.setNodeFace(addObj);
        addObj.setParent(this);
        notifyUpdateChildCount();
        return true;
    }

    @Override
    public boolean addMaterial(int index, Material... addMaterial) {
        // Parents are checked before the index, so an invalid index returns false only after every
        // node has passed, and the list stays unchanged.
        for (Material element : addMaterial) {
            if (element.getParent() != null) {
                return false;
            }
        }

        List<Material> addList = Arrays.asList(addMaterial);
        if (index >= 0 && index <= materials.size()) {
            materials.addAll(index, addList);
            for (Material item : addList) {
                item.setNodeFace(item);
                item.setParent(this);
            }

            notifyUpdateMaterialCount();
            return true;
        }
        return false;
    }

    @Override
    public boolean addChild(int index, Material... addObj) {
        for (Material element : addObj) {
            if (element.getParent() != null) {
                return false;
            }
        }
        List<Material> addList = Arrays.asList(addObj);
        // Same 0..size range as the single insert; addAll places the array's nodes in order
        // starting at the index.
        if (index >= 0 && index <= children.size()) {
            children.addAll(index, addList);
            for (Material item : addList) {
                item.setNodeFace(item);
                item.setParent(this);
            }

            notifyUpdateChildCount();
            return true;
        }
        return false;
    }

}
