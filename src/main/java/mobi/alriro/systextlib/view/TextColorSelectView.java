/*
 * Draws a horizontally scrollable strip of color swatches, taken from one of three palettes,
 * followed by an icon, and lets the user drag, fling or tap to pick a color. Touches go to a
 * GestureDetector whose listener moves xScroll, starts queued eased scroll animations or hit-tests
 * taps against the same swatch layout that onDraw uses. Every scroll goes through postXScroll,
 * which clamps xScroll, recomputes selectRect and invalidates. The chosen swatch is kept per
 * palette in colorsIndex, keyed by selectIndex. Taps report a color or an icon press through
 * TextColorSelectListener, and initColor can preselect a palette and swatch from a known color.
 */
package mobi.alriro.systextlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import util.DensityUtil;
import mobi.alriro.systextlib.R;

public class TextColorSelectView extends View {
    private Paint paint;

    /**
     * Parsed swatches of the active palette; getColors fills it in place after it is first
     * allocated, so every palette must have no more entries than the first one (all three here
     * have 23).
     */
    private int[] colors;

    private float itemWidth; // 每个色条的宽度
    private float itemHeight;
    private float startY = 0; //绘制开始的y坐标
    /**
     * Extra width added to the right scroll limit in postXScroll; it is only set from outside
     * through setDrawStart.
     */
    private float drawStart;
    private RectF itemRect, selectRect;

    private RectF bitmapRect;
    private Bitmap bitmap;

    private RectF outBorderRect;
    private Paint outerBorderPaint;
    private Paint innerBorderPaint;

    private float round;
    /**
     * Horizontal scroll offset in pixels; swatches are drawn shifted left by this amount, and
     * postXScroll keeps it between 0 and the right limit.
     */
    private float xScroll;

    private float outBorderWidth, inBorderWidth;

    private GestureDetector mGesture;
    private float marginStart;
    private float marginEnd;

    private TextColorSelectListener listener;

    /**
     * onSelectColor receives the tapped swatch's ARGB value, while onSelectColorChange fires when
     * the icon to the right of the strip is tapped.
     */
    public interface TextColorSelectListener {
        void onSelectColor(int color);

        void onSelectColorChange();
    }

    /**
     * 颜色set
     */
    private final Map<Integer, String> colorsMap = new HashMap<Integer, String>() {
        {
            // Keys 0 to 2 are the palette numbers that setColors and initColor take and that
            // selectIndex holds.
            put(0, getBasicColor());
            put(1, getMorandiColor());
            put(2, getMacaronColor());
        }
    };

    /**
     * Per palette, the index of its selected swatch, or -1; setSelectPos keeps at most one entry
     * non-negative.
     */
    private final Map<Integer, Integer> colorsIndex = new HashMap<Integer, Integer>() {
        {
            put(0, -1);
            put(1, -1);
            put(2, -1);
        }
    };

    /**
     * Key of the active palette in colorsMap and colorsIndex.
     */
    private int selectIndex = 0;

    public TextColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    public TextColorSelectView(Context context) {
        this(context, null);
    }

    /**
     * Loads palette 0 before anything else, because onDraw and the gesture code index into colors
     * without a null check; sizes are converted from dp to pixels once here.
     */
    private void iniView(Context context) {
        getColors(colorsMap.get(0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        itemWidth = DensityUtil.dp(context, 22);
        itemHeight = DensityUtil.dp(context, 34);
        round = DensityUtil.dp(context, 3);
        outBorderWidth = DensityUtil.dp(context, 1.5f);
        inBorderWidth = DensityUtil.dp(context, 1f);
        marginStart = DensityUtil.dp(context, 10);
        marginEnd = DensityUtil.dp(context, 40);

        outerBorderPaint = new Paint();
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setColor(Color.WHITE);
        outerBorderPaint.setStrokeWidth(outBorderWidth);
        outerBorderPaint.setAntiAlias(true);

        innerBorderPaint = new Paint();
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setColor(Color.BLACK);
        innerBorderPaint.setStrokeWidth(inBorderWidth);
        innerBorderPaint.setAntiAlias(true);

        itemRect = new RectF();
        selectRect = new RectF();
        bitmapRect = new RectF();
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.text_color_changer);
        // Source rectangle covering the whole icon bitmap, so drawBitmap scales the full image
        // into bitmapRect.
        originalBitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        outBorderRect = new RectF();
    }

    /**
     * Translates gestures into scroll and selection changes; all of its callbacks return true
     * except onFling for slow swipes.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        float minVelocity = 300;
        float speedVelocity = 3500;//快速滑动的最低速度（超过这个值，有惯性效果）

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which increases xScroll and moves
            // the swatches left with it.
            postXScroll(distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The velocity thresholds are recomputed through DensityUtil on every fling, so the
            // field initial values are only placeholders until the first fling.
            minVelocity = DensityUtil.px(getContext(), 291);
            speedVelocity = DensityUtil.px(getContext(), 1273);

            if (Math.abs(velocityX) < minVelocity) {
                return false;
            }

            // By default the fling travels the finger's own displacement in 300 ms; a long, fast
            // fling instead travels 0.4 of the velocity, for example velocityX -2000 gives 800 px
            // over 400 ms.
            double xOffScroll = e1.getX() - e2.getX();
            long scrollTime = 300;

            if (Math.abs(xOffScroll) > DensityUtil.dp(getContext(), 20) && Math.abs(velocityX) > speedVelocity) {
                xOffScroll = -0.4 * velocityX;  //移动距离
                scrollTime = (long) (Math.abs(velocityX) * 0.2);//滑动时间
            }

            double disScrollToBegin = 0; // 达到目标移动距离
            float zoom_size = DensityUtil.dp(getContext(), 20);  // 左右边界伸缩大小

            // 左边界拉伸
            if (xScroll + xOffScroll < 0) {
                // When the fling would pass the left edge, the target becomes 20 dp beyond 0, and
                // the time shrinks by the same ratio as the distance: xScroll 100, offset -300 and
                // zoom 40 give a target of -140 and 300 / (300/140) = 140 ms. postXScroll still
                // clamps the result at 0.
                disScrollToBegin = (-(xScroll + zoom_size));
                scrollTime /= (xOffScroll / disScrollToBegin);
                xOffScroll = disScrollToBegin;
            }

            // 右边界伸缩
            float scrollViewMaxWidth = itemWidth * colors.length;
            // This right bound uses only the swatch width, unlike the limit in postXScroll, which
            // adds drawStart, margins and subtracts the view width.
            double disScrollToEnd = scrollViewMaxWidth + zoom_size - xScroll;
            if (xScroll + xOffScroll > scrollViewMaxWidth) {
                scrollTime /= (xOffScroll / disScrollToEnd);
                xOffScroll = disScrollToEnd;
            }

            // Math.abs keeps the duration non-negative after the ratio divisions, which can flip
            // its sign.
            scrollTracksBy(xOffScroll, Math.abs(scrollTime));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // 点击颜色选择
            float startX = getStartX();

            // Rebuilds each swatch rectangle exactly as onDraw does from getStartX, so the tap
            // hit-test matches what is shown; the first swatch that contains the point wins.
            for (int i = 0, size = colors.length; i < size; i++) {
                itemRect.set(startX, startY, startX + itemWidth, startY + itemHeight);
                startX = startX + itemWidth;

                if (itemRect.contains(event.getX(), event.getY())) {
                    selectRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                    setSelectPos(i);

                    if (listener != null) {
                        listener.onSelectColor(colors[i]);
                    }

                    break;
                }
            }

            // 点击图标
            if (bitmapRect.contains(event.getX(), event.getY())) {
                // The icon rectangle is the one that the last onDraw pass stored.
                if (listener != null) {
                    listener.onSelectColorChange();
                }
            }
            invalidate();
            return true;
        }
    }

    /**
     * True while an animScrollBy loop is running; scroll requests that arrive meanwhile wait in
     * mAnimRuns and run one after another.
     */
    protected boolean isAnimScrolling;
    protected Handler handler = new Handler();
    protected final Queue<Runnable> mAnimRuns = new LinkedBlockingQueue<>();

    /**
     * Queues the scroll instead of starting a second loop, so two animations never move xScroll at
     * the same time.
     */
    protected void scrollTracksBy(final double scroll, final long scrollTime) {
        if (isAnimScrolling) {
            mAnimRuns.add(() -> animScrollBy(scroll, scrollTime));
        } else {
            animScrollBy(scroll, scrollTime);
        }
    }

    // 动画滚动
    private void animScrollBy(final double scroll, final long scrollTime) {
        // The animator is never started; each posted frame seeks it to the elapsed wall-clock time
        // and reads the eased value, so the DecelerateInterpolator shapes the motion.
        isAnimScrolling = true;

        final long startTime = System.currentTimeMillis();
        final ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) scroll);
        final long duration = scrollTime < 0 ? 300 : scrollTime; //滚动的时间
        xAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.setDuration(duration);

        runInMainAndRepaint(new Runnable() {
            float old_x = 0;

            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // Elapsed time is capped at the duration, so the last frame lands exactly on the
                // full scroll distance.
                final long milis = Math.min(duration, (currentTime - startTime));
                xAnimator.setCurrentPlayTime(milis);
                float float_x = (float) xAnimator.getAnimatedValue();
                // Only the change since the previous frame is applied, because panBy adds to the
                // current xScroll rather than setting it.
                panBy(float_x - old_x);
                //这里 是为了得到 每次增加的 value
                old_x = float_x;
                //继续 循环动画直到时间停止
                if (isAnimScrolling && milis < duration) {
                    runInMainAndRepaint(this);
                } else {
                    // On completion the next queued scroll, if any, starts right away, which sets
                    // isAnimScrolling back to true.
                    isAnimScrolling = false;
                    if (!mAnimRuns.isEmpty()) {
                        Runnable runnable = mAnimRuns.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }
        });

    }

    /**
     * Posts to the Handler created with the view, then invalidates after the work so each frame's
     * scroll change is redrawn.
     */
    public void runInMainAndRepaint(final Runnable runInUI) {
        handler.post(() -> {
            runInUI.run();
            invalidate();
        });
    }

    private Rect originalBitmapRect;

    private static String getBasicColor() {
        return "#FFFFFF\n" +
                "#CCCCCC\n" +
                "#666666\n" +
                "#000000\n" +

                "#F5CEC4\n" +
                "#E89D8F\n" +
                "#D24F53\n" +
                "#B02324\n" +

                "#FFE985\n" +
                "#FBD735\n" +
                "#EFAF5E\n" +
                "#ED793A\n" +
                "#E83222\n" +

                "#F9DFE3\n" +
                "#F09BB4\n" +
                "#EA5098\n" +
                "#FB1362\n" +

                "#D39ED3\n" +
                "#B856AA\n" +
                "#A70086\n" +
                "#610384\n" +

                "#1498FF\n" +
                "#335AA6\n";
    }

    private static String getMorandiColor() {
        return "#FFF6F4E9\n" +
                "#FFD7D7D7\n" +
                "#FF9FA0A0\n" +
                "#FF828181\n" +

                "#FFAC9EA0\n" +
                "#FFC3AEBD\n" +
                "#FF9274AB\n" +
                "#FF3C2E45\n" +

                "#FFA4C2C6\n" +
                "#FF71C2CF\n" +
                "#FF508CA7\n" +
                "#FF007AAF\n" +

                "#FFBEBBA2\n" +
                "#FF88906B\n" +
                "#FF878636\n" +
                "#FF625A13\n" +

                "#FFD9C8B4\n" +
                "#FFCCA594\n" +
                "#FFB18C71\n" +
                "#FF9A6B61\n" +

                "#FFBEB292\n" +
                "#FF9E896C\n" +
                "#FFB58C50\n";
    }

    private static String getMacaronColor() {
        return "#FFFADEE2\n" +
                "#FFFCDA9A\n" +
                "#FFD9F1F1\n" +
                "#FFFAD4AF\n" +

                "#FFFDAFAB\n" +
                "#FFB6E3EA\n" +
                "#FFFFB998\n" +
                "#FFFCD8CA\n" +

                "#FFAECAE0\n" +
                "#FFF8A48C\n" +
                "#FFE9AFE2\n" +
                "#FFFCDED4\n" +

                "#FFE1F0F3\n" +
                "#FFBDC59B\n" +
                "#FFD1EDDA\n" +
                "#FFFFCED1\n" +

                "#FFFDE297\n" +
                "#FFFDE7D6\n" +
                "#FFF6F6CF\n" +
                "#FF9CCAC7\n" +

                "#FF63B8C7\n" +
                "#FFE6D3F6\n" +
                "#FFFBF1D7\n";
    }

    /**
     * Splits a newline-separated list of hex colors and parses each with Color.parseColor; an
     * empty or null string leaves colors unchanged.
     */
    private void getColors(String colorsString) {
        if (TextUtils.isEmpty(colorsString)) return;

        String[] colorStrings = colorsString.split("\\n");

        // The array is only allocated once and later palettes overwrite it in place.
        if (colors == null) {
            colors = new int[colorStrings.length];
        }

        for (int i = 0; i < colorStrings.length; i++) {
            colors[i] = Color.parseColor(colorStrings[i]);
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setDrawStart(float drawStart) {
        this.drawStart = drawStart;
    }

    /**
     * Looks up the selected swatch of the active palette; -1 means that palette has nothing
     * selected.
     */
    private int getSelectPos() {
        for (Map.Entry<Integer, Integer> entry : colorsIndex.entrySet()) {
            if (entry.getKey() == selectIndex) {
                return entry.getValue();
            }
        }
        return -1;
    }

    /**
     * Stores index for the active palette and resets every other palette to -1, so switching
     * palettes hides the old selection.
     */
    private void setSelectPos(int index) {
        for (Map.Entry<Integer, Integer> entry : colorsIndex.entrySet()) {
            if (entry.getKey() == selectIndex) {
                entry.setValue(index);
            } else {
                entry.setValue(-1);
            }
        }
    }

    /**
     * Passing -1 clears the active palette's selection, and onDraw then skips the outline.
     */
    public void unSelect() {
        setSelectPos(-1);
        invalidate();
    }

    /**
     * Searches the palettes for the first one containing originalColor; select holds the palette
     * key and swatch index. Each palette checked is parsed into colors, so when nothing matches
     * the active palette is parsed again to restore it.
     */
    public void initColor(int originalColor) {
        int[] select = new int[]{-1, -1};

        out:
        for (Map.Entry<Integer, String> entry : colorsMap.entrySet()) {
            if (select[1] == -1) {
                select[0] = entry.getKey();

                getColors(entry.getValue());
                for (int index = 0; colors != null && index < colors.length; index++) {
                    if (originalColor == colors[index]) {
                        select[1] = index;
                        break out;
                    }
                }
            }
        }

        if (select[0] == -1 || select[1] == -1) {
            getColors(colorsMap.get(selectIndex));
            return;
        }

        setColors(select[0]);
        setSelectPos(select[1]);

        setSelectRect();

        // Scrolls so the preselected swatch is more likely visible. The rate is content width over
        // view width; with 23 swatches of 66 px (1518 px) in a 1080 px view the rate is about 1.4,
        // so if the swatch starts past 540 px the view scrolls by 540. This needs the view to be
        // laid out, since it divides by getWidth().
        float xFinalScroll = getSelectPos() * itemWidth;
        float scrollRate = (colors.length * itemWidth) / getWidth();
        if (scrollRate > 2 && (xFinalScroll - getWidth() / 2f * (scrollRate - 1)) > 0) {
            postXScroll(getWidth() / 2f * (scrollRate - 1));
        } else if (xFinalScroll - getWidth() / 2f > 0) {
            postXScroll(getWidth() / 2f);
        }
    }

    public void setColors(int selectIndex) {
        this.selectIndex = selectIndex;
        String colorsString = colorsMap.get(selectIndex);
        if (TextUtils.isEmpty(colorsString)) return;

        getColors(colorsString);
        invalidate();
    }

    public void setListener(TextColorSelectListener listener) {
        this.listener = listener;
    }

    public void setScroll(float xScroll) {
        this.xScroll = xScroll;
    }

    public float getScroll() {
        return xScroll;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = getStartX();
        for (int i = 0, size = colors.length; i < size; i++) {
            itemRect.set(startX, startY, startX + itemWidth, startY + itemHeight);
            startX = startX + itemWidth;
            paint.setColor(colors[i]);

            // 首尾色块只在外侧画圆角
            if (i == 0) {
                // The first swatch draws a rounded rectangle and then a plain one over its right
                // part, so only its outer, left corners stay rounded; the last swatch does the
                // same on the other side.
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left + round, itemRect.top, itemRect.right, itemRect.bottom, paint);
            } else if (i == colors.length - 1) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - round, itemRect.bottom, paint);

            } else {
                canvas.drawRect(itemRect, paint);
            }
        }

        // The icon sits marginStart to the right of the last swatch and has the same size as a
        // swatch, so it scrolls together with the strip.
        bitmapRect.set(startX + marginStart, startY, startX + marginStart + itemWidth, startY + itemHeight);
        canvas.drawBitmap(bitmap, originalBitmapRect, bitmapRect, paint);

        // 画选择状态
        if (getSelectPos() != -1 && selectRect.width() != 0) {
            // The selection is outlined twice, a thin black stroke just outside the swatch and a
            // wider white stroke around that; stroke rectangles are offset by half a stroke width
            // because strokes are centered on the path.
            canvas.drawRoundRect(selectRect.left - inBorderWidth / 2, selectRect.top - inBorderWidth / 2,
                    selectRect.right + inBorderWidth / 2, selectRect.bottom + inBorderWidth / 2, round, round, innerBorderPaint);
            outBorderRect.set(selectRect.left - outBorderWidth / 2 - inBorderWidth,
                    selectRect.top - outBorderWidth / 2 - inBorderWidth,
                    selectRect.right + outBorderWidth / 2 + inBorderWidth,
                    selectRect.bottom + outBorderWidth / 2 + inBorderWidth - 0.6f);

            canvas.drawRoundRect(outBorderRect, round, round, outerBorderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the swatch row vertically; until the first size change startY is 0.
        startY = (getHeight() - itemHeight) / 2f;
    }

    // 画框起点
    private float getStartX() {
        // The row starts one inner plus one outer border width in from the left, so the selection
        // outline on the first swatch is not clipped at xScroll 0.
        return -xScroll + inBorderWidth + outBorderWidth;
    }

    // 滚动颜色标尺
    protected synchronized void panBy(float xOffScroll) {
        postXScroll(xOffScroll);
    }

    /**
     * Shared path for every scroll change: adds the offset, clamps to the limits, moves the
     * selection outline with the strip and redraws.
     */
    private void postXScroll(float xOffscroll) {
        setScroll(xScroll + xOffscroll);

        // Right limit is the content width (drawStart, both margins and all swatches) minus the
        // view width; if that is negative, the following check forces xScroll to 0.
        float scrollViewMaxWidth = drawStart + marginStart + marginEnd + (itemWidth * colors.length) - getWidth();
        if (xScroll > scrollViewMaxWidth) {
            xScroll = scrollViewMaxWidth; // 达到边界补偿
        }

        if (xScroll < 0) {
            xScroll = 0; // 达到边界补偿
        }

        setSelectRect();
        invalidate();
    }

    // 根据getScroll更新选择颜色
    public void updateSelect(float scroll) {
        if (colors == null) return;

        xScroll = scroll;
        // Maps a scroll offset to the swatch under the left edge by truncating division: scroll
        // 150 with 66 px swatches selects index 2.
        int colorIndex = (int) (xScroll / itemWidth);
        if (colorIndex < 0) colorIndex = 0;
        int color = colors[colorIndex];
        setSelectPos(colorIndex);
        setSelectRect();

        if (listener != null) {
            listener.onSelectColor(color);
        }
    }

    /**
     * Moves selectRect to the on-screen rectangle of the selected swatch at the current scroll;
     * with no selection the rectangle keeps its previous value.
     */
    public void setSelectRect() {
        float startX = getStartX();
        for (int i = 0, size = colors.length; i < size; i++) {
            itemRect.set(startX, startY, startX + itemWidth, startY + itemHeight);
            startX = startX + itemWidth;
            if (getSelectPos() == i) {
                selectRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the detector first; DOWN stops the parent from taking the gesture
        // for its own scrolling, and CANCEL gives it back.
        mGesture.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Consumes all events so the view keeps getting the MOVE and UP events that the detector
        // needs.
        return true;
    }
}
