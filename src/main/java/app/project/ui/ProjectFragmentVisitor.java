/*
 * Visitor contract with one visit method that receives a ProjectJobsFragment.
 */
package app.project.ui;

import com.garreno.teltalio.projects.fragments.ProjectJobsFragment;

public interface ProjectFragmentVisitor {
    void visit(ProjectJobsFragment fragment);
}
