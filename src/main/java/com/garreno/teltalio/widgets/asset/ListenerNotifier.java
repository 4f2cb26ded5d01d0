/*
 * Posted by TypeLookupTask to the spinner's handler; it reports the template, category and
 * sub-category IDs to the spinner's listener when the task's listen flag is set.
 */
package com.garreno.teltalio.widgets.asset;

import app.ui.callback.ViewEventListener;

class ListenerNotifier implements Runnable {

	final TypeLookupTask task;

	ListenerNotifier(TypeLookupTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		if (task.listen) {
			ViewEventListener listener = task.spinner.assetSearchListener;
			if (listener != null) {
				listener.onRangeChanged(task.templateId, task.spinner.categoryId, task.spinner.subCategoryId);
			}
		}
	}
}
