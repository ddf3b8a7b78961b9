/*
 * Image button that fires one click on a short tap and repeated clicks while held. Each press
 * starts a worker thread that polls the shared isPress and lastTimeStamp and posts performClick to
 * the main thread through handler. Release or cancel stops it by clearing isPress.
 */
package mobi.alriro.systextlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CustomerBtn extends AppCompatImageView {
    private long lastTimeStamp;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the worker thread sees the release written on the main thread and leaves its
     * loop.
     */
    private volatile boolean isPress;

    public CustomerBtn(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setSelected(true);
                setPressed(true);
                isPress = true;
                lastTimeStamp = System.currentTimeMillis();
                CustomerBtn btn = this;
                // While held longer than 300 ms, repeat clicks every 50 ms
                new Thread(() -> {
                    while (btn.isPress) {
                        long interval = System.currentTimeMillis() - btn.lastTimeStamp;
                        if (interval > 300) {
                            // Clicks are posted because performClick must run on the UI thread; a
                            // 420 ms hold posts clicks at about 301, 351 and 401 ms.
                            btn.handler.post(() -> {
                                performClick();
                            });
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                setSelected(false);
                setPressed(false);
                long interval = System.currentTimeMillis() - lastTimeStamp;
                // A tap of 300 ms or less clicks once here; a longer hold has already clicked from
                // the thread, and a cancel never clicks.
                if (action == MotionEvent.ACTION_UP && interval <= 300) {
                    performClick();
                }
                isPress = false;
                break;
            }
        }
        // Returning true claims the whole gesture, so UP and CANCEL are delivered here.
        return true;
    }
}
