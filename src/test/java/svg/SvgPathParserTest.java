package svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.ParseException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathParserTest {

    private static RectF bounds(String d) throws ParseException {
        Path path = SvgPathParser.parsePath(d);
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r;
    }

    @Test
    public void relativeAndImplicitCommandsFollowTheCurrentPoint() throws ParseException {
        // After m, further pairs are relative linetos; h and v move along one axis.
        assertEquals(new RectF(10, 10, 30, 40), bounds("m10,10 20,0v30h-20z"));
        // Packed numbers: "-5-5" is two numbers, ".5.5" too.
        assertEquals(new RectF(-5, -5, 0.5f, 0.5f), bounds("M-5-5L.5.5"));
    }

    @Test
    public void arcsReachTheirEndpointAroundTheRightCentre() throws ParseException {
        // A half circle of radius 10 from (0,10) to (20,10), bulging up to y = 0.
        RectF r = bounds("M0 10A10 10 0 0 1 20 10");
        assertEquals(0, r.left, 0.01);
        assertEquals(20, r.right, 0.01);
        assertEquals(0, r.top, 0.05);
        assertEquals(10, r.bottom, 0.01);
    }

    @Test
    public void dataThatIsNoPathIsRefused() {
        try {
            SvgPathParser.parsePath("10 10 L 20 20");
            fail();
        } catch (ParseException expected) {
            // A path must start with a command.
        }
    }

    @Test
    public void numbersAfterAClosepathAreRefusedNotLoopedOn() throws Exception {
        // parsed on a thread of its own, so a parse that never ends fails the test
        FutureTask<Path> parse = new FutureTask<>(() -> SvgPathParser.parsePath("M0 0L10 0L10 10Z 5 5"));
        Thread thread = new Thread(parse);
        thread.setDaemon(true);
        thread.start();
        try {
            parse.get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
            // Closepath takes no numbers; a new command must come first.
            assertTrue(expected.getCause() instanceof ParseException);
        }
    }
}
