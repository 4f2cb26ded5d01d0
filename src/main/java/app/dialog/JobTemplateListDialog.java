/*
 * Job template picker whose search field requeries JobTemplateSearchViewModel on every text
 * change. Cursor results replace the JobTemplateCursorAdapter's cursor, and the previous cursor is
 * closed. Tapping a row reads its "_id", loads the JobTemplate through JobTemplateQuery, hands it
 * to the parent fragment's OnJobTemplateSelectedListener, and dismisses. The view is built in
 * onCreateDialog and returned from onCreateView. onViewCreated then builds the query object and
 * ViewModel and, only when there is a parent fragment, wires the observers and runs the first
 * search.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.JobTemplateCursorAdapter;
import app.data.store.DatabaseHelpers;

import viewmodels2.JobTemplateSearchViewModel;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.query.JobTemplateQuery;
import com.garreno.teltalio.utils.AppPreferences;

public class JobTemplateListDialog extends androidx.fragment.app.DialogFragment implements AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Implemented by the parent fragment, which onAttach casts to this type.
     */
    public interface OnJobTemplateSelectedListener {
        void onJobTemplateSelected(JobTemplate jobTemplate);
    }

    private EditText searchEditText;
    private JobTemplateCursorAdapter templateAdapter;
    private View dialogView;
    private TextView emptyText;
    private JobTemplateQuery templateQuery;
    private Employee employee;
    private Company company;
    private OnJobTemplateSelectedListener templateSelectedListener;
    private JobTemplateSearchViewModel templatesViewModel;

    /**
     * Used by the Cancel button. The which argument is ignored.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * The refresh flag is ignored. It uses the company and employee captured in onViewCreated with
     * the field's current text.
     */
    private void searchTemplates(Company company, Employee employee, Boolean refresh) {
        //query for templates list
        String searchTerms = searchEditText.getText().toString();
        templatesViewModel.submitQuery(company.getID(), searchTerms, employee);
    }

    private void onTemplatesLoaded(Cursor cursor) {
        // The empty text is shown first, so a null or closed cursor leaves it visible even though
        // the old rows stay.
        emptyText.setVisibility(View.VISIBLE);
        if (cursor != null && !cursor.isClosed()) {
            // The previous cursor is closed before the swap, so the adapter never leaves an old
            // cursor open behind it.
            Cursor oldCursor = templateAdapter.getCursor();
            if (oldCursor != null) {
                oldCursor.close();
            }
            templateAdapter.swapCursor(cursor);
            if (cursor.getCount() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    protected Company getCompany() {
        if (company == null && this.getEmployee() != null) {
            company = this.getEmployee().getCompany();
        }
        return company;
    }

    protected Employee getEmployee() {
        if (employee == null) {
            int mEmployeeID = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            employee = (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(mEmployeeID);
        }
        return employee;
    }

    /**
     * Only onTextChanged acts on edits. This method and beforeTextChanged are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Instantiate the interface listener to receive events from within the dialog
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Throws a ClassCastException naming the parent fragment when that parent does not
            // implement OnJobTemplateSelectedListener.
            templateSelectedListener = (OnJobTemplateSelectedListener) getParentFragment();
        } catch (ClassCastException e) {
            Fragment parent = this.getParentFragment();
            if (parent != null) {
                throw new ClassCastException(this.getParentFragment().toString()
                        + " must implement OnJobTemplateSelectedListener");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.please_select_job_template));
        dialogView = View.inflate(this.getContext(), R.layout.dialog_job_template_list, null);
        searchEditText = (EditText) dialogView.findViewById(R.id.searchTemplatesEditText);
        // Each edit of the search field submits a new query through onTextChanged.
        searchEditText.addTextChangedListener(this);
        final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        emptyText = (TextView) dialogView.findViewById(R.id.empty);
        final Context context = getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Setting the change duration to 0 makes rows updated by a cursor swap change without the
        // default change animation.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }
        // The adapter starts with no cursor. The first query result fills it through
        // onTemplatesLoaded.
        this.templateAdapter = new JobTemplateCursorAdapter(context, null, 1);
        this.templateAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(this.templateAdapter);
        builder.setView(dialogView);
        // Create the AlertDialog button to finish the dialog
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return dialogView;
    }

    /**
     * Triggered when selecting a job template from the search results
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's current cursor. The template is loaded and
        // reported only when an "_id" column exists, but the dialog dismisses either way. Any
        // exception is printed and leaves the dialog open.
        Cursor adapterCursor;
        try {
            adapterCursor = this.templateAdapter.getCursor();
            adapterCursor.moveToPosition(position);
            int templateID;
            int columnIndex = adapterCursor.getColumnIndex("_id");
            if (columnIndex >= 0) {
                templateID = adapterCursor.getInt(columnIndex);
                JobTemplate template = this.templateQuery.getTemplateByID(templateID);
                templateSelectedListener.onJobTemplateSelected(template);
            }
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //query for templates list
        String searchTerms = searchEditText.getText().toString();
        // Every keystroke sends the whole current field text, read from the EditText rather than
        // from s. getCompany and getEmployee load lazily on first use.
        templatesViewModel.submitQuery(getCompany().getID(), searchTerms, this.getEmployee());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These locals shadow the fields, and the content-loader lambda below captures them.
        Employee employee = this.getEmployee();
        Company company = this.getCompany();
        // Built once per view and used by onItemClick to turn a row id into a JobTemplate.
        this.templateQuery = new JobTemplateQuery(company);
        templatesViewModel = new ViewModelProvider(this).get(JobTemplateSearchViewModel.class);
        final Fragment parent = getParentFragment();
        // Observers and the first query are set up only when the dialog has a parent fragment.
        // Otherwise the list stays empty.
        if (parent != null) {
            final LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
            //model behaviour listeners
            templatesViewModel.getContentLoader().observe(lifecycleOwner, (refresh) -> searchTemplates(company, employee, (Boolean) refresh));

            templatesViewModel.getCursorData().observe(lifecycleOwner, (cursor) -> onTemplatesLoaded((Cursor) cursor));

            String searchTerms = searchEditText.getText().toString();
            // The initial query runs with whatever text the field holds when the view is created.
            templatesViewModel.submitQuery(company.getID(), searchTerms, employee);
        }
    }
}
