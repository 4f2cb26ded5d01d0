package app.filter;

import com.garreno.teltalio.models.Project;

/**
 * Callback with a single method for the project the user picked.
 */
public interface ProjectSelectListener {

    /**
     * Respond to a project being selected
     * @param project the {@link Project} chosen by the user
     */
    public void onProjectSelected(Project project);

}
