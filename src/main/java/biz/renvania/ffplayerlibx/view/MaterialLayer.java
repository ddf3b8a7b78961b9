/*
 * Splits the project's root material group into the ordered layers the renderer draws, and
 * rebuilds them whenever a MATERIAL_CHANGE event arrives. onUpdate first scans the root's children
 * to find the first VideoLayerMaterial. It then sorts the children into pre-video, video and
 * post-video lists around that point, and keeps a SpaceMaterial aside as the primary material. It
 * finally sorts the root's separate material list into effects or post-video. Each new list
 * replaces its volatile field in one assignment, so a render-thread reader that already holds an
 * iterator keeps walking the old snapshot.
 */
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;

import biz.renvania.ffplayerlibx.materials.EffectMaterial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaterialLayer implements ProjectX.ProjectEventListener {

    /**
     * Child position of the first VideoLayerMaterial in the root group, or -1 when there is none;
     * set again on every MATERIAL_CHANGE.
     */
    private int videoStartIndex = 0;

    private volatile List effectMaterials;

    private volatile List preVideoMaterials;

    private volatile List videoMaterials;

    private volatile List postVideoMaterials;

    /**
     * The SpaceMaterial found among the root's children, or null; it is kept out of all four
     * lists.
     */
    private volatile Material primaryMaterial;

    public MaterialLayer() {

        effectMaterials = new CopyOnWriteArrayList();
        preVideoMaterials = new CopyOnWriteArrayList();
        videoMaterials = new CopyOnWriteArrayList();
        postVideoMaterials = new CopyOnWriteArrayList();
    }

    public Iterator effectIterator() {
        return effectMaterials.iterator();
    }

    public Iterator preVideoIterator() {
        return preVideoMaterials.iterator();
    }

    public Material getPrimaryMaterial() {
        return primaryMaterial;
    }

    public Iterator postVideoIterator() {
        return postVideoMaterials.iterator();
    }

    public int getVideoStartIndex() {
        return videoStartIndex;
    }

    public Iterator videoIterator() {
        return videoMaterials.iterator();
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        if (event == null) {
            return;
        }
        // Event types other than MATERIAL_CHANGE leave the layers untouched.
        switch (event) {
            case MATERIAL_CHANGE:
                MaterialGroup rootMaterial = project.getRootMaterial();

                List effectList = new ArrayList();

                List preVideoList = new ArrayList();
                List videoList = new ArrayList();

                List postVideoList = new ArrayList();

                // 找出第一个视频素材的位置
                int index = -1;
                int childSize = rootMaterial.getChildSize();
                for (int i = 0; i < childSize; i++) {
                    Material material = rootMaterial.getChild(i);
                    if (material instanceof VideoLayerMaterial) {
                        //此段只会执行一次
                        if (index == -1) {
                            index = i;
                        }
                    }
                }
                videoStartIndex = index;
                Material primary = null;
                // Example: children [A, B, V1, C, V2] give index 2, pre-video [A, B], video [V1,
                // V2] and post-video [C].
                for (int i = 0; i < childSize; i++) {
                    Material material = rootMaterial.getChild(i);
                    if (material instanceof VideoLayerMaterial) {
                        videoList.add((VideoLayerMaterial) material);
                    } else if (material instanceof SpaceMaterial) {
                        // If the root has several SpaceMaterial children, the later one overwrites
                        // the earlier.
                        primary = material;
                    } else {
                        // 在第一个视频素材之前的
                        if (index > i) {
                            // With no video child, index stays -1, so this branch is never taken
                            // and every other non-space child goes to post-video.
                            preVideoList.add(material);
                        } else {
                            // 在第一个视频素材之后的
                            postVideoList.add(material);
                        }
                    }
                }

                primaryMaterial = primary;

                int materialSize = rootMaterial.getMaterialSize();

                // Entries from getMaterial are appended after all children, so the non-effect ones
                // always sit behind the post-video children.
                for (int i = 0; i < materialSize; i++) {
                    Material material = rootMaterial.getMaterial(i);
                    if (material instanceof EffectMaterial) {
                        effectList.add((EffectMaterial) material);
                    } else {
                        // 其余都放到视频之后的层
                        postVideoList.add(material);
                    }
                }

                // The lists are built locally first. Each swap replaces the list reference, and
                // renderer iterators keep their copy-on-write snapshot.
                effectMaterials = new CopyOnWriteArrayList(effectList);
                preVideoMaterials = new CopyOnWriteArrayList(preVideoList);
                videoMaterials = new CopyOnWriteArrayList(videoList);
                postVideoMaterials = new CopyOnWriteArrayList(postVideoList);
                break;
            default:
                break;
        }
    }
}
