package biz.renvania.ffplayerlibx.view;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RenderHelper;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.mycollage.view.MyPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The editor's play view runs its project through the player: playing moves the time that the
 * observers see, and a seek puts it where it is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialPlayViewTest {

    @Test
    public void playViewDrivesThePlayersTime() throws Exception {
        ProjectX project = new ProjectX() {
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
        VideoLayerMaterial layer = new VideoLayerMaterial();
        project.getRootMaterial().addChild(layer);
        RenderHelper cell = new RenderHelper();
        cell.setStartTime(0);
        cell.setEndTime(5000);
        layer.addChild(cell);
        project.getRootMaterial().setEndTime(5000);

        MyPlayView view = new MyPlayView(RuntimeEnvironment.getApplication());
        MaterialLayer materialLayer = new MaterialLayer();
        project.addProjectEventListener(materialLayer);
        List<Long> times = new CopyOnWriteArrayList<>();
        view.iniPlay(project, materialLayer, state -> times.add(state.getTimestamp()));

        view.play();
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline && (times.isEmpty() || times.get(times.size() - 1) < 200)) {
            Thread.sleep(20);
        }
        assertTrue("playing moves the time forward " + times, !times.isEmpty() && times.get(times.size() - 1) >= 200);

        view.seekTime(4000);
        deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline && !times.contains(4000L)) {
            Thread.sleep(20);
        }
        assertTrue("a seek puts the time where it is asked", times.contains(4000L));
        assertTrue("a seek pauses the player", !view.getPlayer().isPlay());
        view.stop();
    }
}
