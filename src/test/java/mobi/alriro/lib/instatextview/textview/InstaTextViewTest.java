package mobi.alriro.lib.instatextview.textview;

import static mobi.alriro.mycollage.HostWait.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.instatextview.text.sticker.core.SmallTextSticker;
import mobi.alriro.lib.sticker.view.StickerCanvasView;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.activity.TemplateCollageActivity;
import mobi.alriro.mycollage.view.CollageOperationView;

/**
 * The photo collage editor's text tool, used by taps at its controls' places: a typed text goes
 * onto the collage in the colour and alignment picked, and an empty one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaTextViewTest {

    /** Text in the bottom bar (scrolled to it, as a finger drags the bar) opens the text tool. */
    private static void openTextTool(TemplateCollageActivity activity) {
        View font = activity.findViewById(R.id.btn_font);
        HorizontalScrollView bar = activity.findViewById(R.id.bottom_bar_scroll);
        bar.scrollTo(font.getLeft(), 0);
        HostWait.tapAt(font);
        HostWait.waitFor(() -> activity.findViewById(R.id.bottom_finish) != null);
    }

    /**
     * A finger's tap on a colour swatch. The row then slides the swatch under its pointer, a step
     * a frame, each step posted at once: the looper's own idling keeps its clock still meanwhile,
     * so the clock moves on a frame before each step here.
     */
    private static void tapSwatch(View swatch) {
        HostWait.touch(swatch);
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The photo collage editor opened on the first count of a red and a green 60×40 photo. */
    private static TemplateCollageActivity startWithPhotos(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        uris.add(Uri.fromFile(new File(HostWait.photo(new File(dir, "red.png"), Color.RED, 60, 40))).toString());
        uris.add(Uri.fromFile(new File(HostWait.photo(new File(dir, "green.png"), Color.GREEN, 60, 40))).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateCollageActivity.class)
                .putStringArrayListExtra("uris", new ArrayList<>(uris.subList(0, count))).putExtra("image_Number", count);
        return Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
    }

    @Test
    public void aTextTypedInTheTextToolGoesOnTheCollageInThePickedColourAndAlignment() throws Exception {
        TemplateCollageActivity activity = startWithPhotos(2);
        View decor = activity.getWindow().getDecorView();
        StickerCanvasView canvas = ((CollageOperationView) activity.findViewById(R.id.collage_operation)).getSurfaceView();

        // Done with nothing typed puts nothing on the collage.
        openTextTool(activity);
        HostWait.tapAt(activity.findViewById(R.id.bottom_finish));
        assertEquals(0, canvas.getStickersCount());
        assertNull(find(decor, InstaTextView.class));

        // The app takes a second tap on the same button only after a second.
        Thread.sleep(1000);
        openTextTool(activity);
        TextFixedView edit = find(decor, TextFixedView.class);
        edit.requestFocus();
        edit.onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
        TextDrawer drawer = edit.getTextDrawer();
        assertEquals("Hi", drawer.getText());

        HostWait.tapAt(activity.findViewById(R.id.bottom_color));
        Gallery colours = find(decor, NewTextColorView.class).findViewById(R.id.text_color_gallery).findViewById(R.id.gallery);
        int picked = colours.getSelectedItemPosition() + 2;
        tapSwatch(colours.getChildAt(picked - colours.getFirstVisiblePosition()));
        HostWait.waitFor(() -> drawer.getPaintColorIndex() == picked);
        assertEquals(picked, drawer.getPaintColorIndex());

        HostWait.tapAt(activity.findViewById(R.id.bottom_setting));
        HostWait.tapAt(activity.findViewById(R.id.alignment_right_fl));
        assertEquals(TextDrawer.TEXTALIGN.RIGHT, drawer.getTextAlign());

        HostWait.tapAt(activity.findViewById(R.id.bottom_finish));

        // The text is on the collage, which shows it again, and the editor is gone.
        assertEquals(1, canvas.getStickersCount());
        SmallTextSticker sticker = (SmallTextSticker) canvas.getStickers().get(0).getSticker();
        assertEquals("Hi", sticker.getTextDrawer().getText());
        assertEquals(picked, sticker.getTextDrawer().getPaintColorIndex());
        assertEquals(TextDrawer.TEXTALIGN.RIGHT, sticker.getTextDrawer().getTextAlign());
        assertTrue(sticker.getWidth() > sticker.getTextDrawer().getTextContentRect().width());
        assertTrue(canvas.isShown());
        // The text draws in the picked colour.
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == ColorPalette.backgroundColor(picked)));
        assertNull(find(decor, InstaTextView.class));
        assertNotEquals(View.GONE, activity.findViewById(R.id.toor_layout).getVisibility());
    }

    /** A text on the collage, opened again by a double tap and left unchanged, keeps its size. */
    @Test
    public void aTextOpenedAgainAndLeftUnchangedKeepsItsSize() throws Exception {
        TemplateCollageActivity activity = startWithPhotos(2);
        View decor = activity.getWindow().getDecorView();
        StickerCanvasView canvas = ((CollageOperationView) activity.findViewById(R.id.collage_operation)).getSurfaceView();

        openTextTool(activity);
        TextFixedView edit = find(decor, TextFixedView.class);
        edit.requestFocus();
        edit.onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
        HostWait.tapAt(activity.findViewById(R.id.bottom_finish));
        SmallTextSticker sticker = (SmallTextSticker) canvas.getStickers().get(0).getSticker();
        int width = sticker.getWidth();

        // A double tap on the text (it sits at the canvas's middle) opens it in the editor.
        HostWait.touch(canvas);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        HostWait.touch(canvas);
        HostWait.waitFor(() -> find(decor, InstaTextView.class) != null);
        HostWait.tapAt(activity.findViewById(R.id.bottom_finish));

        assertNull(find(decor, InstaTextView.class));
        assertEquals(width, sticker.getWidth());
    }

    /** Colour picked after Font shows the colours alone: the font list is hidden. */
    @Test
    public void colourAfterFontHidesTheFontList() throws Exception {
        TemplateCollageActivity activity = startWithPhotos(1);

        openTextTool(activity);
        HostWait.tapAt(activity.findViewById(R.id.bottom_typeface));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_font_list).getVisibility());
        HostWait.tapAt(activity.findViewById(R.id.bottom_color));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_font_list).getVisibility());
    }
}
