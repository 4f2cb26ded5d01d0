package com.garreno.teltalio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.models.TeltalioField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks one entry of a "list" field: shows the field's comma-separated action values (job fields
 * filled in) under the field's name and returns the tapped one as "result". Opened by FormSteps
 * and AssetFieldsFragment; going back returns RESULT_CANCELED.
 */
public class ListingActivity extends AppCompatActivity {

    public static Intent createIntentForField(Context context, TeltalioField field) {
        Intent intent = new Intent(context, ListingActivity.class);
        intent.putExtra("title", field.getName());
        intent.putExtra("values", field.getActionValuesWithJobFields());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        String values = getIntent().getStringExtra("values");
        // As in QuestionAction, an empty value gives an empty list rather than one blank entry.
        final List<String> items = values == null || values.isEmpty() ? new ArrayList<>() : Arrays.asList(values.split(","));

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("result", items.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(listView);
    }
}
