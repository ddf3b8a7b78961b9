/*
 * Checks the template managers against the shipped assets. For every count from 1 to 20, the
 * layout manager must return a non-empty list in which each template has its JSON loaded, parses
 * into exactly that many cells, and appears at most once by layout path. The magazine manager is
 * checked the same way for counts 1 to 5. Each template is parsed by PuzzleLayoutParser into a
 * DefaultLayoutBuilder, and its cells are counted from the builder's layout holder. One test
 * parses inline JSON whose single cell is bounded only by private lines.
 */
package mobi.alriro.mycollage.resource.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.collage.puzzle.DefaultLayoutBuilder;
import app.collage.puzzle.PuzzleLayoutParser;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.mycollage.resource.res.PuzzleRes;

/**
 * LAYOUT and MAGAZINE offer, for every count the gallery allows, templates whose cells match the
 * count, read from the shipped assets by the manager the application preloads.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutPuzzleManageTest {

    /**
     * Fails on an empty list first, so a count with no templates is named in the failure rather
     * than passing the loop with nothing checked.
     */
    private static void assertCells(Context context, List<PuzzleRes> templates, int count) {
        assertFalse("no template for " + count, templates.isEmpty());
        for (PuzzleRes res : templates) {
            assertNotNull(res.getName() + " not loaded", res.getJsonObject());
            // A new builder for each template, so the counted cells come from this template's
            // parse alone.
            DefaultLayoutBuilder builder = new DefaultLayoutBuilder(context, 90, 0f);
            new PuzzleLayoutParser().parse(res.getJsonObject(), builder);
            // The template name is the failure message, so a wrong cell count points to the asset
            // at fault.
            assertEquals(res.getName(), count, builder.getLayoutHolder().getImageLayouts().size());
        }
    }

    @Test
    public void everyCountHasTemplatesWithThatManyCells() {
        Context context = RuntimeEnvironment.getApplication();
        // The singleton is built from the shipped assets, the same instance the application
        // preloads.
        LayoutPuzzleManage manage = LayoutPuzzleManage.getSingletonManager(context);
        // 20 is the gallery's MAX_IMAGE_SUM.
        for (int n = 1; n <= 20; n++) {
            assertCells(context, manage.getPuzzleRess(n), n);
        }
    }

    @Test
    public void noTemplateFileIsListedTwiceForACount() {
        LayoutPuzzleManage manage = LayoutPuzzleManage.getSingletonManager(RuntimeEnvironment.getApplication());
        for (int n = 1; n <= 20; n++) {
            Set<String> files = new HashSet<>();
            for (PuzzleRes res : manage.getPuzzleRess(n)) {
                // HashSet.add returns false for a path already seen, so a duplicate fails with
                // that path in the message.
                assertTrue(res.getLayoutPath() + " twice", files.add(res.getLayoutPath()));
            }
        }
    }

    @Test
    public void aLineCellBoundedByPrivateLinesOnlyIsBuilt() throws Exception {
        // A 1000 by 1000 square with a private line along each edge, and one rect that covers the
        // square, has PathMaskFlag set and names the four lines in order around it.
        JSONObject template = new JSONObject("{\"data\":{\"private_lines\":["
                + "{\"name\":\"top\",\"position\":[0,0,1000,0]},{\"name\":\"right\",\"position\":[1000,0,1000,1000]},"
                + "{\"name\":\"bottom\",\"position\":[0,1000,1000,1000]},{\"name\":\"left\",\"position\":[0,0,0,1000]}],"
                + "\"rect\":[{\"name\":\"r1\",\"position\":[0,0,1000,1000],\"PathMaskFlag\":true,"
                + "\"line_order\":\"top,right,bottom,left\"}]}}");
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(RuntimeEnvironment.getApplication(), 90, 0f);
        new PuzzleLayoutParser().parse(template, builder);
        List<ImageLayout> cells = builder.getLayoutHolder().getImageLayouts();
        assertEquals(1, cells.size());
        // The cast holds because the masked rect is built as a LinePathImageLayout, and all four
        // named lines bound it.
        assertEquals(4, ((LinePathImageLayout) cells.get(0)).getLineList().size());
    }

    @Test
    public void magazineTemplatesHaveTheirCountOfCells() {
        Context context = RuntimeEnvironment.getApplication();
        MagazinePuzzleManage manage = MagazinePuzzleManage.getSingletManager(context);
        // The magazine manager is only checked up to 5 cells.
        for (int n = 1; n <= 5; n++) {
            assertCells(context, manage.getPuzzleRess(n), n);
        }
    }
}
