package mobi.alriro.lib.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContextHolder;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.view.StickerCanvasView;

/**
 * The photo collage editor's text tool: a typed text goes onto the sticker canvas when the
 * editor is finished, and an empty one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstaTextViewTest {

    @Test
    public void typedTextBecomesAStickerOnFinish() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        StickerCanvasView canvas = new StickerCanvasView(activity);
        root.addView(canvas, new FrameLayout.LayoutParams(600, 600));
        canvas.startRender();
        InstaTextView instaTextView = new InstaTextView(activity);
        root.addView(instaTextView);
        activity.setContentView(root);
        instaTextView.getShowTextView().setStickerCanvasView(canvas);
        int[] calls = new int[2];
        instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
            @Override
            public void findshEditing() {
                calls[0]++;
            }

            @Override
            public void startEditing() {
                calls[1]++;
            }
        });

        instaTextView.addText();
        instaTextView.findViewById(R.id.bottom_finish).performClick();
        assertEquals(0, canvas.getStickersCount());

        instaTextView.addText();
        TextFixedView edit = instaTextView.findViewById(R.id.editText1);
        edit.setText("Hello\nworld");
        assertEquals("Hello\nworld", edit.getTextDrawer().getText());
        instaTextView.findViewById(R.id.bottom_finish).performClick();

        assertEquals(1, canvas.getStickersCount());
        SmallTextSticker sticker = (SmallTextSticker) canvas.getStickers().get(0).getSticker();
        assertEquals("Hello\nworld", sticker.getTextDrawer().getText());
        assertTrue(sticker.getWidth() > sticker.getTextDrawer().getTextContentRect().width());
        assertEquals(2, calls[0]);
        assertEquals(2, calls[1]);
    }
}
