/*
 * Note-entry screen base that inflates a layout, wires the OK and Cancel buttons to onClick and
 * returns the typed note to the caller. onCreate uses R.layout.note. Subclasses can instead call
 * onCreateWithLayout, which runs the parent onCreate directly and supplies another layout that
 * must hold the same view ids.
 */
package com.garreno.teltalio.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.custom.AutoPopEditText;

public class BaseNote extends BaseLoggedInActivity implements View.OnClickListener {

	protected Button okButton, cancelButton = null;
	protected TextView titleView = null;
	protected AutoPopEditText noteEditText = null;

	private void initViews(final int layout){

		setContentView(layout);

		okButton = (Button) this.findViewById(R.id.btnOK);
		cancelButton = (Button) this.findViewById(R.id.btnCancel);
		titleView = (TextView) this.findViewById(R.id.textViewTitle);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		noteEditText = (AutoPopEditText) findViewById(R.id.txtNote);
	}

	public void onCreateWithLayout(final Bundle savedInstanceState, final int layout) {
		super.onCreate(savedInstanceState);

		initViews(layout);

	}

	@Override
	public void onClick(final View view) {
		// perform action on click
		final String note = noteEditText.getText().toString();

		final int id = view.getId();

		// OK returns the text under the "result" extra; the text is read before this check, so
		// txtNote must exist even when Cancel is pressed.
		if (id == R.id.btnOK) {
			final Intent data = new Intent();
			data.putExtra("result", note);

			setResult(RESULT_OK, data);
		}
		else if (id == R.id.btnCancel) {
			setResult(RESULT_CANCELED, new Intent());
		}

		finish();

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews(R.layout.note);

	}

}
