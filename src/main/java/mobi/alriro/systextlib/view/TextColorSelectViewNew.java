/*
 * Draws a fixed, non-scrolling row of color swatches from one of three static palettes, with only
 * the outer corners of the row rounded. It handles no touches itself. A caller passes a scroll
 * offset to updateSelect, which maps it to a swatch index and reports that color to the listener.
 * getColorSize and getItemWidth give the caller what it needs to work out the row's width, and
 * setColors switches palette and reports again at the last offset.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import util.DensityUtil;

public class TextColorSelectViewNew extends View {
    private Paint paint;

    /**
     * Parsed ARGB values of the active palette; getColors replaces the array on every call, so
     * palettes may differ in length.
     */
    private int[] colors;
    private float itemWidth; // 每个色条的宽度
    private float itemHeight;

    private float round;

    private RectF itemRect;

    private TextColorSelectListener listener;

    public interface TextColorSelectListener {
        void onSelectColor(int color);
    }

    public TextColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    public TextColorSelectViewNew(Context context) {
        this(context, null);
    }

    /**
     * Palette 0 is parsed at construction, so colors is filled before the first draw or selection.
     */
    private void iniView() {
        getColors(colorsMap.get(0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        itemWidth = DensityUtil.dp(getContext(), 22);
        itemHeight = DensityUtil.dp(getContext(), 34);
        round = DensityUtil.dp(getContext(), 4);
        itemRect = new RectF();
    }

    /**
     * Static and shared by all instances; keys 0 to 2 are the values that setColors accepts, and
     * any other key is ignored there.
     */
    private final static Map<Integer, String> colorsMap = new HashMap<Integer, String>() {
        {
            put(0, getBasicColor());
            put(1, getMacaronColor());
            put(2, getMorandiColor());
        }
    };

    private static String getBasicColor() {
        return "#FFFFFF\n" +
                "#999999\n" +
                "#000000\n" +

                "#FFB8E0\n" +
                "#FF69BD\n" +
                "#F33BA2\n" +
                "#D61681\n" +
                "#BB0069\n" +

                "#FFB6B6\n" +
                "#FF7575\n" +
                "#FF4242\n" +
                "#FD0505\n" +

                "#FFCBA1\n" +
                "#FFB376\n" +
                "#E7812E\n" +
                "#FF671D\n" +
                "#ED6B00\n" +

                "#E9D9A1\n" +
                "#FFE846\n" +
                "#FED400\n" +
                "#EDC600\n" +
                "#D9A700\n" +

                "#77FF96\n" +
                "#00FF28\n" +
                "#00D530\n" +
                "#049B3A\n" +
                "#00742F\n" +

                "#009B71\n" +
                "#01633C\n" +
                "#8BFFDB\n" +
                "#45FCE2\n" +
                "#00EAFF\n" +

                "#00ADD7\n" +
                "#006AA8\n" +
                "#81BBF1\n" +
                "#469CFF\n" +
                "#007AFF\n" +

                "#034AD7\n" +
                "#0135AE\n" +
                "#003C82\n" +
                "#BB92FF\n" +
                "#9758FF\n" +

                "#7F31FF\n" +
                "#7000FF\n" +
                "#6001D9\n" +
                "#45009D\n";
    }

    private static String getMacaronColor() {
        return "#F6F4E9\n" +
                "#D7D7D7\n" +
                "#9FA0A0\n" +
                "#828181\n" +

                "#AC9EA0\n" +
                "#C3AEBD\n" +
                "#9274AB\n" +
                "#3C2E45\n" +

                "#A4C2C6\n" +
                "#71C2CF\n" +
                "#508CA7\n" +
                "#007AAF\n" +

                "#BEBBA2\n" +
                "#88906B\n" +
                "#878636\n" +
                "#625A13\n" +

                "#D9C8B4\n" +
                "#CCA594\n" +
                "#B18C71\n" +
                "#9A6B61\n" +

                "#BEB292\n" +
                "#9E896C\n" +
                "#B58C50\n" +
                "#7F5521\n" +

                "#EDD7D1\n" +
                "#CA9995\n" +
                "#6F3B48\n" +
                "#6A2E2E\n" +

                "#B6CDBC\n" +
                "#85A08D\n" +
                "#709C78\n" +
                "#4B5A49\n" +

                "#5A5968\n" +
                "#455B72\n" +
                "#2F4D58\n" +
                "#27343D\n";
    }

    private static String getMorandiColor() {
        return "#FADEE2\n" +
                "#FCDA9A\n" +
                "#D9F1F1\n" +
                "#FAD4AF\n" +

                "#FDAFAB\n" +
                "#B6E3EA\n" +
                "#FFB998\n" +
                "#FCD8CA\n" +

                "#AECAE0\n" +
                "#F8A48C\n" +
                "#E9AFE2\n" +
                "#FCDED4\n" +

                "#E1F0F3\n" +
                "#BDC59B\n" +
                "#D1EDDA\n" +
                "#FFCED1\n" +

                "#FDE297\n" +
                "#FDE7D6\n" +
                "#F6F6CF\n" +
                "#9CCAC7\n" +

                "#63B8C7\n" +
                "#E6D3F6\n" +
                "#FBF1D7\n" +
                "#CFE3EE\n" +

                "#FD9FB5\n" +
                "#CED8F7\n" +
                "#EAEAA2\n" +
                "#F27978\n" +

                "#CEE1DF\n" +
                "#ECCDDA\n" +
                "#ECCDDA\n" +
                "#EDE6DD\n" +

                "#E1E3E2\n" +
                "#A7CDB4\n" +
                "#845371\n" +
                "#F473C2\n";
    }

    /**
     * Splits on newlines and parses every entry with Color.parseColor; unlike setColors, this
     * method has no empty-string guard.
     */
    private void getColors(String colorsString) {
        String[] colorStrings = colorsString.split("\\n");
        colors = new int[colorStrings.length];

        for (int i = 0; i < colorStrings.length; i++) {
            colors[i] = Color.parseColor(colorStrings[i]);
        }
    }

    public void setColors(int colorIndex) {
        String colorsString = colorsMap.get(colorIndex);
        if (TextUtils.isEmpty(colorsString)) return;

        getColors(colorsString);

        // Reports the color at the last offset within the new palette, so the listener follows a
        // palette switch without the offset changing.
        updateSelect(scrollX);
        invalidate();
    }

    public void setListener(TextColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Last offset given to updateSelect, kept so setColors can report again after a palette
     * switch.
     */
    private int scrollX;

    /**
     * Returns 0 when no palette has been parsed.
     */
    public int getColorSize() {
        if (colors == null) return 0;
        return colors.length;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colors == null) return;

        int size = colors.length;
        float startX = 0;
        // Swatches start at x 0 with no scroll offset applied and are centered vertically in the
        // view's height.
        float startY = (getHeight() - itemHeight) / 2;

        for (int i = 0; i < size; i++) {
            itemRect.set(startX, startY, startX + itemWidth, startY + itemHeight);
            startX = startX + itemWidth;
            paint.setColor(colors[i]);

            // The first and last swatches get a rounded rectangle plus a plain rectangle over
            // their inner side, so only the row's outer corners are rounded.
            if (i == 0) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left + round, itemRect.top, itemRect.right, itemRect.bottom, paint);
            } else if (i == size - 1) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - round, itemRect.bottom, paint);
            } else {
                canvas.drawRect(itemRect, paint);
            }
        }
    }

    /**
     * Stores the offset and reports the color of the swatch at that offset; nothing is drawn
     * differently for the selection.
     */
    public void updateSelect(int scroll) {
        if (colors == null) return;

        this.scrollX = scroll;
        // Truncating division maps the offset to a swatch: offset 100 with 66 px swatches gives
        // index 1.
        int colorIndex = (int) (scrollX / itemWidth);
        // Both clamps keep any offset in range: past the end gives the last swatch, and a negative
        // offset gives the first.
        if (colorIndex >= colors.length) colorIndex = colors.length - 1;
        if (colorIndex < 0) colorIndex = 0;
        int color = colors[colorIndex];

        if (listener != null) {
            listener.onSelectColor(color);
        }
    }
}
