/*
 * Stacks the sticker display and, over it, a text editor hidden until a text is added or edited.
 * Editing shows the editor and then tells the FinishEditTextCall; finishing puts the TextDrawer on
 * the sticker display and hides the editor again. Typefaces come from a list built once from
 * FontManager and shared by every instance.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.lib.instatextview.edit.EditTextView;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * The text tool of the photo collage editor: an editor for one text over the view that puts the
 * finished texts on the sticker canvas.
 */
public class InstaTextView extends FrameLayout {

    public interface FinishEditTextCall {
        void findshEditing();

        void startEditing();
    }

    public interface FlurryAgentListener {
        void logEvent(String event, Map<String, String> params);
    }

    public static FlurryAgentListener flurryAgentListener;
    public static Typeface boldFont;
    public static Typeface mediumFont;
    private static List<Typeface> tfList;

    private final ShowTextStickerView showTextView;
    private final EditTextView editTextView;
    private FinishEditTextCall finishEditTextCall;

    public InstaTextView(Context context) {
        super(context);
        showTextView = new ShowTextStickerView(context);
        // The editor is added second so it draws over the display; INVISIBLE keeps it laid out
        // while hidden.
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editTextView = new EditTextView(context);
        editTextView.setInstaTextView(this);
        editTextView.setVisibility(View.INVISIBLE);
        addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The typefaces in the order of FontManager's list; "Default" is the default typeface.
     */
    public static List<Typeface> getTfList() {
        // Built on the first call and then reused, so FontManager and AppContextHolder.context
        // must be ready by then, and later changes to the font list are not seen.
        if (tfList == null) {
            tfList = new ArrayList<>();
            FontManager manager = FontManager.getInstance();
            for (int i = 0; i < manager.getCount(); i++) {
                String file = manager.getRes(i).getFontFileName();
                // An empty or null file name maps to Typeface.DEFAULT; any other name is loaded
                // from the app assets.
                tfList.add(file == null || file.isEmpty() ? Typeface.DEFAULT
                        : Typeface.createFromAsset(AppContextHolder.context.getAssets(), file));
            }
        }
        return tfList;
    }

    public static boolean isEditButtonClickEffect() {
        return true;
    }

    public static int getEditSelectRectVisibility() {
        return View.VISIBLE;
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void addText() {
        TextDrawer textDrawer = new TextDrawer(getContext(), "");
        // Starts with the first typeface, so FontManager must list at least one font or get(0)
        // throws.
        textDrawer.setTypeface(getTfList().get(0));
        editText(textDrawer);
    }

    public void editText(TextDrawer textDrawer) {
        editTextView.setVisibility(View.VISIBLE);
        editTextView.editText(textDrawer);
        // The callback may be null, and is told only after the editor is shown.
        if (finishEditTextCall != null) {
            finishEditTextCall.startEditing();
        }
    }

    /**
     * The edited text goes onto the sticker canvas and the editor closes.
     */
    public void finishEditText(TextDrawer textDrawer) {
        // Blank text adds no sticker, yet the editor still closes; the FinishEditTextCall is not
        // told here, as callFinishEditText does that.
        showTextView.addText(textDrawer);
        editTextView.setVisibility(View.INVISIBLE);
    }

    public void cancelEdit() {
        editTextView.setVisibility(View.INVISIBLE);
    }

    public void callFinishEditText() {
        showTextView.showCanvas();
        if (finishEditTextCall != null) {
            finishEditTextCall.findshEditing();
        }
    }

    /**
     * Back closes an open editor (true); with no editor open it is not handled here (false).
     */
    public boolean backKey() {
        if (editTextView.getVisibility() == View.VISIBLE) {
            editTextView.cancelEdit();
            return true;
        }
        return false;
    }

    public void dispose() {
        // Only hides the editor; the views and the cached typefaces stay.
        editTextView.setVisibility(View.INVISIBLE);
    }
}
