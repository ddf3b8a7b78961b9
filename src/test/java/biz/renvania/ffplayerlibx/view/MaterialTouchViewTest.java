/*
 * Builds a MyProjectX and a MyMaterialTouchView, and records each panel the view reports through
 * its change listener. It then calls init with the project and a play area, followed by configured
 * with the project's root material. Afterwards the current panel must be the view's own chooser,
 * reported exactly once, and the play rect must match the area. AppContextHolder.context is set
 * first, before the project is made.
 */
package biz.renvania.ffplayerlibx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.mycollage.activity.MyProjectX;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialChooser;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The editor's touch view over a project: configuring it makes the project's chooser the current
 * panel and tells the editor, and a new play area reaches the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MaterialTouchViewTest {

    @Test
    public void configuredViewHandsTouchesToTheChooserOfItsProject() {
        app.AppContextHolder.context = RuntimeEnvironment.getApplication();
        MyProjectX project = new MyProjectX();
        MyMaterialTouchView view = new MyMaterialTouchView(RuntimeEnvironment.getApplication(), null);
        List<BasePanel> changes = new ArrayList<>();
        // Each reported panel is appended in order, so the list size counts the notifications.
        view.setPanelChangeListener(changes::add);

        view.init(project, 10, 20, 300, 400);
        view.configured(project.getRootMaterial());

        assertTrue(view.getNowPanel() instanceof MyMaterialChooser);
        assertSame(view.getMaterialChooser(), view.getNowPanel());
        assertEquals(1, changes.size());
        assertSame(view.getNowPanel(), changes.get(0));
        // init takes left, top, width and height, while Rect takes right and bottom: 10 + 300 =
        // 310 and 20 + 400 = 420.
        assertEquals(new Rect(10, 20, 310, 420), view.getPlayLocationRect());
    }
}
