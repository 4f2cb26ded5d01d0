/*
 * Multi-select form of ListSelectionDialog: rows show checkboxes, a tap only toggles a check, and
 * OK reports the chosen options joined into one comma-separated string. It reuses the parent's
 * content view with selection mode 2, so no row click listener is attached. Its own nested
 * listeners shadow the parent's ones of the same name. Pressing OK with nothing chosen is reported
 * as a cancel.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;

import app.adapters.StringListAdapter;

import java.util.ArrayList;

public class MultiChoiceDialog extends ListSelectionDialog {
	/**
	 * Kept across confirm clicks on this instance; an item already present is removed rather than
	 * added again.
	 */
	ArrayList confirmedItems = new ArrayList();

	public MultiChoiceDialog(Context context, Employee employee, String title, String message, ArrayList options, ArrayList selectedItems,
			SelectionCallback callback, int selectedIndex, boolean hasUnsavedChanges, boolean isReadOnly) {
		// Null texts select the platform OK and Cancel labels.
		super(context, employee, title, message, options, selectedItems, null, null, callback, selectedIndex, hasUnsavedChanges, isReadOnly);
	}

	private void onDismissed(DialogInterface dlg) {
		callback.onCancelled();
	}

	@Override
	public Dialog createDialog() {
		StringListAdapter adapter = new StringListAdapter(super.context, R.layout.simple_list_item_multi_choice_wrap_height, R.id.textWrapHeight, this.options, selectedIndex);
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(title);
		b.setView(createContentView(adapter, 2));

		// OK appears only when there is something to choose.
		if (options.size() > 0)
			b.setPositiveButton(okText, null);
		if (!isReadOnly)
			b.setNegativeButton(cancelText, null);
		dialog = b.create();
		dialog.setCancelable(hasUnsavedChanges);

		dialog.setOnDismissListener(dlg -> onDismissed(dlg));

		dialog.show();
		View btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (btn != null) {
			btn.setOnClickListener(new CancelClickListener(this, dialog));
		}
		btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (btn != null) {
			btn.setOnClickListener(new ConfirmClickListener(this, dialog));
		}
		return dialog;
	}

	static class CancelClickListener extends DialogClickListener {
		final MultiChoiceDialog owner;

		CancelClickListener(MultiChoiceDialog owner, Dialog d) {
			owner.super(d);
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.dialog.setOnDismissListener(null);
			owner.callback.onCancelled();
			owner.dialog.dismiss();
		}
	}

	static class ConfirmClickListener extends DialogClickListener {
		final MultiChoiceDialog owner;

		ConfirmClickListener(MultiChoiceDialog owner, Dialog d) {
			owner.super(d);
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Clearing the listener first means neither branch below also gets a cancel from the
			// dismiss listener.
			owner.dialog.setOnDismissListener(null);
			final SparseBooleanArray checkedItems = owner.listView.getCheckedItemPositions();
			String selectedItemsCSV = "";
			// With no child views nothing is gathered, and the empty result below counts as a
			// cancel.
			if (checkedItems != null && owner.listView.getChildCount() > 0) {
				try {
					// Only entries whose value is true count. With options A, B, C, D and
					// positions 0 and 2 checked, an empty confirmedItems becomes [A, C] and the
					// string "A, C".
					for (int i = 0; i < checkedItems.size(); i++) {
						if (checkedItems.valueAt(i)) {
							String checkedItem = (String) owner.listView.getAdapter().getItem(checkedItems.keyAt(i));
							if (!owner.confirmedItems.contains((checkedItem))) owner.confirmedItems.add(checkedItem);
							else owner.confirmedItems.remove(checkedItem);
						}
					}
				}
				catch (IndexOutOfBoundsException ex) {
					// Items gathered before the failing index are still reported below.
					ex.printStackTrace();
				}
			}

			if (owner.confirmedItems != null && !owner.confirmedItems.isEmpty()) {
				for (int j = 0; j < owner.confirmedItems.size(); j++) {
					if (j != owner.confirmedItems.size() - 1)
						selectedItemsCSV += (String) owner.confirmedItems.get(j) + ", ";
					else selectedItemsCSV += (String) owner.confirmedItems.get(j);
				}
				owner.dialog.setOnDismissListener(null);
				owner.callback.onSelected(selectedItemsCSV);
				owner.dialog.dismiss();
			}
			else {
				// hold on! if nothing is selected, it counts as a cancel!
				owner.callback.onCancelled();
				owner.dialog.dismiss();
			}
		}
	}
}
