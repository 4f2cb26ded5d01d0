/*
 * Shows string options in an AlertDialog and reports the user's choice as one string through
 * SelectionCallback. createDialog builds the content with createContentView, shows the dialog,
 * then installs the button listeners. A row tap reports that option at once, except an option
 * matching the localized other text, which opens a reason dialog whose answer comes back through
 * submitReason. Closing the dialog any other way reaches onCancelled through the dismiss listener,
 * so each path that reports a result clears that listener first. The nested listeners reach
 * listView, dialog and callback through their owner.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;

import app.adapters.StringListAdapter;
import app.dialog5.BaseDialog;
import app.ui.base.EmployeeBase;

import java.util.ArrayList;

public class ListSelectionDialog extends EmployeeBase implements AdapterView.OnItemClickListener {
	/**
	 * The onSelected value is the chosen option or an "option : reason" string. Only onCancelled's
	 * return value is used, by being passed back to the reason dialog.
	 */
	public interface SelectionCallback {
		boolean onSelected(String entryValues);
		boolean onCancelled();
	}

	protected String title;
	protected final String okText;
	protected final String cancelText;
	/**
	 * Raw list whose elements are cast to String wherever they are read; its positions match the
	 * adapter rows.
	 */
	protected final ArrayList options;
	protected String message;
	protected SelectionCallback callback;
	protected int okLabelRes = R.string.OK;
	protected int cancelLabelRes = R.string.Cancel;
	protected ListView listView;
	protected AlertDialog dialog;
	/**
	 * Options to pre-check; each is compared with the adapter items after both sides are trimmed.
	 */
	protected ArrayList selectedItems = new ArrayList();
	/**
	 * Passed through to StringListAdapter; the short constructor fixes it at 0.
	 */
	int selectedIndex;
	/**
	 * Only the long constructor sets this, so only dialogs built that way get an OK button in
	 * createDialog.
	 */
	private boolean showPositiveButton = false;
	/**
	 * The option tapped last in onItemClick, kept so submitReason can put it before the typed
	 * reason.
	 */
	private String lastSelection = "";

	/**
	 * Uses the platform OK and Cancel labels and does not set hasUnsavedChanges or isReadOnly.
	 */
	public ListSelectionDialog(Context context, Employee employee, String title, String message, ArrayList options, ArrayList selectedItems,
			SelectionCallback callback) {
		super(context, employee);
		this.title = title;
		this.message = message;
		this.callback = callback;
		this.options = options;
		// Placeholder list. createContentView replaces it with the list from the inflated layout,
		// and that list is the one the confirm listener reads.
		listView = new ListView(context);
		listView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		this.selectedItems = selectedItems;
		okText = context.getString(android.R.string.ok);
		cancelText = context.getString(android.R.string.cancel);
		selectedIndex = 0;
	}

	/**
	 * A null okText or cancelText falls back to the platform label.
	 */
	public ListSelectionDialog(Context context, Employee employee, String title, String message, ArrayList options, ArrayList selectedItems,
			String okText, String cancelText, SelectionCallback callback, int selectedIndex, boolean hasUnsaved, boolean isReadOnly) {
		super(context, employee);
		this.title = title;
		this.message = message;
		this.callback = callback;
		this.options = options;
		listView = new ListView(context);
		listView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		this.selectedItems = selectedItems;
		this.okText = (okText == null ? context.getString(android.R.string.ok) : okText);
		this.cancelText = (cancelText == null ? context.getString(android.R.string.cancel) : cancelText);
		showPositiveButton = true;
		this.selectedIndex = selectedIndex;
		this.hasUnsavedChanges=hasUnsaved;
		this.isReadOnly=isReadOnly;
	}

	/**
	 * Runs when the dialog closes while this listener is still installed, such as a back-key
	 * cancel when the dialog is cancelable.
	 */
	private void onDismissed(DialogInterface dlg) {
		callback.onCancelled();
	}

	/**
	 * The reason dialog's submit calls this. With lastSelection "Other" and reason "late" it
	 * reports "Other : late"; with a null or empty reason it reports just "Other".
	 */
	public void submitReason(String reason) {
		if (reason != null && !reason.equals("")) {
			dialog.setOnDismissListener(null);
			callback.onSelected(lastSelection + " : " + reason);
		}
		else {
			dialog.setOnDismissListener(null);
			callback.onSelected(lastSelection);
		}
	}

	/**
	 * Inflates the message-plus-list layout and stores its list in listView, which the button
	 * listeners read later. The choice mode is always multiple; selectionMode only decides whether
	 * row taps are handled here.
	 */
	public View createContentView(ArrayAdapter adapter, int selectionMode) {
		LayoutInflater inflater = (LayoutInflater) super.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_message_list, null);
		TextView txt = (TextView) view.findViewById(R.id.message);
		// A null or empty message leaves the text view as the layout defines it.
		if (message != null && !message.equals("")) {
			txt.setText(this.message);
			txt.setMovementMethod(new ScrollingMovementMethod());
		}
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		// mode 1 is single choice: a tap selects the item right away
		if (selectionMode == 1) {
			listView.setOnItemClickListener(this);
		}
		// Checks each adapter row whose trimmed text equals a trimmed selected item, so " Red"
		// pre-checks "Red ". Several matches for one row just check it again.
		if (selectedItems != null && selectedItems.size() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				String o = (String) adapter.getItem(i);
				for (int j = 0; j < selectedItems.size(); j++) {
					String p = (String) selectedItems.get(j);
					if (p.trim().equals(o.trim()))
						listView.setItemChecked(i, true);
				}
			}
		}
		// With no options the list is hidden but keeps its space, and the message view shows the
		// no-options text instead.
		if (options.size() == 0) {
			listView.setVisibility(View.INVISIBLE);
			txt.setText(super.context.getString(R.string.no_options_message));
			txt.setPadding(15, 15, 15, 15);
			txt.setTextColor(Color.BLACK);
		}
		return view;
	}

	public Dialog createDialog() {
		StringListAdapter adapter = new StringListAdapter(super.context, R.layout.simple_list_item_single_choice_wrap_height, R.id.textWrapHeight, this.options, selectedIndex);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(this.title);
		builder.setView(createContentView(adapter, 1));
		// Read-only dialogs get no Cancel button, so the negative-button lookup below returns
		// null.
		if (!isReadOnly)
			builder.setNegativeButton(cancelText, null);
		if (showPositiveButton)
			builder.setPositiveButton(okText, null);
		dialog = builder.create();

		dialog.setOnDismissListener(dlg -> onDismissed(dlg));

		// Back-key cancellation is allowed only when hasUnsavedChanges is true. Such a cancel
		// dismisses the dialog and so reaches onCancelled.
		dialog.setCancelable(hasUnsavedChanges);
		// Buttons exist only after show(). Replacing their click listeners removes AlertDialog's
		// built-in dismiss on click, so each listener decides itself when to close.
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

	@Override
	public void onItemClick(AdapterView parent, View v, int selectedPosition, long id) {
		lastSelection = (String) options.get(selectedPosition);
		// Case-insensitive equality with the localized other string decides whether a reason is
		// asked for.
		if (lastSelection != null && lastSelection.toLowerCase().equals(context.getString(R.string.other).toLowerCase())) {

			new BaseDialog(context, employee, context.getString(R.string.Enter_Reason), context.getString(R.string.Reason), "", new BaseDialog.BaseDialogListener() {
				@Override
				public boolean onSubmit(String response) {
					submitReason(response);
					return true;
				}

				@Override
				public boolean onCancel(String negativeResponse) {
					return callback.onCancelled();
				}
			}, true, false).createDialog();
		}
		else {
			dialog.setOnDismissListener(null);
			callback.onSelected(lastSelection);
			dialog.dismiss();
		}
		// In the other branch this closes the list with its listener cleared, so opening the
		// reason dialog does not count as a cancel. The result arrives later through submitReason
		// or onCancel.
		if (dialog != null && dialog.isShowing()) {
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
	}

	/**
	 * owner.super(d) makes owner the enclosing instance of the inner DialogClickListener
	 * superclass.
	 */
	static class CancelClickListener extends DialogClickListener {
		final ListSelectionDialog owner;

		CancelClickListener(ListSelectionDialog owner, Dialog d) {
			owner.super(d);
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// The listener is cleared before onCancelled so that the dismiss that follows does not
			// report the cancel a second time.
			owner.dialog.setOnDismissListener(null);
			owner.callback.onCancelled();
			owner.dialog.dismiss();
		}
	}

	static class ConfirmClickListener extends DialogClickListener {
		final ListSelectionDialog owner;

		ConfirmClickListener(ListSelectionDialog owner, Dialog d) {
			owner.super(d);
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Reports the row at keyAt(0), the lowest position recorded in the SparseBooleanArray.
			// Any exception before dismiss is swallowed, which leaves the dialog open and the
			// callback uncalled.
			try {
				final SparseBooleanArray checkedItems = owner.listView.getCheckedItemPositions();
				final String selected = (String) owner.listView.getAdapter().getItem(checkedItems.keyAt(0));
				owner.dialog.setOnDismissListener(null);
				owner.callback.onSelected(selected);
				owner.dialog.dismiss();
			}
			catch (Exception offlineException) {
			}
		}
	}

}
