/*
 * Visitor that searches a material tree for a node whose runtime class is exactly the target class
 * and whose parent is the parent of the material given to the constructor, which in effect makes
 * it a sibling search. Each visit callback runs the same two checks and records a match in found,
 * which getFound returns after traversal. When several nodes match, the last one visited wins,
 * because each match overwrites found.
 */
package app.timeline;

import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import decors.ChromaKeyDecor;
import decors.MaskHost;
import decors.PlaySpeedDecor;
import decors.ShapeDecor;
import wrappers.BackgroundWrapper;
import wrappers.BlandWrapper;
import wrappers.SwapMaterialWrapper;

public class MaterialFinder extends MaterialVisitorAdapter {
    protected Material parentMaterial;
    /**
     * Compared with == against getClass(), so instances of subclasses of the target never match.
     */
    protected Class targetClass;

    protected Material found = null;

    public MaterialFinder(Class targetClass, Material parentMaterial) {
        this.targetClass = targetClass;
        // Stores the given material's parent rather than the material, so the material passed in
        // can match too if it is visited and has the target class; the argument must not be null.
        this.parentMaterial = parentMaterial.getParent();
    }

    /**
     * Stays null until a visit callback finds a match.
     */
    public Material getFound() {
        return found;
    }

    @Override
    public void onBgWrapper(BackgroundWrapper bgDecor) {
        if (bgDecor.getClass() == targetClass && bgDecor.getParent() == parentMaterial) {
            found = bgDecor;
        }
    }

    @Override
    public void onBlandWrapper(BlandWrapper blandDecor) {
        if (blandDecor.getClass() == targetClass && blandDecor.getParent() == parentMaterial) {
            found = blandDecor;
        }
    }

    @Override
    public void onChromaKeyDecor(ChromaKeyDecor chromaKeyDecor) {
        if (chromaKeyDecor.getClass() == targetClass && chromaKeyDecor.getParent() == parentMaterial) {
            found = chromaKeyDecor;
        }
    }

    @Override
    public void onMaskDecor(MaskHost maskDecor) {
        if (maskDecor.getClass() == targetClass && maskDecor.getParent() == parentMaterial) {
            found = maskDecor;
        }
    }

    @Override
    public void onPIPWrapper(SwapMaterialWrapper pipDecor) {
        if (pipDecor.getClass() == targetClass && pipDecor.getParent() == parentMaterial) {
            found = pipDecor;
        }
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
        if (playSpeedDecor.getClass() == targetClass && playSpeedDecor.getParent() == parentMaterial) {
            found = playSpeedDecor;
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        if (shapeDecor.getClass() == targetClass && shapeDecor.getParent() == parentMaterial) {
            found = shapeDecor;
        }
    }

    @Override
    public void onTextureMaterial(RenderHelper textureMaterial) {
        if (textureMaterial.getClass() == targetClass && textureMaterial.getParent() == parentMaterial) {
            found = textureMaterial;
        }
    }
}
