/*
 * Edits the text of a TextDrawer in place. The EditText's own glyphs are made transparent and
 * never drawn; a TextWatcher copies each edit into the drawer, and onDraw paints the drawer
 * centred in the view. A main-thread Handler toggles caretOn every 500 ms to blink a hand-drawn
 * caret after the last line. Style setters forward to the drawer when one is attached and always
 * invalidate; dispose and loadImage stop and restart the blink.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import mobi.alriro.lib.instatextview.text.Imager;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * The text being edited: an EditText that takes the typed text into its TextDrawer and draws the
 * drawer (centred, with a blinking caret after the text) in place of the plain text.
 */
public class TextFixedView extends AppCompatEditText {

    /**
     * Half-period in milliseconds: the caret is on for 500 and off for 500.
     */
    private static final long CARET_BLINK = 500;

    private TextDrawer textDrawer;
    private boolean showCaretFlag;
    private boolean caretOn;
    private final Paint caretPaint = new Paint();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Toggles and reposts itself, so once posted it runs until removeCallbacks; posting it twice
     * would run two loops and double the blink rate.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            caretOn = !caretOn;
            invalidate();
            handler.postDelayed(this, CARET_BLINK);
        }
    };

    public TextFixedView(Context context) {
        this(context, null);
    }

    public TextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typed text itself is not drawn; only the drawer is.
        super.setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);
        // The built-in cursor is hidden because onDraw paints its own caret.
        setCursorVisible(false);
        caretPaint.setColor(Color.WHITE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits reach the drawer only when the text differs, so echoing the drawer's own
                // text triggers no redundant setText or redraw.
                if (textDrawer != null && !s.toString().equals(textDrawer.getText())) {
                    textDrawer.setText(s.toString());
                    invalidate();
                }
            }
        });
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    /**
     * Shows the drawer's text for editing; null detaches the drawer and clears the field.
     */
    public void setTextDrawer(TextDrawer textDrawer) {
        // Detaching first makes the watcher skip the setText below, so the old drawer is not
        // overwritten with the new text and the new drawer is not re-set with its own.
        this.textDrawer = null;
        setText(textDrawer == null ? "" : textDrawer.getText());
        if (textDrawer != null) {
            // Puts the selection at the end of the loaded text.
            setSelection(length());
        }
        this.textDrawer = textDrawer;
        invalidate();
    }

    public boolean isShowCaretFlag() {
        return showCaretFlag;
    }

    public void setShowCaretFlag(boolean showCaretFlag) {
        this.showCaretFlag = showCaretFlag;
        // Removing first keeps a single blink loop whatever the previous state; post runs the
        // first toggle at once.
        handler.removeCallbacks(blink);
        if (showCaretFlag) {
            handler.post(blink);
        }
    }

    public void setPaintShadowLayer(TextDrawer.SHADOWALIGN align) {
        if (textDrawer != null) textDrawer.setPaintShadowLayer(align);
        invalidate();
    }

    public void setTextAlign(TextDrawer.TEXTALIGN align) {
        if (textDrawer != null) textDrawer.setTextAlign(align);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        // Does not call super: the field's own colour must stay transparent, as set in the
        // constructor through super.setTextColor. A solid colour also clears any shader from
        // setShaderBitmap.
        if (textDrawer != null) {
            textDrawer.setShader(null);
            textDrawer.setColor(color);
        }
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) textDrawer.setTextAlpha(alpha);
        invalidate();
    }

    public void setBgAlpha(int alpha) {
        if (textDrawer != null) textDrawer.setBgAlpha(alpha);
        invalidate();
    }

    public void setShaderBitmap(Bitmap bitmap) {
        if (textDrawer != null) {
            // The bitmap tiles in both directions over the text; null removes the shader.
            textDrawer.setShader(bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        if (textDrawer != null) textDrawer.setTypeface(typeface);
        invalidate();
    }

    public void setBgImage(Imager.ImagerDrawable bg, Imager.ImagerDrawable left, Imager.ImagerDrawable top,
            Imager.ImagerDrawable right, Imager.ImagerDrawable bottom) {
        if (textDrawer != null) textDrawer.setImagerDrawable(bg, left, top, right, bottom);
        invalidate();
    }

    public void cleanBgImage() {
        if (textDrawer != null) textDrawer.cleanImagerDrawable();
        invalidate();
    }

    /**
     * Starts the caret again after dispose.
     */
    public void loadImage() {
        // Restarts the blink loop only if the flag is still set, since dispose leaves it
        // unchanged.
        setShowCaretFlag(showCaretFlag);
    }

    /**
     * Stops the caret while the editor is hidden.
     */
    public void dispose() {
        handler.removeCallbacks(blink);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the EditText's own text and hint are never painted;
        // without a drawer the view stays empty.
        if (textDrawer == null) {
            return;
        }
        Rect text = textDrawer.getTextContentRect();
        // Centres the content: a 1000x400 view with 600x100 text draws at (200, 150).
        int x = (getWidth() - text.width()) / 2;
        int y = (getHeight() - text.height()) / 2;
        textDrawer.drawInCanvas(canvas, x, y);
        if (showCaretFlag && caretOn) {
            Rect[] lines = textDrawer.getLineRects();
            // The caret is 3 px wide, 4 px right of the last line and as tall as it. With no lines
            // an empty Rect is used, giving a zero-height bar at x + 4.
            Rect last = lines.length > 0 ? lines[lines.length - 1] : new Rect();
            float cx = x + last.right + 4;
            canvas.drawRect(cx, y + last.top, cx + 3, y + last.bottom, caretPaint);
        }
    }
}
