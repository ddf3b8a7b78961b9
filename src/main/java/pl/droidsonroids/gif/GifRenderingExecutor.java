package pl.droidsonroids.gif;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Single-thread scheduled executor. Tasks it rejects are dropped silently.
 */
final class GifRenderingExecutor extends ScheduledThreadPoolExecutor implements AutoCloseable {

	// Lazily created single instance
	private abstract static class InstanceHolder {
		/**
		 * Holder class: the instance is built on the first call to getInstance().
		 */
		private static final GifRenderingExecutor INSTANCE = new GifRenderingExecutor();
	}

	static GifRenderingExecutor getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public void close() {
		shutdown();
	}

	private GifRenderingExecutor() {
		super(1, new ThreadPoolExecutor.DiscardPolicy());
	}
}
