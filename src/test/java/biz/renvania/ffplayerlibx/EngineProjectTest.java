package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimator;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import decors.ShapeDecor;

/**
 * A video layer plays its cells one after another (two of 5000 ms and one of 3000 ms): adding,
 * deleting and moving cells keeps them back to back. The editor's own project is in
 * mobi.alriro.mycollage.activity.VideoProjectTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EngineProjectTest {

    private VideoLayerMaterial layer;
    private RenderHelper image1;
    private RenderHelper image2;
    private RenderHelper video;

    private static RenderHelper cell(long duration) {
        RenderHelper material = new RenderHelper();
        material.setStartTime(0);
        material.setEndTime(duration);
        return material;
    }

    @Before
    public void buildLayer() {
        layer = new VideoLayerMaterial();
        image1 = cell(5000);
        image2 = cell(5000);
        video = cell(3000);
        layer.addChild(image1, image2, video);
    }

    private void assertOrder(Material... expected) {
        assertEquals(expected.length, layer.getChildSize());
        long start = 0;
        for (int i = 0; i < expected.length; i++) {
            assertSame(expected[i], layer.getChild(i));
            assertEquals("start of cell " + i, start, expected[i].getStartTime());
            start = expected[i].getEndTime() + 1;
        }
        assertEquals(start - 1, layer.getEndTime());
    }

    @Test
    public void addingDeletingAndSwappingCellsKeepsThemBackToBack() {
        assertOrder(image1, image2, video);
        assertEquals(10002, video.getStartTime());
        assertTrue(layer.delChild(image2));
        assertOrder(image1, video);
        assertEquals(8001, layer.getEndTime());

        assertTrue(layer.addChild(1, image2));
        assertOrder(image1, image2, video);

        // swap the first two cells
        Material first = layer.delChild(0);
        assertTrue(layer.addChild(1, first));
        assertOrder(image2, image1, video);

        // a material that already has a parent is refused
        assertFalse(layer.addChild(image1));
        assertEquals(3, layer.getChildSize());
    }

    /**
     * A photo drawn in a shape, in a layer of its own, fades in over its first second; returns
     * the shape half way through the fade.
     */
    private static ShapeDecor shapeHalfWayThroughAFadeIn(boolean mirroredRepeat) {
        VideoLayerMaterial shapes = new VideoLayerMaterial();
        ShapeDecor shape = new ShapeDecor(cell(5000));
        shapes.addChild(shape);
        Path path = new Path();
        path.moveTo(0f, 1f);
        path.lineTo(1f, 0f);
        CurveAnimator fade = new CurveAnimator(path, CurveAnimator.CurveType.ALPHA);
        fade.setStartTime(0);
        fade.setEndTime(1000);
        fade.setValueRange(1f);
        fade.buildCurve();
        AnimateMaterial animate = new AnimateMaterial();
        animate.addCurveAnimator(fade);
        animate.setMirroredRepeat(mirroredRepeat);
        animate.setAnimationType(AnimateMaterial.AnimationType.IN);
        animate.setEndTime(1000);
        shape.addMaterial(animate);
        shapes.updatePlayTime(new PlaybackState().setTimestamp(500));
        return shape;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the curve is measured along a real Path
    public void anAlphaCurveFadesTheShapeAPhotoIsDrawnIn() {
        assertEquals(0.5f, shapeHalfWayThroughAFadeIn(false).getAnimatedAlpha(), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMirroredRepeatAlphaCurveFadesTheShapeToo() {
        // In a video layer a mirrored repeat animates through the crop instead of the transform.
        assertEquals(0.5f, shapeHalfWayThroughAFadeIn(true).getAnimatedAlpha(), 0.01f);
    }

    @Test
    public void aSpaceWithoutANameCanBeCopied() {
        // Only template spaces get a name; a free collage's spaces have none.
        SpaceMaterial space = new SpaceMaterial();
        assertTrue(space.clone() instanceof SpaceMaterial);
    }
}
