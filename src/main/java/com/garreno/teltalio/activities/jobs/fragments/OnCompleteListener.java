package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Callback with no arguments, fired on completion.
 */
public interface OnCompleteListener {
	void onComplete();
}
