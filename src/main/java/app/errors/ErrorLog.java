/*
 * Keeps one shared record of recent error entries and failed responses, reached through
 * getInstance, with each kept in a Guava EvictingQueue of ten. The log methods add timestamped
 * text entries while holding the instance lock. The getters join entries or pick one of them for
 * display; SyncFailures reads the failed responses into its summary.
 */
package app.errors;

import com.garreno.teltalio.utils.DateTimeUtils;
import com.google.common.collect.EvictingQueue;

/**
 * To track the most recent exceptions and failed requests/responses.
 */
public final class ErrorLog {

	private static ErrorLog instance = null;
	private final EvictingQueue failedResponses;
	private final EvictingQueue errorMessages;

	private ErrorLog() {
		// Each queue holds at most ten entries, and adding an eleventh drops the oldest, so
		// getErrorCount never exceeds 10 and getRecentErrors lists the oldest entry first.
		failedResponses = EvictingQueue.create(10);
		errorMessages = EvictingQueue.create(10);
	}

	public static ErrorLog getInstance() {
		if(instance == null) {
			instance = new ErrorLog();
		}
		return instance;
	}

	public int getErrorCount() {
		return errorMessages.size();
	}

	public String getRecentErrors() {
		String errors = "";
		if(!errorMessages.isEmpty()) {
			for(Object error: errorMessages) {
				errors += (String) error + "\n\n";
			}
		}
		return errors;
	}

	public String getRecentFailedResponses() {
		String failures = "";
		if(!failedResponses.isEmpty()) {
			for(Object failure: failedResponses) {
				failures += (String) failure + "\n\n";
			}
		}
		return failures;
	}

	/**
	 * Walks the queue to its last position, which holds the newest entry; with three entries it
	 * returns the one at index 2, and with none it returns an empty string.
	 */
	public String getLastError() {
		String hasMessage = "";
		int size = errorMessages.size();
		int index = 0;
		for(Object error: errorMessages) {
			if(index == size-1) {
				hasMessage = (String) error;
				break;
			}
			index++;
		}
		return hasMessage;
	}

	public synchronized void logError(final String message, Exception e) {
		errorMessages.add(DateTimeUtils.nowDateTime() + "\n" + message + "\n" + e.toString());
	}

	/**
	 * Records a failure that has no message of its own beside the exception's.
	 */
	public synchronized void report(Throwable e) {
		errorMessages.add(DateTimeUtils.nowDateTime() + "\n" + e.getMessage() + "\n" + e.toString());
	}

	public void logException(Exception e) {
		report(e);
	}

	/**
	 * Records a message formatted with String.format.
	 */
	public synchronized void log(String format, Object... args) {
		errorMessages.add(DateTimeUtils.nowDateTime() + "\n" + String.format(format, args));
	}

	public boolean hasErrors() {
		return !errorMessages.isEmpty();
	}

	public boolean hasFailedResponses() {
		return !failedResponses.isEmpty();
	}

}
