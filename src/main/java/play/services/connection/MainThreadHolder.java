/*
 * Keeps one executor for the main Looper in a static instance, built when the class is first
 * loaded. Callers can share it to run work on the main thread instead of creating their own.
 */
package play.services.connection;

import android.os.Looper;

import com.google.android.gms.common.util.concurrent.HandlerExecutor;

public final class MainThreadHolder {

	public static final MainThreadHolder mainInstance;

	static {
		mainInstance = new MainThreadHolder(new HandlerExecutor(Looper.getMainLooper()), Looper.getMainLooper());
	}

	public final HandlerExecutor mainExecutor;

	public MainThreadHolder(HandlerExecutor executor, Looper looper) {
		this.mainExecutor = executor;
	}
}
