/*
 * Shows a dialog listing a project's filled-in index fields. newInstance stores the project id in
 * the arguments, and onCreate loads that project for the current company. onCreateDialog lists the
 * non-empty index1 to index5 values, or shows an empty view when there are none. onStart then
 * sizes the shown window.
 */
package app.projects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.errors.CompanyNotFoundException;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.query.JobProjectQuery;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;

public class ProjectExtraFieldsDialog extends DialogFragment
{
    private Project project;

    /**
     * The id is passed through the arguments bundle because the fragment is recreated from that
     * bundle, not through a constructor.
     */
    public static ProjectExtraFieldsDialog newInstance(int projectId)
    {
        ProjectExtraFieldsDialog fragment = new ProjectExtraFieldsDialog();
        Bundle args = new Bundle();
        args.putInt("project_id", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    private Company getCompany() throws CompanyNotFoundException
    {
        return AppPreferences.getCurrentCompany(Teltalio.getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A failed company lookup or query is only printed and leaves project null. getIndexValues
        // turns that into an empty list, so the dialog shows its empty view.
        try {
            Bundle args = getArguments();
            if(args != null) {
                // A bundle without "project_id" yields 0 from getInt.
                int projectId = args.getInt("project_id");
                JobProjectQuery projectQuery = new JobProjectQuery(getCompany());
                project = projectQuery.getProjectById(projectId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (CompanyNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the order index1 to index5 and skips null or empty strings. A project with index1 "A",
     * index2 "" and index4 "B" gives ["A", "B"].
     */
    private ArrayList getIndexValues()
    {
        ArrayList result = new ArrayList();
        if(project == null) {
            return result;
        }

        String index1 = project.getIndex1();
        if(index1 != null && !index1.equals("")) {
            result.add(index1);
        }

        String index2 = project.getIndex2();
        if(index2 != null && !index2.equals("")) {
            result.add(index2);
        }

        String index3 = project.getIndex3();
        if(index3 != null && !index3.equals("")) {
            result.add(index3);
        }

        String index4 = project.getIndex4();
        if(index4 != null && !index4.equals("")) {
            result.add(index4);
        }

        String index5 = project.getIndex5();
        if(index5 != null && !index5.equals("")) {
            result.add(index5);
        }

        return result;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.extra_fields_title));

        if(activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View content = inflater.inflate(R.layout.dialog_project_extra_fields, null);
            ListView listView = (ListView)content.findViewById(android.R.id.list);
            View emptyView = content.findViewById(R.id.empty);
            ArrayList items = getIndexValues();
            if(items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // simple_list_item_1 renders each value as a single text row.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
                listView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            }
            builder.setView(content);
        }

        // A null listener still dismisses the dialog when OK is pressed, as AlertDialog buttons do
        // by default.
        builder.setPositiveButton(R.string.OK, null);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    // helps to change the width of the dialog
    @Override
    public void onStart()
    {
        // super.onStart shows the dialog, so the layout is applied afterwards to the shown window.
        // MATCH_PARENT width and WRAP_CONTENT height let it span the screen and grow only to fit
        // the list.
        super.onStart();
        AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null) {
            Window window = dialog.getWindow();
            if(window != null) {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(width, height);
            }
        }
    }
}
