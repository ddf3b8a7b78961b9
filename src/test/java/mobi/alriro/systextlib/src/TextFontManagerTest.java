/*
 * Walks the manager's list by index and requires a typeface from each ASSERT entry, passing the
 * font name as the assertion message so that a failure names the font. It then counts those
 * entries against a fixed number, checks that one known name is listed as ONLINE, loads the app's
 * Gotham font straight from the assets, and builds an ASSERT entry for a file that is absent to
 * see that it returns null.
 */
package mobi.alriro.systextlib.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The font tab's list: every font that it bundles loads from the assets (as does the app's own
 * font), and a font file that is not there gives no typeface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextFontManagerTest {

    @Test
    public void bundledFontsLoadAndAMissingOneGivesNone() {
        Context context = RuntimeEnvironment.getApplication();
        // The plain Application in @Config keeps the app's own start-up from running, so the list
        // is built from this context alone.
        TextFontManager manager = TextFontManager.getInstance(context);
        int bundled = 0;
        for (int i = 0; i < manager.getCount(); i++) {
            FontRes res = manager.getRes(i);
            if (res.getResType() == FontRes.ResType.ASSERT) {
                assertNotNull(res.getName(), res.getFontTypeface());
                bundled++;
            }
        }
        // A fixed count, so adding or dropping a bundled font means changing this number.
        assertEquals(9, bundled);
        assertEquals(FontRes.ResType.ONLINE, manager.getRes("EN_ANTON.TTF").getResType());
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Medium.otf"));

        FontRes missing = new FontRes();
        // The entry gets the context because an ASSERT font is read from its assets, where
        // font/none.ttf does not exist.
        missing.setContext(context);
        missing.setName("font/none.ttf");
        missing.setResType(FontRes.ResType.ASSERT);
        assertNull(missing.getFontTypeface());
    }
}
