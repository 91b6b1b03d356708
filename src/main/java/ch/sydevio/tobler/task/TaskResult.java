package ch.sydevio.tobler.task;

/**
 * Result of a background task: either the value it produced or the exception that stopped it.
 */
public class TaskResult<T> {
	
	protected T         mResult    = null;
	protected Exception mException = null;
	
	public TaskResult(T result) {
		mResult = result;
	}
	
	public TaskResult(Exception exception) {
		mException = exception;
	}
	
	public boolean isValid() {
		return mException == null;
	}
	
	public T getResult() {
		return mResult;
	}
	
	public Exception getException() {
		return mException;
	}
}
