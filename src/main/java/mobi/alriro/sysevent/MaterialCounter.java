/*
 * Process-wide singleton that counts uses per material name in a map. It offers a reset, exposes
 * the live map itself, and logs each new count.
 */
package mobi.alriro.sysevent;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 素材使用计数器
 */
public class MaterialCounter {

    private volatile static MaterialCounter materialCounter = null;
    private final Map<String, AtomicInteger> amountMap = new HashMap<>();


    private MaterialCounter() {

    }

    /**
     * Double-checked locking creates one instance, and the volatile field makes the built object
     * visible to other threads.
     */
    public static MaterialCounter getInstance() {
        if (materialCounter == null) {
            synchronized (MaterialCounter.class) {
                if (materialCounter == null) {
                    materialCounter = new MaterialCounter();
                }
            }
        }
        return materialCounter;
    }

    public void clear() {
        amountMap.clear();
    }

    public Map<String, AtomicInteger> getAmountMap() {
        return amountMap;
    }

    public void increaseAmount(String name) {
        AtomicInteger amount = new AtomicInteger(1);
        // Replaces the entry with a new counter at 1, then copies the old count plus one into it,
        // so an old count of 2 becomes 3.
        AtomicInteger oldValue = amountMap.put(name, amount);
        if (oldValue != null) {
            int newValue = oldValue.incrementAndGet();
            amount.set(newValue);
        }
        Log.e("EventRecorder", "increaseAmount: " + amount.get());
    }

}
