/*
 * Callback for scroll progress by index and percentages, and for scroll end.
 */
package listener;

/**
 * 滑动事件监听
 */
public interface ScrollListener {
	void onScroll(int currentIndex, float diffPercent, float dragPercent);

	/**
	 * 滚动结束
	 */
	void onFinish();
}
