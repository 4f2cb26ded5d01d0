/*
 * Shows reassignable employees as radio buttons and keeps the single selection in selectedEmployee
 * rather than in the views. A tap does not check its own row. The row becomes checked only when
 * setSelectedEmployee is called with that employee, which redraws every row and so clears the one
 * checked before. setEmployees copies the given list, so later edits to the caller's list don't
 * show.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel;

import java.util.ArrayList;
import java.util.List;

import app.databinding.SingleLineSelectBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The employees a job can be reassigned to, one radio row each; the selected one is checked.
 * Tapping a row reports its employee to onSelected.
 */
public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> {

    private final Function1<EmployeeUIModel, Unit> onSelected;
    private final List<EmployeeUIModel> employees = new ArrayList<>();
    /**
     * Null until setSelectedEmployee is called, and while it is null no row is checked.
     */
    private EmployeeUIModel selectedEmployee;

    public EmployeeAdapter(Function1<EmployeeUIModel, Unit> onSelected) {
        this.onSelected = onSelected;
    }

    static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        final SingleLineSelectBinding binding;

        EmployeeViewHolder(SingleLineSelectBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setEmployees(List<EmployeeUIModel> employees) {
        this.employees.clear();
        if (employees != null) {
            this.employees.addAll(employees);
        }
        notifyDataSetChanged();
    }

    public void setSelectedEmployee(EmployeeUIModel employee) {
        this.selectedEmployee = employee;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmployeeViewHolder(SingleLineSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        EmployeeUIModel employee = employees.get(position);
        holder.binding.radioButton.setText(employee.getFullName());
        // The match uses equals, so a model equal to the selected one is checked even if it is
        // another object; the checked state is set on each bind because holders are recycled.
        holder.binding.radioButton.setChecked(employee.equals(selectedEmployee));
        // The lambda captures this row's employee and replaces any click listener a recycled
        // holder kept from an earlier row.
        holder.binding.radioButton.setOnClickListener(v -> onSelected.invoke(employee));
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }
}
