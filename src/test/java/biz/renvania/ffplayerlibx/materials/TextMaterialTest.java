/*
 * Sets a border width and the stroke on/off flag on a fresh TextMaterial, copies it into a second
 * TextMaterial through createMemento and restoreFromMemento, and returns the copy. The flag must
 * survive whatever the width: a 20-wide stroke turned off stays off, and a 0.5-wide one turned on
 * stays on.
 */
package biz.renvania.ffplayerlibx.materials;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mobi.alriro.mycollage.application.MyCollageApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A text's stroke as its memento (the editor's undo and restore) keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class)
public class TextMaterialTest {

    private static TextMaterial restored(float borderWidth, boolean useBorder) {
        TextMaterial text = new TextMaterial();
        text.setBorderWidth(borderWidth);
        text.setUseBorder(useBorder);
        TextMaterial copy = new TextMaterial();
        copy.restoreFromMemento(text.createMemento());
        return copy;
    }

    @Test
    public void aRestoredTextKeepsItsStrokeOnOrOff() {
        assertFalse(restored(20f, false).isUseBorder());
        assertTrue(restored(0.5f, true).isUseBorder());
    }
}
