/*
 * A list row backed by a ProjectView: bind keeps the Project, passes it to the view and sets the
 * theme's selectable background as the foreground, and a click reported by the view hands the kept
 * Project to the listener.
 */
package app.holder;

import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.ProjectSelectListener;

import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.widgets.job.ProjectView;

public class ProjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ProjectView view;
    private Project project;
    private final ProjectSelectListener listener;

    public ProjectHolder(@NonNull ProjectView itemView, ProjectSelectListener listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        view.setOnClickEventListener(this);
    }

    private void applyRipple() {
        try {
            TypedValue outValue = new TypedValue();
            view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            view.setForeground(
                    ResourcesCompat.getDrawable(view.getResources(), outValue.resourceId, view.getContext().getTheme())
            );
        } catch (Exception ex) {
            // A failure to load the ripple is only logged; the project has already been set on the
            // view by then.
            ex.printStackTrace();
        }
    }

    public void bind(Project project) {
        this.project = project;
        view.setProject(project);
        applyRipple();
    }

    @Override
    public void onClick(View v) {
        // project is null until bind runs, so a click before binding passes null.
        listener.onProjectSelected(project);
    }
}
