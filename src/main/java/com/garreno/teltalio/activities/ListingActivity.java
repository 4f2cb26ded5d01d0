package com.garreno.teltalio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.TeltalioField;
import com.garreno.teltalio.utils.XmlElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.DialogUtils;

/**
 * The answer picker of a form or asset field whose action is "list", "listmultiple",
 * "questionsingle" or "questionmultiple". "list" and "listmultiple" offer a comma list; the
 * question actions read XML with one question element and several answer elements, as
 * QuestionAction does. OK returns the chosen answers, joined by commas, in the "result" extra;
 * Cancel and going back return RESULT_CANCELED. Opened by FormSteps and AssetFieldsFragment.
 */
public class ListingActivity extends AppCompatActivity implements View.OnClickListener {

	private ListView listView;
	private List<String> answers = new ArrayList<>();

	public static Intent createIntentForField(Context context, TeltalioField field) {
		Intent intent = new Intent(context, ListingActivity.class);
		intent.putExtra("listing_title", field.getName());
		intent.putExtra("listing_action", field.getAction());
		intent.putExtra("listing_values", field.getActionValuesWithJobFields());
		intent.putExtra("listing_entered", field.getActionValueEntered());
		intent.setDataAndType(field.toUri(), field.getUriId());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_xml_question);

		Bundle extras = getIntent().getExtras();
		String action = extras != null ? extras.getString("listing_action", "list") : "list";
		String values = extras != null ? extras.getString("listing_values", "") : "";
		String entered = extras != null ? extras.getString("listing_entered") : null;
		setTitle(extras != null ? extras.getString("listing_title") : null);

		String questionText = null;
		if (action.equals("list") || action.equals("listmultiple")) {
			// An empty value keeps the list empty; splitting "" would give one blank answer.
			if (values != null && !values.equals("")) {
				answers = new ArrayList<>(Arrays.asList(values.split(",")));
			}
		} else {
			try {
				XmlElement el = new XmlElement(values);
				questionText = el.findChild("question").getText();
				for (Object answer : el.findChildren("answer")) {
					answers.add(((XmlElement) answer).getText());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// As in QuestionAction, only "list" and "questionsingle" allow a single answer.
		boolean single = action.equals("list") || action.equals("questionsingle");
		listView = findViewById(android.R.id.list);
		listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<>(this, single
				? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, answers));

		TextView emptyView = findViewById(R.id.textEmpty);
		emptyView.setText(R.string.question_not_formatted);
		listView.setEmptyView(emptyView);
		((TextView) findViewById(R.id.txtHeading)).setText(questionText);

		// The answers entered before are checked again.
		if (entered != null && !entered.equals("")) {
			List<String> checked = Arrays.asList(entered.split(","));
			for (int i = 0; i < answers.size(); i++) {
				listView.setItemChecked(i, checked.contains(answers.get(i)));
			}
		}

		findViewById(R.id.btnOK).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOK) {
			List<String> chosen = new ArrayList<>();
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			for (int i = 0; i < answers.size(); i++) {
				if (checked != null && checked.get(i)) {
					chosen.add(answers.get(i));
				}
			}
			if (chosen.isEmpty()) {
				DialogUtils.createErrorDialogFromResource(this, R.string.please_select_list_item).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("result", TextUtils.join(",", chosen));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
