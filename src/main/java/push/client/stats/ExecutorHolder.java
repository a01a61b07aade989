/*
 * Shares one executor with a single thread and an unbounded queue, so submitted tasks run one at a
 * time in submission order.
 */
package push.client.stats;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
	public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
}
