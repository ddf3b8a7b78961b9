/*
 * Builds a collage layout from a three-rectangle JSON template, gives it to a collage view, and
 * checks where the cell views land. The template is parsed into a builder whose holder becomes the
 * view's puzzle; the view's ImageLayout children are then collected in child order and their
 * rectangles compared with the screen-scaled side.
 */
package mobi.alriro.lib.collage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.collage.puzzle.DefaultLayoutBuilder;
import app.collage.puzzle.PuzzleLayoutParser;
import app.collage.puzzle.PuzzleState;
import mobi.alriro.lib.collage.core.ImageLayout;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageViewTest {

    @Test
    public void aThreeCellTemplateShowsThreeCellsThatTileTheCollage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Positions are left, top, right, bottom on a 1000-unit square: a is the left half, b the
        // top right quarter, c the bottom right quarter.
        JSONObject template = new JSONObject("{\"data\":{\"rect\":["
                + "{\"name\":\"a\",\"position\":[0,0,500,1000]},"
                + "{\"name\":\"b\",\"position\":[500,0,1000,500]},"
                + "{\"name\":\"c\",\"position\":[500,500,1000,1000]}]}}");
        DefaultLayoutBuilder builder = new DefaultLayoutBuilder(context, 300, 0);
        new PuzzleLayoutParser().parse(template, builder);
        PuzzleState puzzle = builder.getLayoutHolder();

        CollageView collageView = new CollageView(context, null);
        collageView.setLayoutPuzzle(puzzle);

        List<ImageLayout> cells = new ArrayList<>();
        for (int i = 0; i < collageView.getChildCount(); i++) {
            // Other child views are skipped, so only cells are counted.
            if (collageView.getChildAt(i) instanceof ImageLayout) {
                cells.add((ImageLayout) collageView.getChildAt(i));
            }
        }
        assertEquals(3, cells.size());
        RectF a = new RectF();
        RectF b = new RectF();
        RectF c = new RectF();
        cells.get(0).getLocationRect(a);
        cells.get(1).getLocationRect(b);
        cells.get(2).getLocationRect(c);
        // The collage side in pixels; with 1 px tolerance, cell a must end at half of it and cell
        // c at its full height.
        float side = ScreenScaler.getInstance().getScaledWidth();
        assertEquals(side / 2, a.right, 1);
        // Shared edges must meet to 0.01 px: a's right is b's left, and b's bottom is c's top.
        assertEquals(a.right, b.left, 0.01);
        assertEquals(b.bottom, c.top, 0.01);
        assertEquals(side, c.bottom, 1);
    }
}
