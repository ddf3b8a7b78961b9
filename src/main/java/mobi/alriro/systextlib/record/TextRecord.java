/*
 * Keeps the latest value recorded for each TextState and remembers which state was recorded last.
 * Both addStateRecord overloads replace any earlier record for that state, make it current, and
 * then notify the single optional listener. clearStateRecords empties the map and notifies with a
 * null current state. The notification runs inline on the main thread and is posted to the main
 * looper otherwise.
 */
package mobi.alriro.systextlib.record;

import android.os.Handler;
import android.os.Looper;

import utils.BackgroundTaskQueue;

import java.util.HashMap;
import java.util.Map;

public class TextRecord {
    /**
     * Bound to the main looper, so a posted notification runs on the UI thread whatever thread
     * made the change.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 用于存储每个文本状态的记录
    private final Map<TextState, TextStateRecord> stateRecords = new HashMap<>();
    private TextState currentTextState;
    // 是否允许触发监听器
    private boolean notifyEnabled = true;
    private TextStateChangeListener textStateChangeListener;
    // 文本状态枚举
    public enum TextState {
        TEXTURE_COLOR_PICKER, COLOR_PICKER, COLOR, TEXTURE
    }

    // 记录文本状态并通知变更
    public void addStateRecord(TextState state, Integer value) {
        TextStateRecord record = new TextStateRecord(state, value);
        stateRecords.put(state, record);
        this.currentTextState = state;

        notifyTextStateChange();
    }

    // 在主线程上通知监听器
    private void notifyTextStateChange() {
        // The enabled flag, the listener and currentTextState are read when the task runs, not
        // when it is queued. A posted notification therefore obeys a later setNotifyEnabled(false)
        // and may report a state set after it was queued.
        Runnable task = () -> {
            if (notifyEnabled && textStateChangeListener != null) {
                textStateChangeListener.onTextStateChange(currentTextState);
            }
        };

        if (BackgroundTaskQueue.isMainThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    // 清空所有状态记录
    public void clearStateRecords() {
        stateRecords.clear();
        currentTextState = null;

        notifyTextStateChange();
    }

    // 获取当前文本状态
    public TextState getCurrentTextState() {
        return currentTextState;
    }

    // 获取指定状态的记录
    public TextStateRecord getStateRecord(TextState state) {
        return stateRecords.get(state);
    }

    // 检查是否没有记录
    public boolean isEmpty() {
        return stateRecords.isEmpty();
    }

    // 允许外部控制是否触发监听器
    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void setTextStateChangeListener(TextStateChangeListener textStateChangeListener) {
        this.textStateChangeListener = textStateChangeListener;
    }

    // TextStateChangeListener 接口
    public interface TextStateChangeListener {
        void onTextStateChange(TextState currentState);
    }

    public void addStateRecord(TextState state, String value) {
        TextStateRecord record = new TextStateRecord(state, value);
        stateRecords.put(state, record);
        this.currentTextState = state;

        notifyTextStateChange();
    }
}
