package com.quavivik.common.concurrent;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.quavivik.common.util.SystemUtils;

public class SequenceTaskScheduler {
	/**
	 * 使用AsyncTask框架在后台执行任务。
	 * 
	 * @param backgroundTaskRunnable
	 *            一个Runnable，内部定义了后台任务。这个Runnable的Run()方法会在AsyncTask内部的后台线程中被执行。
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(final Runnable backgroundTaskRunnable) {

		if (SystemUtils.hasHoneycomb()) {
			AsyncTask.execute(backgroundTaskRunnable);
		} else {
			// AsyncTask.execute(Runnable) is unavailable before Honeycomb,
			// so wrap the runnable in a task without params.
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					backgroundTaskRunnable.run();
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// doNothing
				}

			}.execute();
		}
	}

	/**
	 * 使用AsyncTask框架在后台执行任务，并在前台执行完成任务后的处理任务。
	 * 
	 * @param backgroundRunnable
	 *            一个Runnable，内部定义了后台任务。这个Runnable的Run()方法会在AsyncTask内部的后台线程中被执行。
	 * @param foregroundRunnable
	 *            一个Runnable，内部定义了前台的处理任务。这个Runnable的Run()方法会在AsyncTask执行完成后在UI线程中被执行。
	 */
	public static void execute(final Runnable backgroundRunnable,
			final Runnable foregroundRunnable) {

		// Create and start this on the UI thread so onPostExecute runs there; if
		// backgroundRunnable throws, foregroundRunnable is never run.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				backgroundRunnable.run();
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				foregroundRunnable.run();
			}

		}.execute();
	}

	/**
	 * 使用AsyncTask框架在后台执行任务，并在前台执行完成任务后的处理任务。
	 * 
	 * @param task
	 *            The task to be executed
	 */
	public static void execute(final SequenceTask task) {
		// An AsyncTask runs at most once, so a second call with the same task throws
		// IllegalStateException.
		task.execute();
	}

	/**
	 * An individual task to be scheduled by user
	 * 
	 */
	public static abstract class SequenceTask<Input, Output> extends
			AsyncTask<Input, Object, Output> {

		private Input mInput;

		public SequenceTask(final Input input) {
			mInput = input;
		}

		/**
		 * the abstract methods to be implemented by the user.
		 * 
		 * @param input
		 *            the instance object to be performed on
		 * 
		 * @return the output
		 * 
		 */
		protected abstract Output onDoInBackground(Input input);

		/**
		 * the abstract methods to be implemented by the user.
		 * 
		 * @param output
		 *            the output of onDoInBackground
		 * 
		 */
		protected abstract void onPostExecuteForeground(final Output output);

		
		@Override
		protected final Output doInBackground(Input... seq) {
			// Only the first argument is used; execute() below always passes exactly one, which
			// may be null.
			return onDoInBackground(seq[0]);
		}

		@Override
		final protected void onPostExecute(Output output) {
			onPostExecuteForeground(output);
		}

		/**
		 * Wraps the stored input as the single varargs element, so a null input reaches
		 * onDoInBackground as null.
		 */
		public void execute() {
			execute(mInput);
		}

	}
}
