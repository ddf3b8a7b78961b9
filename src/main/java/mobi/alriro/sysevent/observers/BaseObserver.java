/*
 * Mirrors a material tree with a matching tree of observers, so a subclass hears from every
 * material below the one it was built on. Each instance registers itself on its material. When
 * that material reports a child-count change, the children are diffed against the last snapshot:
 * new children get observers from createInstance, and removed children have their observer
 * subtrees detached before the delete and add hooks run. Memento restores pause all material
 * handling.
 */
package mobi.alriro.sysevent.observers;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseObserver implements MaterialObserver, ProjectX.ProjectEventListener {
    /**
     * Children seen at the last child-count change. It starts empty, so the first such change
     * reports every current child as added.
     */
    private final List<Material> lastChildren;
    private final List<BaseObserver> childObserver;
    /**
     * False between the start and finish of a memento restore; meanwhile updates and the child
     * diff are skipped, so the snapshot keeps pre-restore contents.
     */
    private boolean isBroadcast = true;
    protected Material materialPart;

    public BaseObserver(Material materialPart) {
        this.materialPart = materialPart;
        lastChildren = new ArrayList<>();
        childObserver = new ArrayList<>();
        this.materialPart.addObserver(this);
    }

    protected Material getMaterialPart() {
        return materialPart;
    }

    /**
     * Diffs by equals: snapshot [A, B] and children [B, C] give added [C] and deleted [A]. The
     * delete hook runs before the add hook, which MoveObserver needs to pair a removal with a
     * re-add.
     */
    private void setChildMaterialObserver(@NonNull Material material) {
        List<Material> children = new ArrayList<>();
        for (int i = 0; i < material.getChildSize(); i++) {
            children.add(material.getChild(i));
        }
        List<Material> addChildren = new ArrayList<>(children);
        addChildren.removeAll(lastChildren);
        List<Material> delChildren = new ArrayList<>(lastChildren);
        delChildren.removeAll(children);
        lastChildren.clear();
        lastChildren.addAll(children);

        for (Material part : addChildren) {
            childObserver.add(createInstance(part));
        }

        for (Material part : delChildren) {
            removeObserver(part);
        }

        onDelChildMaterials(delChildren);
        onAddChildMaterials(addChildren);

    }

    @Override
    public void onMaterialUpdated(Material material, MaterialUpdateType type) {
        if (!isBroadcast) {
            return;
        }
        // The child observers are rebuilt before the subclass hears of the update, so its hooks
        // see the new tree.
        if (type == MaterialUpdateType.CHILD_COUNT_CHANGE) {
            setChildMaterialObserver(material);
        }
        materialUpdated(material, type);
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        if (event == ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO) {
            isBroadcast = false;
        }

        if (event == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            isBroadcast = true;
        }
        // Project events reach the subclass even while material updates are paused.
        projectXUpdated(projectX, event);
    }

    /**
     * 移除旧素材Observer对象
     *
     * @param part 素材
     */
    protected void removeObserver(Material part) {
        // Matches by identity, and removes through the iterator so the list can shrink inside the
        // loop.
        Iterator<BaseObserver> iterator = childObserver.iterator();
        while (iterator.hasNext()) {
            BaseObserver observer = iterator.next();
            if (observer.getMaterialPart() == part) {
                observer.releaseChildObservers();
                part.delObserver(observer);
                iterator.remove();
            }
        }
    }

    /**
     * Detaches the subtree below this observer, deepest first; the caller unregisters this
     * observer itself.
     */
    private void releaseChildObservers() {
        for (BaseObserver child : childObserver) {
            child.releaseChildObservers();
            child.getMaterialPart().delObserver(child);
        }
        childObserver.clear();
        lastChildren.clear();
    }

    /**
     * 生成素材Observer
     *
     * @param material 添加的素材
     * @return observer
     */
    protected abstract BaseObserver createInstance(Material material);

    /**
     * 素材改变事件
     */
    protected abstract void materialUpdated(Material material, MaterialUpdateType type);

    protected void onDelChildMaterials(List<Material> materials) {
    }

    protected void onAddChildMaterials(List<Material> materials) {
    }

    /**
     * ProjectX事件，包含ProjectEventListener所有事件
     *
     * @param projectX 项目
     * @param event    事件
     */
    protected abstract void projectXUpdated(ProjectX projectX, ProjectX.ProjectEvent event);
}
