/*
 * Robolectric tests that start the collage editor on one saved photo, press its FONT button to
 * open RecordTextView, and work its tabs by clicking list rows, tapping controls and dragging the
 * curve bar. Each check then reads the TextMaterial the editor made, the per-letter CharAnim
 * values of its effect, or a bitmap the material draws. Every user action is followed by a waitFor
 * on the state it should produce, and only then by asserts, because the editor may apply an edit
 * later than the call that makes it. The page and colorPage helpers switch a pager and wait for
 * that fragment's view, so a test must fetch a page before it looks inside it. One MaterialsServer
 * serves the stub files to all tests of the class.
 */
package mobi.alriro.systextlib;

import static mobi.alriro.mycollage.HostWait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import anim.text.effects.AnimTextEffect;
import anim.text.effects.TextLayerRenderer;
import app.timeline.PointPolygon;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import materials.server.MaterialsServer;
import mobi.alriro.animtext.CharAnim;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import mobi.alriro.animtext.resources.TextColorRes;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.mycollage.HostWait;
import mobi.alriro.mycollage.activity.CollageActivityX;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.view.materialtouch.MyMaterialTouchView;
import mobi.alriro.mycollage.view.materialtouch.TextTransformPanel;
import mobi.alriro.mycollage.widget.BottomBarView2;
import mobi.alriro.sysdownloader.FileDBUtil;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.TextAnimListManager;
import mobi.alriro.systextlib.src.TextColorManager;
import mobi.alriro.systextlib.src.TextColorManager2;
import mobi.alriro.systextlib.src.TextFontManager;
import util.DensityUtil;
import utils.SettingsStore;

/**
 * The editor's FONT button: RecordTextView adds a TextMaterial to the project, and its tabs edit
 * it as a person taps them. Online fonts come from the materials server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyCollageApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTextViewTest {
    /**
     * Root of the files the server serves; the online font test compares a downloaded file with
     * fonts/en_anton.ttf under it.
     */
    private static final File FILES = new File("stubs/materials/files");
    /**
     * Shared by every test of the class: set in startServer before the first test and stopped in
     * stopServer after the last.
     */
    private static MaterialsServer server;

    /**
     * A new folder for each test; it holds the photo that setUp writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = MaterialsServer.start(FILES);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Writes a 200x100 solid red PNG and stores two settings: a count of 1 and an entry at index 0
     * holding JSON with type 1 and that photo's absolute path, which gives startEditor one media
     * item to load.
     */
    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File photo = tmp.newFile("a.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the PNG is complete on disk before any editor
        // reads it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsStore.putInt(app, "Tag", "gallery_video_info_number_key", 1);
        SettingsStore.putString(app, "Tag", "gallery_select_video_info_key0",
                "{\"type\":1,\"path\":\"" + photo.getAbsolutePath() + "\"}");
    }

    @Test
    public void typingAndEachTabStyleTheNewTextWhichDoneKeeps() {
        // One long scenario, because each step edits the same text and later checks depend on the
        // state that earlier steps leave.
        CollageActivityX activity = startEditor();
        RecordTextView view = openText(activity);
        Material text = view.getTextWrapper();
        TextMaterial material = view.getTextMaterial();
        // A new text starts with the hint string rather than an empty one.
        assertEquals(activity.getText(R.string.hint_text).toString(), material.getText().toString());

        ((EditText) view.findViewById(R.id.edit_text)).setText("Hello");
        // The EditText change reaches the material later, so the test waits for the material's
        // text and not for the field's.
        waitFor(() -> "Hello".contentEquals(material.getText()));
        assertEquals("Hello", material.getText().toString());
        // Height of the one-line text; adding a second line must make it taller.
        float oneLine = material.getTextHeight();
        assertTrue(material.getTextWidth() > 0 && oneLine > 0);
        ((EditText) view.findViewById(R.id.edit_text)).setText("Hello\nworld");
        waitFor(() -> material.getTextHeight() > oneLine);
        assertTrue(material.getTextHeight() > oneLine);
        // The letters of a line sit in a row, the second line below the first.
        for (int i = 0; i < 4; i++) {
            assertTrue(charAt(material, i + 1).getX() > charAt(material, i).getX());
            assertEquals(charAt(material, 0).getY(), charAt(material, i + 1).getY(), 0f);
        }
        assertTrue(charAt(material, 5).getY() > charAt(material, 0).getY());

        // Signature tab: the bundled styles follow "None"; the first puts a red label on the text.
        RecyclerView styles = page(view, 2).getView().findViewById(R.id.recycler_view);
        waitFor(() -> styles.getAdapter() != null);
        assertEquals(3, styles.getAdapter().getItemCount());
        // The colour that choosing "None" must bring back.
        int before = material.getTextColor();
        clickItem(styles, 1);
        // The wait checks the first letter as well as the material, so the asserts run only after
        // the effect's letters are updated too.
        waitFor(() -> material.isBgEnabled() && firstChar(material).getColor() == Color.WHITE);
        assertEquals(0xFFE53935, material.getBgColor());
        assertEquals(24, material.getBgRound());
        assertEquals(Color.WHITE, material.getTextColor());
        // "None" gives the text back as it was, its letters laid out and drawn again.
        clickItem(styles, 0);
        waitFor(() -> !material.isBgEnabled() && material.getAnimText().getCharSize() > 0);
        assertFalse(material.isBgEnabled());
        assertEquals("Hello\nworld", material.getText().toString());
        assertEquals(before, material.getTextColor());
        // 10 letters: the five of "Hello" and the five of "world", with the newline not counted.
        assertEquals(10, material.getAnimText().getCharSize());
        assertEquals(before, firstChar(material).getColor());
        // The drawn bitmap must hold pixels of exactly the restored colour, not only report it in
        // a field.
        assertTrue(count(draw(material), before) > 0);
        // Style 1 again, so the colour, stroke and label steps below edit a labelled text.
        clickItem(styles, 1);
        waitFor(() -> material.isBgEnabled() && firstChar(material).getColor() == Color.WHITE);

        // Colour tab: text colour, then stroke and shadow, each from its own palette.
        ViewPager2 colorPages = page(view, 1).getView().findViewById(R.id.view_pager);
        // Entry 3 of group 0 of the TextColorManager palette; the click below picks row 3 of page
        // 0, so both must give the same colour.
        int color = ((TextColorRes) TextColorManager.getInstance().getMap().get(0).get(3)).getColor();
        clickItem(colorPage(colorPages, 0), 3);
        waitFor(() -> firstChar(material).getColor() == color);
        assertEquals(color, material.getTextColor());
        assertEquals(color, firstChar(material).getColor());
        float size = material.getTextSize();
        // The size buttons sit two parents above the palette list. One tap is expected to raise
        // the size by exactly 5, on both the material and its letters.
        tap(((View) colorPage(colorPages, 0).getParent().getParent()).findViewById(R.id.font_size_increase));
        waitFor(() -> firstChar(material).getSize() > size);
        assertEquals(size + 5, material.getTextSize(), 0f);
        assertEquals(size + 5, firstChar(material).getSize(), 0f);

        // The stroke stays off until a stroke colour is picked.
        assertFalse(material.isUseBorder());
        clickItem(colorPage(colorPages, 1), 4);
        int strokeColor = ((TextColorRes) TextColorManager.getInstance().getMap().get(0).get(4)).getColor();
        waitFor(() -> material.isUseBorder() && firstChar(material).getBorderColor() == strokeColor);
        assertTrue(material.isUseBorder());
        assertEquals(strokeColor, material.getBorderColor());
        assertEquals(strokeColor, firstChar(material).getBorderColor());
        // Picking a stroke colour also turns on a width of 20 and full alpha 255.
        assertEquals(20f, material.getBorderWidth(), 0f);
        assertEquals(255, material.getBorderAlpha());

        // The shadow page takes its colours from TextColorManager2, a different palette from the
        // text and stroke pages.
        int shadowColor = ((TextColorRes) TextColorManager2.getInstance().getMap().get(0).get(5)).getColor();
        clickItem(colorPage(colorPages, 2), 5);
        waitFor(() -> material.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE && firstChar(material).getShadowColor() == shadowColor);
        assertEquals(TextDrawer.SHADOWALIGN.CENTER, material.getShadowAlign());
        assertEquals(shadowColor, material.getShadowColor());
        assertEquals(shadowColor, firstChar(material).getShadowColor());

        // Label page: a rounded label style, then its colour, drawn under the letters.
        RecyclerView labelColors = colorPage(colorPages, 3);
        clickItem(((View) labelColors.getParent().getParent()).findViewById(R.id.label_list), 1);
        int labelColor = ((TextColorRes) TextColorManager.getInstance().getMap().get(0).get(6)).getColor();
        clickItem(labelColors, 6);
        // Label style 1 gives a corner round of 32, in place of the 24 that the signature style
        // set.
        waitFor(() -> material.getBgColor() == labelColor && material.getBgRound() == 32);
        Bitmap drawn = draw(material);
        // The top-left pixel stays fully transparent, so the label does not fill the whole bitmap.
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        assertTrue(count(drawn, labelColor) > 0);
        assertTrue(count(drawn, color) > 0);

        // Font tab: a bundled font.
        clickItem(page(view, 3).getView().findViewById(R.id.recycler_view), 1);
        // Waiting on the first letter's typeface too makes sure the letters use the new font, not
        // only the material.
        waitFor(() -> !"Default".equals(material.getFontName()) && firstChar(material).getTypeface() == material.getTypeface());
        assertEquals("font/bungee_regular.otf", material.getFontName());
        assertNotNull(material.getTypeface());
        assertEquals(material.getTypeface(), firstChar(material).getTypeface());

        // Spacing tab: alignment and word spacing.
        View spacing = page(view, 4).getView();
        // narrow is the width before spacing is added; hello is the distance from the "H" to the
        // "o" of the first line.
        float narrow = material.getTextWidth();
        // Before left alignment the two lines start at different x values.
        assertNotEquals(charAt(material, 0).getX(), charAt(material, 5).getX(), 0f);
        float hello = charAt(material, 4).getX() - charAt(material, 0).getX();
        tap(spacing.findViewById(R.id.text_align_left));
        tap(spacing.findViewById(R.id.word_spacing_increase));
        waitFor(() -> material.getTextAlign() == TextDrawer.TEXTALIGN.LEFT && material.getTextWidth() > narrow);
        assertEquals(TextDrawer.TEXTALIGN.LEFT, material.getTextAlign());
        assertTrue(material.getWordSpacing() > 0);
        assertTrue(material.getTextWidth() > narrow);
        // Left alignment starts both lines at 0; word spacing widens each gap between letters.
        assertEquals(0f, charAt(material, 0).getX(), 0f);
        assertEquals(0f, charAt(material, 5).getX(), 0f);
        // Five letters have 4 gaps and each one grows by the word spacing; for example, with hello
        // = 100 and spacing = 3 the expected distance is 112, within 1 px.
        assertEquals(hello + 4 * material.getWordSpacing(), charAt(material, 4).getX() - charAt(material, 0).getX(), 1f);
        tap(spacing.findViewById(R.id.text_align_right));
        waitFor(() -> material.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT);
        // With right alignment at least one line starts to the right of 0.
        assertTrue(Math.max(charAt(material, 0).getX(), charAt(material, 5).getX()) > 0);
        assertFalse(material.isBold());
        tap(spacing.findViewById(R.id.text_bold));
        waitFor(material::isBold);
        assertTrue(material.isBold());
        // Move Down draws the letters one step (5) lower in their frame.
        Rect moved = letters(draw(material), color);
        moved.offset(0, 5);
        tap(spacing.findViewById(R.id.down_img));
        waitFor(() -> moved.equals(letters(draw(material), color)));
        assertEquals(moved, letters(draw(material), color));

        // Curve tab (a photo project has no animation tab): a drag bends the text.
        assertEquals(6, view.getViewPager().getAdapter().getItemCount());
        TextSeekBar curve = page(view, 5).getView().findViewById(R.id.seek_bar);
        float straightWidth = material.getTextWidth();
        // The drag moves the thumb from the middle of the bar to 90 % of its width.
        drag(curve, curve.getWidth() / 2f, curve.getWidth() * 0.9f);
        // The curve renderer lays the text out on its arc.
        waitFor(() -> material.getTextWidth() != straightWidth);
        assertNotEquals(straightWidth, material.getTextWidth(), 0f);
        // The drag sets a curve value above 3, and the content effect becomes a TextLayerRenderer.
        assertTrue(material.getCurveValue() > 3);
        assertTrue(material.getContentEffect() instanceof TextLayerRenderer);

        // Done keeps the edited text in the project and closes the editor.
        tap(view.findViewById(R.id.done));
        // geNowTextView returns null once the editor has closed.
        waitFor(() -> RecordTextView.geNowTextView() == null);
        assertNull(RecordTextView.geNowTextView());
        // The wrapper is still a child of the project's root after Done.
        assertTrue(view.getProjectX().getRootMaterial().getIndexOfChild(text) >= 0);
        assertEquals("Hello\nworld", material.getText().toString());

        // Editing it again (the text panel's edit) shows its text and marks its font.
        activity.editTextSticker();
        RecordTextView again = RecordTextView.geNowTextView();
        EditText bar = again.findViewById(R.id.edit_text);
        waitFor(() -> "Hello\nworld".contentEquals(bar.getText()));
        assertEquals("Hello\nworld", bar.getText().toString());
        RecyclerView fonts = page(again, 3).getView().findViewById(R.id.recycler_view);
        // Font row 1 must be marked selected, since the bundled font applied earlier came from row
        // 1.
        waitFor(() -> fonts.findViewHolderForAdapterPosition(1) != null
                && fonts.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertTrue(fonts.findViewHolderForAdapterPosition(1).itemView.isSelected());
        tap(again.findViewById(R.id.done));
        waitFor(() -> RecordTextView.geNowTextView() == null);
        assertTrue(view.getProjectX().getRootMaterial().getIndexOfChild(text) >= 0);

        // The copy button at the text's top right corner on the canvas adds a copy that draws the
        // same letters.
        MyMaterialTouchView touch = activity.getPlayView().getTouchView();
        waitFor(() -> touch.getNowPanel() instanceof TextTransformPanel);
        int texts = view.getProjectX().getRootMaterial().getChildSize();
        PointPolygon box = ((TextTransformPanel) touch.getNowPanel()).getScreenShape();
        // The tap lands 12 dp beyond the box's top-right corner: x is the middle plus half the
        // width plus the offset, and y is the middle minus half the height minus the offset.
        float button = DensityUtil.dip2px(activity, 12);
        tap(touch, box.getMidpoint().getX() + box.getWidth() / 2 + button,
                box.getMidpoint().getY() - box.getHeight() / 2 - button);
        waitFor(() -> view.getProjectX().getRootMaterial().getChildSize() > texts);
        // The copy is appended, so it sits at the index equal to the child count before the tap.
        Material copy = view.getProjectX().getRootMaterial().getChild(texts);
        // sameAs compares pixels, so the copy must draw exactly like the edited text.
        assertTrue(draw(material).sameAs(draw((TextMaterial) copy.getMainMaterial())));

        // A new text left as it was is taken out again at Done.
        RecordTextView second = openText(activity);
        // The wait needs both the new child at index texts + 1 and the editor's wrapper to be that
        // child.
        waitFor(() -> second.getProjectX().getRootMaterial().getChildSize() > texts + 1
                && second.getTextWrapper() == second.getProjectX().getRootMaterial().getChild(texts + 1));
        Material untouched = second.getTextWrapper();
        assertEquals(second.getProjectX().getRootMaterial().getChild(texts + 1), untouched);
        tap(second.findViewById(R.id.done));
        // Done removes an unchanged new text, while the edited text and its copy stay.
        waitFor(() -> second.getProjectX().getRootMaterial().getIndexOfChild(untouched) < 0);
        assertEquals(-1, second.getProjectX().getRootMaterial().getIndexOfChild(untouched));
        assertTrue(view.getProjectX().getRootMaterial().getIndexOfChild(text) >= 0);
        assertTrue(view.getProjectX().getRootMaterial().getIndexOfChild(copy) >= 0);
    }

    @Test
    public void opacityMinusDrawsTheLettersWithTheTextsAlpha() {
        RecordTextView view = openText(startEditor());
        TextMaterial material = view.getTextMaterial();
        RecyclerView colors = colorPage(page(view, 1).getView().findViewById(R.id.view_pager), 0);
        tap(((View) colors.getParent().getParent()).findViewById(R.id.opacity_reduce));
        // One tap of opacity minus is expected to set the alpha to 245.
        waitFor(() -> material.getTextAlpha() == 245);
        assertEquals(245, material.getTextAlpha());
        // The most opaque pixel of the drawn letters has the text's alpha.
        Bitmap drawn = draw(material);
        // Finds the highest alpha of any pixel; the drawn pixels must not exceed the text alpha,
        // and at least one must reach it.
        int max = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                max = Math.max(max, Color.alpha(drawn.getPixel(x, y)));
            }
        }
        assertEquals(245, max);
    }

    @Test
    public void anOnlineFontDownloadsFromTheFontTabIsRecordedAndThenApplied() throws IOException {
        RecordTextView view = openText(startEditor());
        TextMaterial material = view.getTextMaterial();
        TextFontManager fonts = TextFontManager.getInstance(RuntimeEnvironment.getApplication());
        // The local path comes from the FontRes; the file is checked to be absent first, so the
        // click below must be what writes it.
        FontRes anton = fonts.getRes("en_anton.ttf");
        File saved = new File(anton.getLocalFilePath());
        assertFalse(saved.exists());
        RecyclerView list = page(view, 3).getView().findViewById(R.id.recycler_view);

        // The first click only downloads the font: the name stays "Default" until the second
        // click.
        clickItem(list, fonts.indexOf(anton));
        waitFor(() -> saved.exists() && !anton.isDownLoading());
        assertFalse(anton.isDownLoading());
        // The saved bytes must equal the file the server holds.
        assertArrayEquals(Files.readAllBytes(new File(FILES, "fonts/en_anton.ttf").toPath()),
                Files.readAllBytes(saved.toPath()));
        // FileDBUtil records the download by its name and byte length.
        assertTrue(FileDBUtil.isExit("en_anton.ttf", saved.length()));
        assertEquals("Default", material.getFontName());

        clickItem(list, fonts.indexOf(anton));
        waitFor(() -> !"Default".equals(material.getFontName()));
        assertEquals("en_anton.ttf", material.getFontName());
        assertNotNull(material.getTypeface());
    }

    @Test
    public void theAnimationTabOfAVideoProjectAnimatesTheText() {
        CollageActivityX activity = startEditor();
        // TIME: a photo project lasting 800 ms is put out as a video.
        activity.onClick(BottomBarView2.BottomBarBtn.TIME);
        waitFor(() -> activity.findViewById(R.id.seek_bar) != null
                && shadowOf((SeekBar) activity.findViewById(R.id.seek_bar)).getOnSeekBarChangeListener() != null);
        SeekBar time = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(time).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(time);
        time.setProgress(800);
        drag.onStopTrackingTouch(time);
        RecordTextView view = openText(activity);
        TextMaterial material = view.getTextMaterial();
        // A video project has 7 pages, one more than a photo project.
        assertEquals(7, view.getViewPager().getAdapter().getItemCount());
        // A new text starts with DefaultAnimText.
        assertEquals(DefaultAnimText.class, material.getAnimText().getClass());

        // Resource 2 of TextAnimListManager must be the same one that row 2 of anim_list applies.
        AnimTextRes zoom = (AnimTextRes) TextAnimListManager.getInstance(activity).getRes(2);
        clickItem(page(view, 5).getView().findViewById(R.id.anim_list), 2);
        waitFor(() -> material.getAnimText().getClass() == zoom.getAnimClass()
                && material.getAnimText().getCharSize() > 0);
        assertEquals(zoom.getAnimClass(), material.getAnimText().getClass());
        // The hint has no newline, so every character of the text is counted as a letter.
        assertEquals(material.getText().length(), material.getAnimText().getCharSize());
    }

    @Test
    public void aLineTooWideForTheCollageIsWrappedAndTheNextLineStaysOnItsOwn() {
        RecordTextView view = openText(startEditor());
        TextMaterial material = view.getTextMaterial();
        // The first line is far too wide for the collage; "\nend" adds a second line.
        String text = "one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen sixteen"
                + " seventeen eighteen nineteen twenty twenty-one twenty-two twenty-three twenty-four\nend";
        ((EditText) view.findViewById(R.id.edit_text)).setText(text);
        // Waits until the letters of the long text are laid out, not only its string.
        waitFor(() -> text.contentEquals(material.getText()) && material.getAnimText().getCharSize() > text.length() / 2);
        // The first line is wrapped over several lines; "end" still starts a line of its own.
        int size = material.getAnimText().getCharSize();
        // "end" sits below the first line's last letter, so the newline is kept.
        assertTrue(charAt(material, size - 3).getY() > charAt(material, size - 4).getY());
        // That last letter sits below letter 0, so the first line was wrapped.
        assertTrue(charAt(material, size - 4).getY() > charAt(material, 0).getY());
    }

    @Test
    public void aCopyOfATextWhoseStrokeGrewWithItsSizeDrawsTheSame() {
        RecordTextView view = openText(startEditor());
        TextMaterial material = view.getTextMaterial();
        ViewPager2 colorPages = page(view, 1).getView().findViewById(R.id.view_pager);
        // Picking a stroke colour first means the size increase below also changes the stroke.
        clickItem(colorPage(colorPages, 1), 4);
        waitFor(material::isUseBorder);
        float size = material.getTextSize();
        tap(((View) colorPage(colorPages, 0).getParent().getParent()).findViewById(R.id.font_size_increase));
        waitFor(() -> firstChar(material).getSize() > size);
        // The stroke grows with the size, to a width between whole pixels.
        TextMaterial copy = (TextMaterial) material.clone();
        assertTrue(draw(material).sameAs(draw(copy)));
    }

    @Test
    public void eachSwatchOfTheTextAndStrokePalettesShowsItsOwnColour() {
        RecordTextView view = openText(startEditor());
        ViewPager2 colorPages = page(view, 1).getView().findViewById(R.id.view_pager);
        // Pages 0 and 1 both check against group 0 of TextColorManager, so the text and stroke
        // palettes share those entries.
        for (int page = 0; page < 2; page++) {
            RecyclerView colors = colorPage(colorPages, page);
            for (int position = 3; position <= 4; position++) {
                int item = position;
                waitFor(() -> colors.findViewHolderForAdapterPosition(item) != null);
                // The swatch is the row's texture view; its background GradientDrawable holds the
                // entry's colour.
                View swatch = colors.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.texture);
                int color = ((TextColorRes) TextColorManager.getInstance().getMap().get(0).get(item)).getColor();
                assertEquals(color, ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor());
            }
        }
    }

    /** The first letter as the text's effect draws it. */
    private static CharAnim firstChar(TextMaterial material) {
        return charAt(material, 0);
    }

    /** A letter (newlines left out) as the text's effect draws it. */
    private static CharAnim charAt(TextMaterial material, int index) {
        // The cast throws ClassCastException if the content effect is not an AnimTextEffect.
        return ((AnimTextEffect) material.getContentEffect()).getAnimText().getCharAnimFromIndex(index);
    }

    /** The text as its canvas texture gets it. */
    private static Bitmap draw(TextMaterial material) {
        // The bitmap is 40 px larger than the text in each direction, after truncating the float
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap((int) material.getTextWidth() + 40, (int) material.getTextHeight() + 40, Bitmap.Config.ARGB_8888);
        material.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The smallest rect holding every pixel of the colour. */
    private static Rect letters(Bitmap bitmap, int color) {
        // An empty Rect takes the bounds of the first matching pixel on union; if there is none it
        // stays (0,0,0,0).
        Rect rect = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    rect.union(x, y, x + 1, y + 1);
                }
            }
        }
        return rect;
    }

    /**
     * Counts pixels that match the colour exactly, alpha included, so blended edge pixels are not
     * counted.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    private static CollageActivityX startEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivityX.class);
        // media_size 1 matches the one entry that setUp stores; the wait then needs a layout with
        // exactly one child.
        intent.putExtra("media_size", 1);
        CollageActivityX activity = Robolectric.buildActivity(CollageActivityX.class, intent).setup().get();
        waitFor(() -> activity.getLayoutMaterial() != null && activity.getLayoutMaterial().getChildSize() == 1);
        return activity;
    }

    /** The FONT button of the bottom bar, as the editor handles it. */
    private static RecordTextView openText(CollageActivityX activity) {
        // Calls the editor's click handler directly instead of tapping the button.
        activity.onClick(BottomBarView2.BottomBarBtn.FONT);
        waitFor(() -> RecordTextView.geNowTextView() != null
                && RecordTextView.geNowTextView().getTextWrapper() != null);
        assertNotNull(RecordTextView.geNowTextView());
        return RecordTextView.geNowTextView();
    }

    private static Fragment page(RecordTextView view, int position) {
        // false jumps to the page without a smooth scroll; the adapter's fragment may have no view
        // yet, hence the wait.
        view.getViewPager().setCurrentItem(position, false);
        Fragment fragment = ((RecordTextView.MyFragmentStateAdapter) view.getViewPager().getAdapter()).getFragment(position);
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    /** The list of a page of the colour tab (text, stroke, shadow), once it has its palette. */
    private static RecyclerView colorPage(ViewPager2 pages, int position) {
        pages.setCurrentItem(position, false);
        Fragment fragment = ((TextColorEditFragment.MyFragmentStateAdapter) pages.getAdapter()).getFragment(position);
        // The list's adapter is also awaited, because the palette may be attached after the view
        // is created.
        waitFor(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter() != null);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private static void clickItem(RecyclerView list, int position) {
        // Scrolling first makes the row's holder exist, since findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A tap at a place of the view, given on the screen as a finger gives it. */
    private static void tap(View view, float x, float y) {
        // x and y are relative to the view; adding its screen position and sending the events to
        // the root lets the hierarchy route them as a real touch.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        long time = SystemClock.uptimeMillis();
        // DOWN then UP 50 ms later at the same point, with no meta state, is read as a tap and not
        // as a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** A finger's tap at the control's place, once the control is laid out on the screen. */
    private static void tap(View view) {
        // Tapping before the control is shown and has a visible area could miss it.
        waitFor(() -> view.isShown() && view.getGlobalVisibleRect(new Rect()));
        HostWait.tapAt(view);
    }

    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        // The y coordinate is the vertical middle; the coordinates are the view's own and the
        // events go to the view itself, not to the root.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

}
