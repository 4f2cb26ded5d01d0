/*
 * Returns the fully qualified class name that serves as a view model key.
 */
package project.viewmodel;

public abstract class ProjectContractViewModelNames {
    public static String getViewModelClassName() {
        return "com.garreno.teltalio.ui.project.ProjectContractSubcontractorViewModel";
    }
}
