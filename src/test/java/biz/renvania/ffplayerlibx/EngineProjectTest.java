package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A project's root holds a video layer whose cells play one after another: two images of 5000 ms
 * and a video of 3000 ms, as the editor lays them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EngineProjectTest {

    private ProjectX project;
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
    public void buildProject() {
        project = new ProjectX() {
            @Override
            protected void onDestroy() {
            }

            @Override
            public ProjectXMeo onCreateMemento() {
                return new ProjectXMeo();
            }

            @Override
            public void onRestoreFromMemento(ProjectXMeo projectXMeo) {
            }
        };
        layer = new VideoLayerMaterial();
        project.getRootMaterial().addChild(layer);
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
    public void projectOfTwoImagesAndOneVideoHoldsTheCellsBackToBack() {
        assertSame(project.getRootMaterial(), layer.getParent());
        assertOrder(image1, image2, video);
        assertEquals(10002, video.getStartTime());
        assertEquals(13002, layer.getEndTime());
        assertTrue(layer.contains(12000));
        assertFalse(layer.contains(13003));
    }

    @Test
    public void addingDeletingAndSwappingCellsKeepsThemBackToBack() {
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

    @Test
    public void transitionOverlapsTheNextCellAndOneLongerThanACellIsRefused() {
        VideoTransMaterial trans = new VideoTransMaterial(GPUFilterType.NOFILTER);
        trans.setStartTime(4000);
        trans.setEndTime(5000);
        assertTrue(layer.addMaterial(trans));
        assertEquals(1, layer.getMaterialSize());
        assertEquals(image1.getEndTime(), trans.getEndTime());
        assertEquals(image1.getEndTime() - trans.getDuration(), image2.getStartTime());

        VideoTransMaterial tooLong = new VideoTransMaterial(GPUFilterType.NOFILTER);
        tooLong.setStartTime(6000);
        tooLong.setEndTime(10000);
        layer.addMaterial(tooLong);
        assertEquals(1, layer.getMaterialSize());
        assertSame(trans, layer.getMaterial(0));
    }

    @Test
    public void mementoRestoresDeletedCells() {
        ProjectXMeo meo = project.createMemento();
        layer.delChild(video);
        layer.delChild(image1);
        assertEquals(1, layer.getChildSize());

        project.restoreFromMemento(meo);
        VideoLayerMaterial restored = (VideoLayerMaterial) project.getRootMaterial().getChild(0);
        assertEquals(3, restored.getChildSize());
        assertEquals(10002, restored.getChild(2).getStartTime());
        assertEquals(13002, restored.getEndTime());
    }

    @Test
    public void playingAdvancesTheTimeAndEnds() throws Exception {
        project.getRootMaterial().setEndTime(600);
        MaterialPlayer player = new MaterialPlayer(project);
        List<Long> times = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        player.addPlayObserver(state -> times.add(state.getTimestamp()));
        player.setLoopPlay(false);
        player.setPlayListener(new MaterialPlayer.PlayListener() {
            @Override
            public void onPause() {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPlayBack() {
                ended.countDown();
            }
        });
        player.play();
        assertTrue("the player reaches the end", ended.await(10, TimeUnit.SECONDS));
        player.destroy();
        // the clock ran from the start towards the project's end before the player went back to 0
        long furthest = Collections.max(times);
        assertTrue(times.size() > 2);
        assertTrue(times.get(0) < furthest);
        assertTrue(furthest >= 500 && furthest <= 600);
    }
}
