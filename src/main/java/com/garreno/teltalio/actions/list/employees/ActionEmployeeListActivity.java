package com.garreno.teltalio.actions.list.employees;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.models.Employee;

import java.util.List;

import app.data.store.DatabaseHelpers;

/**
 * Lists the company's employees for a "teamlist" step. Tapping one returns its "full_name" (the
 * step value) and "employee_id".
 */
public class ActionEmployeeListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Employee> employees = DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForAll();
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Employee employee : employees) {
            adapter.add(employee.getFullName());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Employee employee = employees.get(position);
            Intent result = new Intent();
            result.putExtra("full_name", employee.getFullName());
            result.putExtra("employee_id", employee.getID());
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(listView);
    }
}
