package pl.droidsonroids.gif;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Single-thread scheduled executor. Tasks it rejects are dropped silently.
 */
final class d_2 extends ScheduledThreadPoolExecutor implements AutoCloseable {

	// Lazily created single instance
	private abstract static class b_2 {
		/**
		 * Holder class: the instance is built on the first call to b().
		 */
		private static final d_2 a = new d_2();
	}

	static d_2 b() {
		return b_2.a;
	}

	@Override
	public void close() {
		shutdown();
	}

	private d_2() {
		super(1, new ThreadPoolExecutor.DiscardPolicy());
	}
}
