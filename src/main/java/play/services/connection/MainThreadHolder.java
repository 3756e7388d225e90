package play.services.connection;

import android.os.Looper;

import app.util.TaskExecutor;

public final class MainThreadHolder {

	public static final MainThreadHolder mainInstance;

	static {
		// Created once at class load. Only the executor is stored, and the looper is dropped.
		mainInstance = new MainThreadHolder(new TaskExecutor(22), Looper.getMainLooper());
	}

	public final TaskExecutor mainExecutor;

	public MainThreadHolder(TaskExecutor executor, Looper looper) {
		this.mainExecutor = executor;
	}
}
