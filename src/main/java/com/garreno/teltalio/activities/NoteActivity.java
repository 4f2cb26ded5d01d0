package com.garreno.teltalio.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseNote;
import com.garreno.teltalio.models.TeltalioField;

public class NoteActivity extends BaseNote {

	public static Intent createFieldNoteIntent(Context context, TeltalioField field) {
		// A null entered value is kept as it is; only an empty string falls back to the action
		// values.
		String contents = field.getActionValueEntered();
		
		if ("".equals(field.getActionValueEntered())) {
			contents = field.getActionValuesWithJobFields();
		}
		
		Intent noteIntent = NoteActivity.createNoteIntent(context, field.getName(), contents);
		
		Uri fieldUri = field.toUri();
		String fieldTypeId = field.getUriId();
		
		noteIntent.setDataAndType(fieldUri, fieldTypeId);
		
		return noteIntent;
	}
	
	public static Intent createNoteIntent(Context context, String title, String note) {
		Intent intent = new Intent(context, NoteActivity.class);
		intent.putExtra("note_title", title);
		intent.putExtra("note_contents", note);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String noteTitle = "";
		String noteContents = "";
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			// Extras without these keys yield null, and null is what gets displayed.
			noteTitle = extras.getString("note_title");
			noteContents = extras.getString("note_contents");
		}

		TextView titleTextView = findViewById(R.id.textViewTitle);
		titleTextView.setText(noteTitle);
		
		noteEditText.setText(noteContents);
		// Puts the cursor after the existing text.
		noteEditText.setSelection(noteEditText.getText().toString().length());
	}
}
