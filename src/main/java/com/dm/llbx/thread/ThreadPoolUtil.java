package com.dm.llbx.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool the SDK's server requests run on.
 */
public class ThreadPoolUtil {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void doThread(Runnable runnable) {
		pool.execute(runnable);
	}
}
